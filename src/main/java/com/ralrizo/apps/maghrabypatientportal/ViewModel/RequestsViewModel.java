/*
 * Lists service requests, saves a new one, loads request statuses and fetches an access token.
 * Each goes through an RxJava Single from a repository singleton, and its result is posted as a
 * Resource success or error to its own event holder. All four share requestsPP as the progress
 * flag. Three of them accept a silent flag that skips posting true while still posting false when
 * the Single ends. Subscriptions go into one CompositeDisposable, which onCleared clears.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.RequestsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.StatusRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.RequestsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class RequestsViewModel extends ViewModel {
    private RequestsRepository requestsRepository;
    private CompositeDisposable disposable;
    private TokenRepository tokenRepository;
    //all requests
    private SingleLiveEvent<Resource<List<RequestsModel>>> requestsMLD;
    //requests progress
    private SingleLiveEvent<Boolean> requestsPP;
    //requests save
    private SingleLiveEvent<Resource<SaveRequestModel>> saveMLD;
    //requests status
    private SingleLiveEvent<Resource<List<StatusRequestModel>>> statusMLD;
    //token
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable;

    public RequestsViewModel() {
        requestsRepository = RequestsRepository.getInstance();
        disposable = new CompositeDisposable();
        tokenRepository = TokenRepository.getInstance();
        requestsMLD = new SingleLiveEvent<>();
        requestsPP = new SingleLiveEvent<>();
        saveMLD = new SingleLiveEvent<>();
        statusMLD = new SingleLiveEvent<>();
        tokenMutable = new SingleLiveEvent<>();

    }


    //all requests

    public LiveData<Resource<List<RequestsModel>>> getRequestsMLD() {
        return requestsMLD;
    }

    public LiveData<Boolean> getRequestsPP() {
        return requestsPP;
    }

    /**
     * silent only suppresses showing progress; completion still posts false. authorization goes to the
     * repository unchanged.
     */
    public void getRequests(String authorization, boolean silent) {
        if (!silent)
            requestsPP.postValue(true);
        // getAllRequests takes only authorization, with no vmr, unlike getRequestsStatus and
        // saveRequest.
        disposable.add(requestsRepository.getAllRequests(authorization)
                .subscribeWith(new DisposableSingleObserver<List<RequestsModel>>() {
                    @Override
                    public void onSuccess(List<RequestsModel> requestsModels) {
                        requestsPP.postValue(false);
                        requestsMLD.postValue(Resource.success(requestsModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the message from getMessage, possibly null, is posted with
                        // null data.
                        requestsPP.postValue(false);
                        requestsMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //save request

    public LiveData<Resource<SaveRequestModel>> getSaveMLD() {
        return saveMLD;
    }

    /**
     * There is no silent flag, so saving always shows progress. The result is a single
     * SaveRequestModel on getSaveMLD. requestsMLD is not updated here, so a caller wanting a fresh
     * list must call getRequests again.
     */
    public void saveRequest(String authorization, String vmr, String serviceCode, String lang, String comment) {
        requestsPP.postValue(true);
        disposable.add(requestsRepository.saveRequest(authorization, vmr, serviceCode, lang, comment)
                .subscribeWith(new DisposableSingleObserver<SaveRequestModel>() {
                    @Override
                    public void onSuccess(SaveRequestModel saveRequestModel) {
                        requestsPP.postValue(false);
                        // Progress is cleared before the saved record is posted, matching the
                        // order used by the other loaders in this class.
                        saveMLD.postValue(Resource.success(saveRequestModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        requestsPP.postValue(false);
                        saveMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //status request

    public LiveData<Resource<List<StatusRequestModel>>> getStatusMLD() {
        return statusMLD;
    }

    /**
     * silent works as in getRequests: it only skips posting true and is not sent to the repository.
     */
    public void getRequestsStatus(String authorization, String vmr, boolean silent) {
        if (!silent)
            requestsPP.postValue(true);
        // Statuses go to statusMLD, separate from requestsMLD, so the two lists arrive on
        // different holders even though both calls share requestsPP.
        disposable.add(requestsRepository.getRequestsStatus(authorization, vmr)
                .subscribeWith(new DisposableSingleObserver<List<StatusRequestModel>>() {
                    @Override
                    public void onSuccess(List<StatusRequestModel> statusRequestModels) {
                        requestsPP.postValue(false);
                        statusMLD.postValue(Resource.success(statusRequestModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        requestsPP.postValue(false);
                        statusMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //token

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }


    /**
     * silent is not passed on to the repository; it only decides whether progress is shown.
     */
    public void tokenInit(String contentType, String username, String password
            , String grantType, boolean silent) {
        if (!silent)
            requestsPP.postValue(true);
        // Apart from the silent check, this follows the same token flow as the other ViewModels,
        // posting the token rather than storing it.
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        //on token success
                        requestsPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));

                    }

                    @Override
                    public void onError(Throwable e) {
                        requestsPP.postValue(false);
                        // A failed token request still clears requestsPP, so other calls that are
                        // still running lose their progress display.
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes the current subscriptions but, unlike dispose, leaves the container
        // usable, so a subscription added later would still run and post its result.
        disposable.clear();
    }
}
