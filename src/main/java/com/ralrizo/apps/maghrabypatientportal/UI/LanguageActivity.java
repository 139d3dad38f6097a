/*
 * Lets the user pick English or Arabic, saves the choice in the session, applies it to this
 * activity's resources, and continues. Both buttons share one flow: read the fromMain extra, save
 * and apply the language, then either open the main screen and close this one, or open country
 * selection and stay in the back stack. The back arrow closes the screen, and onDestroy empties
 * the stored login-tries map each time this activity is destroyed.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {
Button engButton,arButton;
    FirebaseAnalytics firebaseAnalytics;

    TextView mainBackTv;
    Typeface typeface;

    SessionManager sessionManager;
    /**
     * Starts empty and is replaced only in onDestroy, by the session's stored map.
     */
    HashMap<String,Integer> loginHM = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        engButton = findViewById(R.id.engButton);
        arButton = findViewById(R.id.arButton);
        mainBackTv = findViewById(R.id.mainBackTv);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        typeface = ResourcesCompat.getFont(this, R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);

        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sessionManager = new SessionManager(this);
        typeface = ResourcesCompat.getFont(this, R.font.thesans_plain);
        arButton.setTypeface(typeface);
        typeface = ResourcesCompat.getFont(this, R.font.knowledge_regular);
        engButton.setTypeface(typeface);


        engButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                boolean fromMain = false;
                if (getIntent() != null) {
                    fromMain = getIntent().getBooleanExtra("fromMain", false);
                }

                // The choice is saved before the locale is applied, so both the session and the
                // current resources hold "en" before the next screen starts.
                sessionManager.saveLang("en");
                setLocal("en");


                if (fromMain) {
                    intent = new Intent(LanguageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // This screen is not finished here, so backing out of country selection
                    // returns to the language choice.
                    intent = new Intent(LanguageActivity.this, ChooseFlagActivity.class);
                    startActivity(intent);
                }

            }
        });
        arButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                boolean fromMain = false;
                if (getIntent() != null) {
                    fromMain = getIntent().getBooleanExtra("fromMain", false);
                }
                sessionManager.saveLang("ar");
                // For Arabic, setLocal also switches the layout direction to right-to-left on API
                // 17 and above.
                setLocal("ar");
                if (fromMain) {
                    intent = new Intent(LanguageActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(LanguageActivity.this, ChooseFlagActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Sets the new locale on this activity's Resources configuration and pushes it with
     * updateConfiguration, so strings and layouts loaded afterwards use the new language, while
     * views already on screen are not refreshed. It also raises Consts.first_lang_choose, like the
     * same helper in SplashActivity.
     */
    public void setLocal(String lang) {
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        Locale locale = new Locale(lang);
        configuration.locale = locale;
        // Layout direction can only be set from API 17, so older devices keep their existing
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale(lang));
        }
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        Consts.first_lang_choose = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reads the stored map, clears it and writes it back, so a map holding 3 tries for an
        // entry is saved empty whenever this screen is destroyed, including after it finishes to
        // return to the main screen.
        loginHM=sessionManager.getLoginHM();
        loginHM.clear();
        sessionManager.saveLoginTries(loginHM);

    }

}
