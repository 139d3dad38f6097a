/*
 * Fetches prescriptions for a visit as a Single that runs on the IO scheduler and is observed on
 * the main thread. The Retrofit service is built from Consts.HOSPITAL_URL on each call.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.PrescriptionModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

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
     * All five Strings are forwarded unchanged.
     */
    public  Single<List<PrescriptionModel>> getPrescriptions(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        // mr comes before hospCode here, which is the reverse of the approval and education calls.
        // Keep the order matched to APIService.getPrescriptions.
        return apiClient.getRetrofitInstance(Consts.HOSPITAL_URL + "api/").
                create(APIService.class).getPrescriptions(authorization, mr, hospCode, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
          }





}
