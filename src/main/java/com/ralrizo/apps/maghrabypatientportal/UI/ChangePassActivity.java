/*
 * Screen where a signed-in user changes their password. onCreate reads the "checked" and "pass"
 * intent extras and fills the old-password field from "pass". It loads the user from
 * SessionManager to show their name and photo, and picks fonts and text alignment by language.
 * Confirm checks the three fields, then calls UserViewModel.changePassInit with the stored token.
 * If that reply reports "Unauthorized" or "401", TokenViewModel fetches a new token and its
 * observer sends the same request again. On success the login state and new password are saved and
 * MainActivity opens as the only screen left in the task.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.ChangePasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDImageClass;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.TokenViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChangePassActivity extends AppCompatActivity {
    TextView backTv,forgotTv,helloTv,editUserTitle,mainBackTv,nameTv;
    Button confirmBtn;
    TextInputLayout layoutTextInput,secondTextInputLayout,thirdTextInputLayout;
    EditText oldPassET, newPassET, retypePass;
    CircleImageView profile_image;
    ProgressBar changePP;
    UserViewModel userViewModel;
    Typeface typeface;
    ErrorDialog errorDialog;
    String lang = "";
    /**
     * requestName is set to "changePass" when the change request is rejected as unauthorized; the
     * token observer retries only while it holds that value, so a token that arrives for any other
     * reason triggers nothing.
     */
    String userName = "", userPassword = "", userID = "", encryptedPass,
    requestName = "";
    HashMap<String, String> userHM = new HashMap<>();
    SessionManager sessionManager;
    /**
     * Filled from the fields when confirm is pressed, so a retry after a token refresh sends
     * exactly the values that were validated, even if the user has edited the fields since.
     */
    String oldPass = "", newPass = "", retypeNewPass = "";
    TokenViewModel tokenViewModel;
    List<IDImageClass> idImageClasses = new ArrayList<>();
    /**
     * flag records whether a stored image matched the current user id; checked comes from the
     * launching intent and is saved as the login state only after a successful change.
     */
    boolean flag = false,checked = false;
    /**
     * Prefilled into the old-password field; when the extra is absent it is null, and
     * setText(null) leaves the field empty.
     */
    String pass = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        backTv = findViewById(R.id.backTv);
        confirmBtn = findViewById(R.id.confirmBtn);
        oldPassET = findViewById(R.id.oldPassET);
        newPassET = findViewById(R.id.newPassET);
        retypePass = findViewById(R.id.retypePass);
        changePP = findViewById(R.id.changePP);
        helloTv = findViewById(R.id.helloTv);
        nameTv = findViewById(R.id.nameTv);
        profile_image = findViewById(R.id.profile_image);
        editUserTitle = findViewById(R.id.editUserTitle);
        forgotTv = findViewById(R.id.forgotTv);
        layoutTextInput = findViewById(R.id.layoutTextInput);
        secondTextInputLayout = findViewById(R.id.second);
        thirdTextInputLayout = findViewById(R.id.third);
        mainBackTv = findViewById(R.id.mainBackTv);
        typeface = ResourcesCompat.getFont(this, R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        if(intent != null){
            checked = getIntent().getBooleanExtra("checked", false);
            pass = getIntent().getStringExtra("pass");
        }
        oldPassET.setText(pass);
        errorDialog = new ErrorDialog();
        sessionManager = new SessionManager(this);
        lang = sessionManager.getLang();
        // Any language value other than "en" is treated as right-to-left and right-aligns the
        // three password fields.
        if(lang.equals("en")){
            oldPassET.setGravity(Gravity.LEFT);
            newPassET.setGravity(Gravity.LEFT);
            retypePass.setGravity(Gravity.LEFT);
        } else {
            oldPassET.setGravity(Gravity.RIGHT);
            newPassET.setGravity(Gravity.RIGHT);
            retypePass.setGravity(Gravity.RIGHT);
        }
        // If the session returns no user object, userName, userID and the photo stay unset, and
        // encryptedPass stays null for the request.
        userHM = sessionManager.getUserObject();
        if (userHM != null) {
            Bitmap bitmap;
            idImageClasses.clear();
            idImageClasses = sessionManager.getIdImageClasses();
            // Prefer a locally stored profile image for this user, else the one from the user object
            if(idImageClasses.size() != 0){
                flag = false;
                for (int i = 0; i < idImageClasses.size(); i++) {
                    // Stored images are matched by the same KEY_UserID value that is later sent as
                    // userID, and the first match wins.
                    if(idImageClasses.get(i).getId().equals(userHM.get("KEY_UserID"))){
                        flag = true;
                        bitmap = convertBase64ToImage(idImageClasses.get(i).getImageBase64());
                        profile_image.setImageBitmap(bitmap);
                        break;
                    }
                }
                if(!flag){
                    // No stored image matched, so fall back to the photo in the user object; if it
                    // does not decode, the layout's default image stays.
                    bitmap = convertBase64ToImage(userHM.get("KEY_UserPhoto"));
                    if(bitmap != null) {
                        profile_image.setImageBitmap(bitmap);
                    }
                }
            } else{
                bitmap = convertBase64ToImage(userHM.get("KEY_UserPhoto"));
                if(bitmap != null) {
                    profile_image.setImageBitmap(bitmap);
                }
            }
            userName = userHM.get("KEY_UserName");
            userPassword = sessionManager.getUserPass();
            userID = userHM.get("KEY_UserID");
            encryptedPass = userHM.get("KEY_Password");
            if(lang.equals("en")){
                if (userHM != null && userHM.size() > 0) {
                    nameTv.setText(userHM.get("KEY_FrtEnName") + " " + userHM.get("KEY_LstEnName"));
                }
            } else {
                if (userHM != null && userHM.size() > 0) {
                    nameTv.setText(userHM.get("KEY_FrtArName") + " " + userHM.get("KEY_LstArName"));
                }
            }
        }
        // typeface is reused: after the branch below it holds the regular body font for the chosen
        // language, and that font is applied to the text views that follow.
        typeface = ResourcesCompat.getFont(this, R.font.maghrabyphonts);
        backTv.setText(getString(R.string.icon_back));
        backTv.setTypeface(typeface);
        if(lang.equals("en")){
            typeface = ResourcesCompat.getFont(this, R.font.knowledgemedium);
            helloTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this, R.font.knowledge_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this, R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(this, R.font.bahij_thesansarabic_semibold);
            helloTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this, R.font.thesans_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(this, R.font.thesans_plain);
        }
        nameTv.setTypeface(typeface);
        editUserTitle.setTypeface(typeface);
        oldPassET.setTypeface(typeface);
        newPassET.setTypeface(typeface);
        retypePass.setTypeface(typeface);
        forgotTv.setTypeface(typeface);
        // Both ViewModels are scoped to this activity, and each observer is bound to its
        // lifecycle, so updates arrive only while the screen is active.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        tokenViewModel = ViewModelProviders.of(this).get(TokenViewModel.class);
        tokenViewModel.getTokenMutable().observe(this, new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                if(tokenModelResource != null){
                    // A non-null message marks a failed refresh; it shows a generic error and does
                    // not retry, so a bad session password cannot cause a refresh loop.
                    if(tokenModelResource.message != null){
                        errorDialog.showDialog(ChangePassActivity.this,
                                getString(R.string.something_went_Wrong));
                    } else {
                        if(tokenModelResource.data != null) {
                            // Retry the pending password change with the refreshed token
                            if(requestName.equals("changePass")){
                                // The token is saved before the retry, so later presses of confirm
                                // read the refreshed token from the session.
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                userViewModel.changePassInit(Consts.bearer + tokenModelResource.data.getAccess_token(),
                                        newPass ,
                                        retypeNewPass, userID,
                                        encryptedPass, oldPass, lang );
                            }
                        }
                    }
                }
            }
        });
        userViewModel.getChangePassMLD().observe(this, new Observer<Resource<ChangePasswordModel>>() {
            @Override
            public void onChanged(Resource<ChangePasswordModel> changePasswordModelResource) {
                if(changePasswordModelResource != null){
                    if(changePasswordModelResource.message != null) {
                        // Token expired: request a new one, then retry
                        if (changePasswordModelResource.message.contains("Unauthorized") ||
                                changePasswordModelResource.message.contains("401")) {

                            // The refresh signs in with the session user name and password, so it
                            // fails unless the password change has not yet happened or was saved
                            // by the success branch.
                            requestName = "changePass";
                            tokenViewModel.tokenInit(Consts.header,
                                    userName, userPassword, Consts.grant_type);
                        } else {
                            errorDialog.showDialog(ChangePassActivity.this, getString(R.string.something_went_Wrong));
                        }
                    } else {
                        if(changePasswordModelResource.data != null){
                            String resVmrid = changePasswordModelResource.data.getVmrId();
                            String resActCode = changePasswordModelResource.data.getActivationCode();
                            // The server reports rejection, for example a wrong old password, with
                            // both vmrId and activationCode equal to "0", and its error text is
                            // shown. Any other pair, such as "0" and "57", counts as success.
                            if(resVmrid.equals("0") && resActCode.equals("0")){
                                errorDialog.showDialog(ChangePassActivity.this,
                                        changePasswordModelResource.data.getErrorMsg());
                            } else {
                                sessionManager.saveUserLoginState(checked);
                                // Every later token refresh signs in with the session password.
                                sessionManager.saveUserPass(newPass);
                                Toast.makeText(ChangePassActivity.this, getString(R.string.your_pass_changed),
                                        Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ChangePassActivity.this,
                                        MainActivity.class);
                                startActivity(intent);
                                // finishAffinity closes this activity and the ones beneath it in
                                // the task, so Back from MainActivity does not return to the old
                                // screens.
                                finishAffinity();
                            }
                        }
                    }
                }
            }
        });
        // Both progress streams drive the same single bar, so the most recent value from either
        // source decides whether it is shown.
        userViewModel.getChangeProgress().observe(this, isLoad -> {
            if(isLoad) {
                startProgress();
            }else {
                stopProgress();
            }
        });
      // Token refresh progress also shows the shared bar, so the spinner covers the refresh and
      // the retried change request together.
      tokenViewModel.getTokenProgress().observe(this, isLoad -> {
            if(isLoad) {
                startProgress();
            }else {
                stopProgress();
            }
        });
      oldPassET.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              // Typing in a field clears only its own layout's error. Disabling the error also
              // removes the space reserved for the error text.
              layoutTextInput.setErrorEnabled(false);
          }

          @Override
          public void afterTextChanged(Editable editable) {

          }
      });
      newPassET.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {

          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              secondTextInputLayout.setErrorEnabled(false);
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
              thirdTextInputLayout.setErrorEnabled(false);
          }

          @Override
          public void afterTextChanged(Editable editable) {

          }
      });
      confirmBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              oldPass = oldPassET.getText().toString();
              newPass = newPassET.getText().toString();
              retypeNewPass = retypePass.getText().toString();
              // Checks run in order and only the first failure is reported. All three empty gives
              // one combined message; otherwise the first empty field is flagged. For example, old
              // filled with new and retype empty flags only the new-password layout.
              if(oldPass.equals("") && newPass.equals("") && retypeNewPass.equals("")){
                  errorDialog.showDialog(ChangePassActivity.this,
                          getString(R.string.enter_all_fileds));
              } else if(oldPass.equals("")){
                  errorDialog.showDialog(ChangePassActivity.this,
                          getString(R.string.enter_pass));
                  layoutTextInput.setError(getString(R.string.enter_pass));
              } else if(newPass.equals("")){
                  errorDialog.showDialog(ChangePassActivity.this,
                          getString(R.string.enter_new_pass));
                  secondTextInputLayout.setError(getString(R.string.enter_new_pass));
              } else if(retypeNewPass.equals("")){
                  errorDialog.showDialog(ChangePassActivity.this,
                          getString(R.string.enter_new_pass_again));
                  thirdTextInputLayout.setError(getString(R.string.enter_new_pass_again));
              } else {
                  // Only newPass is trimmed for this check; the comparison and the request use the
                  // untrimmed strings. For example, new and retype both "Ab1@ " passes here but
                  // fails on the retype check, because the pattern forbids whitespace.
                  if (!isValidPassword(newPass.trim())) {
                      errorDialog.showDialog(ChangePassActivity.this,
                              getString(R.string.password_validation));
                      secondTextInputLayout.setError(getString(R.string.password_validation));
                  } else if (!isValidPassword(retypeNewPass)) {
                      errorDialog.showDialog(ChangePassActivity.this,
                              getString(R.string.password_validation));
                      thirdTextInputLayout.setError(getString(R.string.password_validation));
                  } else if (!newPass.equals(retypeNewPass)) {
                      errorDialog.showDialog(ChangePassActivity.this,
                              getString(R.string.not_match_pass));
                      thirdTextInputLayout.setError(getString(R.string.not_match_pass));
                  }else {
                      // The stored token may be expired; a 401 reply then triggers the
                      // refresh-and-retry path handled by the observers above.
                      String token = sessionManager.getToken();
                            userViewModel.changePassInit(Consts.bearer + token, newPass ,
                                    retypeNewPass, userID, encryptedPass, oldPass, lang );
                  }
              }
          }
      });
    }
    /**
     * Only toggles the bar's visibility; the confirm button stays enabled while a request is
     * running.
     */
    public void startProgress() {
        changePP.setVisibility(View.VISIBLE);
    }

    public void stopProgress() {
        changePP.setVisibility(View.GONE);
    }

    // Requires a digit, a lower- and an upper-case letter, a special character, no whitespace, at least 4 chars
    private boolean isValidPassword(String password) {
        // Trace: "Ab1@" matches, since it has four characters with a digit, a lower-case and an
        // upper-case letter, and '@'. "ab1@" fails for lack of an upper-case letter, and "Ab1!"
        // fails because '!' is not in the allowed special set.
        String regex = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=_])(?=\\S+$).{4,}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(password);
        return m.matches();
    }
    public Bitmap convertBase64ToImage(String base64){
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image. The
        // fallback callers check for that before setting the image.
        byte[] imageBytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }
}
