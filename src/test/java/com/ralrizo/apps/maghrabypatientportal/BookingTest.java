/*
 * Robolectric tests of booking inside MainActivity. Each test signs in through PortalSupport, then
 * walks fragments found by tag by clicking rows and selecting spinner positions, and checks the
 * screens against the PortalServer's records read through BookingApi. until polls a condition
 * while advancing the main looper in 10 ms steps, and settle waits about 400 ms of wall time after
 * each click or selection. Consts holds static booking choices that outlive a test, so freshStart
 * clears them before each one. Some checks count LiveData observers by reflection, to prove that
 * fragments left behind unsubscribe.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static com.ralrizo.apps.maghrabypatientportal.PortalSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.DateFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorDateViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.SpecialityViewModel;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.TokenViewModel;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import portal.BookingApi;
import portal.PortalServer;

/** Booking jobs from MainActivity after a real sign-in, against the portal replacement. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    /**
     * The day format used both to read dates off rows and to query BookingApi.
     */
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /**
     * Set by signIn. frag and find fail until a test has signed in.
     */
    MainActivity main;
    PortalServer server;

    /** As on a fresh start of the app, no booking choice is kept in Consts. */
    @Before
    public void freshStart() throws Exception {
        server = PortalSupport.server();
        // The chained assignment sets all five static choices to the empty string.
        Consts.deepSpeciality = Consts.mainSpeciality = Consts.appDate = Consts.freeSlot = Consts.lastDateValue = "";
    }

    void signIn(String user, String password) throws Exception {
        main = PortalSupport.signIn(user, password, false).get();
        // The home fragment's view must exist before its tiles can be found and clicked.
        until(() -> frag("home") != null && frag("home").getView() != null);
    }

    Fragment frag(String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    <T extends View> T find(String tag, int id) {
        // frag returns null for an absent tag, which gives a NullPointerException here.
        // requireView throws if the fragment has no view.
        return frag(tag).requireView().findViewById(id);
    }

    /** Runs the main looper, its clock moving on (layout passes, animations), until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        PortalSupport.until(() -> {
            // Each poll moves the looper clock 10 ms, so posted and delayed work such as layout
            // and animations runs between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** Lets the app's requests come back. */
    static void settle() throws InterruptedException {
        // Measured in wall-clock time, not looper time, while until keeps the looper running.
        long end = System.currentTimeMillis() + 400;
        until(() -> System.currentTimeMillis() > end);
    }

    static void click(View v) throws InterruptedException {
        // performClick returns false when no listener is set, so a click on a view without a
        // listener fails at once.
        assertTrue(v.performClick());
        settle();
    }

    static void select(Spinner spinner, int pos) throws InterruptedException {
        spinner.setSelection(pos);
        settle();
    }

    static View row(RecyclerView rec, int pos) throws InterruptedException {
        // RecyclerView binds holders only for laid-out rows, so the row is scrolled to and waited
        // for before its holder is read.
        rec.scrollToPosition(pos);
        until(() -> rec.findViewHolderForAdapterPosition(pos) != null);
        return rec.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static RecyclerView filled(RecyclerView rec) throws InterruptedException {
        // Waits for an adapter with at least one item, not just for any adapter.
        until(() -> rec.getAdapter() != null && rec.getAdapter().getItemCount() > 0);
        return rec;
    }

    String error() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The previous error dialog was dismissed, so a check that expects a new error fails here
        // when none appeared.
        assertTrue(dialog.isShowing());
        String shown = ((TextView) dialog.findViewById(R.id.errorTv)).getText().toString();
        dialog.dismiss();
        return shown;
    }

    void next() throws InterruptedException {
        click(find("booking", R.id.nextRel));
    }

    /** Home tile "book", then Egypt, Cairo, the Heliopolis branch (101) and the given speciality; Next. */
    RecyclerView doctors(int speciality) throws InterruptedException {
        // Home tile 0 is booking. Spinner position 0 is the empty choice, as the test below shows,
        // so position 1 picks the first real entry.
        click(row(find("home", R.id.titleRec), 0).findViewById(R.id.titleLin));
        select(find("speciality", R.id.countrySpinner), 1);
        select(find("speciality", R.id.citySpinner), 1);
        select(find("speciality", R.id.branchSpinner), 1);
        select(find("speciality", R.id.specialitySpinner), speciality);
        next();
        return filled(find("doctor", R.id.doctorRec));
    }

    @Test
    public void chooseCountryCityBranchSpeciality() throws Exception {
        signIn("patient1", "Passw0rd@1");
        click(row(find("home", R.id.titleRec), 0).findViewById(R.id.titleLin));
        Spinner country = find("speciality", R.id.countrySpinner);
        Spinner city = find("speciality", R.id.citySpinner);
        Spinner branch = find("speciality", R.id.branchSpinner);
        Spinner speciality = find("speciality", R.id.specialitySpinner);
        assertEquals(4, country.getCount());
        // Country position 1 is preselected on entry.
        assertEquals(1, country.getSelectedItemPosition());
        select(country, 0);
        next();
        assertEquals(main.getString(R.string.please_country), error());

        // The second country has three cities. Its second city's first branch answers
        // hospital_not_available, and the speciality list then holds only its empty entry.
        select(country, 2);
        assertEquals(3, city.getCount());
        next();
        assertEquals(main.getString(R.string.please_city), error());
        select(city, 2);
        next();
        assertEquals(main.getString(R.string.please_branch), error());
        select(branch, 1);
        assertEquals(main.getString(R.string.hospital_not_available), error());
        assertEquals(1, speciality.getCount());
        next();
        assertEquals(main.getString(R.string.please_speciality), error());

        // Back on the first path, the branch gives four speciality entries and two doctors.
        select(country, 1);
        select(city, 1);
        select(branch, 1);
        assertEquals(4, speciality.getCount());
        select(speciality, 1);
        next();
        assertTrue(frag("doctor").isVisible());
        assertEquals(2, filled(find("doctor", R.id.doctorRec)).getAdapter().getItemCount());
    }

    @Test
    public void branchCheckWhoseTokenRefreshFailsLeavesTheChoicesOpen() throws Exception {
        signIn("patient1", "Passw0rd@1");
        click(row(find("home", R.id.titleRec), 0).findViewById(R.id.titleLin));
        select(find("speciality", R.id.countrySpinner), 1);
        select(find("speciality", R.id.citySpinner), 1);
        // Changing the stored password and expiring tokens makes the token refresh behind the
        // branch check fail.
        new SessionManager(main).saveUserPass("Changed#elsewhere1");
        server.expireTokens();
        select(find("speciality", R.id.branchSpinner), 1);
        assertEquals(main.getString(R.string.something_went_Wrong), error());
        // After that failure all three choice spinners stay enabled, so the user can choose again.
        assertTrue(find("speciality", R.id.countrySpinner).isEnabled());
        assertTrue(find("speciality", R.id.citySpinner).isEnabled());
        assertTrue(find("speciality", R.id.branchSpinner).isEnabled());
    }

    /** How many observers the LiveData holds. */
    static int observers(LiveData<?> data) throws Exception {
        // Reads LiveData's private mObservers map by reflection. This depends on the lifecycle
        // library's internals.
        Field map = LiveData.class.getDeclaredField("mObservers");
        map.setAccessible(true);
        return ((SafeIterableMap<?, ?>) map.get(data)).size();
    }

    <T extends androidx.lifecycle.ViewModel> T model(String tag, Class<T> type) {
        // A provider over the fragment returns the same ViewModel instance that the fragment
        // itself uses.
        return new ViewModelProvider(frag(tag)).get(type);
    }

    /** Steps left behind keep no observers; a refused booking confirmed twice keeps one. */
    @Test
    public void stepsLeftBehindKeepNoObservers() throws Exception {
        signIn("patient1", "Passw0rd@1");
        // saveBtn on the first doctor row picks that doctor and opens the date step.
        click(row(doctors(1), 0).findViewById(R.id.saveBtn));
        RecyclerView dates = filled(find("date", R.id.dateRec));
        int n = dates.getAdapter().getItemCount();
        // Row 1 is used, not row 0, because the first day may be partly past.
        String day = dateOf(dates, 1);
        click(row(dates, 1).findViewById(R.id.dateTv));
        String slot = text(row(filled(find("date", R.id.timeRec)), 0), R.id.dateTv);
        click(row(find("date", R.id.timeRec), 0).findViewById(R.id.dateTv));
        next();
        // The procedure spinner holding five entries marks the details step as loaded.
        until(() -> ((Spinner) find("details", R.id.procedureSpinner)).getCount() == 5);
        // The speciality, doctor and date steps left behind hold no observers on their LiveData.
        assertEquals(0, observers(model("speciality", SpecialityViewModel.class).getCountryMLD()));
        assertEquals(0, observers(model("doctor", DoctorViewModel.class).getDoctorMLD()));
        assertEquals(0, observers(model("date", DoctorDateViewModel.class).getDaysMLD()));

        // Another patient books the chosen slot first. "00" is the code this test treats as that
        // booking's success.
        assertEquals("00", takeSlot(day, slot));
        String refused = "This time is no longer available. Please choose another time.";
        next();
        assertEquals(refused, error());
        // Confirming a refused booking twice shows the refusal each time while the details step
        // keeps one appointment observer, so observers do not pile up.
        next();
        assertEquals(refused, error());
        DoctorViewModel details = model("details", DoctorViewModel.class);
        assertEquals(1, observers(details.getAppointmentMLD()));

        // Going back to the date step releases the procedure observer. Date re-observes once and
        // shows the same number of days.
        click(find("booking", R.id.prevRel));
        assertTrue(frag("date").isVisible());
        assertEquals(0, observers(details.getProcedureMLD()));
        assertEquals(1, observers(model("date", DoctorDateViewModel.class).getDaysMLD()));
        assertEquals(n, filled(find("date", R.id.dateRec)).getAdapter().getItemCount());
    }

    @Test
    public void pickDoctorWithSearchAndProfile() throws Exception {
        signIn("patient1", "Passw0rd@1");
        RecyclerView list = doctors(1);
        assertEquals(2, list.getAdapter().getItemCount());
        androidx.appcompat.widget.SearchView search = find("doctor", R.id.searchView);
        // An upper-case part of a name still filters to one doctor, and an empty query restores
        // both.
        search.setQuery("YOUSS", false);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Youssef Adel", text(row(list, 0), R.id.drNameTv));
        search.setQuery("", false);
        settle();
        assertEquals(2, list.getAdapter().getItemCount());

        // The profile button opens a panel inside the doctor fragment with its own two-item list.
        // Book now goes to the date step for that doctor.
        click(row(list, 0).findViewById(R.id.drProfileBtn));
        assertEquals(View.VISIBLE, find("doctor", R.id.profileLin).getVisibility());
        assertEquals("Ahmed Fathy", ((TextView) find("doctor", R.id.drProfileNameTv)).getText().toString());
        RecyclerView profile = filled(find("doctor", R.id.rec));
        assertEquals(2, profile.getAdapter().getItemCount());

        click(find("doctor", R.id.bookNwBtn));
        assertTrue(frag("date").isVisible());
        assertEquals("Ahmed Fathy", ((TextView) find("date", R.id.drNameTv)).getText().toString());
    }

    /** The doctor's days with free slots from one day to another, as the server has them. */
    List<String> freeDays(String doctor, LocalDate from, LocalDate to) {
        List<String> days = new ArrayList<>();
        // Both ends are inclusive. The server is asked for each day in turn, always for branch
        // 101.
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (!BookingApi.freeSlots(server, "101", doctor, DAY.format(d)).isEmpty()) {
                days.add(DAY.format(d));
            }
        }
        return days;
    }

    static String dateOf(RecyclerView dates, int pos) throws InterruptedException {
        String shown = text(row(dates, pos), R.id.dateTv);
        // The date is the last space-separated word of the row text. A text without a space is
        // returned whole, since lastIndexOf gives -1.
        return shown.substring(shown.lastIndexOf(' ') + 1);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void pickDateAndFreeSlot() throws Exception {
        signIn("patient1", "Passw0rd@1");
        click(row(doctors(2), 0).findViewById(R.id.saveBtn));
        RecyclerView dates = filled(find("date", R.id.dateRec));
        int n = dates.getAdapter().getItemCount();
        LocalDate today = LocalDate.now();
        // The days shown for one month from today must equal the server's days with free slots, in
        // order.
        assertEquals(freeDays("1012", today, today.plusMonths(1)), shown(dates, 0, n));
        next();
        assertEquals(main.getString(R.string.choose_appointment_date), error());

        // A day of hers on which all five slots are free (today's may be partly past).
        int pick = BookingApi.freeSlots(server, "101", "1012", dateOf(dates, 0)).size() == 5 ? 0 : 1;
        List<String> free = BookingApi.freeSlots(server, "101", "1012", dateOf(dates, pick));
        click(row(dates, pick).findViewById(R.id.dateTv));
        RecyclerView slots = filled(find("date", R.id.timeRec));
        assertEquals(5, free.size());
        // The down arrow scrolls the slots so that the fifth, at position 4, is the last one
        // visible.
        click(find("date", R.id.timeDownArrow));
        assertEquals(4, ((LinearLayoutManager) slots.getLayoutManager()).findLastVisibleItemPosition());
        assertEquals(free.get(4), text(row(slots, 4), R.id.dateTv));
        next();
        assertEquals(main.getString(R.string.choose_appointment_time), error());

        // The down arrow pages through the dates and, at the last one, asks for the next range.
        LinearLayoutManager lm = (LinearLayoutManager) dates.getLayoutManager();
        // Starts at position 1 when n is even and at 0 when n is odd, for example 12 dates give 1
        // and 13 give 0.
        lm.scrollToPositionWithOffset((n + 1) % 2, 0);
        settle();
        // At most n clicks, stopping as soon as the item count changes, that is, once the next
        // range has been appended.
        for (int i = 0; i < n && dates.getAdapter().getItemCount() == n; i++) {
            click(find("date", R.id.dateDownArrow));
        }
        int m = dates.getAdapter().getItemCount();
        assertNextRange(dates, n, m);
        // So does scrolling to the bottom.
        dates.scrollToPosition(0);
        settle();
        dates.smoothScrollToPosition(m - 1);
        until(() -> dates.getAdapter().getItemCount() > m);
        assertNextRange(dates, m, dates.getAdapter().getItemCount());

        // The next range starts the day after the last date shown, also at a month's end.
        DateFragment step = (DateFragment) frag("date");
        // Adding a day must roll over month ends, and getToDate must clamp to the last day of a
        // shorter month.
        assertEquals("01/05/2027", step.addOneDay("30/04/2027"));
        assertEquals("01/02/2027", step.addOneDay("31/01/2027"));
        assertEquals("28/02/2027", step.getToDate("31/01/2027"));

        // The second slot then appears as the time on the details step.
        click(row(slots, 1).findViewById(R.id.dateTv));
        next();
        assertTrue(frag("details").isVisible());
        assertEquals(free.get(1), ((TextView) find("details", R.id.timeNameTv)).getText().toString());
    }

    /** Rows from..to-1 are the days with free slots in the month after the day before them. */
    void assertNextRange(RecyclerView dates, int from, int to) throws InterruptedException {
        // The new range must be non-empty and start the day after row from minus 1, running up to
        // one month after that day.
        assertTrue(to > from);
        LocalDate last = LocalDate.parse(dateOf(dates, from - 1), DAY);
        assertEquals(freeDays("1012", last.plusDays(1), last.plusMonths(1)), shown(dates, from, to));
    }

    List<String> shown(RecyclerView dates, int from, int to) throws InterruptedException {
        List<String> out = new ArrayList<>();
        for (int i = from; i < to; i++) {
            out.add(dateOf(dates, i));
        }
        return out;
    }

    /** Meanwhile another patient takes a slot of Dr Ahmed Fathy at Heliopolis, through the app's own layers. */
    String takeSlot(String date, String slot) throws InterruptedException {
        // Uses the app's own TokenViewModel and DoctorViewModel outside any fragment. It gets a
        // token for patient2 and books with mostly fixed values, returning the server's error code
        // for that attempt.
        TokenViewModel token = new TokenViewModel();
        token.tokenInit(Consts.header, "patient2", "Secret#2024", Consts.grant_type);
        DoctorViewModel other = new DoctorViewModel();
        other.appointmentInit(Consts.bearer + await(token.getTokenMutable()).data.getAccess_token(), "", "101", "RET",
                "1011", date, "R1011", slot, "P100", "CH100", "1", "1", "14", "100002", "500", "EGP", "N", "N",
                Consts.hospServiceUrl, "en", "MOA");
        return await(other.getAppointmentMLD()).data.getErrorCode();
    }

    @Test
    public void reviewAndBook() throws Exception {
        signIn("patient1", "Passw0rd@1");
        // This time the date step is reached through the profile's book-now button.
        click(row(doctors(1), 0).findViewById(R.id.drProfileBtn));
        click(find("doctor", R.id.bookNwBtn));
        RecyclerView dates = filled(find("date", R.id.dateRec));
        String day = dateOf(dates, 1);
        click(row(dates, 1).findViewById(R.id.dateTv));
        RecyclerView slots = filled(find("date", R.id.timeRec));
        String taken = text(row(slots, 0), R.id.dateTv);
        click(row(slots, 0).findViewById(R.id.dateTv));
        next();

        Spinner procedures = find("details", R.id.procedureSpinner);
        until(() -> procedures.getCount() == 5);
        // The first real procedure is preselected. Position 0 is the empty choice and gives
        // please_procedure.
        assertEquals(1, procedures.getSelectedItemPosition());
        assertEquals("Egypt", ((TextView) find("details", R.id.countryNameTv)).getText().toString());
        assertEquals("Heliopolis Eye Hospital", ((TextView) find("details", R.id.branchNameTv)).getText().toString());
        assertEquals(day, ((TextView) find("details", R.id.dateNameTv)).getText().toString());
        select(procedures, 0);
        next();
        assertEquals(main.getString(R.string.please_procedure), error());
        // Procedure 4 is refused as soon as it is selected, and again when Next is pressed.
        select(procedures, 4);
        String forbidden = "This procedure cannot be booked online. Please call the branch to book it.";
        assertEquals(forbidden, error());
        next();
        assertEquals(forbidden, error());
        select(procedures, 1);

        // The slot is taken meanwhile, so confirming shows the refusal and stays on the details
        // step.
        assertEquals("00", takeSlot(day, taken));
        next();
        assertEquals("This time is no longer available. Please choose another time.", error());
        assertTrue(frag("details").isVisible());

        // The time edit icon returns to the date step, where the second slot is chosen instead.
        click(find("details", R.id.timeEditIcon));
        slots = filled(find("date", R.id.timeRec));
        String slot = text(row(slots, 1), R.id.dateTv);
        click(row(slots, 1).findViewById(R.id.dateTv));
        next();
        until(() -> ((Spinner) find("details", R.id.procedureSpinner)).getCount() == 5);
        next();
        until(() -> frag("confirm") != null && frag("confirm").isVisible());

        // The user's last booking is taken as the new one. The booking number is shown with a
        // leading space, and the slot list holds only the chosen slot.
        List<JsonObject> mine = BookingApi.bookings(server, "100001");
        JsonObject booked = mine.get(mine.size() - 1);
        assertEquals(" " + booked.get("BookingNumber").getAsString(), ((TextView) find("confirm", R.id.appNum)).getText().toString());
        assertEquals("[\"" + slot + "\"]", booked.get("Slots").toString());
        assertEquals("RET", booked.get("SpecialityCode").getAsString());
        assertEquals("700101", booked.get("MR").getAsString());
        assertFalse(BookingApi.freeSlots(server, "101", "1011", day).contains(slot));

        // myAppTv opens the appointments list, where the first card for this doctor shows the
        // booked time.
        click(find("confirm", R.id.myAppTv));
        View card = row(filled(find("myApp", R.id.appRec)), rowOf("Ahmed Fathy"));
        assertEquals(slot, text(card, R.id.timeTv));
    }

    /** The position of the first appointment card with this doctor. */
    int rowOf(String doctor) throws InterruptedException {
        RecyclerView list = filled(find("myApp", R.id.appRec));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), R.id.drNameTv).equals(doctor)) {
                return i;
            }
        }
        // Fails the test when no card shows this doctor.
        throw new AssertionError("no appointment with " + doctor);
    }

    JsonObject booking(String user, String number) {
        // findFirst().get() throws NoSuchElementException when the user has no booking with this
        // number.
        return BookingApi.bookings(server, user).stream()
                .filter(b -> b.get("BookingNumber").getAsString().equals(number)).findFirst().get();
    }

    @Test
    public void myAppointmentsAndCancelWithReason() throws Exception {
        signIn("patient1", "Passw0rd@1");
        // Home tile 1 opens the user's appointments.
        click(row(find("home", R.id.titleRec), 1).findViewById(R.id.titleLin));
        RecyclerView list = filled(find("myApp", R.id.appRec));
        // Only bookings with status Booked are listed, so their count must equal the number of
        // rows.
        long upcoming = BookingApi.bookings(server, "100001").stream()
                .filter(b -> b.get("Status").getAsString().equals("Booked")).count();
        assertEquals(upcoming, list.getAdapter().getItemCount());
        View card = row(list, rowOf("Youssef Adel"));
        assertEquals("Heliopolis Eye Hospital", text(card, R.id.hospitalTv));
        assertEquals("5 El Merghany Street, Heliopolis, Cairo", text(card, R.id.addressTv));
        assertEquals("10:30 AM", text(card, R.id.timeTv));

        click(card.findViewById(R.id.cancelLin));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner reasons = dialog.findViewById(R.id.phoneSpinner);
        until(() -> reasons.getCount() == 5);
        // Confirming without a reason puts an error on the spinner's selected view, and the dialog
        // stays open.
        click(dialog.findViewById(R.id.cancelLin));
        assertEquals(main.getString(R.string.please_reason), ((TextView) reasons.getSelectedView()).getError().toString());
        assertTrue(dialog.isShowing());

        // Before cancelling, the 10:30 slot on that day is taken. Cancelling with reason 2 stores
        // status Cancelled with the cancel code shown and frees the slot.
        String day = booking("100001", "500001").get("Date").getAsString();
        assertFalse(BookingApi.freeSlots(server, "101", "1013", day).contains("10:30 AM"));
        select(reasons, 2);
        click(dialog.findViewById(R.id.cancelLin));
        assertFalse(dialog.isShowing());
        assertEquals(upcoming - 1, list.getAdapter().getItemCount());
        assertEquals("Cancelled", booking("100001", "500001").get("Status").getAsString());
        assertEquals("C2", booking("100001", "500001").get("CancelCode").getAsString());
        assertTrue(BookingApi.freeSlots(server, "101", "1013", day).contains("10:30 AM"));

        // Left, also before its list is back, the screen keeps no observers and opens again.
        DoctorViewModel shown = model("myApp", DoctorViewModel.class);
        // Leaving the list drops its observer. Opening and leaving again before the list returns
        // must not break returning home or a later reopen.
        click(find("myApp", R.id.backTv));
        assertEquals(0, observers(shown.getMyAppointmentsMLD()));
        row(find("home", R.id.titleRec), 1).findViewById(R.id.titleLin).performClick();
        until(() -> frag("myApp") != null && frag("myApp").getView() != null);
        find("myApp", R.id.backTv).performClick();
        settle();
        assertTrue(frag("home").isVisible());
        click(row(find("home", R.id.titleRec), 1).findViewById(R.id.titleLin));
        assertEquals(upcoming - 1, filled(find("myApp", R.id.appRec)).getAdapter().getItemCount());
    }

    /** Whether the window shows a view with this text (a Snackbar, say). */
    boolean showing(View view, String text) {
        // A depth-first search. The first TextView with exactly this text decides, by whether it
        // is shown.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showing(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void addAppointmentToCalendar() throws Exception {
        signIn("patient2", "Secret#2024");
        click(row(find("home", R.id.titleRec), 1).findViewById(R.id.titleLin));
        int pos = rowOf("Faisal Al-Harbi");
        View card = row(find("myApp", R.id.appRec), pos);
        assertEquals(main.getString(R.string.add_to_calendar), text(card, R.id.addToCallTv));

        click(card.findViewById(R.id.addToCalLin));
        // The first tap asks for WRITE_CALENDAR. A denial answers with an alert asking for the
        // permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_CALENDAR, asked.requestedPermissions[0]);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(main.getString(R.string.enable_calendar_perm), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // With the permission granted, the content resolver returns one writable calendar with id
        // 3.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        RoboCursor calendars = new RoboCursor(); // the device's only calendar the app may write to
        calendars.setColumnNames(List.of(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][] {{3L}});
        shadowOf(main.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        // The second tap inserts the event and then its reminder, in that order.
        click(card.findViewById(R.id.addToCalLin));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(main.getContentResolver()).getInsertStatements();
        ContentValues event = inserts.get(0).getContentValues();
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        assertEquals(main.getString(R.string.magrabi) + "Retina", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals(3L, (long) event.getAsLong(CalendarContract.Events.CALENDAR_ID));
        // The event starts at 9:00 on the booking's day, in the system time zone.
        LocalDateTime at = LocalDateTime.of(LocalDate.parse(booking("100002", "500002").get("Date").getAsString(), DAY), LocalTime.of(9, 0));
        assertEquals(at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), (long) event.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(CalendarContract.Reminders.CONTENT_URI, inserts.get(1).getUri());
        // The reminder is set 360 minutes before the start.
        assertEquals(360, (int) inserts.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));
        assertTrue(showing(main.getWindow().getDecorView(), main.getString(R.string.appontment_added)));
        assertEquals(main.getString(R.string.reminder_added), text(row(find("myApp", R.id.appRec), pos), R.id.addToCallTv));
        // The session records the added appointment under the user id, so the card then shows
        // reminder_added.
        assertEquals("500002", new SessionManager(main).getCalendars().get("100002").get(0).getAppNum());
    }

    @Test
    public void bookingFromBottomBarAndBackOut() throws Exception {
        signIn("patient1", "Passw0rd@1");
        BottomNavigationView bar = main.findViewById(R.id.bottom_navigation);
        // The booking icon opens the speciality step and checks menu item 2.
        bar.setSelectedItemId(R.id.notificationIcon);
        settle();
        assertTrue(frag("speciality").isVisible());
        assertTrue(bar.getMenu().getItem(2).isChecked());
        select(find("speciality", R.id.countrySpinner), 1);
        select(find("speciality", R.id.citySpinner), 1);
        select(find("speciality", R.id.branchSpinner), 1);
        select(find("speciality", R.id.specialitySpinner), 1);
        next();
        assertTrue(frag("doctor").isVisible());

        // The booking icon again, from a later step, unwinds it and starts booking afresh.
        bar.setSelectedItemId(R.id.notificationIcon);
        settle();
        assertTrue(frag("speciality").isVisible());
        assertEquals(3, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, ((Spinner) find("speciality", R.id.citySpinner)).getSelectedItemPosition());

        select(find("speciality", R.id.countrySpinner), 1);
        select(find("speciality", R.id.citySpinner), 1);
        select(find("speciality", R.id.branchSpinner), 1);
        select(find("speciality", R.id.specialitySpinner), 1);
        next();
        // Back goes one step at a time. Two backs lead home with one back-stack entry, and home is
        // checked again.
        main.onBackPressed();
        settle();
        assertTrue(frag("speciality").isVisible());
        main.onBackPressed();
        settle();
        assertTrue(frag("home").isVisible());
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(bar.getMenu().getItem(0).isChecked());
    }
}
