/*
 * Drives the entry screens under Robolectric: the splash hands off to the language screen after
 * its delay, a language button opens the country list, and picking a country stores its code and
 * opens sign-in. Each test builds one activity, reads the Intent it started, and passes that
 * Intent to the next build so its extras carry over. The portal server is made ready once for the
 * whole class before any screen is built.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.ChooseFlagActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.LanguageActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.LoginActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.SplashActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's entry from its launcher: splash, language, country, sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * Runs once before all tests. The returned server is dropped, because the call is made only so
     * the server is running before the first activity is created.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        PortalSupport.server();
    }

    @Test
    public void splashWithoutSessionOpensLanguageAfterDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by 1.9 s. Nothing may have started yet, so the splash
        // delay has to be longer than this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Another 0.2 s brings the total to 2.1 s, and the posted start must now have run.
        // Together the two steps pin the delay between 1.9 and 2.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LanguageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void englishThenCountryOpensLogin() throws InterruptedException {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // performClick runs the listener synchronously, so the started Intent is already recorded
        // when it is read.
        language.findViewById(R.id.engButton).performClick();
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(ChooseFlagActivity.class.getName(), next.getComponent().getClassName());

        // Building with the captured Intent gives the country screen the extras the language
        // screen put there, as a real launch would.
        ChooseFlagActivity flags = Robolectric.buildActivity(ChooseFlagActivity.class, next).setup().get();
        RecyclerView countries = flags.findViewById(R.id.countryRec);
        // The list fills later. A holder exists only after layout, so the poll waits for both the
        // adapter and row 0.
        PortalSupport.until(() -> countries.getAdapter() != null && countries.findViewHolderForAdapterPosition(0) != null);
        assertEquals(3, countries.getAdapter().getItemCount());
        // The click goes to the row's R.id.lin child, and row 0 is expected to be the EG entry.
        countries.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lin).performClick();

        // A fresh SessionManager reads the stored code back, so this checks that the choice
        // persisted and not only a field of the activity.
        assertEquals("EG", new SessionManager(flags).getCountryCode());
        Intent login = shadowOf(flags).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("delete", false));
    }

    @Test
    public void arabicShowsArabicTextsAndEnterMessage() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        language.findViewById(R.id.arButton).performClick();
        Intent next = shadowOf(language).getNextStartedActivity();
        ChooseFlagActivity flags = Robolectric.buildActivity(ChooseFlagActivity.class, next).setup().get();
        // The Arabic choice must already apply when this screen inflates, so its title resource
        // resolves to the Arabic text.
        assertEquals("اختر دولتك", ((TextView) flags.findViewById(R.id.choose_flag_tv)).getText().toString());

        // The sign-in screen is built on its own, yet its empty-form error is expected in Arabic,
        // so the language choice has to outlast the language activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("أدخل جميع الحقول", ((TextView) dialog.findViewById(R.id.errorTv)).getText().toString());
        // The dialog title is compared with the resource, which resolves in the current locale.
        assertEquals(login.getString(R.string.error), ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
    }
}
