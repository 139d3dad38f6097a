/*
 * Holds the state for an approval-tracking screen: approval tracking, token loading and a case
 * summary. Each request method raises a Boolean progress flag, subscribes to a repository Single,
 * and on completion clears the flag and posts the outcome as Resource.success or Resource.error.
 * Approval tracking and token loading share the approvalPP flag, while the case summary has its
 * own casePP flag. Each method returns at once, and results arrive later on the LiveData getters.
 * Every subscription goes into one CompositeDisposable that onCleared empties.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.ApprovalTrackingModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.ApprovalRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class ApprovalViewModel extends ViewModel {

    TokenRepository tokenRepository = TokenRepository.getInstance();
    ApprovalRepository approvalRepository = ApprovalRepository.getInstance();
    /**
     * Collects every subscription made here so that onCleared can cancel requests still running
     * when the ViewModel goes away.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();


    public ApprovalViewModel() {
    }

    /**
     * The getter exposes this only as LiveData, so views observe it but are not handed the
     * postValue type.
     */
    private SingleLiveEvent<Resource<List<ApprovalTrackingModel>>> approvalMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<ApprovalTrackingModel>>> getApprovalMLD() {
        return approvalMLD;
    }

    private SingleLiveEvent<Boolean> approvalPP = new SingleLiveEvent<>();
    public LiveData<Boolean> getApprovalPP() {
        return approvalPP;
    }

    public void getApprovalTracking(String authorization, String hospitalCode,String mr,
                                    String visitNo,boolean silent,String vmr){
        // The flag is raised only when silent is false, but both callbacks post false either way.
        // Observers can therefore get a false with no true before it.
        if (!silent){
            approvalPP.postValue(true);
        }

        // The call returns before any result arrives, and the observer is kept in disposable so it
        // can be cancelled.
        disposable.add(approvalRepository.getApprovalTracking(authorization,hospitalCode,mr,visitNo,vmr)
                .subscribeWith(new DisposableSingleObserver<List<ApprovalTrackingModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<ApprovalTrackingModel> resource) {
                        // In both callbacks the flag is cleared before the result is posted, so
                        // the progress state is written first.
                        approvalPP.postValue(false);
                        approvalMLD.postValue(Resource.success(resource));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        approvalPP.postValue(false);
                        // Throwable.getMessage() returns null for exceptions built without a
                        // message, so the error Resource can carry a null message, and its data is
                        // always null.
                        approvalMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    public void tokenInit(String contentType, String username, String password,String grantType) {
        // Token loading reuses approvalPP. If a tracking request and a token request overlap,
        // whichever finishes first posts false while the other is still running.
        approvalPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(@NonNull TokenModel tokenModel) {
                        approvalPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        approvalPP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                })
        );
    }

    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    SingleLiveEvent<Boolean> casePP = new SingleLiveEvent<>();
    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    public void getCase(String authorization, String mr,String  hospCode, String visitNo, String vmr) {
        casePP.postValue(true);
        disposable.add(lastVisitsRepository.getCaseSummary(authorization, mr, hospCode,visitNo,vmr)
                .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                    @Override
                    public void onSuccess(CaseSummaryModel data) {
                        casePP.postValue(false);
                        caseMLD.postValue(Resource.success(data));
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
        // clear() disposes all pending subscriptions but leaves the container open, so a later add
        // would still run.
        disposable.clear();
        super.onCleared();
    }
}
