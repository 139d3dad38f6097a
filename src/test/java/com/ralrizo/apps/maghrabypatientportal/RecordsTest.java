/*
 * Covers visit records, the survey, service requests, reminders and Need Help through MainActivity
 * after a real sign-in. It checks the screens, the intents they start, the server's stored state
 * through HomeApi.state and its request log, and that screens left behind release their LiveData
 * observers. The tall 1000 by 2000 dp configuration matters because row here waits for a row to be
 * bound and never scrolls. Screens are reached through Home's module spinner (fromHome), Home's
 * tile list (fromTile) or the bottom bar. Every wait goes through PortalSupport.until, so a
 * timeout shows up as the next assertion failing.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static com.ralrizo.apps.maghrabypatientportal.PortalSupport.fromHome;
import static com.ralrizo.apps.maghrabypatientportal.PortalSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.HomeViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.InvestigationViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ReminderViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.RequestsViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.SurveyViewModel;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import portal.HomeApi;

/** Visit records from MainActivity after a real sign-in: investigations, module switching, survey, requests, reminders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h2000dp")
public class RecordsTest {

    @Test
    public void labResultsOfLastVisitAndViewAll() throws Exception {
        MainActivity main = signIn();
        View screen = fromHome(main, 3, "Investigation").requireView();
        RecyclerView lab = screen.findViewById(R.id.labRec);
        // The lab list has no adapter until its data arrives.
        PortalSupport.until(() -> lab.getAdapter() != null);
        // The last visit shows two results; viewLin reveals a third, which is still pending.
        assertEquals(2, lab.getAdapter().getItemCount());
        assertEquals("Complete blood count", text(lab, 0, R.id.testName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.viewLin).getVisibility());
        row(lab, 0).performClick();
        // A lab row opens a PDF whose name holds hospital, MR, visit and test code.
        assertTrue(nextIntent(main).getDataString().endsWith("/Result_101_700101_5001_CBC.pdf"));

        screen.findViewById(R.id.viewLin).performClick();
        PortalSupport.until(() -> lab.getAdapter().getItemCount() == 3);
        assertEquals("HbA1c", text(lab, 2, R.id.testName));
        assertEquals("Pending", text(lab, 2, R.id.statusTv));
    }

    @Test
    public void singleCombinedReportOpensAsPdf() throws Exception {
        MainActivity main = signIn();
        RecyclerView visits = fromTile(main, 2, "visits").findViewById(R.id.visitsRec);
        ((Spinner) main.findViewById(R.id.timeSpinner)).setSelection(3);
        PortalSupport.until(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 3);
        // Row 1 is visit 5000, which has a single combined report, so its investigation icon opens
        // the Investigation screen and also starts that PDF.
        row(visits, 1).findViewById(R.id.investIcon).performClick();
        shown(main, "Investigation").requireView();
        Intent pdf = nextIntent(main);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getDataString().endsWith("/Result_101_700101_5000_ALL.pdf"));
        // The link is fetched as well, to show the server really serves it as a PDF.
        HttpURLConnection c = (HttpURLConnection) new URL(pdf.getDataString()).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("application/pdf", c.getContentType());
    }

    /** Without a PDF app the online viewer gets the whole link, from a lab row and from a single combined report. */
    @Test
    public void withoutAPdfAppReportsOpenWholeInTheOnlineViewer() throws Exception {
        MainActivity main = signIn();
        // Makes the server add this query to the document links it hands out; it is reset in
        // finally because the server is shared.
        HomeApi.documentQuery(PortalSupport.server(), "?lang=en&copy=1");
        try {
            // With activity checking on, starting an intent that no registered activity handles
            // fails, so the app behaves as if no PDF app were installed.
            shadowOf(main.getApplication()).checkActivities(true);
            ComponentName browser = new ComponentName("browser.example", "browser.example.Browse");
            // Registers an activity that handles only https view intents, so the online viewer
            // link has somewhere to open while PDF intents still find nothing.
            shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
            IntentFilter viewing = new IntentFilter(Intent.ACTION_VIEW);
            viewing.addCategory(Intent.CATEGORY_DEFAULT);
            viewing.addDataScheme("https");
            shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, viewing);
            RecyclerView visits = fromTile(main, 2, "visits").findViewById(R.id.visitsRec);
            ((Spinner) main.findViewById(R.id.timeSpinner)).setSelection(3);
            PortalSupport.until(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 3);
            row(visits, 1).findViewById(R.id.investIcon).performClick();
            // The document link, including its own query, must come through whole in the viewer's
            // url parameter.
            assertTrue(viewed(main).endsWith("/Result_101_700101_5000_ALL.pdf?lang=en&copy=1"));
            ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.homeIcon);
            shown(main, "home");
            RecyclerView lab = fromHome(main, 3, "Investigation").requireView().findViewById(R.id.labRec);
            row(lab, 0).performClick();
            assertTrue(viewed(main).endsWith("/Result_101_700101_5001_CBC.pdf?lang=en&copy=1"));
        } finally {
            HomeApi.documentQuery(PortalSupport.server(), "");
        }
    }

    /** A visits page left for Home keeps no observers, so the page opened next gets its report. */
    @Test
    public void visitsPageOpenedAgainOpensItsReport() throws Exception {
        MainActivity main = signIn();
        // Opens the visits page and leaves it for Home, so the page opened next is a second
        // instance.
        fromTile(main, 2, "visits");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.homeIcon);
        shown(main, "home");
        RecyclerView visits = fromTile(main, 2, "visits").findViewById(R.id.visitsRec);
        ((Spinner) main.findViewById(R.id.timeSpinner)).setSelection(3);
        PortalSupport.until(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 3);
        // The report icon of row 1 opens visit 5000's case summary.
        row(visits, 1).findViewById(R.id.reportIcon).performClick();
        assertTrue(nextIntent(main).getDataString().endsWith("/CaseSummary_101_700101_5000.pdf"));
    }

    @Test
    public void otherInvestigationsWithStoredPassword() throws Exception {
        MainActivity main = signIn();
        // Only requests made after this point are searched, so the sign-in itself is left out.
        int from = PortalSupport.server().requests.size();
        View screen = fromHome(main, 3, "Investigation").requireView();
        RecyclerView others = screen.findViewById(R.id.othersRec);
        PortalSupport.until(() -> ((RecyclerView) screen.findViewById(R.id.labRec)).getAdapter() != null);
        screen.findViewById(R.id.othersTv).performClick();
        PortalSupport.until(() -> others.getAdapter() != null);
        assertEquals(2, others.getAdapter().getItemCount());
        assertEquals("Optical coherence tomography", text(others, 0, R.id.testName));
        assertEquals("Radiology", text(others, 0, R.id.orderType));
        // The others list relies on the password stored at sign-in, yet no request the screen
        // sends may contain it as plain text.
        for (String request : PortalSupport.server().requests.subList(from, PortalSupport.server().requests.size())) {
            assertFalse(request, request.contains("Passw0rd@1"));
        }
    }

    @Test
    public void otherInvestigationsRefusedForAnOutdatedPassword() throws Exception {
        MainActivity main = signIn();
        // Replaces the stored password in the app's preferences; commit writes it before the
        // screen reads it.
        main.getSharedPreferences("mysh", 0).edit().putString("KEY_Password", "Old#Pass1").commit();
        View screen = fromHome(main, 3, "Investigation").requireView();
        PortalSupport.until(() -> ((RecyclerView) screen.findViewById(R.id.labRec)).getAdapter() != null);
        screen.findViewById(R.id.othersTv).performClick();
        PortalSupport.until(() -> dialogText() != null);
        assertEquals(main.getString(R.string.something_went_Wrong), dialogText());
        // The refusal shows the generic error dialog and leaves the list without an adapter.
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.othersRec)).getAdapter());
    }

    @Test
    public void moduleSpinnersSwitchModuleAndOpenCaseSummary() throws Exception {
        MainActivity main = signIn();
        View invest = fromHome(main, 3, "Investigation").requireView();
        ((Spinner) invest.findViewById(R.id.reportSpinner)).setSelection(1);
        assertTrue(nextIntent(main).getDataString().endsWith("/CaseSummary_101_700101_5001.pdf"));

        ((Spinner) invest.findViewById(R.id.reportSpinner)).setSelection(6);
        View survey = shown(main, "SurveyScreen").requireView();
        assertEquals("Ahmed Samir", ((TextView) survey.findViewById(R.id.drNameTv)).getText().toString());
        // The app's base URL is built from the server's portal.url, so the links above point at
        // the local server.
        assertEquals(PortalSupport.server().url() + "PatientPortalServices/", Consts.HOSPITAL_URL);
        Spinner menu = survey.findViewById(R.id.reportSpinner);
        menu.setSelection(1);
        Intent pdf = nextIntent(main);
        assertEquals("application/pdf", pdf.getType());
        assertTrue(pdf.getDataString().endsWith("/CaseSummary_101_700101_5001.pdf"));

        // On the survey screen, position 4 leads back to Investigation, which loads its two lab
        // rows again.
        menu.setSelection(4);
        View back = shown(main, "Investigation").requireView();
        RecyclerView lab = back.findViewById(R.id.labRec);
        PortalSupport.until(() -> lab.getAdapter() != null);
        assertEquals(2, lab.getAdapter().getItemCount());
    }

    /** A module screen left for another keeps no observers of its view. */
    @Test
    public void moduleScreensLeftKeepNoObservers() throws Exception {
        MainActivity main = signIn();
        Fragment invest = fromHome(main, 3, "Investigation");
        ((Spinner) invest.requireView().findViewById(R.id.reportSpinner)).setSelection(6);
        Fragment survey = shown(main, "SurveyScreen");
        // Fetches the view model through the Investigation fragment after the survey replaced it,
        // and checks that none of its LiveData still has an observer.
        InvestigationViewModel left = new ViewModelProvider(invest).get(InvestigationViewModel.class);
        assertFalse(left.getInvestigationMLD().hasObservers() || left.getTokenMutable().hasObservers() || left.getCaseMLD().hasObservers());
        ((Spinner) survey.requireView().findViewById(R.id.reportSpinner)).setSelection(4);
        shown(main, "Investigation");
        SurveyViewModel gone = new ViewModelProvider(survey).get(SurveyViewModel.class);
        assertFalse(gone.getSurveyMLD().hasObservers() || gone.getTokenMutable().hasObservers() || gone.getSaveSurveyMLD().hasObservers());
    }

    @Test
    public void surveyAnsweredAndSentComesBackRated() throws Exception {
        MainActivity main = signIn();
        // Position 7 opens the survey of the last visit straight from Home.
        View screen = fromHome(main, 7, "SurveyScreen").requireView();
        RecyclerView categories = screen.findViewById(R.id.surveyRec);
        PortalSupport.until(() -> categories.getAdapter() != null);
        View send = screen.findViewById(R.id.sendNewPassBtn);
        // Sending with nothing rated brings up the dialog that asks for every question.
        send.performClick();
        assertEquals(main.getString(R.string.rate_all_question), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Three of the four questions are rated, so the same refusal must come back.
        star(categories, 0, 0, R.id.fifthStar);
        star(categories, 0, 1, R.id.fourthStar);
        star(categories, 1, 0, R.id.thirdStar);
        send.performClick();
        assertEquals(main.getString(R.string.rate_all_question), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        star(categories, 1, 1, R.id.secondStar);
        ((EditText) screen.findViewById(R.id.commentET)).setText("Clear and quick.");
        send.performClick();
        PortalSupport.until(() -> snackbars(main).contains(main.getString(R.string.rated_done)));
        assertTrue(snackbars(main).contains(main.getString(R.string.rated_done)));
        String saved = HomeApi.state(PortalSupport.server(), "surveyAnswers");
        // Each clicked star is stored as its number, from the fifth star as 5 down to the second
        // as 2, in question order.
        assertTrue(saved, saved.contains("\"VisitNo\":\"5001\",\"Comment\":\"Clear and quick.\",\"Answers\":[{\"QuestionId\":11,\"Eval\":5},"
                + "{\"QuestionId\":12,\"Eval\":4},{\"QuestionId\":21,\"Eval\":3},{\"QuestionId\":22,\"Eval\":2}]"));

        // After saving, the screen reloads as rated: the rated label shows, send is gone and the
        // comment is locked.
        PortalSupport.until(() -> screen.findViewById(R.id.pp).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ratedTV).getVisibility());
        assertEquals(View.GONE, send.getVisibility());
        assertFalse(screen.findViewById(R.id.commentET).isEnabled());
        // Stars up to the chosen one take the first colour and those above it the second; every
        // star is disabled.
        assertEquals(Color.parseColor("#750e38"), starColor(categories, 1, 1, R.id.secondStar));
        assertEquals(Color.parseColor("#807a7a7a"), starColor(categories, 1, 1, R.id.thirdStar));
        assertFalse(starView(categories, 0, 0, R.id.firstStar).isEnabled());
    }

    @Test
    public void surveyAtLeastOneRuleAndAnswersNotSaved() throws Exception {
        MainActivity main = signIn();
        RecyclerView visits = fromTile(main, 2, "visits").findViewById(R.id.visitsRec);
        ((Spinner) main.findViewById(R.id.timeSpinner)).setSelection(3);
        PortalSupport.until(() -> visits.getAdapter() != null && visits.getAdapter().getItemCount() == 3);
        // Row 2's survey icon opens an older visit's survey, which needs at least one rating
        // rather than all.
        row(visits, 2).findViewById(R.id.surveyIcon).performClick();
        View screen = shown(main, "SurveyScreen").requireView();
        RecyclerView categories = screen.findViewById(R.id.surveyRec);
        PortalSupport.until(() -> categories.getAdapter() != null);
        View send = screen.findViewById(R.id.sendNewPassBtn);
        send.performClick();
        assertEquals(main.getString(R.string.rate_one_question), dialogText());
        ShadowDialog.getLatestDialog().dismiss();

        // Meanwhile the survey is rated from another device, so this answer is not saved.
        String token = new SessionManager(main).getToken();
        // The save is made as a separate client with the app's own token, outside the app, and
        // must return 200.
        assertEquals(200, post("api/Survey/SaveSurveyAnswer", token, "{\"MR\":\"700201\",\"VisitNo\":\"4990\",\"Comment\":\"\","
                + "\"HospitalCode\":\"201\",\"Lang\":\"en\",\"ParamList\":[{\"QuestionId\":31,\"Eval\":4}]}"));
        star(categories, 0, 2, R.id.fifthStar);
        send.performClick();
        PortalSupport.until(() -> dialogText() != null);
        // The app's save is not stored; the screen shows the error, hides its progress bar and
        // leaves send clickable.
        assertEquals(main.getString(R.string.rating_didnt_save), dialogText());
        assertEquals(View.GONE, screen.findViewById(R.id.pp).getVisibility());
        assertTrue(send.isClickable());
    }

    @Test
    public void serviceRequestSavedAndListedAndLinkedServiceOpens() throws Exception {
        MainActivity main = signIn();
        // Tile 3 opens the service requests page.
        View screen = fromTile(main, 3, "requests");
        RecyclerView list = screen.findViewById(R.id.letterRec);
        PortalSupport.until(() -> list.getAdapter() != null);
        int before = list.getAdapter().getItemCount();
        assertTrue(before >= 2);
        // The new request is listed first, at index 0, so the last row is an older seeded one.
        assertEquals(main.getString(R.string.approved), text(list, before - 1, R.id.statusTv));

        // openForm waits until the service spinner's adapter is swapped for the loaded services;
        // there are four entries.
        Spinner services = openForm(screen);
        assertEquals(4, services.getAdapter().getCount());
        services.setSelection(1);
        // Choosing service 1 shows its price row with an amount of 150.
        PortalSupport.until(() -> screen.findViewById(R.id.priceLin).getVisibility() == View.VISIBLE);
        assertEquals("150", ((TextView) screen.findViewById(R.id.amountTv)).getText().toString());
        ((EditText) screen.findViewById(R.id.commentET)).setText("  For my insurance ");
        screen.findViewById(R.id.submitBtn).performClick();
        PortalSupport.until(() -> dialogText() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.success), ((TextView) result.findViewById(R.id.text_dialog)).getText().toString());
        assertTrue(dialogText().endsWith("has been received."));
        result.findViewById(R.id.btn_dialog).performClick();
        // Closing the success dialog reloads the list, which then holds one more row.
        PortalSupport.until(() -> list.getAdapter().getItemCount() == before + 1);
        assertEquals("Medical report", text(list, 0, R.id.caseName));
        assertEquals(main.getString(R.string.received), text(list, 0, R.id.statusTv));
        assertEquals("For my insurance", text(list, 0, R.id.commentTv));
        // The stored comment is trimmed as well.
        assertTrue(HomeApi.state(PortalSupport.server(), "serviceRequests").contains("\"RequestComment\":\"For my insurance\""));

        // Service 3 is linked to an outside page: submitting starts a view intent to that link and
        // shows a success snackbar.
        openForm(screen).setSelection(3);
        // idle runs the selection listener before the submit.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.submitBtn).performClick();
        Intent link = nextIntent(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://portal.example/OnlinePayment", link.getDataString());
        assertTrue(snackbars(main).contains(main.getString(R.string.success)));
    }

    @Test
    public void serviceRequestWithoutServiceOrAlreadyOpen() throws Exception {
        MainActivity main = signIn();
        View screen = fromTile(main, 3, "requests");
        openForm(screen);
        // With no service chosen, the refusal is a snackbar and nothing is sent.
        screen.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbars(main).contains(main.getString(R.string.choose_Service)));

        ((Spinner) screen.findViewById(R.id.requestSpinner)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.submitBtn).performClick();
        PortalSupport.until(() -> dialogText() != null);
        assertEquals(main.getString(R.string.warning), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog)).getText().toString());
        assertEquals("You already have an open request for this service.", dialogText());
    }

    @Test
    public void remindersOpenMarksSeenAndAddToCalendar() throws Exception {
        MainActivity main = signIn();
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        // The badge on the reminders icon appears once the count of unseen reminders has loaded.
        PortalSupport.until(() -> bar.getBadge(R.id.searchIcon) != null);
        int unseen = bar.getBadge(R.id.searchIcon).getNumber();
        bar.setSelectedItemId(R.id.searchIcon);
        RecyclerView list = shown(main, "reminder").requireView().findViewById(R.id.reminderRec);
        PortalSupport.until(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Eye drops", text(list, 0, R.id.reminderTitleTv));

        // Opening reminder 0 marks its server row (sequence 1) as seen and lowers the badge by
        // one.
        row(list, 0).findViewById(R.id.plusLin).performClick();
        PortalSupport.until(() -> bar.getBadge(R.id.searchIcon).getNumber() == unseen - 1);
        assertEquals(unseen - 1, bar.getBadge(R.id.searchIcon).getNumber());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.openedReminderCard).getVisibility());
        assertTrue(reminder(1).contains("\"RmdISSeen\":true"));

        // Adding to the calendar first asks for permission. Denying it leads to a dialog whose
        // positive button offers the settings.
        row(list, 0).findViewById(R.id.addToCalLin).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.go_to_setting), denied.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        denied.dismiss();

        // With the permission granted and one writable calendar, id 3, the event must be inserted
        // into that calendar.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor(); // the device's only calendar the app may write to
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][] {{3L}});
        shadowOf(main.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        row(list, 0).findViewById(R.id.addToCalLin).performClick();
        PortalSupport.until(() -> snackbars(main).contains(main.getString(R.string.appontment_added)));
        assertTrue(reminder(1).contains("\"RmdAddToCalendar\":true"));
        // reduce keeps the last insert into the events table, which is the one this click made.
        ContentValues event = shadowOf(main.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).reduce((a, b) -> b).get().getContentValues();
        // The event title is the app's name string followed by the reminder's title.
        assertEquals(main.getString(R.string.magrabi) + "Eye drops", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        assertEquals(main.getString(R.string.reminder_has_been_added), text(list, 0, R.id.addToCallTv));
    }

    @Test
    public void remindersOldDateAndUpdateAfterExpiredToken() throws Exception {
        MainActivity main = signIn();
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.searchIcon);
        RecyclerView list = shown(main, "reminder").requireView().findViewById(R.id.reminderRec);
        PortalSupport.until(() -> list.getAdapter() != null);
        // Tokens expire before the update, yet the seen flag must still reach the server, so the
        // app gets a new token and retries.
        PortalSupport.server().expireTokens();
        row(list, 3).findViewById(R.id.plusLin).performClick();
        PortalSupport.until(() -> reminder(4).contains("\"RmdISSeen\":true"));
        assertTrue(reminder(4).contains("\"RmdISSeen\":true"));

        // Row 3's reminder is dated in the past: the app refuses with a snackbar and never sets
        // the calendar flag on the server.
        row(list, 3).findViewById(R.id.addToCalLin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbars(main).contains(main.getString(R.string.cannot_add_old_date)));
        assertFalse(reminder(4).contains("\"RmdAddToCalendar\":true"));
    }

    @Test
    public void remindersRequestsAndHelpLeaveNoObserversBehind() throws Exception {
        MainActivity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.searchIcon);
        // The view model is fetched only after the list is filled, so its observers were certainly
        // attached before leaving.
        ReminderViewModel reminders = model(main, "reminder", R.id.reminderRec, ReminderViewModel.class);
        assertLeftWithNoObservers(main, "reminder", reminders.getRemindersMLD(), reminders.getRemindersPP(),
                reminders.getTokenMutable(), reminders.getUpdateMLD());

        // The help image opens the Need Help screen.
        main.findViewById(R.id.helpImg).performClick();
        HomeViewModel help = model(main, "needHelp", R.id.bookingRec, HomeViewModel.class);
        assertLeftWithNoObservers(main, "needHelp", help.getNeedHelpMLD(), help.getNeedHelPP(), help.getTokenMutable());

        fromTile(main, 3, "requests");
        RequestsViewModel requests = model(main, "requests", R.id.letterRec, RequestsViewModel.class);
        assertLeftWithNoObservers(main, "requests", requests.getRequestsMLD(), requests.getRequestsPP(),
                requests.getStatusMLD(), requests.getSaveMLD(), requests.getTokenMutable());
    }

    // ---- helpers

    private static MainActivity signIn() throws Exception {
        return PortalSupport.signIn("patient1", "Passw0rd@1", false).get();
    }

    private static View fromTile(MainActivity main, int position, String tag) throws InterruptedException {
        RecyclerView tiles = main.findViewById(R.id.titleRec);
        // The titleLin view inside a tile's row is the part that takes the click.
        row(tiles, position).findViewById(R.id.titleLin).performClick();
        return shown(main, tag).requireView();
    }

    private static Spinner openForm(View requests) throws InterruptedException {
        Spinner services = requests.findViewById(R.id.requestSpinner);
        // The adapter is saved before the form opens; the form swaps in a new adapter when the
        // services arrive, and the wait looks for that swap.
        SpinnerAdapter shown = services.getAdapter();
        requests.findViewById(R.id.plusIconLin).performClick();
        PortalSupport.until(() -> services.getAdapter() != shown);
        return services;
    }

    /** The view model of the screen under this tag, once its list is filled. */
    private static <T extends ViewModel> T model(MainActivity main, String tag, int list, Class<T> type) throws InterruptedException {
        Fragment screen = shown(main, tag);
        RecyclerView rec = screen.requireView().findViewById(list);
        PortalSupport.until(() -> rec.getAdapter() != null);
        return new ViewModelProvider(screen).get(type);
    }

    /** Goes back from the screen under this tag and checks that none of its LiveData keeps an observer. */
    private static void assertLeftWithNoObservers(MainActivity main, String tag, LiveData<?>... data) throws InterruptedException {
        // Going back pops the screen; the wait until its tag is gone ensures its view has been
        // destroyed before observers are checked.
        main.onBackPressed();
        PortalSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag(tag) == null);
        for (LiveData<?> d : data) {
            assertFalse(tag, d.hasObservers());
        }
    }

    private static View row(RecyclerView list, int row) throws InterruptedException {
        // Does not scroll: it waits until the row is bound. A row outside the laid-out area times
        // out after ten seconds and then throws a NullPointerException.
        PortalSupport.until(() -> list.findViewHolderForAdapterPosition(row) != null);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static TextView starView(RecyclerView categories, int category, int question, int star) throws InterruptedException {
        // Each category row holds its own list of questions (categoryRec), and each question row
        // holds its stars.
        return row(row(categories, category).findViewById(R.id.categoryRec), question).findViewById(star);
    }

    private static void star(RecyclerView categories, int category, int question, int star) throws InterruptedException {
        starView(categories, category, question, star).performClick();
    }

    private static int starColor(RecyclerView categories, int category, int question, int star) throws InterruptedException {
        return starView(categories, category, question, star).getCurrentTextColor();
    }

    /** The document link that the next started activity's online viewer was given. */
    private static String viewed(MainActivity main) throws InterruptedException {
        // getQueryParameter decodes the url parameter, so the link comes back as the app passed
        // it.
        return Uri.parse(nextIntent(main).getDataString()).getQueryParameter("url");
    }

    private static Intent nextIntent(MainActivity main) throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the one that passed the
        // check is kept in the array instead of being fetched again.
        PortalSupport.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The server's row of patient1's reminder with this sequence number. */
    private static String reminder(int seq) {
        try {
            String all = HomeApi.state(PortalSupport.server(), "reminders");
            // Finds the reminder by its exact JSON opening and cuts at the first closing brace
            // after it, so this expects the object to hold no nested object.
            int at = all.indexOf("{\"SequenceNum\":\"" + seq + "\"");
            return all.substring(at, all.indexOf('}', at));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call made by another client of the portal with this token; returns the HTTP status. */
    private static int post(String path, String token, String json) throws Exception {
        // Uses the same base path as the app's calls.
        HttpURLConnection c = (HttpURLConnection) new URL(PortalSupport.server().url() + "PatientPortalServices/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Asking for the response code completes the request and returns its status.
        return c.getResponseCode();
    }

    private static String text(RecyclerView list, int row, int id) throws InterruptedException {
        return ((TextView) row(list, row).findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is dismissed, so
        // until(dialogText() != null) waits for one that is showing.
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.errorTv)).getText().toString();
    }

    private static List<String> snackbars(Activity activity) {
        // Collects the text of every snackbar in the window, since an earlier one may still be
        // showing.
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == com.google.android.material.R.id.snackbar_text) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
