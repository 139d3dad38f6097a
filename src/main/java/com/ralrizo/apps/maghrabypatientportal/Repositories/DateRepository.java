package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.DateModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SlotsModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Uses a fixed base URL rather than Consts.HOSPITAL_URL.
 */
public class DateRepository {

    private static DateRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * Built once per singleton. It must follow apiClient, because this initializer reads it.
     */
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").
            create(APIService.class);

    public static DateRepository getInstance() {
        if (instance == null) {
            instance = new DateRepository();
        }
        return instance;
    }


    public Single<List<DateModel>> getAvailableDays(String empId, String dentistId, String clinicCode,
                                                    String aptDate, String serviceCode, String chartId,
                                                    String databaseId, String onlineBuke) {
        // Eight positional Strings. Their order must match APIService.getAvailableDays exactly.
        return apiService.getAvailableDays(empId, dentistId, clinicCode, aptDate, serviceCode,
                chartId, databaseId, onlineBuke)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The order differs from getAvailableDays: databaseId comes second here.
     */
    public Single<List<SlotsModel>> getFreeSlots(String empId, String databaseId, String clinicCode,
                                                 String aptDate, String onlineBook) {
        return apiService.getFreeSlots(empId, databaseId, clinicCode, aptDate, onlineBook)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
