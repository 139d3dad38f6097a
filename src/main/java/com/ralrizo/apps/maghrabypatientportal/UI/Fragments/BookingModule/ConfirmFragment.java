/*
 * Shows the summary of a just-finished booking, reading every value from static fields on Consts
 * that earlier booking steps filled in, and offers two ways out. onCreateView binds the views,
 * looks up the parent BookingFragment by the tag "booking", applies fonts by language, and fills
 * each label only when its Consts value is non-empty. Both buttons clear the shared Consts booking
 * state before leaving. "My appointments" trims the activity back stack and opens
 * MyAppointmentsFragment, while "new booking" sends the parent BookingFragment back to
 * SpecialityFragment.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;

public class ConfirmFragment extends Fragment {

    /**
     * Root of the inflated layout; intiView reads every child view from it, so it must be set
     * first.
     */
    View view;
    /**
     * Mostly label and value pairs, e.g. dr holds a label and drNameTv holds the doctor's name;
     * labels and values get different fonts in onCreateView.
     */
    TextView doneTv, withNum, appNum, dr, drNameTv, specialityTv, country, countryNameTv, city, cityNameTv,
            branch, branchNameTv, speciality, specialtyNameTv, date, dateNameTv, time, timeNameTv, procedure
            , procedureTv, newBookingTv, myAppTv;
    SessionManager sessionManager;
    /**
     * Language code from SessionManager; only "en" counts as English, and any other value takes
     * the Arabic font set.
     */
    String lang = "";
    /**
     * Reused for three fonts in turn; after the language branch it holds the body font applied to
     * the value fields.
     */
    Typeface typeface;
    CircleImageView profile_image;
    NestedScrollView nestedScroll;
    /**
     * Parent booking container found by the tag "booking"; onCreateView calls makeLinGone on it.
     */
    BookingFragment bookingFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_confirm, container, false);
        // Must run after inflate, since intiView looks each child up on view.
        intiView();
        // Casts without a null check, so a fragment tagged "booking" must already be in the parent
        // fragment manager.
        bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");
        bookingFragment.makeLinGone();
        sessionManager = new SessionManager(requireContext());
        lang = sessionManager.getLang();
        // Three font tiers: bold for the buttons and the confirmation heading, semibold or medium
        // for the labels, and plain or regular for the values set below.
        if (!lang.equals("en")) {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            newBookingTv.setTypeface(typeface);
            myAppTv.setTypeface(typeface);
            doneTv.setTypeface(typeface);
            withNum.setTypeface(typeface);
            appNum.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            dr.setTypeface(typeface);
            country.setTypeface(typeface);
            city.setTypeface(typeface);
            branch.setTypeface(typeface);
            speciality.setTypeface(typeface);
            date.setTypeface(typeface);
            time.setTypeface(typeface);
            procedure.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        } else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            newBookingTv.setTypeface(typeface);
            myAppTv.setTypeface(typeface);
            doneTv.setTypeface(typeface);
            withNum.setTypeface(typeface);
            appNum.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            dr.setTypeface(typeface);
            country.setTypeface(typeface);
            city.setTypeface(typeface);
            branch.setTypeface(typeface);
            speciality.setTypeface(typeface);
            date.setTypeface(typeface);
            time.setTypeface(typeface);
            procedure.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        }
        drNameTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);
        countryNameTv.setTypeface(typeface);
        cityNameTv.setTypeface(typeface);
        branchNameTv.setTypeface(typeface);
        specialtyNameTv.setTypeface(typeface);
        dateNameTv.setTypeface(typeface);
        timeNameTv.setTypeface(typeface);

        // A non-null doctorImg is taken as Base64 image data and decoded to a bitmap; otherwise
        // the bundled placeholder drawable is shown.
        if (Consts.doctorImg!=null){
            profile_image.setImageBitmap(convertBase64ToImage(Consts.doctorImg));
        }
        else {
            profile_image.setImageResource(R.drawable.doctorimg);
        }

        // Each value is written only when non-empty, so an empty Consts field leaves the layout's
        // default text.
        if (!Consts.doctorName.equals("")) {
            drNameTv.setText(Consts.doctorName);
        }
        // Both speciality views prefer mainSpeciality and fall back to doctorSpeciality, but only
        // when doctorSpeciality is non-empty. Example: doctorSpeciality "Retina" with
        // mainSpeciality "" shows "Retina" in both views.
        if (!Consts.doctorSpeciality.equals("")) {
            if (Consts.mainSpeciality.equals("")) {
                specialityTv.setText(Consts.doctorSpeciality);
            } else {
                specialityTv.setText(Consts.mainSpeciality);
            }
            if (Consts.mainSpeciality.equals("")) {
                specialtyNameTv.setText(Consts.doctorSpeciality);
            } else {
                specialtyNameTv.setText(Consts.mainSpeciality);
            }
        }
        if (!Consts.CountryPosition.equals("")) {
            countryNameTv.setText(Consts.CountryPosition);
        }
        if (!Consts.regionPosition.equals("")) {
            cityNameTv.setText(Consts.regionPosition);
        }
        if (!Consts.appDate.equals("")) {
            dateNameTv.setText(Consts.appDate);
        }
        if (!Consts.appNumber.equals("")) {
            // Prefixed with one space, so "123" is shown as " 123".
            appNum.setText(" " + Consts.appNumber);
        }
        if (!Consts.freeSlot.equals("")) {
            String time;
            // Only for "ar" is the meridiem swapped for the Arabic marker, e.g. "09:15 AM" becomes
            // "09:15 ص". A slot holding neither am nor pm is shown blank.
            if (lang.equals("ar")){
                if (Consts.freeSlot.toLowerCase().contains("am")){
                   time=Consts.freeSlot.replace("AM","ص");
                }
                else if (Consts.freeSlot.toLowerCase().contains("pm")){
                    time=Consts.freeSlot.replace("PM","م");
                }
                else {
                    time="";
                }
            }
            else {
                time=Consts.freeSlot;
            }
            timeNameTv.setText(time);
        }
        if (!Consts.hospitalPosition.equals("")) {
            branchNameTv.setText(Consts.hospitalPosition);
        }
        if (!Consts.procedure.equals("")) {
            procedureTv.setText(Consts.procedure);
        }

        // Posted so the scroll runs after layout; at that point the content has a measured height
        // to scroll to the bottom of.
        nestedScroll.post(() -> nestedScroll.fullScroll(View.FOCUS_DOWN));
        // Clears the shared booking selections, then moves to the appointments list. appNumber is
        // not among the fields reset here.
        myAppTv.setOnClickListener(v -> {
            ((MainActivity) requireActivity()).tag = "myapp";
            Consts.CountryPosition = "";
            Consts.regionPosition = "";
            Consts.hospitalPosition = "";
            Consts.specialityPosition = 0;
            Consts.branchCode = "";
            Consts.specialityCode = "";
            Consts.deepSpeciality = "";
            Consts.hospServiceUrl = "";
            Consts.doctorCode = "";
            Consts.resourceCode = "";
            Consts.userMR = "";
            Consts.appDate = "";
            Consts.freeSlot = "";
            Consts.doctorName = "";
            Consts.doctorImg="";
            Consts.doctorSpeciality = "";
            Consts.procedure = "";
            Consts.lastDateValue="";
            Consts.lastTimeValue="";
            Consts.isFromDate=false;
            Consts.isFromProfile=false;
            Consts.isBackFromMap=false;
            // Pops all but one back stack entry, e.g. a count of 4 queues 3 pops and keeps the
            // bottom entry. The pops are queued and run before the following changeView
            // transaction.
            int count = requireActivity().getSupportFragmentManager().getBackStackEntryCount();
            if (count > 0) {
                for (int i = 0; i < count - 1; i++) {
                    requireActivity().getSupportFragmentManager().popBackStack();
                }
            }
            ((MainActivity) requireActivity()).changeView(new MyAppointmentsFragment(), "myApp");
        });
        // Same reset as the appointments button plus appNumber. The booking flow then starts again
        // inside the parent fragment.
        newBookingTv.setOnClickListener(v -> {
            ((MainActivity) requireActivity()).tag = "booking";
            Consts.CountryPosition = "";
            Consts.regionPosition = "";
            Consts.hospitalPosition = "";
            Consts.specialityPosition = 0;
            Consts.branchCode = "";
            Consts.specialityCode = "";
            Consts.deepSpeciality = "";
            Consts.hospServiceUrl = "";
            Consts.doctorCode = "";
            Consts.resourceCode = "";
            Consts.userMR = "";
            Consts.appDate = "";
            Consts.freeSlot = "";
            Consts.doctorName = "";
            Consts.doctorImg="";
            Consts.doctorSpeciality = "";
            Consts.procedure = "";
            Consts.lastDateValue="";
            Consts.lastTimeValue="";
            Consts.appNumber="";
            Consts.isFromProfile=false;
            Consts.isFromDate=false;
            Consts.isBackFromMap=false;
            // Looked up again rather than using the bookingFragment field, with the same "booking"
            // tag.
            BookingFragment fragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");
            // Returns the parent to its speciality step. makeLinAppear is the counterpart of the
            // makeLinGone call made when this screen opened.
            fragment.changeBookingView(new SpecialityFragment(), "speciality");
            fragment.previousFromDoctorFragment();
            fragment.makeLinAppear();
        });
        return view;
    }

    /**
     * Binds every view field from view; a call before inflation would fail on a null view.
     */
    public void intiView() {
        profile_image = view.findViewById(R.id.profile_image);
        dr = view.findViewById(R.id.dr);
        drNameTv = view.findViewById(R.id.drNameTv);
        specialityTv = view.findViewById(R.id.specialityTv);
        country = view.findViewById(R.id.country);
        countryNameTv = view.findViewById(R.id.countryNameTv);
        city = view.findViewById(R.id.city);
        cityNameTv = view.findViewById(R.id.cityNameTv);
        branch = view.findViewById(R.id.branch);
        branchNameTv = view.findViewById(R.id.branchNameTv);
        speciality = view.findViewById(R.id.speciality);
        specialtyNameTv = view.findViewById(R.id.specialtyNameTv);
        date = view.findViewById(R.id.date);
        dateNameTv = view.findViewById(R.id.dateNameTv);
        time = view.findViewById(R.id.time);
        timeNameTv = view.findViewById(R.id.timeNameTv);
        procedure = view.findViewById(R.id.procedure);
        nestedScroll = view.findViewById(R.id.nestedScroll);
        procedureTv = view.findViewById(R.id.procedureTv);
        newBookingTv = view.findViewById(R.id.newBookingTv);
        myAppTv = view.findViewById(R.id.myAppTv);
        doneTv = view.findViewById(R.id.doneTv);
        withNum = view.findViewById(R.id.withNum);
        appNum = view.findViewById(R.id.appNum);
    }

    /**
     * Flag 0 is Base64.DEFAULT. Base64.decode throws IllegalArgumentException on malformed input,
     * and decodeByteArray returns null when the bytes are not a decodable image.
     */
    public Bitmap convertBase64ToImage(String base64Image) {
        byte[] decodedByte = Base64.decode(base64Image, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
