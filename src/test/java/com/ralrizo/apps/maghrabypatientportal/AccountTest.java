package com.ralrizo.apps.maghrabypatientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Account jobs from LoginActivity against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void passwordSignInStoresSessionAndIsRemembered() throws Exception {
        MainActivity main = PortalSupport.signIn("patient1", "Passw0rd@1", true).get();
        SessionManager session = new SessionManager(main);
        assertEquals("100001", session.getUserObject().get("KEY_UserID"));
        assertEquals("patient1", session.getUser().getUserName());
        assertEquals("Passw0rd@1", session.getUserPass());
        assertFalse(session.getToken().isEmpty());
        assertTrue(session.isUserLogged());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
