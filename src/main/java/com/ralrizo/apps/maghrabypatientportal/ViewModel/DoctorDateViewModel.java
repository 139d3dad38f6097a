/*
 * Supplies the doctor booking screens with available days, free time slots, a doctor profile and
 * access tokens. Days, slots and profile each pair a result SingleLiveEvent with their own
 * progress flag. Each request raises its flag, subscribes to a repository Single, then clears the
 * flag and posts Resource.success or Resource.error. tokenInit borrows the days or slots flag
 * depending on its type argument, but clears both when it finishes. All subscriptions sit in one
 * CompositeDisposable that onCleared disposes.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.DateModel;
import com.ralrizo.apps.maghrabypatientportal.Models.DocProfileModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SlotsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.DateRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.DoctorRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

public class DoctorDateViewModel extends ViewModel {

    private DateRepository dateRepository = DateRepository.getInstance();
    private TokenRepository tokenRepository = TokenRepository.getInstance();
    private CompositeDisposable disposable = new CompositeDisposable();
    private DoctorRepository doctorRepository = DoctorRepository.getInstance();

    public DoctorDateViewModel() {
    }

    private SingleLiveEvent<Resource<List<DateModel>>> daysMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<DateModel>>> getDaysMLD() {
        return daysMLD;
    }

    private SingleLiveEvent<Boolean> daysPP = new SingleLiveEvent<>();
    public LiveData<Boolean> getDaysPP() {
        return daysPP;
    }

    /**
     * The date range is passed as plain strings with no parsing here, so its format is whatever
     * the repository and server expect.
     */
    public void getAvailableDays(String authorization, String branchCode,String specialityCode,String doctorCode,
                                 String dateFrom, String dateTo,String hospitalSrvs,
                                 String lang){
        daysPP.postValue(true);

        // The eight strings are forwarded in declaration order. Because all are Strings, a
        // reordering would compile but send the wrong values.
        disposable.add(dateRepository.getAvailableDays(authorization,branchCode,specialityCode,doctorCode,dateFrom,dateTo,hospitalSrvs,lang)
                .subscribeWith(new DisposableSingleObserver<List<DateModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<DateModel> resource) {
                        daysPP.postValue(false);
                        daysMLD.postValue(Resource.success(resource));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        daysPP.postValue(false);
                        daysMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    private SingleLiveEvent<Resource<List<SlotsModel>>> slotsMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<SlotsModel>>> getSlotsMLD() {
        return slotsMLD;
    }

    private SingleLiveEvent<Boolean> slotsPP = new SingleLiveEvent<>();
    public LiveData<Boolean> getSlotsPP() {
        return slotsPP;
    }

    /**
     * Fetches the slots for one doctor on appDate. The result goes to slotsMLD, separate from
     * daysMLD, so days and slots can be observed independently.
     */
    public void getAllFreeSlots(String authorization, String branchCode,String doctorCode,String appDate,
                                String hospitalSrvs
    ){
        slotsPP.postValue(true);

        disposable.add(dateRepository.getFreeSlots(authorization,branchCode,doctorCode,appDate,hospitalSrvs)
                .subscribeWith(new DisposableSingleObserver<List<SlotsModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<SlotsModel> resource) {
                        slotsPP.postValue(false);
                        slotsMLD.postValue(Resource.success(resource));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        slotsPP.postValue(false);
                        slotsMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    private SingleLiveEvent<Resource<TokenModel>> tokenMutable = new SingleLiveEvent<>();
    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * type picks which flag shows progress: "date" raises daysPP, "time" raises slotsPP, and any
     * other value raises neither. A null type throws NullPointerException at type.equals.
     */
    public void tokenInit(String contentType, String username, String password,String grantType,String type) {
        if (type.equals("date")){
            daysPP.postValue(true);
        }else if (type.equals("time")){
            slotsPP.postValue(true);
        }
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(@NonNull TokenModel tokenModel) {
                        // Both flags are cleared whatever type was given. For example, with type
                        // "time", daysPP also gets false, and a days request still running loses
                        // its progress indicator early.
                        daysPP.postValue(false);
                        slotsPP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        daysPP.postValue(false);
                        slotsPP.postValue(false);
                        // Success and error both go to tokenMutable, so observers must tell them
                        // apart through the Resource rather than by which event fired.
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                })
        );
    }


    /**
     * Profile data arrives as a list even for a single doctorCode, and an empty list is posted as
     * success, not as an error.
     */
    private SingleLiveEvent<Resource<List<DocProfileModel>>> profileMLD = new SingleLiveEvent<>();
    public LiveData<Resource<List<DocProfileModel>>> getProfileMLD() {
        return profileMLD;
    }

    private SingleLiveEvent<Boolean> profilePP = new SingleLiveEvent<>();
    public LiveData<Boolean> getProfilePP() {
        return profilePP;
    }

    public void getDocProfile(String authorization, String branchCode,String doctorCode,String hospitalSrvs
    ){
        // profilePP is independent of the days and slots flags, and tokenInit never touches it.
        profilePP.postValue(true);

        disposable.add(doctorRepository.getDocProfile(authorization,branchCode,doctorCode,hospitalSrvs)
                .subscribeWith(new DisposableSingleObserver<List<DocProfileModel>>() {
                    @Override
                    public void onSuccess(@NonNull List<DocProfileModel> resource) {
                        profilePP.postValue(false);
                        profileMLD.postValue(Resource.success(resource));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        profilePP.postValue(false);
                        profileMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                })
        );
    }

    @Override
    protected void onCleared() {
        // dispose() cancels requests that are still running, so their callbacks do not post after
        // the ViewModel is cleared.
        disposable.dispose();
        super.onCleared();
    }
}
