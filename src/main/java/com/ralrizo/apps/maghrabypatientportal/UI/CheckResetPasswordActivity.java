/*
 * Second step of a password reset: the user confirms the email that requested the reset and enters
 * the verification code they were sent. The email field is prefilled from the session, and the
 * instruction text is built from the phone and mail intent extras, in a word order that depends on
 * the language. Confirm checks that the typed email equals the stored one, then calls
 * resetPassInit with the attempt count for that email, kept in loginHM and persisted through
 * SessionManager. The result observer counts failures, shows the blocked notice, relays update
 * messages, or stores the reset identifier and opens the new-password screen. A dialog opened from
 * clickTv sends an unblock request.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.ResetPasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

import java.util.HashMap;

public class CheckResetPasswordActivity extends AppCompatActivity {

    TextView backTv;
    TextView forgotTv;
    EditText emailET;
    EditText activationCodeET;
    Button confirmBtn;
    TextView pleaseTv;
    ProgressBar pp;
    UserViewModel userViewModel;
    /**
     * Most recently opened unblock dialog. The unblock observer and onDestroy dismiss it.
     */
    Dialog dialog;
    /**
     * Taken from each newly opened dialog's layout, so the progress methods drive the bar of the
     * latest dialog only.
     */
    ProgressBar unBlockProgress;
    TextView clickTv;
    LinearLayout blockTv;
    SessionManager sessionManager;
    TextView mainBackTv;
    Typeface typeface;
    String lang = "";
    String mail = "";
    String mobile = "";
    /**
     * Email saved in the session by the forgot-password step. Confirm proceeds only if the typed
     * email matches it.
     */
    String returnMail = "";
    ErrorDialog errorDialog;
    /**
     * Attempt counts keyed by email. Most result branches replace it with the session's copy
     * before updating it, then write it back through saveLoginTries.
     */
    HashMap<String,Integer> loginHM = new HashMap<>();
    /**
     * Email read at the last confirm. The result observer uses it as the map key, so counts go to
     * the email of the request just made.
     */
    String email = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_reset_password);

        clickTv = findViewById(R.id.clickTv);
        backTv = findViewById(R.id.backTv);
        emailET = findViewById(R.id.emailET);
        forgotTv = findViewById(R.id.forgotTv);
        activationCodeET = findViewById(R.id.activationCodeET);
        confirmBtn = findViewById(R.id.confirmBtn);
        pp = findViewById(R.id.pp);
        pleaseTv = findViewById(R.id.pleaseTv);
        mainBackTv = findViewById(R.id.mainBackTv);
        blockTv = findViewById(R.id.blockTv);

        typeface = ResourcesCompat.getFont(this,R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);

        errorDialog = new ErrorDialog();
        sessionManager = new SessionManager(this);
        lang = sessionManager.getLang();
        // Prefilling the field means the match check at confirm passes unless the user edits the
        // email.
        returnMail = sessionManager.getForgetMail();
        emailET.setText(returnMail);
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        typeface = ResourcesCompat.getFont(this,R.font.maghrabyphonts);
        backTv.setText(getString(R.string.icon_back));
        backTv.setTypeface(typeface);

        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(this,R.font.knowledge_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this,R.font.knowledge_regular);
        }else {
            typeface = ResourcesCompat.getFont(this,R.font.thesans_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this,R.font.thesans_plain);
        }
        // The regular or plain face chosen above is applied to the fields, the button and the
        // instruction text.
        emailET.setTypeface(typeface);
        activationCodeET.setTypeface(typeface);
        confirmBtn.setTypeface(typeface);
        pleaseTv.setTypeface(typeface);

        // Either extra may be absent. mobile and mail then stay empty, which selects the message
        // variant below.
        if (getIntent() != null) {
           if (getIntent().getStringExtra("phone") != null) {
               mobile = getIntent().getStringExtra("phone");
           }
           if (getIntent().getStringExtra("mail") != null) {
               mail = getIntent().getStringExtra("mail");
           }
        }


        // Three cases: phone only, both, or mail only. With neither extra, pleaseTv keeps the text
        // from its layout. For "en", the "your" string comes before the noun; otherwise it comes
        // after it, for example please_check, phone_num, your, the number, to_get.
        if (!mobile.equals("") && mail.equals("")) {
            if (lang.equals("en")) {
                 String message = getString(R.string.please_check)+ " "+ getString(R.string.your) + " " + getString(R.string.phone_num) + " " + mobile + " " + getString(R.string.to_get);
                 pleaseTv.setText(message);
            }else {
                String message = getString(R.string.please_check)+ " "+ getString(R.string.phone_num) + " " + getString(R.string.your) + " " + mobile  + " " + getString(R.string.to_get);
                pleaseTv.setText(message);
            }
        } else if (!mobile.equals("") && !mail.equals("")) {
            if (lang.equals("en")) {
                String message = getString(R.string.please_check)+ " "+ getString(R.string.your) + " " + getString(R.string.phone_num) + " " + mobile + " " + getString(R.string.or_your_email) + " " + mail + " " + getString(R.string.to_get);
                pleaseTv.setText(message);
            }else {
                String message = getString(R.string.please_check)+ " "+ getString(R.string.phone_num) + " " + getString(R.string.your) + " " + mobile + " " + getString(R.string.or_your_email) + " " + mail + " " + getString(R.string.to_get);
                pleaseTv.setText(message);
            }
        } else if (mobile.equals("") && !mail.equals("")) {
            if (lang.equals("en")) {
                String message = getString(R.string.please_check) + " " + getString(R.string.your) + " " + getString(R.string.email) + " " + mail + " " + getString(R.string.to_get);
                pleaseTv.setText(message);
            }else {
                String message = getString(R.string.please_check) + " " + getString(R.string.email) + " " + getString(R.string.your) + " " + mail + " " + getString(R.string.to_get);
                pleaseTv.setText(message);
            }
        }

        // Returns to the login screen and closes this one.
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckResetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                finish();
            }
        });

        // A new dialog is built on each click and replaces the reference in dialog and
        // unBlockProgress.
        clickTv.setOnClickListener(v -> {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.block_layout);
            EditText enterEmail = dialog.findViewById(R.id.enter_email);
            Button confirmBtn = dialog.findViewById(R.id.confirm_btn);
            unBlockProgress = dialog.findViewById(R.id.unBlockProgress);
            // Sends the trimmed email typed in the dialog together with the current session
            // language. The result comes back through getUnblockMLD below.
            confirmBtn.setOnClickListener(v1 ->
                    userViewModel.unBlockInit(enterEmail.getText().toString().trim(),sessionManager.getLang()));
            dialog.show();
        });

        // An open dialog is dismissed after every result, including a null one. On success the
        // returned data is shown after a leading space and the blocked notice is hidden.
        userViewModel.getUnblockMLD().observe(this, unBlockMW -> {
            if (unBlockMW != null) {
                // A non-null message means the request failed and only the generic error is shown.
                if (unBlockMW.message != null) {
                    errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.something_went_Wrong));
                }
                else if(unBlockMW.data != null) {
                    Toast.makeText(CheckResetPasswordActivity.this, " "+unBlockMW.data, Toast.LENGTH_SHORT).show();
                    blockTv.setVisibility(View.GONE);
                }
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Progress reports are routed to the dialog's bar; they do nothing if no dialog has been
        // opened yet.
        userViewModel.getUnBlockProgress().observe(this, unBlockPP -> {
            if (unBlockPP) {
                startUnBlockProgress();
            }else {
                stopUnBlockProgress();
            }
        });

        // Failed attempts are counted per email in loginHM and stored through the session manager
        userViewModel.getResetPasswordMLD().observe(this, new Observer<Resource<ResetPasswordModel>>() {
            @Override
            public void onChanged(Resource<ResetPasswordModel> resetPasswordModelResource) {
                if (resetPasswordModelResource!= null) {
                    // A failed request shows the generic error and resets the stored
                    // forget-password state.
                    if (resetPasswordModelResource.message != null) {
                        errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.something_went_Wrong));
                        sessionManager.saveForgetPasswordState("",false);
                    }
                    else if(resetPasswordModelResource.data != null) {
                        // Wrong code: reset the forget-password state, hide the blocked notice,
                        // and add one to this email's count in the session copy of the map.
                        // Example: the session holds {e: 1}, so count goes 1 to 2 and {e: 2} is
                        // saved; an absent email starts at 0 and is saved as 1.
                        if (resetPasswordModelResource.data.getErrorVerificationCode()) {
                            sessionManager.saveForgetPasswordState("",false);
                            errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.error_in_veri_code));
                            blockTv.setVisibility(View.GONE);
                            loginHM = sessionManager.getLoginHM();
                            if (loginHM != null) {
                                int count = 0;
                                if (loginHM.size() > 0 && loginHM.containsKey(email)){
                                    count = loginHM.get(email);
                                }
                                count++;
                                loginHM.put(email,count);
                                sessionManager.saveLoginTries(loginHM);
                            }
                        }else if (resetPasswordModelResource.data.getCodeExpire()) {
                            sessionManager.saveForgetPasswordState("",false);
                            errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.verification_expired));
                            blockTv.setVisibility(View.GONE);
                            loginHM = sessionManager.getLoginHM();
                            if (loginHM != null) {
                                int count = 0;
                                if (loginHM.size() > 0 && loginHM.containsKey(email)){
                                    count = loginHM.get(email);
                                }
                                count++;
                                loginHM.put(email,count);
                                sessionManager.saveLoginTries(loginHM);
                            }
                            startActivity(new Intent(CheckResetPasswordActivity.this,ForgetPasswordActivity.class));
                            finish();
                        }else if (resetPasswordModelResource.data.getMsg().contains("blocked") || resetPasswordModelResource.data.getMsg().contains("Blocked")) {
                            if (loginHM != null) {
                                int count = 0;
                                if (loginHM.size() > 0 && loginHM.containsKey(email)){
                                    count = loginHM.get(email);
                                }
                                count++;
                                loginHM.put(email,count);
                                sessionManager.saveLoginTries(loginHM);
                            }
                            blockTv.setVisibility(View.VISIBLE);
                        }else if (resetPasswordModelResource.data.getMsg().equals("Update with latest version") || resetPasswordModelResource.data.getMsg().contains("Update")) {
                            errorDialog.showDialog(CheckResetPasswordActivity.this,resetPasswordModelResource.data.getMsg());
                        } else {
                            sessionManager.saveForgetPasswordState("",false);
                            sessionManager.saveChangePasswordState(false,resetPasswordModelResource.data.getVMR());
                            loginHM = sessionManager.getLoginHM();
                            loginHM.clear();
                            sessionManager.saveLoginTries(loginHM);
                            startActivity(new Intent(CheckResetPasswordActivity.this,ChangePassAfterForgetActivity.class));
                            finish();
                        }
                    }
                }
            }
        });

        // Toggles the main spinner for the reset request.
        userViewModel.getResetPasswordProgress().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    pp.setVisibility(View.VISIBLE);
                } else {
                    pp.setVisibility(View.GONE);
                }
            }
        });


        // Checks run in this order: both fields empty, email empty, code empty, email mismatch.
        // Only the first failing check is reported.
        confirmBtn.setOnClickListener(v -> {
            email = emailET.getText().toString();
            hideSoftKeyboard(this);
            String activationCode = activationCodeET.getText().toString();
            if (email.equals("") && activationCode.equals("")) {
                errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.enter_all_fileds));
            } else {
                if (email.equals("")) {
                    errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.enter_email));
                    emailET.setError(getString(R.string.enter_email));
                } else if (activationCode.equals("")) {
                    errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.enter_verification_code));
                    activationCodeET.setError(getString(R.string.enter_verification_code));
                } else {
                    // Both sides are trimmed before comparing, so surrounding spaces do not cause
                    // a mismatch.
                    if (returnMail.trim().equals(email.trim())) {
                        // Attempt number sent with the request. If the stored map is empty, this
                        // email starts at 1. If the email is already present, its stored count is
                        // sent. Otherwise the email is added at 1. Example: the first confirm
                        // sends 1; a wrong code raises the count to 2; the next confirm sends 2.
                        if (sessionManager.getLoginHM() != null && sessionManager.getLoginHM().size() == 0) {
                            loginHM.put(email,1);
                            sessionManager.saveLoginTries(loginHM);
                            userViewModel.resetPassInit(email.trim(), activationCode.trim(), lang, loginHM.get(email),getString(R.string.api_version));
                        } else if (sessionManager.getLoginHM().containsKey(email)) {
                            userViewModel.resetPassInit(email.trim(), activationCode.trim(), lang, sessionManager.getLoginHM().get(email), getString(R.string.api_version));
                        } else {
                            loginHM.put(email,1);
                            sessionManager.saveLoginTries(loginHM);
                            userViewModel.resetPassInit(email.trim(), activationCode.trim(), lang, loginHM.get(email), getString(R.string.api_version));
                        }
                    } else {
                        errorDialog.showDialog(CheckResetPasswordActivity.this,getString(R.string.enter_real_email));
                        emailET.setError(getString(R.string.enter_real_email));
                    }
                }
            }
        });
    }


    /**
     * Hides the keyboard only while the input method reports that it is accepting text, using the
     * focused view's window token.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(CheckResetPasswordActivity.this, LoginActivity.class));
        finish();
        finish();
    }

    /**
     * Shows the bar of the most recently opened unblock dialog, if one was opened.
     */
    public void startUnBlockProgress() {
        if (unBlockProgress != null) {
            unBlockProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of startUnBlockProgress; it does nothing until a dialog has been opened.
     */
    public void stopUnBlockProgress() {
        if (unBlockProgress != null) {
            unBlockProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
        loginHM = sessionManager.getLoginHM();
        loginHM.clear();
        sessionManager.saveLoginTries(loginHM);
    }
}
