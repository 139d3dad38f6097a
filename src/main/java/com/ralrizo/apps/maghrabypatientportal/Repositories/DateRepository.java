/*
 * Loads the days on which a doctor has openings and the free slots on a chosen day. Each method
 * forwards its arguments to APIService and returns its Single, subscribed on the IO scheduler and
 * observed on the Android main thread. The service proxy is built once per instance against a
 * fixed base URL.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.DateModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SlotsModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DateRepository {

    private static DateRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * The base URL here is a literal rather than Consts.HOSPITAL_URL, so a change to that constant
     * does not affect these calls.
     */
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").
            create(APIService.class);

    public static DateRepository getInstance() {
        if (instance == null) {
            instance = new DateRepository();
        }
        return instance;
    }


    /**
     * Eight Strings are forwarded in the same order. dateFrom and dateTo stay as text, and this
     * method neither parses them nor checks that they form a valid range.
     */
    public Single<List<DateModel>> getAvailableDays(String authorization, String branchCode, String specialityCode,
                                                    String doctorCode, String dateFrom, String dateTo,
                                                    String hospitalSrvs, String lang) {
        return apiService.getAvailableDays(authorization, branchCode, specialityCode, doctorCode, dateFrom,
                dateTo, hospitalSrvs, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The order differs from getAvailableDays: doctorCode comes third here.
     */
    public Single<List<SlotsModel>> getFreeSlots(String authorization, String branchCode, String doctorCode,
                                                 String appDate, String hospitalSrvs) {
        return apiService.getFreeSlots(authorization, branchCode, doctorCode, appDate, hospitalSrvs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
