/*
 * Loads a filtered list of visits, a case summary and an access token, exposing each result as a
 * Resource in LiveData. All three request methods share lastVisitsProgress: each posts true when
 * it starts and false in both success and error callbacks before posting its Resource. The visits
 * list uses plain MutableLiveData, so its latest value is kept for observers that attach later,
 * whereas the token and case results use SingleLiveEvent. Subscriptions are gathered in one
 * CompositeDisposable disposed in onCleared.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class LastVisitViewModel extends ViewModel {
    private LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();
    private TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * Private here, so only this class adds to it or disposes it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private MutableLiveData<Resource<List<LastVisitsModel>>> lastVisitsMLD = new MutableLiveData<>();
    private MutableLiveData<Boolean> lastVisitsProgress = new MutableLiveData<>();


    public LiveData<Resource<List<LastVisitsModel>>> getLastVisitsMLD() {
        return lastVisitsMLD;
    }

    public LiveData<Boolean> getLastVisitsProgress() {
        return lastVisitsProgress;
    }

    /**
     * filterValue and vmr go to the repository unchanged. Calling again with a new filter starts a
     * second request, and lastVisitsMLD ends up holding whichever result completes last, not the
     * one from the latest call.
     */
    public void lastVisitsInit(String authorization, String vmr, String filterValue){
        lastVisitsProgress.postValue(true);
        disposable.add(
                lastVisitsRepository.getLastVisits(authorization, vmr, filterValue)
                        .subscribeWith(new DisposableSingleObserver<List<LastVisitsModel>>() {
                    @Override
                    public void onSuccess(List<LastVisitsModel> lastVisitsModels) {
                        // The flag drops before the list is posted, so an observer of both can
                        // switch the loading indicator off and then fill the list.
                        lastVisitsProgress.postValue(false);
                        lastVisitsMLD.postValue(Resource.success(lastVisitsModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        lastVisitsProgress.postValue(false);
                        // On failure the stored Resource is replaced by an error with null data,
                        // so an earlier successful list is no longer the value new observers
                        // receive.
                        lastVisitsMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * A SingleLiveEvent, so each token Resource, including an error, is handled once and is not
     * handed again to an observer attached later.
     */
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable= new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    public void tokenInit(String contentType, String username, String password, String grantType){
        // Shares lastVisitsProgress with the visits and case requests, so if a token fetch and a
        // visits load overlap, the first to finish lowers the flag while the other is still
        // running.
        lastVisitsProgress.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        lastVisitsProgress.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        lastVisitsProgress.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * Package-private and declared mid-class; it has no progress flag of its own and uses
     * lastVisitsProgress.
     */
    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    public void getCase(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        lastVisitsProgress.postValue(true);
        disposable.add(lastVisitsRepository.getCaseSummary(authorization, mr, hospCode, visitNo, vmr)
                .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                    @Override
                    public void onSuccess(CaseSummaryModel caseSummaryModel) {
                        lastVisitsProgress.postValue(false);
                        caseMLD.postValue(Resource.success(caseSummaryModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        lastVisitsProgress.postValue(false);
                        caseMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // Disposing here cancels any visits, token or case request still running, so none of their
        // callbacks post once the ViewModel is cleared.
        disposable.dispose();
        super.onCleared();
    }
}
