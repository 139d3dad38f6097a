/*
 * Fetches approval-tracking records for one visit through the Retrofit APIService and returns them
 * as a Single. The Single subscribes on the RxJava IO scheduler and delivers its result on the
 * Android main thread. Callers share one lazily created instance obtained through getInstance.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.ApprovalTrackingModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ApprovalRepository {

    private static ApprovalRepository instance;
    APIClient apiClient;

    {
        // Runs on each construction, before any method can be called, so apiClient is set for the
        // single shared instance.
        apiClient = new APIClient();
    }

    public static ApprovalRepository getInstance() {
        if (instance == null) {
            instance = new ApprovalRepository();
        }
        return instance;
    }

    public Single<List<ApprovalTrackingModel>> getApprovalTracking(String authorization, String hospitalCode, String mr, String visitNo, String vmr) {
        // The base URL is built from Consts.HOSPITAL_URL on every call, so each request uses the
        // value it holds at that moment, and a new service proxy is created each time.
        return apiClient.getRetrofitInstance(Consts.HOSPITAL_URL + "api/").
                create(APIService.class).getApprovalTracking(authorization, hospitalCode, mr, visitNo, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
