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

/**
 * Reads Consts.HOSPITAL_URL once, at construction, the same base the complaint and investigation
 * repositories use.
 */
public class LettersRepository {

    private static LettersRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/")
            .create(APIService.class);



    public static LettersRepository getInstance() {
        if (instance == null) {
            instance = new LettersRepository();
        }
        return instance;
    }



    /**
     * Five String filters forwarded in order. No value is checked here.
     */
    public Single<List<LetterModel>> getLetters(String mrFileNo, String fkLetterId, String idNo, String birthDate, String patName) {
        return apiService.getLetters(mrFileNo, fkLetterId, idNo, birthDate, patName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    public Single<List<AvailableLettersModel>> getAvailableLetter(String userName, String language) {
        return apiService.getAvailableLetter(userName, language)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * costPerLetter and getGrandTotal travel as Strings, so any number formatting is up to the
     * caller. Eleven positional Strings must match the order of APIService.saveLetter.
     */
    public Single<SaveLetterModel> saveLetter(String userName, String costPerLetter, String getGrandTotal, String language,
                                              String delivered, String patientCode, String deliverType, String letterType,
                                              String letterId, String callingFunction, String canPrint) {
        return apiService.saveLetter(userName, costPerLetter, getGrandTotal, language, delivered, patientCode, deliverType,
                letterType, letterId, callingFunction, canPrint)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
