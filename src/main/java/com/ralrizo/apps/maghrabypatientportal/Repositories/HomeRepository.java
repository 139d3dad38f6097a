/*
 * Fetches the home feed for a country code and the need-help information. Both come back as
 * Singles that run on the IO scheduler and deliver on the Android main thread. The service proxy
 * is created once per instance against a literal base URL.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.FeedsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.NeedHelpModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeRepository {

    private static HomeRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/")
            .create(APIService.class);

    public static HomeRepository getInstance() {
        if (instance == null) {
            instance = new HomeRepository();
        }
        return instance;
    }

    /**
     * authorization and countryCode are forwarded in that order. The list is emitted on the main thread.
     */
    public Single<List<FeedsModel>> getFeeds(String authorization, String countryCode) {
        return apiService.getFeeds(authorization, countryCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes only the authorization value and emits one NeedHelpModel rather than a list.
     */
    public Single<NeedHelpModel> getNeedHelpInfo(String authorization) {
        return apiService.getNeedHelpInfo(authorization)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
