/*
 * Declares the patient portal's HTTP endpoints as a Retrofit interface. Each abstract method maps
 * to one relative path, and Retrofit generates the implementation that builds the request from the
 * annotated parameters. Every method returns an RxJava Single, which is cold: no request is sent
 * until a caller subscribes, and each subscription sends a fresh request that emits either the
 * decoded body or an error. Most calls carry a caller-supplied Authorization header, while the
 * sign-up, lookup, login and password-recovery calls send none. The interface holds no state, so
 * call order is left to the callers, and paths resolve against the Retrofit instance's base URL.
 */
package com.ralrizo.apps.maghrabypatientportal.Network;

import com.ralrizo.apps.maghrabypatientportal.Models.AppointmentModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ApprovalTrackingModel;
import com.ralrizo.apps.maghrabypatientportal.Models.AvailableLettersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CategoryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ChangePasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintStatusModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CountryCodeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DateModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DocProfileModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DoctorModel;
import com.ralrizo.apps.maghrabypatientportal.Models.EditMissingDataModel;
import com.ralrizo.apps.maghrabypatientportal.Models.FeedsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ForgetPasswordResponseModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HandoutsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HospitalModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDTypeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ImagesModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvestigationModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvolvedModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LetterModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LoginResponse;
import com.ralrizo.apps.maghrabypatientportal.Models.MainProcedure;
import com.ralrizo.apps.maghrabypatientportal.Models.MapModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MyAppointmentsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.NationalityModel;
import com.ralrizo.apps.maghrabypatientportal.Models.NeedHelpModel;
import com.ralrizo.apps.maghrabypatientportal.Models.PrescriptionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReChangePassModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReasonsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReminderModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RequestsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ResetPasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveImageModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveLetterModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveSurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SendAnswerClass;
import com.ralrizo.apps.maghrabypatientportal.Models.SignUpModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SlotsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SmsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SpecialityModel;
import com.ralrizo.apps.maghrabypatientportal.Models.StatusRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.EduLinksModel;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    /**
     * The only filter is CountryCode; the JSON array is decoded into a list of FeedsModel by the
     * converter registered on the Retrofit instance.
     */
    @GET("Home/GetHospitalFeedsInfo")
    Single<List<FeedsModel>> getFeeds(@Header("Authorization") String authorization, @Query("CountryCode") String countryCode);

    /**
     * Takes no query at all, so the result can vary only with the Authorization value the caller
     * passes.
     */
    @GET("Home/GetHospitalNeedHelpInfo")
    Single<NeedHelpModel> getNeedHelpInfo(@Header("Authorization") String authorization);

    /**
     * Latitude and longitude travel as strings, so the caller controls their number format; a
     * value such as 24.71 is sent as typed, with only URL encoding applied and no range check
     * here.
     */
    @GET("Map/GetNearestHospitalsData")
    Single<List<MapModel>> getLocations(@Header("Authorization") String authorization, @Query("CountryCode") String countryCode,
                                        @Query("RegionCode") String regionCode, @Query("latitude") String latitude, @Query("longitude")
                                                String longitude, @Query("Lang") String lang);

    /**
     * Only the language varies the response here; the authorization value is passed through
     * unchanged.
     */
    @GET("Complaint/GetInvolvedPerson")
    Single<List<InvolvedModel>> getInvolvedPerson(@Header("Authorization") String authorization, @Query("Lang") String lang);

    /**
     * VisitType and Lang are the only filters for the top-level complaint list.
     */
    @GET("Complaint/GetMainCategory")
    Single<List<ComplaintModel>> getComplaints(@Header("Authorization") String authorization, @Query("VisitType") String visitType,
                                               @Query("Lang") String lang);

    /**
     * One path serves both levels of the category list, selected by the GetWhich value, with
     * ParentId and HospitalCode passed through as given; nothing here checks that they are
     * consistent.
     */
    @GET("Complaint/GetCategoriesOrSub")
    Single<List<CategoryModel>> getCategoryOrSub(@Header("Authorization") String authorization,
                                                 @Query("HospitalCode") String hospitalCode,
                                                 @Query("ParentId") String parentId,
                                                 @Query("GetWhich") String getWhich);

    /**
     * Although it stores data, this is a GET, so every argument, including the free-text Comment,
     * is percent-encoded into the URL; a space in a comment becomes %20. The Java parameter
     * voiceFileName goes out under the key VoiceFile. A non-2xx status surfaces as an error rather
     * than as false.
     */
    @GET("Complaint/SaveComplaint")
    Single<Boolean> saveComplaints(@Header("Authorization") String authorization,
                                   @Query("MR") String mr,
                                   @Query("VisitNo") String visitNo,
                                   @Query("Comment") String comment,
                                   @Query("HospitalCode") String hospitalCode,
                                   @Query("InvolvedPerson") String involvedPerson,
                                   @Query("InvolvedName") String involvedName,
                                   @Query("Lang") String lang,
                                   @Query("UserName") String userName,
                                   @Query("CompCategory") String compCategory,
                                   @Query("CompSubCategory") String compSubCategory,
                                   @Query("VoiceFile") String voiceFileName,
                                   @Query("VMR") String vmr);

    /**
     * Takes the same four visit identifiers (HospitalCode, MR, VisitNo, VMR) as the education and
     * letter lookups below, so callers can reuse one set of values.
     */
    @GET("Complaint/GetComplaintStatus")
    Single<List<ComplaintStatusModel>> getComplaintStatus(@Header("Authorization") String authorization,
                                                          @Query("HospitalCode") String hospitalCode,
                                                          @Query("MR") String mr, @Query("VisitNo") String visitNo,
                                                          @Query("VMR") String vmr);

    /**
     * The element type is imported from the UI adapters package, so the JSON fields must match
     * that class for decoding to work.
     */
    @GET("Education/GetEducationExtLinks")
    Single<List<EduLinksModel>> getLinks(@Header("Authorization") String authorization,
                                         @Query("HospitalCode") String hospitalCode,
                                         @Query("MR") String mr,
                                         @Query("VisitNo") String visitNo,
                                         @Query("VMR") String vmr);

    /**
     * Handout documents for one visit, keyed like the other education lookups.
     */
    @GET("Education/GetHandOutDocs")
    Single<List<HandoutsModel>> getHandouts(@Header("Authorization") String authorization,
                                            @Query("HospitalCode") String hospitalCode,
                                            @Query("MR") String mr, @Query("VisitNo") String visitNo,
                                            @Query("VMR") String vmr);

    /**
     * Graphic images for one visit, keyed like the other education lookups.
     */
    @GET("Education/GetEducationGraphicImages")
    Single<List<ImagesModel>> getImages(@Header("Authorization") String authorization,
                                        @Query("HospitalCode") String hospitalCode,
                                        @Query("MR") String mr, @Query("VisitNo") String visitNo,
                                        @Query("VMR") String vmr);

    /**
     * Lists letter types by hospital alone, without any patient or visit identifier.
     */
    @GET("Letters/GetAvailableLetters")
    Single<List<AvailableLettersModel>> getAvailableLetter(@Header("Authorization") String authorization,
                                                           @Query("HospitalCode") String hospitalCode);

    /**
     * Note the lowercase key visitNo, while the lookup calls use VisitNo; keys are case-sensitive
     * as sent, so changing either spelling changes what the server receives. Comment text is
     * URL-encoded into the query like every other argument.
     */
    @GET("Letters/SaveNewLetter")
    Single<SaveLetterModel> saveLetter(@Header("Authorization") String authorization,
                                       @Query("MR") String mr,
                                       @Query("HospitalCode") String hospitalCode,
                                       @Query("visitNo") String visitNo,
                                       @Query("LetterCode") String letterCode,
                                       @Query("DoctorCode") String doctorCode,
                                       @Query("UserName") String userName,
                                       @Query("VisitType") String visitType,
                                       @Query("Lang") String lang,
                                       @Query("Comment") String comment,
                                       @Query("VMR") String VMR);

    /**
     * Letter status uses the same four visit identifiers as the other per-visit lookups.
     */
    @GET("Letters/GetLetterStatus")
    Single<List<LetterModel>> getLetters(@Header("Authorization") String authorization,
                                         @Query("HospitalCode") String hospitalCode,
                                         @Query("MR") String mr,
                                         @Query("VisitNo") String visitNo,
                                         @Query("VMR") String vmr);

    /**
     * ShowAllResults is a primitive boolean, so it is always sent, as the text true or false, and
     * can never be omitted the way a null String can.
     */
    @GET("Investigations/GetPatientPortalInvestigationslLab")
    Single<List<InvestigationModel>> getLabInvestigations(@Header("Authorization") String authorization,
                                                          @Query("HospitalCode") String hospitalCode,
                                                          @Query("MR") String mr,
                                                          @Query("VisitNo") String visitNo,
                                                          @Query("ShowAllResults") boolean ShowAllResults,
                                                          @Query("VMR")String vmr);

    @FormUrlEncoded
    @POST("Investigations/GetPatientPortalInvestigationsOtherData")
    Single<List<InvestigationModel>> getOthersInvestigations(@Header("Authorization") String authorization,
                                                             @Query("HospitalCode") String hospitalCode,
                                                             @Query("MR") String mr,
                                                             @Query("VisitNo") String visitNo,
                                                             @Field("PassPP") String passPP,
                                                             @Query("VMR")String vmr);

    /**
     * Returns a single object rather than a list, keyed only by VMR. The path prefix home is
     * lowercase here and is sent as written.
     */
    @GET("home/GetLastPatientVisit")
    Single<LastVisitsModel> getLastVisit(@Header("Authorization") String authorization, @Query("VMR") String vmr);

    /**
     * Shares LastVisitsModel with the call above but returns a list; a null FilterValue drops that
     * key from the URL.
     */
    @GET("home/GetAllPatientVisits")
    Single<List<LastVisitsModel>> getLastVisits(@Header("Authorization") String authorization,
                                                @Query("VMR") String vmr,
                                                @Query("FilterValue") String filterValue);

    /**
     * Declared as Response<Void>, so the Single succeeds for any HTTP status, including 4xx and
     * 5xx, and the body is discarded. Callers must check isSuccessful() or code() themselves,
     * because no HttpException is raised.
     */
    @GET("home/SetLoginUserDatainAllHospitalVisits")
    Single<Response<Void>> loginDate(@Header("Authorization") String authorization, @Query("VMR") String vmr);

    /**
     * Takes no query parameters, so the list depends only on the authorization value.
     */
    @GET("ServicesRequest/GetAvailableServicesRequest")
    Single<List<RequestsModel>> getAllRequests(@Header("Authorization") String authorization);

    /**
     * Request status is scoped by VMR alone, with no hospital or visit code.
     */
    @GET("ServicesRequest/GetServicesRequestStatus")
    Single<List<StatusRequestModel>> getRequestsStatus(@Header("Authorization") String authorization, @Query("VMR") String vmr);

    /**
     * Comment is a query parameter, so free text is URL-encoded into the request line.
     */
    @GET("ServicesRequest/SaveNewServiceRequest")
    Single<SaveRequestModel> saveRequest(@Header("Authorization") String authorization,
                                         @Query("VMR") String vmr,
                                         @Query("ServiceCode") String serviceCode,
                                         @Query("Lang") String lang,
                                         @Query("Comment") String comment);

    /**
     * Reminders are keyed only by VMR.
     */
    @GET("Reminder/GetPatientReminder")
    Single<List<ReminderModel>> getReminders(@Header("Authorization") String authorization, @Query("VMR") String vmr);

    /**
     * The converter must turn a bare numeric body into an Integer; a body that does not parse
     * surfaces as an error from the Single.
     */
    @GET("home/GetActiveReminderCount")
    Single<Integer> getReminderCount(@Header("Authorization") String authorization, @Query("VMR") String vmr);

    /**
     * SeqNum and WhichUpdate are forwarded untouched; the Boolean result reflects the decoded
     * body, and failures arrive as errors, not false.
     */
    @GET("Reminder/UpdatePatientReminder")
    Single<Boolean> updatePatientReminder(@Header("Authorization") String authorization,
                                          @Query("VMR") String vmr,
                                          @Query("SeqNum") String seqNum,
                                          @Query("WhichUpdate") String whichUpdate);

    @FormUrlEncoded
    @POST("UserProfile/RegisterUser")
    Single<SignUpModel> registerUser(
            @Query("firstName") String firstName,
            @Query("middleName") String middleName,
            @Query("lastName") String lastName,
            @Query("familyName") String familyName,
            @Query("username") String username,
            @Query("email") String email,
            @Query("phoneNumber") String phone,
            @Query("idType") String idType,
            @Query("idNumber") String idNumber,
            @Query("countryCode") String countryCode,
            @Field("password") String password,
            @Field("confirmPassword") String confirmPassword,
            @Query("lang") String lang,
            @Query("resourceType") String resourceType);

    /**
     * Sent without authorization. The capitalised method name is part of the public signature, so
     * callers refer to it exactly as declared. How the String is read from the body depends on the
     * registered converter.
     */
    @GET("UserProfile/ValidateUserNameAndIdNumber")
    Single<String> ValidateUserNameAndIdNumber(@Query("Username") String username,
                                               @Query("TypeId") String TypeId,
                                               @Query("NumberId") String NumberId,
                                               @Query("Email") String email);


    /**
     * All three flags are primitives and always sent; the Java parameter show goes out under the
     * key ShowMobile.
     */
    @GET("SearchCriteria/GetCountries")
    Single<List<CountryModel>> getCountries(@Query("ArabicData") boolean ArabicData,
                                            @Query("active") boolean active,
                                            @Query("ShowMobile") boolean show);


    /**
     * A lookup under the UserProfile path that takes only the ArabicData flag and needs no
     * authorization.
     */
    @GET("UserProfile/EditNationality")
    Single<List<NationalityModel>> getNationalities(@Query("ArabicData") boolean ArabicData);


    /**
     * Same single flag as the nationality lookup, with no authorization header.
     */
    @GET("UserProfile/CountryCode")
    Single<List<CountryCodeModel>> getCountryCodes(@Query("ArabicData") boolean ArabicData);

    /**
     * Filters ID types by CountryMapCode; a null code omits the key from the URL.
     */
    @GET("Login/IDTypeRestrictions")
    Single<List<IDTypeModel>> getIDTypes(@Query("ArabicData") boolean ArabicData,
                                         @Query("CountryMapCode") String CountryMapCode);

    /**
     * Returns the value as a String decoded by the converter. UserID and BranchCode are passed
     * through as given.
     */
    @GET("Login/GetUserMR")
    Single<String> getUserMR(@Header("Authorization") String authorization,
                             @Query("UserID") String UserID,
                             @Query("BranchCode") String BranchCode);

    /**
     * Both CountryCode and RegionCode narrow the list; passing null for either leaves that key out
     * of the URL.
     */
    @GET("SearchCriteria/GetHospitals")
    Single<List<HospitalModel>> getHospitals(@Header("Authorization") String authorization,
                                             @Query("ArabicData") boolean ArabicData,
                                             @Query("CountryCode") String CountryCode,
                                             @Query("RegionCode") String RegionCode);

    /**
     * Regions are filtered by country only.
     */
    @GET("SearchCriteria/GetRegions")
    Single<List<RegionModel>> getRegions(@Header("Authorization") String authorization,
                                         @Query("ArabicData") boolean ArabicData,
                                         @Query("CountryCode") String CountryCode);


    /**
     * DateFrom and DateTo are plain strings, so the caller decides the date format and this
     * interface does not validate the range. The key here is branchCode with a lowercase b, unlike
     * BranchCode elsewhere.
     */
    @GET("BookAppiontmentCriteria/GetNextAvailbleDaysPerDoctor")
    Single<List<DateModel>> getAvailableDays(@Header("Authorization") String authorization,
                                             @Query("branchCode") String branchCode,
                                             @Query("SpecialityCode") String SpecialityCode,
                                             @Query("DoctorCode") String DoctorCode,
                                             @Query("DateFrom") String DateFrom,
                                             @Query("DateTo") String DateTo,
                                             @Query("HospitalSrvs") String HospitalSrvs,
                                             @Query("Lang") String Lang);


    /**
     * The hospital service value is sent under HospServiceURL here, while the booking calls use
     * HospitalSrvs. Copying a call's arguments to another method must keep each method's own key.
     */
    @GET("SearchCriteria/getSpeciality")
    Single<List<SpecialityModel>> getSpeciality(@Header("Authorization") String authorization,
                                                @Query("branchCode") String branchCode,
                                                @Query("HospServiceURL") String HospServiceURL);

    /**
     * The Java parameter hospitalSrvs is sent under the key HospServiceURL, not HospitalSrvs.
     */
    @GET("SearchCriteria/getDoctorBySpeciality")
    Single<List<DoctorModel>> getDoctorsBySpeciality(@Header("Authorization") String authorization,
                                                     @Query("branchCode") String branchCode,
                                                     @Query("specialityCode") String specialityCode,
                                                     @Query("HospServiceURL") String hospitalSrvs);

    /**
     * Returns a list even though it asks for one doctor's profile, so callers must handle an empty
     * or multi-element result.
     */
    @GET("BookAppiontmentCriteria/getDoctorProfile")
    Single<List<DocProfileModel>> getDocProfile(@Header("Authorization") String authorization,
                                                @Query("branchCode") String branchCode,
                                                @Query("DoctorCode") String DoctorCode,
                                                @Query("HospitalSrvs") String HospitalSrvs);

    /**
     * The appDate string format is chosen by the caller and passed through as given.
     */
    @GET("BookAppiontmentCriteria/getDoctorAllFreeSlots")
    Single<List<SlotsModel>> getFreeSlots(@Header("Authorization") String authorization,
                                          @Query("branchCode") String branchCode,
                                          @Query("doctorCode") String doctorCode,
                                          @Query("appDate") String appDate,
                                          @Query("HospitalSrvs") String HospitalSrvs);

    /**
     * The Java parameter branch is sent as branchCode.
     */
    @GET("OldBooking/getCancelReason")
    Single<List<ReasonsModel>> getCancelReasons(@Header("Authorization") String authorization,
                                                @Query("branchCode") String branch,
                                                @Query("HospitalSrvs") String HospitalSrvs);

    /**
     * Returns a single MainProcedure object for one resource, patient and date; Lang sets the
     * response language.
     */
    @GET("BookAppiontmentCriteria/getResourceProcedures")
    Single<MainProcedure> getResourceProcedure(@Header("Authorization") String authorization,
                                               @Query("BranchCode") String BranchCode,
                                               @Query("ResourceCode") String ResourceCode,
                                               @Query("PatientMR") String PatientMR,
                                               @Query("AppointmentDate") String AppointmentDate,
                                               @Query("HospitalSrvs") String HospitalSrvs,
                                               @Query("Lang") String Lang);

    /**
     * Twenty query arguments, all Strings, even numeric ones: a price of 150.5 is sent as "150.5",
     * and numberOfSlots as "2". Several keys differ from the Java names (specCode→specialityCode,
     * date→appointmentDate, slot→appointmentSlot, Acts→FollowUpActNormal,
     * HospServiceURL→HospitalSrvs, type→resourceType). Because every argument is a String,
     * swapping two adjacent arguments still compiles but sends each value under the wrong key.
     */
    @GET("BookAppiontmentCriteria/BookAppointment")
    Single<AppointmentModel> bookAppointment(@Header("Authorization") String authorization,
                                             @Query("MR") String mr,
                                             @Query("branchCode") String branchCode,
                                             @Query("specialityCode") String specCode,
                                             @Query("doctorCode") String doctorCode,
                                             @Query("appointmentDate") String date,
                                             @Query("resourceCode") String resCode,
                                             @Query("appointmentSlot") String slot,
                                             @Query("procedureCode") String procedureCode,
                                             @Query("ChargeItemCode") String ChargeItemCode,
                                             @Query("numberOfSlots") String numberOfSlots,
                                             @Query("numberOfFollowUps") String numberOfFollowUps,
                                             @Query("followUpDays") String followUpDays,
                                             @Query("UserID") String userID,
                                             @Query("procedurePrice") String procedurePrice,
                                             @Query("procedureCurrency") String procedureCurrency,
                                             @Query("IsFollowUp") String IsFollowUp,
                                             @Query("FollowUpActNormal") String Acts,
                                             @Query("HospitalSrvs") String HospServiceURL,
                                             @Query("Lang") String Lang,
                                             @Query("resourceType") String type);


    /**
     * Both booleans are primitives and always sent; UpComing chooses which appointment set the
     * server returns.
     */
    @GET("OldBooking/Appointments")
    Single<List<MyAppointmentsModel>> myAppointments(@Header("Authorization") String authorization,
                                                     @Query("arabicData") boolean arabicData,
                                                     @Query("UpComing") boolean UpComing,
                                                     @Query("UserID") String userID,
                                                     @Query("branchCode") String branch);

    /**
     * A non-2xx status becomes an error rather than false, so callers handling only the Boolean
     * will not see an unreachable hospital as false.
     */
    @GET("SearchCriteria/CheckHospitalURLStatus")
    Single<Boolean> checkHospitalStatus(@Header("Authorization") String authorization,
                                        @Query("HospServiceURL") String HospServiceURL);

    /**
     * The Boolean comes from the decoded body. Booking number, account and cancel code are
     * forwarded exactly as supplied.
     */
    @GET("OldBooking/CancelAppointment")
    Single<Boolean> cancelAppointment(@Header("Authorization") String authorization,
                                      @Query("branchCode") String branchCode,
                                      @Query("BookingNumber") String bookingNumber,
                                      @Query("BookingAccount") String bookingAccount,
                                      @Query("CancelCode") String CancelCode,
                                      @Query("UserID") String userID,
                                      @Query("HospitalSrvs") String HospitalSrvs);

    /**
     * The token call sends no Authorization header; username, password and grant_type go in the
     * form body. A Content-Type header parameter is taken by Retrofit as the request body's
     * content type, so the value the caller passes overrides the form default.
     */
    @FormUrlEncoded
    @POST("Gettoken")
    Single<TokenModel> getToken(@Header("Content-Type") String contentType,
                                @Field("username") String username,
                                @Field("password") String password,
                                @Field("grant_type") String grant_type);


    /**
     * The hospital key here is HospCode, not HospitalCode as in the complaint and education calls.
     */
    @GET("casesummery/GetMRMDischargeSUmmeryLink")
    Single<CaseSummaryModel> getCaseSummary(@Header("Authorization") String authorization,
                                            @Query("MR") String MR,
                                            @Query("HospCode") String HospCode,
                                            @Query("VisitNo") String VisitNo,
                                            @Query("VMR") String VMR);

    /**
     * All four password values go in the form body, while Vmr and Lang stay in the URL. The key is
     * spelled Vmr with mixed case, unlike VMR in the lookup calls.
     */
    @FormUrlEncoded
    @POST("UserProfile/ChangePassword")
    Single<ChangePasswordModel> changePassword(@Header("Authorization") String authorization,
                                               @Field("newPassword") String newPassword,
                                               @Field("ConfirmNewPassword") String ConfirmNewPassword,
                                               @Query("Vmr") String vmr,
                                               @Field("SavedUserOLdPassword") String SavedUserOLdPassword,
                                               @Field("OldPassword") String oldPassword,
                                               @Query("Lang") String Lang);

    /**
     * Sent without authorization and keyed only by Vmr; it decodes into the same
     * ChangePasswordModel type as the password change.
     */
    @GET("UserProfile/generateActiveCode")
    Single<ChangePasswordModel> generateActivationCode(@Query("Vmr") String vmr);

    /**
     * Uses HospCode like the case summary call.
     */
    @GET("Prescription/GetPatientPrescription")
    Single<List<PrescriptionModel>> getPrescriptions(@Header("Authorization") String authorization,
                                                     @Query("MR") String MR,
                                                     @Query("HospCode") String HospCode,
                                                     @Query("VisitNo") String VisitNo,
                                                     @Query("VMR") String VMR);


    /**
     * Password goes in the form body and User in the query. Value is an int, always sent, for
     * example 1 becomes "1". The response is a list of LoginResponse.
     */
    @FormUrlEncoded
    @POST("Login/ValidateUser")
    Single<List<LoginResponse>> loginUser(@Query("User") String user,
                                          @Field("Password") String password,
                                          @Query("Value") int value,
                                          @Query("Version") String version);

    /**
     * EncryptData is forwarded as an opaque string with only URL encoding applied. This call takes
     * the same Value and Version pair as the password login.
     */
    @GET("Login/LoginWithSMS")
    Single<List<LoginResponse>> loginWithSms(@Query("EncryptData") String encryptedData,
                                             @Query("SMSCode") String smsCode,
                                             @Query("Value") int value,
                                             @Query("Version") String version);

    /**
     * Takes only the same EncryptData string used by the SMS login.
     */
    @GET("Login/ReSendSMSCodeToCanLogin")
    Single<SmsModel> resendSmsCode(@Query("EncryptData") String encryptedData);

    /**
     * Sent without authorization; User and Lang are the only inputs.
     */
    @GET("Login/GetUserSMSCode")
    Single<SmsModel> getSmsCode(@Query("User") String userData,
                                @Query("Lang") String Lang);

    /**
     * CurrentUrl is a caller-supplied string passed through with URL encoding only.
     */
    @GET("Login/SendEmail")
    Single<ForgetPasswordResponseModel> sendForgetPasswordMail(@Query("userNameIDNumber") String userData,
                                                               @Query("CurrentUrl") String currentUrl,
                                                               @Query("Lang") String Lang);

    /**
     * The language key is the lowercase lang here; Value and Version mirror the login calls.
     */
    @GET("Login/CheckRestPasswordActivationCode")
    Single<ResetPasswordModel> checkResetPassword(@Query("userNameIDNumber") String userData,
                                                  @Query("ActivationCode") String ActivationCode,
                                                  @Query("lang") String Lang,
                                                  @Query("Value") int value,
                                                  @Query("Version") String version);

    /**
     * Sent without authorization; both password values travel in the form body and Vmr in the URL.
     */
    @FormUrlEncoded
    @POST("UserProfile/ResetPassword")
    Single<ReChangePassModel> resetPassword(@Field("newPassword") String newPassword,
                                            @Query("Vmr") String vmr,
                                            @Field("ConfirmNewPassword") String ConfirmNewPassword,
                                            @Query("Lang") String Lang);

    /**
     * The two password values go in the form body, while UserID, SMSCode, email and Lang stay in
     * the query.
     */
    @FormUrlEncoded
    @POST("UserProfile/UpdateMissingDataAfterLogin")
    Single<EditMissingDataModel> updateMissingDataAfterLogin(@Header("Authorization") String authorization,
                                                             @Query("UserID") String userId,
                                                             @Query("SMSCode") String SMSCode,
                                                             @Field("newPassword") String newPassword,
                                                             @Field("ConfirmNewPassword") String ConfirmNewPassword,
                                                             @Query("email") String email,
                                                             @Query("Lang") String Lang);

    /**
     * The key is spelled verficationCode exactly as annotated, and that spelling is what the
     * server receives.
     */
    @GET("UserProfile/UpdateVeriFicationCode")
    Single<Boolean> updateVerificationCode(@Query("Vmr") String vmr,
                                           @Query("verficationCode") String verificationCode);

    /**
     * Sent without authorization; the String result is whatever the converter reads from the body.
     */
    @GET("Login/SendUnBlockEmail")
    Single<String> sendUnBlockedMail(@Query("fromMail") String fromMail,
                                     @Query("Lang") String Lang);

    /**
     * Not form-encoded: the SendAnswerClass object is serialised into the request body by the
     * registered converter, so its field names set the JSON keys. The reply is a list.
     */
    @POST("Survey/SaveSurveyAnswer")
    Single<List<SaveSurveyModel>> saveSurvey(@Header("Authorization") String authorization,
                                             @Body SendAnswerClass sendAnswerClass);


    /**
     * VisitType joins the usual four visit identifiers here; the result is a single SurveyModel.
     */
    @GET("Survey/GetPatientSurvey")
    Single<SurveyModel> getPatientSurvey(@Header("Authorization") String authorization,
                                         @Query("HospitalCode") String HospitalCode,
                                         @Query("MR") String MR,
                                         @Query("VisitNo") String VisitNo,
                                         @Query("VisitType") String VisitType,
                                         @Query("VMR") String VMR);


    /**
     * The image travels inside the SaveImageModel body serialised by the converter; only the
     * Boolean reply is decoded.
     */
    @POST("UserProfile/SaveUserPhoto")
    Single<Boolean> saveUserImage(@Header("Authorization") String authorization,
                                  @Body SaveImageModel saveImageModel);


    /**
     * Uses HospitalCode, MR, VisitNo and VMR like the other per-visit lookups, returning a list of
     * approval records.
     */
    @GET("ApprovalTracking/GetPatientApprovalTracking")
    Single<List<ApprovalTrackingModel>> getApprovalTracking(@Header("Authorization") String authorization,
                                                            @Query("HospitalCode") String HospitalCode,
                                                            @Query("MR") String MR,
                                                            @Query("VisitNo") String VisitNo,
                                                            @Query("VMR") String VMR);

}
