/*
 * Loads a visit's education handouts, images and links, an access token and a case summary,
 * exposing each as a Resource event next to a boolean busy event. Each request raises its flag and
 * subscribes to a repository Single. It then clears the flag and posts either the result or the
 * error message with null data. handoutPP is shared by the three material requests and the token
 * request, while the case summary alone uses casePP. All subscriptions are kept in one
 * CompositeDisposable disposed in onCleared.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HandoutsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ImagesModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.EducationRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.LastVisitsRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.EduLinksModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class EducationViewModel extends ViewModel {

    private EducationRepository educationRepository = EducationRepository.getInstance();
    private TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * Collects every request's observer so onCleared can stop all of them at once; a disposed
     * observer no longer posts results.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Case summaries come from this repository rather than EducationRepository.
     */
    private LastVisitsRepository lastVisitsRepository = LastVisitsRepository.getInstance();

    private SingleLiveEvent<Resource<List<HandoutsModel>>> handoutsMLD  = new SingleLiveEvent<>();
    /**
     * Shared by getHandouts, getImages, getLinks and tokenInit. If the three material requests
     * start together, the first to finish posts false while the others are still pending, so this
     * flag alone cannot tell when all are done.
     */
    private SingleLiveEvent<Boolean> handoutPP  = new SingleLiveEvent<>();
    public LiveData<Resource<List<HandoutsModel>>> getHandoutsMLD(){return handoutsMLD;}
    public LiveData<Boolean> getHandoutPP(){return handoutPP;}
    /**
     * getImages and getLinks take the same five arguments and forward them to the repository in
     * the same order.
     */
    public void getHandouts(String authorization,String hospitalCode,String mr,String visitNo,String vmr)
    {
        handoutPP.postValue(true);
        disposable.add(educationRepository.getHandouts(authorization,hospitalCode,mr,visitNo,vmr)
        .subscribeWith(new DisposableSingleObserver<List<HandoutsModel>>() {
            @Override
            public void onSuccess(List<HandoutsModel> handoutsModels) {
                // The flag is lowered before the data is posted, in both branches, so it never
                // stays raised after the call completes.
                handoutPP.postValue(false);
                handoutsMLD.postValue(Resource.success(handoutsModels));
            }

            @Override
            public void onError(Throwable e) {
                handoutPP.postValue(false);
                // Observers get only the Throwable's message with null data; the exception itself
                // is not passed on.
                handoutsMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    /**
     * Images result; this request reports progress through handoutPP rather than a flag of its
     * own.
     */
    private SingleLiveEvent<Resource<List<ImagesModel>>>   imagesMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<ImagesModel>>> getImagesMLD(){return imagesMLD;}
    public void getImages(String authorization,String hospitalCode,String mr,String visitNo,String vmr)
    {
        handoutPP.postValue(true);
        disposable.add(educationRepository.getImages(authorization,hospitalCode,mr,visitNo,vmr)
                .subscribeWith(new DisposableSingleObserver<List<ImagesModel>>() {
                    @Override
                    public void onSuccess(List<ImagesModel> imagesModels) {
                        handoutPP.postValue(false);
                        imagesMLD.postValue(Resource.success(imagesModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        handoutPP.postValue(false);
                        imagesMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                }));
    }

    /**
     * Links result, typed with a model from the UI adapters package; progress again goes through
     * handoutPP.
     */
    private SingleLiveEvent<Resource<List<EduLinksModel>>> linksMLD  = new SingleLiveEvent<>();
    public LiveData<Resource<List<EduLinksModel>>> getLinksMLD(){return linksMLD;}
    public void getLinks(String authorization,String hospitalCode,String mr,String visitNo,String vmr)
    {
        handoutPP.postValue(true);
        disposable.add(educationRepository.getLinks(authorization,hospitalCode,mr,visitNo,vmr)
                .subscribeWith(new DisposableSingleObserver<List<EduLinksModel>>() {
                    @Override
                    public void onSuccess(List<EduLinksModel> linksModels) {
                        handoutPP.postValue(false);
                        linksMLD.postValue(Resource.success(linksModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        handoutPP.postValue(false);
                        linksMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                }));
    }

    /**
     * Token result; the token request also raises handoutPP, so the education indicator covers
     * token fetching too.
     */
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>>getTokenMutable(){return tokenMutable;}
    public void tokenInit(String contentType,String username,String password,String grantType)
    {
        handoutPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password,grantType).subscribeWith(new DisposableSingleObserver<TokenModel>() {
            @Override
            public void onSuccess(TokenModel model) {
                handoutPP.postValue(false);
                tokenMutable.postValue(Resource.success(model));
            }

            @Override
            public void onError(Throwable e) {
                handoutPP.postValue(false);
                tokenMutable.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    SingleLiveEvent<Resource<CaseSummaryModel>>caseMLD = new SingleLiveEvent<>();
    /**
     * Busy flag used only by getCase, independent of handoutPP, so a case summary can load while
     * education material is still loading.
     */
    SingleLiveEvent<Boolean>casePP = new SingleLiveEvent<>();

    public LiveData<Resource<CaseSummaryModel>> getCaseMLD() {
        return caseMLD;
    }
    public LiveData<Boolean>getCasePP(){return casePP;}
    public void getCase(String authorization,String mr,String hospCode,String visitNo,String vmr)
    {
        casePP.postValue(true);
        // Uses the visits repository's getCaseSummary, whose argument order puts mr before
        // hospCode, unlike the education calls above.
        disposable.add(lastVisitsRepository.getCaseSummary(authorization,mr,hospCode,visitNo,vmr).subscribeWith(new DisposableSingleObserver<CaseSummaryModel>() {
            @Override
            public void onSuccess(CaseSummaryModel caseSummaryModel) {
                casePP.postValue(false);
                caseMLD.postValue(Resource.success(caseSummaryModel));
            }

            @Override
            public void onError(Throwable e) {
                casePP.postValue(false);
                caseMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    /**
     * super.onCleared runs before disposal here, the reverse of DoctorViewModel; either order
     * stops pending callbacks, because a disposed observer posts nothing further.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        disposable.dispose();
    }
}
