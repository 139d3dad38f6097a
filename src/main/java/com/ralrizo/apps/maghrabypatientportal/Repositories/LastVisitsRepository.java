package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Visit history calls against the fixed base URL. apiService is created once, together with the
 * singleton.
 */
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
     * Three Strings forwarded in order; emits a list.
     */
    public Single<List<LastVisitsModel>> getLastVisits(String facilityDivision, String patientId, String lang) {
        return apiService.getLastVisits(facilityDivision, patientId, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Looked up by visitNo. Emits one model rather than a list.
     */
    public Single<LastVisitsModel> getLastVisit(String visitNo, String lang) {
        return apiService.getLastVisit(visitNo, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * numberId is the fifth argument, after locCode. All five are forwarded in order.
     */
    public Single<CaseSummaryModel> getCaseSummary(String language, String divisionId, String facilityId,
                                            String locCode, String numberId) {
        return apiService.getCaseSummary(language, divisionId, facilityId, locCode, numberId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }




}
