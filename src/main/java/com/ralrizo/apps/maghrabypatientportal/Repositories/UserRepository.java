/*
 * Groups the account calls behind one lazily created instance: registration, field validation,
 * login by password or SMS code, password recovery and change, lookups of country codes, ID types
 * and nationalities, and profile updates. Each method forwards its arguments to APIService in the
 * same order and wraps the resulting Single. The request runs on RxJava's IO scheduler, and the
 * result or error reaches subscribers on the Android main thread. Only editMissingData,
 * changePassword and saveUserImage send an authorization header; the rest identify the user
 * through values such as vmr, userData or encryptedData.
 */
package com.ralrizo.apps.maghrabypatientportal.Repositories;

import androidx.lifecycle.MutableLiveData;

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
import com.ralrizo.apps.maghrabypatientportal.Network.APIClient;
import com.ralrizo.apps.maghrabypatientportal.Network.APIService;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UserRepository {

    private static UserRepository instance;
    private MutableLiveData<Resource<List<CountryCodeModel>>> codeModelMutableLiveData = new MutableLiveData<>();
    APIClient apiClient = new APIClient();
    /**
     * Reads apiClient, so it must stay below that field. Instance fields initialise in the order
     * written, and reversing them would dereference null during construction.
     */
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").create(APIService.class);


    /**
     * The instance is created on the first call, and every later caller shares the same
     * APIService.
     */
    public static UserRepository getInstance(){
        if (instance == null){
            instance = new UserRepository();
        }
        return instance;
    }


    /**
     * All fourteen Strings go to registerUser in this exact order. Because they share one type,
     * swapping two here would still compile but send values to the wrong fields.
     */
    public Single<SignUpModel> getSignUpData(String firstName, String middleName, String lastName, String familyName, String username, String email, String
                                             phone ,String idType, String idNumber, String countryCode, String password, String confirmPassword
            , String lang, String resourceType){
        return apiService.registerUser(firstName, middleName, lastName, familyName, username, email, phone, idType, idNumber, countryCode, password, confirmPassword, lang, resourceType)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * userData, currentUrl and lang are forwarded unchanged, and the reply is parsed as
     * ForgetPasswordResponseModel.
     */
    public Single<ForgetPasswordResponseModel> getForgetPassData(String userData, String currentUrl, String lang){

        return apiService.sendForgetPasswordMail(userData, currentUrl, lang).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<List<CountryCodeModel>> getCountryCodesFromServer(boolean arabicData){
        return apiService.getCountryCodes(arabicData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * The ID types returned depend on countryMapCode as well as the language flag.
     */
    public Single<List<IDTypeModel>> getIDTypesFromServer(boolean arabicData, String countryMapCode){
        return apiService.getIDTypes(arabicData, countryMapCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Sends username, ID type, ID number and email in one request to ValidateUserNameAndIdNumber.
     * The service's answer comes back as a plain String, not a model.
     */
    public Single<String> validateData(String username, String typeId, String numberId, String email){
        return apiService.ValidateUserNameAndIdNumber(username, typeId, numberId, email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * value is forwarded unchanged. This returns the same List<LoginResponse> type as
     * loginWithSms, so one handler serves both login paths.
     */
    public Single<List<LoginResponse>> loginUser(String user, String password, int value, String version){
        return apiService.loginUser(user, password, value, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> sendUnBlockMail(String fromMail, String lang){
        return apiService.sendUnBlockedMail(fromMail, lang).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Two separate old-password values, savedUserOldPassword and oldPassword, are forwarded side
     * by side with the new pair and the vmr.
     */
    public Single<ChangePasswordModel> changePassword(String authorization, String newPassword, String confirmNewPassword, String vmr, String savedUserOldPassword, String oldPassword, String lang){
        return apiService.changePassword(authorization, newPassword, confirmNewPassword, vmr, savedUserOldPassword, oldPassword, lang).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<NationalityModel>> getNationalities(boolean arabicData){
        return apiService.getNationalities(arabicData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * value is an int here, as in loginUser and loginWithSms.
     */
    public Single<ResetPasswordModel> checkResetPassword(String userData, String activationCode, String lang, int value, String version){
        return apiService.checkResetPassword(userData, activationCode, lang, value, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * No authorization header is sent; the vmr and code alone identify the update.
     */
    public Single<Boolean> updateVerificationCode(String vmr, String verificationCode){
        return apiService.updateVerificationCode(vmr, verificationCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The parameter order is newPassword, vmr, confirmNewPassword, lang, which differs from
     * changePassword. Callers must follow this order.
     */
    public Single<ReChangePassModel> resetPassword(String newPassword, String vmr, String confirmNewPassword, String lang){
        return apiService.resetPassword(newPassword, vmr, confirmNewPassword, lang).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Calls updateMissingDataAfterLogin. userId and smsCode travel with the new password pair and
     * email.
     */
    public Single<EditMissingDataModel> editMissingData(String authorization, String userId, String smsCode, String newPassword, String confirmNewPassword,
                                                 String email, String lang){

        return apiService.updateMissingDataAfterLogin(authorization, userId, smsCode,newPassword, confirmNewPassword, email, lang).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Starts the SMS flow from userData. resendSms and loginWithSms later take encryptedData
     * instead.
     */
    public Single<SmsModel> getSmsCode(String userData, String lang){
        return apiService.getSmsCode(userData, lang).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Takes only encryptedData and returns the same SmsModel type as getSmsCode.
     */
    public Single<SmsModel> resendSms( String encryptedData){
        return apiService.resendSmsCode(encryptedData).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * encryptedData and smsCode take the place of loginUser's user and password, while value and
     * version are forwarded unchanged.
     */
    public Single<List<LoginResponse>> loginWithSms(String encryptedData, String smsCode, int value, String version){
        return apiService.loginWithSms(encryptedData, smsCode, value, version).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * The reply uses ChangePasswordModel, the same type changePassword returns.
     */
    public Single<ChangePasswordModel> generateActivationCode( String vmr){
        return apiService.generateActivationCode(vmr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As in saveSurvey, the caller passes the authorization header on every call.
     */
    public Single<Boolean> saveUserImage( String authorization, SaveImageModel saveImageModel){
        // The image data travels as one SaveImageModel object. A failed request arrives through
        // onError, not as false.
        return apiService.saveUserImage(authorization, saveImageModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
