/*
 * Shows the signed-in user's booked appointments in a list and lets the user cancel one, with a
 * reason, or add it to the device calendar. onCreateView sets up a DoctorViewModel, requests the
 * appointments, and observes separate live results for the list, the cancel reasons, the cancel
 * call and a token refresh. When a reply is unauthorized, the name of the failed request is stored
 * in requestName so the token observer can repeat that request with a fresh token. Calendar writes
 * go through CalendarContract and save the event id under the user id and booking number in
 * SessionManager, so a later cancel can offer to delete that event.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.ralrizo.apps.maghrabypatientportal.Models.DeleteCalendarModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MyAppointmentsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ReasonsModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MyAppointmentsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PhoneSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment whose fields carry state between callbacks that arrive later: the row being cancelled
 * or added, its list position, and the calendar entry awaiting a permission result.
 */
public class MyAppointmentsFragment extends Fragment {

    View view;
    TextView backTv,allVisitTitle;
    Typeface typeface;
    /**
     * requestName is set to "myApp", "reasons" or "cancel" before a token refresh and tells the
     * token observer which request to repeat.
     */
    String lang ="",token ="",requestName ="";
    SessionManager sessionManager;
    HashMap<String,String> userHM = new HashMap<>();
    DoctorViewModel doctorViewModel;
    MyAppointmentsModel myAppointmentsModel;
    RecyclerView appRec;
    ProgressBar pp,confirmPP;
    MyAppointmentsAdapter myAppointmentsAdapter;
    ErrorDialog errorDialog;
    Dialog dialog;
    Spinner reasonsSpinner;
    PhoneSpinnerAdapter phoneSpinnerAdapter;
    /**
     * Code of the reason last picked in the spinner, sent with the cancel request; picking the
     * hint row leaves the previous value in place.
     */
    String cancelCode = "";
    /**
     * Both lists are filled together: index 0 of reasonsStringList is the hint, so spinner
     * position p matches reasonsModels index p - 1.
     */
    List<String> reasonsStringList = new ArrayList<>();
    List<ReasonsModel> reasonsModels = new ArrayList<>();
    /**
     * bookingPos is the row removed from the adapter once a cancel succeeds; the date and time
     * fields hold the values parsed for the calendar event.
     */
    int bookingPos = 0,year = 0,month=0,day =0,hour = 0,minute = 0;
    String amPM = "";
    /**
     * Request codes that tell a calendar-permission result for adding an event apart from one for
     * deleting an event.
     */
    final static int PERM = 2,PERM_DEL = 3;
    /**
     * Saved calendar entries keyed by user id, each entry pairing a booking number with a calendar
     * event id.
     */
    HashMap<String, List<DeleteCalendarModel>> calendarsHM = new HashMap<>();
    /**
     * Row chosen for the calendar; kept in a field so it survives a permission request and is
     * saved with the event id.
     */
    MyAppointmentsModel calendarAppointment;
    /**
     * Index into the user's saved calendar list, kept while the delete permission is requested.
     */
    int delIndex = 0;
    String bookNum = "";
    /**
     * Id of the last event inserted into the calendar provider.
     */
    long eventid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout is inflated first because every view lookup below reads from it.
        view = inflater.inflate(R.layout.fragment_my_appointments, container, false);
        //init af
        AppsFlyerLib.getInstance().init("APPSFLYER_DEV_KEY_PLACEHOLDER", null, requireActivity());
        // AppsFlyer is started here so the cancel observer can later log its event on the same
        // instance.
        AppsFlyerLib.getInstance().start(requireActivity());
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        appRec = view.findViewById(R.id.appRec);
        pp = view.findViewById(R.id.pp);
        // Icon font; the back text is a glyph from this font, not a word.
        typeface = ResourcesCompat.getFont(requireActivity() ,R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);

        errorDialog = new ErrorDialog();

        //Session Section
        sessionManager = new SessionManager(requireActivity());
        // User map, language and bearer token all come from the stored session; the user id, user
        // name and password read from it are reused for every request and re-login.
        userHM = sessionManager.getUserObject();
        lang = sessionManager.getLang();
        token = sessionManager.getToken();

