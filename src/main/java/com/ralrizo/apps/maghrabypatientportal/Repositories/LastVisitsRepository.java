/*
 * Reads a patient's visit history: a filtered list of visits, one visit looked up by vmr, and a
 * case summary. Each method forwards its Strings to APIService and returns the Single, subscribed
 * on the IO scheduler and observed on the main thread. The proxy is created once with a literal
 * base URL.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LastVisitsRepository {

    private static LastVisitsRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/")
            .create(APIService.class);



    public static LastVisitsRepository getInstance() {
        if (instance == null) {
            instance = new LastVisitsRepository();
        }
        return instance;
    }


    /**
     * filterValue is passed as text; this method neither checks nor maps it.
     */
    public Single<List<LastVisitsModel>> getLastVisits(String authorization, String vmr, String filterValue) {
        return apiService.getLastVisits(authorization, vmr, filterValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Looked up by vmr. Emits one model rather than a list.
     */
    public Single<LastVisitsModel> getLastVisit(String authorization, String vmr) {
        return apiService.getLastVisit(authorization, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * vmr is the fifth argument, after visitNo. All five are forwarded in order.
     */
    public Single<CaseSummaryModel> getCaseSummary(String authorization, String mr, String hospCode,
                                            String visitNo, String vmr) {
        return apiService.getCaseSummary(authorization, mr, hospCode, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }




}
