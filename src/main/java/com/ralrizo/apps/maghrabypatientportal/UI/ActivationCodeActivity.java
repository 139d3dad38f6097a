/*
 * Runs the account activation screen, where the user enters a code that is checked against a
 * locally stored one and then sent with the stored VMR value through UserViewModel. Two LiveData
 * observers registered in onCreate drive the result: one shows or hides the progress bar, the
 * other either reports an error or, on a true result, clears the pending activation state and
 * opens LoginActivity. The button click starts that request, so the observers must already be
 * registered before any click can arrive.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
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
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

public class ActivationCodeActivity extends AppCompatActivity {

    TextView backTv, forgotTv,  mainBackTv, pleaseTv;
    Button confirmBtn;
    EditText activationCodeET;

    ErrorDialog errorDialog;

    String lang = "";
    Typeface typeface;
    SessionManager sessionManager;
    /**
     * Expected code from the session; an empty value turns off the local comparison so only the
     * server decides.
     */
    String activationCode="";
    /**
     * Sent alongside the typed code in the verification request.
     */
    String vmr = "";


    ProgressBar pp;
    UserViewModel userViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation_code);

        backTv = findViewById(R.id.backTv);
        forgotTv = findViewById(R.id.forgotTv);
        activationCodeET = findViewById(R.id.activationCodeET);
        confirmBtn = findViewById(R.id.confirmBtn);
        pp = findViewById(R.id.pp);
        pleaseTv = findViewById(R.id.pleaseTv);
        mainBackTv = findViewById(R.id.mainBackTv);


        errorDialog = new ErrorDialog();

        // Icon font, so the back string resource renders as a glyph rather than as text.
        typeface = ResourcesCompat.getFont(ActivationCodeActivity.this, R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        userViewModel = ViewModelProviders.of(ActivationCodeActivity.this).get(UserViewModel.class);

        // A non-null message is treated as a failure whatever data holds; only data that is
        // exactly true activates the account, and false shows the wrong-code dialog.
        userViewModel.updateVerification().observe(this, new androidx.lifecycle.Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> booleanResource) {

                if(booleanResource != null){

                    if(booleanResource.message != null){

                        errorDialog.showDialog(ActivationCodeActivity.this, getString(R.string.something_went_Wrong));
                    }else if(booleanResource.data != null){

                        if(booleanResource.data == true){

                            // Marks activation as no longer needed before leaving, so the session
                            // no longer records this account as waiting for activation.
                            sessionManager.saveNeedActivation(false,"","" );

                            Toast toast = Toast.makeText(ActivationCodeActivity.this,  getString(R.string.account_activated) , Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            startActivity(new Intent(ActivationCodeActivity.this, LoginActivity.class));
                            finish();
                        }else {
                            errorDialog.showDialog(ActivationCodeActivity.this, getString(R.string.wrong_active_code));
                        }


                    }


                }

            }
        });

        // Shows the progress bar while the request runs and hides it (GONE, so it takes no space)
        // when it ends.
        userViewModel.getUpdateVerificationProgress().observe(ActivationCodeActivity.this, new androidx.lifecycle.Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if (aBoolean) {

                    pp.setVisibility(View.VISIBLE);
                } else {

                    pp.setVisibility(View.GONE);
                }

            }
        });




        // Assigned after the observers are registered, yet still in time, because LiveData
        // delivers to an observer only once the activity is at least started, which is after
        // onCreate returns.
        sessionManager = new SessionManager(ActivationCodeActivity.this);
        lang = sessionManager.getLang();
        activationCode = sessionManager.getActivationCode();
        vmr = sessionManager.getVMR();

        typeface = ResourcesCompat.getFont(ActivationCodeActivity.this, R.font.maghrabyphonts);
        backTv.setText(ActivationCodeActivity.this.getString(R.string.icon_back));
        backTv.setTypeface(typeface);

        pleaseTv.setTypeface(typeface);
        // Any language other than "en" falls through to the TheSans fonts.
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(ActivationCodeActivity.this, R.font.knowledge_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(ActivationCodeActivity.this, R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(ActivationCodeActivity.this, R.font.thesans_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(ActivationCodeActivity.this, R.font.thesans_plain);
        }

        activationCodeET.setTypeface(typeface);
        confirmBtn.setTypeface(typeface);


        confirmBtn.setOnClickListener((View v) -> {

            hideSoftKeyboard(ActivationCodeActivity.this);

            String typedCode = activationCodeET.getText().toString();

            // Not trimmed, so whitespace alone passes this check and is compared at the next step.
            if(typedCode.equals("")){
                errorDialog.showDialog(ActivationCodeActivity.this, getString(R.string.enter_activation_code));
            }else if (!activationCode.equals("") && !activationCode.trim().equals(typedCode.trim())){
                errorDialog.showDialog(ActivationCodeActivity.this, getString(R.string.wrong_activation_code));
                Log.e("activation code ", "wrong");
            }else {
                Log.e("activation code ", "done" );
                // Only starts the request; success or failure reaches the user through the
                // observers registered above.
                userViewModel.updateVerificationInit(vmr,typedCode );
            }

        });


    }


    /**
     * Asks the input method service to close the keyboard for the focused view's window, and only
     * when the keyboard is currently accepting text.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isAcceptingText()) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    0
            );
        }
    }

}
