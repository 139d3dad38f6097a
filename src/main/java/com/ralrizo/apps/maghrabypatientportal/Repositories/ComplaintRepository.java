/*
 * Exposes the complaint endpoints of APIService: listing complaints, loading categories and
 * sub-categories, listing involved persons, saving a complaint and reading complaint status. Each
 * method passes its arguments in order to the service and returns the service's Single. That
 * Single subscribes on the IO scheduler and is observed on the Android main thread. The service
 * proxy is built once, when the shared instance is first created, and every method uses it.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.CategoryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintStatusModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvolvedModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ComplaintRepository {

    APIClient apiClient = new APIClient();
    /**
     * Field initializers run in declaration order, so apiClient is set before this line uses it.
     * The base URL is taken from Consts.HOSPITAL_URL at construction, and the shared instance
     * keeps that value for as long as it lives.
     */
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/").create(APIService.class);
    private  static  ComplaintRepository instance;


    /**
     * Creates the instance on the first call and returns the same object afterwards, so all
     * callers share one service proxy.
     */
    public static ComplaintRepository getInstance() {
        if (instance == null) {
            instance = new ComplaintRepository();
        }
        return instance;
    }


    public Single<List<ComplaintModel>> getComplaint(String authorization, String visitType, String lang) {
        return apiService.getComplaints(authorization, visitType, lang).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * This method does not read parentId or getWhich itself; both go to the service exactly as
     * given.
     */
    public Single<List<CategoryModel>> getCategoryOrSub(String authorization, String hospitalCode, String parentId, String getWhich) {
        return apiService.getCategoryOrSub(authorization, hospitalCode, parentId, getWhich).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<CategoryModel>> getSubCategoryOrSub(String authorization, String hospitalCode, String parentId, String getWhich) {
        // Same endpoint as getCategoryOrSub.
        return apiService.getCategoryOrSub(authorization, hospitalCode, parentId, getWhich).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<InvolvedModel>> getInvolvedPerson(String authorization, String lang) {
        return apiService.getInvolvedPerson(authorization, lang).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Thirteen String arguments are passed by position. Swapping two of them still compiles, so
     * the order must stay aligned with APIService.saveComplaints.
     */
    public Single<Boolean> saveComplaints(String authorization, String mr, String visitNo,
                                          String comment, String hospitalCode, String involvedPerson,
                                          String involvedName, String lang, String userName, String compCategory,
                                          String compSubCategory, String voiceFileName, String vmr) {

        return apiService.saveComplaints(authorization, mr, visitNo, comment, hospitalCode,
                involvedPerson, involvedName, lang, userName, compCategory, compSubCategory,
                voiceFileName, vmr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Delegates to the service method getComplaintStatus, whose name differs from this one.
     */
    public Single<List<ComplaintStatusModel>> getStatus(String authorization, String hospitalCode, String mr, String visitNo, String vmr) {
        return apiService.getComplaintStatus(authorization, hospitalCode, mr, visitNo, vmr).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
