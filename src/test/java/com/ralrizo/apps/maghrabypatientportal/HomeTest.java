/*
 * Exercises the signed-in shell. Each test signs in through PortalSupport, keeps the resulting
 * MainActivity in main, and drives it through the bottom bar, drawer, home tiles, spinners and
 * profile screens. It asserts on the fragment shown under a given tag and on the JSON state that
 * HomeApi.state reads from the shared PortalServer. Screens change asynchronously, so helpers poll
 * with until, and quiet idles the looper for half a second and then drains started activities so
 * leftovers do not reach the next assertion. Failures, expired tokens and link queries set on the
 * server persist across tests, so each test that sets one resets it. Gallery is a content provider
 * under the gallery authority that answers the query for a picked picture.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static com.ralrizo.apps.maghrabypatientportal.PortalSupport.assertIsPdf;
import static com.ralrizo.apps.maghrabypatientportal.PortalSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.ChooseFlagActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.LanguageActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.LoginActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.HomeViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import portal.HomeApi;
import portal.PortalServer;

/** Shell and home jobs, from MainActivity after a real sign-in, against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Account that most tests use. The password tests set the password back to PASSWORD at the
     * end, so later tests can still sign in.
     */
    private static final String USER = "patient1", PASSWORD = "Passw0rd@1";
    /**
     * Activity from the latest signIn. Every helper reads views through it, so signIn must run
     * first in each test.
     */
    private MainActivity main;

    @Test
    public void bottomBarDrawerAndBackSwitchScreens() throws Exception {
        signIn(PASSWORD);
        screen("home");
        assertEquals("Omar Hassan", text(R.id.nameTv));
        // Each bar item maps to a screen tag: searchIcon shows reminder, notificationIcon shows
        // booking, and userIcon shows editUser.
        tab(R.id.searchIcon);
        screen("reminder");
        tab(R.id.notificationIcon);
        screen("booking");
        tab(R.id.userIcon);
        screen("editUser");
        // burgerIcon opens the drawer instead of a screen. settle draws frames so the opening
        // animation ends before isDrawerOpen is read.
        tab(R.id.burgerIcon);
        settle();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        // The first back press only closes the drawer and leaves the current screen in place.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
        screen("editUser");

        // Each drawer item starts another activity with fromMain set, which next() checks and
        // drains.
        drawerItem(R.id.changeLang);
        assertTrue(next(LanguageActivity.class).getBooleanExtra("fromMain", false));
        drawerItem(R.id.changeCountry);
        assertTrue(next(ChooseFlagActivity.class).getBooleanExtra("fromMain", false));

        // The profile tab unwound the booking steps, so back returns to the reminders.
        main.onBackPressed();
        screen("reminder");
        // Back also moves the bar's check: item 1 is reminders and item 0 is home.
        assertTrue(bar().getMenu().getItem(1).isChecked());
        // Drains whatever the reminders screen starts, so the next back press is judged on its
        // own.
        quiet();
        main.onBackPressed();
        screen("home");
        assertTrue(bar().getMenu().getItem(0).isChecked());
        // Back on home with nothing earlier in the stack finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutFromDrawerAndFromProfile() throws Exception {
        // remember is true, so the session is kept. loggedOut then checks that the tap cleared it.
        signIn(PASSWORD, true);
        main.findViewById(R.id.logoutLin).performClick();
        loggedOut();

        // Signing in again replaces main, because the first activity is already finishing.
        signIn(PASSWORD, true);
        tab(R.id.userIcon);
        screen("editUser");
        main.findViewById(R.id.logoutBtn).performClick();
        loggedOut();
    }

    @Test
    public void reminderBadgeCountsUnseenRemindersAfterLoginPing() throws Exception {
        // Nanos are cut to zero because LastLoginDate parses with second precision. The stamp from
        // the login must not be earlier than this time.
        LocalDateTime before = LocalDateTime.now().withNano(0);
        signIn(PASSWORD);
        long unseen = 0;
        // Builds the expected badge value from server state: reminders of VMR 100001 that are
        // neither seen nor cancelled.
        for (JsonElement e : JsonParser.parseString(HomeApi.state(server(), "reminders")).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("VMR").getAsString().equals("100001") && !m.get("RmdISSeen").getAsBoolean()
                    && !m.get("RmdIsCancel").getAsBoolean()) {
                unseen++;
            }
        }
        // A final copy, because unseen is incremented and a lambda cannot capture it.
        long count = unseen;
        assertTrue(count > 0);
        // The badge appears only after the post-login call returns, so the poll waits until it
        // exists and carries the count.
        until(() -> bar().getBadge(R.id.searchIcon) != null && bar().getBadge(R.id.searchIcon).getNumber() == count);
        assertEquals(count, bar().getBadge(R.id.searchIcon).getNumber());
        assertFalse(LocalDateTime.parse(user().get("LastLoginDate").getAsString()).isBefore(before));
    }

    @Test
    public void feedsCarouselPagesAndRefreshRowRetriesARefusedCountry() throws Exception {
        signIn(PASSWORD);
        ViewPager pager = main.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter() != null);
        // The signed-in country has three feeds, so the carousel has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        // The image arrives later. The poll waits until the first page's image view holds a
        // drawable.
        until(() -> pager.findViewById(R.id.feedImg) != null && ((ImageView) pager.findViewById(R.id.feedImg)).getDrawable() != null);
        assertTrue(((ImageView) pager.findViewById(R.id.feedImg)).getDrawable() instanceof BitmapDrawable);
        assertTrue(shows(pager, "New retina unit in Heliopolis"));
        // Each arrow moves the pager by one page, from 0 to 1 and back to 0.
        main.findViewById(R.id.rightArrowTv).performClick();
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.leftArrowTv).performClick();
        assertEquals(0, pager.getCurrentItem());

        // AE has no feeds on the server at this point. Reopening home makes the fetch fail, which
        // shows the refresh row and the router-check error.
        new SessionManager(main).saveCountryCode("AE");
        tab(R.id.homeIcon);
        View refresh = main.findViewById(R.id.refreshLin);
        until(() -> refresh.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.check_your_router), dialogText());
        // Adding one AE feed before the tap lets the retry succeed. The new pager then has exactly
        // one page, and the row is hidden again.
        HomeApi.addFeed(server(), "AE", "Dubai clinic opens", "Open every day.");
        refresh.performClick();
        ViewPager again = main.findViewById(R.id.viewPager);
        until(() -> again.getAdapter() != null);
        assertEquals(1, again.getAdapter().getCount());
        assertTrue(shows(again, "Dubai clinic opens"));
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        signIn(PASSWORD);
        // Tile order on the home list: position i opens the screen tagged tags[i].
        String[] tags = {"booking", "myApp", "visits", "requests"};
        for (int i = 0; i < tags.length; i++) {
            row(main.findViewById(R.id.titleRec), i).findViewById(R.id.titleLin).performClick();
            screen(tags[i]);
            // Drops anything the opened screen started, and the home tab returns to a clean home
            // for the next tile.
            quiet();
            tab(R.id.homeIcon);
            screen("home");
        }
    }

    @Test
    public void homeSpinnerOpensARecordModuleForTheLastVisit() throws Exception {
        signIn(PASSWORD);
        // Back-stack depth before the module opens. The module must add exactly one entry, so a
        // single back press returns home.
        int depth = main.getSupportFragmentManager().getBackStackEntryCount();
        ((Spinner) main.findViewById(R.id.phoneSpinner)).setSelection(3);
        Fragment module = screen("Investigation");
        // The hospital base URL is expected to point at the running server's PatientPortalServices
        // path.
        assertEquals(server().url() + "PatientPortalServices/", Consts.HOSPITAL_URL);
        // The visit reaches the module as a Gson JSON string under invest, and the last visit is
        // number 5001.
        LastVisitsModel visit = new Gson().fromJson(module.getArguments().getString("invest"), LastVisitsModel.class);
        assertEquals("5001", visit.getVisitNo());
        quiet();
        assertEquals(depth + 1, main.getSupportFragmentManager().getBackStackEntryCount());
        main.onBackPressed();
        screen("home");
    }

    /** Also the token refresh: the second request goes out with an expired token. */
    @Test
    public void caseSummaryOpensThePdfAlsoAfterTheTokenExpired() throws Exception {
        signIn(PASSWORD);
        ((Spinner) main.findViewById(R.id.phoneSpinner)).setSelection(1);
        Intent pdf = awaitStarted();
        assertEquals("application/pdf", pdf.getType());
        assertEquals(server().url() + "PatientPortalServices/Files/CaseSummary_101_700101_5001.pdf", pdf.getDataString());
        // Besides the link, the document it names is checked to be a PDF.
        assertIsPdf(pdf.getDataString());
        quiet();

        SessionManager session = new SessionManager(main);
        // The old token is kept so the test can show afterwards that a refresh replaced it.
        String expired = session.getToken();
        // Every token is now expired, so the next request is refused first. The app must refresh
        // the token and retry, and it reaches the same file.
        server().expireTokens();
        ((Spinner) main.findViewById(R.id.phoneSpinner)).setSelection(1);
        assertEquals(pdf.getDataString(), awaitStarted().getDataString());
        assertNotEquals(expired, session.getToken());
    }

    /** Home's observers go with its view; back on Home, the earlier token refresh does not reopen the PDF. */
    @Test
    public void homeLeftAndBackKeepsNoObserversAndReopensNothing() throws Exception {
        signIn(PASSWORD);
        // With an expired token, the PDF opens only after a refresh. This leaves a refreshed token
        // value that an observer attached again later would receive.
        server().expireTokens();
        ((Spinner) main.findViewById(R.id.phoneSpinner)).setSelection(1);
        awaitStarted();
        // A ViewModelProvider on the home fragment returns that fragment's own HomeViewModel, the
        // one its view observes.
        HomeViewModel home = new ViewModelProvider(screen("home")).get(HomeViewModel.class);
        quiet();
        row(main.findViewById(R.id.titleRec), 1).findViewById(R.id.titleLin).performClick();
        screen("myApp");
        quiet();
        // While home's view is gone, none of its LiveData may have observers. Observers bound to
        // the view's lifecycle are removed when the view is destroyed.
        assertFalse(home.getFeedsModelMLD().hasObservers() || home.getTokenMutable().hasObservers() || home.getServiceCaseMLD().hasObservers());
        main.onBackPressed();
        screen("home");
        quiet();
        // Back on home the token observer is attached again, and LiveData hands it the latest
        // value at once. That value must not start the PDF a second time.
        assertTrue(home.getTokenMutable().hasObservers());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Without a PDF app the online viewer gets the whole link, its own parameters included. */
    @Test
    public void caseSummaryWithoutAPdfAppOpensTheWholeLinkOnline() throws Exception {
        signIn(PASSWORD);
        // Adds a query to the document links. The finally block clears it, so later tests see
        // plain links.
        HomeApi.documentQuery(server(), "?lang=en&copy=1");
        try {
            // With checkActivities on, starting an Intent that no activity resolves fails, as on a
            // device without a PDF app. The app then falls back to its web view dialog.
            shadowOf(main.getApplication()).checkActivities(true);
            ((Spinner) main.findViewById(R.id.phoneSpinner)).setSelection(1);
            until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.webview) != null);
            WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview);
            // getQueryParameter decodes the url parameter, so the link must have been encoded
            // whole. Otherwise &copy=1 would split off as the viewer's own parameter.
            assertEquals(server().url() + "PatientPortalServices/Files/CaseSummary_101_700101_5001.pdf?lang=en&copy=1",
                    Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("url"));
        } finally {
            HomeApi.documentQuery(server(), "");
        }
    }

    @Test
    public void visitsListFiltersByPeriodAndOpensReportsFromRows() throws Exception {
        signIn(PASSWORD);
        row(main.findViewById(R.id.titleRec), 2).findViewById(R.id.titleLin).performClick();
        screen("visits");
        RecyclerView visits = main.findViewById(R.id.visitsRec);
        // The default period is the last week, which has no visits. The empty text is shown and
        // the list has zero rows.
        until(() -> shows(main.getWindow().getDecorView(), main.getString(R.string.no_visits_week)) && visits.getAdapter() != null);
        assertEquals(0, visits.getAdapter().getItemCount());
        Spinner period = main.findViewById(R.id.timeSpinner);
        for (int i = 1; i <= 3; i++) { // 30 days: one visit, 365 days: two, all: three
            period.setSelection(i);
            // n copies i so that the lambda can capture it.
            int n = i;
            until(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == n);
            quiet();
            assertEquals(n, visits.getAdapter().getItemCount());
        }
        assertTrue(shows(row(visits, 0), "Ahmed Samir"));
        assertTrue(shows(row(visits, 2), "Khalid Al-Harbi"));

        // Row 1's prescription has no data, and row 2's report shows the no-data dialog. Only row
        // 1's report opens a PDF, the one for visit 5000.
        row(visits, 1).findViewById(R.id.prescIcon).performClick();
        until(() -> shows(main.getWindow().getDecorView(), main.getString(R.string.there_is_no_data)));
        row(visits, 2).findViewById(R.id.reportIcon).performClick();
        until(() -> main.getString(R.string.no_data_exist).equals(dialogText()));
        row(visits, 1).findViewById(R.id.reportIcon).performClick();
        Intent pdf = awaitStarted();
        assertEquals(server().url() + "PatientPortalServices/Files/CaseSummary_101_700101_5000.pdf", pdf.getDataString());
    }

    @Test
    public void needHelpListsItsSectionsAndRowsOpenTheirLinks() throws Exception {
        signIn(PASSWORD);
        main.findViewById(R.id.helpImg).performClick();
        screen("needHelp");
        // First hotline row. Tapping it opens the dialer with ACTION_DIAL, which needs no call
        // permission.
        View hotline = row(main.findViewById(R.id.bookingRec), 0);
        assertTrue(shows(hotline, "Egypt") && shows(hotline, "16600"));
        hotline.performClick();
        Intent dial = awaitStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:16600", dial.getDataString());
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.bookingRec)).getAdapter().getItemCount());

        // Each link row starts an Intent whose data is that row's link.
        row(main.findViewById(R.id.complaintsRec), 1).performClick();
        assertEquals("https://portal.example/en/complaints", awaitStarted().getDataString());
        row(main.findViewById(R.id.moreLinksRec), 0).performClick();
        assertEquals("https://portal.example/en/faq", awaitStarted().getDataString());
        row(main.findViewById(R.id.followUsRec), 0).findViewById(R.id.followTv).performClick();
        assertEquals("https://facebook.com/portal.example", awaitStarted().getDataString());
    }

    @Test
    public void profileShowsTheUserAndChangesPhotoFromGalleryAndCamera() throws Exception {
        signIn(PASSWORD);
        tab(R.id.userIcon);
        screen("editUser");
        assertEquals("Omar", text(R.id.firstNameET));
        assertEquals("+20 1001234567", text(R.id.phoneNumEt));
        assertEquals("1988-04-12", text(R.id.dateTv));
        // The stored gender selects radio1.
        assertEquals(R.id.radio1, ((RadioGroup) main.findViewById(R.id.radio_group)).getCheckedRadioButtonId());

        // Gallery refused, then granted: the picked picture is uploaded and shown, also in the drawer.
        sheet(R.id.galleryLin);
        // The refusal leads to the gallery permission explanation dialog.
        deny();
        assertEquals(main.getString(R.string.enable_perm_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet(R.id.galleryLin);
        // Gallery.query reads this field when the result is handled, so it must be set before
        // receiveResult.
        Gallery.file = png(new File(main.getCacheDir(), "picked.png"));
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The started Intent wraps the pick. Its EXTRA_INTENT carries ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        awaitPhoto();
        // The shown bitmap is 420 pixels wide, not the file's 100. The drawer image shows the same
        // width.
        assertEquals(420, profileBitmap(R.id.profile_image).getWidth());
        tab(R.id.burgerIcon);
        settle();
        assertEquals(420, profileBitmap(R.id.menuUserImg).getWidth());
        main.onBackPressed();
        settle();

        // Remove: only the view and the session copy.
        sheet(R.id.removeLin);
        // Confirming removal empties KEY_UserPhoto in the session and the image view. The server's
        // copy is left as it was.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", new SessionManager(main).getUserObject().get("KEY_UserPhoto"));
        assertEquals(null, profileBitmap(R.id.profile_image));

        // Camera refused, then granted: the capture goes to a file behind the app's FileProvider URI.
        sheet(R.id.cameraLin);
        deny();
        assertEquals(main.getString(R.string.enable_camera), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Registers an activity that answers IMAGE_CAPTURE in the default category. The capture
        // Intent then resolves and is started.
        ComponentName camera = new ComponentName("camera.example", "camera.example.Capture");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        sheet(R.id.cameraLin);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.ralrizo.apps.maghrabypatientportal.fileprovider", output.getAuthority());
        // The test writes a PNG into the pictures directory under the output URI's last segment.
        // That is the file behind the URI.
        png(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // The result carries no data, because the picture lies in the output file.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        awaitPhoto();
    }

    @Test
    public void changePasswordChecksFieldsThenTheNewPasswordSignsIn() throws Exception {
        signIn(PASSWORD);
        openChangePassword();
        // Local checks in order: all fields empty, old password missing, weak new password, and a
        // retyped password that differs in one letter's case. A wrong old password passes these
        // and is refused by the server.
        confirm("", "", "", R.string.enter_all_fileds);
        confirm("", "N3w@pass", "N3w@pass", R.string.enter_pass);
        confirm(PASSWORD, "newpass", "newpass", R.string.password_validation);
        confirm(PASSWORD, "N3w@pass", "N3w@pasS", R.string.not_match_pass);
        confirm("Wr0ng@pass", "N3w@pass", "N3w@pass", 0);
        until(() -> "The old password is wrong".equals(dialogText()));

        changePassword(PASSWORD, "N3w@pass");
        assertEquals("N3w@pass", user().get("Password").getAsString());
        // The new password signs in and loads the same user id.
        signIn("N3w@pass");
        assertEquals("100001", new SessionManager(main).getUserObject().get("KEY_UserID"));
        openChangePassword();
        // Restores PASSWORD, so tests that run later can still sign in.
        changePassword("N3w@pass", PASSWORD);
    }

    @Test
    public void profileScreensObserveOnlyWhileTheirViewLives() throws Exception {
        signIn(PASSWORD);
        tab(R.id.userIcon);
        UserViewModel profile = new ViewModelProvider(screen("editUser")).get(UserViewModel.class);
        main.findViewById(R.id.changePassBtn).performClick();
        UserViewModel change = new ViewModelProvider(screen("changePass")).get(UserViewModel.class);
        // Once changePass replaces the profile view, the profile's save-photo LiveData has no
        // observer left.
        assertFalse(profile.getSaveImageMLD().hasObservers());
        // ChangePassword answers 500, which the app shows as the generic error. fail(null, 0) then
        // clears the injected failure.
        server().fail("api/UserProfile/ChangePassword", 500);
        confirm(PASSWORD, "N3w@pass", "N3w@pass", 0);
        until(() -> main.getString(R.string.something_went_Wrong).equals(dialogText()));
        server().fail(null, 0);
        assertEquals(main.getString(R.string.something_went_Wrong), dialogText());
        main.onBackPressed();
        screen("editUser");
        // After back, the change screen's LiveData has no observer left either.
        assertFalse(change.getChangePassMLD().hasObservers());
    }

    /** A cancelled permission request, a picture without a file path, and a save refused twice with 401. */
    @Test
    public void galleryPickSurvivesCancelPathlessPictureAndRefusedSave() throws Exception {
        // A second account, so the photo saved by patient1's test stays untouched.
        signIn("patient2", "Secret#2024", false); // leaves patient1's photo to the test above
        tab(R.id.userIcon);
        screen("editUser");
        sheet(R.id.galleryLin);
        // Empty arrays are what a cancelled request delivers. The app still shows the permission
        // explanation.
        answer(new String[0], new int[0]);
        assertEquals(main.getString(R.string.enable_perm_photo), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With no file, Gallery answers with only a DISPLAY_NAME column, so the pick has no file
        // path.
        Gallery.file = null;
        // The server's live request log. Counting from its current size isolates the saves this
        // pick makes.
        List<String> requests = server().requests;
        int first = requests.size();
        pick();
        // One save is sent, and the shown picture is 100 pixels wide, the picture's own width.
        until(() -> saves(requests, first) == 1 && profileBitmap(R.id.profile_image) != null);
        assertEquals(100, profileBitmap(R.id.profile_image).getWidth());

        // Every SaveUserPhoto now answers 401. The save goes out twice and no more, and quiet
        // leaves enough time for any further attempt to show up.
        server().fail("api/UserProfile/SaveUserPhoto", 401);
        int second = requests.size();
        pick();
        until(() -> saves(requests, second) >= 2);
        quiet();
        server().fail(null, 0);
        assertEquals(2, saves(requests, second));
    }

    // ---- helpers

    private static PortalServer server() throws java.io.IOException {
        return PortalSupport.server();
    }

    private void signIn(String password) throws Exception {
        signIn(password, false);
    }

    private void signIn(String password, boolean remember) throws Exception {
        signIn(USER, password, remember);
    }

    private void signIn(String user, String password, boolean remember) throws Exception {
        main = PortalSupport.signIn(user, password, remember).get();
        // Drains everything sign-in started, so next and awaitStarted later read only Intents
        // started after sign-in.
        while (shadowOf(main).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
            // drop what sign-in started
        }
    }

    /**
     * Reads USER's record from the server's users state, or null when no record matches.
     */
    private JsonObject user() throws java.io.IOException {
        for (JsonElement e : JsonParser.parseString(HomeApi.state(server(), "users")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("UserName").getAsString().equals(USER)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private BottomNavigationView bar() {
        return main.findViewById(R.id.bottom_navigation);
    }

    /** Draws frames for a second, so that the drawer's animation runs to its end. */
    private void settle() {
        // A tiny canvas is enough. Drawing the decor view on each frame lets the drawer animation
        // advance along with the clock.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms is about 0.96 s of looper time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(canvas);
        }
    }

    private void tab(int id) {
        // idle runs the fragment transaction that the selection posts.
        bar().setSelectedItemId(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drawerItem(int id) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(id, 0);
    }

    /** Waits until the screen with this tag is shown. */
    private Fragment screen(String tag) throws InterruptedException {
        FragmentManager fm = main.getSupportFragmentManager();
        // A screen counts only once it is visible, not merely added to the manager.
        until(() -> fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible());
        assertTrue(tag + " shown", fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible());
        return fm.findFragmentByTag(tag);
    }

    private View row(RecyclerView list, int position) throws InterruptedException {
        until(() -> list.getAdapter() != null);
        // Scroll first, because a holder exists only for positions that have been laid out.
        list.scrollToPosition(position);
        until(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static boolean shows(View v, String text) {
        // contentEquals compares with the CharSequence directly. The search goes depth-first
        // through ViewGroups.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest dialog has no errorTv.
        TextView t = d == null ? null : d.findViewById(R.id.errorTv);
        return t == null ? null : t.getText().toString();
    }

    /** Lets the app finish what it is doing (half a second), then drops the activities it started. */
    private void quiet() throws InterruptedException {
        // Wall-clock time and sleeps let work on other threads post back. Each pass idles the main
        // looper to run what was posted.
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop
        }
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The array lets the lambda store the Intent it found.
        until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    private Intent next(Class<?> activity) {
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Sign-in remembered the session; the logout tap dropped it and opened the sign-in screen. */
    private void loggedOut() {
        // Logout opens sign-in with the home extra set and finishes main.
        assertTrue(next(LoginActivity.class).getBooleanExtra("home", false));
        assertFalse(new SessionManager(main).isUserLogged());
        assertTrue(main.isFinishing());
    }

    // ---- profile photo

    /** Opens the photo sheet and taps one of its rows. */
    private void sheet(int rowId) throws InterruptedException {
        main.findViewById(R.id.editIconTv).performClick();
        // The latest dialog is the photo sheet just opened.
        ShadowDialog.getLatestDialog().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the last permission request with a refusal, as the system's dialog does. */
    private void deny() {
        // A single denied result for the requested permissions.
        answer(shadowOf(main).getLastRequestedPermission().requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
    }

    /** Answers the last permission request with these arrays (both empty when the request was cancelled). */
    private void answer(String[] names, int[] results) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Builds the result Intent under the framework's extra keys. Activity's
        // dispatchRequestPermissionsResult is then called by reflection, so
        // onRequestPermissionsResult runs as it would after the system dialog.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, answer));
    }

    /** Opens the gallery from the photo sheet and picks the provider's one picture. */
    private void pick() throws InterruptedException {
        sheet(R.id.galleryLin);
        // Registered again on each pick, before the result is delivered.
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/1")));
    }

    /** Photo saves among the requests after the first {@code from}. */
    private static int saves(List<String> requests, int from) {
        // skip(from) ignores the requests logged before from.
        return (int) requests.stream().skip(from).filter(r -> r.contains("SaveUserPhoto")).count();
    }

    /** Waits until the photo is shown and kept in the session, and checks that the server holds the same. */
    private void awaitPhoto() throws Exception {
        until(() -> profileBitmap(R.id.profile_image) != null);
        // Whitespace is removed from the session copy before it is compared with the server's
        // UserPhoto.
        String photo = new SessionManager(main).getUserObject().get("KEY_UserPhoto").replaceAll("\\s", "");
        assertFalse(photo.isEmpty());
        assertEquals(photo, user().get("UserPhoto").getAsString());
    }

    private Bitmap profileBitmap(int id) {
        // The drawer image sits in the navigation view's first header view.
        ImageView v = id == R.id.menuUserImg
                ? ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(id)
                : main.findViewById(id);
        // Null when the view holds no BitmapDrawable, as after removal.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    private static File png(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 100×50 picture; these are the dimensions that the width checks rely on.
            Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's picture store as the gallery's pick result reaches it: one picture with its file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so a test can set it before Robolectric creates the provider. Null means the
         * answer carries no file path.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Without a file, a provider that has no DATA column.
            MatrixCursor c = new MatrixCursor(new String[] {file == null ? MediaStore.Images.Media.DISPLAY_NAME : MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {file == null ? "picked.png" : file.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- change password

    private void openChangePassword() throws InterruptedException {
        tab(R.id.userIcon);
        screen("editUser");
        main.findViewById(R.id.changePassBtn).performClick();
        screen("changePass");
    }

    private void confirm(String old, String fresh, String retyped, int message) throws InterruptedException {
        ((EditText) main.findViewById(R.id.oldPassET)).setText(old);
        ((EditText) main.findViewById(R.id.newPassET)).setText(fresh);
        ((EditText) main.findViewById(R.id.retypePass)).setText(retyped);
        main.findViewById(R.id.confirmBtn).performClick();
        // message 0 skips the check, for cases whose answer comes later from the server.
        if (message != 0) {
            assertEquals(main.getString(message), dialogText());
        }
    }

    private void changePassword(String old, String fresh) throws Exception {
        confirm(old, fresh, fresh, 0);
        // A successful change finishes main, shows a toast, opens sign-in and ends the session.
        until(() -> main.isFinishing());
        assertEquals(main.getString(R.string.your_pass_changed), ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        assertFalse(new SessionManager(main).isUserLogged());
        assertEquals(fresh, user().get("Password").getAsString());
    }
}
