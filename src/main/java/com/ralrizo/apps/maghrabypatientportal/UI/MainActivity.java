/*
 * Hosts the app's main screen: a drawer, a five-item bottom bar and one container into which every
 * screen fragment is swapped through changeView, each swap pushed on the back stack under a string
 * tag. Bottom-bar taps and the back key look fragments up by those tags and by isVisible to decide
 * how many back-stack entries to pop and which bottom icon to draw as selected, while booking
 * choices live in static Consts fields that these paths reset. A ReminderViewModel feeds the
 * reminder badge through three observers that refresh the token after a 401-style reply and retry
 * the remembered request, and a Timer polls the count between onResume and onPause. A flexible
 * Play in-app update is checked at startup and offered for install once downloaded.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.text.Layout;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.appsflyer.AppsFlyerLib;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.BookingDetailsFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.BookingFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.ConfirmFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.DateFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.DocProfileFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.DoctorFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.MyAppointmentsFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.SpecialityFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ChangePasswordFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EditUserFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.HomeFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LastVisitsFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.NearestBranchModule.NearestBranchFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.NeedHelpFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.RemindersModule.RemindersFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.RequestsModule.RequestsFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ReminderViewModel;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Response;

/**
 * Activity that owns navigation for the signed-in session; it is also the listener for drawer menu
 * clicks through onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Glyph strings for the five bottom items in menu order; entry j is drawn onto bottom menu
     * item j, so the list order must follow the menu.
     */
    List<String> bottomNavigationIconList = new ArrayList<>();
    BottomNavigationView bottom_navigation;
    /**
     * When true, onBackPressed does nothing except close an open drawer; preventBack sets it and
     * enableBack, which every bottom tap calls, clears it.
     */
    boolean canClick = false;
    /**
     * These fragment fields are refilled from the FragmentManager by tag in onBackPressed and
     * changeBack, so each holds whatever the last lookup found and may be null.
     */
    BookingFragment bookingFragment;
    SpecialityFragment specialityFragment;
    DoctorFragment doctorFragment;
    DateFragment dateFragment;
    RelativeLayout mainRel, main;
    ConfirmFragment confirmFragment;
    BookingDetailsFragment bookingDetailsFragment;
    DocProfileFragment docProfileFragment;
    MyAppointmentsFragment myAppointmentsFragment;
    InvestigationFragment investigationFragment;
    PrescriptionFragment prescriptionFragment;
    EducationFragment educationFragment;
    ApprovalFragment approvalFragment;
    LetterFragment letterFragment;
    SurveyFragment surveyFragment;
    ComplaintFragment complaintFragment;
    RequestsFragment requestsFragment;
    ChangePasswordFragment changePasswordFragment;
    RemindersFragment remindersFragment;
    EditUserFragment editUserFragment;

    /**
     * Set true only by the booking item and false by the home, reminders and user items.
     */
    boolean fromBottom = false;
    /**
     * Reminder-count poller; a new one is created in each onResume and cancelled in onPause.
     */
    Timer timer;
    FrameLayout frameLayout;
    String link = "";
    SessionManager sessionManager;
    /**
     * User fields read from SessionManager under keys such as KEY_UserID, KEY_UserName and
     * KEY_UserPhoto; reloaded each time the drawer opens.
     */
    HashMap<String, String> userHM = new HashMap<>();
    String token = "";
    /**
     * Names the request to resend after a token refresh: login means sendLoginData, count means
     * getReminderCount. One field serves both, so only the most recent 401-style reply is retried.
     */
    String requestName = "";
    /**
     * Language code from the session; en puts the drawer on the right edge, any other value on the
     * left.
     */
    String lang = "";
    /**
     * String resource ids of the drawer icon glyphs; entry i is drawn on drawer menu item i.
     */
    List<Integer> menuItems = new ArrayList<>();
    DrawerLayout drawer_layout;
    NavigationView navigation_view;
    /**
     * Bottom position checked again when the drawer closes, so the drawer item does not stay
     * selected after the drawer is dismissed.
     */
    int flagPos = 0;
    LinearLayout logoutLin;
    CircleImageView menuUserImg;
    int counts = 0;
    ReminderViewModel reminderViewModel;

    FirebaseAnalytics firebaseAnalytics;

    /**
     * Name of the current bottom section; set by tab taps and read back from savedInstanceState in
     * onCreate.
     */
    public String tag = "";
    /**
     * Becomes true once onCreate receives a saved state bundle.
     */
    public String saved = "";



    /**
     * Order matters here: the locale is applied before setContentView so inflated views use the
     * chosen language and layout direction, views are bound before listeners use them, and the
     * ViewModel observers are attached last so their callbacks find the session, the user map and
     * the bottom bar ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState clears the bundle it is given, so the bundle handed back here holds
        // no tag entry and getString returns null.
        if (savedInstanceState != null) {
            tag = savedInstanceState.getString("tag");
            Log.e("LOOOOL","LOOOOL" + tag);
            saved = "true";
        }
        sessionManager = new SessionManager(this);
        setLocal(sessionManager.getLang());
        setContentView(R.layout.activity_main);
        // Starts the AppsFlyer SDK with the key passed here and no conversion listener.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
        AppsFlyerLib.getInstance().start(this);
        frameLayout = findViewById(R.id.frameLayout);
        bottom_navigation = findViewById(R.id.bottom_navigation);
        drawer_layout = findViewById(R.id.drawer_layout);
        navigation_view = findViewById(R.id.navigation_view);
        logoutLin = findViewById(R.id.logoutLin);
        main = findViewById(R.id.main);

        // Asks Play for update info; when an update is available and the flexible type is allowed,
        // the update dialog is launched and its outcome arrives in onActivityResult under
        // RC_APP_UPDATE. A failure to send the intent is only printed.
        appUpdateManager = AppUpdateManagerFactory.create(MainActivity.this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                                MainActivity.this, RC_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Reacts to download and install progress of a flexible update; see
        // installStateUpdatedListener.
        appUpdateManager.registerListener(installStateUpdatedListener);


        Log.e("life", "onCreate");
        sessionManager = new SessionManager(this);
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();
        lang = sessionManager.getLang();
        navigation_view.setNavigationItemSelectedListener(this::onNavigationItemSelected);
        // The photo view sits in drawer header 0; an empty KEY_UserPhoto string shows the default
        // profile picture, anything else is treated as Base64 image text and decoded.
        menuUserImg = navigation_view.getHeaderView(0).findViewById(R.id.menuUserImg);
        if (drawer_layout != null) {
            if (!userHM.get("KEY_UserPhoto").equals("")) {

                menuUserImg.setImageBitmap(convertBase64ToImage(userHM.get("KEY_UserPhoto")));
            } else {
                menuUserImg.setImageResource(R.drawable.userprofile);
            }
        }
        // Logout wipes the session data, opens the login screen with the home extra set to true,
        // and finishes this activity so back cannot return to it.
        logoutLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sessionManager.clearData();
                startActivity(new Intent(MainActivity.this, LoginActivity.class).putExtra("home", true));
                finish();
            }
        });
        drawer_layout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float slideOffset) {

            }

            // Re-reads the user map on every open so a photo saved meanwhile, for example from the
            // edit-user screen, appears without restarting.
            @Override
            public void onDrawerOpened(@NonNull View view) {
                userHM = sessionManager.getUserObject();
                if (!userHM.get("KEY_UserPhoto").equals("")) {
                    menuUserImg.setImageBitmap(convertBase64ToImage(userHM.get("KEY_UserPhoto")));
                } else {
                    menuUserImg.setImageResource(R.drawable.userprofile);
                }
            }

            // The drawer item was checked when the drawer opened; on close, the icon and check go
            // back to flagPos, the section that was active.
            @Override
            public void onDrawerClosed(@NonNull View view) {
                changeOtherBottomNavigationIcons(flagPos);
                bottom_navigation.getMenu().getItem(flagPos).setChecked(true);

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        if (menuItems != null && menuItems.size() > 0) {
            menuItems.clear();
        }
        // Two drawer entries in menu order, language then country; changeIcon and
        // onNavigationItemSelected rely on these being positions 0 and 1.
        menuItems.add(R.string.lang_icon);
        menuItems.add(R.string.country_icon);

        // Each drawer icon is a font glyph drawn by TextDrawable at 25 dip, centred, in #672135;
        // the drawer menu must have at least as many items as menuItems or getItem fails.
        for (int i = 0; i < menuItems.size(); i++) {
            TextDrawable textDrawable = new TextDrawable(this);
            textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            textDrawable.setTextColor(Color.parseColor("#672135"));

            textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.menu_fonts));
            textDrawable.setText(getResources().getText(menuItems.get(i)));
            navigation_view.getMenu().getItem(i).setIcon(textDrawable);
        }
        // The ViewModel is scoped to this activity, so it and its LiveData outlive configuration
        // changes.
        reminderViewModel = ViewModelProviders.of(this).get(ReminderViewModel.class);
        // Home becomes the first back-stack entry; back from home with that single entry left ends
        // the task through finishAffinity.
        changeView(new HomeFragment(), "home");
        // One glyph per bottom item in menu order, positions 0 to 4; position 2 is later drawn
        // with a different font.
        bottomNavigationIconList.add(getString(R.string.home_icon));
        bottomNavigationIconList.add(getString(R.string.notification_icon));
        bottomNavigationIconList.add(getString(R.string.reminder_calendar_icon));
        bottomNavigationIconList.add(getString(R.string.user_icon));
        bottomNavigationIconList.add(getString(R.string.burger_icon));

        // Starts with position 0 highlighted and checked to match the home screen just pushed.
        changeOtherBottomNavigationIcons(0);
        bottom_navigation.getMenu().getItem(0).setChecked(true);
        bottom_navigation.setItemBackgroundResource(R.drawable.navigation_background_selector);

        // Inside this listener the previously selected item is still checked, because
        // BottomNavigationView marks the tapped item only after the listener returns true; the
        // getItem(2).isChecked() tests below therefore ask whether the booking section was active
        // before this tap.
        bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer side follows the language, right for en and left otherwise, and an
                // open drawer is shut before any section switch.
                int dir = Gravity.RIGHT;
                if (lang.equals("en")) {
                    dir = Gravity.RIGHT;
                } else {
                    dir = Gravity.LEFT;
                }
                if (drawer_layout.isDrawerOpen(dir)) {
                    drawer_layout.closeDrawer(dir);
                }
                // Booking-step fragments are looked up as locals here; which one is visible
                // decides how far the back stack is unwound.
                DoctorFragment doctorFragment = (DoctorFragment) getSupportFragmentManager().findFragmentByTag("doctor");
                DateFragment dateFragment = (DateFragment) getSupportFragmentManager().findFragmentByTag("date");
                SpecialityFragment specialityFragment = (SpecialityFragment) getSupportFragmentManager().findFragmentByTag("speciality");
                BookingDetailsFragment bookingDetailsFragment = (BookingDetailsFragment) getSupportFragmentManager().findFragmentByTag("details");
                ConfirmFragment confirmFragment = (ConfirmFragment) getSupportFragmentManager().findFragmentByTag("confirm");

                switch (item.getItemId()) {
                    // Home empties the whole back stack, clears the booking location and
                    // speciality choices kept in Consts, then pushes a fresh HomeFragment, leaving
                    // one entry; for example with 4 entries, 4 pops are queued before the new
                    // commit, and queued operations run in order.
                    case R.id.homeIcon:
                        enableBack();
                        flagPos = 0;
                        fromBottom = false;
                        int number = getSupportFragmentManager().getBackStackEntryCount();
                        if (number > 0) {
                            for (int i = 0; i < number; i++) {
                                getSupportFragmentManager().popBackStack();
                            }
                        }

                        changeOtherBottomNavigationIcons(0);
                        Consts.CountryPosition = "";
                        Consts.regionPosition = "";
                        Consts.specialityPosition = 0;
                        Consts.hospitalPosition = "";
                        Consts.isFromProfile = false;
                        Consts.isFromDate = false;
                        changeView(new HomeFragment(), "home");
                        break;

                    // The item with id notificationIcon opens the booking flow at position 2. The
                    // pops below rise with the visible step: speciality 2, doctor 3, date 4,
                    // details 5, confirm 6, so a partly built booking is unwound before a new
                    // BookingFragment is pushed.
                    case R.id.notificationIcon:
                        enableBack();
                        flagPos = 2;
                        fromBottom = true;
                        // Location choices are cleared, but unlike the home tab specialityPosition
                        // and the profile and date flags are kept.
                        Consts.CountryPosition = "";
                        Consts.regionPosition = "";
                        Consts.hospitalPosition = "";

                        changeOtherBottomNavigationIcons(2);
                        if (doctorFragment != null && doctorFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                        } else if (specialityFragment != null && specialityFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                        } else if (dateFragment != null && dateFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                        } else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                        } else if (confirmFragment != null && confirmFragment.isVisible()) {
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                            getSupportFragmentManager().popBackStack();
                        }
                        // Records the booking section as the current tag.
                        tag = "secondB";
                        BookingFragment bookingFragment;

                        bookingFragment = new BookingFragment();
                        // BookingFragment receives fromIcon = 1 only on this path.
                        Bundle bundle = new Bundle();
                        bundle.putInt("fromIcon", 1);
                        bookingFragment.setArguments(bundle);
                        changeView(bookingFragment, "booking");

                        break;
                    // The item with id searchIcon opens reminders at position 1; booking screens
                    // are unwound with the same counts as above, but only when the booking section
                    // was active before this tap.
                    case R.id.searchIcon:
                        enableBack();
                        if (bottom_navigation.getMenu().getItem(2).isChecked()) {
                            if (doctorFragment != null && doctorFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (specialityFragment != null && specialityFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (dateFragment != null && dateFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (confirmFragment != null && confirmFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                        flagPos = 1;
                        fromBottom = false;
                        tag = "reminder";
                        changeOtherBottomNavigationIcons(1);
                        changeView(new RemindersFragment(), "reminder");
                        break;
                    // Opens the edit-user screen at position 3 after the same conditional unwind
                    // of the booking flow.
                    case R.id.userIcon:
                        enableBack();

                        tag = "user";
                        if (bottom_navigation.getMenu().getItem(2).isChecked()) {
                            if (doctorFragment != null && doctorFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (specialityFragment != null && specialityFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (dateFragment != null && dateFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            } else if (confirmFragment != null && confirmFragment.isVisible()) {
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                                getSupportFragmentManager().popBackStack();
                            }
                        }
                        flagPos = 3;
                        fromBottom = false;
                        changeOtherBottomNavigationIcons(3);
                        changeView(new EditUserFragment(), "editUser");
                        break;
                    // Opens the drawer without changing fragments or flagPos; position 4 stays
                    // highlighted until onDrawerClosed restores flagPos.
                    case R.id.burgerIcon:
                        enableBack();
                        int dir2 = Gravity.RIGHT;
                        if (!lang.equals("en")) {
                            dir2 = Gravity.LEFT;
                        } else {
                            dir2 = Gravity.RIGHT;
                        }
                        drawer_layout.openDrawer(dir2);
                        changeOtherBottomNavigationIcons(4);
                        break;

                }

                // Returning true lets the bar mark the tapped item as selected for every case,
                // including the drawer item.
                return true;
            }
        });
        // Handles replies to sendLoginData and acts only when the result carries a message: a
        // message without Unauthorized or 401 leads to a reminder-count fetch with the stored
        // token, while one containing either starts a token request with the saved user name and
        // password, tagged login so the token observer resends the login data.
        reminderViewModel.getLoginDataMLD().observe(this, new Observer<Resource<Response<Void>>>() {
            @Override
            public void onChanged(Resource<Response<Void>> responseResource) {
                if (responseResource != null && responseResource.message != null) {
                    if (!responseResource.message.contains("Unauthorized") && !responseResource.message.contains("401")) {
                        token = sessionManager.getToken();
                        reminderViewModel.getReminderCount(Consts.bearer + token, userHM.get("KEY_UserID"));
                    } else {
                        requestName = "login";
                        reminderViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName")
                                                            ,sessionManager.getUserPass(),
                                Consts.grant_type);
                    }
                }
            }
        });
        // Reminder-count results: a message containing Unauthorized or 401 starts a token refresh
        // tagged count; a result with no message and non-null data sets the number on the badge of
        // the searchIcon item, which is created on first use. Other messages are ignored.
        reminderViewModel.getCountMLD().observe(this, new Observer<Resource<Integer>>() {
            @Override
            public void onChanged(Resource<Integer> integerResource) {
                if (integerResource != null) {
                    if (integerResource.message != null) {
                        if (integerResource.message.contains("Unauthorized") || integerResource.message.contains("401")) {
                            requestName = "count";
                            reminderViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(),
                                    Consts.grant_type);
                        }
                    } else {
                        if (integerResource.data != null) {
                            BadgeDrawable badgeDrawable = bottom_navigation.getOrCreateBadge(R.id.searchIcon);
                            badgeDrawable.setNumber(integerResource.data);
                        }
                    }
                }
            }
        });
        // Completes the retry: a token result with no message and non-null data is saved to the
        // session, and the request named by requestName is sent again with the new bearer value.
        // For example, a count reply of 401 sets requestName to count, tokenInit runs, and this
        // observer then calls getReminderCount with the fresh token. Token results carrying a
        // message are dropped.
        reminderViewModel.getTokenMutable().observe(this, new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                if (tokenModelResource != null) {
                    if (tokenModelResource.message == null) {
                        if (tokenModelResource.data != null) {
                            if (requestName.equals("login")) {
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                reminderViewModel.sendLoginData(Consts.bearer + tokenModelResource.data.getAccess_token(),
                                        userHM.get("KEY_UserID"));
                            } else if (requestName.equals("count")) {
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                reminderViewModel.getReminderCount(Consts.bearer + tokenModelResource.data.getAccess_token(),
                                        userHM.get("KEY_UserID"));
                            }
                        }
                    }
                }
            }
        });


    }

    /**
     * Redraws all bottom icons, with the selected position in white and the rest in #672135. pos
     * must be a menu index, and the icon list must not hold more entries than the menu has items,
     * or getItem fails.
     */
    public void changeOtherBottomNavigationIcons(int pos) {
        for (int j = 0; j < bottomNavigationIconList.size(); j++) {
            if (j == pos) {

                TextDrawable textDrawable = new TextDrawable(this);
                textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                textDrawable.setTextColor(Color.parseColor("#FFFFFFFF"));

                textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                // Position 2 is drawn with its own font resource; every other position uses the
                // shared bottom-bar font.
                if (j==2){
                    textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.maghraby_three));
                }else {
                    textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.maghrabyphonts));
                }
                textDrawable.setText(bottomNavigationIconList.get(j));
                bottom_navigation.getMenu().getItem(j).setIcon(textDrawable);

            } else {
                TextDrawable textDrawable = new TextDrawable(this);
                textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                textDrawable.setTextColor(Color.parseColor("#672135"));

                textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                if (j==2){
                    textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.maghraby_three));
                }else {
                    textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.maghrabyphonts));
                }
                textDrawable.setText(bottomNavigationIconList.get(j));
                bottom_navigation.getMenu().getItem(j).setIcon(textDrawable);
            }
        }
    }
    /**
     * Same redraw as changeOtherBottomNavigationIcons, selected position in white and the rest in
     * #672135, but with one font for all positions including 2; it changes icons only, not which
     * item is checked.
     */
    public void changeAfterBack(int pos) {
        for (int j = 0; j < bottomNavigationIconList.size(); j++) {
            if (j == pos) {

                TextDrawable textDrawable = new TextDrawable(this);
                textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                textDrawable.setTextColor(Color.parseColor("#FFFFFFFF"));

                textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.maghrabyphonts));

                textDrawable.setText(bottomNavigationIconList.get(j));
                bottom_navigation.getMenu().getItem(j).setIcon(textDrawable);

            } else {
                TextDrawable textDrawable = new TextDrawable(this);
                textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                textDrawable.setTextColor(Color.parseColor("#672135"));

                textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.maghrabyphonts));

                textDrawable.setText(bottomNavigationIconList.get(j));
                bottom_navigation.getMenu().getItem(j).setIcon(textDrawable);
            }
        }
    }

    /**
     * Every screen change goes through here: replace swaps the container's fragment and stores it
     * under tag, the name later used by findFragmentByTag, and addToBackStack(null) makes each
     * change one back-stack entry. commit is asynchronous, so the new fragment is not yet visible
     * when this returns.
     */
    public void changeView(Fragment fragment, String tag) {
        Log.e("change view ", "error is here " + tag);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment, tag);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Back handling order: close an open drawer first; otherwise, unless preventBack is in force,
     * refresh fragment references by tag, let backFunc adjust the booking flow, then either return
     * a doctor or date screen from its profile view to its list, pop one entry, or end the task
     * when at most one entry is left.
     */
    @Override
    public void onBackPressed() {
        int dir = Gravity.RIGHT;
        if (lang.equals("en")) {
            dir = Gravity.RIGHT;
        } else {
            dir = Gravity.LEFT;
        }
        if (drawer_layout.isDrawerOpen(dir)) {
            drawer_layout.closeDrawer(dir);
        } else {
            if (!canClick) {

                // These field assignments feed backFunc, which reads the fields instead of looking
                // fragments up again, so they must be refreshed before it runs.
                bookingFragment = (BookingFragment) getSupportFragmentManager().findFragmentByTag("booking");
                doctorFragment = (DoctorFragment) getSupportFragmentManager().findFragmentByTag("doctor");
                dateFragment = (DateFragment) getSupportFragmentManager().findFragmentByTag("date");
                specialityFragment = (SpecialityFragment) getSupportFragmentManager().findFragmentByTag("speciality");
                confirmFragment = (ConfirmFragment) getSupportFragmentManager().findFragmentByTag("confirm");
                bookingDetailsFragment = (BookingDetailsFragment) getSupportFragmentManager().findFragmentByTag("details");
                docProfileFragment = (DocProfileFragment) getSupportFragmentManager().findFragmentByTag("profile");
                myAppointmentsFragment = (MyAppointmentsFragment) getSupportFragmentManager().findFragmentByTag("myApp");
                // Home-area screens are held in locals because only the bottom-bar mapping after
                // the pop needs them.
                HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
                LastVisitsFragment visitsFragment = (LastVisitsFragment) getSupportFragmentManager().findFragmentByTag("visits");
                NearestBranchFragment nearestFragment = (NearestBranchFragment) getSupportFragmentManager().findFragmentByTag("nearest");
                NeedHelpFragment needHelpFragment = (NeedHelpFragment) getSupportFragmentManager().findFragmentByTag("needHelp");
                investigationFragment = (InvestigationFragment) getSupportFragmentManager().findFragmentByTag("Investigation");
                prescriptionFragment = (PrescriptionFragment) getSupportFragmentManager().findFragmentByTag("Prescriptions");
                educationFragment = (EducationFragment) getSupportFragmentManager().findFragmentByTag("Education");
                approvalFragment = (ApprovalFragment) getSupportFragmentManager().findFragmentByTag("ApprovalTracking");
                // The tag is matched exactly, leading space included, so only a fragment added
                // under that same string is found.
                letterFragment = (LetterFragment) getSupportFragmentManager().findFragmentByTag(" Letter");
                surveyFragment = (SurveyFragment) getSupportFragmentManager().findFragmentByTag("SurveyScreen");
                complaintFragment = (ComplaintFragment) getSupportFragmentManager().findFragmentByTag("Complaints");
                editUserFragment = (EditUserFragment) getSupportFragmentManager().findFragmentByTag("editUser");
                changePasswordFragment = (ChangePasswordFragment) getSupportFragmentManager().findFragmentByTag("changePass");
                remindersFragment = (RemindersFragment) getSupportFragmentManager().findFragmentByTag("reminder");
                // backFunc runs before the pop below, so booking state resets and any pops it
                // queues come first.
                backFunc();

                // On the doctor screen with its profile shown, back only switches the booking and
                // doctor views back to the doctor list and keeps the back stack as it is.
                if (doctorFragment != null && doctorFragment.isVisible()) {
                    if (!doctorFragment.isProfileVisible()) {

                        // With one entry left, popping would leave the container empty, so the
                        // whole task is finished instead.
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            super.onBackPressed();

                        } else {
                            finishAffinity();

                        }
                    } else {
                        bookingFragment.showFromDoctor();
                        doctorFragment.showDoc();
                    }


                } else if (dateFragment != null && dateFragment.isVisible()) {
                    // The date screen mirrors the doctor case: with its profile shown, back
                    // returns to the date view without popping.
                    if (!dateFragment.isProfileVisible()) {
                        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                            super.onBackPressed();

                        } else {
                            finishAffinity();

                        }

                    } else {
                        bookingFragment.showFromDate();
                        dateFragment.showDate();

                    }

                } else {
                    // super.onBackPressed pops the top entry immediately, so the isVisible checks
                    // below see the screen now shown and select its bottom section: 0 for
                    // home-area screens, 3 for user and password screens, 1 for reminders.
                    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        super.onBackPressed();
                        if (homeFragment != null && homeFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (myAppointmentsFragment != null && myAppointmentsFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);

                        } else if (nearestFragment != null && nearestFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (needHelpFragment != null && needHelpFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (visitsFragment != null && visitsFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (investigationFragment != null && investigationFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (prescriptionFragment != null && prescriptionFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (educationFragment != null && educationFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (approvalFragment != null && approvalFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (letterFragment != null && letterFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (surveyFragment != null && surveyFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (complaintFragment != null && complaintFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(0);
                            bottom_navigation.getMenu().getItem(0).setChecked(true);
                        } else if (editUserFragment != null && editUserFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(3);
                            bottom_navigation.getMenu().getItem(3).setChecked(true);
                        } else if (changePasswordFragment != null && changePasswordFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(3);
                            bottom_navigation.getMenu().getItem(3).setChecked(true);
                        } else if (remindersFragment != null && remindersFragment.isVisible()) {
                            changeOtherBottomNavigationIcons(1);
                            bottom_navigation.getMenu().getItem(1).setChecked(true);
                        }
                    } else {
                        finishAffinity();

                    }


                }

            }
        }


    }

    /**
     * Side effects of back for the booking flow, chosen by the first visible fragment in this
     * order. Doctor and date screens step BookingFragment back unless a profile is shown, details
     * steps back from details, and a doctor profile updates the profile and date flags. The
     * confirm or speciality screen clears every booking selection in Consts and unwinds most of
     * the stack.
     */
    public void backFunc() {

        if (myAppointmentsFragment != null && myAppointmentsFragment.isVisible()) {
            Log.e("count", " " + getSupportFragmentManager().getBackStackEntryCount());

        } else if (doctorFragment != null && doctorFragment.isVisible()) {
            if (!doctorFragment.isProfileVisible()) {
                // These calls use the booking fragment found by tag in onBackPressed, so it must
                // be present whenever a doctor, date or details screen is visible.
                bookingFragment.previousFromDoctorFragment();
            }

        } else if (dateFragment != null && dateFragment.isVisible()) {
            if (!dateFragment.isProfileVisible()) {
                bookingFragment.previousFromDateScreen();
            }


        } else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()) {
            bookingFragment.previousFromDetailsScreen();
        } else if (docProfileFragment != null && docProfileFragment.isVisible()) {
            // Leaves isFromProfile true if it already was; otherwise marks the return as coming
            // from the date screen.
            if (!Consts.isFromProfile) {
                Consts.isFromDate = true;
                Consts.isFromProfile = false;
            } else {
                Consts.isFromProfile = true;
            }
        } else if (specialityFragment != null && specialityFragment.isVisible() && bottom_navigation.getMenu().getItem(2).isChecked()) {
            getSupportFragmentManager().popBackStack();

        } else if ((confirmFragment != null && confirmFragment.isVisible()) ||
                (specialityFragment != null && specialityFragment.isVisible()
                )) {

            // Resets every booking selection so the next booking starts with no branch,
            // speciality, doctor, date or slot chosen.
            Consts.specialityPosition = 0;
            Consts.branchCode = "";
            Consts.specialityCode = "";
            Consts.hospServiceUrl = "";
            Consts.doctorCode = "";
            Consts.resourceCode = "";
            Consts.userMR = "";
            Consts.appDate = "";
            Consts.freeSlot = "";
            Consts.doctorName = "";
            Consts.doctorImg = "";
            Consts.doctorSpeciality = "";
            Consts.procedure = "";
            Consts.lastDateValue = "";
            Consts.lastTimeValue = "";
            Consts.isFromDate = false;
            Consts.isFromProfile = false;
            Consts.isFromMapCity = false;
            Consts.isFromMap = false;
            sessionManager.saveIsFromDoctor(true);
            // Queued pops keep the bottom entries: number - 2 normally, number - 3 after a map
            // visit, with the map flag consumed. For example 6 entries gives 4 pops keeping 2, or
            // 3 pops keeping 3; with 2 or fewer entries the bound is zero or negative and nothing
            // is popped.
            int number = getSupportFragmentManager().getBackStackEntryCount();
            if (Consts.isBackFromMap) {
                Consts.isBackFromMap = false;
                if (number > 0) {
                    for (int i = 0; i < number - 3; i++) {
                        getSupportFragmentManager().popBackStack();
                    }
                }

            } else {
                if (number > 0) {


                    for (int i = 0; i < number - 2; i++) {
                        getSupportFragmentManager().popBackStack();
                    }


                }
            }
        }

    }

    /**
     * Applies lang as both locale and layout direction to this activity's resources, so a
     * right-to-left language code mirrors layouts on API 17 and newer. Nothing is recreated; only
     * views inflated afterwards pick up the change, which is why onCreate calls it before
     * setContentView.
     */
    public void setLocal(String lang) {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLayoutDirection(new Locale(lang));
        res.updateConfiguration(conf, dm);
        Consts.first_lang_choose = true;
    }

    /**
     * Same resource update as setLocal, then starts SplashActivity so screens are built again in
     * the new language; this activity is not finished here.
     */
    public void setLocal2(String lang) {
        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLayoutDirection(new Locale(lang));
        res.updateConfiguration(conf, dm);
        Consts.first_lang_choose = true;
        startActivity(new Intent(MainActivity.this, SplashActivity.class));
    }

    /**
     * Called by screens to block back presses until enableBack runs.
     */
    public void preventBack() {
        canClick = true;
    }

    /**
     * Every bottom-bar tap calls this, so switching sections always re-enables back.
     */
    public void enableBack() {
        canClick = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("life", "ondestroy ");

    }

    @Override
    protected void onStart() {
        Log.e("tag is ", " " + tag);
        super.onStart();
        // onStop unregisters the install-state listener, so each start registers it again.
        appUpdateManager.registerListener(installStateUpdatedListener);
        // Each start re-sends the user's login data with the current token; the login observer
        // then fetches the reminder count or refreshes the token.
        if (reminderViewModel != null) {
            if (sessionManager != null) {
                token = sessionManager.getToken();

            }
            reminderViewModel.sendLoginData(Consts.bearer + token, userHM.get("KEY_UserID"));
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("life", "onRestart");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts on each resume and stops in onPause, so the count is refreshed only while
        // this screen is in front.
        callAsynchronousTask();
        Log.e("life", "onResume");


    }

    /**
     * Lets fragments refresh the badge at once with the token currently in the session.
     */
    public void getReminderCount() {
        token = sessionManager.getToken();
        reminderViewModel.getReminderCount(Consts.bearer + token, userHM.get("KEY_UserID"));

    }

    /**
     * Timer runs its task on its own background thread, so the work is posted to a Handler created
     * on the thread that calls this, the main thread from onResume, before the ViewModel is
     * touched. The first run is immediate, then one every 150000 ms, which is 2.5 minutes. A
     * cancelled Timer cannot be scheduled again, hence a new one per call.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the fetch is caught and dropped, so a failed run
                        // shows nothing and the next run proceeds as usual.
                        try {
                            token = sessionManager.getToken();
                            reminderViewModel.getReminderCount(Consts.bearer + token, userHM.get("KEY_UserID"));

                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 150000); //execute in every 150000 ms
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("life", "pause");
        // Cancelling stops further runs; a task already posted to the Handler still executes.
        if (timer != null){
            timer.cancel();
        }
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onStart.
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onStop();
        Log.e("life", "stop ");
    }

    /**
     * These four helpers redraw and check one bottom position without navigating: 0 home, 1
     * reminders, 3 user, 2 booking.
     */
    public void changeToFirstIcon() {
        changeOtherBottomNavigationIcons(0);
        bottom_navigation.getMenu().getItem(0).setChecked(true);
    }

    public void changeToRemIcon() {
        changeOtherBottomNavigationIcons(1);
        bottom_navigation.getMenu().getItem(1).setChecked(true);
    }

    public void changeToUserIcon() {
        changeOtherBottomNavigationIcons(3);
        bottom_navigation.getMenu().getItem(3).setChecked(true);
    }

    public void changeToBookIcon() {
        changeOtherBottomNavigationIcons(2);
        bottom_navigation.getMenu().getItem(2).setChecked(true);
    }

    /**
     * Syncs the bottom bar with whichever tracked fragment is visible now, using the same mapping
     * as onBackPressed plus the requests screen at position 0; nothing is popped, and if no listed
     * fragment is visible the bar is left unchanged.
     */
    public void changeBack() {
        bookingFragment = (BookingFragment) getSupportFragmentManager().findFragmentByTag("booking");
        myAppointmentsFragment = (MyAppointmentsFragment) getSupportFragmentManager().findFragmentByTag("myApp");
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        LastVisitsFragment visitsFragment = (LastVisitsFragment) getSupportFragmentManager().findFragmentByTag("visits");
        NearestBranchFragment nearestFragment = (NearestBranchFragment) getSupportFragmentManager().findFragmentByTag("nearest");
        NeedHelpFragment needHelpFragment = (NeedHelpFragment) getSupportFragmentManager().findFragmentByTag("needHelp");
        investigationFragment = (InvestigationFragment) getSupportFragmentManager().findFragmentByTag("Investigation");
        prescriptionFragment = (PrescriptionFragment) getSupportFragmentManager().findFragmentByTag("Prescriptions");
        educationFragment = (EducationFragment) getSupportFragmentManager().findFragmentByTag("Education");
        approvalFragment = (ApprovalFragment) getSupportFragmentManager().findFragmentByTag("ApprovalTracking");
        letterFragment = (LetterFragment) getSupportFragmentManager().findFragmentByTag(" Letter");
        surveyFragment = (SurveyFragment) getSupportFragmentManager().findFragmentByTag("SurveyScreen");
        complaintFragment = (ComplaintFragment) getSupportFragmentManager().findFragmentByTag("Complaints");
        editUserFragment = (EditUserFragment) getSupportFragmentManager().findFragmentByTag("editUser");
        changePasswordFragment = (ChangePasswordFragment) getSupportFragmentManager().findFragmentByTag("changePass");
        remindersFragment = (RemindersFragment) getSupportFragmentManager().findFragmentByTag("reminder");
        requestsFragment = (RequestsFragment) getSupportFragmentManager().findFragmentByTag("requests");


        if (homeFragment != null && homeFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (myAppointmentsFragment != null && myAppointmentsFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);

        } else if (nearestFragment != null && nearestFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (needHelpFragment != null && needHelpFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (visitsFragment != null && visitsFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (investigationFragment != null && investigationFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (prescriptionFragment != null && prescriptionFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (educationFragment != null && educationFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (approvalFragment != null && approvalFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (letterFragment != null && letterFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (surveyFragment != null && surveyFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (complaintFragment != null && complaintFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (requestsFragment != null && requestsFragment.isVisible()) {
            changeOtherBottomNavigationIcons(0);
            bottom_navigation.getMenu().getItem(0).setChecked(true);
        } else if (editUserFragment != null && editUserFragment.isVisible()) {
            changeOtherBottomNavigationIcons(3);
            bottom_navigation.getMenu().getItem(3).setChecked(true);
        } else if (changePasswordFragment != null && changePasswordFragment.isVisible()) {
            changeOtherBottomNavigationIcons(3);
            bottom_navigation.getMenu().getItem(3).setChecked(true);
        } else if (remindersFragment != null && remindersFragment.isVisible()) {
            changeOtherBottomNavigationIcons(1);
            bottom_navigation.getMenu().getItem(1).setChecked(true);
        }

    }

    /**
     * Decodes the stored photo with Base64.DEFAULT; malformed Base64 makes Base64.decode throw
     * IllegalArgumentException, and bytes that are not a decodable image give a null bitmap.
     */
    public Bitmap convertBase64ToImage(String picture64) {
        byte[] decodedString = Base64.decode(picture64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    /**
     * Drawer item clicks: the language and country items grey their own icon at position 0 or 1
     * and open their chooser screen with fromMain set; the drawer is not closed here and other
     * items do nothing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.changeLang) {
            changeIcon(0);
            Intent intent = new Intent(MainActivity.this, LanguageActivity.class);
            intent.putExtra("fromMain", true);
            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.changeCountry) {
            changeIcon(1);
            Intent intent = new Intent(MainActivity.this, ChooseFlagActivity.class);
            intent.putExtra("fromMain", true);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Greys the drawer icon at pos with #cccccc and redraws all the others in #672135; pos must
     * index menuItems, so 0 or 1.
     */
    public void changeIcon(int pos) {

        TextDrawable textDrawable = new TextDrawable(this);
        textDrawable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        textDrawable.setTextColor(Color.parseColor("#cccccc"));

        textDrawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textDrawable.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.menu_fonts));
        textDrawable.setText(getResources().getText(menuItems.get(pos)));
        navigation_view.getMenu().getItem(pos).setIcon(textDrawable);


        for (int j = 0; j < menuItems.size(); j++) {
            if (j != pos) {

                TextDrawable textDrawable2 = new TextDrawable(this);
                textDrawable2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                textDrawable2.setTextColor(Color.parseColor("#672135"));

                textDrawable2.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textDrawable2.setTypeface(ResourcesCompat.getFont(MainActivity.this, R.font.menu_fonts));
                textDrawable2.setText(getResources().getText(menuItems.get(j)));
                navigation_view.getMenu().getItem(j).setIcon(textDrawable2);
            }
        }


    }

    /**
     * Lets fragments choose which bottom position onDrawerClosed restores.
     */
    public void setPosFlag(int pos) {
        this.flagPos = pos;
    }


    /**
     * Long snackbar anchored to the drawer layout.
     */
    public void showSnackBar(String s) {
        Snackbar.make(drawer_layout, s, Snackbar.LENGTH_LONG).show();

    }
    /**
     * The superclass writes fragment and view state into the bundle first; clearing it afterwards
     * discards all of that, so no saved fragment or view state is handed back when the activity is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle state) {
        super.onSaveInstanceState(state);
        if (state != null) {
            state.clear();
        }
    }
    /**
     * Measures a bundle's flattened size in bytes by writing it into a pooled Parcel; the finally
     * block returns the Parcel to the pool even when writing fails.
     */
    private long getBundleSize(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Flexible-update progress: once the download finishes, a persistent snackbar offers
     * installing; after installation the listener removes itself.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED){
                        showCompleteUpdate();
                    } else if (state.installStatus() == InstallStatus.INSTALLED){
                        if (appUpdateManager != null){
                            appUpdateManager.unregisterListener(installStateUpdatedListener);
                        }

                    }
                }
            };
    /**
     * LENGTH_INDEFINITE keeps the prompt until it is acted on or dismissed; Install calls
     * completeUpdate, which installs the downloaded update and restarts the app.
     */
    private void showCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(findViewById(R.id.drawer_layout), "Update is ready!",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (appUpdateManager != null){
                    appUpdateManager.completeUpdate();
                }
            }
        });
        snackbar.show();
    }
    private AppUpdateManager appUpdateManager;
    /**
     * Request code tying startUpdateFlowForResult to the check in onActivityResult.
     */
    private static final int RC_APP_UPDATE = 100;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any result other than RESULT_OK for the update request, such as the user declining,
        // shows the download-cancelled toast; every request code still reaches the superclass
        // afterwards.
        if (requestCode == RC_APP_UPDATE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, getString(R.string.download_cancel),
                        Toast.LENGTH_SHORT).show();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
