/*
 * Shows the user's reminders in a pull-to-refresh list through a ReminderViewModel whose live data
 * the fragment observes. Opening a reminder sends an update with code "S"; adding it to the
 * calendar sends code "A". Loads and updates carry the saved bearer token. When a reply message
 * mentions "Unauthorized" or "401", the failed call is recorded in requestName and a new token is
 * requested with the saved user name and password; the token observer then saves it and repeats
 * that call. The calendar path needs WRITE_CALENDAR first, then a successful "A" update, and only
 * then prepareCalendar and addEvent write an event with an alert.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.RemindersModule;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrizo.apps.maghrabypatientportal.Models.ReminderModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ReminderAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ReminderViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class RemindersFragment extends Fragment {

    View view;
    TextView backTv, allVisitTitle;
    Typeface typeface;
    String lang = "", token = "";
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    ProgressBar pp;
    RecyclerView reminderRec;
    ReminderAdapter reminderAdapter;
    ReminderViewModel reminderViewModel;
    /**
     * Session user map; only "KEY_UserID" and "KEY_UserName" are read from it.
     */
    HashMap<String, String> userHM = new HashMap<>();

    SwipeRefreshLayout swip;
    /**
     * Set to "reminder" or "update" just before a token request, so the token observer knows which
     * call to repeat. Any other value, such as the empty default, repeats nothing.
     */
    String requestName = "";
    /**
     * Set only by the refresh listener. The token retry reads it to reload in the same form.
     */
    boolean fromSwip = false;

    /**
     * addToCal saves these because the permission result arrives later, in
     * onRequestPermissionsResult, which needs the same reminder and list position. onClick saves
     * the reminder too, for the update a token retry repeats.
     */
    ReminderModel reminderModel;
    int   pos = 0;
    /**
     * Id of the event just inserted by addEvent, passed on to setReminder.
     */
    long eventid;


    /**
     * Request code sent with the WRITE_CALENDAR request and matched in onRequestPermissionsResult.
     */
    final static private int PERM = 2;

    public RemindersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.fragment_reminders, container, false);
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        pp = view.findViewById(R.id.pp);
        reminderRec = view.findViewById(R.id.reminderRec);
        swip = view.findViewById(R.id.swip);
        errorDialog = new ErrorDialog();

        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();
        userHM = sessionManager.getUserObject();
        token = sessionManager.getToken();


        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment first, then tells the host activity. The cast needs the host
                // to be a MainActivity.
                requireActivity().getSupportFragmentManager().popBackStack();
                ((MainActivity) requireActivity()).changeBack();
            }
        });
        typeface =
                ResourcesCompat.getFont(requireActivity(), R.font.maghraby);

        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);

        // Exactly "en" picks the first title font; every other language value takes the second.
        if (lang.equals("en")) {
            typeface =
                    ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
        } else {
            typeface =
                    ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
        }
        allVisitTitle.setTypeface(typeface);

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fromSwip = true;
                // Reread so that a token saved by an earlier retry is used, not the one read when
                // the view was created.
                token = sessionManager.getToken();
                reminderViewModel.getReminders(Consts.bearer + token, userHM.get("KEY_UserID"), true);
            }
        });

        // Scoped to this fragment, so the same ViewModel and its live data outlast configuration
        // changes. The first load passes false; pull-to-refresh passes true.
        reminderViewModel = ViewModelProviders.of(this).get(ReminderViewModel.class);
        reminderViewModel.getReminders(Consts.bearer + token, userHM.get("KEY_UserID"), false);

        // Observed with the view lifecycle owner, so the observer is removed when the view is
        // destroyed and is not doubled when the view is recreated.
        reminderViewModel.getRemindersMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<ReminderModel>>>() {
            @Override
            public void onChanged(Resource<List<ReminderModel>> listResource) {

                if (listResource != null) {
                    if (listResource.message != null) {
                        // An auth failure is detected only by these substrings in the message. It
                        // starts a token refresh instead of showing an error.
                        if (listResource.message.contains("Unauthorized") || listResource.message.contains("401")) {
                            requestName = "reminder";
                            reminderViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                        } else {
                            swip.setRefreshing(false);
                            RemindersFragment remindersFragment
                                    = (RemindersFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("reminder");
                            // The error dialog appears only while the fragment tagged "reminder"
                            // is visible. Otherwise the failure is silent apart from stopping the
                            // refresh spinner.
                            if (remindersFragment != null && remindersFragment.isVisible()) {
                                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                            }
                        }
                    } else {
                        swip.setRefreshing(false);
                        if (listResource.data != null) {
                            // Each successful load builds a new layout manager and adapter. The
                            // callbacks capture this load's list, so a position always indexes the
                            // list that was shown.
                            reminderRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            reminderAdapter = new ReminderAdapter(requireActivity(), listResource.data, lang, new ReminderAdapter.OnOpenListener() {
                                @Override
                                public void onClick(int position) {
                                    // isCalendar is false here, so a later successful update, or a
                                    // retried one, takes the "S" path and asks the activity to
                                    // recount reminders.
                                    isCalendar = false;
                                    reminderModel = listResource.data.get(position);
                                    token = sessionManager.getToken();
                                    reminderViewModel.updateReminder(Consts.bearer + token, userHM.get("KEY_UserID"), listResource.data.get(position).getSequenceNum(), "S");
                                }

                                @Override
                                public void addToCal(int pos) {

                                    isCalendar = true;
                                    reminderModel = listResource.data.get(pos);
                                    RemindersFragment.this.pos = pos;

                                    // With no grant, the update waits for
                                    // onRequestPermissionsResult, which uses the reminder and
                                    // position saved just above. With a grant, it is sent at once.
                                    if (ActivityCompat.checkSelfPermission(requireActivity(),  Manifest.permission.WRITE_CALENDAR)!= PackageManager.PERMISSION_GRANTED) {
                                        // Permission is not granted
                                        requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERM);
                                    }else{

                                        token = sessionManager.getToken();
                                        reminderViewModel.updateReminder(Consts.bearer + token, userHM.get("KEY_UserID"), listResource.data.get(pos).getSequenceNum(), "A");
                                    }

                                }
                            });
                            reminderRec.setAdapter(reminderAdapter);
                        }
                    }
                }

            }
        });

        reminderViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {

                if (tokenModelResource != null) {
                    if (tokenModelResource.message != null) {
                        // A failed token request ends the retry: the spinner stops and a generic
                        // error is shown, with no further attempt.
                        swip.setRefreshing(false);
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    } else {
                        if (tokenModelResource.data != null) {
                            // The reminder list or the last update is re-requested with the new
                            // token. The third argument keeps the refresh form when the last load
                            // came from pull-to-refresh.
                            if (requestName.equals("reminder")) {
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                if (fromSwip) {
                                    reminderViewModel.getReminders(Consts.bearer + tokenModelResource.data.getAccess_token(), userHM.get("KEY_UserID"), true);
                                } else {
                                    reminderViewModel.getReminders(Consts.bearer + tokenModelResource.data.getAccess_token(), userHM.get("KEY_UserID"), false);
                                }

                            } else if (requestName.equals("update")) {
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                reminderViewModel.updateReminder(Consts.bearer + tokenModelResource.data.getAccess_token(), userHM.get("KEY_UserID"), reminderModel.getSequenceNum(), isCalendar ? "A" : "S");
                            }
                        }
                    }
                }
            }
        });

        reminderViewModel.getRemindersPP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {

                // While loading, both this back view and the activity's back handling are blocked.
                // They are enabled again on false.
                if (loading) {
                    backTv.setClickable(false);
                    // Guards against a result arriving after the fragment has left its activity,
                    // which would make requireActivity throw.
                    if (getActivity() != null)
                        ((MainActivity) requireActivity()).preventBack();
                    pp.setVisibility(View.VISIBLE);

                } else {
                    if (getActivity() != null)
                        ((MainActivity) requireActivity()).enableBack();
                    pp.setVisibility(View.GONE);
                    backTv.setClickable(true);
                }
            }
        });


        reminderViewModel.getUpdateMLD().observe(getViewLifecycleOwner(), new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> booleanResource) {

                if (booleanResource != null) {
                    if (booleanResource.message != null) {
                        // Same auth check as the list observer. The retry repeats the update with
                        // the saved reminder and the isCalendar flag.
                        if (booleanResource.message.contains("Unauthorized") || booleanResource.message.contains("401")) {
                            requestName = "update";
                            reminderViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                        } else {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    } else {
                        if (booleanResource.data != null) {
                            if (booleanResource.data) {
                                // A true result on the calendar path writes the event. On the open
                                // path it refreshes the activity's reminder count. A false result
                                // does nothing.
                                if (isCalendar) {
                                    prepareCalendar(reminderModel);
                                } else {
                                    ((MainActivity) requireActivity()).getReminderCount();
                                }

                            }
                        }
                    }
                }
            }
        });


        return view;

    }

    private void prepareCalendar(ReminderModel reminderModel) {
        // Needs a date with a "T" and a non-null time; otherwise nothing is added. The date part
        // before "T" is split on "-" into year, month and day, in that order.
        if (reminderModel.getSyncDateCalendar() != null) {
            if (reminderModel.getSyncDateCalendar().contains("T")) {
                String[] validDate = reminderModel.getSyncDateCalendar().split("T");
                String date = validDate[0];
                String[] pieces = date.split("-");
                year = Integer.parseInt(pieces[0]);
                month = Integer.parseInt(pieces[1]);
                day = Integer.parseInt(pieces[2]);

                if (reminderModel.getSyncTime() != null) {
                    // The minute is the first two characters after the colon, so "07:30 PM" gives
                    // hour 7 and minute 30, and the PM rule below makes the hour 19.
                    String[] validTime = reminderModel.getSyncTime().split(":");
                    hour = Integer.parseInt(validTime[0]);
                    minute = Integer.parseInt(validTime[1].substring(0, 2));
                    if (reminderModel.getSyncTime().toLowerCase().contains("pm")) {
                        if (hour < 12)
                            hour += 12;
                    } else {
                        // "12:15 AM" becomes hour 0. A time with neither "am" nor "pm" is kept as
                        // a 24-hour value.
                        if (reminderModel.getSyncTime().toLowerCase().contains("am")) {
                            if (hour == 12)
                                hour = 0;
                        }
                    }

                    String header = "", body = "";
                    if (lang.equals("en")) {
                        header = reminderModel.getRmdHeaderEN();
                        body = reminderModel.getRmdBodyEN();
                    } else {
                        header = reminderModel.getRmdHeaderAR();
                        body = reminderModel.getRmdBodyAR();
                    }

                    // The title starts with a fixed string resource, followed by the header in the
                    // session language.
                    header = getString(R.string.magrabi) + header;
                    addEvent(requireActivity(), header, year, month, day, hour, minute, body);
                }

            }
        }
    }

    int year = 0, month = 0, day = 0, hour = 0, minute = 0;
    boolean isCalendar = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grant counts only for this request code and only if the first permission is
        // WRITE_CALENDAR. A denial, or any other request code, shows the settings dialog instead.
        if (requestCode == PERM && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_CALENDAR) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            token = sessionManager.getToken();
            // Sends the deferred "A" update. Because isCalendar is still true, its success leads
            // to prepareCalendar.
            reminderViewModel.updateReminder(Consts.bearer + token, userHM.get("KEY_UserID"), reminderModel.getSequenceNum(), "A");

        } else {

            new AlertDialog.Builder(requireActivity()).setMessage(R.string.enable_calendar_perm)
                    .setPositiveButton(getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // NEW_TASK opens the system app-details screen as a separate task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // User cancelled the dialog
                }
            }).show();
        }
    }

    public void addEvent(Context context, String itemName, int year, int month, int day, int hour, int minute, String description) {

        // GregorianCalendar months start at 0, so the parsed month 3 becomes index 2, the third
        // month. The time is read in the device's default time zone.
        GregorianCalendar calDate = new GregorianCalendar(year, month - 1, day, hour, minute);
        try {

            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, calDate.getTimeInMillis());
            // End equals start, so the event has no length.
            values.put(CalendarContract.Events.DTEND, calDate.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, itemName);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            // The device's first calendar the app may write to, its primary one first. With none,
            // reading the id throws and nothing is added.
            Cursor calendars = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?", new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                    CalendarContract.Calendars.IS_PRIMARY + " DESC");
            calendars.moveToFirst();
            values.put(CalendarContract.Events.CALENDAR_ID, calendars.getLong(0));
            calendars.close();
            // Stores the device time zone id, matching the zone used to build calDate above.
            values.put("eventTimezone", Calendar.getInstance().getTimeZone().getID());

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

            // get the event ID that is the last element in the Uri
            eventid = Long.parseLong(uri.getLastPathSegment());
            // 6 * 60 = 360 minutes, so the alert fires six hours before the event starts.
            int reminderMinutes = 6 * 60;
            setReminder(cr, eventid, reminderMinutes);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setReminder(ContentResolver cr, long eventID, int timeBefore) {
        try {

            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, timeBefore);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

            // Reads back the reminder minutes stored for the event and only prints them.
            Cursor cursor = CalendarContract.Reminders.query(cr, eventID, new String[]{CalendarContract.Reminders.MINUTES});
            if (cursor.moveToFirst()) {
                int calMinutes = cursor.getInt(cursor.getColumnIndex(CalendarContract.Reminders.MINUTES));
                System.out.println("calendar" + calMinutes);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the snackbar and the list update happen whether or not
        // the inserts threw.
        Snackbar snackbar = Snackbar.make(view, getString(R.string.appontment_added), Snackbar.LENGTH_LONG);
        snackbar.show();

        // Passes the position saved in addToCal to the adapter, then redraws the whole list.
        reminderAdapter.addToList(pos);
        reminderAdapter.notifyDataSetChanged();

    }


    @Override
    public void onStart() {
        // Both calls cast the host to MainActivity, so this fragment must be hosted by it.
        super.onStart();
        ((MainActivity) requireActivity()).changeToRemIcon();
        ((MainActivity) requireActivity()).setPosFlag(1);
    }


}
