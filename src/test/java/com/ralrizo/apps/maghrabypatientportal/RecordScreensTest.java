/*
 * Drives the record screens through the real UI after signing in. It checks both what the rows
 * show and what the server stored, read through BookingApi.records for the last visit. Each screen
 * is opened from Home's module spinner by position. shown and loaded then wait until the tagged
 * fragment is visible and its progress bar pp is gone. frames advances the paused clock 300 ms so
 * layouts and spinner callbacks run. Rows a test adds to the server are removed in finally, but
 * form submissions stay stored, so counts are read before acting rather than assumed.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import portal.BookingApi;

/** The five record screens of patient1's last visit (5001 at hospital 101, MR 700101), opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

    /** Signs in; MainActivity shows Home. */
    private static MainActivity home() throws Exception {
        // false leaves the remember checkbox unchecked.
        return PortalSupport.signIn("patient1", "Passw0rd@1", false).get();
    }

    /** Picks an entry of the Home spinner (R.array.function_list) for the last visit. */
    private static Fragment open(MainActivity main, int position, String tag) throws Exception {
        PortalSupport.fromHome(main, position, tag);
        // fromHome already waits for the fragment to be visible; this second wait also waits until
        // the screen's first data load has hidden its progress bar.
        return shown(main, tag);
    }

    /** Waits until the screen with this tag shows and its progress bar is gone. */
    private static Fragment shown(MainActivity main, String tag) throws Exception {
        Fragment f = PortalSupport.shown(main, tag);
        assertTrue(tag, f != null && f.isVisible());
        // Every record screen is expected to have a progress bar with id pp; requireView throws if
        // the fragment's view is gone.
        PortalSupport.until(() -> f.requireView().findViewById(R.id.pp).getVisibility() == View.GONE);
        frames();
        return f;
    }

    /** Lets the clock run, so layouts, animations and spinner selections happen. */
    private static void frames() {
        // idleFor moves the looper's fake clock forward and runs delayed tasks, which idle alone
        // would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Runs the looper (server replies) until the screen's progress bar is gone. */
    private static void loaded(Fragment screen) throws Exception {
        // Frames run first so the work started by a click or selection gets posted. Otherwise the
        // bar could still be GONE from the previous load and the wait would end at once.
        frames();
        PortalSupport.until(() -> screen.requireView().findViewById(R.id.pp).getVisibility() == View.GONE);
        frames();
    }

    private static RecyclerView list(Fragment screen, int id) {
        return screen.requireView().findViewById(id);
    }

    private static View row(RecyclerView list, int row) {
        // Only bound positions have a view holder; scrolling and then running frames lays the row
        // out, so the lookup below does not return null.
        list.scrollToPosition(row);
        frames();
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    private static String text(View view, int id) {
        // Assumes the view under this id is a TextView; the cast throws otherwise.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void select(Fragment screen, int spinner, int position) throws Exception {
        ((Spinner) screen.requireView().findViewById(spinner)).setSelection(position);
        // A selection may start a request, so the helper waits for the screen to finish loading
        // before the next step.
        loaded(screen);
    }

    private static void click(Fragment screen, int id) throws Exception {
        screen.requireView().findViewById(id).performClick();
        loaded(screen);
    }

    /** Drags the screen's list down and lets go, as a user refreshes it. */
    private static void pull(Fragment screen) throws Exception {
        SwipeRefreshLayout swip = screen.requireView().findViewById(R.id.swip);
        // All events share the down time t, and each move is 10 ms later than the one before.
        long t = SystemClock.uptimeMillis();
        float x = swip.getWidth() / 2f;
        swip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // Ten moves of 60 px each take the finger from y = 5 to y = 605, a 600 px drag. That is
        // far enough for the layout to report refreshing, which the assert checks.
        for (int i = 1; i <= 10; i++) {
            swip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        swip.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 605, 0));
        assertTrue(swip.isRefreshing());
        // The refresh starts when the spinner's settling animation ends, which takes drawn frames
        // this host does not draw: hand the screen's listener the call the animation would make.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swip)).onRefresh();
        // The screen turns refreshing off once its reload has answered; loaded then waits for its
        // progress bar as well.
        PortalSupport.until(() -> !swip.isRefreshing());
        loaded(screen);
    }

    /** The next activity the screen starts (waiting for it while the server answers). */
    private static Intent started(MainActivity main) throws Exception {
        // peek leaves the intent queued while waiting, and get then removes it, so the next call
        // sees the activity started after this one.
        PortalSupport.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The text of the latest dialog's view with this id. */
    private static String dialog(int id) {
        // getLatestDialog returns the newest dialog created, even if it was dismissed; with no
        // dialog at all, this throws a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar on screen. */
    private static String snackbar(MainActivity main) {
        frames();
        // A snackbar is attached to the window rather than to the fragment's view, so the whole
        // decor view is searched; null means none is shown.
        TextView t = find(main.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    private static TextView find(View v, int id) {
        // A depth-first search that returns the first view with this id in child order; the
        // matching view is cast to TextView.
        if (v.getId() == id) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), id);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static JsonArray records(String kind) throws Exception {
        // Returns the array the server answers from, for hospital 101, MR 700101 and visit 5001.
        // The prescriptions test adds a row here and then sees it after a refresh, so changes made
        // here reach later requests.
        return BookingApi.records(PortalSupport.server(), "101", "700101", "5001", kind);
    }

    @Test
    public void prescriptionsOfTheVisitAndPullToRefresh() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 2, "Prescriptions");
        assertEquals("Dr. Ahmed Samir", text(screen.requireView(), R.id.dr) + " " + text(screen.requireView(), R.id.drNameTv));
        RecyclerView drugs = list(screen, R.id.prescriptionRec);
        // The seeded visit has three prescription rows.
        assertEquals(3, drugs.getAdapter().getItemCount());
        assertEquals("Moxifloxacin 0.5% eye drops", text(row(drugs, 0), R.id.drugName));
        assertEquals("1month", text(row(drugs, 2), R.id.durationTv));

        // The copy is changed, not the seeded first row; only its drug name differs.
        JsonObject added = records("prescriptions").get(0).getAsJsonObject().deepCopy();
        added.addProperty("DrugName", "Timolol 0.5% eye drops");
        records("prescriptions").add(added);
        try {
            // Scrolls back to the top, since SwipeRefreshLayout starts a pull only when its list
            // cannot scroll up any further.
            row(drugs, 0);
            pull(screen);
            drugs = list(screen, R.id.prescriptionRec);
            // Three seeded rows plus the added copy; it is the last row, at index 3.
            assertEquals(4, drugs.getAdapter().getItemCount());
            assertEquals("Timolol 0.5% eye drops", text(row(drugs, 3), R.id.drugName));
        } finally {
            // The server is shared by the whole run, so the seeded list is put back even if an
            // assertion failed.
            records("prescriptions").remove(added);
        }
    }

    @Test
    public void requestALetterAndSeeItInTheStatusList() throws Exception {
        MainActivity main = home();
        // The tag begins with a space, exactly as the screen is registered.
        Fragment screen = open(main, 6, " Letter");
        RecyclerView letters = list(screen, R.id.letterRec);
        // New requests are stored and listed at the end, so the count taken here is the index of
        // the request this test makes.
        int before = letters.getAdapter().getItemCount();
        assertEquals("Sick leave", text(row(letters, 0), R.id.caseName));
        assertEquals("Ready", text(row(letters, 0), R.id.statusTv));

        click(screen, R.id.plusIconLin);
        Spinner types = screen.requireView().findViewById(R.id.letterSpinner);
        // Five entries, including position 0, which counts as no choice, as the refusal test
        // shows.
        assertEquals(5, types.getAdapter().getCount());
        select(screen, R.id.letterSpinner, 1);
        ((EditText) screen.requireView().findViewById(R.id.commentET)).setText("  For my school ");
        click(screen, R.id.submitBtn);
        assertEquals("Success", dialog(R.id.text_dialog));
        assertEquals("Your letter request has been received.", dialog(R.id.errorTv));
        JsonObject saved = records("letters").get(before).getAsJsonObject();
        // Position 1 is stored as letter code L01.
        assertEquals("L01", saved.get("LetterCode").getAsString());
        assertEquals("For my school", saved.get("COMMENTS").getAsString());
        assertEquals("patient1", saved.get("RequestBy").getAsString());

        // Closing the success dialog makes the screen load its list again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
        loaded(screen);
        letters = list(screen, R.id.letterRec);
        assertEquals(before + 1, letters.getAdapter().getItemCount());
        View mine = row(letters, before);
        // The new row shows the letter type's name and the status Received, with the trimmed
        // comment.
        assertEquals("Medical report", text(mine, R.id.caseName));
        assertEquals("Received", text(mine, R.id.statusTv));
        assertEquals("For my school", text(mine, R.id.commentTv));
    }

    @Test
    public void letterWithoutTypeOrStillPendingIsRefused() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 6, " Letter");
        click(screen, R.id.plusIconLin);
        // Counted after the form opens, so any row the two refused submits stored would show in
        // the final assert.
        int stored = records("letters").size();
        click(screen, R.id.submitBtn);
        // With no type chosen, the refusal comes as a snackbar, not a dialog.
        assertEquals("Please choose a letter", snackbar(main));

        // Position 4 is a letter type that already has a pending request in the seed, so the
        // server refuses it with a warning dialog.
        select(screen, R.id.letterSpinner, 4);
        click(screen, R.id.submitBtn);
        assertEquals("Warning", dialog(R.id.text_dialog));
        assertEquals("You already have a pending request for this letter.", dialog(R.id.errorTv));
        assertEquals(stored, records("letters").size());
    }

    @Test
    public void educationHandoutsImagesAndLinksOpen() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 4, "Education");
        RecyclerView handouts = list(screen, R.id.handoutRec);
        assertEquals(2, handouts.getAdapter().getItemCount());
        View first = row(handouts, 0);
        assertEquals("After cataract surgery", text(first, R.id.serviceName));
        // Clicking a handout starts an ACTION_VIEW intent typed as PDF, which points at the
        // server's Documents path; assertIsPdf then fetches that link.
        first.performClick();
        Intent doc = started(main);
        assertEquals(Intent.ACTION_VIEW, doc.getAction());
        assertEquals("application/pdf", doc.getType());
        assertTrue(doc.getDataString().endsWith("/Documents/after-cataract-surgery.pdf"));
        PortalSupport.assertIsPdf(doc.getDataString());

        // The images and links tabs are switched on the same screen; click waits for each to load.
        click(screen, R.id.imagesTv);
        RecyclerView images = list(screen, R.id.imagesRec);
        assertEquals(View.VISIBLE, images.getVisibility());
        assertEquals("Putting in eye drops", text(row(images, 0), R.id.imageTitle));

        click(screen, R.id.linksTv);
        RecyclerView links = list(screen, R.id.linksRec);
        assertEquals(2, links.getAdapter().getItemCount());
        // Opening a link row starts a browsable view intent carrying the link unchanged.
        row(links, 0).performClick();
        Intent link = started(main);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://www.nei.nih.gov/learn-about-eye-health/eye-conditions-and-diseases/cataracts",
                link.getDataString());
    }

    /** Opens the complaint form and picks main category "Services", category "Waiting time", its sub-category and "Nurse". */
    private static void complaintForm(Fragment screen) throws Exception {
        // Each selection waits until the screen has loaded again before the next spinner is
        // touched, since a choice may start a request.
        click(screen, R.id.plusIconLin);
        select(screen, R.id.mainSpinner, 2);
        select(screen, R.id.categorySpinner, 2);
        select(screen, R.id.subSpinner, 1);
        select(screen, R.id.involvedSpinner, 2);
    }

    @Test
    public void fileAComplaintAndSeeItReceived() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 8, "Complaints");
        RecyclerView complaints = list(screen, R.id.complaintRec);
        int before = complaints.getAdapter().getItemCount();
        // A complaint row shows the category and sub-category names joined by a slash.
        assertEquals("Waiting time / Long wait before the examination", text(row(complaints, 0), R.id.caseName));

        complaintForm(screen);
        ((EditText) screen.requireView().findViewById(R.id.involvedNameET)).setText("Sara");
        ((EditText) screen.requireView().findViewById(R.id.commentET)).setText("Nobody called my name.");
        click(screen, R.id.submitBtn);
        // Unlike the refusals, a successful submit is reported by a snackbar.
        assertEquals("Your complaint has been received", snackbar(main));
        JsonObject saved = records("complaints").get(before).getAsJsonObject();
        // The server stores the codes behind the chosen positions, not the names; no voice was
        // recorded, so VoiceFile is empty.
        assertEquals("22", saved.get("CompCategory").getAsString());
        assertEquals("221", saved.get("CompSubCategory").getAsString());
        assertEquals("NUR", saved.get("InvolvedPerson").getAsString());
        assertEquals("Sara", saved.get("InvolvedName").getAsString());
        assertEquals("", saved.get("VoiceFile").getAsString());

        complaints = list(screen, R.id.complaintRec);
        // The complaint list is shown again after submitting, with the new row appended at the
        // end.
        assertEquals(View.VISIBLE, complaints.getVisibility());
        assertEquals(before + 1, complaints.getAdapter().getItemCount());
        View mine = row(complaints, before);
        assertEquals("Received", text(mine, R.id.statusTv));
        assertEquals("Nobody called my name.", text(mine, R.id.commentTv));
    }

    @Test
    public void complaintMissingAChoiceOrTheCommentIsNotSent() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 8, "Complaints");
        click(screen, R.id.plusIconLin);
        // Counted after the form opens, so the last assert proves that none of the three refused
        // submits was stored.
        int stored = records("complaints").size();
        click(screen, R.id.submitBtn);
        // Required choices are checked in order: main category first, then category.
        assertEquals("Please choose a main category", dialog(R.id.errorTv));
        select(screen, R.id.mainSpinner, 2);
        click(screen, R.id.submitBtn);
        assertEquals("Please choose a category", dialog(R.id.errorTv));

        // Leaves the form through the complaints tab, so complaintForm opens a fresh form and
        // makes every choice again.
        click(screen, R.id.complaintTv);
        complaintForm(screen);
        ((EditText) screen.requireView().findViewById(R.id.commentET)).setText("   ");
        click(screen, R.id.submitBtn);
        assertEquals("Please describe your complaint", dialog(R.id.errorTv));
        assertEquals(stored, records("complaints").size());
    }

    @Test
    public void approvalsAndTheTokenRefreshedOnA401() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 5, "ApprovalTracking");
        RecyclerView approvals = list(screen, R.id.approvalRec);
        int count = approvals.getAdapter().getItemCount();
        assertTrue(count > 0);
        // The expected name is read from the server's data rather than written into the test.
        String name = records("approvals").get(0).getAsJsonObject().get("ItemName").getAsString();
        assertEquals(name, text(row(approvals, 0), R.id.caseName));

        SessionManager session = new SessionManager(main);
        String old = session.getToken();
        // Expiring the server's tokens makes the refresh's first request fail with 401. The screen
        // then ends up with a new stored token and the same list, as the two asserts check.
        PortalSupport.server().expireTokens();
        pull(screen);
        assertNotEquals(old, session.getToken());
        assertEquals(count, list(screen, R.id.approvalRec).getAdapter().getItemCount());
    }

    /** From each screen the module spinner gives the case summary (1) and opens the next screen. */
    @Test
    public void moduleSpinnerOpensTheOthersAndTheCaseSummary() throws Exception {
        MainActivity main = home();
        Fragment screen = open(main, 2, "Prescriptions");
        String[] next = {" Letter", "Education", "Complaints", "ApprovalTracking", "Investigation"};
        // at[i] is the position, on the screen opened before it, that leads to next[i]; the
        // positions differ because each screen's module list is its own.
        int[] at = {5, 4, 7, 5, 3};
        for (int i = 0; i < next.length; i++) {
            // On every screen, position 1 starts the case summary PDF, and the spinner is then set
            // to open the next module.
            select(screen, R.id.reportSpinner, 1);
            Intent summary = started(main);
            // The screen's tag is the assertion message, so a failure names the screen it came
            // from.
            assertEquals(screen.getTag(), "application/pdf", summary.getType());
            assertTrue(summary.getDataString().contains("CaseSummary"));
            ((Spinner) screen.requireView().findViewById(R.id.reportSpinner)).setSelection(at[i]);
            // The screen just opened becomes the one whose spinner the next pass uses.
            screen = shown(main, next[i]);
        }
    }
}
