/*
 * Fetches an access token through TokenRepository and exposes the outcome as a Resource in
 * tokenMutable, with tokenProgress true while the request runs. tokenInit raises the flag and
 * subscribes, and both callbacks clear it before posting the success or error Resource; onCleared
 * disposes any pending request.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

public class TokenViewModel extends ViewModel {

    TokenRepository tokenRepository;

    public TokenViewModel() {

        tokenRepository = TokenRepository.getInstance();
        // The only assignment of disposable, which is declared without an initializer, so it must
        // happen here before tokenInit can add to it.
        disposable = new CompositeDisposable();
    }

    private MutableLiveData<Resource<TokenModel>> tokenMutable = new MutableLiveData<>();
    private MutableLiveData<Boolean> tokenProgress = new MutableLiveData<>();

    private CompositeDisposable disposable;

    public LiveData<Boolean> getTokenProgress() {
        return tokenProgress;
    }

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    public void tokenInit(String contentType, String username, String password, String grantType) {
        // Calling tokenInit again before the first call finishes starts a second request, and the
        // first to finish clears the flag.
        tokenProgress.postValue(true);

        disposable.add(
                tokenRepository.getToken(contentType, username, password, grantType)
                        .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                            @Override
                            public void onSuccess(TokenModel tokenModel) {
                                tokenProgress.postValue(false);
                                tokenMutable.postValue(Resource.success(tokenModel));
                            }

                            @Override
                            public void onError(Throwable e) {
                                tokenProgress.postValue(false);
                                // A null message from getMessage reaches observers unchanged, with
                                // null data beside it.
                                tokenMutable.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    @Override
    protected void onCleared() {
        // Cancels a pending token request so its callbacks do not post after the ViewModel is
        // cleared.
        disposable.dispose();
        super.onCleared();
    }
}
