/*
 * Wraps repository calls for countries, regions, hospitals, a hospital status check, specialities
 * and a token, turning each RxJava Single into a Resource that is posted to that request's own
 * LiveData. Every request also drives one shared progress flag, countryPP, raising it on start
 * (unless getCountryInit runs silent) and clearing it in both callbacks. Each subscription is
 * added to one CompositeDisposable, and onCleared disposes it so pending requests stop delivering
 * once the ViewModel is gone. Callers choose the order of requests, and codes taken from earlier
 * results are passed in as plain strings without checks.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HospitalModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SpecialityModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.SpecialityRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class SpecialityViewModel extends ViewModel {

    SpecialityRepository specialityRepository;
    TokenRepository tokenRepository;

    /**
     * Holds every active subscription so onCleared can cancel them together; a subscription not
     * added here would keep running after the ViewModel is cleared.
     */
    CompositeDisposable disposable;

    /**
     * The field initializers below run before this body even though they appear later in the
     * source, so every LiveData already exists when a request method is first called.
     */
    public SpecialityViewModel() {

        specialityRepository = SpecialityRepository.getInstance();
        tokenRepository = TokenRepository.getInstance();
        disposable = new CompositeDisposable();
    }

    private MutableLiveData<Resource<List<CountryModel>>> countryMLD = new MutableLiveData<>();
    /**
     * One loading flag for every request method in this class, not just the country one; with two
     * requests in flight, the first to finish posts false while the other is still pending.
     */
    private MutableLiveData<Boolean> countryPP = new MutableLiveData<>();

    /**
     * Exposed only as LiveData, so observers cannot post into it; only the callbacks below write
     * it.
     */
    public LiveData<Resource<List<CountryModel>>> getCountryMLD() {
        return countryMLD;
    }

    public LiveData<Boolean> getCountryPP() {
        return countryPP;
    }

    /**
     * When silent is true the flag is not raised here, but both callbacks still clear it.
     * arabicData, active and showMobile go to the repository unchanged.
     */
    public void getCountryInit(boolean arabicData, boolean silent, boolean active, boolean showMobile) {
        if (!silent) {
            countryPP.postValue(true);
        }
        // subscribeWith returns the observer itself, which is a Disposable, so it can be handed
        // straight to the composite.
        disposable.add(
                specialityRepository.getCountries(arabicData, active, showMobile)
                        .subscribeWith(new DisposableSingleObserver<List<CountryModel>>() {
                            @Override
                            public void onSuccess(List<CountryModel> countryModels) {

                                // The list is posted before the flag is cleared; postValue hands
                                // both to the main thread, and if several posts to one LiveData
                                // land before the main thread runs, only the last value is
                                // delivered.
                                countryMLD.postValue(Resource.success(countryModels));
                                countryPP.postValue(false);
                            }

                            @Override
                            public void onError(Throwable e) {

                                // getMessage may return null, so observers of the error Resource
                                // must handle a null message as well as null data.
                                countryMLD.postValue(Resource.error(e.getMessage(), null));
                                countryPP.postValue(false);
                            }
                        })
        );
    }


    private MutableLiveData<Resource<List<RegionModel>>> regionMLD = new MutableLiveData<>();

    public LiveData<Resource<List<RegionModel>>> getRegionsMLD() {
        return regionMLD;
    }

    public void regionInit(String authorization, boolean arabicData, String countryCode) {
        // Unlike getCountryInit there is no silent option, so the shared flag is always raised.
        countryPP.postValue(true);
        disposable.add(
                specialityRepository.getRegions(authorization, arabicData, countryCode)
                        .subscribeWith(new DisposableSingleObserver<List<RegionModel>>() {
                            @Override
                            public void onSuccess(List<RegionModel> regionModels) {

                                // The flag is cleared before the data is posted, the reverse of
                                // the country path, so a flag observer may see false before the
                                // region list arrives.
                                countryPP.postValue(false);
                                regionMLD.postValue(Resource.success(regionModels));
                            }

                            @Override
                            public void onError(Throwable e) {

                                countryPP.postValue(false);
                                regionMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }


    private MutableLiveData<Resource<List<HospitalModel>>> hospitalMLD = new MutableLiveData<>();

    public LiveData<Resource<List<HospitalModel>>> getHospitals() {

        return hospitalMLD;
    }

    /**
     * regionCode is only passed through; the region or country selection it comes from is not
     * checked here.
     */
    public void hospitalInit(String authorization, boolean arabicData, String countryCode, String regionCode) {
        countryPP.postValue(true);
        disposable.add(
                specialityRepository.getHospitals(authorization, arabicData, countryCode, regionCode)
                        .subscribeWith(new DisposableSingleObserver<List<HospitalModel>>() {
                            @Override
                            public void onSuccess(List<HospitalModel> hospitalModels) {

                                countryPP.postValue(false);
                                hospitalMLD.postValue(Resource.success(hospitalModels));
                            }

                            @Override
                            public void onError(Throwable e) {

                                countryPP.postValue(false);
                                hospitalMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    private SingleLiveEvent<Resource<Boolean>> checkHospStatusMLD = new SingleLiveEvent<>();

    public LiveData<Resource<Boolean>> getCheckHospStatusMLD() {

        return checkHospStatusMLD;
    }

    public void checkHospitalUrlInit(String authorization, String hospServiceURL) {

        // A false result still arrives through onSuccess as Resource.success(false); only a failed
        // Single produces an error Resource.
        countryPP.postValue(true);
        disposable.add(
                specialityRepository.checkHospitalStatus(authorization, hospServiceURL)
                        .subscribeWith(new DisposableSingleObserver<Boolean>() {
                            @Override
                            public void onSuccess(Boolean s) {

                                countryPP.postValue(false);
                                // setValue, unlike every other write here, must run on the main
                                // thread and delivers at once; it works only if the Single from
                                // checkHospitalStatus signals success on the main thread, while
                                // the error path below uses postValue and has no such need.
                                checkHospStatusMLD.setValue(Resource.success(s));
                            }

                            @Override
                            public void onError(Throwable e) {

                                countryPP.postValue(false);
                                checkHospStatusMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    private MutableLiveData<Resource<List<SpecialityModel>>> specialityMLD = new MutableLiveData<>();

    public LiveData<Resource<List<SpecialityModel>>> getSpecialityMLD() {
        return specialityMLD;
    }

    /**
     * Both branchCode and hospServiceURL go to the repository as given; this method does not pick
     * between them.
     */
    public void specialityInit(String authorization, String branchCode, String hospServiceURL) {
        countryPP.postValue(true);
        disposable.add(
                specialityRepository.getSpeciality(authorization,branchCode,hospServiceURL)
                        .subscribeWith(new DisposableSingleObserver<List<SpecialityModel>>() {
                            @Override
                            public void onSuccess(List<SpecialityModel> specialityModelList) {

                                countryPP.postValue(false);
                                specialityMLD.postValue(Resource.success(specialityModelList));
                            }

                            @Override
                            public void onError(Throwable e) {

                                countryPP.postValue(false);
                                specialityMLD.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }


    /**
     * Token results requested through this ViewModel land here, apart from the LiveData in
     * TokenViewModel; the request also raises the shared countryPP flag.
     */
    private MutableLiveData<Resource<TokenModel>> tokenMutable = new MutableLiveData<>();

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * username and password are passed to the repository as given; nothing in this class keeps
     * them.
     */
    public void tokenInit(String contentType, String username, String password, String grantType) {
        countryPP.postValue(true);

        disposable.add(
                tokenRepository.getToken(contentType, username, password, grantType)
                        .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                            @Override
                            public void onSuccess(TokenModel tokenModel) {
                                countryPP.postValue(false);
                                tokenMutable.postValue(Resource.success(tokenModel));
                            }

                            @Override
                            public void onError(Throwable e) {
                                countryPP.postValue(false);
                                tokenMutable.postValue(Resource.error(e.getMessage(), null));
                            }
                        })
        );
    }

    @Override
    protected void onCleared() {
        // Disposing before super.onCleared stops pending callbacks from posting after the
        // ViewModel is cleared; anything added to a disposed CompositeDisposable is disposed at
        // once, so no request can run after this.
        disposable.dispose();
        super.onCleared();
    }
}
