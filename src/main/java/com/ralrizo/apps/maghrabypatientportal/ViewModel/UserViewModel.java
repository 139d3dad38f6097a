/*
 * Runs the patient portal's account requests (sign-up, login, password recovery and change, SMS
 * codes, token fetches, profile image) and hands their outcomes to screens as observable state.
 * Each request method raises a Boolean progress flag, subscribes to a Single from UserRepository
 * or TokenRepository, and in both onSuccess and onError clears that flag and posts a Resource
 * holding either the result or the exception message with null data. Screens observe through
 * getters typed as LiveData, so they can read but not post. Every subscription joins one
 * CompositeDisposable that onCleared disposes, and several requests share one progress flag.
 */
package com.ralrizo.apps.maghrabypatientportal.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralrizo.apps.maghrabypatientportal.Models.ChangePasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CountryCodeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.EditMissingDataModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ForgetPasswordResponseModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDTypeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LoginResponse;
import com.ralrizo.apps.maghrabypatientportal.Models.NationalityModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReChangePassModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ResetPasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveImageModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SignUpModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SmsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Repositories.TokenRepository;
import com.ralrizo.apps.maghrabypatientportal.Repositories.UserRepository;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.List;

/**
 * Holds one result holder and usually one progress holder per request; the holders live as long as
 * the ViewModel, so a new observer of a MutableLiveData-backed result receives the last posted
 * Resource on subscribe.
 */
public class UserViewModel extends ViewModel {
    /**
     * Both repositories come from getInstance in the constructor and are only read afterwards;
     * every request here goes through one of them.
     */
    private UserRepository userRepository;
    private TokenRepository tokenRepository;
    /**
     * Result of signUpInit; its Resource is success with the SignUpModel or error with the
     * throwable's message.
     */
    private MutableLiveData<Resource<SignUpModel>> signUpMutableLiveData;
    /**
     * Shared progress flag for countryCodeInit, idTypeInit and signUpInit: whichever of them
     * finishes first posts false, even if another is still running.
     */
    private MutableLiveData<Boolean> signUpProgress;

    /**
     * Collects every subscription so onCleared can cancel all in-flight requests at once;
     * package-private rather than private.
     */
    CompositeDisposable disposable;
    private MutableLiveData<Resource<List<CountryCodeModel>>> countryCodeModelMutableLiveData;
    private MutableLiveData<Resource<List<IDTypeModel>>> idTypeListMutableLiveData;

    /**
     * Result of validationInit, carrying the server's String reply or the error message.
     */
    private MutableLiveData<Resource<String>> validationMutableLD;
    /**
     * This flag and the next two show which field validationInit is checking; exactly one of them,
     * or none, is raised per call, by the precedence described on that method.
     */
    private MutableLiveData<Boolean> validateEmailMLD;
    private MutableLiveData<Boolean> validateIDMLD;

    private MutableLiveData<Boolean> validateUserName;

    /**
     * Package-private login result; loginInit posts to it, while its progress flag is set with
     * setValue instead.
     */
    MutableLiveData<Resource<List<LoginResponse>>> loginMutableLD;
    /**
     * Public, so other code can post to it directly; only loginInit writes it here, and
     * getProgressValue exposes it read-only.
     */
    public MutableLiveData<Boolean> progressMutableLiveData;

    /**
     * Result and progress of unBlockInit.
     */
    private MutableLiveData<Resource<String>> unblockMLD;
    private MutableLiveData<Boolean> unBlockProgress;


    /**
     * Result and progress of forgetPassInit.
     */
    private MutableLiveData<Resource<ForgetPasswordResponseModel>> forgetPassMutableLiveData;
    private MutableLiveData<Boolean> forgetPassProgressML;


    /**
     * Result and progress of changePassInit.
     */
    private MutableLiveData<Resource<ChangePasswordModel>> changePassMLD;
    private MutableLiveData<Boolean> changeProgress;

    /**
     * Result and progress of nationalityInit; PP-suffixed fields are progress flags throughout
     * this class.
     */
    private MutableLiveData<Resource<List<NationalityModel>>> nationalityMLD;
    private MutableLiveData<Boolean> nationalityPP;


