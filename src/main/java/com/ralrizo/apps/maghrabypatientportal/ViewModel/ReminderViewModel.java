/*
 * Sends a login record and, for reminders, loads the list, the count, updates and an access token.
 * Each goes through an RxJava Single from a repository singleton, whose success or error is posted
 * as a Resource into its own event holder. Only getReminders reports progress, through
 * remindersPP; the login, token, count and update calls run with no progress signal at all.
 * Subscriptions are collected in one CompositeDisposable, which onCleared disposes so that
 * callbacks stop once the ViewModel is cleared.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.ReminderModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.ReminderRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

import retrofit2.Response;

public class ReminderViewModel extends ViewModel {
    private TokenRepository tokenRepository;
    private ReminderRepository reminderRepository;
    private CompositeDisposable disposable;
    /**
     * Holds the Retrofit Response itself rather than a parsed body, so observers can read the HTTP
     * status code and headers from it.
     */
    private SingleLiveEvent<Resource<Response<Void>>> loginDataMLD;
    //token
    private SingleLiveEvent<Resource<TokenModel>> tokenMutable;
    //count
    SingleLiveEvent<Resource<Integer>> countMLD;
    //reminders
    private SingleLiveEvent<Resource<List<ReminderModel>>> remindersMLD;
    private SingleLiveEvent<Boolean> remindersPP;
    //update reminder
    private SingleLiveEvent<Resource<Boolean>> updateMLD;

    public ReminderViewModel() {
        tokenRepository = TokenRepository.getInstance();
        reminderRepository = ReminderRepository.getInstance();
        disposable = new CompositeDisposable();
        loginDataMLD = new SingleLiveEvent<>();
        tokenMutable = new SingleLiveEvent<>();
        countMLD = new SingleLiveEvent<>();
        remindersMLD = new SingleLiveEvent<>();
        remindersPP = new SingleLiveEvent<>();
        updateMLD = new SingleLiveEvent<>();
    }

    //login data
    public LiveData<Resource<Response<Void>>> getLoginDataMLD() {
        return loginDataMLD;
    }

    /**
     * No progress is posted; the only feedback is the Resource on getLoginDataMLD. The call goes
     * to the repository method sendLoginDate with both arguments unchanged.
     */
    public void sendLoginData(String authorization, String vmr) {

        disposable.add(reminderRepository.sendLoginDate(authorization, vmr)
                .subscribeWith(new DisposableSingleObserver<Response<Void>>() {
                    @Override
                    public void onSuccess(Response<Void> voidResponse) {
                        loginDataMLD.postValue(Resource.success(voidResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginDataMLD.postValue(Resource.error(e.getMessage(), null));

                    }
                }));
    }

    //token

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    public void tokenInit(String contentType, String username, String password
            , String grantType) {
        // Unlike the tokenInit methods of the other ViewModels, this posts no progress. The token
        // is only posted, not kept.
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        //on token success
                        tokenMutable.postValue(Resource.success(tokenModel));

                    }

                    @Override
                    public void onError(Throwable e) {
                        //on token failed
                        tokenMutable.postValue(Resource.error(e.getMessage(), null));


                    }
                }));
    }


    //count
    public LiveData<Resource<Integer>> getCountMLD() {
        return countMLD;
    }

    public void getReminderCount(String authorization, String vmr) {
        // The count is a boxed Integer wrapped as it arrives; no progress is posted for it.
        disposable.add(reminderRepository.getReminderCount(authorization, vmr)
                .subscribeWith(new DisposableSingleObserver<Integer>() {
                    @Override
                    public void onSuccess(Integer aInteger) {
                        countMLD.postValue(Resource.success(aInteger));
                    }

                    @Override
                    public void onError(Throwable e) {
                        countMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //reminders


    public LiveData<Resource<List<ReminderModel>>> getRemindersMLD() {
        return remindersMLD;
    }

    public LiveData<Boolean> getRemindersPP() {
        return remindersPP;
    }

    /**
     * silent only suppresses showing progress; false is still posted when the call ends, whatever its
     * outcome.
     */
    public void getReminders(String authorization, String vmr, boolean silent) {
        if (!silent)
            remindersPP.postValue(true);
        disposable.add(reminderRepository.getReminders(authorization, vmr)
                .subscribeWith(new DisposableSingleObserver<List<ReminderModel>>() {
                    @Override
                    public void onSuccess(List<ReminderModel> reminderModels) {
                        // Progress is cleared before the list is posted. This runs even when
                        // silent suppressed the earlier true, so observers may get a false with no
                        // true before it.
                        remindersPP.postValue(false);
                        remindersMLD.postValue(Resource.success(reminderModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        remindersPP.postValue(false);
                        // The error Resource carries getMessage, which may be null, and null data.
                        remindersMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    //update reminder

    public LiveData<Resource<Boolean>> getUpdateMLD() {
        return updateMLD;
    }

    /**
     * seqNum and whichUpdate are forwarded as strings. The repository's Boolean is posted
     * unchanged, so a success Resource can still hold false, and observers need to check both the
     * Resource status and the value.
     */
    public void updateReminder(String authorization, String vmr, String seqNum, String whichUpdate) {
        disposable.add(reminderRepository.updateReminder(authorization, vmr, seqNum, whichUpdate)
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        // No list refresh happens here; a caller that wants updated reminders must
                        // call getReminders again.
                        updateMLD.postValue(Resource.success(aBoolean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    @Override
    protected void onCleared() {
        // super.onCleared runs before dispose here, the reverse of the other ViewModels.
        // ViewModel's own onCleared does nothing by default, so the order has no effect.
        super.onCleared();
        // Cancels pending login, token, count, reminder and update requests; anything added
        // afterwards is disposed at once.
        disposable.dispose();
    }

}
