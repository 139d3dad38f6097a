/*
 * Serves doctor lists, procedures, the patient MR, booking, appointment lists, cancel reasons,
 * cancellation and doctor profiles to the UI. Each request method posts true on a boolean busy
 * event and subscribes to a repository Single. On success or error it posts false, then posts a
 * Resource holding either the result or the error message. Every subscription goes into one
 * CompositeDisposable that onCleared disposes. Several busy events are shared by two requests, so
 * an observer of one sees it lowered by whichever shared call finishes first.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.AppointmentModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DocProfileModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DoctorModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MainProcedure;
import com.ralrizo.apps.maghrabypatientportal.Models.MyAppointmentsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReasonsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.DoctorRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class DoctorViewModel extends ViewModel {

    /**
     * Both repositories are fetched through getInstance when the ViewModel is constructed; nothing
     * in this class replaces or closes them.
     */
    DoctorRepository doctorRepository = DoctorRepository.getInstance();
    TokenRepository tokenRepository = TokenRepository.getInstance();
    /**
     * Holds the observer of every request started here; once it is disposed, a
     * DisposableSingleObserver receives neither onSuccess nor onError, so no result is posted
     * after the ViewModel is cleared.
     */
    CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Doctor-list results, handed out through getDoctorMLD typed as read-only LiveData so
     * observers cannot post into it.
     */
    private SingleLiveEvent<Resource<List<DoctorModel>>> doctorMLD = new SingleLiveEvent<>();
    /**
     * Busy flag shared by doctorInit and tokenInit: true while a request runs, false once it ends
     * either way. If both run together, the first to finish posts false while the other is still
     * pending.
     */
    private SingleLiveEvent<Boolean>doctorPP = new SingleLiveEvent<>();
    public LiveData<Resource<List<DoctorModel>>>getDoctorMLD(){return doctorMLD;}
    public LiveData<Boolean>getDoctorPP(){return doctorPP;}
    /**
     * When silent is true the busy flag is never raised, but false is still posted when the call
     * completes. Observers of getDoctorPP then see only the clearing value.
     */
    public void doctorInit(String authorization,String branchCode,String specialityCode,String hospitalSrvs,boolean silent)
    {
        if (!silent) doctorPP.postValue(true);

        // A Single ends in exactly one of onSuccess or onError, so each call lowers the flag once
        // and posts exactly one Resource.
        disposable.add(doctorRepository.getDoctorsBySpeciality(authorization,branchCode,specialityCode,hospitalSrvs).subscribeWith(new DisposableSingleObserver<List<DoctorModel>>() {
            @Override
            public void onSuccess(List<DoctorModel> doctorModelList) {
                // The flag is cleared before the result is posted in both branches, so loading
                // never stays raised after a finished call.
                doctorPP.postValue(false);
                doctorMLD.postValue(Resource.success(doctorModelList));
            }

            @Override
            public void onError(Throwable e) {
                doctorPP.postValue(false);
                // Only the Throwable's message reaches observers, paired with null data; the
                // exception type and stack trace are dropped at this point.
                doctorMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    /**
     * Token result; the token request has no flag of its own and reports progress through
     * doctorPP.
     */
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>>getTokenMutable(){return tokenMutable;}
    public void tokenInit(String contentType,String username,String password,String grantType)
    {
        // Unlike doctorInit there is no silent option, so the shared flag is always raised here.
        doctorPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password,grantType).subscribeWith(new DisposableSingleObserver<TokenModel>() {
            @Override
            public void onSuccess(TokenModel model) {
                doctorPP.postValue(false);
                tokenMutable.postValue(Resource.success(model));
            }

            @Override
            public void onError(Throwable e) {
                doctorPP.postValue(false);
                tokenMutable.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    private SingleLiveEvent<Resource<MainProcedure>> procedureMLD = new SingleLiveEvent<>();
    /**
     * Busy flag shared by procedureInit and getUserMRInit; overlapping calls lower it when the
     * first one completes.
     */
    private SingleLiveEvent<Boolean>procedurePP = new SingleLiveEvent<>();
    public LiveData<Resource<MainProcedure>>getProcedureMLD(){return procedureMLD;}
    public LiveData<Boolean>getProcedurePP(){return procedurePP;}
    public void procedureInit(String authorization,String branchCode,String resourceCode,String patientMR,String appointmentDate,String hospitalSrvs,String lang)
    {
        procedurePP.postValue(true);
        // The seven arguments are forwarded unchanged and in the same order; this method does no
        // validation of the date or codes.
        disposable.add(doctorRepository.getResourceProcedure(authorization,branchCode,resourceCode,patientMR,appointmentDate,hospitalSrvs,lang).subscribeWith(new DisposableSingleObserver<MainProcedure>() {
            @Override
            public void onSuccess(MainProcedure mainProcedure) {
                procedurePP.postValue(false);
                procedureMLD.postValue(Resource.success(mainProcedure));
            }

            @Override
            public void onError(Throwable e) {
                procedurePP.postValue(false);
                procedureMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    /**
     * Result of getUserMRInit, carrying the MR as a plain String; progress for this call is
     * reported through procedurePP.
     */
    SingleLiveEvent<Resource<String>>userMRMLD= new SingleLiveEvent<>();
    public LiveData<Resource<String>>getUserMRMLD(){return userMRMLD;}
    public void getUserMRInit(String authorization,String userID,String branchCode)
    {
        procedurePP.postValue(true);
        disposable.add(doctorRepository.getUserMR(authorization,userID,branchCode).subscribeWith(new DisposableSingleObserver<String>() {
            @Override
            public void onSuccess(String s) {
                procedurePP.postValue(false);
                userMRMLD.postValue(Resource.success(s));
            }

            @Override
            public void onError(Throwable e) {
                procedurePP.postValue(false);
                userMRMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    private SingleLiveEvent<Resource<AppointmentModel>> appointmentMLD = new SingleLiveEvent<>();
    /**
     * Busy flag used only by appointmentInit, so booking progress is independent of the other
     * requests.
     */
    private SingleLiveEvent<Boolean>appointmentPP = new SingleLiveEvent<>();
    public LiveData<Resource<AppointmentModel>>getAppointmentMLD(){return appointmentMLD;}
    public LiveData<Boolean>getAppointmentPP(){return appointmentPP;}
    /**
     * All twenty-one arguments go to bookAppointment in the same order. Every one is a String,
     * including slot counts, follow-up days, price and the follow-up flag, so two swapped
     * arguments still compile and any parsing is left to the repository.
     */
    public void appointmentInit(String authorization,String mr,String branchCode,String specialityCode,String doctorCode,String appointmentDate,String resourceCode,String appointmentSlot,String procedureCode,String chargeItemCode,String numberOfSlots,String numberOfFollowUps,String followUpDays,String userID,
                                String procedurePrice,String procedureCurrency,String isFollowUp,String followUpActNormal,String hospitalSrvs,String lang,String resourceType)
    {
        appointmentPP.postValue(true);
        disposable.add(doctorRepository.bookAppointment(authorization, mr, branchCode, specialityCode, doctorCode, appointmentDate, resourceCode, appointmentSlot, procedureCode, chargeItemCode, numberOfSlots, numberOfFollowUps, followUpDays, userID, procedurePrice, procedureCurrency, isFollowUp, followUpActNormal, hospitalSrvs, lang, resourceType).subscribeWith(new DisposableSingleObserver<AppointmentModel>() {
            @Override
            public void onSuccess(AppointmentModel appointmentModel) {
                appointmentPP.postValue(false);
                appointmentMLD.postValue(Resource.success(appointmentModel));
            }

            @Override
            public void onError(Throwable e) {
                appointmentPP.postValue(false);
                appointmentMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    private SingleLiveEvent<Resource<List<MyAppointmentsModel>>>myAppointmentsMLD = new SingleLiveEvent<>();
    /**
     * Busy flag shared by getMyAppointments and cancelAnAppointment, so one loading indicator
     * covers both listing and cancelling.
     */
    private SingleLiveEvent<Boolean>myAppointmentsPP = new SingleLiveEvent<>();
    public LiveData<Resource<List<MyAppointmentsModel>>>getMyAppointmentsMLD(){return myAppointmentsMLD;}
    public LiveData<Boolean>getMyAppointmentsPP(){return myAppointmentsPP;}
    /**
     * arabicData and upComing are passed straight to the repository; the returned list is posted
     * as received, without filtering or sorting here.
     */
    public void getMyAppointments(String authorization,boolean arabicData,boolean upComing,String userID,String branchCode)
    {
        myAppointmentsPP.postValue(true);
        disposable.add(doctorRepository.myAppointments(authorization, arabicData, upComing, userID, branchCode).subscribeWith(new DisposableSingleObserver<List<MyAppointmentsModel>>() {
            @Override
            public void onSuccess(List<MyAppointmentsModel> myAppointmentsModels) {
                myAppointmentsPP.postValue(false);
                myAppointmentsMLD.postValue(Resource.success(myAppointmentsModels));
            }

            @Override
            public void onError(Throwable e) {
                myAppointmentsPP.postValue(false);
                myAppointmentsMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    SingleLiveEvent<Resource<List<ReasonsModel>>>reasonsMLD = new SingleLiveEvent<>();
    /**
     * Busy flag used only by getCancelReasons.
     */
    SingleLiveEvent<Boolean>reasonPP = new SingleLiveEvent<>();
    public LiveData<Resource<List<ReasonsModel>>>getReasonsMLD(){return reasonsMLD;}
    public LiveData<Boolean>getReasonPP(){return reasonPP;}
    public void getCancelReasons(String authorization,String branchCode,String hospitalSrvs)
    {
        reasonPP.postValue(true);
        disposable.add(doctorRepository.getCancelReasons(authorization,branchCode,hospitalSrvs).subscribeWith(new DisposableSingleObserver<List<ReasonsModel>>() {
            @Override
            public void onSuccess(List<ReasonsModel> reasonsModels) {
                reasonPP.postValue(false);
                reasonsMLD.postValue(Resource.success(reasonsModels));
            }

            @Override
            public void onError(Throwable e) {
                reasonPP.postValue(false);
                reasonsMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    /**
     * Cancellation result. The Boolean from the repository is wrapped as-is, so a successful call
     * returning false and an error are separate outcomes an observer must handle.
     */
    SingleLiveEvent<Resource<Boolean>> cancelMLD = new SingleLiveEvent<>();
    public LiveData<Resource<Boolean>>getCancelMLD(){return cancelMLD;}
    public void cancelAnAppointment(String authorization,String branchCode,String bookingNumber,String bookingAccount,String cancelCode,String userID,String hospitalSrvs)
    {
        // Cancelling raises myAppointmentsPP rather than reasonPP, so the appointments screen's
        // indicator shows while the cancellation runs.
        myAppointmentsPP.postValue(true);
        disposable.add(doctorRepository.cancelAnAppointment(authorization,branchCode,bookingNumber,bookingAccount,cancelCode,userID,hospitalSrvs).subscribeWith(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                myAppointmentsPP.postValue(false);
                cancelMLD.postValue(Resource.success(aBoolean));
            }

            @Override
            public void onError(Throwable e) {
                myAppointmentsPP.postValue(false);
                cancelMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    private SingleLiveEvent<Resource<List<DocProfileModel>>>profileMLD = new SingleLiveEvent<>();
    /**
     * Busy flag used only by getDocProfile.
     */
    private SingleLiveEvent<Boolean>profilePP = new SingleLiveEvent<>();
    public LiveData<Resource<List<DocProfileModel>>>getProfileMLD(){return profileMLD;}
    public LiveData<Boolean>getProfilePP(){return profilePP;}
    public void getDocProfile(String authorization,String branchCode,String doctorCode,String hospitalSrvs)
    {
        // The result is a list even though one doctorCode is requested; it is posted whole,
        // without picking an element.
        profilePP.postValue(true);
        disposable.add(doctorRepository.getDocProfile(authorization,branchCode,doctorCode,hospitalSrvs).subscribeWith(new DisposableSingleObserver<List<DocProfileModel>>() {
            @Override
            public void onSuccess(List<DocProfileModel> docProfileModels) {
                profilePP.postValue(false);
                profileMLD.postValue(Resource.success(docProfileModels));
            }

            @Override
            public void onError(Throwable e) {
                profilePP.postValue(false);
                profileMLD.postValue(Resource.error(e.getMessage(),null));
            }
        }));
    }

    @Override
    protected void onCleared() {
        // Disposal comes before super.onCleared, so pending requests are cut off before the base
        // class finishes clearing.
        disposable.dispose();
        super.onCleared();
    }
}