    /**
     * Result and progress of resetPassInit.
     */
    private MutableLiveData<Resource<ResetPasswordModel>> resetPasswordMLD;
    private MutableLiveData<Boolean> resetPasswordProgress;

    /**
     * Result and progress of updateVerificationInit; the Boolean result is the repository's own
     * reply wrapped in a Resource.
     */
    private MutableLiveData<Resource<Boolean>> updateVerificationMLD;
    private MutableLiveData<Boolean> updateVerificationProgress;

    /**
     * Result and progress of reChangePassInit, which calls the repository's resetPassword.
     */
    private MutableLiveData<Resource<ReChangePassModel>> reChangePassMLD;
    private MutableLiveData<Boolean> reChangePassPP;


    /**
     * Result and progress of editMissingDataInit; updateTokenInit also drives this progress flag.
     */
    private MutableLiveData<Resource<EditMissingDataModel>> editMissingDataMLD;
    private MutableLiveData<Boolean> editMissingDataPP;


    /**
     * The fields from here down are SingleLiveEvent holders, used for token, SMS, activation and
     * image results instead of MutableLiveData.
     */
    private SingleLiveEvent<Resource<TokenModel>> updateTokenMutable;
    /**
     * SMS result holder and smsPP, the progress flag that getSmsCode, getResendCode and
     * getActivationCode all share.
     */
    private SingleLiveEvent<Resource<SmsModel>> smsMLD;
    private SingleLiveEvent<Boolean> smsPP;

    /**
     * Results of getResendCode and loginWithSms, plus loginWithSms's own progress flag;
     * package-private.
     */
    SingleLiveEvent<Resource<SmsModel>> resendMLD;
    SingleLiveEvent<Resource<List<LoginResponse>>> smsLoginMLD;
    SingleLiveEvent<Boolean> smsLoginPP;

    /**
     * activateMLD holds getActivationCode's result; saveImageMLD and saveImagePP serve
     * saveUserImage, and tokenInit drives saveImagePP too.
     */
    SingleLiveEvent<Resource<ChangePasswordModel>> activateMLD;
    SingleLiveEvent<Resource<Boolean>> saveImageMLD;
    SingleLiveEvent<Boolean> saveImagePP;

    /**
     * Result of tokenInit; updateTokenInit posts its token to updateTokenMutable, a separate
     * holder.
     */
    private SingleLiveEvent<Resource<TokenModel>>tokenMutable;

    /**
     * Allocates every holder up front so that getters never return null; no holder is given an
     * initial value, so observers see nothing until the first post.
     */
    public UserViewModel() {
        this.userRepository = UserRepository.getInstance();
        this.tokenRepository = TokenRepository.getInstance();
        this.signUpMutableLiveData = new MutableLiveData<>();
        this.signUpProgress = new MutableLiveData<>();
        // Created before any request method can run; each subscribeWith result is added here so
        // the subscription is disposed together with the ViewModel.
        this.disposable = new CompositeDisposable();
        this.countryCodeModelMutableLiveData = new MutableLiveData<>();
        this.idTypeListMutableLiveData = new MutableLiveData<>();
        this.validationMutableLD = new MutableLiveData<>();
        this.validateEmailMLD = new MutableLiveData<>();
        this.validateIDMLD = new MutableLiveData<>();
        this.validateUserName = new MutableLiveData<>();
        this.loginMutableLD = new MutableLiveData<>();
        this.progressMutableLiveData = new MutableLiveData<>();
        this.unblockMLD = new MutableLiveData<>();
        this.unBlockProgress = new MutableLiveData<>();
        this.forgetPassMutableLiveData = new MutableLiveData<>();
        this.forgetPassProgressML = new MutableLiveData<>();
        this.changePassMLD = new MutableLiveData<>();
        this.changeProgress = new MutableLiveData<>();
        this.nationalityMLD = new MutableLiveData<>();
        this.nationalityPP = new MutableLiveData<>();
        this.resetPasswordMLD = new MutableLiveData<>();
        this.resetPasswordProgress = new MutableLiveData<>();
        this.updateVerificationMLD = new MutableLiveData<>();
        this.updateVerificationProgress = new MutableLiveData<>();
        this.reChangePassMLD = new MutableLiveData<>();
        this.reChangePassPP = new MutableLiveData<>();
        this.editMissingDataMLD = new MutableLiveData<>();
        this.editMissingDataPP = new MutableLiveData<>();
        // The remaining holders are SingleLiveEvent instances, filled the same way through
        // postValue.
        this.updateTokenMutable = new SingleLiveEvent<>();
        this.smsMLD = new SingleLiveEvent<>();
        this.smsPP = new SingleLiveEvent<>();
        this.resendMLD = new SingleLiveEvent<>();
        this.smsLoginMLD = new SingleLiveEvent<>();
        this.smsLoginPP = new SingleLiveEvent<>();
        this.activateMLD = new SingleLiveEvent<>();
        this.saveImageMLD = new SingleLiveEvent<>();
        this.saveImagePP = new SingleLiveEvent<>();
        this.tokenMutable = new SingleLiveEvent<>();
    }

