/*
 * Loads lab results, other investigation data, a case summary and an access token, turning each
 * repository Single into a Resource posted to a SingleLiveEvent. Each request method posts true to
 * a Boolean progress event before subscribing and false in both its success and error callbacks,
 * just before the Resource. investPP is shared by getLabData, getOtherInit and tokenInit, while
 * getCase has its own casePP, so a case load shows progress separately from the others. All
 * subscriptions live in one CompositeDisposable that onCleared disposes.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvestigationModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.InvestigationRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class InvestigationViewModel extends ViewModel {
    InvestigationRepository investigationRepository = InvestigationRepository.getInstance();
    TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * Collects the subscriptions of all four request methods; disposing it in onCleared cancels
     * any still running, so their callbacks do not post afterwards.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();
    private SingleLiveEvent<Resource<List<InvestigationModel>>> investigationMLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> investPP = new SingleLiveEvent<>();

    public LiveData<Resource<List<InvestigationModel>>> getInvestigationMLD() {
        return investigationMLD;
    }

    public LiveData<Boolean> getInvestPP() {
        return investPP;
    }

    /**
     * showAllResults is only forwarded to the repository. investPP is raised here whatever its value.
     */
    public void getLabData(String authorization, String hospitalCode, String mr, String visitNo, boolean showAllResults, String vmr) {
        investPP.postValue(true);
        disposable.add(
                investigationRepository.getLabData(authorization, hospitalCode, mr, visitNo, showAllResults, vmr)
                        .subscribeWith(new DisposableSingleObserver<List<InvestigationModel>>() {
                            @Override
                            public void onSuccess(List<InvestigationModel> investigationModelList) {
                                // With two investPP users running, for example getLabData and
                                // getOtherInit together, whichever finishes first posts false
                                // while the other is still loading.
                                investPP.postValue(false);
                                investigationMLD.postValue(Resource.success(investigationModelList));
                            }

                            @Override
                            public void onError(Throwable e) {
                                investPP.postValue(false);
                                // Only the Throwable's message survives into the Resource; its
                                // type and stack trace are dropped, and the message itself may be
                                // null.
                                investigationMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        }));
    }

    /**
     * Kept apart from investigationMLD, so getOtherInit and getLabData results reach different
     * observers even though both carry a list of InvestigationModel.
     */
    SingleLiveEvent<Resource<List<InvestigationModel>>> othersMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<InvestigationModel>>> getOthersMLD() {
        return othersMLD;
    }

    /**
     * passPP and the other strings are forwarded to the repository unchanged; nothing in this
     * method reads them.
     */
    public void getOtherInit(String authorization, String hospitalCode, String mr, String visitNo, String passPP, String vmr){
        investPP.postValue(true);
        disposable.add(investigationRepository.getOtherData(authorization,hospitalCode,mr,visitNo, passPP, vmr)
                .subscribeWith(new DisposableSingleObserver<List<InvestigationModel>>() {
                    @Override
                    public void onSuccess(List<InvestigationModel> investigationModelList) {
                        investPP.postValue(false);
                        othersMLD.postValue(Resource.success(investigationModelList));
                    }

                    @Override
                    public void onError(Throwable e) {
                        investPP.postValue(false);
                        othersMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * Unlike HomeViewModel.tokenInit there is no flag choice here: this token request raises and
     * lowers investPP, and its result goes to tokenMutable.
     */
    public void tokenInit(String contentType, String username, String password, String grantType){
        investPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        investPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        investPP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    /**
     * A flag of its own for getCase, so loading a case summary does not toggle investPP, and lab
     * or other loads do not toggle this one.
     */
    SingleLiveEvent<Boolean> casePP = new SingleLiveEvent<>();
    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    /**
     * Same repository call as the other ViewModels' getCase, but the result and progress go only
     * to this instance's caseMLD and casePP.
     */
    public void getCase(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        casePP.postValue(true);
        disposable.add(lastVisitsRepository.getCaseSummary(authorization, mr, hospCode, visitNo, vmr)
                .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                    @Override
                    public void onSuccess(CaseSummaryModel caseSummaryModel) {
                        casePP.postValue(false);
                        caseMLD.postValue(Resource.success(caseSummaryModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        casePP.postValue(false);
                        caseMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Subscriptions are disposed before the superclass is told, so no callback from a running
        // request posts while the ViewModel is being cleared.
        disposable.dispose();
        super.onCleared();
    }
}
