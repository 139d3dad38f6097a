/*
 * Robolectric tests that drive the account screens through their real views against the
 * PortalServer from PortalSupport: password and SMS sign-in, unblocking, activation, forced and
 * forgotten password changes, completing missing data and registration. Each test builds
 * activities, types into EditTexts and clicks views by id, then waits for the error dialog, toast
 * or started activity that the app produces. Results are checked on screen and through a new
 * SessionManager over the activity or application, which reads what the app stored. Several tests
 * record the server's request count first, then check that no later request URL carried a
 * password. Call login() before any screen is built, because it starts the server and saves the
 * language and country.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.ActivationCodeActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.ChangePassActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.ChangePassAfterForgetActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.CheckResetPasswordActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.ForgetPasswordActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.LoginActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.RegisterActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.SplashActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.AccountApi;
import portal.PortalServer;

/** Account jobs from LoginActivity against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void passwordSignInStoresSessionAndIsRemembered() throws Exception {
        // Records the number of requests so that assertNotInUrls only scans the requests this
        // sign-in makes.
        int from = server().requests.size();
        MainActivity main = PortalSupport.signIn("patient1", "Passw0rd@1", true).get();
        SessionManager session = new SessionManager(main);
        // The user id comes from the stored user object map under its key, not from a field of the
        // user.
        assertEquals("100001", session.getUserObject().get("KEY_UserID"));
        assertEquals("patient1", session.getUser().getUserName());
        // The plain password stays in the session because token refreshes reuse it. BookingTest
        // shows that changing this stored value makes a refresh fail.
        assertEquals("Passw0rd@1", session.getUserPass());
        assertFalse(session.getToken().isEmpty());
        assertTrue(session.isUserLogged());
        // The password must appear in no request URL of this sign-in. It may travel only in a body
        // or a header.
        assertNotInUrls(from, "Passw0rd@1");

        // A new SplashActivity sees the session left by the sign-in. Idling two seconds of
        // main-looper time lets its delayed start run, and that start must go to MainActivity, not
        // to login.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // getNextStartedActivity consumes the intent, so a second call on this shadow would see
        // the next start, if any.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signInErrorsShowTheirMessage() throws Exception {
        LoginActivity login = login();
        // With an empty password the fill-all-fields message appears in the app's error dialog,
        // read through its errorTv.
        signIn(login, "patient1", "");
        assertDialog(login.getString(R.string.enter_all_fileds));
        // A well-formed but unknown account gets the not-registered message instead.
        signIn(login, "nobody9", "Nobody@99");
        assertDialog(login.getString(R.string.user_not_registered));
    }

    @Test
    public void blockedAccountIsUnblockedByMail() throws Exception {
        LoginActivity login = login();
        signIn(login, "blocked1", "Block3d@1");
        // The server's own text is shown word for word, and the blockTv banner is shown below the
        // fields.
        assertDialog("Your account is blocked after too many wrong passwords");
        assertEquals(View.VISIBLE, login.findViewById(R.id.blockTv).getVisibility());
        // clickTv opens the unblock dialog, which asks for the account's mail.
        click(login, R.id.clickTv);
        Dialog unblock = ShadowDialog.getLatestDialog();
        ((EditText) unblock.findViewById(R.id.enter_email)).setText("blocked1@mail.example");
        unblock.findViewById(R.id.confirm_btn).performClick();
        // The banner hides only after the unblock reply has been handled, so the toast is read
        // after this wait.
        PortalSupport.until(() -> login.findViewById(R.id.blockTv).getVisibility() == View.GONE);
        assertEquals("An unblock mail was sent to blocked1@mail.example, your account is unblocked", ShadowToast.getTextOfLatestToast());
        // The user name and password typed earlier are still in their fields, so sign-in retries
        // the same account, now unblocked.
        click(login, R.id.loginBtn);
        next(login, MainActivity.class);
    }

    @Test
    public void smsCodeSignInWithResend() throws Exception {
        LoginActivity login = login();
        type(login, R.id.userNameET, "patient2");
        click(login, R.id.smsBtn);
        // The SMS layout appears only after the server has sent a code, so the wait guards the
        // text check below.
        PortalSupport.until(() -> login.findViewById(R.id.smsLayout).getVisibility() == View.VISIBLE);
        assertEquals("A code was sent to your mobile ending in 4567", text(login, R.id.smsTv));
        type(login, R.id.smsCodeET, "99999");
        click(login, R.id.smsLoginBtn);
        // A code the server did not send gives the server's wrong-code message in the error
        // dialog.
        assertDialog("The SMS code is wrong");
        click(login, R.id.resendTv);
        // The resend reply is read straight from the activity-scoped UserViewModel's LiveData
        // through PortalSupport.await. Its message repeats the masked number.
        assertEquals("A code was sent to your mobile ending in 4567",
                PortalSupport.await(ViewModelProviders.of(login).get(UserViewModel.class).getResendMLD()).data.getMsg());
        // AccountApi.smsCode reads the code the server holds now, which is the code after the
        // resend.
        type(login, R.id.smsCodeET, AccountApi.smsCode(server(), "patient2"));
        click(login, R.id.smsLoginBtn);
        next(login, MainActivity.class);
        // Any context reaches the same stored session, so the login activity's context shows the
        // signed-in user.
        SessionManager session = new SessionManager(login);
        assertEquals("patient2", session.getUser().getUserName());
        assertFalse(session.getToken().isEmpty());
    }

    @Test
    public void inactiveAccountIsActivatedWithItsCode() throws Exception {
        LoginActivity login = login();
        // Signing in to an inactive account leads to the activation screen, not to home.
        signIn(login, "inactive1", "Activ8@Me");
        Intent intent = next(login, ActivationCodeActivity.class);
        SessionManager session = new SessionManager(login);
        String code = AccountApi.activationCode(server(), "inactive1");
        // Before activation the session already holds the need-activation flag, the account's VMR
        // and the same code the server issued.
        assertTrue(session.getNeedActivation());
        assertEquals("100003", session.getVMR());
        assertEquals(code, session.getActivationCode());

        // The activation screen is built from the intent the login started, so it gets that
        // intent's extras.
        ActivationCodeActivity activation = Robolectric.buildActivity(ActivationCodeActivity.class, intent).setup().get();
        // A leading extra digit makes the code wrong whatever its value is.
        type(activation, R.id.activationCodeET, "9" + code);
        click(activation, R.id.confirmBtn);
        assertDialog(login.getString(R.string.wrong_activation_code));
        type(activation, R.id.activationCodeET, code);
        click(activation, R.id.confirmBtn);
        // Success returns to LoginActivity with a toast and clears the need-activation flag. After
        // that a full sign-in must reach MainActivity.
        next(activation, LoginActivity.class);
        assertEquals(login.getString(R.string.account_activated), ShadowToast.getTextOfLatestToast());
        assertFalse(session.getNeedActivation());
        signedIn("inactive1", "Activ8@Me");
    }

    @Test
    public void forcedPasswordChangeKeepsItsRules() throws Exception {
        LoginActivity login = login();
        int from = server().requests.size();
        ((CheckBox) login.findViewById(R.id.rememberCB)).setChecked(true);
        signIn(login, "mustchange1", "Chang3@Me");
        Intent intent = next(login, ChangePassActivity.class);
        assertTrue(intent.getBooleanExtra("checked", false));
        // A token is stored even though the password has to be changed first.
        assertFalse(new SessionManager(login).getToken().isEmpty());

        ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class, intent).setup().get();
        // The old password is filled in from what was just typed at login.
        assertEquals("Chang3@Me", text(change, R.id.oldPassET));
        // The checks run in a fixed order: an empty new password, then the strength rule, then the
        // match with the retyped value. Each failure is shown before any request is made.
        click(change, R.id.confirmBtn);
        assertDialog(login.getString(R.string.enter_new_pass));
        type(change, R.id.newPassET, "weak");
        type(change, R.id.retypePass, "weak");
        click(change, R.id.confirmBtn);
        assertDialog(login.getString(R.string.password_validation));
        type(change, R.id.newPassET, "N3w@Change");
        type(change, R.id.retypePass, "N3w@Chang");
        click(change, R.id.confirmBtn);
        assertDialog(login.getString(R.string.not_match_pass));
        type(change, R.id.retypePass, "N3w@Change");
        // server.fail makes ChangePassword answer 500 once called. fail(null, 0) below clears
        // that, so the same click then succeeds.
        server().fail("api/UserProfile/ChangePassword", 500);
        click(change, R.id.confirmBtn);
        assertDialog(login.getString(R.string.something_went_Wrong));
        server().fail(null, 0);
        click(change, R.id.confirmBtn);
        Intent home = next(change, MainActivity.class);
        assertTrue(new SessionManager(login).isUserLogged());
        server().expireTokens(); // Home refreshes the token with the new password
        // MainActivity is built from the intent the change screen started. The pager gets an
        // adapter once home data arrives, which needs the refreshed token.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ViewPager feeds = main.findViewById(R.id.viewPager);
        PortalSupport.until(() -> feeds.getAdapter() != null);
        assertTrue(feeds.getAdapter() != null);
        // Only the new password signs in now, and neither the old nor the new one appears in any
        // URL since the count taken above.
        signedIn("mustchange1", "N3w@Change");
        assertNotInUrls(from, "Chang3@Me", "N3w@Change");
    }

    @Test
    public void missingDataIsCompletedAfterSignIn() throws Exception {
        LoginActivity login = login();
        signIn(login, "missing1", "Missing9@");
        // After a sign-in with incomplete data, missingLayout appears on the same LoginActivity
        // instead of a new screen.
        PortalSupport.until(() -> login.findViewById(R.id.missingLayout).getVisibility() == View.VISIBLE);
        String code = AccountApi.smsCode(server(), "missing1");
        // The SMS code the server sent is also kept in the session's user object under
        // KEY_SMSCODE.
        assertEquals(code, new SessionManager(login).getUserObject().get("KEY_SMSCODE"));
        type(login, R.id.missingEmailET, "missing1@mail.example");
        type(login, R.id.missingCodeET, "99999");
        click(login, R.id.missingBtn);
        assertDialog("The SMS code is wrong");
        type(login, R.id.missingCodeET, code);
        // Tokens expire before the submit, so completing the data has to refresh the token first.
        server().expireTokens();
        click(login, R.id.missingBtn);
        next(login, MainActivity.class);
        signedIn("missing1", "Missing9@");
    }

    @Test
    public void registeredAccountNeedsActivation() throws Exception {
        LoginActivity login = login();
        int from = server().requests.size();
        // registerTv starts RegisterActivity, which is built from that intent.
        click(login, R.id.registerTv);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login, RegisterActivity.class)).setup().get();
        Spinner idTypes = register.findViewById(R.id.idTypeSpinner);
        Spinner nationalities = register.findViewById(R.id.nationalitySpinner);
        // The ID-type and nationality spinners get their adapters only when the lookups arrive, so
        // the counts are read after this wait.
        PortalSupport.until(() -> idTypes.getAdapter() != null && nationalities.getAdapter() != null);
        assertEquals(2, idTypes.getCount());
        assertEquals(3, nationalities.getCount());
        type(register, R.id.firstNameET, "Nour");
        type(register, R.id.lastNameET, "Hamed");
        type(register, R.id.userNameET, "newuser1");
        // The email of an existing account is used on purpose, so the server's duplicate check can
        // be reached once the local checks pass.
        type(register, R.id.emailET, "patient1@mail.example");
        type(register, R.id.phoneET, "1009998887");
        type(register, R.id.idNumberET, "29901010104444");
        type(register, R.id.passwordET, "N3w@User");
        type(register, R.id.retypePassET, "N3w@Usr");
        click(register, R.id.registerBtn);
        // The local checks come first: a mismatched retype, then an ID number that fails the
        // format, and only then the server's duplicate-email message.
        assertDialog(login.getString(R.string.not_match_pass));
        type(register, R.id.retypePassET, "N3w@User");
        type(register, R.id.idNumberET, "12AB"); // National ID: 14 digits
        click(register, R.id.registerBtn);
        assertDialog(login.getString(R.string.wrong_id_number));
        type(register, R.id.idNumberET, "29901010104444");
        click(register, R.id.registerBtn);
        assertDialog("This email is already used");
        type(register, R.id.emailET, "newuser1@mail.example");
        click(register, R.id.registerBtn);
        // A new account also opens the activation screen, with the server's activation code stored
        // in the session.
        next(register, ActivationCodeActivity.class);
        SessionManager session = new SessionManager(login);
        assertTrue(session.getNeedActivation());
        assertEquals(AccountApi.activationCode(server(), "newuser1"), session.getActivationCode());
        assertNotInUrls(from, "N3w@User");
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = login();
        int from = server().requests.size();
        click(login, R.id.forgetTv);
        // askResetCode submits the user name on ForgetPasswordActivity. The started
        // CheckResetPasswordActivity intent carries the masked phone and the mail as extras.
        Intent check = askResetCode(next(login, ForgetPasswordActivity.class));
        assertEquals("4556", check.getStringExtra("phone"));
        assertEquals("reset1@mail.example", check.getStringExtra("mail"));
        SessionManager session = new SessionManager(login);
        // The session keeps the user name under the forget-mail key and a flag saying that the
        // reset still needs its code.
        assertEquals("reset1", session.getForgetMail());
        assertTrue(session.isForgetNeedActivate());

        // An expired code leads back to the first step.
        AccountApi.expireResetCode(server(), "reset1");
        CheckResetPasswordActivity reset = Robolectric.buildActivity(CheckResetPasswordActivity.class, check).setup().get();
        // The code is the server's current one, so the only fault here is its expiry.
        type(reset, R.id.activationCodeET, AccountApi.resetCode(server(), "reset1"));
        click(reset, R.id.confirmBtn);
        assertDialog(login.getString(R.string.verification_expired));
        // The expired code sends the user back to ForgetPasswordActivity, where a new code is
        // asked for.
        check = askResetCode(next(reset, ForgetPasswordActivity.class));

        reset = Robolectric.buildActivity(CheckResetPasswordActivity.class, check).setup().get();
        // The reset screen fills its user field from the saved forget state.
        assertEquals("reset1", text(reset, R.id.emailET));
        type(reset, R.id.activationCodeET, "99999");
        click(reset, R.id.confirmBtn);
        assertDialog(login.getString(R.string.error_in_veri_code));
        type(reset, R.id.activationCodeET, AccountApi.resetCode(server(), "reset1"));
        click(reset, R.id.confirmBtn);
        // A correct, live code opens ChangePassAfterForgetActivity, which checks only that the two
        // new entries match before saving.
        Intent change = next(reset, ChangePassAfterForgetActivity.class);

        ChangePassAfterForgetActivity after = Robolectric.buildActivity(ChangePassAfterForgetActivity.class, change).setup().get();
        type(after, R.id.newPassET, "N3w#Reset");
        type(after, R.id.retypePass, "N3w#Rese");
        click(after, R.id.confirmBtn);
        assertDialog(login.getString(R.string.not_match_pass));
        type(after, R.id.retypePass, "N3w#Reset");
        click(after, R.id.confirmBtn);
        // Success returns to login with a toast.
        next(after, LoginActivity.class);
        assertEquals(login.getString(R.string.password_changed), ShadowToast.getTextOfLatestToast());

        LoginActivity again = login();
        // After the reset the old password gets the server's wrong-credentials message, and the
        // new one reaches home.
        signIn(again, "reset1", "Res3t@Me");
        assertDialog("Wrong user name or password");
        signedIn("reset1", "N3w#Reset");
        assertNotInUrls(from, "N3w#Reset");
    }

    @Test
    public void unblockOnTheResetScreenSurvivesRotation() throws Exception {
        // Called only for its effect of starting the server before the screen is built.
        server();
        // Saving the forget state directly opens the reset screen without the earlier steps.
        new SessionManager(RuntimeEnvironment.getApplication()).saveForgetPasswordState("blocked1", true);
        // The controller is kept, because recreate needs it to rebuild the activity as a
        // configuration change would.
        ActivityController<CheckResetPasswordActivity> reset = Robolectric.buildActivity(CheckResetPasswordActivity.class).setup();
        click(reset.get(), R.id.clickTv);
        Dialog unblock = ShadowDialog.getLatestDialog();
        ((EditText) unblock.findViewById(R.id.enter_email)).setText("blocked1@mail.example");
        unblock.findViewById(R.id.confirm_btn).performClick();
        // Waits for the unblock reply to close the dialog.
        PortalSupport.until(() -> !unblock.isShowing());
        assertFalse(unblock.isShowing());
        reset.recreate();
        // The recreated activity must not finish itself after the unblock.
        assertFalse(reset.get().isFinishing());
    }

    // ---- helpers

    /** Checks that no request the server received after the first {@code from} carried these secrets in its URL. */
    private static void assertNotInUrls(int from, String... secrets) throws Exception {
        // subList throws if from is larger than the current count. Each entry is compared as a
        // plain substring.
        for (String request : server().requests.subList(from, server().requests.size())) {
            for (String secret : secrets) {
                // The request string is the failure message, so a failure names the URL that
                // leaked.
                assertFalse(request, request.contains(secret));
            }
        }
    }

    private static PortalServer server() throws Exception {
        return PortalSupport.server();
    }

    /** LoginActivity as the entry screens leave it: English, Egypt. */
    private static LoginActivity login() throws Exception {
        // The server is started before the activity, and language and country are saved before the
        // build, so the screen starts with them.
        server();
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.saveLang("en");
        session.saveCountryCode("EG");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are overwritten on each call, so repeated sign-ins on one activity never mix
     * values.
     */
    private static void signIn(LoginActivity login, String user, String password) {
        type(login, R.id.userNameET, user);
        type(login, R.id.passwordET, password);
        click(login, R.id.loginBtn);
    }

    /** Signs in on a new LoginActivity and checks that MainActivity opens. */
    private static void signedIn(String user, String password) throws Exception {
        // A fresh LoginActivity, so nothing left on earlier screens affects the check.
        LoginActivity login = login();
        signIn(login, user, password);
        next(login, MainActivity.class);
    }

    /** On ForgetPasswordActivity started by this intent, asks a code for reset1; returns the intent it starts. */
    private static Intent askResetCode(Intent intent) throws Exception {
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
        type(forget, R.id.emailET, "reset1");
        click(forget, R.id.sendBtn);
        return next(forget, CheckResetPasswordActivity.class);
    }

    /**
     * setText replaces the whole content. A view that is not an EditText fails with
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once, but replies arrive later, so callers wait for
     * results with assertDialog or next.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest error dialog, or null. */
    private static String dialogText() {
        // Returns null when no dialog has been shown or the latest one has no errorTv, as with the
        // unblock dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView error = dialog == null ? null : dialog.findViewById(R.id.errorTv);
        return error == null ? null : error.getText().toString();
    }

    private static void assertDialog(String expected) throws InterruptedException {
        // Waits until the latest dialog shows exactly this text, then asserts again so that a
        // mismatch reports both texts.
        PortalSupport.until(() -> expected.equals(dialogText()));
        assertEquals(expected, dialogText());
    }

    /** Waits until the activity starts another, checks its class and returns the intent. */
    private static Intent next(Activity activity, Class<? extends Activity> expected) throws InterruptedException {
        // peekNextStartedActivity leaves the intent in place. getNextStartedActivity then consumes
        // it, so the next call waits for a later start.
        PortalSupport.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A missing intent is compared as null, so the failure names the expected class instead of
        // throwing a NullPointerException.
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }
}
