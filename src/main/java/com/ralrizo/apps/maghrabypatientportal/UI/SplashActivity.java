/*
 * Shows the splash layout and starts AppsFlyer tracking. After a 2000 ms delay it sends a
 * logged-in user to the main screen in the saved language and anyone else to language selection,
 * then closes itself. The delayed step runs on a Handler tied to the main thread, and onDestroy
 * removes it so that nothing opens once the splash is gone.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.appsflyer.AppsFlyerLib;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    String lang = "";
    SessionManager sessionManager ;
    /**
     * Created when the activity is constructed on the main thread, so the posted runnable runs
     * there.
     */
    Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY",null,this);
        AppsFlyerLib.getInstance().start(this);
        sessionManager = new SessionManager(this);
        // Read once here, and the delayed step uses this value.
        lang = sessionManager.getLang();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sessionManager.isUserLogged()) {
                    // Only logged-in users get the saved language applied here; everyone else
                    // picks one on the next screen.
                    setLocal(lang);
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }

                else {
                    Intent intent = new Intent(SplashActivity.this,LanguageActivity.class);
                    startActivity(intent);
                }
                // Finishing in both branches keeps the splash out of the back stack.
                finish();
            }
        },2000);

    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay drops the routing, so no next screen opens after the user left.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Same locale helper as in LanguageActivity: it sets the locale and, from API 17, the layout
     * direction on this activity's resources, then raises Consts.first_lang_choose.
     */
    public void setLocal(String lang) {
        Resources res = getResources();
        Configuration configuration = res.getConfiguration();
        Locale locale = new Locale(lang);
        configuration.locale = locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(new Locale(lang));
        }
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        Consts.first_lang_choose = true;
    }

}
