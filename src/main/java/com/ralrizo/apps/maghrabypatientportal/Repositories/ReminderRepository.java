/*
 * Works with the reminder endpoints: it sends the login date for a vmr, counts and lists
 * reminders, and updates one reminder. Each method forwards its Strings to APIService and returns
 * a Single subscribed on IO and observed on the main thread. All calls use a proxy built once with
 * a literal base URL.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.ReminderModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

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
     * Emits the Retrofit Response with no body, so the caller has to check the status code itself.
     * A non-2xx reply still arrives as a Response rather than as an error.
     */
    public Single<Response<Void>> sendLoginDate(String authorization, String vmr) {
        return apiService.loginDate(authorization, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits a boxed Integer; nothing here caches the count.
     */
    public Single<Integer> getReminderCount(String authorization, String vmr) {
        return apiService.getReminderCount(authorization, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<ReminderModel>> getReminders(String authorization, String vmr) {
        return apiService.getReminders(authorization, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Four positional Strings.
     */
    public Single<Boolean> updateReminder(String authorization, String vmr, String seqNum, String whichUpdate) {
        // Delegates to updatePatientReminder. seqNum and whichUpdate are passed as given, and the
        // Boolean from the service is passed on unchanged.
        return apiService.updatePatientReminder(authorization, vmr, seqNum, whichUpdate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
