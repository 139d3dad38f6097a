/*
 * Supplies location data: places filtered by country, region and coordinates, the list of
 * countries, and the regions of a country. Each method forwards its arguments in order to
 * APIService and returns the Single, subscribed on IO and observed on the main thread. The proxy
 * is created once per instance with a literal base URL.
 */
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
     * Six String arguments forwarded in order, with lang last.
     */
    public Single<List<MapModel>> getLocations(String authorization, String countryCode, String regionCode,
                                                          String latitude, String longitude, String lang) {
       // latitude and longitude travel as Strings, so the caller has to format them; nothing here
       // parses them or checks their range.
       return apiService.getLocations(authorization, countryCode, regionCode, latitude, longitude, lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All three are boolean flags.
     */
    public Single<List<CountryModel>> getCountries(boolean arabicData, boolean active, boolean showMobile) {
      // This is the only call in the class without an authorization argument.
      return apiService.getCountries(arabicData, active, showMobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Mixes String and boolean arguments. arabicData is a boolean here too.
     */
    public Single<List<RegionModel>> getRegions(String authorization, boolean arabicData, String countryCode) {
        // countryCode is passed as given; this method does not check whether it is empty.
        return apiService.getRegions(authorization, arabicData, countryCode)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread());
    }


}
