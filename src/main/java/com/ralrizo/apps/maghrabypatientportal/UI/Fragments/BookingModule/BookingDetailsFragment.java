/*
 * Shows the booking summary screen. It reads the choices made on earlier screens from the shared
 * static Consts fields, fills the labels, loads the procedures the doctor offers, and books the
 * appointment when validationProcedure is called. The data moves through a chain of view-model
 * requests: getUserMRInit returns the user's record number, its observer starts procedureInit, and
 * that observer fills the spinner; the selected procedure then supplies the fields sent to
 * appointmentInit. Any of these three requests that fails as unauthorized stores its name in
 * requestName and asks for a new token, and the token observer saves that token and repeats the
 * same request. The edit labels pop the back stack and hand control to the fragment tagged
 * "booking".
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.appsflyer.AppsFlyerLib;
import com.ralrizo.apps.maghrabypatientportal.Models.MainProcedure;
import com.ralrizo.apps.maghrabypatientportal.Models.ProcedureModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.BranchAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BookingDetailsFragment extends Fragment {

    LinearLayout cityLin;
    TextView editIcon, drNameTv, specialityTv, countryNameTv, cityNameTv,
            cityEditIcon, branchNameTv, branchEditIcon, specialtyNameTv, specialtyEditIcon,
            dateNameTv, dateEditIcon, timeNameTv, timeEditIcon;

    CircleImageView profile_image;

    TextView dr, country, city, branch, speciality,
            date, time, procedure;

    ProgressBar procedurePP, appointmentPP;

    NestedScrollView nestedScroll;
    Spinner procedureSpinner;
    BranchAdapter procedureAdapter;
    /**
     * lang chooses the fonts and which procedure name is shown. token is read again from the
     * session before requests, because a refresh may have replaced it. requestName holds "vmr",
     * "procedure" or "booking", so the token observer knows which request to repeat.
     */
    String lang = "", token = "", requestName = "";

    View view;
    Typeface typeface;
    SessionManager sessionManager;
    BookingFragment bookingFragment;
    DoctorViewModel doctorViewModel;

    ErrorDialog errorDialog;
    ProgressDialog progressDialog;

    /**
     * Details of the selected procedure, kept as strings in the form appointmentInit takes them.
     * They are filled only by the spinner listener, so they stay empty until a row other than row
     * 0 is selected.
     */
    String procedureCode = "", chargeItemCode = "", numberOfSlots = "",
            numberOfFollowUps = "", followUpDays = "", procedurePrice = "",
            procedureCurrency = "", isFollowUp = "", followUpActNormal = "";

    HashMap<String, String> userHM = new HashMap<>();
    /**
     * Once the server list arrives, row 0 of procedureStrings is a prompt, so spinner row n
     * matches procedureModels index n-1.
     */
    List<String> procedureStrings = new ArrayList<>();
    List<ProcedureModel> procedureModels = new ArrayList<>();
    /**
     * Kept only to supply the forbidden-procedure message shown by the spinner listener and by
     * validationProcedure.
     */
    MainProcedure mainProcedure;

    /**
     * Set by the spinner listener for the current selection and read by validationProcedure to
     * refuse booking a forbidden procedure.
     */
    boolean procedureForbidden = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before intiView runs, because every lookup there goes through
        // view.findViewById.
        view = inflater.inflate(R.layout.fragment_booking_details, container, false);
        // The AppsFlyer SDK is initialised and then started here, so the booking event logged on
        // success has a running instance.
        AppsFlyerLib.getInstance().init(
                "YOUR_APPSFLYER_DEV_KEY",
                null, requireActivity());
        AppsFlyerLib.getInstance().start(requireActivity());
        intiView();

        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();

        // One dialog serves both the procedure-loading and the booking-loading states. Because it
        // can't be cancelled, it stays up until an observer receives false and dismisses it.
        progressDialog = new ProgressDialog(requireActivity(), R.style.MyAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        errorDialog = new ErrorDialog();
        doctorViewModel = ViewModelProviders.of(this).get(DoctorViewModel.class);
        // The maghraby font goes on the edit labels before the typeface field is reused for the
        // other fonts below, so this order must be kept.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);

        editIcon.setText(getString(R.string.edit));
        cityEditIcon.setText(getString(R.string.edit));
        branchEditIcon.setText(getString(R.string.edit));
        dateEditIcon.setText(getString(R.string.edit));
        timeEditIcon.setText(getString(R.string.edit));
        specialtyEditIcon.setText(getString(R.string.edit));

        editIcon.setTypeface(typeface);
        cityEditIcon.setTypeface(typeface);
        branchEditIcon.setTypeface(typeface);
        dateEditIcon.setTypeface(typeface);
        timeEditIcon.setTypeface(typeface);
        specialtyEditIcon.setTypeface(typeface);

        // Only "en" gets the Knowledge fonts; any other language value takes the Arabic fonts. In
        // each branch the first font styles the captions and the second, left in typeface, styles
        // the values.
        if (lang.equals("en")) {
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
        } else {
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
        }
        // typeface now holds the value font chosen in the branch above.
        drNameTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);
        countryNameTv.setTypeface(typeface);
        cityNameTv.setTypeface(typeface);
        branchNameTv.setTypeface(typeface);
        specialtyNameTv.setTypeface(typeface);
        dateNameTv.setTypeface(typeface);
        timeNameTv.setTypeface(typeface);

        // Tapping this row opens the procedure spinner's dropdown as if the spinner itself were
        // tapped.
        cityLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                procedureSpinner.performClick();
            }
        });

        // set Doctor Info Data //

        if (Consts.doctorImg != null) {
            // Consts.doctorImg holds the photo as a Base64 string; when it is null the bundled
            // drawable is shown instead.
            profile_image.setImageBitmap(convertBase64ToImage(Consts.doctorImg));
        } else {
            profile_image.setImageResource(R.drawable.doctorimg);
        }

        // An empty string in these Consts fields means nothing was chosen, and the label then
        // keeps the text from the layout.
        if (!Consts.doctorName.equals("")) {
            drNameTv.setText(Consts.doctorName);
        }

        if (!Consts.doctorSpeciality.equals("")) {

            // The main speciality wins when it is set. For example, doctorSpeciality "Retina" with
            // mainSpeciality "Ophthalmology" shows "Ophthalmology" in both labels. Neither label
            // is touched when doctorSpeciality is empty.
            if (Consts.mainSpeciality.equals("")) {
                specialityTv.setText(Consts.doctorSpeciality);
                specialtyNameTv.setText(Consts.doctorSpeciality);
            } else {
                specialityTv.setText(Consts.mainSpeciality);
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

        if (!Consts.freeSlot.equals("")) {
            String freeSlot = "";

            // For Arabic, the uppercase AM or PM suffix is swapped for an Arabic letter, so "10:30
            // AM" becomes "10:30 ص". Only the first test that matches is applied.
            if (lang.equals("ar")) {

                if (Consts.freeSlot.toLowerCase().contains("am")) {
                    freeSlot = Consts.freeSlot.replace("AM", "ص");
                } else if (Consts.freeSlot.toLowerCase().contains("pm")) {
                    freeSlot = Consts.freeSlot.replace("PM", "م");
                }

            } else {
                freeSlot = Consts.freeSlot;
            }

            timeNameTv.setText(freeSlot);
        }

        if (!Consts.hospitalPosition.equals("")) {
            branchNameTv.setText(Consts.hospitalPosition);
        }

        // Until the server list arrives, the spinner shows the bundled procedure_array. That list
        // has no prompt row and no matching procedureModels.
        if (procedureStrings.size() == 0) {
            procedureStrings = Arrays.asList(getResources().
                    getStringArray(R.array.procedure_array));
            procedureAdapter = new BranchAdapter(getActivity(), procedureStrings);
            procedureSpinner.setAdapter(procedureAdapter);
        }

        // Posted so it runs after layout. fullScroll with FOCUS_DOWN then scrolls to the end of
        // the content.
        nestedScroll.post(() -> nestedScroll.fullScroll(NestedScrollView.FOCUS_DOWN));

        // First request in the chain. Its result feeds procedureInit through the observer below.
        doctorViewModel.getUserMRInit(
                Consts.bearer + token,
                userHM.get("KEY_UserID"),
                Consts.branchCode);

        // These observers use the view as lifecycle owner, so they stay registered only while
        // this fragment's view exists.
        doctorViewModel.getProcedurePP().observe(getViewLifecycleOwner(), isLoading -> {

            if (isLoading) {
                // getString needs the fragment to be attached, so the message is set only while
                // isAdded is true.
                if (isAdded()) {
                    progressDialog.setMessage(getString(R.string.loading_procedure));
                    progressDialog.show();
                }
            } else
                progressDialog.dismiss();
        });

        doctorViewModel.getUserMRMLD().observe(getViewLifecycleOwner(), resource -> {

            if (resource != null) {
                if (resource.message != null) {

                    // An auth failure is recognised only by the substring "Unauthorized" or "401"
                    // in the message. Any other message shows the generic error dialog.
                    if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                        requestName = "vmr";
                        doctorViewModel.tokenInit(Consts.header,
                                userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(),
                                        Consts.grant_type);
                    } else {
                        if (getActivity() != null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    }
                } else {

                    if (resource.data != null) {

                        // The token is read again because a refresh may have saved a new one.
                        // userMR is stored in Consts so the procedure and booking retries and the
                        // booking call can reuse it.
                        token = sessionManager.getToken();
                        Consts.userMR = resource.data;

                        doctorViewModel.procedureInit(
                                Consts.bearer + token,
                                Consts.branchCode,
                                Consts.resourceCode,
                                resource.data,
                                Consts.appDate,
                                Consts.hospServiceUrl,
                                lang);
                    }
                }
            }
        });

        doctorViewModel.getProcedureMLD().observe(getViewLifecycleOwner(), resource -> {

            if (resource != null) {
                if (resource.message != null) {

                    if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                        requestName = "procedure";
                        doctorViewModel.tokenInit(Consts.header,
                                userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(),
                                        Consts.grant_type);
                    } else {

                        if (getActivity() != null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    }
                } else {

                    if (resource.data != null) {

                        // A null or empty procedure list shows the server's own error message, and
                        // the spinner keeps its previous rows.
                        if (resource.data.getResourceProcdureList() == null) {
                            errorDialog.showDialog(requireActivity(), resource.data.getErrorMsg());
                        } else {

                            if (resource.data.getResourceProcdureList().size() == 0) {
                                errorDialog.showDialog(requireActivity(), resource.data.getErrorMsg());
                            } else {

                                procedureModels.clear();;

                                // A fresh ArrayList is needed because the earlier list comes from
                                // Arrays.asList, which has a fixed size and would throw on add.
                                procedureStrings = new ArrayList<>();
                                procedureStrings.clear();

                                // add start item
                                procedureStrings.add(getString(R.string.choose_procedure));
                                // procedureModels keeps the server order, one position behind
                                // procedureStrings because of the prompt row.
                                procedureModels.addAll(resource.data.getResourceProcdureList());
                                mainProcedure = resource.data;

                                for (int i = 0; i < resource.data.getResourceProcdureList().size(); i++) {

                                    // English uses getNameEn. Arabic uses getNameAr and falls back
                                    // to getNameEn when the Arabic name is null or empty.
                                    if (lang.equals("en"))
                                        procedureStrings.add(resource.data.getResourceProcdureList().get(i).getNameEn());
                                    else if (lang.equals("ar")) {

                                        if (resource.data.getResourceProcdureList().get(i).getNameAr() != null &&
                                            !resource.data.getResourceProcdureList().get(i).getNameAr().equals(""))
                                                procedureStrings.add(resource.data.getResourceProcdureList().get(i).getNameAr());
                                        else
                                            procedureStrings.add(resource.data.getResourceProcdureList().get(i).getNameEn());
                                    }
                                }

                                procedureAdapter = new BranchAdapter(requireActivity(), procedureStrings);
                                procedureSpinner.setAdapter(procedureAdapter);

                                // Selecting row 1 preselects the first real procedure, so the
                                // item-selected listener fills the procedure fields from
                                // procedureModels.get(0). With three procedures the spinner has
                                // four rows: the prompt plus the three names.
                                if (procedureStrings.size() > 0) {
                                    procedureSpinner.setSelection(1);
                                }
                            }
                        }
                    }
                }
            }
        });

        // Replays the request named in requestName with the new token, after saving the token so
        // later session reads get it. If the token request itself fails, only the error dialog is
        // shown and nothing is retried.
        doctorViewModel.getTokenMutable().observe(getViewLifecycleOwner(), resource -> {
            if (resource !=null ) {
                if (resource.message != null) {
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                }
                else {
                    if (resource.data != null) {

                        if (requestName.equals("vmr")) {
                            // Save token
                            sessionManager.saveToken(resource.data.getAccess_token());
                            doctorViewModel.getUserMRInit(
                                    Consts.bearer + resource.data.getAccess_token(),
                                    userHM.get("KEY_UserID"),
                                    Consts.branchCode);

                        } else if (requestName.equals("procedure")) {
                            sessionManager.saveToken(resource.data.getAccess_token());
                            doctorViewModel.procedureInit(
                                    Consts.bearer + resource.data.getAccess_token(),
                                    Consts.branchCode,
                                    Consts.resourceCode,
                                    Consts.userMR,
                                    Consts.appDate,
                                    Consts.hospServiceUrl,
                                    lang);
                        } else if (requestName.equals("booking")) {
                            sessionManager.saveToken(resource.data.getAccess_token());
                            // The booking replay sends the same fields as validationProcedure. Its
                            // result arrives at the appointment observer that validationProcedure
                            // registered.
                            doctorViewModel.appointmentInit(
                                    Consts.bearer + resource.data.getAccess_token(),
                                    Consts.userMR,
                                    Consts.branchCode,
                                    Consts.deepSpeciality,
                                    Consts.doctorCode,
                                    Consts.appDate,
                                    Consts.resourceCode,
                                    Consts.freeSlot,
                                    procedureCode,
                                    chargeItemCode,
                                    numberOfSlots,
                                    numberOfFollowUps,
                                    followUpDays,
                                    userHM.get("KEY_UserID"),
                                    procedurePrice,
                                    procedureCurrency,
                                    isFollowUp,
                                    followUpActNormal,
                                    Consts.hospServiceUrl,
                                    lang,
                                    "MOA");
                        }
                    }
                }
            }
        });

        // Booking progress reuses the shared progress dialog with a different message.
        doctorViewModel.getAppointmentPP().observe(getViewLifecycleOwner(), isLoading -> {

            if (isLoading) {
                progressDialog.setMessage(getString(R.string.booking_the_appointment));
                progressDialog.show();
            } else
                progressDialog.dismiss();
        });

        procedureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {

                // Row 0 is the prompt and leaves the previous procedure fields unchanged. Row 2,
                // for example, reads procedureModels.get(1).
                if (position != 0) {

                    procedureCode = procedureModels.get(position -1).getCode();
                    chargeItemCode = procedureModels.get(position -1).getChargeItemCode();
                    numberOfSlots = String.valueOf(procedureModels.get(position -1).getNumberOfSlots());
                    numberOfFollowUps = String.valueOf(procedureModels.get(position -1).getNumberOfFollowUps());
                    followUpDays = String.valueOf(procedureModels.get(position -1).getFollowUpDays());
                    procedurePrice = String.valueOf(procedureModels.get(position -1).getProcedurePrice());
                    procedureCurrency = procedureModels.get(position -1).getCurrency();
                    isFollowUp = procedureModels.get(position -1).getIsFollowUp();

                    // A null follow-up value becomes an empty string, so the booking request gets
                    // "" rather than null for this field.
                    if (procedureModels.get(position -1).getFollowUpActNormal() != null) {
                        followUpActNormal = procedureModels.get(position -1).getFollowUpActNormal();
                    } else {
                        followUpActNormal = "";
                    }

                    // The display name goes into the shared Consts, using the same
                    // Arabic-to-English fallback as the spinner rows.
                    if (lang.equals("en")) {
                        Consts.procedure = procedureModels.get(position -1).getNameEn();
                    } else if (lang.equals("ar")) {

                        if (procedureModels.get(position -1).getNameAr() != null &&
                                !procedureModels.get(position -1).getNameAr().equals(""))
                            Consts.procedure = procedureModels.get(position -1).getNameAr();
                        else
                            Consts.procedure = procedureModels.get(position -1).getNameEn();
                    }

                    // "yes" is matched without regard to case. procedureForbidden keeps the result so
                    // validationProcedure can block booking later, even after the dialog is
                    // closed.
                    if (procedureModels.get(position -1).getForbiddenProcedure() != null
                            && procedureModels.get(position -1).getForbiddenProcedure().toLowerCase().equals("yes")) {
                        procedureForbidden = true;
                        errorDialog.showDialog(requireActivity(), mainProcedure.getForbiddenProcedureMsg());

                    } else {
                        procedureForbidden = false;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The doctor edit pops three back-stack entries and then asks the fragment tagged
        // "booking" to step back through previousFromDoctorFragment.
        editIcon.setOnClickListener(v -> {

            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");

            bookingFragment.previousFromDoctorFragment();

        });

        // The branch, city and speciality edits take exactly the same route as the doctor edit.
        branchEditIcon.setOnClickListener(v -> {

            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");

            bookingFragment.previousFromDoctorFragment();

        });

        cityEditIcon.setOnClickListener(v -> {

            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");

            bookingFragment.previousFromDoctorFragment();

        });

        specialtyEditIcon.setOnClickListener(v -> {

            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            requireActivity().getSupportFragmentManager().popBackStack();
            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");

            bookingFragment.previousFromDoctorFragment();

        });

        // The date and time edits first find the "booking" fragment and call
        // previousFromDetailsScreen, and only then pop a single back-stack entry.
        dateEditIcon.setOnClickListener(v -> {

            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");
            bookingFragment.previousFromDetailsScreen();
            requireActivity().getSupportFragmentManager().popBackStack();

        });

        timeEditIcon.setOnClickListener(v -> {

            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");
            bookingFragment.previousFromDetailsScreen();
            requireActivity().getSupportFragmentManager().popBackStack();

        });

        return view;
    }

    /**
     * Binds every view field from fragment_booking_details. It needs view to be inflated first.
     */
    private void intiView() {
        cityLin = view.findViewById(R.id.cityLin);
        editIcon = view.findViewById(R.id.editIcon);
        profile_image = view.findViewById(R.id.profile_image);
        dr = view.findViewById(R.id.dr);
        drNameTv = view.findViewById(R.id.drNameTv);
        specialityTv = view.findViewById(R.id.specialityTv);
        country = view.findViewById(R.id.country);
        countryNameTv = view.findViewById(R.id.countryNameTv);
        city = view.findViewById(R.id.city);
        cityNameTv = view.findViewById(R.id.cityNameTv);
        cityEditIcon = view.findViewById(R.id.cityEditIcon);
        branch = view.findViewById(R.id.branch);
        branchNameTv = view.findViewById(R.id.branchNameTv);
        branchEditIcon = view.findViewById(R.id.branchEditIcon);
        speciality = view.findViewById(R.id.speciality);
        specialtyNameTv = view.findViewById(R.id.specialtyNameTv);
        specialtyEditIcon = view.findViewById(R.id.specialtyEditIcon);
        date = view.findViewById(R.id.date);
        dateNameTv = view.findViewById(R.id.dateNameTv);
        dateEditIcon = view.findViewById(R.id.dateEditIcon);
        time = view.findViewById(R.id.time);
        timeNameTv = view.findViewById(R.id.timeNameTv);
        timeEditIcon = view.findViewById(R.id.timeEditIcon);
        procedure = view.findViewById(R.id.procedure);
        procedureSpinner = view.findViewById(R.id.procedureSpinner);
        nestedScroll = view.findViewById(R.id.nestedScroll);
        procedurePP = view.findViewById(R.id.procedurePP);
        appointmentPP = view.findViewById(R.id.appointmentPP);

    }

    /**
     * Decodes the Base64 text with the default flags and turns the bytes into a bitmap.
     * BitmapFactory.decodeByteArray returns null when the bytes are not an image it can read.
     */
    public Bitmap convertBase64ToImage(String base64Img){
        byte[] decodedString = Base64.decode(base64Img, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    /**
     * Called to confirm the booking. It clears the isFromProfile and isFromDate flags on every
     * call, then refuses if the prompt row is selected or the procedure is forbidden, and
     * otherwise sends the appointment request.
     */
    public void validationProcedure() {

        Consts.isFromProfile = false;
        Consts.isFromDate = false;

        if (procedureSpinner.getSelectedItemPosition() == 0)
            errorDialog.showDialog(requireActivity(), getString(R.string.please_procedure));
        else {

            if (procedureForbidden) {
                errorDialog.showDialog(requireActivity(), mainProcedure.getForbiddenProcedureMsg());
            } else {

                // The token is read from the session in case a refresh has stored a newer one.
                token = sessionManager.getToken();
                doctorViewModel.appointmentInit(
                        Consts.bearer + token,
                        Consts.userMR,
                        Consts.branchCode,
                        Consts.deepSpeciality,
                        Consts.doctorCode,
                        Consts.appDate,
                        Consts.resourceCode,
                        Consts.freeSlot,
                        procedureCode,
                        chargeItemCode,
                        numberOfSlots,
                        numberOfFollowUps,
                        followUpDays,
                        userHM.get("KEY_UserID"),
                        procedurePrice,
                        procedureCurrency,
                        isFollowUp,
                        followUpActNormal,
                        Consts.hospServiceUrl,
                        lang,
                        "MOA");

                // Earlier observers are removed first, so repeated calls don't stack observers
                // that would each handle the same result and each call nextFromBookingDetails.
                doctorViewModel.getAppointmentMLD().removeObservers(getViewLifecycleOwner());
                doctorViewModel.getAppointmentMLD().observe(getViewLifecycleOwner(), resource -> {

                    if (resource != null) {
                        if (resource.message != null) {
                            // An auth failure sets requestName to "booking". The token observer
                            // then repeats appointmentInit, and its result comes back to this same
                            // observer.
                            if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                                requestName = "booking";
                                doctorViewModel.tokenInit(Consts.header,
                                        userHM.get("KEY_UserName"),
                                            sessionManager.getUserPass(),
                                                Consts.grant_type);
                            } else {
                                // Any other failure marks the booking as not done in the shared
                                // Consts before the error is shown.
                                Consts.doneBooking = false;
                                if (getActivity() != null) {
                                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                                }
                            }
                        } else {

                            if (resource.data != null) {
                                // Only the error code "00" follows the success path. Any other
                                // code shows the message returned with the response.
                                if (resource.data.getErrorCode().equals("00")) {

                                    // On success, the booking event is logged, the shared flags
                                    // are set, the appointment number is stored, and the "booking"
                                    // fragment moves to its next step.
                                    AppsFlyerLib.getInstance().logEvent(requireActivity(),
                                            "doctor_first_booking", null);

                                    Consts.doneBooking = true;
                                    Consts.isBackFromMap = false;
                                    Consts.appNumber = resource.data.getAppNumber();

                                    ((BookingFragment) getParentFragmentManager()
                                            .findFragmentByTag("booking")).nextFromBookingDetails();

                                } else {
                                    errorDialog.showDialog(requireActivity(), resource.data.getMsg());
                                }
                            }
                        }
                    }
                });
            }
        }
    }
}
