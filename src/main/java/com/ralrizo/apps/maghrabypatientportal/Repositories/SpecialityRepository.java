/*
 * Exposes the lookups a caller uses to choose a speciality: countries, regions for a country code,
 * hospitals for a country and region, a status check on a hospital service address, and
 * specialities for a branch. Each method passes its arguments straight to APIService and returns a
 * Single subscribed on the IO scheduler and observed on the Android main thread. The repository
 * keeps no codes between calls, so each caller must pass the codes it got from the earlier
 * results.
 */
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

public class SpecialityRepository {


    private static SpecialityRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * Must stay below apiClient, because instance fields initialise in the order written and this
     * line reads apiClient.
     */
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").create(APIService.class);


    /**
     * The repository is created on the first call and reused afterwards, so every method here
     * shares one APIService.
     */
    public static SpecialityRepository getInstance(){
        if (instance == null){
            instance = new SpecialityRepository();
        }
        return instance;
    }


    /**
     * This is the only method in this class that sends no authorization header. All three flags
     * are forwarded unchanged.
     */
    public Single<List<CountryModel>> getCountries(boolean arabicData, boolean active, boolean showMobile){
         return apiService.getCountries(arabicData, active, showMobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<List<RegionModel>> getRegions(String authorization, boolean arabicData, String countryCode){
        return apiService.getRegions(authorization, arabicData, countryCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Takes arabicData as a boolean, like getCountries and getRegions.
     */
    public Single<List<HospitalModel>> getHospitals(String authorization, boolean arabicData, String countryCode, String regionCode){
        return apiService.getHospitals(authorization, arabicData, countryCode, regionCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The Boolean is whatever the service returns. A failed request reaches the subscriber through
     * onError on the main thread rather than as false.
     */
    public Single<Boolean> checkHospitalStatus(String authorization, String hospServiceURL){
        return apiService.checkHospitalStatus(authorization, hospServiceURL).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * hospServiceURL is forwarded as given, the same way checkHospitalStatus takes it.
     */
    public Single<List<SpecialityModel>> getSpeciality(String authorization, String branchCode, String hospServiceURL){
        return apiService.getSpeciality(authorization, branchCode, hospServiceURL).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }
}
