/*
 * Handles letters: it lists the letters for a visit, lists the available letters for a hospital
 * code, and saves a letter. Arguments go through unchanged to APIService, and each result is a
 * Single subscribed on IO and observed on the main thread. The service proxy uses
 * Consts.HOSPITAL_URL as read when the shared instance is first created.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.AvailableLettersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LetterModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveLetterModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LettersRepository {

    private static LettersRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * Field initializers run in order, so apiClient is ready here. The URL concatenation happens
     * once per instance.
     */
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/")
            .create(APIService.class);



    public static LettersRepository getInstance() {
        if (instance == null) {
            instance = new LettersRepository();
        }
        return instance;
    }



    public Single<List<LetterModel>> getLetters(String authorization, String hospitalCode, String mr, String visitNo, String vmr) {
        return apiService.getLetters(authorization, hospitalCode, mr, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Keyed only by hospitalCode, unlike getLetters, which also needs mr, visitNo and vmr.
     */
    public Single<List<AvailableLettersModel>> getAvailableLetter(String authorization, String hospitalCode) {
        return apiService.getAvailableLetter(authorization, hospitalCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Eleven positional Strings must match the order of APIService.saveLetter.
     */
    public Single<SaveLetterModel> saveLetter(String authorization, String mr, String hospitalCode, String visitNo,
                                              String letterCode, String doctorCode, String userName, String visitType,
                                              String lang, String comment, String vmr) {
        // Emits a SaveLetterModel rather than a Boolean, so the caller reads the outcome from that
        // object.
        return apiService.saveLetter(authorization, mr, hospitalCode, visitNo, letterCode, doctorCode, userName,
                visitType, lang, comment, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
