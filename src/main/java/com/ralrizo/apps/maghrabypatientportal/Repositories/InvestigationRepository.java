/*
 * Loads lab results and other investigation results for a visit through APIService. Arguments are
 * forwarded unchanged, and each call returns a Single subscribed on IO and observed on the main
 * thread. The base URL is read from Consts.HOSPITAL_URL once, when the single shared instance is
 * built.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.InvestigationModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class InvestigationRepository {


    private static InvestigationRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * Evaluated at construction, so if Consts.HOSPITAL_URL changes later, this repository keeps
     * the value it read first.
     */
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/")
            .create(APIService.class);



    public static InvestigationRepository getInstance() {
        if(instance == null) {
            instance = new InvestigationRepository();
        }
        return instance;
    }



    /**
     * visitNo comes before the boolean showAllResults, and vmr is last.
     */
    public Single<List<InvestigationModel>> getLabData(String authorization, String hospitalCode, String mr,
                                                                      String visitNo, boolean showAllResults, String vmr) {
        // Calls getLabInvestigations. getOtherData calls a different service method but emits the
        // same element type, InvestigationModel.
        return apiService.getLabInvestigations(authorization, hospitalCode, mr, visitNo, showAllResults, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Unlike getLabData, the fifth slot takes the String passPP in place of the boolean.
     */
    public Single<List<InvestigationModel>> getOtherData(String authorization, String hospitalCode, String mr,
                                                                        String visitNo, String passPP, String vmr) {

        return apiService.getOthersInvestigations(authorization, hospitalCode, mr, visitNo, passPP, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
