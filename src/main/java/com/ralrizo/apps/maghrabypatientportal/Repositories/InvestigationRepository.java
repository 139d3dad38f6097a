package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.InvestigationModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Reads Consts.HOSPITAL_URL once, when the singleton is built, not on each call.
 */
public class InvestigationRepository {


    private static InvestigationRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/")
            .create(APIService.class);



    public static InvestigationRepository getInstance() {
        if(instance == null) {
            instance = new InvestigationRepository();
        }
        return instance;
    }



    /**
     * patientId comes before the boolean onlyNew, and userId is last.
     */
    public Single<List<InvestigationModel>> getLabData(String lang, String departmentId, String divisionId,
                                                                      String patientId, boolean onlyNew, String userId) {
        return apiService.getLabInvestigations(lang, departmentId, divisionId, patientId, onlyNew, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The order differs from getLabData: status takes the fourth slot and ptId comes last.
     */
    public Single<List<InvestigationModel>> getOtherData(String lang, String departmentId, String divisionId,
                                                                        String status, String userId, String ptId) {

        return apiService.getOthersInvestigations(lang, departmentId, divisionId, status, userId, ptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
