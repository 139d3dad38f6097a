/*
 * Robolectric tests that drive the nearest-branch screen through the running app. Each test calls
 * open, which signs in, sets the location permission and a cached GPS fix at fixed Cairo
 * coordinates, taps the Home map entry and waits for the fragment tagged "nearest". The helpers
 * read the list as "name distance" strings, poll with PortalSupport.until until the list and the
 * spinners settle, and fetch the GoogleMap through its async callback. open sets the shared fields
 * main and locations, so it must run before any other helper.
 */
package com.ralrizo.apps.maghrabypatientportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.NearestBranchModule.NearestBranchFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.MapViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The nearest-branch screen, opened from the Home screen's map entry after a real sign-in, the device in central Cairo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class NearestBranchTest {

    /**
     * Every branch in ascending distance from cairo(), in the row format rows() builds.
     * markersAndTheBranchCard cuts off the distance to get the marker titles.
     */
    private static final List<String> ALL = List.of("Dokki Eye Center 2.35km", "Heliopolis Eye Hospital 9.84km",
            "Smouha Eye Hospital 179.76km", "Corniche Eye Hospital 1226.65km", "Olaya Eye Hospital 1635.59km",
            "Malaz Eye Center 1641.07km", "Corniche Road Eye Center 2361.44km", "Jumeirah Eye Hospital 2420.41km");

    /**
     * Replaced on each open, so after the second open in bookFromARowAndFromTheCard every helper
     * reads the new activity.
     */
    private MainActivity main;
    /**
     * Kept so that a test can later switch the GPS provider or deliver a live fix on this same
     * shadow.
     */
    private LocationManager locations;

    /** Signs in, sets (or not) the location permission and a last known location, and opens the screen from Home. */
    private NearestBranchFragment open(boolean grant, boolean lastKnown) throws Exception {
        // Permission and cached fix are set before sign-in, so they are in place before the screen
        // first checks them.
        Application app = RuntimeEnvironment.getApplication();
        // When grant is false nothing is granted, so the screen goes through its permission
        // request flow, as permissionRefusedLoadsNothing expects.
        if (grant) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (lastKnown) {
            shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, cairo());
        }
        // Blocks on the future until the signed-in activity exists.
        main = PortalSupport.signIn("patient1", "Passw0rd@1", false).get();
        // Home may not have laid out mapImg yet, and clicking a missing view would throw.
        PortalSupport.until(() -> main.findViewById(R.id.mapImg) != null);
        main.findViewById(R.id.mapImg).performClick();
        // The fragment transaction runs later, so the lookup by tag is polled rather than done
        // once.
        PortalSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("nearest") != null);
        return (NearestBranchFragment) main.getSupportFragmentManager().findFragmentByTag("nearest");
    }

    private static Location cairo() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.0444);
        here.setLongitude(31.2357);
        // A fresh Location on each call, stamped with the current time. From these coordinates
        // Dokki at 30.0385,31.2123 lies about 0.66 km north-south and 2.26 km east-west away,
        // which gives the 2.35km in ALL.
        here.setTime(System.currentTimeMillis());
        return here;
    }

    /** Name and distance of each row the list shows. */
    private List<String> rows() {
        RecyclerView rec = main.findViewById(R.id.locRec);
        List<String> out = new ArrayList<>();
        // Only the rows the RecyclerView has attached are counted. The tall h1600dp screen in
        // @Config lets all eight rows attach, so ALL can match.
        for (int i = 0; i < rec.getChildCount(); i++) {
            out.add(text(rec.getChildAt(i), R.id.branchNameTv) + " " + text(rec.getChildAt(i), R.id.branchDistanceTv));
        }
        return out;
    }

    private List<String> await(List<String> expected) throws InterruptedException {
        // Also requires the pp view to be GONE, so a list that briefly matches while a reload is
        // still running is not accepted.
        PortalSupport.until(() -> rows().equals(expected) && main.findViewById(R.id.pp).getVisibility() == View.GONE);
        // Reads the rows again so that the caller's assertEquals compares what is on screen now.
        return rows();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private View row(int pos, int id) throws InterruptedException {
        RecyclerView rec = main.findViewById(R.id.locRec);
        // Rows attach after layout, so the test waits for the child at pos before reading it.
        PortalSupport.until(() -> rec.getChildAt(pos) != null);
        return rec.getChildAt(pos).findViewById(id);
    }

    private void select(int spinner, int pos, int count) throws InterruptedException {
        Spinner s = main.findViewById(spinner);
        // Waits until the adapter has the expected item count, so the selection is not applied to
        // an empty or earlier adapter.
        PortalSupport.until(() -> s.getAdapter() != null && s.getAdapter().getCount() == count);
        s.setSelection(pos);
    }

    private GoogleMap map(NearestBranchFragment f) throws InterruptedException {
        // Array holder because the lambda can only assign to an element of an effectively final
        // local.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        PortalSupport.until(() -> map[0] != null);
        return map[0];
    }

    private static Marker marker(GoogleMap map, String title) {
        // Fails the test with an exception if no marker has the title. With duplicate titles, as
        // in the combined view, it takes the first one.
        return map.getMarkers().stream().filter(m -> m.getTitle().equals(title)).findFirst().orElseThrow();
    }

    /** The activity the app started last (Robolectric hands the newest first); the older ones are dropped. */
    private Intent started() {
        Intent last = shadowOf(main).getNextStartedActivity();
        // Empties the queue so the next call sees only activities started after this one. Returns
        // null when nothing was started, which directionsFromARowAndTheCard relies on.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return last;
    }

    private static String geo(String lat, String lng, String name) {
        // For example geo("30.0385", "31.2123", "Dokki Eye Center") gives
        // "geo:30.0385,31.2123?q=30.0385%2C31.2123(Dokki%20Eye%20Center)&z=16", with the comma
        // written as %2C and spaces as %20.
        return "geo:" + lat + "," + lng + "?q=" + lat + "%2C" + lng + "(" + name.replace(" ", "%20") + ")&z=16";
    }

    @Test
    public void nearestHospitalsFromTheCurrentLocation() throws Exception {
        open(true, true);
        assertEquals(ALL, await(ALL));
    }

    @Test
    public void leavingKeepsNoObserver() throws Exception {
        // Taken from the fragment's own ViewModelStore, so this is the fragment-scoped
        // MapViewModel.
        MapViewModel model = new ViewModelProvider(open(true, true)).get(MapViewModel.class);
        await(ALL);
        main.onBackPressed();
        // The back press removes the fragment. After that, none of the five LiveData may still
        // hold an observer.
        PortalSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("nearest") == null);
        for (LiveData<?> d : List.of(model.getMapPP(), model.getCountryMLD(), model.getRegionsMLD(), model.getTokenMutable(), model.getMapMLD())) {
            assertFalse(d.hasObservers());
        }
    }

    @Test
    public void filterByCountryThenRegion() throws Exception {
        open(true, true);
        await(ALL);
        // Country position 2 of 4 leaves three rows, and city position 1 of 3 below narrows them
        // to two.
        select(R.id.countrySpinner, 2, 4);
        assertEquals(List.of("Corniche Eye Hospital 1226.65km", "Olaya Eye Hospital 1635.59km", "Malaz Eye Center 1641.07km"),
                await(List.of("Corniche Eye Hospital 1226.65km", "Olaya Eye Hospital 1635.59km", "Malaz Eye Center 1641.07km")));
        select(R.id.citySpinner, 1, 3);
        assertEquals(List.of("Olaya Eye Hospital 1635.59km", "Malaz Eye Center 1641.07km"),
                await(List.of("Olaya Eye Hospital 1635.59km", "Malaz Eye Center 1641.07km")));
    }

    @Test
    public void markersAndTheBranchCard() throws Exception {
        NearestBranchFragment f = open(true, true);
        await(ALL);
        main.findViewById(R.id.mapTv).performClick();
        GoogleMap map = map(f);
        // Nine markers: the eight branches plus the user's own position.
        PortalSupport.until(() -> map.getMarkers().size() == 9);
        List<String> titles = new ArrayList<>();
        map.getMarkers().forEach(m -> titles.add(m.getTitle()));
        List<String> expected = new ArrayList<>();
        // Cuts each row at its last space, so "Dokki Eye Center 2.35km" becomes "Dokki Eye
        // Center".
        ALL.forEach(r -> expected.add(r.substring(0, r.lastIndexOf(' '))));
        expected.add(main.getString(R.string.my_loc));
        assertEquals(expected, titles);
        // The camera is centred on cairo() at zoom 10.
        assertEquals(30.0444, map.getCameraTarget().latitude, 1e-9);
        assertEquals(10f, map.getCameraZoom(), 0f);
        // The map-only view hides the list container.
        assertEquals(View.GONE, main.findViewById(R.id.linRec).getVisibility());

        map.performMarkerClick(marker(map, "Heliopolis Eye Hospital"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cardView).getVisibility());
        assertEquals("Heliopolis Eye Hospital", text(main.getWindow().getDecorView(), R.id.locName));
        assertEquals("9.84km", text(main.getWindow().getDecorView(), R.id.distanceTv));
        // The own-position marker hides the card and shows a toast instead.
        map.performMarkerClick(marker(map, main.getString(R.string.my_loc)));
        assertEquals(View.GONE, main.findViewById(R.id.cardView).getVisibility());
        assertEquals(main.getString(R.string.my_loc), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.bothTv).performClick();
        // The combined view adds markers beyond the first nine and shows the list again.
        PortalSupport.until(() -> map.getMarkers().size() > 9);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linRec).getVisibility());
        // In the combined view a branch marker shows a toast, not the card.
        map.performMarkerClick(marker(map, "Dokki Eye Center"));
        assertEquals(View.GONE, main.findViewById(R.id.cardView).getVisibility());
        assertEquals("Dokki Eye Center", ShadowToast.getTextOfLatestToast());

        // The list-only view removes every marker and hides the map container.
        main.findViewById(R.id.listTv).performClick();
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.mapLin).getVisibility());
    }

    @Test
    public void directionsFromARowAndTheCard() throws Exception {
        NearestBranchFragment f = open(true, true);
        await(ALL);
        String dokki = geo("30.0385", "31.2123", "Dokki Eye Center");
        // Clears activities started earlier, so the check after the click sees only its own
        // intent.
        started();
        row(0, R.id.directionTv).performClick();
        Intent fired = started();
        assertEquals(Intent.ACTION_VIEW, fired.getAction());
        assertEquals(dokki, fired.getDataString());
        // Tapping the whole row starts the same directions intent as the direction label.
        row(0, R.id.locLin).performClick();
        assertEquals(dokki, started().getDataString());

        main.findViewById(R.id.mapTv).performClick();
        GoogleMap map = map(f);
        PortalSupport.until(() -> map.getMarkers().size() == 9);
        map.performMarkerClick(marker(map, "Smouha Eye Hospital"));
        // The card's directions icon uses the marker that was clicked last, here Smouha.
        main.findViewById(R.id.mapLinIcon).performClick();
        assertEquals(geo("31.2156", "29.9406", "Smouha Eye Hospital"), started().getDataString());

        main.findViewById(R.id.bothTv).performClick();
        // In the combined view a row tap moves the camera to that branch (row 1, Heliopolis,
        // latitude 30.0911) and starts no activity.
        row(1, R.id.locLin).performClick();
        assertNull(started());
        assertEquals(30.0911, map.getCameraTarget().latitude, 1e-9);
    }

    @Test
    public void bookFromARowAndFromTheCard() throws Exception {
        open(true, true);
        await(ALL);
        row(1, R.id.bookTv).performClick();
        assertBookingAt("Egypt", "Cairo", "Heliopolis Eye Hospital");

        // Signs in again and reopens the screen, replacing main.
        NearestBranchFragment f = open(true, true);
        await(ALL);
        main.findViewById(R.id.mapTv).performClick();
        GoogleMap map = map(f);
        PortalSupport.until(() -> map.getMarkers().size() == 9);
        map.performMarkerClick(marker(map, "Olaya Eye Hospital"));
        main.findViewById(R.id.bookIcon).performClick();
        assertBookingAt("Saudi Arabia", "Riyadh", "Olaya Eye Hospital");
    }

    private void assertBookingAt(String country, String city, String branch) throws InterruptedException {
        // The booking spinners fill in turn, so the test waits until the branch spinner shows the
        // branch before reading all three.
        PortalSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag("booking") != null
                && branch.equals(shown(R.id.branchSpinner)));
        assertEquals(List.of(country, city, branch), List.of(shown(R.id.countrySpinner), shown(R.id.citySpinner),
                shown(R.id.branchSpinner)));
    }

    /** The text a spinner shows for its selected row. */
    private String shown(int spinner) {
        Spinner s = main.findViewById(spinner);
        // Returns null while the spinner or its selected view is missing, so the polling in
        // assertBookingAt keeps retrying instead of throwing.
        View v = s == null ? null : s.getSelectedView();
        return v == null ? null : text(v, R.id.spinnerText);
    }

    /** GPS off: the settings request, refused then accepted; then no cached fix, and a list request with an expired token. */
    @Test
    public void gpsOffNoCachedFixAndExpiredToken() throws Exception {
        // GPS is turned off before open, so the screen asks to enable location through an
        // IntentSender request.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open(true, false);
        PortalSupport.until(() -> shadowOf(main).getLastIntentSenderRequest() != null);
        // Refusing the first settings request leads to the to_get_hospitals dialog.
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog turnOn = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.to_get_hospitals), shadowOf(turnOn).getMessage());
        // Kept by identity, so the wait below ends only when the positive button has sent a new
        // request.
        ShadowActivity.IntentSenderRequest first = shadowOf(main).getLastIntentSenderRequest();
        turnOn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PortalSupport.until(() -> shadowOf(main).getLastIntentSenderRequest() != first);
        // GPS is switched on before the request is reported as RESULT_OK.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).callOnActivityResult(shadowOf(main).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);

        // No fix is cached: the list waits for the first live one.
        shadowOf(Looper.getMainLooper()).idle();
        // With no cached fix and no live one yet, the list stays empty.
        assertTrue(rows().isEmpty());
        // The first live fix lets the list load.
        shadowOf(locations).simulateLocation(cairo());
        await(ALL);
        select(R.id.countrySpinner, 1, 4);
        List<String> egypt = List.of("Dokki Eye Center 2.35km", "Heliopolis Eye Hospital 9.84km", "Smouha Eye Hospital 179.76km");
        assertEquals(egypt, await(egypt));

        // The stored token is read before the server expires it. The city filter request that
        // follows must still load the rows and must leave a different stored token behind.
        String token = new SessionManager(main).getToken();
        PortalSupport.server().expireTokens();
        select(R.id.citySpinner, 1, 3);
        assertEquals(egypt.subList(0, 2), await(egypt.subList(0, 2)));
        assertNotEquals(token, new SessionManager(main).getToken());
    }

    @Test
    public void permissionRefusedLoadsNothing() throws Exception {
        open(false, true);
        Intent[] asked = new Intent[1];
        // The permission request shows up as a started activity that carries the permission names
        // extra.
        PortalSupport.until(() -> (asked[0] = started()) != null);
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(asked[0].getStringArrayExtra(NAMES)));
        // A refusal without a rationale leads to a dialog whose positive button opens the app's
        // details settings.
        deny(asked[0]);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.you_need_to_enable_gps), shadowOf(settings).getMessage());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());

        // With a rationale, a second refusal shows a different message, and its positive button
        // requests the permission again.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        select(R.id.countrySpinner, 1, 4);
        PortalSupport.until(() -> (asked[0] = started()) != null);
        deny(asked[0]);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.you_should_accept_permission), shadowOf(again).getMessage());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Manifest.permission.ACCESS_FINE_LOCATION), List.of(started().getStringArrayExtra(NAMES)));
        // No permission was granted, so no rows ever load.
        assertTrue(rows().isEmpty());
    }

    /**
     * Extra key that carries the permission names in the request intent and its result.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /** The user refuses the permission the request intent asks for. */
    private void deny(Intent request) {
        // Answers the request with the same names and a DENIED result for each, then idles the
        // main looper so the screen reacts before the next assertion.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(NAMES, request.getStringArrayExtra(NAMES))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {PackageManager.PERMISSION_DENIED}));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
