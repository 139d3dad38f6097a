package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.LoginResponse;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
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
 */
public class LoginActivity extends AppCompatActivity {

    EditText userNameET, passwordET;
    CheckBox rememberCB;
    Button loginBtn;
    ProgressBar loginPP;
    UserViewModel userViewModel;
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    String userName = "", password = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userNameET = findViewById(R.id.userNameET);
        passwordET = findViewById(R.id.passwordET);
        rememberCB = findViewById(R.id.rememberCB);
        loginBtn = findViewById(R.id.loginBtn);
        loginPP = findViewById(R.id.loginPP);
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
                if (listResource.message != null || listResource.data == null || listResource.data.isEmpty()) {
                    errorDialog.showDialog(LoginActivity.this, getString(R.string.something_went_Wrong));
                    return;
                }
                onLoginResponse(listResource.data.get(0));
            }
        });

        userViewModel.getUpdateTokenMutable().observe(this, new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                loginPP.setVisibility(View.GONE);
                if (tokenModelResource.message != null) {
                    errorDialog.showDialog(LoginActivity.this, getString(R.string.something_went_Wrong));
                    return;
                }
                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                sessionManager.saveUserLoginState(rememberCB.isChecked());
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    void login() {
        userName = userNameET.getText().toString().trim();
        password = passwordET.getText().toString();
        if (userName.isEmpty() || password.isEmpty()) {
            errorDialog.showDialog(this, getString(R.string.enter_all_fileds));
            return;
        }
        HashMap<String, Integer> tries = sessionManager.getLoginHM();
        int count = tries.containsKey(userName) ? tries.get(userName) + 1 : 1;
        tries.put(userName, count);
        sessionManager.saveLoginTries(tries);
        userViewModel.loginInit(userName, password, count, getString(R.string.api_version));
    }

    void onLoginResponse(LoginResponse response) {
        if (response.getNotRegistered()) {
            errorDialog.showDialog(this, getString(R.string.user_not_registered));
        } else if (response.getUser() == null) {
            errorDialog.showDialog(this, response.getMsg());
        } else {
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
