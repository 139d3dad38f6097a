/*
 * Loads clinic locations, countries, regions and an access token by subscribing to RxJava Singles
 * from two repository singletons. Each outcome is wrapped as a Resource success or error and
 * posted into its own event holder, which the screen reads through a LiveData getter. All four
 * loaders share one progress flag, mapPP: each posts true before subscribing and false from
 * whichever callback fires. Every subscription is added to one CompositeDisposable, so onCleared
 * can cancel requests still in flight when the ViewModel is discarded.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MapModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.MapRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class MapViewModel extends ViewModel {
    private MapRepository mapRepository;
    private TokenRepository tokenRepository;
    /**
     * Collects every subscription made by this ViewModel; disposing it in onCleared stops
     * callbacks that would otherwise post results after the ViewModel has been cleared.
     */
    private CompositeDisposable disposable;
    //locations
    private SingleLiveEvent<Resource<List<MapModel>>> mapMLD;
    /**
     * This progress flag is shared by all four loaders, so with overlapping requests the first to
     * finish posts false while the others are still running. It is public as well as exposed
     * through getMapPP, so callers can also reach it directly.
     */
    public SingleLiveEvent<Boolean> mapPP;
    //country
    private SingleLiveEvent<Resource<List<CountryModel>>> countryMLD;
    //region
    private SingleLiveEvent<Resource<List<RegionModel>>> regionMLD;
    //token
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable;


    public MapViewModel() {
        mapRepository = MapRepository.getInstance();
        tokenRepository = TokenRepository.getInstance();
        disposable = new CompositeDisposable();
        mapMLD = new SingleLiveEvent<>();
        mapPP = new SingleLiveEvent<>();
        countryMLD = new SingleLiveEvent<>();
        regionMLD = new SingleLiveEvent<>();
        tokenMutable = new SingleLiveEvent<>();
    }


    //locations

    public LiveData<Resource<List<MapModel>>> getMapMLD() {
        return mapMLD;
    }

    public LiveData<Boolean> getMapPP() {
        return mapPP;
    }


    /**
     * Returns at once; the list or error is delivered later through getMapMLD. All arguments are
     * passed to the repository unchanged.
     */
    public void getLocations(String authorization, String countryCode, String regionCode, String latitude
            , String longitude, String lang) {

        // postValue rather than setValue lets the callbacks below run on any thread. If true and
        // false are both posted before the main thread handles them, LiveData delivers only the
        // latest, so a very fast response may never show progress.
        mapPP.postValue(true);
        disposable.add(mapRepository.getLocations(authorization, countryCode, regionCode, latitude
                , longitude, lang)
                .subscribeWith(new DisposableSingleObserver<List<MapModel>>() {
                    // A Single ends with exactly one of onSuccess or onError, so progress is
                    // cleared exactly once per call.
                    @Override
                    public void onSuccess(List<MapModel> mapModels) {
                        //on success
                        mapPP.postValue(false);
                        mapMLD.postValue(Resource.success(mapModels));

                    }

                    @Override
                    public void onError(Throwable e) {
                        mapPP.postValue(false);
                        // getMessage returns null for exceptions built without a detail message,
                        // so the error Resource can carry a null message as well as null data.
                        mapMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));


    }

    //country

    public LiveData<Resource<List<CountryModel>>> getCountryMLD() {
        return countryMLD;
    }

    /**
     * The three booleans go straight to getCountries; unlike the location and region loaders, no
     * authorization is sent.
     */
    public void getCountryInit(boolean arabicData, boolean active, boolean showMobile) {
        mapPP.postValue(true);
        disposable.add(mapRepository.getCountries(arabicData, active, showMobile)
                .subscribeWith(new DisposableSingleObserver<List<CountryModel>>() {
                    @Override
                    public void onSuccess(List<CountryModel> countryModels) {
                        // Here the list is posted before progress is cleared, which is the reverse
                        // of the order used by the other loaders in this class.
                        countryMLD.postValue(Resource.success(countryModels));
                        mapPP.postValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        countryMLD.postValue(Resource.error(e.getMessage(), null));
                        mapPP.postValue(false);
                    }
                }));
    }


    //region

    public LiveData<Resource<List<RegionModel>>> getRegionsMLD() {
        return regionMLD;
    }

    /**
     * Requests the regions for one countryCode, with the same progress and result handling as
     * getLocations, but posts to regionMLD.
     */
    public void regionInit(String authorization, boolean arabicData, String countryCode) {
        mapPP.postValue(true);
        disposable.add(mapRepository.getRegions(authorization, arabicData, countryCode)
                .subscribeWith(new DisposableSingleObserver<List<RegionModel>>() {
                    @Override
                    public void onSuccess(List<RegionModel> regionModels) {
                        //on success
                        mapPP.postValue(false);
                        regionMLD.postValue(Resource.success(regionModels));

                    }

                    @Override
                    public void onError(Throwable e) {
                        mapPP.postValue(false);
                        regionMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    //token

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * The token is only posted, never kept here, so a caller that needs it for the authorization
     * arguments above must read it from getTokenMutable.
     */
    public void tokenInit(String contentType, String username, String password
            , String grantType) {
        mapPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        //on token success
                        mapPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));

                    }

                    @Override
                    public void onError(Throwable e) {
                        //on token failed
                        mapPP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));


                    }
                }));
    }


    @Override
    protected void onCleared() {
        // dispose cancels all pending subscriptions, and any subscription added to the container
        // afterwards is disposed at once, so no loader called after this delivers a result.
        disposable.dispose();
        super.onCleared();
    }
}
