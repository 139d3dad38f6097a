/*
 * Builds the registration form from three portal lists, then runs the checks in sequence. onCreate
 * registers every observer first and starts the country-code and nationality loads last. Setting
 * the prefix adapter selects its first item, which loads the ID types for that country. A tap on
 * the register button runs the local checks and then asks the portal to validate. An empty
 * validation reply triggers the sign-up request, and the sign-up reply either shows an error or
 * opens activation. The spinner positions index countryCodes and idTypes, which are built in the
 * same order as the adapters.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryCodeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDTypeModel;
import com.ralrizo.apps.maghrabypatientportal.Models.NationalityModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SignUpModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PhoneSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Registration, reached from LoginActivity. The phone prefixes, the ID types of the chosen prefix's
 * country and the nationalities come from the portal. After the local checks, the user name, ID
 * and email are checked by the portal, then the account is registered; it then needs activation
 * (ActivationCodeActivity). RegisterUser has no nationality field, so the choice is not sent.
 */
public class RegisterActivity extends AppCompatActivity {

    EditText firstNameET, middleNameET, lastNameET, familyNameET, userNameET, emailET, phoneET, idNumberET, passwordET, retypePassET;
    Spinner phoneSpinner, idTypeSpinner, nationalitySpinner;
    Button registerBtn;
    ProgressBar registerPP;
    UserViewModel userViewModel;
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    String lang = "";
    /**
     * Both lists start empty and are replaced by portal data; each is read at its spinner's
     * selected position.
     */
    List<CountryCodeModel> countryCodes = new ArrayList<>();
    List<IDTypeModel> idTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        firstNameET = findViewById(R.id.firstNameET);
        middleNameET = findViewById(R.id.middleNameET);
        lastNameET = findViewById(R.id.lastNameET);
        familyNameET = findViewById(R.id.familyNameET);
        userNameET = findViewById(R.id.userNameET);
        emailET = findViewById(R.id.emailET);
        phoneET = findViewById(R.id.phoneET);
        idNumberET = findViewById(R.id.idNumberET);
        passwordET = findViewById(R.id.passwordET);
        retypePassET = findViewById(R.id.retypePassET);
        phoneSpinner = findViewById(R.id.phoneSpinner);
        idTypeSpinner = findViewById(R.id.idTypeSpinner);
        nationalitySpinner = findViewById(R.id.nationalitySpinner);
        registerBtn = findViewById(R.id.registerBtn);
        registerPP = findViewById(R.id.registerPP);
        sessionManager = new SessionManager(this);
        lang = sessionManager.getLang();
        errorDialog = new ErrorDialog();
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        // Any language other than "en" asks the portal for Arabic names.
        boolean arabic = !lang.equals("en");

