/*
 * Lists a visit's letters and the letter types available at a hospital, saves a new letter
 * request, fetches an access token and loads a case summary, each as a Resource posted to a
 * SingleLiveEvent. lettersPP is the progress flag for the first four requests and casePP the one
 * for the case summary. Each request posts false to its flag in both its success and error
 * callbacks before the Resource. getLetters skips raising lettersPP when silent is true.
 * Subscriptions go into one CompositeDisposable that onCleared clears.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.AvailableLettersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LetterModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveLetterModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LettersRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class LettersViewModel extends ViewModel {
    private LettersRepository lettersRepository = LettersRepository.getInstance();
    private TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * onCleared calls clear rather than dispose on it, which cancels current subscriptions but
     * leaves the composite able to accept new ones.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();

    private SingleLiveEvent<Resource<List<LetterModel>>> lettersMLD = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> lettersPP = new SingleLiveEvent<>();

    public LiveData<Resource<List<LetterModel>>> getLettersMLD() {
        return lettersMLD;
    }

    public LiveData<Boolean> getLettersPP() {
        return lettersPP;
    }

    /**
     * With silent true no true is posted, yet both callbacks still post false: getLetters(...,
     * true, vmr) emits only false on lettersPP and then the list, so a lettersPP observer sees a
     * false with no true before it.
     */
    public void getLetters(String authorization, String hospitalCode, String mr, String visitNo, boolean silent, String vmr){
        if(!silent)
            lettersPP.postValue(true);
        disposable.add(
                lettersRepository.getLetters(authorization, hospitalCode, mr, visitNo, vmr)
                        .subscribeWith(new DisposableSingleObserver<List<LetterModel>>() {
                            @Override
                            public void onSuccess(List<LetterModel> letterModelList) {
                                lettersPP.postValue(false);
                                lettersMLD.postValue(Resource.success(letterModelList));
                            }

                            @Override
                            public void onError(Throwable e) {
                                lettersPP.postValue(false);
                                // An error replaces nothing stored for later observers beyond this
                                // event; the list Resource carries null data and the exception's
                                // message, which may be null.
                                lettersMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    private SingleLiveEvent<Resource<List<AvailableLettersModel>>> avaLetterMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<AvailableLettersModel>>> getAvaLetterMLD() {
        return avaLetterMLD;
    }

    /**
     * Only authorization and hospitalCode are sent; no mr, visit number or vmr, so as far as this
     * class goes the result depends on the hospital alone.
     */
    public void getAvaLetters(String authorization, String hospitalCode){
        lettersPP.postValue(true);
        disposable.add(lettersRepository.getAvailableLetter(authorization, hospitalCode)
                .subscribeWith(new DisposableSingleObserver<List<AvailableLettersModel>>() {
                    @Override
                    public void onSuccess(List<AvailableLettersModel> availableLettersModelList) {
                        lettersPP.postValue(false);
                        avaLetterMLD.postValue(Resource.success(availableLettersModelList));
                    }

                    @Override
                    public void onError(Throwable e) {
                        lettersPP.postValue(false);
                        avaLetterMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    private SingleLiveEvent<Resource<SaveLetterModel>> saveLetterMLD = new SingleLiveEvent<>();
    public LiveData<Resource<SaveLetterModel>> getSaveLetterMLD() {
        return saveLetterMLD;
    }

    /**
     * Passes all eleven strings to the repository in the order received; since every one is a
     * String, swapping two arguments at a call site still compiles but sends the wrong values.
     */
    public void saveLetter(String authorization, String mr, String hospitalCode, String visitNo, String letterCode,
                           String doctorCode, String userName, String visitType, String lang,
                            String comment, String vmr){
        lettersPP.postValue(true);
        disposable.add(lettersRepository.saveLetter(authorization, mr, hospitalCode, visitNo, letterCode,
                doctorCode, userName, visitType, lang, comment, vmr)
                .subscribeWith(new DisposableSingleObserver<SaveLetterModel>() {
                    @Override
                    public void onSuccess(SaveLetterModel saveLetterModel) {
                        lettersPP.postValue(false);
                        // The save response goes only to saveLetterMLD; lettersMLD is not
                        // refreshed here, so showing the updated list needs a separate getLetters
                        // call.
                        saveLetterMLD.postValue(Resource.success(saveLetterModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        lettersPP.postValue(false);
                        saveLetterMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    private SingleLiveEvent<Resource<TokenModel>> tokenMutable= new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * Shares lettersPP with the letter requests, so if a token fetch overlaps a letters load, the
     * first to finish lowers the flag while the other still runs.
     */
    public void tokenInit(String contentType, String username, String password, String grantType){
        lettersPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        lettersPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        lettersPP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    SingleLiveEvent<Resource<CaseSummaryModel>> caseMLD = new SingleLiveEvent<>();
    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }

    /**
     * A separate flag for getCase, so a case summary load does not toggle lettersPP and letter
     * requests do not toggle this one.
     */
    SingleLiveEvent<Boolean> casePP = new SingleLiveEvent<>();
    public LiveData<Boolean> getCasePP() {
        return casePP;
    }

    public void getCase(String authorization, String mr, String hospCode, String visitNo, String vmr) {
        // The case summary comes from LastVisitsRepository, not LettersRepository, with the same
        // arguments the other ViewModels pass.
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
        // clear cancels every running request before the superclass is told, so no callback posts
        // after the ViewModel is cleared.
        disposable.clear();
        super.onCleared();
    }
}
