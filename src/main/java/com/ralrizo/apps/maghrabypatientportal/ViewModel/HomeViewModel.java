/*
 * Fetches feeds, help info, one last visit, a case summary and an access token, turning each
 * repository Single into a Resource posted to a LiveData field beside a Boolean progress flag.
 * Each request method posts true to its flag, subscribes, and in both the success and error
 * callbacks posts false and then the Resource. All subscriptions go into one CompositeDisposable,
 * which onCleared or disposes() ends. The flags are shared: servicePP covers lastVisitsInit,
 * getCase and tokenInit with fromService true, while feedsProgress covers feedsInit and tokenInit
 * with fromService false.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.FeedsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.NeedHelpModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.HomeRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class HomeViewModel extends ViewModel {
    TokenRepository tokenRepository = TokenRepository.getInstance();
    HomeRepository homeRepository = HomeRepository.getInstance();
    /**
     * Holds every subscription this ViewModel starts so they can be cancelled together; once
     * disposed, RxJava disposes any Disposable added later right away, so a request started after
     * that never delivers.
     */
    CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Plain MutableLiveData, unlike the SingleLiveEvent fields below, so the latest feeds Resource
     * stays stored and is handed to an observer that attaches later, for example after a
     * configuration change.
     */
    private MutableLiveData<Resource<List<FeedsModel>>> feedsModelMLD = new MutableLiveData<>();
    private MutableLiveData<Boolean> feedsProgress = new MutableLiveData<>();
    SingleLiveEvent<Resource<NeedHelpModel>> needHelpMLD = new SingleLiveEvent<>();
    SingleLiveEvent<Boolean> needHelPP = new SingleLiveEvent<>();
    private LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();
    private SingleLiveEvent<Resource<LastVisitsModel>> serviceVisitsMLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> servicePP = new SingleLiveEvent<>();
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable= new SingleLiveEvent<>();

    public LiveData<Resource<List<FeedsModel>>> getFeedsModelMLD() {
        return feedsModelMLD;
    }

    public LiveData<Boolean> getFeedsProgress() {
        return feedsProgress;
    }

    public void feedsInit(String authorization, String countryCode) {
        // Raised before subscribing so the flag is true while the request runs; postValue may be
        // called from any thread and hands the value on to the main thread.
        feedsProgress.postValue(true);
        disposable.add(homeRepository.getFeeds(authorization,countryCode).subscribeWith(new DisposableSingleObserver<List<FeedsModel>>() {
            @Override
            public void onSuccess(List<FeedsModel> feedsModels) {
                // Progress is lowered before the result is posted on both paths, so the flag
                // returns to false whether the request succeeds or fails.
                feedsProgress.postValue(false);
                feedsModelMLD.postValue(Resource.success(feedsModels));
            }

            @Override
            public void onError(Throwable e) {
                feedsProgress.postValue(false);
                // Throwable.getMessage() can be null for exceptions built without a message, so an
                // error Resource may carry a null message as well as null data.
                feedsModelMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    public LiveData<Resource<NeedHelpModel>> getNeedHelpMLD() {
        return needHelpMLD;
    }

    public LiveData<Boolean> getNeedHelPP() {
        return needHelPP;
    }

    /**
     * Nothing prevents overlap: a second call while one is running starts a second independent
     * request, and both results are posted to needHelpMLD in the order they complete.
     */
    public void needHelpInit(String authorization) {
        needHelPP.postValue(true);
        disposable.add(homeRepository.getNeedHelpInfo(authorization)
                        .subscribeWith(new DisposableSingleObserver<NeedHelpModel>() {
                            @Override
                            public void onSuccess(NeedHelpModel needHelpModel) {
                                needHelPP.postValue(false);
                                needHelpMLD.postValue(Resource.success(needHelpModel));
                            }

                            @Override
                            public void onError(Throwable e) {
                                needHelPP.postValue(false);
                                needHelpMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        }));
    }

    public LiveData<Resource<LastVisitsModel>> getServiceVisitsMLD() {
        return serviceVisitsMLD;
    }

    public LiveData<Boolean> getServicePP() {
        return servicePP;
    }

    /**
     * Shares servicePP with getCase and service token fetches, so with two of them running, the
     * first to finish posts false while the other is still in flight.
     */
    public void lastVisitsInit(String authorization, String vmr){
        servicePP.postValue(true);
        disposable.add(lastVisitsRepository.getLastVisit(authorization,vmr)
                        .subscribeWith(new DisposableSingleObserver<LastVisitsModel>() {
                            @Override
                            public void onSuccess(LastVisitsModel lastVisitsModel) {
                                servicePP.postValue(false);
                                serviceVisitsMLD.postValue(Resource.success(lastVisitsModel));
                            }

                            @Override
                            public void onError(Throwable e) {
                                servicePP.postValue(false);
                                serviceVisitsMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        }));
    }

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * fromService picks the flag for the token request: tokenInit(..., true) posts true and later
     * false to servicePP and leaves feedsProgress alone, while false does the reverse; either way
     * the result goes to tokenMutable.
     */
    public void tokenInit(String contentType, String username, String password, String grantType, boolean fromService){
        if(fromService)
            servicePP.postValue(true);
        else
            feedsProgress.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password, grantType)
                        .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                            @Override
                            public void onSuccess(TokenModel tokenModel) {
                                // fromService is read from the enclosing call, which Java allows
                                // because the parameter is effectively final, so the flag lowered
                                // here is the one raised at the start.
                                if(fromService)
                                    servicePP.postValue(false);
                                else
                                    feedsProgress.postValue(false);
                                tokenMutable.postValue(Resource.success(tokenModel));
                            }

                            @Override
                            public void onError(Throwable e) {
                                if(fromService)
                                    servicePP.postValue(false);
                                else
                                    feedsProgress.postValue(false);
                                tokenMutable.postValue(Resource.error(e.getMessage(), null));
                            }
                        }));
    }


    /**
     * Declared apart from the other fields and read through getServiceCaseMLD; it has no flag of
     * its own and uses servicePP.
     */
    SingleLiveEvent<Resource<CaseSummaryModel>> caseServiceMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getServiceCaseMLD() {
        return caseServiceMLD;
    }

    /**
     * mr, hospCode, visitNo and vmr are passed to the repository unchanged; nothing here checks
     * them, so empty or null values reach it as given.
     */
    public void getCase(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        servicePP.postValue(true);
        disposable.add(lastVisitsRepository.getCaseSummary(authorization, mr, hospCode, visitNo, vmr)
                        .subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
                            @Override
                            public void onSuccess(CaseSummaryModel caseSummaryModel) {
                                servicePP.postValue(false);
                                caseServiceMLD.postValue(Resource.success(caseSummaryModel));
                            }

                            @Override
                            public void onError(Throwable e) {
                                servicePP.postValue(false);
                                caseServiceMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        }));
    }

    @Override
    protected void onCleared() {
        // Called once the owning screen is gone for good; disposing after super stops any running
        // request from posting into LiveData nobody observes.
        super.onCleared();
        disposable.dispose();
    }

    /**
     * Lets a caller cancel all running requests early. It calls dispose, not clear, so the
     * composite cannot be reused: subscriptions from later calls on this instance are disposed as
     * soon as they are added.
     */
    public void disposes(){
        disposable.dispose();
    }
}
