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

/**
 * Registration, login, password and SMS calls. Each method forwards its arguments in order and
 * returns a Single that is subscribed on the IO scheduler and observed on the main thread, so
 * subscribers can touch views without switching threads.
 */
public class UserRepository {

    private static UserRepository instance;
    private MutableLiveData<Resource<List<CountryCodeModel>>> codeModelMutableLiveData = new MutableLiveData<>();
    APIClient apiClient = new APIClient();
    APIService apiService = apiClient.getRetrofitInstance("https://portal.example/PatientPortalServices/api/").create(APIService.class);


    /**
     * Every call after the first returns the same instance, so all callers share one service and
     * its base URL.
     */
    public static UserRepository getInstance(){
        if (instance == null){
            instance = new UserRepository();
        }
        return instance;
    }


    /**
     * Arguments are forwarded in exactly this order. All are Strings, so swapping two still
     * compiles but sends the values under the wrong fields.
     */
    public Single<SignUpModel> getSignUpData(String firstName, String middleName, String lastName, String EmailAddress, String mobile, String idNumber, String
                                             nationalityId ,String birthDate, String cGender, String idTypeId, String countryCodeId, String nationalAddress
            , String userName, String password){
        return apiService.registerUser(firstName, middleName, lastName, EmailAddress, mobile, idNumber, nationalityId, birthDate, cGender, idTypeId, countryCodeId, nationalAddress, userName, password)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<ForgetPasswordResponseModel> getForgetPassData(String IDNumber, String IDType, String BirthDate){

        return apiService.sendForgetPasswordMail(IDNumber, IDType, BirthDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<List<CountryCodeModel>> getCountryCodesFromServer(boolean isMobile){
        return apiService.getCountryCodes(isMobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<List<IDTypeModel>> getIDTypesFromServer(boolean isMobile, String languageId){
        return apiService.getIDTypes(isMobile, languageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Emits the server reply as a raw String, and callers interpret its content.
     */
    public Single<String> validateData(String username, String idNumber, String idType, String hospitalId){
        return apiService.ValidateUserNameAndIdNumber(username, idNumber, idType, hospitalId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * logType is forwarded unchanged. This returns the same List<LoginResponse> type as
     * loginWithSms, so one handler serves both login paths.
     */
    public Single<List<LoginResponse>> loginUser(String userName, String password, int logType, String platform){
        return apiService.loginUser(userName, password, logType, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> sendUnBlockMail(String userName, String email){
        return apiService.sendUnBlockedMail(userName, email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single<ChangePasswordModel> changePassword(String isMobile, String oldPassword, String newPassword, String confirmPassword, String userName, String token, String languageId){
        return apiService.changePassword(isMobile, oldPassword, newPassword, confirmPassword, userName, token, languageId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<List<NationalityModel>> getNationalities(boolean isMobile){
        return apiService.getNationalities(isMobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * isMob is an int here, while other methods take their mobile flag as a String or boolean.
     * Match the type each method declares.
     */
    public Single<ResetPasswordModel> checkResetPassword(String idNumber, String email, String birthDate, int isMob, String UserName){
        return apiService.checkResetPassword(idNumber, email, birthDate, isMob, UserName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * A failed request surfaces through onError, not as false.
     */
    public Single<Boolean> updateVerificationCode(String VerificationCode, String UserName){
        return apiService.updateVerificationCode(VerificationCode, UserName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single<ReChangePassModel> resetPassword(String IsMobile, String UserId, String Password, String ConfirmPassword){
        return apiService.resetPassword(IsMobile, UserId, Password, ConfirmPassword).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single<EditMissingDataModel> editMissingData(String isMobile, String token, String emailAddress, String mobile, String genderCat,
                                                 String notificationbyEmail, String notificationbyMobile){

        return apiService.updateMissingDataAfterLogin(isMobile, token, emailAddress,mobile, genderCat, notificationbyEmail, notificationbyMobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<SmsModel> getSmsCode(String UserName, String Mobile){
        return apiService.getSmsCode(UserName, Mobile).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    public Single<SmsModel> resendSms( String TokenId){
        return apiService.resendSmsCode(TokenId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public Single<List<LoginResponse>> loginWithSms(String TokenId, String smsCode, int logType, String platform){
        return apiService.loginWithSms(TokenId, smsCode, logType, platform).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }


    /**
     * Returns ChangePasswordModel, the same type as changePassword, so callers can read both
     * results the same way.
     */
    public Single<ChangePasswordModel> generateActivationCode( String userName){
        return apiService.generateActivationCode(userName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * As in saveSurvey, the caller chooses the endpoint URL on every call.
     */
    public Single<Boolean> saveUserImage( String url, SaveImageModel saveImageModel){
        return apiService.saveUserImage(url, saveImageModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
