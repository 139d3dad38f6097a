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

/**
 * One APIService, built when the singleton is created, serves every complaint call.
 * Consts.HOSPITAL_URL is read only at that point.
 */
public class ComplaintRepository {

    /**
     * Must stay above apiService. Field initializers run in source order, and apiService reads
     * apiClient.
     */
    APIClient apiClient = new APIClient();
    /**
     * HOSPITAL_URL needs a trailing "/" so that appending "api/" forms a path. Retrofit rejects a
     * base URL that does not end in "/".
     */
    APIService apiService = apiClient.getRetrofitInstance(Consts.HOSPITAL_URL+"api/").create(APIService.class);
    private  static  ComplaintRepository instance;


    /**
     * Lazily creates the instance on the first call; later calls return that same object.
     */
    public static ComplaintRepository getInstance() {
        if (instance == null) {
            instance = new ComplaintRepository();
        }
        return instance;
    }


    public Single<List<ComplaintModel>> getComplaint(String userId, String startDate, String endDate) {
        // The request runs on the io scheduler, and the result is delivered on the Android main
        // thread.
        return apiService.getComplaints(userId, startDate, endDate).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<CategoryModel>> getCategoryOrSub(String opHospital, String locationCode, String complaintType, String patientType) {
        return apiService.getCategoryOrSub(opHospital, locationCode, complaintType, patientType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<CategoryModel>> getSubCategoryOrSub(String opHospital, String locationCode, String parentCatId, String patientType) {
        // Same endpoint as getCategoryOrSub. parentCatId fills the position that takes
        // complaintType there.
        return apiService.getCategoryOrSub(opHospital, locationCode, parentCatId, patientType).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<InvolvedModel>> getInvolvedPerson(String patientType, String defVal) {
        return apiService.getInvolvedPerson(patientType, defVal).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<Boolean> saveComplaints(String userId, String compType, String hospitalName,
                                          String categSub, String subCategSub, String fkComplaintCatId,
                                          String fkComplaintSubCatId, String clientType, String mrFileNumber, String txtLName,
                                          String txtFName, String attachedFile, String complaintText) {

        // All arguments are Strings, so the compiler cannot catch a swapped pair. Keep this order
        // matched to APIService.saveComplaints.
        return apiService.saveComplaints(userId, compType, hospitalName, categSub, subCategSub,
                fkComplaintCatId, fkComplaintSubCatId, clientType, mrFileNumber, txtLName, txtFName,
                attachedFile, complaintText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<ComplaintStatusModel>> getStatus(String startDate, String compType, String flag, String opHospital, String mrFile) {
        return apiService.getComplaintStatus(startDate, compType, flag, opHospital, mrFile).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