        // Title font depends on language: one face for "en", another for every other value.
        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(requireActivity() ,R.font.knowledge_bold);
        }else {
            typeface = ResourcesCompat.getFont(requireActivity() ,R.font.thesans_bold);
        }

        allVisitTitle.setTypeface(typeface);

        // Back removes this fragment from the activity's back stack.
        backTv.setOnClickListener(v ->
                requireActivity().getSupportFragmentManager().popBackStack());

        // The view model is scoped to this fragment, so its live results belong to this screen.
        doctorViewModel = ViewModelProviders.of(this).get(DoctorViewModel.class);
        // The Arabic flag is true whenever the language is anything but "en"; the token is
        // prefixed with the bearer constant, as in every call below.
        doctorViewModel.getMyAppointments(Consts.bearer+token,!lang.equals("en"),true,userHM.get("KEY_UserID"),"");
        // While the list loads, the activity's back handling is blocked and the progress bar is
        // shown; the activity check skips the blocking when the fragment is detached.
        doctorViewModel.getMyAppointmentsPP().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean){
                if (getActivity()!=null){
                    ((MainActivity)requireActivity()).preventBack();
                }
                pp.setVisibility(View.VISIBLE);
            }else {
                if (getActivity()!=null){
                    ((MainActivity)requireActivity()).enableBack();
                }
                pp.setVisibility(View.GONE);
            }
        });

        // Each result carries either an error message or data; a result that has both is handled
        // as an error.
        doctorViewModel.getMyAppointmentsMLD().observe(getViewLifecycleOwner(), bookinResults -> {
            if (bookinResults!=null){
                if (bookinResults.message!=null){
                    // An error containing "Unauthorized" or "401" triggers a re-login with the
                    // saved user name and password; the token observer then reloads the list, and
                    // any other error shows the generic dialog.
                    if (bookinResults.message.contains("Unauthorized")||bookinResults.message.contains("401")){
                        requestName = "myApp";
                        doctorViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    }else
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                }else if (bookinResults.data != null){
                    // A new layout manager and adapter are made on each delivery, so a reload
                    // replaces the whole list.
                    appRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    myAppointmentsAdapter = new MyAppointmentsAdapter(requireActivity() ,
                            bookinResults.data, lang ,new MyAppointmentsAdapter.OnClickListener() {
                        @Override
                        public void onCancelClick(int position) {
                            //init view
                            dialog = new Dialog(requireActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.cancel_reason_layout);
                            // The dialog cannot be dismissed by outside taps; it closes only
                            // through the close icon or a confirmed cancel.
                            dialog.setCancelable(false);
                            TextView cancelHead = dialog.findViewById(R.id.cancelHead),
                                    title = dialog.findViewById(R.id.title);
                            confirmPP = dialog.findViewById(R.id.confirmPP);
                            // The reasons spinner reuses the view id named phoneSpinner in the
                            // cancel layout.
                            reasonsSpinner = dialog.findViewById(R.id.phoneSpinner);
                            ImageView downArrow = dialog.findViewById(R.id.downArrow);
                            LinearLayout cancelLin = dialog.findViewById(R.id.cancelLin);
                            TextView cancelIcon = dialog.findViewById(R.id.cancelIcon)
                                    ,cancelTv = dialog.findViewById(R.id.cancelTv);
                            // The shared typeface field is reassigned several times: first the
                            // icon font for both icons, then a title face by language, and finally
                            // a bold face that ends up on cancelTv.
                            typeface = ResourcesCompat.getFont(requireActivity() ,R.font.maghraby);
                            cancelHead.setText(getString(R.string.x_icon));
                            cancelIcon.setText(getString(R.string.cancel_icon));
                            cancelHead.setTypeface(typeface);
                            cancelIcon.setTypeface(typeface);
                            if (lang.equals("en")){
                                typeface = ResourcesCompat.getFont(requireActivity() ,R.font.knowledgemedium);
                                title.setTypeface(typeface);
                                typeface = ResourcesCompat.getFont(requireActivity() ,R.font.knowledge_bold);
                            }else {
                                typeface = ResourcesCompat.getFont(requireActivity() ,R.font.bahij_thesansarabic_semibold);
                                title.setTypeface(typeface);
                                typeface = ResourcesCompat.getFont(requireActivity() ,R.font.thesans_bold);
                            }
                            cancelTv.setTypeface(typeface);
                            //events
                            downArrow.setOnClickListener(v-> reasonsSpinner.performClick());

                            // Stored in a field so the reasons and cancel retries after a token
                            // refresh act on this same row.
                            myAppointmentsModel = bookinResults.data.get(position);

                            cancelHead.setOnClickListener(v -> dialog.dismiss());

                            cancelLin.setOnClickListener(v ->{
                                // Position 0 is the hint row, so confirming without a real reason
                                // puts an error on the shown text instead of calling the server.
                                if (reasonsSpinner.getSelectedItemPosition()==0){
                                    ((TextView)reasonsSpinner.getSelectedView()).setError(getString(R.string.please_reason));
                                }else if (reasonsSpinner.getSelectedItemPosition() > 0){
                                    // The position is saved for the cancel observer, and the token
                                    // is read again because a refresh may have replaced it since
                                    // the list loaded.
                                    dialog.dismiss();
                                    bookingPos = position;
                                    token = sessionManager.getToken();
                                    doctorViewModel.cancelAnAppointment(Consts.bearer + token, myAppointmentsModel.getHospitalCode(), myAppointmentsModel.getBookingNumber(), myAppointmentsModel.getBookingAccount(),
                                            cancelCode, userHM.get("KEY_UserID"), myAppointmentsModel.getHospitalURL());
                                }
                            });
                            //showing
                            dialog.show();
                            // Reasons are requested after the dialog is shown; the reasons
                            // observer fills this spinner when they arrive.
                            token = sessionManager.getToken();
                            doctorViewModel.getCancelReasons(Consts.bearer + token, bookinResults.data.get(position).getHospitalCode(), bookinResults.data.get(position).getHospitalURL());
                            // Maps spinner position p to reasonsModels index p - 1; for example,
                            // picking position 3 takes the cancel code at index 2, because the
                            // hint occupies position 0.
                            reasonsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    if (position != 0)
                                        cancelCode = reasonsModels.get(position - 1).getCancelCode();
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                        }

                        @Override
                        public void addToCalendar(int position) {
                            calendarAppointment = bookinResults.data.get(position);
                            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERM);
                            } else {
                                prepareCalendar(calendarAppointment);
                            }
                        }
                    });
                    // Rows are shown only after the adapter holds the click callbacks above.
                    appRec.setAdapter(myAppointmentsAdapter);
                }
            }
        });

        // A failed refresh shows the generic dialog; a successful one saves the new token and
        // repeats the request named by requestName with it.
        doctorViewModel.getTokenMutable().observe(getViewLifecycleOwner(),tokenModelResource -> {
            if (tokenModelResource!=null){
                if (tokenModelResource.message!=null){
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                }else if (tokenModelResource.data!=null){
                    if (requestName.equals("myApp")){
                        sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                        // The list reload passes the same arguments as the first load, except for
                        // the new token.
                        doctorViewModel.getMyAppointments(Consts.bearer+tokenModelResource.data.getAccess_token(),!lang.equals("en"),true,userHM.get("KEY_UserID"),"");

                    }else if (requestName.equals("reasons")){
                        sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                        // The reasons retry uses the hospital of the row stored when the cancel
                        // dialog opened.
                        doctorViewModel.getCancelReasons(Consts.bearer+tokenModelResource.data.getAccess_token(),myAppointmentsModel.getHospitalCode(),myAppointmentsModel.getHospitalURL());

                    }else if (requestName.equals("cancel")){
                        sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                        // The cancel retry sends whatever cancelCode holds at that moment, which
                        // is the last reason picked.
                        doctorViewModel.cancelAnAppointment(Consts.bearer+tokenModelResource.data.getAccess_token(),myAppointmentsModel.getHospitalCode(),
                                myAppointmentsModel.getBookingNumber(),myAppointmentsModel.getBookingAccount(), cancelCode,userHM.get("KEY_UserID"),myAppointmentsModel.getHospitalURL());

                    }
                }
            }
        });

        //reasons
        doctorViewModel.getReasonPP().observe(getViewLifecycleOwner(), aBoolean -> {
            // Progress for loading reasons: shows the bar inside the cancel dialog and blocks back
            // while the reasons load.
            if (aBoolean){
                ((MainActivity)requireActivity()).preventBack();
                confirmPP.setVisibility(View.VISIBLE);
            }else {
                ((MainActivity)requireActivity()).enableBack();
                confirmPP.setVisibility(View.GONE);
            }
        });

        // Handles the reasons reply; an unauthorized reply sets requestName to "reasons" so the
        // token observer reloads them after re-login.
        doctorViewModel.getReasonsMLD().observe(getViewLifecycleOwner(), reasonsResult -> {
            if (reasonsResult!=null){
                if (reasonsResult.message!=null){
                    if (reasonsResult.message.contains("Unauthorized")||reasonsResult.message.contains("401")){
                        requestName = "reasons";
                        doctorViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    }else
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                }else if (reasonsResult.data != null){
                    // Both lists are cleared first, so opening the dialog again does not append
                    // reasons to the old ones.
                    reasonsStringList.clear();
                    reasonsModels.clear();
                    reasonsModels.addAll(reasonsResult.data);
                    // The hint is inserted at index 0, which shifts every reason by one; this is
                    // why the selection listener subtracts one.
                    reasonsStringList.add(getString(R.string.select_reason));
                    for (int i =0; i<reasonsResult.data.size();i++){
                        // Each reason is shown in English for "en" and in Arabic for any other
                        // language.
                        if (lang.equals("en")){
                            reasonsStringList.add(reasonsResult.data.get(i).getCancelNameEn());
                        }
                        else {
                            reasonsStringList.add(reasonsResult.data.get(i).getCancelNameAr());
                        }
                    }

                    if (getActivity() !=null){
                        // A new adapter is set on the spinner of the current dialog, but only
                        // while the fragment has an activity.
                        phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(),reasonsStringList );
                        reasonsSpinner.setAdapter(phoneSpinnerAdapter);
                    }

                }
            }
        });

        //cancel
        doctorViewModel.getCancelMLD().observe(getViewLifecycleOwner(), cancelResult -> {
            // Handles the cancel reply; an unauthorized reply sets requestName to "cancel" for a
            // retry after re-login.
            if (cancelResult != null) {
                if (cancelResult.message != null) {
                    if (cancelResult.message.contains("Unauthorized") || cancelResult.message.contains("401")) {
                        requestName = "cancel";
                        doctorViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    } else
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else if (cancelResult.data != null) {
                    // Data true means the booking was cancelled; false shows the generic error
                    // dialog.
                    if (cancelResult.data) {
                        // The cancellation is logged as an AppsFlyer event with no extra values.
                        AppsFlyerLib.getInstance().logEvent(requireActivity(), "canceled_appointment", null);
                        bookNum = myAppointmentsModel.getBookingNumber();
                        boolean del = false;
                        // Saved calendar entries are reloaded from the session so the lookup below
                        // sees events added after the screen opened.
                        calendarsHM = sessionManager.getCalendars();
                        List<DeleteCalendarModel> deleteCalendarModels = calendarsHM.get(userHM.get("KEY_UserID"));
                        if (deleteCalendarModels != null && deleteCalendarModels.size() > 0) {
                            for (int l = 0; l < deleteCalendarModels.size(); l++) {
                                // Looks for a saved entry with this booking number and a non-zero
                                // event id; at the first match the row is removed, the user is
                                // asked about deleting that event, and the loop stops.
                                if (bookNum.equals(deleteCalendarModels.get(l).getAppNum()) && deleteCalendarModels.get(l).getEventID() != 0) {
                                    del = true;
                                    myAppointmentsAdapter.removeItem(bookingPos);
                                    delFromCal(l, calendarsHM, bookNum);
                                    break;
                                }
                            }
                            // Whether or not an event matched, the cancelled row is removed
                            // exactly once; for example, saved {A, 55} and cancelling A removes
                            // the row and offers to delete event 55, while cancelling B only
                            // removes the row.
                            if (!del) {
                                myAppointmentsAdapter.removeItem(bookingPos);
                            }
                        } else {
                            myAppointmentsAdapter.removeItem(bookingPos);
                        }
                    } else {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Parses the booking into numbers and adds an event; nothing is added when the date is null,
     * has no "T", or the time is null, because addEvent sits inside the time check.
     */
    final void prepareCalendar(MyAppointmentsModel myAppointmentsModel) {
        if (myAppointmentsModel.getBookingDate() != null && myAppointmentsModel.getBookingDate().contains("T")) {
            // The date is the part before "T", split on "-" into year, month and day.
            String value = myAppointmentsModel.getBookingDate().split("T")[0];
            String[] parts = value.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]);
            day = Integer.parseInt(parts[2]);
            if (myAppointmentsModel.getBookingTime()!=null){
                String[] parts2 = myAppointmentsModel.getBookingTime().split(":");
                // The hour is the part before the colon, and the minute is the first two
                // characters after it, which drops any " PM" suffix.
                hour = Integer.parseInt(parts2[0]);
                minute = Integer.parseInt(parts2[1].substring(0, 2));
                // Converts to 24-hour time: "03:30 PM" gives hour 15, "12:15 AM" gives hour 0,
                // "12:10 PM" stays 12, and a time with neither marker is used as written.
                if (myAppointmentsModel.getBookingTime().toLowerCase().contains("pm")){
                    if (hour<12){
                        hour+=12;
                    }
                }else if (myAppointmentsModel.getBookingTime().toLowerCase().contains("am")){
                    if (hour==12){
                        hour=0;
                    }
                }
            // The event description joins doctor name, hospital name and hospital map URL, with
            // labels in English for "en" and in Arabic otherwise.
            String location ;
            if (lang.equals("en")){
                location = myAppointmentsModel.getDrName()+" at "+myAppointmentsModel.getHospitalName()+"\nLocation : \n"+ myAppointmentsModel.getHospitalMapURL();
            }else {
                location = myAppointmentsModel.getDrName()+" في "+myAppointmentsModel.getHospitalName()+"\nالموقع : \n"+ myAppointmentsModel.getHospitalMapURL();
            }
            // The event title is a string resource followed by the speciality.
            addEvent(requireActivity(),getString(R.string.magrabi)
                            +myAppointmentsModel.getSpeciality(),
                    year,month,day,hour,minute,
                    location);
            }
        }
    }

    /**
     * Inserts one event into the device's first writable calendar, using the device's current time zone.
     */
    public void addEvent(Context context, String title, int year, int month,
                         int day, int hour, int minute, String location) {
        // GregorianCalendar months start at zero, so month 3 becomes index 2; the time is taken in
        // the device's default time zone.
        GregorianCalendar calDate = new GregorianCalendar(year,month-1, day, hour, minute);
        try {
            ContentResolver cr = context.getContentResolver();
            ContentValues values = new ContentValues();
            // Start and end are the same instant, so the event has no duration.
            values.put(CalendarContract.Events.DTSTART, calDate.getTimeInMillis());
            values.put(CalendarContract.Events.DTEND, calDate.getTimeInMillis());
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, location);
            // The device's first calendar the app may write to, its primary one first. With none,
            // reading the id throws and nothing is added.
            Cursor calendars = cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?", new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)},
                    CalendarContract.Calendars.IS_PRIMARY + " DESC");
            calendars.moveToFirst();
            values.put(CalendarContract.Events.CALENDAR_ID, calendars.getLong(0));
            calendars.close();
            // The event time zone is the device's current one, the same zone used to build the
            // start time.
            values.put(CalendarContract.Events.EVENT_TIMEZONE,
                    Calendar.getInstance().getTimeZone().getID());
            // The provider returns the new event's URI; its last path segment is the numeric event
            // id.
            Uri eventUri =  cr.insert(CalendarContract.Events.CONTENT_URI, values);
            eventid = Long.parseLong(eventUri.getLastPathSegment());

            // Adds an alert 360 minutes, or six hours, before the start.
            setReminder(cr, eventid, 360);
        }

        catch (Exception ex) {
            // Any failure in the steps above, such as no writable calendar, is only printed;
            // setReminder is then never reached, so nothing is saved and no message is shown.
            ex.printStackTrace();
        }

    }

    // Create reminders for the new event
    public void setReminder(ContentResolver cr, long eventID, int timeBefore) {
        try {
            Log.e("event id", "" + eventID);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Reminders.MINUTES, timeBefore);
            values.put(CalendarContract.Reminders.EVENT_ID, eventID);
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            cr.insert(CalendarContract.Reminders.CONTENT_URI, values);

            // Reads back the reminder minutes for the event; the value is only printed.
            Cursor c = CalendarContract.Reminders.query(cr, eventID,new String[] { CalendarContract.Reminders.MINUTES });

            if (c.moveToFirst()) {
                System.out.println("calendar"+ c.getInt(c.getColumnIndex(CalendarContract.Reminders.MINUTES)));
            }
            c.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // The confirmation and the saving below run even when the reminder insert fails, because
        // they sit outside the try block.
        Snackbar.make(view,getString(R.string.appontment_added),Snackbar.LENGTH_LONG).show();

        // Saves the event id under the user id and calendarAppointment's booking number; the
        // cancel observer later searches these entries.
        sessionManager.saveCalendars(userHM.get("KEY_UserID"),calendarAppointment.getBookingNumber(),eventID);
        // All rows are redrawn after the entry is saved.
        myAppointmentsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERM) {
            if (requestCode == PERM) {
                // A grant for an add resumes prepareCalendar with the stored row; a denial or an
                // empty result opens a dialog offering the app's settings page.
                if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_CALENDAR)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    prepareCalendar(calendarAppointment);
                } else {
                    new AlertDialog.Builder(requireActivity()).setMessage(R.string.enable_calendar_perm)
                            .setPositiveButton(getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //Go to app settings to allow the permission
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        // Declining leaves the event unadded; the dialog simply closes.
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
                }


            }
        } else if (requestCode == PERM_DEL) {
            if (requestCode == PERM_DEL) {
                // A grant for a delete removes the stored entry through delFunc; a denial does
                // nothing, and the calendar event stays.
                if (permissions[0].equals(Manifest.permission.WRITE_CALENDAR)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    delFunc(delIndex, calendarsHM, bookNum);
                }
            }
        }

    }

    @Override
    public void onStart() {
        // Each time the screen starts, the activity is told to switch to its first icon.
        super.onStart();
        ((MainActivity)requireActivity()).changeToFirstIcon();
    }
    /**
     * Asks whether to delete the calendar event saved at index l of the user's list; on yes, it
     * either requests the permission, keeping l for the result, or deletes the event at once.
     */
    public void delFromCal(int l, HashMap<String, List<DeleteCalendarModel>> calendarsHM, String bookNum){
        List<DeleteCalendarModel> deleteCalendarModels = calendarsHM.get(userHM.get("KEY_UserID"));
        new AlertDialog.Builder(requireActivity()).setMessage(R.string.del_cal)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                            delIndex = l;
                            requestPermissions(new String[]{Manifest.permission.WRITE_CALENDAR}, PERM_DEL);
                        } else {
                            Uri deleteUri;
                            // The event URI is the provider's events URI with the saved event id
                            // appended.
                            deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                                    deleteCalendarModels.get(l).getEventID());
                            requireActivity().getContentResolver().delete(deleteUri, null, null);
                            // The session entry is removed after the delete, so a later cancel of
                            // the same booking will not find the event again.
                            sessionManager.removeCalendar(userHM.get("KEY_UserID"), bookNum);
                            Snackbar.make(view, getString(R.string.del_done_cal), Snackbar.LENGTH_LONG).show();
                        }
                    }

                }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Choosing no keeps both the calendar event and its saved entry.
                dialogInterface.dismiss();
            }
        }).setCancelable(false).show();

    }
    /**
     * Deletes the event saved at index l and its session entry without asking; it is called after
     * the delete permission is granted, with the user's answer already given.
     */
    public void delFunc(int l, HashMap<String, List<DeleteCalendarModel>> calendarsHM, String bookNum){
        List<DeleteCalendarModel> deleteCalendarModels = calendarsHM.get(userHM.get("KEY_UserID"));
        Uri deleteUri;
        deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI,
                deleteCalendarModels.get(l).getEventID());
        requireActivity().getContentResolver().delete(deleteUri, null, null);
        sessionManager.removeCalendar(userHM.get("KEY_UserID"), bookNum);
        Snackbar.make(view, getString(R.string.del_done_cal), Snackbar.LENGTH_LONG).show();
    }
}
