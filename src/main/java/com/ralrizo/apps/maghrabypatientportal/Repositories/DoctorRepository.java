/*
 * Wraps the doctor and appointment endpoints: doctors by speciality, a resource's procedure, the
 * user's MR, booking, listing and cancelling appointments, cancel reasons and a doctor's profile.
 * Every method passes its arguments straight to APIService and returns the resulting Single. That
 * Single subscribes on the IO scheduler and delivers on the Android main thread. Apart from the
 * client and the service proxy, the class holds no state. The proxy is built once at construction
 * against a literal base URL, and getInstance hands out the one shared object.
 */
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

public class DoctorRepository {

    private static DoctorRepository instance;
    APIClient apiClient = new APIClient();
    /**
     * Built during field initialization, after apiClient, so the proxy exists before any method
     * can run.
     */
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/")
            .create(APIService.class);


    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static DoctorRepository getInstance() {
        if (instance == null) {
            instance = new DoctorRepository();
        }
        return instance;
    }


    /**
     * All four Strings go to the service unchanged, and the list it emits is passed on as is.
     */
    public Single<List<DoctorModel>> getDoctorsBySpeciality(String authorization, String branchCode, String specialityCode, String hospitalSrvs) {
        return apiService.getDoctorsBySpeciality(authorization, branchCode, specialityCode,hospitalSrvs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Emits a single MainProcedure rather than a list. patientMR and appointmentDate are passed as
     * Strings with no formatting here.
     */
    public Single<MainProcedure> getResourceProcedure(String authorization,String branchCode, String resourceCode,String patientMR,String appointmentDate,String hospitalSrvs, String lang) {
        return apiService.getResourceProcedure(authorization,branchCode,resourceCode,patientMR,appointmentDate,hospitalSrvs,lang)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Returns the String from the service as is; no trimming or empty check is done here.
     */
    public Single<String> getUserMR(String authorization, String userID, String branchCode) {
        return apiService.getUserMR(authorization, userID, branchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Twenty-one String arguments go through by position. Counts, days, price and the follow-up
     * flag are held as text (numberOfSlots, numberOfFollowUps, followUpDays, procedurePrice,
     * isFollowUp). Nothing is parsed or validated here, so a misplaced argument only shows up as a
     * wrong request.
     */
    public Single<AppointmentModel> bookAppointment(String authorization, String mr, String branchCode, String specialityCode
            , String doctorCode, String appointmentDate, String resourceCode, String appointmentSlot, String procedureCode, String chargeItemCode, String numberOfSlots
            , String numberOfFollowUps, String followUpDays, String userID, String procedurePrice, String procedureCurrency, String isFollowUp
            , String followUpActNormal, String hospitalSrvs, String lang, String resourceType)  {

        return apiService.bookAppointment(authorization, mr, branchCode, specialityCode, doctorCode, appointmentDate,
                resourceCode, appointmentSlot, procedureCode, chargeItemCode, numberOfSlots, numberOfFollowUps, followUpDays, userID, procedurePrice, procedureCurrency,
                isFollowUp, followUpActNormal, hospitalSrvs, lang, resourceType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * arabicData and upComing go through as booleans; the other arguments are Strings.
     */
    public Single<List<MyAppointmentsModel>> myAppointments(String authorization, boolean arabicData, boolean upComing,
                                                     String userID, String branchCode) {

        return apiService.myAppointments(authorization, arabicData, upComing, userID, branchCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    public Single<List<ReasonsModel>> getCancelReasons(String authorization, String branchCode, String hospitalSrvs) {
        return apiService.getCancelReasons(authorization, branchCode, hospitalSrvs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Delegates to the service method cancelAppointment. The Boolean it emits is passed on
     * unchanged.
     */
    public Single<Boolean> cancelAnAppointment(String authorization, String branchCode, String bookingNumber,
                                               String bookingAccount, String cancelCode, String userID,
                                               String hospitalSrvs) {
        return apiService.cancelAppointment(authorization, branchCode, bookingNumber, bookingAccount, cancelCode, userID, hospitalSrvs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * hospitalSrvs is forwarded as a plain String argument, unchanged.
     */
    public Single<List<DocProfileModel>> getDocProfile(String authorization, String branchCode, String doctorCode, String hospitalSrvs) {
        return apiService.getDocProfile(authorization, branchCode, doctorCode, hospitalSrvs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



}
