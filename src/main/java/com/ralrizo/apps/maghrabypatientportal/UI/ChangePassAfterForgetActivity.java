/*
 * Lets a user set a new password once the forgot-password flow has verified them. On creation it
 * applies alignment and fonts based on the stored language, reads the reset identifier saved in
 * the session, and registers observers on the UserViewModel's result and progress LiveData. The
 * confirm button validates both fields locally and only then calls reChangePassInit. The response
 * arrives through the result observer, which either shows an error dialog or shows a success toast
 * and returns to the login screen. Typing in a field clears the error state a failed check left on
 * that field's layout.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.ReChangePassModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePassAfterForgetActivity extends AppCompatActivity {

    TextView backTv;
    TextView forgotTv;
    EditText newPassET;
    EditText retypePass;
    Button confirmBtn;
    ProgressBar changePP;
    UserViewModel userViewModel;
    TextInputLayout textInputLayout;
    TextInputLayout second;
    TextView mainBackTv;
    Typeface typeface;

    /**
     * Language code from the session. "en" selects left alignment and the knowledge fonts; any
     * other value selects right alignment and the thesans fonts.
     */
    String lang = "";
    String newPass = "";
    String retypeNewPass = "";
    /**
     * Reset identifier the session kept from the earlier reset step. It is sent, trimmed, with the
     * new password.
     */
    String returnVmr = "";

    ErrorDialog errorDialog;

    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_after_forget);

        backTv = findViewById(R.id.backTv);
        forgotTv = findViewById(R.id.forgotTv);
        newPassET = findViewById(R.id.newPassET);
        retypePass = findViewById(R.id.retypePass);
        confirmBtn = findViewById(R.id.confirmBtn);
        changePP = findViewById(R.id.changePP);
        textInputLayout = findViewById(R.id.layoutTextInput);
        second = findViewById(R.id.second);
        mainBackTv = findViewById(R.id.mainBackTv);


        // The back arrow is a character string drawn by an icon font, so the text and the typeface
        // are set together.
        typeface = ResourcesCompat.getFont(this,R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChangePassAfterForgetActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                finish();
            }
        });

        errorDialog = new ErrorDialog();
        sessionManager = new SessionManager(this);

        // Read once here, so the value sent is whatever the session held when the screen opened.
        returnVmr = sessionManager.getResetPassVMR();

        // The view model is scoped to this activity, so its LiveData and pending request outlive a
        // configuration change of the screen.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        lang = sessionManager.getLang();

        // The same alignment is applied again in onResume.
        if (lang.equals("en")){
            newPassET.setGravity(Gravity.LEFT);
            retypePass.setGravity(Gravity.LEFT);
        }else {
            newPassET.setGravity(Gravity.RIGHT);
            retypePass.setGravity(Gravity.RIGHT);
        }

        typeface = ResourcesCompat.getFont(this,R.font.maghrabyphonts);
        backTv.setText(getString(R.string.icon_back));
        backTv.setTypeface(typeface);

        // After this block, typeface holds the regular or plain face, which the fields and the
        // title below use; the bold face goes only to the button.
        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(this,R.font.knowledge_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this,R.font.knowledge_regular);
        }else {
            typeface = ResourcesCompat.getFont(this,R.font.thesans_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this,R.font.thesans_plain);
        }
        newPassET.setTypeface(typeface);
        retypePass.setTypeface(typeface);

        forgotTv.setTypeface(typeface);

        // Handles the reset response. Nothing happens for a null resource or one with neither
        // message nor data.
        userViewModel.getReChangePassMLD().observe(this, new Observer<Resource<ReChangePassModel>>() {
            @Override
            public void onChanged(Resource<ReChangePassModel> reChangePassModelResource) {
                if (reChangePassModelResource != null) {
                    // A non-null message marks a failed request and takes precedence over any
                    // data; the user sees only the generic error text.
                    if (reChangePassModelResource.message != null) {
                        errorDialog.showDialog(ChangePassAfterForgetActivity.this,getString(R.string.something_went_Wrong));
                    }
                    else if(reChangePassModelResource.data != null) {
                        // A response with both the VMR id and the activation code equal to "0" is
                        // a rejection. The first non-null error among SMS, message, connection,
                        // mail and getErrorHacker is shown. If all are null, nothing is shown.
                        if (reChangePassModelResource.data.getVmrId().equals("0") && reChangePassModelResource.data.getActivationCode().equals("0")) {
                            if (reChangePassModelResource.data.getErrorSMS() != null) {
                                errorDialog.showDialog(ChangePassAfterForgetActivity.this,reChangePassModelResource.data.getErrorSMS());
                            }
                            else if (reChangePassModelResource.data.getErrorMsg() != null) {
                                errorDialog.showDialog(ChangePassAfterForgetActivity.this,reChangePassModelResource.data.getErrorMsg());
                            }
                            else if (reChangePassModelResource.data.getErrorConn() != null) {
                                errorDialog.showDialog(ChangePassAfterForgetActivity.this,reChangePassModelResource.data.getErrorConn());
                            }
                            else if (reChangePassModelResource.data.getErrorMail() != null) {
                                errorDialog.showDialog(ChangePassAfterForgetActivity.this,reChangePassModelResource.data.getErrorMail());
                            }
                            else if (reChangePassModelResource.data.getErrorHacker() != null) {
                                errorDialog.showDialog(ChangePassAfterForgetActivity.this,reChangePassModelResource.data.getErrorHacker());
                            }
                        }
                        else {
                            // Any other id pair counts as success. finishAffinity closes this
                            // activity and those below it in the task, so back from the login
                            // screen cannot re-enter the reset flow.
                            Toast.makeText(ChangePassAfterForgetActivity.this, getString(R.string.password_changed), Toast.LENGTH_LONG).show();
                            startActivity(new Intent(ChangePassAfterForgetActivity.this, LoginActivity.class));
                            finishAffinity();
                        }
                    }
                }
            }
        });

        // Shows the spinner while the view model reports a request in flight and hides it
        // otherwise.
        userViewModel.getReChangePassPP().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    changePP.setVisibility(View.VISIBLE);
                } else {
                    changePP.setVisibility(View.GONE);
                }
            }
        });


        newPassET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Editing the field removes the error set by a failed confirm, so a stale
                    // message does not stay under text the user has already changed.
                    textInputLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });



        retypePass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same for the confirmation field's layout.
                second.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks run in this order: both fields empty, first empty, second empty, pattern on the
        // first, pattern on the second, equality. Only the first failing check is reported, both
        // in a dialog and on the matching layout.
        confirmBtn.setOnClickListener(v -> {
            newPass = newPassET.getText().toString();
            hideSoftKeyboard(this);
            retypeNewPass = retypePass.getText().toString();
            if (newPass.equals("") && retypeNewPass.equals("")) {
                errorDialog.showDialog(this,getString(R.string.enter_all_fileds));
            } else {
                if (newPass.equals("")) {
                    errorDialog.showDialog(this,getString(R.string.enter_new_pass));
                    textInputLayout.setError(getString(R.string.enter_new_pass));
                    // Removing the error icon keeps the password field's end area free; only the
                    // message text is shown.
                    textInputLayout.setErrorIconDrawable(null);
                } else if (retypeNewPass.equals("")) {
                    errorDialog.showDialog(this,getString(R.string.enter_new_pass_again));
                    second.setError(getString(R.string.enter_new_pass_again));
                    second.setErrorIconDrawable(null);
                } else {
                    // The new password is trimmed before matching; the retyped one is matched as
                    // typed. Example: "Ab1@" passes both checks, while "ab1@" fails on the first
                    // for lacking an upper-case letter.
                    if (isValidPassword(newPass.trim())) {
                        if (isValidPassword(retypeNewPass)) {
                            if (newPass.equals(retypeNewPass)) {
                                // The trimmed new password is passed in both the first and third
                                // positions, with the trimmed reset identifier and the language.
                                userViewModel.reChangePassInit(newPass.trim(),returnVmr.trim(),newPass.trim(),lang);
                            } else {
                                errorDialog.showDialog(this,getString(R.string.not_match_pass));
                                second.setError(getString(R.string.not_match_pass));
                                second.setErrorIconDrawable(null);
                            }
                        } else {
                            errorDialog.showDialog(this,getString(R.string.password_validation));
                            second.setError(getString(R.string.password_validation));
                            second.setErrorIconDrawable(null);
                        }
                    } else {
                        errorDialog.showDialog(this,getString(R.string.password_validation));
                        textInputLayout.setError(getString(R.string.password_validation));
                        textInputLayout.setErrorIconDrawable(null);
                    }
                }
            }
        });
    }

    // Requires a digit, a lower and an upper case letter, a special character, no whitespace and at least 4 characters
    private boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;

        // Each (?=...) lookahead tests one rule across the whole string without consuming it.
        // (?=\S+$) rejects any whitespace, and .{4,} sets the minimum length. Example: "Pass#1"
        // matches; "Pass 1#" fails on the space; "Pass!1" fails because "!" is not in the special
        // set @#$%^&+=_.
        String passwordKey = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=_])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(passwordKey);
        matcher = pattern.matcher(password);
        // matches() requires the whole string to fit, not just a prefix.
        return matcher.matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the language-based alignment each time the screen returns to the foreground,
        // matching what onCreate set.
        if (lang.equals("en")){
            newPassET.setGravity(Gravity.LEFT);
            retypePass.setGravity(Gravity.LEFT);
        }else {
            newPassET.setGravity(Gravity.RIGHT);
            retypePass.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Hides the keyboard only while the input method reports that it is accepting text, using the
     * window token of the view that currently has focus.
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
}
