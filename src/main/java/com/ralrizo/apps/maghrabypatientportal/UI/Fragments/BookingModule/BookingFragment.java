/*
 * Runs a five-step appointment booking wizard (speciality, doctor, date, details, confirm),
 * swapping each step's fragment into bookingFrame and keeping the step dots, header labels and
 * Prev/Next buttons in line with whichever step is on screen. onViewCreated picks the starting
 * step from the arguments or from the static Consts flags, then wires the buttons. Each click
 * handler finds the step fragments by tag and acts on the one that is visible. The booking choices
 * themselves live in static Consts fields shared with the step fragments. The back and step-dot
 * handlers unwind the shared back stack and clear those fields.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;

public class BookingFragment extends Fragment {

    /**
     * Root layout inflated in onCreateView; initView reads every widget from it, so it must be set
     * before initView runs.
     */
    View view;
    TextView selectDocTv, selectDateTv, bookingDetailsTv, confirmTv, loginWithTv, nextTv, rightArrowTv,
            prevTv, prevIcon, backTv;
    ImageView specialityStep, doctorStep, dateStep, detailsStep, confirmStep;
    FrameLayout bookingFrame;
    LinearLayout prevRel, nextRel, buttonLin, namesLin;
    RelativeLayout bookingRel,circlesRel;
    View bookingView ;
    /**
     * These five step references are looked up by tag again at the start of each click handler, so
     * they hold nothing that later clicks rely on.
     */
    SpecialityFragment specialityFragment;
    DoctorFragment doctorFragment;
    DateFragment dateFragment;
    BookingDetailsFragment bookingDetailsFragment;
    ConfirmFragment confirmFragment;

    /**
     * Starts empty so the field is never null; onViewCreated replaces it with the session
     * language.
     */
    String lang = "" ;

    /**
     * Doctor details taken from the arguments and passed on to the date or doctor step; they stay
     * empty when there are no arguments.
     */
    String docImg = "";
    String docName = "";
    String docSpecialty = "";

    SessionManager sessionManager ;

    /**
     * Hides the wizard chrome while a step needs the full screen. The header labels use INVISIBLE
     * rather than GONE, so they keep their layout space.
     */
    public void hideFromDoctor() {
        namesLin.setVisibility(View.GONE);
        bookingRel.setVisibility(View.GONE);
        circlesRel.setVisibility(View.GONE);
        bookingView.setVisibility(View.GONE);
        loginWithTv.setVisibility(View.GONE);
        buttonLin.setVisibility(View.GONE);
        selectDocTv.setVisibility(View.INVISIBLE);
        selectDateTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses hideFromDoctor and shows only the "select doctor" header label.
     */
    public void showFromDoctor() {
        namesLin.setVisibility(View.VISIBLE);
        bookingRel.setVisibility(View.VISIBLE);
        circlesRel.setVisibility(View.VISIBLE);
        bookingView.setVisibility(View.VISIBLE);
        loginWithTv.setVisibility(View.VISIBLE);
        buttonLin.setVisibility(View.VISIBLE);
        selectDocTv.setVisibility(View.VISIBLE);
        selectDateTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Has the same visible effect as hideFromDoctor; only the order of the two label calls
     * differs.
     */
    public void hideFromDate() {
        namesLin.setVisibility(View.GONE);
        bookingRel.setVisibility(View.GONE);
        circlesRel.setVisibility(View.GONE);
        bookingView.setVisibility(View.GONE);
        loginWithTv.setVisibility(View.GONE);
        buttonLin.setVisibility(View.GONE);
        selectDateTv.setVisibility(View.INVISIBLE);
        selectDocTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses hideFromDate and shows only the "select date" header label.
     */
    public void showFromDate() {
        namesLin.setVisibility(View.VISIBLE);
        bookingRel.setVisibility(View.VISIBLE);
        circlesRel.setVisibility(View.VISIBLE);
        bookingView.setVisibility(View.VISIBLE);
        loginWithTv.setVisibility(View.VISIBLE);
        buttonLin.setVisibility(View.VISIBLE);
        selectDateTv.setVisibility(View.VISIBLE);
        selectDocTv.setVisibility(View.INVISIBLE);
    }

    /**
     * A new dialog is created on each Next click on the date step.
     */
    ErrorDialog errorDialog;

    /**
     * Reused for several fonts in turn: the icon font for backTv, then a bold font for the
     * buttons, then a regular font for the step labels.
     */
    Typeface typeface;

    public BookingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root is inflated without attaching (false) because the fragment manager attaches it
        // to the container itself.
        view = inflater.inflate(R.layout.fragment_booking, container, false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Built here rather than in a field initializer because requireActivity() throws until the
        // fragment is attached.
        sessionManager = new SessionManager(requireActivity()) ;
        lang = sessionManager.getLang() ;

        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);

        // Only "en" picks the English fonts. Any other language value, including the empty
        // default, falls through to the other font family.
        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            loginWithTv.setTypeface(typeface);
            prevIcon.setTypeface(typeface);
            rightArrowTv.setTypeface(typeface);
            nextTv.setTypeface(typeface);
            prevTv.setTypeface(typeface);

            // The bold font has already been applied to the buttons, so typeface now switches to
            // the regular weight used for the step labels below.
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        }else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            loginWithTv.setTypeface(typeface);
            prevIcon.setTypeface(typeface);
            rightArrowTv.setTypeface(typeface);
            nextTv.setTypeface(typeface);
            prevTv.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        }

        // Whichever branch ran, typeface now holds the regular or plain font.
        selectDocTv.setTypeface(typeface);
        selectDateTv.setTypeface(typeface);
        bookingDetailsTv.setTypeface(typeface);
        confirmTv.setTypeface(typeface);

        buttonLin.setVisibility(View.VISIBLE);

        // With arguments, the start step follows two flags. "profile" opens the date step with the
        // doctor already known, "back" opens the doctor step, and anything else starts at
        // speciality.
        if (getArguments() != null){
            docImg = getArguments().getString("img");
            docName = getArguments().getString("docName");
            docSpecialty = getArguments().getString("docSpecialty");
            if (getArguments().getBoolean("profile")){ //this is from doctor profile
                DateFragment dateFragment = new DateFragment() ;
                Bundle bundle =new  Bundle();
                bundle.putString("img", docImg);
                bundle.putString("docName", docName);
                bundle.putString("docSpecialty", docSpecialty);
                dateFragment.setArguments(bundle);
                // The date fragment is pushed first; nextFromDoctorPage only restyles the chrome
                // and pushes nothing.
                changeBookingView(dateFragment,"date");
                nextFromDoctorPage();
            }else if (getArguments().getBoolean("back")){
                Log.e("okasy", "this is");
                // getArguments() returns the same Bundle each time, so clearing "back" here stops
                // a later view creation from taking this branch again.
                getArguments().putBoolean("back",false);
                DoctorFragment doctorFragment = new DoctorFragment() ;
                Bundle bundle =new  Bundle();
                bundle.putString("img", docImg);
                bundle.putString("docName", docName);
                bundle.putString("docSpecialty", docSpecialty);
                doctorFragment.setArguments(bundle);
                changeBookingView(doctorFragment,"doctor");
                nextFromSpeciality();
            }else {
                changeBookingView(new SpecialityFragment(), "speciality");
            }
        }else {
            // Without arguments, the static Consts flags choose the start step. isFromDate takes
            // the doctor details from Consts rather than from the still-empty fields.
            if(Consts.isFromProfile){
                DoctorFragment doctorFragment = new DoctorFragment() ;
                Bundle bundle =new  Bundle();
                bundle.putString("img", docImg);
                bundle.putString("docName", docName);
                bundle.putString("docSpecialty", docSpecialty);
                doctorFragment.setArguments(bundle);
                changeBookingView(doctorFragment,"doctor");
                nextFromSpeciality();
            } else if(Consts.isFromDate){
                DateFragment dateFragment = new DateFragment() ;
                Bundle bundle =new  Bundle();
                bundle.putString("img", Consts.doctorImg);
                bundle.putString("docName", Consts.doctorName);
                bundle.putString("docSpecialty", Consts.doctorSpeciality);
                dateFragment.setArguments(bundle);
                changeBookingView(dateFragment,"date");
                nextFromDoctorPage();
            }else {
                changeBookingView(new SpecialityFragment(), "speciality");
            }
        }

        // Prev goes back one step. Each step was added as its own back-stack entry, so a single
        // pop returns to the step before. Nothing happens on the speciality or confirm step.
        prevRel.setOnClickListener(v -> {
            specialityFragment = (SpecialityFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("speciality");
            doctorFragment = (DoctorFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("doctor");
            dateFragment = (DateFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("date");
            bookingDetailsFragment = (BookingDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("details");

            if (doctorFragment != null && doctorFragment.isVisible()){
                previousFromDoctorFragment();
                buttonLin.setVisibility(View.VISIBLE);
                requireActivity().getSupportFragmentManager().popBackStack();
            } else if (dateFragment != null && dateFragment.isVisible()){
                // The chosen date and slot are cleared so that Next on the date step asks for a
                // fresh choice after returning.
                Consts.appDate = "" ;
                Consts.freeSlot = "" ;
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDateScreen();
                requireActivity().getSupportFragmentManager().popBackStack();
            } else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDetailsScreen();
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Next validates the visible step before moving on. On the details step it only calls that
        // fragment's validation; this handler pushes no confirm step itself.
        nextRel.setOnClickListener(v -> {
            specialityFragment = (SpecialityFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("speciality");
            dateFragment = (DateFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("date");
            bookingDetailsFragment = (BookingDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("details");

            if (specialityFragment != null && specialityFragment.isVisible()){
                // specialityValidation decides whether the speciality step is complete; it must
                // return true before the doctor step is pushed.
                boolean flag = specialityFragment.specialityValidation() ;
                buttonLin.setVisibility(View.VISIBLE);
                if (flag){
                    nextFromSpeciality();
                }
            } else if (dateFragment != null && dateFragment.isVisible()){

                errorDialog = new ErrorDialog();
                buttonLin.setVisibility(View.VISIBLE);
                // The checks run in order, so only the first missing value is reported: with no
                // date chosen, the date message appears even if the slot is also empty.
                if (Consts.appDate.equals("")){
                    errorDialog.showDialog(requireActivity(),getString(R.string.choose_appointment_date));
                }else if (Consts.freeSlot.equals("")){
                    errorDialog.showDialog(requireActivity(),getString(R.string.choose_appointment_time));
                }else {
                    nextFromDateFragment();
                }
            } else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()){
                bookingDetailsFragment.validationProcedure();
            }
        });

        // Tapping the first dot jumps back to speciality. It pops once for each step added after
        // it: 1 from doctor, 2 from date, 3 from details.
        specialityStep.setOnClickListener(v -> {
            doctorFragment = (DoctorFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("doctor");
            dateFragment = (DateFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("date");
            bookingDetailsFragment = (BookingDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("details");

            if (doctorFragment != null && doctorFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDoctorFragment();
                requireActivity().getSupportFragmentManager().popBackStack();
            }else if (dateFragment != null && dateFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDoctorFragment();
                requireActivity().getSupportFragmentManager().popBackStack();
                requireActivity().getSupportFragmentManager().popBackStack();
            }else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDoctorFragment();
                requireActivity().getSupportFragmentManager().popBackStack();
                requireActivity().getSupportFragmentManager().popBackStack();
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Tapping the doctor dot pops 1 entry from the date step or 2 from the details step.
        doctorStep.setOnClickListener(v -> {
            dateFragment = (DateFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("date");
            bookingDetailsFragment = (BookingDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("details");
            if (dateFragment != null && dateFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDateScreen();
                requireActivity().getSupportFragmentManager().popBackStack();
            }else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDateScreen();
                // The details step relabels Next as "confirm", and previousFromDateScreen does not
                // restore the text, so it is reset here.
                nextTv.setText(getString(R.string.next));
                requireActivity().getSupportFragmentManager().popBackStack();
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Tapping the date dot has an effect only on the details step, which is one entry above
        // the date step.
        dateStep.setOnClickListener(v -> {
            bookingDetailsFragment = (BookingDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("details");

            if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()){
                buttonLin.setVisibility(View.VISIBLE);
                previousFromDetailsScreen();
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Back steps back one step like Prev. On the confirm or speciality step it leaves the
        // wizard: it clears every booking choice in Consts and unwinds the back stack.
        backTv.setOnClickListener(v -> {
            buttonLin.setVisibility(View.VISIBLE);
            specialityFragment = (SpecialityFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("speciality");
            doctorFragment = (DoctorFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("doctor");
            dateFragment = (DateFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("date");
            confirmFragment = (ConfirmFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("confirm");
            bookingDetailsFragment = (BookingDetailsFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("details");



            if (doctorFragment != null && doctorFragment.isVisible()){
                previousFromDoctorFragment();

                requireActivity().getSupportFragmentManager().popBackStack();
                // When the flow came from a doctor profile, a second entry is popped as well.
                if (Consts.isFromProfile){
                    requireActivity().getSupportFragmentManager().popBackStack();
                }
            }else if (dateFragment != null && dateFragment.isVisible()){
                // As with Prev, the chosen date and slot are cleared.
                Consts.appDate = "" ;
                Consts.freeSlot = "" ;
                previousFromDateScreen();
                requireActivity().getSupportFragmentManager().popBackStack();
            }else if (bookingDetailsFragment != null && bookingDetailsFragment.isVisible()){
                previousFromDetailsScreen();
                requireActivity().getSupportFragmentManager().popBackStack();
            }else if (confirmFragment!= null && confirmFragment.isVisible()){

                // Every booking selection and flow flag is reset so that the next visit starts
                // from an empty wizard.
                Consts.CountryPosition = "";
                Consts.regionPosition = "";
                Consts.hospitalPosition = "";
                Consts.specialityPosition = 0;
                Consts.branchCode = "";
                Consts.specialityCode = "";
                Consts.hospServiceUrl = "";
                Consts.doctorCode = "";
                Consts.resourceCode = "";

                Consts.userMR = "" ;

                Consts.appDate = "" ;
                Consts.freeSlot = "" ;
                Consts.doctorName = "" ;
                Consts.doctorImg = "" ;
                Consts.doctorSpeciality = "" ;
                Consts.procedure = "" ;
                Consts.lastDateValue = "" ;
                Consts.lastTimeValue = "" ;

                Consts.isFromProfile = false ;
                Consts.isFromDate = false ;

                // popBackStack is asynchronous, so the count is read once here and each loop
                // iteration only queues one pop.
                int fragCount = requireActivity().getSupportFragmentManager().getBackStackEntryCount();

                if (Consts.isBackFromMap){
                    Consts.isBackFromMap = false ;
                    if(fragCount>0) {
                        // Coming back from the map leaves two entries. For example, 5 entries give
                        // 3 pops with the map flag and 4 pops without it, leaving 1. With 1 entry
                        // neither loop runs.
                        for (int i = 0; i < fragCount-2; i++) {
                            requireActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }else {
                    Log.e("count"," "+fragCount);
                    if(fragCount>0) {
                        for (int i = 0; i < fragCount-1; i++) {
                            requireActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
            } else if (specialityFragment!=null && specialityFragment.isVisible()){

                // This branch repeats the confirm-step reset for a back press on the first step.
                Consts.CountryPosition = "";
                Consts.regionPosition = "";
                Consts.hospitalPosition = "";
                Consts.specialityPosition = 0;
                Consts.branchCode = "";
                Consts.specialityCode = "";
                Consts.hospServiceUrl = "";
                Consts.doctorCode = "";
                Consts.resourceCode = "";

                Consts.userMR = "" ;

                Consts.appDate = "" ;
                Consts.freeSlot = "" ;
                Consts.doctorName = "" ;
                Consts.doctorImg = "" ;
                Consts.doctorSpeciality = "" ;
                Consts.procedure = "" ;
                Consts.lastDateValue = "" ;
                Consts.lastTimeValue = "" ;

                Consts.isFromProfile = false ;
                Consts.isFromDate = false ;

                int fragCount = requireActivity().getSupportFragmentManager().getBackStackEntryCount();
                // Same unwinding as the confirm branch: pops leave two entries after the map and
                // one otherwise.
                if (Consts.isBackFromMap){
                    Consts.isBackFromMap = false ;
                    if(fragCount>0) {
                        for (int i = 0; i < fragCount-2; i++) {
                            requireActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }else {
                    Log.e("count"," "+fragCount);
                    if(fragCount>0) {
                        for (int i = 0; i < fragCount-1; i++) {
                            requireActivity().getSupportFragmentManager().popBackStack();
                        }
                    }
                }
            }
        });
    }

    /**
     * Every widget looked up here must exist in fragment_booking; a missing id leaves the field
     * null and fails on first use.
     */
    public void initView() {
        namesLin = view.findViewById(R.id.namesLin);
        bookingView = view.findViewById(R.id.bookingView);
        circlesRel = view.findViewById(R.id.circlesRel);
        bookingRel = view.findViewById(R.id.bookingRel) ;
        loginWithTv = view.findViewById(R.id.loginWithTv);
        backTv = view.findViewById(R.id.backTv);
        selectDocTv = view.findViewById(R.id.selectDocTv);
        selectDateTv = view.findViewById(R.id.selectDateTv);
        bookingDetailsTv = view.findViewById(R.id.bookingDetailsTv);
        confirmTv = view.findViewById(R.id.confirmTv);
        prevIcon = view.findViewById(R.id.prevIcon);
        prevTv = view.findViewById(R.id.prevTv);
        nextTv = view.findViewById(R.id.nextTv);
        rightArrowTv = view.findViewById(R.id.rightArrowTv);
        specialityStep = view.findViewById(R.id.specialityStep);
        doctorStep = view.findViewById(R.id.doctorStep);
        dateStep = view.findViewById(R.id.dateStep);
        detailsStep = view.findViewById(R.id.detailsStep);
        confirmStep = view.findViewById(R.id.confirmStep);
        bookingFrame = view.findViewById(R.id.bookingFrame);
        prevRel = view.findViewById(R.id.prevRel);
        nextRel = view.findViewById(R.id.nextRel);
        buttonLin = view.findViewById(R.id.buttonLin);
    }

    /**
     * Replaces the step area with stepFragment under the tag that the click handlers search for.
     * Because it uses the activity's fragment manager, step entries share one back stack with the
     * screens below this fragment.
     */
    public void changeBookingView(Fragment stepFragment, String tag) {
        // Skipped entirely when the fragment is not attached, so no step is pushed in that case.
        if (getActivity() != null) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.frag_anim, R.anim.frag_clos);
            fragmentTransaction.replace(R.id.bookingFrame, stepFragment,tag);
            // A null name means entries can only be popped one at a time, which is why the
            // handlers count their pops.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Returns the chrome to the first step: Prev is dimmed, Next is enabled and relabelled, only
     * the speciality dot is active, and every header label is hidden. The step-dot handler also
     * uses it when jumping back from deeper steps.
     */
    public void previousFromDoctorFragment() {
        nextTv.setText(getString(R.string.next));

        prevRel.setBackgroundResource(R.drawable.unclickable_button_bg);
        // The eight-digit colour strings carry an alpha byte, so this white is drawn translucent
        // to look disabled.
        prevTv.setTextColor(Color.parseColor("#90ffffff"));
        prevIcon.setTextColor(Color.parseColor("#90ffffff"));

        nextRel.setBackgroundResource(R.drawable.clickable_button_bg);
        nextTv.setTextColor(Color.parseColor("#434242"));
        rightArrowTv.setTextColor(Color.parseColor("#434242"));

        specialityStep.setImageResource(R.drawable.active_ball);
        doctorStep.setImageResource(R.drawable.inactive);
        dateStep.setImageResource(R.drawable.inactive);
        detailsStep.setImageResource(R.drawable.inactive);
        confirmStep.setImageResource(R.drawable.inactive);

        selectDocTv.setVisibility(View.INVISIBLE);
        selectDateTv.setVisibility(View.INVISIBLE);
        bookingDetailsTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.INVISIBLE);
    }

    /**
     * Styles the chrome for the doctor step and pushes a new, argument-less DoctorFragment. Next
     * only looks dimmed; its click listener stays active.
     */
    public void nextFromSpeciality() {
        nextRel.setBackgroundResource(R.drawable.unclick_next_bg);
        nextTv.setTextColor(Color.parseColor("#70434242"));
        rightArrowTv.setTextColor(Color.parseColor("#70434242"));

        specialityStep.setImageResource(R.drawable.done_mark);
        doctorStep.setImageResource(R.drawable.active_ball);

        selectDocTv.setVisibility(View.VISIBLE);
        selectDateTv.setVisibility(View.INVISIBLE);
        bookingDetailsTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.INVISIBLE);

        prevRel.setBackgroundResource(R.drawable.previous_inactive_bg);
        prevIcon.setTextColor(Color.parseColor("#ffffff"));
        prevTv.setTextColor(Color.parseColor("#ffffff"));

        changeBookingView(new DoctorFragment(), "doctor");
    }

    /**
     * Styles the chrome for the date step and marks the first two dots done. It pushes no
     * fragment, so callers must push the DateFragment themselves.
     */
    public void nextFromDoctorPage() {
        buttonLin.setVisibility(View.VISIBLE);
        nextRel.setBackgroundResource(R.drawable.clickable_button_bg);
        nextTv.setTextColor(Color.parseColor("#434242"));
        rightArrowTv.setTextColor(Color.parseColor("#434242"));

        selectDateTv.setVisibility(View.VISIBLE);
        selectDocTv.setVisibility(View.INVISIBLE);
        bookingDetailsTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.INVISIBLE);

        doctorStep.setImageResource(R.drawable.done_mark);
        specialityStep.setImageResource(R.drawable.done_mark);
        dateStep.setImageResource(R.drawable.active_ball);

        prevRel.setBackgroundResource(R.drawable.previous_inactive_bg);
        prevIcon.setTextColor(Color.parseColor("#ffffff"));
        prevTv.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Called once a date and slot pass validation. It records saveIsFromDoctor(true) and clears
     * isFromDate, so a later view without arguments does not reopen the date step.
     */
    public void nextFromDateFragment() {
        sessionManager.saveIsFromDoctor(true);
        Consts.isFromDate = false ;

        nextRel.setBackgroundResource(R.drawable.language_button_bg);
        nextTv.setTextColor(Color.parseColor("#ffffff"));
        // On the details step Next reads "confirm"; previousFromDetailsScreen and the doctor-dot
        // handler set it back to "next".
        nextTv.setText(getString(R.string.confirm));
        rightArrowTv.setTextColor(Color.parseColor("#ffffff"));

        bookingDetailsTv.setVisibility(View.VISIBLE);
        selectDateTv.setVisibility(View.INVISIBLE);
        selectDocTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.INVISIBLE);

        dateStep.setImageResource(R.drawable.done_mark);
        detailsStep.setImageResource(R.drawable.active_ball);

        changeBookingView(new BookingDetailsFragment(), "details");
    }

    /**
     * Marks details and confirm done and pushes the ConfirmFragment; the button row is left as it
     * is.
     */
    public void nextFromBookingDetails() {
        bookingDetailsTv.setVisibility(View.INVISIBLE);
        selectDateTv.setVisibility(View.INVISIBLE);
        selectDocTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.VISIBLE);

        confirmTv.setTextColor(getResources().getColor(R.color.colorAccent));
        confirmStep.setImageResource(R.drawable.done_mark);
        detailsStep.setImageResource(R.drawable.done_mark);
        changeBookingView(new ConfirmFragment(), "confirm");
    }

    /**
     * Rolls the chrome back to the doctor step: Next is dimmed and the date, details and confirm
     * dots become inactive. Next's text is not changed here.
     */
    public void previousFromDateScreen() {
        nextRel.setBackgroundResource(R.drawable.unclick_next_bg);
        nextTv.setTextColor(Color.parseColor("#70434242"));
        rightArrowTv.setTextColor(Color.parseColor("#70434242"));

        selectDateTv.setVisibility(View.INVISIBLE);
        selectDocTv.setVisibility(View.VISIBLE);
        bookingDetailsTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.INVISIBLE);

        doctorStep.setImageResource(R.drawable.active_ball);
        dateStep.setImageResource(R.drawable.inactive);
        detailsStep.setImageResource(R.drawable.inactive);
        confirmStep.setImageResource(R.drawable.inactive);
    }

    /**
     * Rolls the chrome back to the date step, with Next enabled and relabelled "next".
     */
    public void previousFromDetailsScreen() {
        nextRel.setBackgroundResource(R.drawable.clickable_button_bg);
        nextTv.setTextColor(Color.parseColor("#434242"));
        nextTv.setText(getString(R.string.next));
        rightArrowTv.setTextColor(Color.parseColor("#434242"));

        selectDateTv.setVisibility(View.VISIBLE);
        selectDocTv.setVisibility(View.INVISIBLE);
        bookingDetailsTv.setVisibility(View.INVISIBLE);
        confirmTv.setVisibility(View.INVISIBLE);

        dateStep.setImageResource(R.drawable.active_ball);
        detailsStep.setImageResource(R.drawable.inactive);
        confirmStep.setImageResource(R.drawable.inactive);
    }

    public void makeLinGone() {
        // The null check allows the call before onCreateView has run initView.
        if (buttonLin!= null){
            buttonLin.setVisibility(View.GONE);
        }
    }

    public void makeLinAppear() {
        if (buttonLin != null){
            buttonLin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the two methods above there is no null check, so this must be called only after the
     * view exists.
     */
    public void makeButtonsNotClickable(){
        nextRel.setClickable(false);
        prevRel.setClickable(false);
    }

    public void makeButtonClickable(){
        nextRel.setClickable(true);
        prevRel.setClickable(true);
    }

    /**
     * Besides saving the session flag, only the location choices and the map flag are reset here;
     * the other booking fields in Consts survive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sessionManager.saveIsFromDoctor(true);

        Consts.CountryPosition = "";
        Consts.regionPosition = "";
        Consts.hospitalPosition = "";

        Consts.isBackFromMap = false ;

        Log.e("cycle","destroyView");
    }

    /**
     * The session flag is saved as true at each of pause, stop and view destruction.
     */
    @Override
    public void onPause() {
        super.onPause();
        sessionManager.saveIsFromDoctor(true);
        Log.e("cycle","pause");
    }

    @Override
    public void onStop() {
        super.onStop();
        sessionManager.saveIsFromDoctor(true);

        Log.e("cycle","stop");
    }

    /**
     * Updates the host activity's bottom icon and position flag. The casts require the host to be
     * MainActivity.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getArguments() != null) {
            // getInt returns 0 for a missing key, so only an explicit "fromIcon" of 1 selects the
            // book icon with position 2; every other case uses the first icon with position 0.
            if (getArguments().getInt("fromIcon") == 1) {
                ((MainActivity) requireActivity()).changeToBookIcon();
                ((MainActivity) requireActivity()).setPosFlag(2);
            }else {
                ((MainActivity) requireActivity()).changeToFirstIcon();
                ((MainActivity) requireActivity()).setPosFlag(0);
            }
        }else {
            ((MainActivity) requireActivity()).changeToFirstIcon();
            ((MainActivity) requireActivity()).setPosFlag(0);
        }
    }
}
