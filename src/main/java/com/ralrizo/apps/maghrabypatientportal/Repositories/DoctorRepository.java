package com.ralrizo.apps.maghrabypatientportal.Repositories;

import com.ralrizo.apps.maghrabypatientportal.Models.AppointmentModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DocProfileModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DoctorModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MainProcedure;
import com.ralrizo.apps.maghrabypatientportal.Models.MyAppointmentsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReasonsModel;
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Doctor, booking and cancellation calls against the fixed base URL. All methods share one
 * APIService.
 */
public class DoctorRepository {

    private static DoctorRepository instance;
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/")
            .create(APIService.class);


    public static DoctorRepository getInstance() {
        if (instance == null) {
            instance = new DoctorRepository();
        }
        return instance;
    }


    /**
     * Results arrive on the Android main thread, so subscribers may update views directly. The
     * request itself runs on the io scheduler.
     */
    public Single<List<DoctorModel>> getDoctorsBySpeciality(String deptName, String empId, String callingFunction, String divCode) {
        return apiService.getDoctorsBySpeciality(deptName, empId, callingFunction,divCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits one MainProcedure, not a list. An HTTP error status ends the Single with an error.
     */
    public Single<MainProcedure> getResourceProcedure(String divCode,String facCode, String empID,String fromDate,String toDate,String chartID, String dbID) {
        return apiService.getResourceProcedure(divCode,facCode,empID,fromDate,toDate,chartID,dbID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits a plain String rather than a model.
     */
    public Single<String> getUserMR(String deptName, String fName, String lName) {
        return apiService.getUserMR(deptName, fName, lName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Twenty-one positional Strings are passed straight through. The compiler cannot detect a
     * swapped pair, so keep the order identical to APIService.bookAppointment.
     */
    public Single<AppointmentModel> bookAppointment(String userId, String patient_division, String patient_division_f, String mr_no
            , String app_date, String app_time_f, String doc_name_f, String doc_name, String doc_id, String spcl_code, String step
            , String visit_no, String addby, String sub_spl, String patient_id, String categ_code, String categ_name
            , String sub_categ_code, String sub_categ_name, String ser_chrg, String ser_chrg_c)  {

        return apiService.bookAppointment(userId, patient_division, patient_division_f, mr_no, app_date, app_time_f,
                doc_name_f, doc_name, doc_id, spcl_code, step, visit_no, addby, sub_spl, patient_id, categ_code,
                categ_name, sub_categ_code, sub_categ_name, ser_chrg, ser_chrg_c)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * editNo and showEditNo go through as booleans; the other filters are Strings.
     */
    public Single<List<MyAppointmentsModel>> myAppointments(String userId, boolean editNo, boolean showEditNo,
                                                     String forMobile, String appType) {

        return apiService.myAppointments(userId, editNo, showEditNo, forMobile, appType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    public Single<List<ReasonsModel>> getCancelReasons(String empId, String dbId, String type) {
        return apiService.getCancelReasons(empId, dbId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Resolves to the Boolean that the endpoint returns. The value is not checked here.
     */
    public Single<Boolean> cancelAnAppointment(String userId, String visitNo, String remarks,
                                               String reasonId, String canelCharges, String chartId,
                                               String comments) {
        return apiService.cancelAppointment(userId, visitNo, remarks, reasonId, canelCharges, chartId, comments)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * uri is forwarded as a plain String argument, unchanged.
     */
    public Single<List<DocProfileModel>> getDocProfile(String docId, String userId, String dbId, String uri) {
        return apiService.getDocProfile(docId, userId, dbId, uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



}