    /**
     * Read-only view of the country code list posted by countryCodeInit.
     */
    public LiveData<Resource<List<CountryCodeModel>>> getCountryCodeModelMutableLiveData() {
        return countryCodeModelMutableLiveData;
    }

    /**
     * Fetches country codes in the language chosen by isArabic and posts them as a Resource;
     * progress goes through the shared signUpProgress flag.
     */
    public void countryCodeInit(boolean isArabic) {
        // postValue is safe from any thread and hands the value to the main thread; several posts
        // before the main thread runs deliver only the latest one.
        signUpProgress.postValue(true);
        // subscribeWith returns the observer itself, which is a Disposable, so it can be added
        // straight into the composite; disposing it drops any later callback.
        disposable.add(userRepository.getCountryCodesFromServer(isArabic)
                .subscribeWith(new DisposableSingleObserver<List<CountryCodeModel>>() {
                    @Override
                    public void onSuccess(List<CountryCodeModel> countryCodeModels) {
                        // The flag is cleared before the list is posted; a spinner observer and a
                        // list observer therefore both update from one response.
                        signUpProgress.postValue(false);
                        countryCodeModelMutableLiveData.postValue(Resource.success(countryCodeModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // e.getMessage() can be null for exceptions built without a message, so
                        // the error Resource may carry a null message as well as null data.
                        signUpProgress.postValue(false);
                        countryCodeModelMutableLiveData.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * Read-only view of the ID type list posted by idTypeInit.
     */
    public LiveData<Resource<List<IDTypeModel>>> getIdTypeListMutableLiveData() {
        return idTypeListMutableLiveData;
    }

    /**
     * countryMapCode is passed through to the repository unchanged. This request raises the same
     * signUpProgress flag as countryCodeInit.
     */
    public void idTypeInit(boolean isArabic, String countryMapCode) {
        signUpProgress.postValue(true);
        disposable.add(userRepository.getIDTypesFromServer(isArabic, countryMapCode)
                .subscribeWith(new DisposableSingleObserver<List<IDTypeModel>>() {
                    @Override
                    public void onSuccess(List<IDTypeModel> idTypeModels) {
                        signUpProgress.postValue(false);
                        idTypeListMutableLiveData.postValue(Resource.success(idTypeModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        signUpProgress.postValue(false);
                        idTypeListMutableLiveData.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * Read-only view of the email-checking flag raised by validationInit.
     */
    public LiveData<Boolean> getValidateEmailMLD() {
        return validateEmailMLD;
    }

    public LiveData<Boolean> getValidateIDMLD() {
        return validateIDMLD;
    }

    public LiveData<Boolean> getValidateUserName() {
        return validateUserName;
    }

    public LiveData<Resource<String>> getValidationMutableLD() {
        return validationMutableLD;
    }

    /**
     * Only one of the three per-field flags is raised, chosen by precedence: email, then numberId, then
     * userName. If all three are empty, no flag is set, but the request is still sent and its
     * result still reaches validationMutableLD. All four arguments must be non-null, because
     * equals is called on them.
     */
    public void validationInit(String userName, String typeId, String numberId, String email) {
        // Example: userName "ali", numberId "123", email "" skips the email branch and raises
        // validateIDMLD; validateUserName stays untouched although userName is non-empty.
        if (!email.equals(""))
            validateEmailMLD.postValue(true);
        else if (!numberId.equals(""))
            validateIDMLD.postValue(true);
        else if (!userName.equals(""))
            validateUserName.postValue(true);
        // typeId is not part of the flag choice; it is only forwarded to the repository with the
        // other three values.
        disposable.add(userRepository.validateData(userName,typeId,numberId,email)
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        // The reply is posted before the flag is cleared, the reverse of the order
                        // used by the other request methods.
                        validationMutableLD.postValue(Resource.success(string));
                        // Repeats the same precedence test on the captured arguments, so the flag
                        // cleared here is the one raised before the request; changing one chain
                        // without the other would leave a flag stuck at true.
                        if (!email.equals(""))
                            validateEmailMLD.postValue(false);
                        else if (!numberId.equals(""))
                            validateIDMLD.postValue(false);
                        else if (!userName.equals(""))
                            validateUserName.postValue(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        validationMutableLD.postValue(Resource.error(e.getMessage(), null));
                        // Same clearing chain as onSuccess, so a failed check also lowers its
                        // flag.
                        if (!email.equals(""))
                            validateEmailMLD.postValue(false);
                        else if (!numberId.equals(""))
                            validateIDMLD.postValue(false);
                        else if (!userName.equals(""))
                            validateUserName.postValue(false);
                    }
                }));

    }


    /**
     * Read-only view of the sign-up result posted by signUpInit.
     */
    public LiveData<Resource<SignUpModel>> getSignUpData() {
        return signUpMutableLiveData;
    }

    /**
     * Forwards all fourteen strings to the repository in the same order; the confirm password and
     * language are sent along, not checked here.
     */
    public void signUpInit(String firstName, String middleName, String lastName, String familyName, String username, String email, String phone,
                           String idType, String idNumber, String countryCode, String password, String confirmPassword, String lang, String resourceType) {
        signUpProgress.postValue(true);
        disposable.add(userRepository.getSignUpData(firstName, middleName, lastName, familyName, username, email, phone, idType, idNumber, countryCode, password, confirmPassword, lang, resourceType)
                .subscribeWith(new DisposableSingleObserver<SignUpModel>() {
                    @Override
                    public void onSuccess(SignUpModel signUpModel) {
                        // Result first, then progress cleared; both go through postValue, so the
                        // order the main thread sees them in depends on the message queue.
                        signUpMutableLiveData.postValue(Resource.success(signUpModel));
                        signUpProgress.postValue(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        signUpMutableLiveData.postValue(Resource.error(e.getMessage(), null));
                        signUpProgress.postValue(false);
                    }
                })
        );
    }

    /**
     * Read-only view of the login result list posted by loginInit.
     */
    public LiveData<Resource<List<LoginResponse>>> getLoginMutableLD() {
        return loginMutableLD;
    }


    /**
     * value and version are passed unchanged to loginUser. Because the flag uses setValue, this
     * method must be called on the main thread, and the callbacks must run there too.
     */
    public void loginInit(String username, String password, int value, String version) {
        // setValue updates observers synchronously and throws when called off the main thread,
        // unlike the postValue used by the other request methods.
        progressMutableLiveData.setValue(true);
        disposable.add(userRepository.loginUser(username, password, value, version)
                .subscribeWith(new DisposableSingleObserver<List<LoginResponse>>() {
                    @Override
                    public void onSuccess(List<LoginResponse> loginResponses) {
                        progressMutableLiveData.setValue(false);
                        // The response list is wrapped whole, whatever its size, including an
                        // empty list.
                        loginMutableLD.postValue(Resource.success(loginResponses));
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressMutableLiveData.setValue(false);
                        loginMutableLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<String>> getUnblockMLD() {
        return unblockMLD;
    }

    public LiveData<Boolean> getUnBlockProgress() {
        return unBlockProgress;
    }

    /**
     * Sends the unblock request for fromMail in language lang and posts the server's String reply.
     */
    public void unBlockInit(String fromMail, String lang) {
        unBlockProgress.postValue(true);
        disposable.add(userRepository.sendUnBlockMail(fromMail, lang)
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String string) {
                        unBlockProgress.postValue(false);
                        unblockMLD.postValue(Resource.success(string));
                    }

                    @Override
                    public void onError(Throwable e) {
                        unBlockProgress.postValue(false);
                        unblockMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<ForgetPasswordResponseModel>> getForgetPassResult() {
        return forgetPassMutableLiveData;
    }

    public LiveData<Boolean> getForgetProgressValue() {
        return forgetPassProgressML;
    }

    /**
     * Forwards the user's identifier, currentUrl and language for password recovery and posts the
     * ForgetPasswordResponseModel.
     */
    public void forgetPassInit(String userData, String currentUrl, String lang) {
        forgetPassProgressML.postValue(true);
        disposable.add(userRepository.getForgetPassData(userData, currentUrl, lang)
                .subscribeWith(new DisposableSingleObserver<ForgetPasswordResponseModel>() {
                    @Override
                    public void onSuccess(ForgetPasswordResponseModel forgetPasswordResponseModel) {
                        forgetPassProgressML.postValue(false);
                        forgetPassMutableLiveData.postValue(Resource.success(forgetPasswordResponseModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        forgetPassProgressML.postValue(false);
                        forgetPassMutableLiveData.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Boolean> getChangeProgress() {
        return changeProgress;
    }

    public LiveData<Resource<ChangePasswordModel>> getChangePassMLD() {
        return changePassMLD;
    }

    /**
     * All seven arguments, including the authorization header value and both old-password strings,
     * go to changePassword unchanged; no comparison happens here.
     */
    public void changePassInit(String authorization, String newPassword, String confirmNewPassword, String vmr, String savedUserOldPassword
            , String oldPassword, String lang) {
        changeProgress.postValue(true);
        disposable.add(userRepository.changePassword(authorization, newPassword, confirmNewPassword, vmr, savedUserOldPassword, oldPassword, lang)
                .subscribeWith(new DisposableSingleObserver<ChangePasswordModel>() {
                    @Override
                    public void onSuccess(ChangePasswordModel changePasswordModel) {
                        changeProgress.postValue(false);
                        changePassMLD.postValue(Resource.success(changePasswordModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        changeProgress.postValue(false);
                        changePassMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<List<NationalityModel>>> getNationalityMLD() {
        return nationalityMLD;
    }

    public LiveData<Boolean> getNationalityPP() {
        return nationalityPP;
    }

    /**
     * Loads the nationality list in the language chosen by isArabic, with its own progress flag
     * separate from signUpProgress.
     */
    public void nationalityInit(boolean isArabic) {
        nationalityPP.postValue(true);
        disposable.add(userRepository.getNationalities(isArabic)
                .subscribeWith(new DisposableSingleObserver<List<NationalityModel>>() {
                    @Override
                    public void onSuccess(List<NationalityModel> nationalityModels) {
                        nationalityPP.postValue(false);
                        nationalityMLD.postValue(Resource.success(nationalityModels));
                    }

                    @Override
                    public void onError(Throwable e) {
                        nationalityPP.postValue(false);
                        nationalityMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<ResetPasswordModel>> getResetPasswordMLD() {
        return resetPasswordMLD;
    }

    public LiveData<Boolean> getResetPasswordProgress() {
        return resetPasswordProgress;
    }

    /**
     * value is an int and is passed through unchanged.
     */
    public void resetPassInit(String userData, String activationCode, String lang, int value, String version) {
        resetPasswordProgress.postValue(true);
        disposable.add(userRepository.checkResetPassword(userData, activationCode, lang, value, version)
                .subscribeWith(new DisposableSingleObserver<ResetPasswordModel>() {
                    @Override
                    public void onSuccess(ResetPasswordModel resetPasswordModel) {
                        resetPasswordProgress.postValue(false);
                        resetPasswordMLD.postValue(Resource.success(resetPasswordModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        resetPasswordProgress.postValue(false);
                        resetPasswordMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * Despite its name, this only returns the result holder; updateVerificationInit is what sends
     * the request.
     */
    public LiveData<Resource<Boolean>> updateVerification() {
        return updateVerificationMLD;
    }

    public LiveData<Boolean> getUpdateVerificationProgress() {
        return updateVerificationProgress;
    }

    /**
     * Sends the verification code for vmr and posts the repository's Boolean reply.
     */
    public void updateVerificationInit(String vmr, String verificationCode) {
        updateVerificationProgress.postValue(true);
        disposable.add(userRepository.updateVerificationCode(vmr, verificationCode)
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        updateVerificationProgress.postValue(false);
                        updateVerificationMLD.postValue(Resource.success(aBoolean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateVerificationProgress.postValue(false);
                        updateVerificationMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }


    public LiveData<Resource<ReChangePassModel>> getReChangePassMLD() {
        return reChangePassMLD;
    }

    public LiveData<Boolean> getReChangePassPP() {
        return reChangePassPP;
    }

    /**
     * Sends the new password pair for vmr through the repository's resetPassword call and posts a
     * ReChangePassModel.
     */
    public void reChangePassInit(String newPassword, String vmr, String confirmNewPassword, String lang) {
        reChangePassPP.postValue(true);
        disposable.add(userRepository.resetPassword(newPassword, vmr, confirmNewPassword, lang)
                .subscribeWith(new DisposableSingleObserver<ReChangePassModel>() {
                    @Override
                    public void onSuccess(ReChangePassModel reChangePassModel) {
                        reChangePassPP.postValue(false);
                        reChangePassMLD.postValue(Resource.success(reChangePassModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        reChangePassPP.postValue(false);
                        reChangePassMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * Read-only view of the login progress flag set by loginInit.
     */
    public LiveData<Boolean> getProgressValue() {
        return progressMutableLiveData;
    }

    /**
     * Read-only view of the flag shared by country codes, ID types and sign-up.
     */
    public LiveData<Boolean> getSignUpProgressValue() {
        return signUpProgress;
    }

    public LiveData<Resource<EditMissingDataModel>> getEditMissingDataMLD() {
        return editMissingDataMLD;
    }

    public LiveData<Boolean> getEditMissingDataPP() {
        return editMissingDataPP;
    }

    /**
     * Sends the SMS code, new password pair and email for userId with the authorization value and
     * posts the updated model.
     */
    public void editMissingDataInit(String authorization, String userId, String smsCode, String newPassword, String confirmNewPassword, String email, String lang) {
        editMissingDataPP.postValue(true);
        disposable.add(userRepository.editMissingData(authorization, userId, smsCode, newPassword, confirmNewPassword, email, lang)
                .subscribeWith(new DisposableSingleObserver<EditMissingDataModel>() {
                    @Override
                    public void onSuccess(EditMissingDataModel editMissingDataModel) {
                        editMissingDataPP.postValue(false);
                        editMissingDataMLD.postValue(Resource.success(editMissingDataModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        editMissingDataPP.postValue(false);
                        editMissingDataMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    /**
     * Read-only view of the token result posted by updateTokenInit.
     */
    public LiveData<Resource<TokenModel>> getUpdateTokenMutable() {
        return updateTokenMutable;
    }

    /**
     * Requests a token from TokenRepository with the given content type, credentials and grant
     * type, the same call tokenInit makes, but posts to updateTokenMutable.
     */
    public void updateTokenInit(String contentType, String username, String password, String grantType) {
        // Uses editMissingDataPP as its progress flag, so observers of that flag see both this
        // request and editMissingDataInit.
        editMissingDataPP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType, username, password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        editMissingDataPP.postValue(false);
                        updateTokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        editMissingDataPP.postValue(false);
                        updateTokenMutable.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<SmsModel>> getSmsMLD() {
        return smsMLD;
    }

    public LiveData<Boolean> getSmsPP() {
        return smsPP;
    }

    /**
     * Requests an SMS code for userData in lang and posts the SmsModel to smsMLD.
     */
    public void getSmsCode(String userData, String lang) {
        smsPP.postValue(true);
        disposable.add(userRepository.getSmsCode(userData, lang)
                .subscribeWith(new DisposableSingleObserver<SmsModel>() {
                    @Override
                    public void onSuccess(SmsModel smsModel) {
                        smsPP.postValue(false);
                        smsMLD.postValue(Resource.success(smsModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        smsPP.postValue(false);
                        smsMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<SmsModel>> getResendMLD() {
        return resendMLD;
    }

    /**
     * Asks the repository to resend the SMS for the given encrypted data; the result goes to
     * resendMLD, not smsMLD.
     */
    public void getResendCode(String encryptedData) {
        // Shares smsPP with getSmsCode and getActivationCode, so the flag goes false as soon as
        // any of them finishes.
        smsPP.postValue(true);
        disposable.add(userRepository.resendSms(encryptedData)
                .subscribeWith(new DisposableSingleObserver<SmsModel>() {
                    @Override
                    public void onSuccess(SmsModel smsModel) {
                        smsPP.postValue(false);
                        resendMLD.postValue(Resource.success(smsModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        smsPP.postValue(false);
                        resendMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<List<LoginResponse>>> getSmsLoginMLD() {
        return smsLoginMLD;
    }

    public LiveData<Boolean> getSmsLoginPP() {
        return smsLoginPP;
    }

    /**
     * Logs in with the encrypted data and the typed SMS code; value and version are forwarded as
     * in loginInit, but progress uses smsLoginPP through postValue.
     */
    public void loginWithSms(String encryptedData, String smsCode, int value, String version) {
        smsLoginPP.postValue(true);
        disposable.add(userRepository.loginWithSms(encryptedData, smsCode, value, version)
                .subscribeWith(new DisposableSingleObserver<List<LoginResponse>>() {
                    @Override
                    public void onSuccess(List<LoginResponse> loginResponses) {
                        smsLoginPP.postValue(false);
                        smsLoginMLD.postValue(Resource.success(loginResponses));
                    }

                    @Override
                    public void onError(Throwable e) {
                        smsLoginPP.postValue(false);
                        smsLoginMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<ChangePasswordModel>> getActivateMLD() {
        return activateMLD;
    }

    /**
     * Generates an activation code for vmr; the reply arrives as a ChangePasswordModel in
     * activateMLD.
     */
    public void getActivationCode(String vmr) {
        // Same shared smsPP flag as the SMS requests above.
        smsPP.postValue(true);
        disposable.add(userRepository.generateActivationCode(vmr)
                .subscribeWith(new DisposableSingleObserver<ChangePasswordModel>() {
                    @Override
                    public void onSuccess(ChangePasswordModel changePasswordModel) {
                        smsPP.postValue(false);
                        activateMLD.postValue(Resource.success(changePasswordModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        smsPP.postValue(false);
                        activateMLD.postValue(Resource.error(e.getMessage(), null));
                    }
                }));
    }

    public LiveData<Resource<Boolean>> getSaveImageMLD() {
        return saveImageMLD;
    }

    public LiveData<Boolean> getSaveImagePP() {
        return saveImagePP;
    }

    /**
     * Sends the image model with the authorization value and posts the repository's Boolean reply
     * to saveImageMLD.
     */
    public void saveUserImage(String authorization, SaveImageModel saveImageModel) {
        saveImagePP.postValue(true);
        disposable.add(userRepository.saveUserImage(authorization,saveImageModel)
                .subscribeWith(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        saveImagePP.postValue(false);
                        saveImageMLD.postValue(Resource.success(aBoolean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        saveImagePP.postValue(false);
                        saveImageMLD.postValue(Resource.error(e.getMessage(),null));
                    }
                }));
    }

    public LiveData<Resource<TokenModel>> getTokenMutable() {
        return tokenMutable;
    }

    /**
     * Same token request as updateTokenInit, but the result goes to tokenMutable.
     */
    public void tokenInit(String contentType, String username, String password, String grantType) {
        // Drives saveImagePP, so a screen observing image-save progress also sees token fetches
        // made through tokenInit.
        saveImagePP.postValue(true);
        disposable.add(tokenRepository.getToken(contentType,username,password, grantType)
                .subscribeWith(new DisposableSingleObserver<TokenModel>() {
                    @Override
                    public void onSuccess(TokenModel tokenModel) {
                        saveImagePP.postValue(false);
                        tokenMutable.postValue(Resource.success(tokenModel));
                    }

                    @Override
                    public void onError(Throwable e) {
                        saveImagePP.postValue(false);
                        tokenMutable.postValue(Resource.error(e.getMessage(),null));
                    }
                }));
    }

    /**
     * Called once when the ViewModel's owner is finished for good; after this no callback from a
     * pending request may post to the holders.
     */
    @Override
    protected void onCleared() {
        // Disposing the composite cancels every pending subscription, and any Disposable added to
        // it afterwards is disposed immediately.
        disposable.dispose();
        // The base implementation is called after the subscriptions are cancelled.
        super.onCleared();
    }

}
