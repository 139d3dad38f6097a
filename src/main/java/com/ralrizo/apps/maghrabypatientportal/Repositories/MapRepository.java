package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MapModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Location, country and region lookups against the fixed base URL.
 */
public class MapRepository {

    private static MapRepository instance;

    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/")
            .create(APIService.class);




    public static MapRepository getInstance() {
        if (instance == null) {
            instance = new MapRepository();
        }
        return instance;
    }

    /**
     * Six String arguments forwarded in order, with selectedCountry last.
     */
    public Single<List<MapModel>> getLocations(String clinicId, String userName, String languageId,
                                                          String divisionId, String areaId, String selectedCountry) {
       return apiService.getLocations(clinicId, userName, languageId, divisionId, areaId, selectedCountry)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * userName is a boolean flag here, like newBooking and treeView.
     */
    public Single<List<CountryModel>> getCountries(boolean userName, boolean newBooking, boolean treeView) {
      return apiService.getCountries(userName, newBooking, treeView)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mixes String and boolean arguments. userName is a boolean here too.
     */
    public Single<List<RegionModel>> getRegions(String divCode, boolean userName, String orgName) {
        return apiService.getRegions(divCode, userName, orgName)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread());
    }


}
