/*
 * Connects the screen's views, its click handlers and its UserViewModel replies in onCreate. The
 * two sign-in paths, login() with a password and the SMS button with a code, both end in
 * onLoginResponse. On success, onLoginResponse stores the user and requests a token, and the token
 * observer then picks the next screen. The fields userName, password, encryptData, newPassword,
 * requestName and loginResponse carry values from a tap to the reply that comes later, so each
 * must be set before its reply arrives.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.EditMissingDataModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LoginResponse;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SmsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

import java.util.HashMap;
import java.util.List;

/**
 * Sign-in screen. Tries are counted per user name in the session's login-tries map and sent with the
 * request. A reply with the user's record and no outcome flag signs in: the user, the password and a
 * fresh token are stored, the remember-me choice becomes the login state, and MainActivity opens.
 * The outcome flags lead elsewhere: not activated to ActivationCodeActivity, a forced password
 * change to ChangePassActivity, missing data to the form on this screen, blocked to the unblock
 * panel. Signing in with an SMS code ends the same way, with the password from the user's record.
 */
public class LoginActivity extends AppCompatActivity {

    EditText userNameET, passwordET;
    CheckBox rememberCB;
    Button loginBtn;
    ProgressBar loginPP;
    UserViewModel userViewModel;
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    /**
     * Hold what the last sign-in sent; onLoginResponse saves the password and requests the token
     * with both values, and the SMS path replaces password with the one from the user's record.
     */
    String userName = "", password = "";
    TextView forgetTv, registerTv, smsTv, resendTv, clickTv;
    Button smsBtn, smsLoginBtn, missingBtn;
    EditText smsCodeET, missingCodeET, missingEmailET, missingPassET, missingRetypeET;
    LinearLayout smsLayout, blockTv, missingLayout;
    Dialog dialog;
    /**
     * Set only in the success branch of onLoginResponse; the token observer reads its flags to
     * choose between changing the password, the missing-data form and the main screen.
     */
    LoginResponse loginResponse;
    /**
     * encryptData comes from the last SMS reply and is needed for both resend and SMS sign-in;
     * newPassword is what the missing-data form sent; requestName marks a token refresh made for
     * that form.
     */
    String encryptData = "", newPassword = "", requestName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameET = findViewById(R.id.userNameET);
        passwordET = findViewById(R.id.passwordET);
        rememberCB = findViewById(R.id.rememberCB);
        loginBtn = findViewById(R.id.loginBtn);
        loginPP = findViewById(R.id.loginPP);
        forgetTv = findViewById(R.id.forgetTv);
        registerTv = findViewById(R.id.registerTv);
        smsBtn = findViewById(R.id.smsBtn);
        smsLayout = findViewById(R.id.smsLayout);
        smsTv = findViewById(R.id.smsTv);
        smsCodeET = findViewById(R.id.smsCodeET);
        smsLoginBtn = findViewById(R.id.smsLoginBtn);
        resendTv = findViewById(R.id.resendTv);
        blockTv = findViewById(R.id.blockTv);
        clickTv = findViewById(R.id.clickTv);
        missingLayout = findViewById(R.id.missingLayout);
        missingCodeET = findViewById(R.id.missingCodeET);
        missingEmailET = findViewById(R.id.missingEmailET);
        missingPassET = findViewById(R.id.missingPassET);
        missingRetypeET = findViewById(R.id.missingRetypeET);
        missingBtn = findViewById(R.id.missingBtn);
        // The session and the view model are created before any observer or listener that uses
        // them; ViewModelProviders returns the same view model if the activity is recreated.
        sessionManager = new SessionManager(this);
        errorDialog = new ErrorDialog();
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // After a logout the user name is kept in the session, so it is offered again.
        if (getIntent().getBooleanExtra("home", false)) {
            userNameET.setText(sessionManager.getUserObject().get("KEY_UserName"));
        }

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        // Disabling the login button while a request runs stops a second tap from sending another
        // request and counting another try.
        userViewModel.getProgressValue().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                loginPP.setVisibility(show ? View.VISIBLE : View.GONE);
                loginBtn.setEnabled(!show);
            }
        });

        userViewModel.getLoginMutableLD().observe(this, new Observer<Resource<List<LoginResponse>>>() {
            @Override
            public void onChanged(Resource<List<LoginResponse>> listResource) {
                // A reply counts as failed when it has an error message or no records; otherwise
                // only the first record is used.
                if (listResource.message != null || listResource.data == null || listResource.data.isEmpty()) {
                    errorDialog.showDialog(LoginActivity.this, getString(R.string.something_went_Wrong));
                    return;
                }
                onLoginResponse(listResource.data.get(0));
            }
        });

        // Every token reply lands here, whether it came from a sign-in or from the missing-data
        // refresh, so the refresh case is checked first to keep it out of the sign-in routing.
        userViewModel.getUpdateTokenMutable().observe(this, new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                // Hides the spinner that onLoginResponse showed before requesting the token.
                loginPP.setVisibility(View.GONE);
                if (tokenModelResource.message != null) {
                    errorDialog.showDialog(LoginActivity.this, getString(R.string.something_went_Wrong));
                    return;
                }
                // The token is saved before any branch runs, because editMissingData reads it back
                // from the session.
                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                // A token refreshed for the missing-data form resends that form.
                if (requestName.equals("missing")) {
                    // Cleared so that later token replies go back to the sign-in routing.
                    requestName = "";
                    editMissingData();
                    return;
                }
                if (loginResponse.getNeedChangePassword()) {
                    // The remember-me choice and the typed password go to ChangePassActivity; the
                    // login state is not saved here and this screen stays on the back stack.
                    startActivity(new Intent(LoginActivity.this, ChangePassActivity.class)
                            .putExtra("checked", rememberCB.isChecked()).putExtra("pass", password));
                    return;
                }
                if (loginResponse.getMissingData()) {
                    // The user finishes the form and taps missingBtn; that leads to MainActivity
                    // through the missing-data observer, not through this observer.
                    missingLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // The login state is saved only on this path; finish() keeps Back from returning
                // to the sign-in screen.
                sessionManager.saveUserLoginState(rememberCB.isChecked());
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });

        forgetTv.setOnClickListener(v -> startActivity(new Intent(this, ForgetPasswordActivity.class)));
        registerTv.setOnClickListener(v -> startActivity(new Intent(this, RegisterActivity.class)));
        // One shared observer for the four secondary requests; it only shows or hides the spinner
        // and leaves the login button enabled.
        Observer<Boolean> progress = show -> loginPP.setVisibility(show ? View.VISIBLE : View.GONE);
        userViewModel.getSmsPP().observe(this, progress);
        userViewModel.getSmsLoginPP().observe(this, progress);
        userViewModel.getEditMissingDataPP().observe(this, progress);
        userViewModel.getUnBlockProgress().observe(this, progress);

        // Sign-in by SMS: the code is asked for the typed user name, then sent with the reply's EncryptData.
        smsBtn.setOnClickListener(v -> {
            userName = userNameET.getText().toString().trim();
            if (userName.isEmpty()) {
                errorDialog.showDialog(this, getString(R.string.enter_user_name));
                return;
            }
            // The reply goes to onSmsSent through getSmsMLD.
            userViewModel.getSmsCode(userName, sessionManager.getLang());
        });
        // The first code and a resent code share one handler, so a resend replaces encryptData
        // with the newer value.
        userViewModel.getSmsMLD().observe(this, this::onSmsSent);
        userViewModel.getResendMLD().observe(this, this::onSmsSent);
        resendTv.setOnClickListener(v -> userViewModel.getResendCode(encryptData));
        smsLoginBtn.setOnClickListener(v -> {
            String code = smsCodeET.getText().toString().trim();
            if (code.isEmpty()) {
                errorDialog.showDialog(this, getString(R.string.enter_verification_code));
                return;
            }
            // SMS tries use their own map, separate from password tries, keyed by the user name
            // saved when the code was requested. If the map holds 2 for that name, 3 is stored and
            // sent.
            HashMap<String, Integer> tries = sessionManager.getLoginSMSHM();
            int count = tries.containsKey(userName) ? tries.get(userName) + 1 : 1;
            tries.put(userName, count);
            sessionManager.saveLoginSMSTries(tries);
            userViewModel.loginWithSms(encryptData, code, count, getString(R.string.api_version));
        });
        userViewModel.getSmsLoginMLD().observe(this, listResource -> {
            if (listResource.message != null || listResource.data == null || listResource.data.isEmpty()) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
                return;
            }
            LoginResponse response = listResource.data.get(0);
            // SMS sign-in has no typed password, so the password stored and used for the token
            // comes from the user's record. It is "" when there is no record, and onLoginResponse
            // then only shows the message.
            password = response.getUser() == null ? "" : response.getUser().getPassword();
            onLoginResponse(response);
        });

        // An activation reply with both VmrId and ActivationCode equal to "0" is a refusal and
        // carries its own ErrorMsg. Otherwise the values are saved for ActivationCodeActivity, and
        // this screen is not finished.
        userViewModel.getActivateMLD().observe(this, activate -> {
            if (activate.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
            } else if (activate.data.getVmrId().equals("0") && activate.data.getActivationCode().equals("0")) {
                errorDialog.showDialog(this, activate.data.getErrorMsg());
            } else {
                sessionManager.saveNeedActivation(true, activate.data.getVmrId(), activate.data.getActivationCode());
                startActivity(new Intent(this, ActivationCodeActivity.class));
            }
        });

        clickTv.setOnClickListener(v -> {
            // A new dialog is built on each tap; the field keeps it so the unblock reply can
            // dismiss it.
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.block_layout);
            EditText enterEmail = dialog.findViewById(R.id.enter_email);
            dialog.findViewById(R.id.confirm_btn).setOnClickListener(v1 ->
                    userViewModel.unBlockInit(enterEmail.getText().toString().trim(), sessionManager.getLang()));
            dialog.show();
        });
        // On success the portal's text is shown and the unblock panel hidden; the dialog is
        // dismissed after either outcome.
        userViewModel.getUnblockMLD().observe(this, unblock -> {
            if (unblock.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
            } else {
                Toast.makeText(this, unblock.data, Toast.LENGTH_SHORT).show();
                blockTv.setVisibility(View.GONE);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Missing data: the SMS code sent with the sign-in reply, an email and optionally a new password.
        missingBtn.setOnClickListener(v -> {
            String code = missingCodeET.getText().toString().trim();
            String email = missingEmailET.getText().toString().trim();
            // Only the code and the email are required; the new password and its retype are sent
            // as typed, with no check here.
            if (code.isEmpty() || email.isEmpty()) {
                errorDialog.showDialog(this, getString(R.string.enter_all_fileds));
                return;
            }
            // Kept in a field so that a resend after a token refresh sends the same password, and
            // so it can be saved once the form is accepted.
            newPassword = missingPassET.getText().toString();
            editMissingData();
        });
        userViewModel.getEditMissingDataMLD().observe(this, missing -> {
            if (missing.message != null) {
                // Token expired: get a new one with the stored user name and password, then resend.
                if (missing.message.contains("Unauthorized") || missing.message.contains("401")) {
                    requestName = "missing";
                    userViewModel.updateTokenInit(Consts.header, sessionManager.getUserObject().get("KEY_UserName"),
                            sessionManager.getUserPass(), Consts.grant_type);
                    return;
                }
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
                return;
            }
            EditMissingDataModel data = missing.data;
            // Both ids equal to "0" means the form was refused. The first non-null error is shown,
            // checked in the order SMS, Msg, Conn, Mail, Hacker.
            if (data.getVmrId().equals("0") && data.getActivationCode().equals("0")) {
                for (String error : new String[] {data.getErrorSMS(), data.getErrorMsg(), data.getErrorConn(), data.getErrorMail(), data.getErrorHacker()}) {
                    if (error != null) {
                        errorDialog.showDialog(this, error);
                        break;
                    }
                }
                return;
            }
            // The password is saved only if one was typed, so later token refreshes use the
            // current password.
            if (!newPassword.isEmpty()) {
                sessionManager.saveUserPass(newPassword);
            }
            sessionManager.saveUserLoginState(rememberCB.isChecked());
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }

    /**
     * Called from the form button and again after a token refresh. Each call reads the code, the
     * retype and the email from the fields again, adds the bearer token and the user ID from the
     * session, and sends the password kept in newPassword.
     */
    void editMissingData() {
        userViewModel.editMissingDataInit(Consts.bearer + sessionManager.getToken(), sessionManager.getUserObject().get("KEY_UserID"),
                missingCodeET.getText().toString().trim(), newPassword, missingRetypeET.getText().toString(),
                missingEmailET.getText().toString().trim(), sessionManager.getLang());
    }

    /**
     * An empty EncryptData means no code was sent, and the portal's Msg explains why. Otherwise
     * the value is kept for resend and SMS sign-in, and the code panel opens with that Msg.
     */
    void onSmsSent(Resource<SmsModel> sms) {
        if (sms.message != null) {
            errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
        } else if (sms.data.getEncryptData().isEmpty()) {
            errorDialog.showDialog(this, sms.data.getMsg());
        } else {
            encryptData = sms.data.getEncryptData();
            smsTv.setText(sms.data.getMsg());
            smsLayout.setVisibility(View.VISIBLE);
        }
    }

    void login() {
        // The user name is trimmed but the password is read exactly as typed.
        userName = userNameET.getText().toString().trim();
        password = passwordET.getText().toString();
        if (userName.isEmpty() || password.isEmpty()) {
            errorDialog.showDialog(this, getString(R.string.enter_all_fileds));
            return;
        }
        // The try count is raised and saved before the request goes out, so a failed request still
        // counts. The map is cleared for this name only on a successful reply.
        HashMap<String, Integer> tries = sessionManager.getLoginHM();
        int count = tries.containsKey(userName) ? tries.get(userName) + 1 : 1;
        tries.put(userName, count);
        sessionManager.saveLoginTries(tries);
        userViewModel.loginInit(userName, password, count, getString(R.string.api_version));
    }

    void onLoginResponse(LoginResponse response) {
        // The checks run in a fixed order. The blocked check comes before the missing-record check
        // so a blocked user still gets the unblock panel, and activation is checked only when a
        // record exists.
        if (response.getNotRegistered()) {
            errorDialog.showDialog(this, getString(R.string.user_not_registered));
        } else if (response.getBlocked()) {
            errorDialog.showDialog(this, response.getMsg());
            blockTv.setVisibility(View.VISIBLE);
        } else if (response.getUser() == null) {
            errorDialog.showDialog(this, response.getMsg());
        } else if (response.getNeedActivation()) {
            userViewModel.getActivationCode(response.getUser().getUserID());
        } else {
            // Tries for this name are cleared and the user and password are stored before the
            // token is requested, because the token reply and later refreshes depend on them.
            loginResponse = response;
            HashMap<String, Integer> tries = sessionManager.getLoginHM();
            tries.remove(userName);
            sessionManager.saveLoginTries(tries);
            sessionManager.saveUserObject(response.getUser());
            sessionManager.saveUser(response.getUser());
            sessionManager.saveUserPass(password);
            loginPP.setVisibility(View.VISIBLE);
            userViewModel.updateTokenInit(Consts.header, userName, password, Consts.grant_type);
        }
    }
}
