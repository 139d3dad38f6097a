/*
 * Lets a signed-in user change their password and, on success, ends the session and sends them to
 * the login screen. onCreateView reads the language and stored user map from SessionManager to set
 * alignment, fonts, name and photo, then wires observers on two fragment-scoped view models. A
 * confirm click checks the three fields locally and calls changePassInit with the stored token. If
 * the change reply carries an Unauthorized or 401 message, the fragment requests a new token, and
 * the token observer saves it and resends the same change from the values kept in oldPass, newPass
 * and retypeNewPass. Both view models' loading flags drive one progress bar.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.ChangePasswordModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDImageClass;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.LoginActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.TokenViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;
import com.google.android.material.textfield.TextInputLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state lives in fields so the LiveData observers created in onCreateView can read what the
 * click handler and session lookup stored earlier.
 */
public class ChangePasswordFragment extends Fragment {

    Button confirmBtn;
    EditText oldPassET, newPassET, retypePass;
    ProgressBar changePP;
    TextView helloTv, nameTv, editUserTitle, forgotTv;
    CircleImageView profile_image;
    SessionManager sessionManager;
    TextInputLayout layoutTextInput, secondTextInputLayout, thirdTextInputLayout;
    View view;
    /**
     * userName and userPassword are only used to request a fresh token; userID and encryptedPass
     * go with every change request. encryptedPass has no initializer, so it stays null when no
     * user map is stored. requestName tells the token observer which call the new token is for.
     */
    String lang = "", userName="", userPassword="",
            userID = "", requestName = "", encryptedPass;
    TextView backTv, mainBackTv;
    HashMap<String,String> userHM = new HashMap<>();
    Typeface typeface;
    UserViewModel userViewModel;
    TokenViewModel tokenViewModel;
    ErrorDialog errorDialog;
    /**
     * Set on each confirm click and kept, so a retry after a token refresh resends exactly what
     * the user typed, even if the fields were edited in between.
     */
    String oldPass = "",newPass = "", retypeNewPass = "";
    List<IDImageClass> idImageClasses = new ArrayList<>();
    boolean cachedImageFound = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);

        backTv = view.findViewById(R.id.backTv);
        confirmBtn = view.findViewById(R.id.confirmBtn);
        oldPassET = view.findViewById(R.id.oldPassET);
        newPassET = view.findViewById(R.id.newPassET);
        retypePass = view.findViewById(R.id.retypePass);
        changePP = view.findViewById(R.id.changePP);
        helloTv = view.findViewById(R.id.helloTv);
        nameTv = view.findViewById(R.id.nameTv);
        profile_image = view.findViewById(R.id.profile_image);
        editUserTitle = view.findViewById(R.id.editUserTitle);
        forgotTv = view.findViewById(R.id.forgotTv);
        layoutTextInput = view.findViewById(R.id.layoutTextInput);
        secondTextInputLayout = view.findViewById(R.id.second);
        thirdTextInputLayout = view.findViewById(R.id.third);
        mainBackTv = view.findViewById(R.id.mainBackTv);

        // typeface is one shared field reassigned several times below; each assignment applies
        // only to the views set right after it.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen by popping the activity's fragment back stack, returning to
                // whatever fragment was shown before.
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        errorDialog = new ErrorDialog();

        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();

        // Only "en" gets left alignment; any other value, including the empty default, aligns the
        // password fields to the right.
        if(lang.equals("en"))
        {
            oldPassET.setGravity(Gravity.LEFT);
            newPassET.setGravity(Gravity.LEFT);
            retypePass.setGravity(Gravity.LEFT);
        }
        else{
            oldPassET.setGravity(Gravity.RIGHT);
            newPassET.setGravity(Gravity.RIGHT);
            retypePass.setGravity(Gravity.RIGHT);
        }


        // When no user map is stored, the whole block is skipped: the name stays blank, the
        // layout's default image stays, userID keeps "" and encryptedPass stays null.
        userHM = sessionManager.getUserObject();
        if( userHM != null)
        {
            // A cached image whose id equals the user's id takes precedence over the photo saved
            // with the user. The first match wins, and cachedImageFound records whether any matched.
            idImageClasses.clear();
            idImageClasses = sessionManager.getIdImageClasses();
            if (idImageClasses.size() != 0) {
                cachedImageFound = false;
                for (int i = 0; i < idImageClasses.size(); i++) {
                    if (idImageClasses.get(i).getId().equals(userHM.get("KEY_UserID"))) {
                        cachedImageFound = true;
                        Bitmap bitmap = convertBase64ToImage(idImageClasses.get(i).getImageBase64());
                        profile_image.setImageBitmap(bitmap);
                        break;
                    }
                }
                if (!cachedImageFound) {
                    Bitmap bitmap = convertBase64ToImage(userHM.get("KEY_UserPhoto"));
                    // decodeByteArray gives null when the bytes are not an image, so the layout's
                    // default picture is kept in that case.
                    if (bitmap != null)
                        profile_image.setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = convertBase64ToImage(userHM.get("KEY_UserPhoto"));
                if (bitmap != null)
                    profile_image.setImageBitmap(bitmap);
            }
            userName=userHM.get("KEY_UserName");
            // The password comes from its own session entry rather than the user map, and is
            // needed only for re-authentication after a 401.
            userPassword = sessionManager.getUserPass();
            userID = userHM.get("KEY_UserID");
            encryptedPass = userHM.get("KEY_Password");
            // The display name is first plus last name in the chosen language; an empty map leaves
            // nameTv unchanged.
            if(lang.equals("en"))
            {
                if(userHM != null && userHM.size() > 0 )
                {
                    nameTv.setText(userHM.get("KEY_FrtEnName") + " " +
                            userHM.get("KEY_LstEnName"));
                }
            }
            else{
                if(userHM != null && userHM.size() > 0 ) {
                    nameTv.setText( userHM.get("KEY_FrtArName") + " " +
                            userHM.get("KEY_LstArName"));
                }
            }
        }

        // Icon font for the back arrow glyph, the same way mainBackTv got its icon above.
        typeface = ResourcesCompat.getFont(getActivity(), R.font.maghrabyphonts);
        backTv.setText(getString(R.string.icon_back));
        backTv.setTypeface(typeface);

        // In each branch the greeting gets a medium face and the button a bold one; the last face
        // loaded, regular or plain, stays in typeface and is applied to the six views below.
        if(lang.equals("en"))
        {
            typeface = ResourcesCompat.getFont(getActivity(), R.font.knowledgemedium);
            helloTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.knowledge_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.knowledge_regular);

        }
        else{
            typeface = ResourcesCompat.getFont(getActivity(), R.font.bahij_thesansarabic_semibold);
            helloTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.thesans_bold);
            confirmBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.thesans_plain);
        }
        nameTv.setTypeface(typeface);
        editUserTitle.setTypeface(typeface);
        oldPassET.setTypeface(typeface);
        newPassET.setTypeface(typeface);
        retypePass.setTypeface(typeface);
        forgotTv.setTypeface(typeface);

        // ViewModelProviders.of(this) scopes both view models to this fragment, so they are not
        // shared with the host activity; observers use the view lifecycle owner so they stop
        // delivering once the view is destroyed.
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        tokenViewModel = ViewModelProviders.of(this).get(TokenViewModel.class);

        tokenViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                if(tokenModelResource != null)
                {
                    // A token error only shows the generic dialog and makes no new request, so a
                    // failing refresh cannot loop.
                    if( tokenModelResource.message != null)
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    else if( tokenModelResource.data != null)
                    {
                        // Token results are acted on only after requestName is set to "changePass"
                        // by the 401 branch below.
                        if( requestName.equals("changePass"))
                        {
                            // Saving the token first means a later confirm click reads it through
                            // getToken instead of the expired one.
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            userViewModel.changePassInit(Consts.bearer+tokenModelResource.data.getAccess_token(),newPass, retypeNewPass, userID,
                                    encryptedPass, oldPass , lang);
                        }
                    }
                }
            }
        });

        userViewModel.getChangePassMLD().observe(getViewLifecycleOwner(), new Observer<Resource<ChangePasswordModel>>() {
            @Override
            public void onChanged(Resource<ChangePasswordModel> changePasswordModelResource) {
                if(changePasswordModelResource != null)
                {
                    // A null message marks a reply that reached the server; a null data object in
                    // that case is ignored without feedback.
                    if( changePasswordModelResource.message == null)
                    {
                        if( changePasswordModelResource.data != null )
                        {
                            String vmrId = changePasswordModelResource.data.getVmrId();
                            String activationCode = changePasswordModelResource.data.getActivationCode();
                            // Both ids equal to "0" means the server refused the change and its
                            // own errorMsg is shown; for example vmrId "0" with activationCode "7"
                            // falls to the success branch.
                            if( vmrId.equals("0") && activationCode.equals("0") )
                            {
                                errorDialog.showDialog(getActivity(), changePasswordModelResource.data.getErrorMsg());
                            }
                            else{
                                // The session and the static Consts flags are reset before the
                                // login screen opens, and finishAffinity closes this task's
                                // activities so Back cannot return to signed-in screens; the user
                                // must log in again with the new password.
                                sessionManager.clearData();
                                Consts.first_lang_choose = false;
                                Consts.VALUE = 0;

                                Toast.makeText(getActivity(), getString(R.string.your_pass_changed), Toast.LENGTH_LONG).show();
                                Intent in = new Intent(getActivity(), LoginActivity.class);
                                startActivity(in);
                                getActivity().finishAffinity();

                            }
                        }
                    }
                    else{
                        // Token expired: fetch a new one, then retry the change
                        if(changePasswordModelResource.message.contains("Unauthorized") ||
                                changePasswordModelResource.message.contains("401"))
                        {
                            // requestName is set before tokenInit so the token observer retries
                            // the change; the token request uses the stored user name and
                            // password, not the fields typed here. Any other message, such as a
                            // timeout, only shows the generic error.
                            requestName = "changePass";
                            tokenViewModel.tokenInit(Consts.header, userName, userPassword, Consts.grant_type);
                        }
                        else
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                }
            }
        });

        // Both loading flags drive the same bar, so whichever source last reports false hides it
        // even if the other is still busy.
        userViewModel.getChangeProgress().observe(getViewLifecycleOwner(), isLoading -> {
            if(isLoading)
                startProgress();
            else
                stopProgress();
        });

        tokenViewModel.getTokenProgress().observe(getViewLifecycleOwner(), onSync->{
            if( onSync )
                startProgress();
            else
                stopProgress();
        });

        oldPassET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing in a field removes the error shown on its own layout, leaving the other
                // two fields' errors in place.
                layoutTextInput.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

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
            public void afterTextChanged(Editable s) {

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
            public void afterTextChanged(Editable s) {

            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPass = oldPassET.getText().toString();
                newPass = newPassET.getText().toString();
                retypeNewPass = retypePass.getText().toString();
                // The combined message appears only when all three fields are empty; otherwise the
                // first empty one in the order old, new, retype is reported and marked on its
                // layout.
                if( oldPass.equals("") && newPass.equals("") && retypeNewPass.equals(""))
                {
                    errorDialog.showDialog(getActivity(), getString(R.string.enter_all_fileds));
                }
                else if( oldPass.equals(""))
                {
                    errorDialog.showDialog(getActivity(), getString(R.string.enter_pass));
                    layoutTextInput.setError(getString(R.string.enter_pass));

                }
                else if( newPass.equals(""))
                {
                    errorDialog.showDialog(getActivity(), getString(R.string.enter_new_pass));
                    secondTextInputLayout.setError(getString(R.string.enter_new_pass));

                }
                else if( retypeNewPass.equals(""))
                {
                    errorDialog.showDialog(getActivity(), getString(R.string.enter_new_pass_again));
                    thirdTextInputLayout.setError(getString(R.string.enter_new_pass_again));

                }
                else{
                    // The new password is trimmed only for this check, while the retype is checked
                    // as typed and the untrimmed values are compared and sent. For example " Ab1@"
                    // passes here as "Ab1@", but the same retype fails the next check because the
                    // pattern rejects whitespace.
                    if( !isValidPassword(newPass.trim()) )
                    {
                        errorDialog.showDialog(getActivity(), getString(R.string.password_validation));
                        secondTextInputLayout.setError(getString(R.string.password_validation));

                    }
                    else if( !isValidPassword(retypeNewPass))
                    {
                        errorDialog.showDialog(getActivity(), getString(R.string.password_validation));
                        thirdTextInputLayout.setError(getString(R.string.password_validation));

                    }
                    else if( !newPass.equals(retypeNewPass))
                    {
                        errorDialog.showDialog(getActivity(), getString(R.string.not_match_pass));
                        thirdTextInputLayout.setError(getString(R.string.not_match_pass));

                    }
                    else{
                        // Uses the token saved at login or by the last refresh; if the server
                        // rejects it, the 401 branch in the change observer fetches a new one and
                        // resends.
                        String accessToken = sessionManager.getToken() ;
                        userViewModel.changePassInit(Consts.bearer + accessToken,newPass, retypeNewPass, userID,
                                encryptedPass, oldPass , lang);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Shared by both progress observers; it only toggles visibility and does not block input, so
     * confirm can be tapped again while a request runs.
     */
    public void startProgress()
    {
        changePP.setVisibility(View.VISIBLE);
    }

    public void stopProgress()
    {
        changePP.setVisibility(View.GONE);
    }

    /**
     * Every character class in the pattern must appear somewhere. For example "Ab1@" passes with
     * exactly four characters, "abc1@" fails for lack of an upper-case letter, "Ab1!" fails
     * because "!" is not in the special set, and "Ab 1@x" fails on the space.
     */
    private boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        // At least one digit, lower case, upper case and special character, no whitespace, 4+ chars
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=_])(?=\\S+$).{4,}$";

        // The pattern is compiled again on each call; matches() requires the whole string to fit,
        // not just a part of it.
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Decodes with Base64.DEFAULT, which accepts line breaks in the text; decodeByteArray returns
     * null when the bytes are not a supported image, which the callers above check before using
     * the result.
     */
    public Bitmap convertBase64ToImage( String base ){
        byte[] decodedByte = Base64.decode( base , Base64.DEFAULT );
        return BitmapFactory.decodeByteArray( decodedByte , 0 , decodedByte.length );
    }

    /**
     * Runs each time the fragment becomes visible, so the host's user icon and position flag 3 are
     * restored after returning from another screen. The cast requires the host activity to be
     * MainActivity.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((MainActivity)requireActivity()).changeToUserIcon();
        ((MainActivity)requireActivity()).setPosFlag( 3 );
    }
}
