/*
 * Binds the patient's appointments into RecyclerView cards showing the doctor's photo, name,
 * speciality, hospital, address, date and time, with actions to cancel, add to calendar and open
 * the hospital on a map. Cancel and add-to-calendar taps are passed by position to the host's
 * OnClickListener, and the host can then drop a row with removeItem. On each bind the adapter
 * reads the current user and the saved calendar entries from SessionManager to choose between the
 * "reminder added" and "add to calendar" labels. The add tap is forwarded only while the second
 * label shows. lang "en" selects English fonts, any other value selects Arabic fonts, and "ar"
 * also reorders the date words.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.DeleteCalendarModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MyAppointmentsModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAppointmentsAdapter extends RecyclerView.Adapter<MyAppointmentsAdapter.MyViewHolder> {

    private Context context;
    private List<MyAppointmentsModel> myAppointmentsModels;
    private String lang;
    public OnClickListener onClickListener;
    private Typeface typeface;
    int prevPos = -1;

    HashMap<String, String> userHM = new HashMap<>();
    /**
     * Scratch state shared by all rows and refilled on each bind, so it holds only the values from
     * the most recent bind, not per-row data.
     */
    List<DeleteCalendarModel> calendars = new ArrayList<>();
    List<String> calendarsString = new ArrayList<>();
    HashMap<String, List<DeleteCalendarModel>> calendarsHM = new HashMap<>();

    SessionManager sessionManager;

    public MyAppointmentsAdapter(Context context, List<MyAppointmentsModel> myAppointmentsModels, String lang, OnClickListener onClickListener) {
        this.context = context;
        this.myAppointmentsModels = myAppointmentsModels;
        this.lang = lang;
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.myapp_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A new SessionManager is built from the adapter's context on every bind.
        sessionManager = new SessionManager(context);

        // The glyph font goes on the four icon TextViews only. typeface is then reassigned inside
        // each language branch, and the last value it holds there becomes the font for the body
        // fields set after the branch.
        typeface = ResourcesCompat.getFont(context, R.font.maghraby);

        holder.clockIcon.setText(context.getString(R.string.clock_icon));
        holder.calendarIcon.setText(context.getString(R.string.calendar_icon));
        holder.addToCallIcon.setText(context.getString(R.string.add_to_cal_icon));
        holder.cancelIcon.setText(context.getString(R.string.cancel_icon));

        holder.clockIcon.setTypeface(typeface);
        holder.calendarIcon.setTypeface(typeface);
        holder.addToCallIcon.setTypeface(typeface);
        holder.cancelIcon.setTypeface(typeface);
        holder.dr.setText(context.getString(R.string.dr) + " ");

        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.dr.setTypeface(typeface);
            holder.hosp.setTypeface(typeface);
            holder.address.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(context, R.font.knowledge_bold);
            holder.addToCallTv.setTypeface(typeface);
            holder.cancelTv.setTypeface(typeface);
            // The regular weight is left in typeface for the name, speciality, hospital, address,
            // date and time values below.
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);

        } else {
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.dr.setTypeface(typeface);
            holder.hosp.setTypeface(typeface);
            holder.address.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(context, R.font.thesans_bold);
            holder.addToCallTv.setTypeface(typeface);
            holder.cancelTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        holder.drNameTv.setTypeface(typeface);
        holder.specialityTv.setTypeface(typeface);
        holder.hospitalTv.setTypeface(typeface);
        // Replaces all paint flags with underline alone, rather than adding underline to the
        // existing flags.
        holder.hospitalTv.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.addressTv.setTypeface(typeface);
        holder.dateTv.setTypeface(typeface);
        holder.timeTv.setTypeface(typeface);

        holder.drNameTv.setText(myAppointmentsModels.get(position).getDrName());
        holder.specialityTv.setText(myAppointmentsModels.get(position).getSpeciality());
        holder.hospitalTv.setText(myAppointmentsModels.get(position).getHospitalName());
        holder.addressTv.setText(myAppointmentsModels.get(position).getHospitalAddress());

        // An "ar" date of exactly four space-separated words is rotated so the first word moves to
        // the end: "A B C D" becomes "B C D A". Any other word count, and every non-"ar" language,
        // shows the date unchanged.
        if (lang.equals("ar")) {
            String[] dateAr = myAppointmentsModels.get(position).getBookingDateAccordingtoLang().split(" ");
            if (dateAr.length == 4) {
                String finalDate = dateAr[1] + " " + dateAr[2] + " " + dateAr[3] + " " + dateAr[0];
                holder.dateTv.setText(finalDate);
            } else
                holder.dateTv.setText(myAppointmentsModels.get(position).getBookingDateAccordingtoLang());
        } else {
            holder.dateTv.setText(myAppointmentsModels.get(position).getBookingDateAccordingtoLang());
        }
        holder.timeTv.setText(myAppointmentsModels.get(position).getBookingTimeAccordingtoLang());
        // A null image falls back to the doctorimg drawable; otherwise the string is decoded as
        // Base64 image data.
        if (myAppointmentsModels.get(position).getDrImage() == null)
            holder.profile_image.setImageResource(R.drawable.doctorimg);
        else
            holder.profile_image.setImageBitmap(convertBase64ToImage(myAppointmentsModels.get(position).getDrImage()));

        // Only the last row hides its separator; with 3 items that is index 2. Every other row
        // sets it visible again, because a recycled holder may have been hidden earlier.
        if (position == myAppointmentsModels.size() - 1) holder.line.setVisibility(View.GONE);
        else holder.line.setVisibility(View.VISIBLE);

        // The position is captured at bind time. removeItem calls notifyDataSetChanged, which
        // rebinds rows and refreshes the captured positions.
        holder.cancelLin.setOnClickListener(v -> {
            onClickListener.onCancelClick(position);
        });

        holder.addToCalLin.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The shown label acts as the state check. Once a row reads reminder_added, taps
                // are ignored, so a booking already in the saved calendars is not forwarded again.
                if (holder.addToCallTv.getText().equals(context.getText(R.string.add_to_calendar)))
                    onClickListener.addToCalendar(position);
            }
        });

        // Saved calendars are keyed by user id, taken from the "KEY_UserID" entry of the session's
        // user object, and each entry carries an appointment number.
        userHM = sessionManager.getUserObject();
        calendarsHM = sessionManager.getCalendars();

        calendars = calendarsHM.get(userHM.get("KEY_UserID"));
        calendarsString.clear();
        // If the current user has no saved list, the label is not set here, so the row keeps the
        // text from its layout or from an earlier bind of the recycled holder.
        if (calendars != null) {
            for (int i = 0; i < calendars.size(); i++) {
                calendarsString.add(calendars.get(i).getAppNum());
            }

            // Matches the booking number against the saved appointment numbers with String
            // equality via contains.
            if (calendarsString.contains(myAppointmentsModels.get(position).getBookingNumber())) {
                holder.addToCallTv.setText(context.getString(R.string.reminder_added));
            } else {
                holder.addToCallTv.setText(context.getString(R.string.add_to_calendar));
            }
        }

        holder.hospitalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri;
                String label = myAppointmentsModels.get(position).getHospitalName();
                // Builds a geo URI from the coordinates, then adds a percent-encoded q parameter
                // of "lat,lng(label)" and zoom 0. For latitude 24.7, longitude 46.6 and label H,
                // the URI starts "geo:24.7,46.6?q=" followed by the encoded form of
                // "24.7,46.6(H)".
                uri = "geo:" + myAppointmentsModels.get(position).getHospitalLatitude() + "," +
                        myAppointmentsModels.get(position).getHospitalLongitude();

                uri += "?q=" + Uri.encode(myAppointmentsModels.get(position).getHospitalLatitude() + "," +
                        myAppointmentsModels.get(position).getHospitalLongitude() + "(" + label + ")") + "&z=" + "0";
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));

                } catch (Exception e) {
                    // No app handles geo: URIs, fall back to the hospital's map URL
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(myAppointmentsModels.get(position).getHospitalMapURL()));
                    // The fallback start is not inside a try, so if no app opens the map URL
                    // either, the exception leaves the click handler.
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return myAppointmentsModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_image;
        TextView dr, drNameTv, specialityTv, hosp, hospitalTv, address, addressTv,
                calendarIcon, dateTv, clockIcon, timeTv, addToCallTv, cancelIcon,
                cancelTv, addToCallIcon;
        LinearLayout addToCalLin, cancelLin;
        View line;

        public MyViewHolder(View view) {
            super(view);
            profile_image = view.findViewById(R.id.profile_image);
            dr = view.findViewById(R.id.dr);
            drNameTv = view.findViewById(R.id.drNameTv);
            specialityTv = view.findViewById(R.id.specialityTv);
            hosp = view.findViewById(R.id.hosp);
            hospitalTv = view.findViewById(R.id.hospitalTv);
            address = view.findViewById(R.id.address);
            addressTv = view.findViewById(R.id.addressTv);
            calendarIcon = view.findViewById(R.id.calendarIcon);
            dateTv = view.findViewById(R.id.dateTv);
            clockIcon = view.findViewById(R.id.clockIcon);
            timeTv = view.findViewById(R.id.timeTv);
            addToCallTv = view.findViewById(R.id.addToCallTv);
            cancelIcon = view.findViewById(R.id.cancelIcon);
            cancelTv = view.findViewById(R.id.cancelTv);
            addToCalLin = view.findViewById(R.id.addToCalLin);
            cancelLin = view.findViewById(R.id.cancelLin);
            addToCallIcon = view.findViewById(R.id.addToCallIcon);
            line = view.findViewById(R.id.line);

        }
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. If the bytes are not a
     * supported image, decodeByteArray returns null, and the image view then shows nothing.
     */
    public Bitmap convertBase64ToImage(String imgString) {
        byte[] decodedString = Base64.decode(imgString, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * The list is the caller's own reference from the constructor, so this removal also changes
     * the caller's list. An index outside 0..size-1 throws IndexOutOfBoundsException. The full
     * refresh rebinds all rows, which updates the captured click positions and the last-row
     * separator.
     */
    public void removeItem(int pos) {
        myAppointmentsModels.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * getApplicationInfo throws NameNotFoundException when no package with that name is visible,
     * which maps to false.
     */
    public boolean isGoogleMapsInstalled() {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Positions are adapter indexes into the list given to this adapter, so the host looks up the
     * model in that same list.
     */
    public interface OnClickListener {

        void onCancelClick(int position);

        void addToCalendar(int position);
    }
}
