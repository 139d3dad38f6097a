/*
 * Wraps the patient-request endpoints of APIService in one shared instance. Callers get back
 * Singles that run the call on RxJava's IO scheduler and deliver the result or error on the
 * Android main thread. Nothing is sent until a caller subscribes.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.RequestsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.StatusRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RequestsRepository {

    private static RequestsRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * This initialiser uses apiClient, and Java sets instance fields in the order they are
     * written. If this line moved above apiClient, it would dereference null when the repository
     * is constructed.
     */
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").create(APIService.class);

    /**
     * The instance is created lazily on the first call, and every later call returns that same
     * object with its APIService.
     */
    public static RequestsRepository getInstance(){
        if (instance == null){
            instance = new RequestsRepository();
        }
        return instance;
    }


    public Single<List<RequestsModel>> getAllRequests(String authorization){

        return apiService.getAllRequests(authorization).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single<SaveRequestModel> saveRequest(String authorization, String vmr, String serviceCode, String lang, String comment){
        return apiService.saveRequest(authorization, vmr, serviceCode, lang, comment).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * This call sends the vmr along with the authorization header, while getAllRequests sends only
     * the header.
     */
    public Single<List<StatusRequestModel>> getRequestsStatus(String authorization, String vmr){
        return apiService.getRequestsStatus(authorization, vmr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
