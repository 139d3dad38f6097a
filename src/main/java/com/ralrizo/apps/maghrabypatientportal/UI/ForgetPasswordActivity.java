/*
 * Collects a user name or ID number and asks UserViewModel to start a reset. Two LiveData streams
 * drive the screen: one toggles the progress bar, the other carries the result. The entry stays in
 * the email field between the tap and the result, because the result observer saves that value in
 * the session before opening the code screen.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

/**
 * First step of a password reset. The user name or ID number typed here is sent to the portal,
 * which mails and texts a code; it is kept in the session as the forget state, and
 * CheckResetPasswordActivity opens with where the code went ("phone", "mail").
 */
public class ForgetPasswordActivity extends AppCompatActivity {

    EditText emailET;
    Button sendBtn;
    ProgressBar pp;
    UserViewModel userViewModel;
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    /**
     * Trimmed entry of the last send. The result observer reads it again, so it must not change
     * before the answer arrives.
     */
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        emailET = findViewById(R.id.emailET);
        sendBtn = findViewById(R.id.sendBtn);
        pp = findViewById(R.id.pp);
        findViewById(R.id.mainBackTv).setOnClickListener(v -> finish());
        sessionManager = new SessionManager(this);
        errorDialog = new ErrorDialog();
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

        userViewModel.getForgetProgressValue().observe(this, show -> pp.setVisibility(show ? View.VISIBLE : View.GONE));
        userViewModel.getForgetPassResult().observe(this, result -> {
            // A non-null message marks a failed call. Its text is not shown; the user sees only
            // the generic error.
            if (result.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
            } else if (result.data.getEmailAddress().isEmpty() && result.data.getLastFourCharMobile().isEmpty()) {
                errorDialog.showDialog(this, result.data.getMsg());
            } else {
                sessionManager.saveForgetPasswordState(email, true);
                startActivity(new Intent(this, CheckResetPasswordActivity.class)
                        .putExtra("phone", result.data.getLastFourCharMobile())
                        .putExtra("mail", result.data.getEmailAddress()));
                // Finished so that going back from the code screen does not return here.
                finish();
            }
        });

        sendBtn.setOnClickListener(v -> {
            // Trimmed before the check, so an entry of only spaces counts as empty and " 1234 " is
            // sent as "1234".
            email = emailET.getText().toString().trim();
            if (email.isEmpty()) {
                errorDialog.showDialog(this, getString(R.string.enter_email));
                return;
            }
            // The second argument is always an empty string on this screen.
            userViewModel.forgetPassInit(email, "", sessionManager.getLang());
        });
    }
}