        userViewModel.getSignUpProgressValue().observe(this, show -> registerPP.setVisibility(show ? View.VISIBLE : View.GONE));
        userViewModel.getCountryCodeModelMutableLiveData().observe(this, codes -> {
            if (codes.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
                return;
            }
            // The codes are also saved in the session; the labels below are built from the same
            // list in the same order, so a spinner position maps to the right code.
            countryCodes = codes.data;
            sessionManager.saveCountryCodes(countryCodes);
            List<String> names = new ArrayList<>();
            for (CountryCodeModel code : countryCodes) {
                names.add(code.getCallPhoneCode() + " " + code.getCountryName());
            }
            phoneSpinner.setAdapter(new PhoneSpinnerAdapter(this, names));
        });
        phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each prefix change reloads the ID types for that country's map code, and the
                // ID-type spinner is refilled.
                userViewModel.idTypeInit(arabic, countryCodes.get(position).getCountryMapCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        userViewModel.getIdTypeListMutableLiveData().observe(this, types -> {
            if (types.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
                return;
            }
            // Replaced on each prefix change; the register button refuses to go on while this list
            // is empty.
            idTypes = types.data;
            sessionManager.saveIDTypes(idTypes);
            List<String> names = new ArrayList<>();
            for (IDTypeModel type : idTypes) {
                names.add(type.getIDName());
            }
            idTypeSpinner.setAdapter(new PhoneSpinnerAdapter(this, names));
        });
        userViewModel.getNationalityMLD().observe(this, nationalities -> {
            if (nationalities.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
                return;
            }
            List<String> names = new ArrayList<>();
            for (NationalityModel nationality : nationalities.data) {
                names.add(nationality.getNationalityName());
            }
            nationalitySpinner.setAdapter(new PhoneSpinnerAdapter(this, names));
        });

        // "" from the portal means the user name, ID number and email are all free.
        userViewModel.getValidationMutableLD().observe(this, validation -> {
            if (validation.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
            } else if (!validation.data.isEmpty()) {
                errorDialog.showDialog(this, validation.data);
            } else {
                // The fields are read again when the reply arrives, so text edited after the tap
                // is what gets sent. The prefix is sent as the country map code.
                userViewModel.signUpInit(text(firstNameET), text(middleNameET), text(lastNameET), text(familyNameET), text(userNameET),
                        text(emailET), text(phoneET), idTypes.get(idTypeSpinner.getSelectedItemPosition()).getIDCode(), text(idNumberET),
                        countryCodes.get(phoneSpinner.getSelectedItemPosition()).getCountryMapCode(), passwordET.getText().toString(),
                        retypePassET.getText().toString(), lang, "Mobile");
            }
        });
        userViewModel.getSignUpData().observe(this, signUp -> {
            if (signUp.message != null) {
                errorDialog.showDialog(this, getString(R.string.something_went_Wrong));
                return;
            }
            SignUpModel data = signUp.data;
            // A reply with both ids equal to "0" is a refusal. The first non-null error is shown,
            // in the order Msg, SMS, Mail, Conn, Hacker.
            if (data.getVmrId().equals("0") && data.getActivationCode().equals("0")) {
                for (String error : new String[] {data.getErrorMsg(), data.getErrorSMS(), data.getErrorMail(), data.getErrorConn(), data.getErrorHacker()}) {
                    if (error != null) {
                        errorDialog.showDialog(this, error);
                        break;
                    }
                }
                return;
            }
            // The account is saved as needing activation, and this screen finishes so Back leads
            // to sign-in.
            sessionManager.saveNeedActivation(true, data.getVmrId(), data.getActivationCode());
            startActivity(new Intent(this, ActivationCodeActivity.class));
            finish();
        });

        registerBtn.setOnClickListener(v -> {
            String password = passwordET.getText().toString();
            // The middle and family names are optional. The empty idTypes check keeps the ID-type
            // lookups below from indexing an empty list.
            if (text(firstNameET).isEmpty() || text(lastNameET).isEmpty() || text(userNameET).isEmpty() || text(emailET).isEmpty()
                    || text(phoneET).isEmpty() || text(idNumberET).isEmpty() || password.isEmpty() || idTypes.isEmpty()) {
                errorDialog.showDialog(this, getString(R.string.enter_all_fileds));
            } else if (!password.matches("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=_])(?=\\S+$).{4,}$")) {
                errorDialog.showDialog(this, getString(R.string.password_validation));
            } else if (!password.equals(retypePassET.getText().toString())) {
                errorDialog.showDialog(this, getString(R.string.not_match_pass));
            } else if (!keepsRules(idTypes.get(idTypeSpinner.getSelectedItemPosition()), text(idNumberET))) {
                errorDialog.showDialog(this, getString(R.string.wrong_id_number));
            } else {
                // Only after every local check passes is the portal asked whether the user name,
                // ID and email are free.
                userViewModel.validationInit(text(userNameET), idTypes.get(idTypeSpinner.getSelectedItemPosition()).getIDCode(),
                        text(idNumberET), text(emailET));
            }
        });

        userViewModel.countryCodeInit(arabic);
        userViewModel.nationalityInit(arabic);
    }

    /** The ID type's rules: exactly IDLength characters, letters and digits only where accepted, beginning with StartWith. */
    boolean keepsRules(IDTypeModel type, String idNumber) {
        // The length check is skipped when IDLength is null or not all digits.
        String length = type.getIDLength();
        // Null flags count as false. Accepting both gives "A-Za-z0-9"; accepting neither gives "",
        // which fails every number.
        String chars = (Boolean.TRUE.equals(type.getAcceptLetters()) ? "A-Za-z" : "") + (Boolean.TRUE.equals(type.getAcceptNumber()) ? "0-9" : "");
        // Example: IDLength "10", numbers only, StartWith "1". Then "1234567890" passes, "123"
        // fails on length, and "2234567890" fails on the prefix.
        return (length == null || !length.matches("\\d+") || idNumber.length() == Integer.parseInt(length))
                && !chars.isEmpty() && idNumber.matches("[" + chars + "]*")
                && (type.getStartWith() == null || idNumber.startsWith(type.getStartWith()));
    }

    /**
     * Trims the text; passwords are read untrimmed instead.
     */
    String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
