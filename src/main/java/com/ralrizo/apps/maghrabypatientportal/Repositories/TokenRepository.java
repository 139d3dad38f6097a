/*
 * Requests an access token from a base path without the "api/" segment the other repositories
 * append. It returns a Single that runs on the IO scheduler and delivers on the Android main
 * thread.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TokenRepository {

    private static TokenRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/").create(APIService.class);

    public static TokenRepository getInstance(){
        if (instance == null){
            instance= new TokenRepository();
        }
        return instance;
    }


    /**
     * The caller supplies contentType and grantType rather than having them fixed here. No
     * authorization header is sent, unlike most calls in the other repositories.
     */
    public Single<TokenModel> getToken(String contentType, String username, String password, String grantType){

        return apiService.getToken(contentType, username, password, grantType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }
}
