package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.PrescriptionModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Keeps only an APIClient. The service is built from Consts.HOSPITAL_URL inside each call.
 */
public class PrescriptionRepository {

    private static PrescriptionRepository instance;
    APIClient apiClient = new APIClient();

    public static PrescriptionRepository getInstance() {
        if (instance == null) {
            instance = new PrescriptionRepository();
        }
        return instance;
    }


    /**
     * showOutPatient and dateFilter are Strings, not booleans, and are forwarded unchanged.
     */
    public  Single<List<PrescriptionModel>> getPrescriptions(String lang, String opHospital, String mrFileNo, String showOutPatient, String dateFilter) {
        return apiClient.getRetrofitInstance(Consts.HOSPITAL_URL + "api/").
                create(APIService.class).getPrescriptions(lang, opHospital, mrFileNo, showOutPatient, dateFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
          }





}
