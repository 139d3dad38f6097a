/*
 * Fetches patient-education content for a visit: handouts, images and links, each keyed by the
 * same five Strings. Every method builds a Retrofit instance and an APIService proxy from
 * Consts.HOSPITAL_URL on each call. It then returns the service's Single, subscribed on the IO
 * scheduler and observed on the Android main thread.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.HandoutsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ImagesModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.EduLinksModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EducationRepository {

    private static EducationRepository instance;
    APIClient apiClient = new APIClient();

    public static EducationRepository getInstance() {
        if (instance == null) {
            instance = new EducationRepository();
        }
        return instance;
    }


    public Single<List<HandoutsModel>> getHandouts(String authorization, String hospitalCode, String mr, String visitNo, String vmr) {
        // Building the service inside the call means the current value of Consts.HOSPITAL_URL is
        // used every time, at the cost of a new proxy per request.
        return apiClient.getRetrofitInstance(Consts.HOSPITAL_URL + "api/").
                create(APIService.class).getHandouts(authorization, hospitalCode, mr, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<ImagesModel>> getImages(String authorization, String hospitalCode, String mr, String visitNo, String vmr) {
        return apiClient.getRetrofitInstance(Consts.HOSPITAL_URL + "api/").
                create(APIService.class).getImages(authorization, hospitalCode, mr, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * EduLinksModel comes from the UI adapters package rather than Models, while it follows the
     * same pattern as the other two calls.
     */
    public Single<List<EduLinksModel>> getLinks(String authorization, String hospitalCode, String mr, String visitNo, String vmr) {
        return apiClient.getRetrofitInstance(Consts.HOSPITAL_URL + "api/").
                create(APIService.class).getLinks(authorization, hospitalCode, mr, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
