package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.ReminderModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

/**
 * Reminder and login-date calls against the fixed base URL.
 */
public class ReminderRepository {

    private static ReminderRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/")
            .create(APIService.class);



    public static ReminderRepository getInstance() {
        if (instance == null) {
            instance = new ReminderRepository();
           }
           return instance;
       }


    /**
     * Wrapped in Response, so an HTTP error status still arrives as success; check isSuccessful().
     * The body type is Void, so there is nothing to read.
     */
    public Single<Response<Void>> sendLoginDate(String patUsername, String userType) {
        return apiService.loginDate(patUsername, userType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the count as an Integer. A non-2xx status ends the Single with an error, not a zero.
     */
    public Single<Integer> getReminderCount(String userId, String facilityId) {
        return apiService.getReminderCount(userId, facilityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<ReminderModel>> getReminders(String patientId, String facilityId) {
        return apiService.getReminders(patientId, facilityId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Four positional Strings. appDateString is sent as text, so the caller sets its format.
     */
    public Single<Boolean> updateReminder(String taskID, String statusCode, String userId, String appDateString) {
        return apiService.updatePatientReminder(taskID, statusCode, userId, appDateString)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
