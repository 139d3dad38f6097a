package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HospitalModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SpecialityModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Lookup calls for countries, regions, hospitals and specialities. Each returns a Single that runs
 * on the IO scheduler and emits on the main thread, so subscribers may update views directly.
 */
public class SpecialityRepository {


    private static SpecialityRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").create(APIService.class);


    public static SpecialityRepository getInstance(){
        if (instance == null){
            instance = new SpecialityRepository();
        }
        return instance;
    }


    public Single<List<CountryModel>> getCountries(boolean isActive, boolean isMobile, boolean isUser){
         return apiService.getCountries(isActive, isMobile, isUser).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<List<RegionModel>> getRegions(String countryId, boolean isMobile, String token){
        return apiService.getRegions(countryId, isMobile, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * isMobile is a String here but a boolean in getCountries and getRegions. Callers must pass
     * the type each method declares.
     */
    public Single<List<HospitalModel>> getHospitals(String isMobile, boolean platForm, String token, String regionId){
        return apiService.getHospitals(isMobile, platForm, token, regionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * A network or parse failure arrives through onError, not as a false value.
     */
    public Single<Boolean> checkHospitalStatus(String isMobile, String token){
        return apiService.checkHospitalStatus(isMobile, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<List<SpecialityModel>> getSpeciality(String IsMobile, String Token, String languageId){
        return apiService.getSpeciality(IsMobile, Token, languageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }
}
