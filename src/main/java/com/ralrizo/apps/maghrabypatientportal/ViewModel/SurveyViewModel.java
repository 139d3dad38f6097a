/*
 * Runs survey requests (fetch a patient survey, save answers), token fetching and a case summary
 * lookup, each turning an RxJava Single into a Resource posted to a LiveData. The first three
 * share the surveyPP progress flag, while getCase has its own casePP flag and reads from
 * LastVisitsRepository instead of SurveyRepository. All subscriptions go into one
 * CompositeDisposable that onCleared disposes. Results and flags are held in SingleLiveEvent
 * instances rather than MutableLiveData.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveSurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SendAnswerClass;
import com.ralrizo.apps.maghrabypatientportal.Models.SurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.SurveyRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class SurveyViewModel extends ViewModel {

    SurveyRepository surveyRepository;
    TokenRepository tokenRepository;

    CompositeDisposable disposable;

    /**
     * Used only by getCase; the survey methods go through surveyRepository.
     */
    LastVisitsRepository lastVisitsRepository;

    public SurveyViewModel() {

        surveyRepository = SurveyRepository.getInstance();
        tokenRepository = TokenRepository.getInstance();
        disposable = new CompositeDisposable();

        lastVisitsRepository = LastVisitsRepository.getInstance();
    }

    SingleLiveEvent<Resource<SurveyModel>> surveyMLD = new SingleLiveEvent<>();

    public LiveData<Resource<SurveyModel>> getSurveyMLD() {
        return surveyMLD;
    }

    /**
     * Shared by getPatientSurvey, saveSurvey and tokenInit, so when these overlap the first to
     * finish clears it while another is still running.
     */
    SingleLiveEvent<Boolean> surveyPP = new SingleLiveEvent<>();

    public LiveData<Boolean> getSurveyPP() {
        return surveyPP;
    }

    /**
     * silent true skips raising surveyPP; both callbacks clear it either way. vmr is forwarded
     * to the repository alongside the other identifiers.
     */
    public void getPatientSurvey(String authorization, String hospitalCode, String mr, String visitNo, String visitType, boolean silent, String vmr) {
        if (!silent) {
            surveyPP.postValue(true);
        }
        // Tracked in the composite so onCleared can cancel the request if the ViewModel is cleared
        // before the survey arrives.
        disposable.add(
                surveyRepository.getPatientSurvey(authorization, hospitalCode, mr, visitNo, visitType, vmr)
                        .subscribeWith(new DisposableSingleObserver<SurveyModel>() {
                            @Override
                            public void onSuccess(SurveyModel surveyModel) {

                                // The flag is cleared before the survey is posted; both go through
                                // postValue to the main thread in that order.
                                surveyPP.postValue(false);
                                surveyMLD.postValue(Resource.success(surveyModel));
                            }

                            @Override
                            public void onError(Throwable e) {

                                surveyPP.postValue(false);
                                // getMessage may return null, in which case the Resource carries
                                // neither a message nor data.
                                surveyMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }


    private SingleLiveEvent<Resource<List<SaveSurveyModel>>> saveSurveyMLD = new SingleLiveEvent<>();

    public LiveData<Resource<List<SaveSurveyModel>>> getSaveSurveyMLD() {
        return saveSurveyMLD;
    }

    /**
     * Like the other requests here, both callbacks clear surveyPP.
     */
    public void saveSurvey(String authorization, SendAnswerClass sendAnswerClass) {
        // No silent option here, unlike getPatientSurvey, so the flag is always raised.
        surveyPP.postValue(true);
        disposable.add(

                surveyRepository.saveSurvey(authorization, sendAnswerClass)
                        .subscribeWith(new DisposableSingleObserver<List<SaveSurveyModel>>() {
                            @Override
                            public void onSuccess(List<SaveSurveyModel> surveyModel) {

                                surveyPP.postValue(false);
                                // The result is a list of SaveSurveyModel; an empty list still
                                // arrives as a success Resource.
                                saveSurveyMLD.postValue(Resource.success(surveyModel));
                            }

                            @Override
                            public void onError(Throwable e) {

                                surveyPP.postValue(false);
                                saveSurveyMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }


    /**
     * Separate from the token LiveData in SpecialityViewModel and TokenViewModel; only tokenInit
     * below writes it.
     */
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    public void tokenInit(String contentType, String username, String password, String grantType) {

        surveyPP.postValue(true);
        disposable.add(

                tokenRepository.getToken(contentType, username, password, grantType)
                        .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                            @Override
                            public void onSuccess(TokenModel tokenModel) {
                                surveyPP.postValue(false);
                                tokenMutable.postValue(Resource.success(tokenModel));
                            }

                            @Override
                            public void onError(Throwable e) {

                                surveyPP.postValue(false);
                                tokenMutable.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();

    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    /**
     * Kept apart from surveyPP so a case summary load neither raises nor clears the survey flag.
     */
    SingleLiveEvent<Boolean> casePP = new SingleLiveEvent<>();

    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    public void getCase(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        casePP.postValue(true);

        disposable.add(

                lastVisitsRepository.getCaseSummary(authorization, mr, hospCode, visitNo, vmr)
                        .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                            @Override
                            public void onSuccess(CaseSummaryModel caseModel) {

                                casePP.postValue(false);
                                caseMLD.postValue(Resource.success(caseModel));
                            }

                            @Override
                            public void onError(Throwable e) {

                                casePP.postValue(false);
                                caseMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    @Override
    protected void onCleared() {
        // Disposing the shared composite cancels pending survey, token and case requests alike.
        disposable.dispose();
        super.onCleared();
    }
}
