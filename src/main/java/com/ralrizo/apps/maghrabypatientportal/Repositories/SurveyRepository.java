/*
 * Loads the survey for one patient visit and submits the answers. Its APIService is built from
 * Consts.HOSPITAL_URL with "api/" appended, not from the fixed base the other repositories use.
 * Both calls do their work on the IO scheduler and deliver on the Android main thread.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.SaveSurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SendAnswerClass;
import com.ralrizo.apps.maghrabypatientportal.Models.SurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SurveyRepository {

    private static SurveyRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * The concatenation runs once, when the singleton is first constructed. This instance keeps
     * the HOSPITAL_URL value from that moment for its whole life, so a different value read later
     * never reaches it.
     */
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/").create(APIService.class);

    /**
     * The instance is created lazily on the first call and returned unchanged after that.
     */
    public static SurveyRepository getInstance(){
        if (instance == null){
            instance = new SurveyRepository();
        }
        return instance;
    }


    /**
     * The visit is identified by hospitalCode, mr, visitNo, visitType and vmr together. All of
     * them are forwarded as strings, unchecked, in this order.
     */
    public Single<SurveyModel> getPatientSurvey(String authorization, String hospitalCode, String mr, String visitNo, String visitType, String vmr){

        return apiService.getPatientSurvey(authorization, hospitalCode, mr, visitNo, visitType, vmr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * The authorization header comes from the caller on every call.
     */
    public Single<List<SaveSurveyModel>> saveSurvey(String authorization, SendAnswerClass sendAnswerClass){
        // All answers travel in one SendAnswerClass object. The reply is a list of
        // SaveSurveyModel, not a single result.
        return apiService.saveSurvey(authorization, sendAnswerClass).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
