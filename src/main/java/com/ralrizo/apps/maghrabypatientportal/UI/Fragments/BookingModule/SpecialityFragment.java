/*
 * Drives the booking step where the patient picks a country, then a city, then a branch, then a
 * speciality, with each spinner filled from a server response held in SpecialityViewModel.
 * Choosing an entry in one spinner requests the next level's list and puts every level below it
 * back to its placeholder array. Choosing a branch first checks the branch's service URL, and only
 * a positive answer loads specialities. The chosen names are kept in static Consts fields, so a
 * repeated selection of the same name is ignored, and the isFromMap flags there force a
 * preselection. An Unauthorized or 401 reply starts a token refresh, whose observer retries the
 * failed request by name; specialityValidation gates moving on and copies the final codes into
 * Consts.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.HospitalModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.SpecialityModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.BranchAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PhoneSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.RegionAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SpecialityAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.SpecialityViewModel;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Fields live as long as the fragment instance, so the lists and models survive a recreated view,
 * while the spinners and layouts are looked up again in each onCreateView.
 */
public class SpecialityFragment extends Fragment {

    View view;
    Spinner countrySpinner, citySpinner, branchSpinner, specialitySpinner;
    SessionManager sessionManager;

    PhoneSpinnerAdapter phoneSpinnerAdapter;
    RegionAdapter regionAdapter;
    BranchAdapter branchAdapter;
    SpecialityAdapter specialityAdapter;

    /**
     * Display strings for the four spinners. After a response, each holds one entry per model in
     * the same order, so a spinner position indexes the matching model list directly. Before that,
     * each holds the fixed placeholder array from resources.
     */
    List<String> countryList = new LinkedList<>();
    List<String> cityList = new ArrayList<>();
    List<String> branchList = new ArrayList<>();
    List<String> specialityList = new ArrayList<>();

    BookingFragment bookingFragment;
    /**
     * Request state passed between listeners. countryValue and regionValue feed the region and
     * hospital requests, hospitalUrl and hospitalCode feed the status and speciality requests, and
     * requestName records which request to repeat after a token refresh.
     */
    String token = "", lang = "", requestName = "", countryValue = "", regionValue = "",
            hospitalUrl = "", hospitalCode = "", specialityCode = "";
    /**
     * User details from the session; the KEY_UserName entry is sent together with the stored
     * password whenever a token refresh is requested.
     */
    HashMap<String, String> userHM = new HashMap<>();
    /**
     * Models from the latest successful response of each request, cleared and refilled each time;
     * the selection listeners treat index 0 of each as no choice.
     */
    List<CountryModel> countryModels = new ArrayList<>();
    List<RegionModel> regionModels = new ArrayList<>();
    List<HospitalModel> hospitalModels = new ArrayList<>();
    List<SpecialityModel> specialityModels = new ArrayList<>();
    ProgressBar pp;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout cityLin, specialtyLin, arrow2Lin, arrowLin;
    SpecialityViewModel specialityViewModel;
    /**
     * Set just before a request is retried after a token refresh, so that the retried response
     * reselects the saved value; regionToken and hospitalToken are cleared again when the user
     * changes that spinner.
     */
    boolean regionToken = false, hospitalToken = false, specialityToken = false;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Shared dialog used for most error messages; the negative branch-status path creates a fresh
     * one before showing its message.
     */
    ErrorDialog errorDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments carrying isProfile true skip this step: the booking fragment found by tag
        // "booking" is told nextFromSpeciality and then shows a DoctorFragment that receives the
        // same flag.
        if (getArguments() != null){

            // Coming from the profile: skip straight to the doctor step
            if (getArguments().getBoolean("isProfile")){

                bookingFragment = (BookingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("booking");
                DoctorFragment doctorFragment = new DoctorFragment();

                Bundle bundle = new Bundle();
                bundle.putBoolean("isProfile",true);
                doctorFragment.setArguments(bundle);
                bookingFragment.nextFromSpeciality();
                // The flag is cleared in this fragment's own arguments, so a later onCreate with
                // the same bundle stays on this step instead of redirecting again.
                getArguments().putBoolean("isProfile",false);
                bookingFragment.changeBookingView(doctorFragment, "doctor");
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_speciality, container, false);


        // Reaching this view resets the profile flag shared through Consts.
        Consts.isFromProfile = false;

        countrySpinner = view.findViewById(R.id.countrySpinner);
        citySpinner = view.findViewById(R.id.citySpinner);
        branchSpinner = view.findViewById(R.id.branchSpinner);
        specialitySpinner = view.findViewById(R.id.specialitySpinner);
        pp = view.findViewById(R.id.pp);
        swipeRefreshLayout = view.findViewById(R.id.swip);

        specialtyLin = view.findViewById(R.id.specialtyLin);
        cityLin = view.findViewById(R.id.cityLin);
        arrowLin = view.findViewById(R.id.arrowLin);
        arrow2Lin = view.findViewById(R.id.arrow2Lin);
        firebaseAnalytics=FirebaseAnalytics.getInstance(requireActivity());
        // The row layouts act as larger tap targets that open a spinner's dropdown; note that the
        // specialtyLin row, set further down, opens the country spinner.
        cityLin.setOnClickListener(view -> {
            citySpinner.performClick();
        });

        arrow2Lin.setOnClickListener(view -> {
            specialitySpinner.performClick();
        });

        arrowLin.setOnClickListener(view -> {
            branchSpinner.performClick();
        });

        if (getActivity()!=null){
            // makeLinAppear is only called when the booking fragment is found by its tag.
            bookingFragment = (BookingFragment) getActivity().getSupportFragmentManager().findFragmentByTag("booking");
        }
        if (bookingFragment != null) {
            bookingFragment.makeLinAppear();
        }

        // Session values are read once per view creation; the token is read again in each
        // selection listener because a refresh may have replaced it in the session.
        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();
        errorDialog=new ErrorDialog();

        // Placeholder arrays are installed only while all four lists are still empty, which is the
        // case for a newly created instance; a recreated view of the same instance gets no
        // adapters here.
        if (countryList.size() == 0 && cityList.size() == 0 && branchList.size() == 0 && specialityList.size() == 0) {
            countryList = Arrays.asList(getResources().getStringArray(R.array.country_array));
            if (getActivity()!=null){
                phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), countryList);
                countrySpinner.setAdapter(phoneSpinnerAdapter);
            }

            cityList = Arrays.asList(getResources().getStringArray(R.array.city_array));
            if (getActivity()!=null){
                regionAdapter = new RegionAdapter(getActivity(), cityList);
                citySpinner.setAdapter(regionAdapter);
            }

            branchList = Arrays.asList(getResources().getStringArray(R.array.branch_array));
            if (getActivity()!=null){
                branchAdapter = new BranchAdapter(getActivity(), branchList);
                branchSpinner.setAdapter(branchAdapter);
            }

            specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
            if (getActivity()!=null){
                specialityAdapter = new SpecialityAdapter(getActivity(), specialityList);
                specialitySpinner.setAdapter(specialityAdapter);
            }
        }

        specialtyLin.setOnClickListener(view -> {
            countrySpinner.performClick();
        });

        // Pull-to-refresh reloads countries and clears every saved selection. A lower spinner is
        // put back to its placeholder array only if it had a saved name, or a nonzero speciality
        // index; the country observer stops the refresh indicator.
        swipeRefreshLayout.setOnRefreshListener(() -> {

            // Unlike the first load, the second argument is true here; the first argument is true
            // for any language other than "en".
            specialityViewModel.getCountryInit(!lang.equals("en"), true, true, true);

            if (!Consts.CountryPosition.equals("")){
                Consts.CountryPosition = "";
            }

            if (!Consts.regionPosition.equals("")){
                Consts.regionPosition = "";
                cityList = Arrays.asList(getResources().getStringArray(R.array.city_array));
                if (getActivity()!=null){
                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), cityList);
                    citySpinner.setAdapter(phoneSpinnerAdapter);
                }

            }

            if (!Consts.hospitalPosition.equals("")){
                Consts.hospitalPosition = "";
                branchList = Arrays.asList(getResources().getStringArray(R.array.branch_array));
                if (getActivity()!=null){
                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), branchList);
                    branchSpinner.setAdapter(phoneSpinnerAdapter);
                }
            }

            // specialityPosition is compared with 0 rather than with an empty string because it
            // holds a row index, not a name.
            if (Consts.specialityPosition != 0) {
                Consts.specialityPosition = 0;
                specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                if (getActivity()!=null){
                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), specialityList);
                    specialitySpinner.setAdapter(phoneSpinnerAdapter);
                }
            }

        });

        // The view model is scoped to this fragment, so it outlives a recreated view, and the
        // observers below are registered again on every onCreateView.
        specialityViewModel = ViewModelProviders.of(this).get(SpecialityViewModel.class);
        // These observers use the view as lifecycle owner, so they stay active only while this
        // view exists.
        specialityViewModel.getCountryPP().observe(getViewLifecycleOwner(), aBoolean -> {
            // While the country progress flag is true, the activity blocks back navigation and the
            // progress bar shows; false restores both.
            if (aBoolean) {
                if (getActivity()!=null){
                    ((MainActivity)requireActivity()).preventBack();
                }
                pp.setVisibility(View.VISIBLE);
            } else {
                if (getActivity()!=null){
                    ((MainActivity)requireActivity()).enableBack();
                }
                pp.setVisibility(View.GONE);
            }
        });

        // Countries are requested on a first visit or when isFromMap is set; with a saved country
        // name and no map flag, the request is skipped and only a log line is written.
        if (!Consts.CountryPosition.equals("") && !Consts.isFromMap) {
            Log.e("poss", "" + citySpinner.getSelectedItemPosition());
        }else {
            specialityViewModel.getCountryInit(!lang.equals("en"), false, true, true);
        }

        // A non-null message means failure and shows the generic error dialog; in both cases the
        // refresh indicator is stopped.
        specialityViewModel.getCountryMLD().observe(getViewLifecycleOwner(), listResource -> {
            if (listResource != null) {
                if (listResource.message != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (getActivity() != null){
                        Log.e("error","speciality");
                    }
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    if (listResource.data != null) {
                        // The names are rebuilt into a new list, so the adapter sees only this
                        // response's entries.
                        countryList = new ArrayList<>();
                        countryList.clear();

                        countryModels.clear();
                        countryModels.addAll(listResource.data);


                        for (int i = 0; i < listResource.data.size(); i++) {

                            countryList.add(listResource.data.get(i).getText());
                        }

                        // An empty response leaves the previous country adapter and selection in
                        // place.
                        if (listResource.data.size() > 0) {
                            if (getActivity()!=null){
                                phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), countryList);
                                countrySpinner.setAdapter(phoneSpinnerAdapter);
                            }

                            // Matching compares each model's getValue() with Consts.countryCode
                            // when isFromMap is set, and with the session's stored country
                            // otherwise; the first match wins. For example, a match at index 3
                            // selects row 3, while no match leaves counter at 0, the placeholder
                            // row, which makes the country listener clear all lower levels.
                            if (!sessionManager.getCountryName().equals("")) {
                                int counter = 0;
                                if (Consts.isFromMap){
                                    for (int i = 0; i < listResource.data.size(); i++) {
                                        String countryCode = listResource.data.get(i).getValue();
                                        if (countryCode.equals(Consts.countryCode)) {
                                            counter = i;
                                            break;
                                        }
                                    }
                                }else {
                                    for (int i = 0; i < listResource.data.size(); i++) {
                                        String countryCode = listResource.data.get(i).getValue();
                                        if (countryCode.equals(sessionManager.getCountryName())) {
                                            counter = i;
                                            break;
                                        }
                                    }
                                }

                                // When this changes the selected row, the country listener below
                                // runs, and for a nonzero row it is that listener that requests
                                // the regions.
                                countrySpinner.setSelection(counter, true);
                            }
                        }
                    }
                }
            }
        });

        // On 401 or Unauthorized, "region" is stored as the request to retry and a new token is
        // requested; other failures show the error dialog. Successful data replaces the city list
        // and adapter.
        specialityViewModel.getRegionsMLD().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null) {
                if (resource.message != null) {
                    if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                        // Token expired: refresh it, then retry from the token observer
                        requestName = "region";
                        specialityViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        if (getActivity() != null)
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else {
                    if (resource.data != null) {
                        Log.e("times"," times");
                        cityList = new ArrayList<>();
                        cityList.clear();

                        regionModels.clear();
                        regionModels.addAll(resource.data);
                        for (int i = 0; i < resource.data.size(); i++) {
                            cityList.add(resource.data.get(i).getRegionName());
                        }

                        // An empty response keeps the previous city adapter.
                        if (resource.data.size() > 0) {
                            if (getActivity()!=null){
                                regionAdapter = new RegionAdapter(getActivity(), cityList);
                                citySpinner.setAdapter(regionAdapter);
                            }


                            // With isFromMapCity set, the row whose region code equals
                            // Consts.regionCode is chosen. The loop has no break, so the last
                            // match wins, and no match selects row 0. For example, codes matching
                            // at rows 2 and 5 select row 5.
                            if (Consts.isFromMapCity){

                                int counter=0;

                                for (int i = 0; i < resource.data.size(); i++) {

                                    String cityCode = resource.data.get(i).getRegionCode();
                                    if (cityCode.equals(Consts.regionCode)){
                                        counter =i;
                                    }
                                }

                                citySpinner.setSelection(counter);

                            }else if (regionToken){
                                citySpinner.setSelection(regionAdapter.getPosition(Consts.regionPosition));
                            }
                        }
                    }
                }
            }
        });

        // Hospital results follow the same pattern as regions, with "hospital" as the retry name;
        // the saved branch name is reselected when isFromMapHosp or hospitalToken is set.
        specialityViewModel.getHospitals().observe(getViewLifecycleOwner(), listResource -> {
            if (listResource != null) {
                if (listResource.message != null) {
                    if (listResource.message.contains("Unauthorized") || listResource.message.contains("401")) {
                        requestName = "hospital";
                        specialityViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        if (getActivity() != null)
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else {
                    if (listResource.data != null) {
                        branchList = new ArrayList<>();
                        branchList.clear();

                        hospitalModels.clear();
                        hospitalModels.addAll(listResource.data);

                        for (int i = 0; i < listResource.data.size(); i++) {
                            branchList.add(listResource.data.get(i).getHospitalName());
                        }

                        if (listResource.data.size() > 0) {
                            if (getActivity()!=null){
                                branchAdapter = new BranchAdapter(getActivity(), branchList);
                                branchSpinner.setAdapter(branchAdapter);
                            }

                            if (Consts.isFromMapHosp){
                                Log.e("hosp"," "+Consts.hospitalPosition);
                                branchSpinner.setSelection(branchAdapter.getPosition(Consts.hospitalPosition));
                            }else if (hospitalToken){
                                branchSpinner.setSelection(branchAdapter.getPosition(Consts.hospitalPosition));
                            }
                        }
                    }
                }
            }
        });

        // Result of the branch status check started by the branch listener. A 401 retries it after
        // a token refresh; any other failure unlocks the country, city and branch spinners and
        // shows the error.
        specialityViewModel.getCheckHospStatusMLD().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null) {
                if (resource.message != null) {
                    if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                        requestName = "hospitalStatus";
                        specialityViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        branchSpinner.setEnabled(true);
                        countrySpinner.setEnabled(true);
                        citySpinner.setEnabled(true);
                        if (getActivity() != null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    }
                } else {
                    if (resource.data != null) {
                        // True unlocks all four spinners and loads specialities for the chosen
                        // branch code and URL. False shows the not-available message and unlocks
                        // them without loading, so the speciality spinner keeps its placeholder
                        // list.
                        if (resource.data) {

                            // The token is read again because the check may have been retried with
                            // a refreshed token.
                            token = sessionManager.getToken();
                            branchSpinner.setEnabled(true);
                            countrySpinner.setEnabled(true);
                            citySpinner.setEnabled(true);
                            specialitySpinner.setEnabled(true);
                            Log.e("spec","spec");
                            specialityViewModel.specialityInit(Consts.bearer + token, hospitalCode, hospitalUrl);
                        } else {
                            errorDialog=new ErrorDialog();
                            if (getActivity()!=null){
                                errorDialog.showDialog(requireActivity(),getString(R.string.hospital_not_available));
                            }

                            branchSpinner.setEnabled(true);
                            countrySpinner.setEnabled(true);
                            citySpinner.setEnabled(true);
                            specialitySpinner.setEnabled(true);
                        }
                    }
                }
            }
        });

        // Names are filled in English when lang is "en" and in Arabic otherwise, matching the name
        // the speciality listener stores for the same row.
        specialityViewModel.getSpecialityMLD().observe(getViewLifecycleOwner(), resource -> {
            if (resource != null) {
                if (resource.message != null) {
                    if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                        requestName = "speciality";
                        specialityViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        if (getActivity() != null)
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else {
                    if (resource.data != null) {

                        specialityList = new ArrayList<>();
                        specialityList.clear();

                        specialityModels.clear();
                        specialityModels.addAll(resource.data);

                        for (int i = 0; i < resource.data.size(); i++) {

                            if (lang.equals("en"))
                                specialityList.add(resource.data.get(i).getNameEn());
                            else
                                specialityList.add(resource.data.get(i).getNameAr());
                        }

                        if (resource.data.size() > 0) {
                            if (getActivity()!=null){
                                specialityAdapter = new SpecialityAdapter(getActivity(), specialityList);
                                specialitySpinner.setAdapter(specialityAdapter);

                            }
                            // specialityToken marks a retried load, which restores the row index
                            // saved in Consts.specialityPosition.
                            if (specialityToken){
                                specialitySpinner.setSelection(Consts.specialityPosition);
                            }
                        }
                    }
                }
            }
        });

        // A failed refresh stops the refresh indicator, unlocks the three spinners locked during a
        // branch check and shows the error. A successful refresh stores the new access token in
        // the session and repeats the request named by requestName with it.
        specialityViewModel.getTokenMutable().observe(getViewLifecycleOwner(), tokenModelResource -> {
            if (tokenModelResource != null) {
                if (tokenModelResource.message != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    branchSpinner.setEnabled(true);
                    countrySpinner.setEnabled(true);
                    citySpinner.setEnabled(true);
                    if (getActivity() != null)
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else {
                    if (tokenModelResource.data != null) {
                        // Save the new token and retry the request that failed
                        if (requestName.equals("country")) {
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            specialityViewModel.getCountryInit(!lang.equals("en"), false, true, true);
                        } else if (requestName.equals("region")) {
                            Log.e("times","token times");
                            // The flag is set before the retry so that the region observer
                            // reselects the saved city when the new response arrives.
                            regionToken = true;
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            specialityViewModel.regionInit(Consts.bearer + tokenModelResource.data.getAccess_token(), !lang.equals("en"), countryValue);
                        } else if (requestName.equals("hospital")) {
                            hospitalToken = true;
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            specialityViewModel.hospitalInit(Consts.bearer + tokenModelResource.data.getAccess_token(), !lang.equals("en"), countryValue, regionValue);
                        } else if (requestName.equals("hospitalStatus")) {
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            specialityViewModel.checkHospitalUrlInit(Consts.bearer + tokenModelResource.data.getAccess_token(), hospitalUrl + "/testBranch");
                        } else if (requestName.equals("speciality")) {
                            specialityToken=true;
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            specialityViewModel.specialityInit(Consts.bearer + tokenModelResource.data.getAccess_token(), hospitalCode, hospitalUrl);
                        }
                    }
                }
            }
        });


        // Runs for both user picks and programmatic selections. Nothing happens until country
        // models exist, which keeps the placeholder adapter's initial selection from indexing an
        // empty model list.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("posss", " " + citySpinner.getSelectedItemPosition());
                token = sessionManager.getToken();

                if (countryModels != null && countryModels.size() > 0) {

                    if (position != 0) {

                        countryValue = countryModels.get(position).getValue();

                        // A region request and a reset of lower levels happen only when the picked
                        // name differs from the saved one or isFromMap forces it; reselecting the
                        // same country keeps the lower levels as they are.
                        if (!countryModels.get(position).getText().equals(Consts.CountryPosition) || Consts.isFromMap) {

                            Consts.isFromMap = false;
                            Log.e("equal"," not equal in country");

                            specialityViewModel.regionInit(Consts.bearer + token, !lang.equals("en"),
                                    countryModels.get(position).getValue());



                            // Lower levels with a saved value are put back to placeholder arrays;
                            // the saved city and branch names are kept when their isFromMap flags
                            // are set, so the later responses can still preselect them.
                            if (!Consts.regionPosition.equals("")){
                                if (!Consts.isFromMapCity){
                                    Consts.regionPosition = "";
                                }

                                cityList = Arrays.asList(getResources().getStringArray(R.array.city_array));
                                if (getActivity()!=null){
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), cityList);
                                    citySpinner.setAdapter(phoneSpinnerAdapter);
                                }

                            }

                            if (!Consts.hospitalPosition.equals("")){
                                if (!Consts.isFromMapHosp){
                                    Consts.hospitalPosition = "";
                                }

                                branchList = Arrays.asList(getResources().getStringArray(R.array.branch_array));
                                if (getActivity()!=null){
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), branchList);
                                    branchSpinner.setAdapter(phoneSpinnerAdapter);
                                }

                            }

                            if (Consts.specialityPosition != 0){
                                Consts.specialityPosition = 0;

                                specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                                if (getActivity()!=null){
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), specialityList);
                                    specialitySpinner.setAdapter(phoneSpinnerAdapter);
                                }
                            }
                        }

                        // The name is saved after the comparison above, so the next event for the
                        // same country is treated as a repeat.
                        Consts.CountryPosition = countryModels.get(position).getText();
                        Log.e("value", "couy " + countryModels.get(position).getText());

                    } else {
                        // Row 0 clears every saved selection and returns the city, branch and
                        // speciality spinners to their placeholder arrays without sending any
                        // request.
                        Log.e("equal","position equal 0 in country ");

                        Consts.CountryPosition = "";
                        Consts.regionPosition = "";
                        Consts.hospitalPosition = "";
                        Consts.specialityPosition = 0;


                        cityList = Arrays.asList(getResources().getStringArray(R.array.city_array));
                        if (getActivity()!=null){
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), cityList);
                            citySpinner.setAdapter(phoneSpinnerAdapter);
                        }

                        branchList = Arrays.asList(getResources().getStringArray(R.array.branch_array));
                        if (getActivity()!=null){
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), branchList);
                            branchSpinner.setAdapter(phoneSpinnerAdapter);
                        }


                        specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                        if (getActivity()!=null){
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), specialityList);
                            specialitySpinner.setAdapter(phoneSpinnerAdapter);
                        }

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });

        // Mirrors the country listener one level down: a new city, or isFromMapCity, requests
        // hospitals for countryValue and the region code and resets the branch and speciality
        // levels.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                token = sessionManager.getToken();

                if (regionModels != null && regionModels.size() > 0) {
                    if (position != 0) {
                        regionValue = regionModels.get(position).getRegionCode();

                        if (!regionModels.get(position).getRegionName().equals(Consts.regionPosition) || Consts.isFromMapCity) {
                            Consts.isFromMapCity = false;
                            // A real change of city ends the retry state, so later region
                            // responses no longer reselect the saved city.
                            if (regionToken){
                                regionToken = false;
                            }

                            Log.e("equal","not equal in city");

                            specialityViewModel.hospitalInit(Consts.bearer + token, !lang.equals("en"),
                                    countryValue, regionValue);

                            if (!Consts.hospitalPosition.equals("")){
                                if (!Consts.isFromMapHosp){
                                    Consts.hospitalPosition = "";
                                }

                                branchList = Arrays.asList(getResources().getStringArray(R.array.branch_array));
                                if (getActivity()!=null){
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), branchList);
                                    branchSpinner.setAdapter(phoneSpinnerAdapter);
                                }

                            }

                            if (Consts.specialityPosition != 0){
                                Consts.specialityPosition = 0;

                                specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                                if (getActivity()!=null){
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), specialityList);
                                    specialitySpinner.setAdapter(phoneSpinnerAdapter);
                                }
                            }

                        }

                        // Saved by name after the comparison above, so a repeat event for the same
                        // city sends no new hospital request.
                        Consts.regionPosition = regionModels.get(position).getRegionName();
                        Log.e("value", "city " + regionModels.get(position).getRegionName());

                    } else {
                        // Row 0 clears the saved city, branch and speciality and resets the two
                        // lower spinners without a request.
                        Log.e("equal","position equal 0 in city ");

                        Consts.regionPosition = "";
                        Consts.hospitalPosition = "";
                        Consts.specialityPosition = 0;

                        branchList = Arrays.asList(getResources().getStringArray(R.array.branch_array));
                        if (getActivity()!=null){
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), branchList);
                            branchSpinner.setAdapter(phoneSpinnerAdapter);
                        }


                        specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                        if (getActivity()!=null){
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), specialityList);
                            specialitySpinner.setAdapter(phoneSpinnerAdapter);
                        }


                    }


                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }


        });

        // Keeps the chosen row's service URL and code for the status and speciality requests.
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                token = sessionManager.getToken();

                if (hospitalModels != null && hospitalModels.size() > 0) {

                    if (position != 0) {

                        hospitalUrl = hospitalModels.get(position).getHospitalServiceURL();
                        hospitalCode = hospitalModels.get(position).getHospitalCode();

                        // A new branch, or isFromMapHosp, clears the saved speciality, puts the
                        // placeholder specialities back and checks the branch URL plus
                        // "/testBranch"; the speciality spinner stays disabled until that check
                        // answers.
                        if (!hospitalModels.get(position).getHospitalName().equals(Consts.hospitalPosition) ||  Consts.isFromMapHosp) {
                            Consts.isFromMapHosp = false;

                            // Lock the selection until the branch status check returns
                            branchSpinner.setEnabled(false);
                            countrySpinner.setEnabled(false);
                            citySpinner.setEnabled(false);


                            if (hospitalToken){
                                hospitalToken=false;
                            }

                            Consts.specialityPosition = 0;

                            specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                            if (getActivity()!=null){
                                specialityAdapter = new SpecialityAdapter(getActivity(), specialityList);
                                specialitySpinner.setAdapter(specialityAdapter);
                            }


                            specialitySpinner.setEnabled(false);
                            specialityViewModel.checkHospitalUrlInit(Consts.bearer + token, hospitalUrl + "/testBranch");
                        }

                        Consts.hospitalPosition = hospitalModels.get(position).getHospitalName();
                        Log.e("value", "branch " + hospitalModels.get(position).getHospitalName());

                    } else {


                        // Row 0 clears only the saved branch and speciality; the country and city
                        // stay as chosen.
                        Consts.hospitalPosition = "";
                        Consts.specialityPosition = 0;


                        specialityList = Arrays.asList(getResources().getStringArray(R.array.speciality_array));
                        if (getActivity()!=null){
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), specialityList);
                            specialitySpinner.setAdapter(phoneSpinnerAdapter);
                        }


                    }

                    // Logs the URL for every event, including row 0; the size guard above ensures
                    // hospitalModels has an entry at index 0.
                    Log.e("url", " " + hospitalModels.get(position).getHospitalServiceURL());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }

        });

        // Records the chosen index in Consts.specialityPosition, its code for validation, and its
        // display name in the language used to fill the list. Row 0 changes nothing, so an earlier
        // choice stays recorded.
        specialitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                if (position != 0) {
                    Log.e("fire", "s " + Consts.regionPosition);
                    Consts.specialityPosition = position;
                    specialityCode = specialityModels.get(position).getCode();

                    if (lang.equals("en"))
                        Consts.mainSpeciality = specialityModels.get(position).getNameEn();
                    else
                        Consts.mainSpeciality = specialityModels.get(position).getNameAr();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return view;
    }

    /**
     * Checks the four spinners in order and stops at the first one still on row 0, showing that
     * level's message and returning false. Only when all four are chosen are the branch code,
     * speciality code and branch service URL copied into Consts and true returned. For example,
     * with country and city chosen but the branch on row 0, the branch message appears even though
     * no speciality was picked either.
     */
    public boolean specialityValidation() {

        if (countrySpinner.getSelectedItemPosition() == 0) {
            if (getActivity()!=null){
                errorDialog.showDialog(requireActivity(), getString(R.string.please_country));
            }
            return false;
        } else if (citySpinner.getSelectedItemPosition() == 0) {
            if (getActivity()!=null){
                errorDialog.showDialog(requireActivity(), getString(R.string.please_city));
            }
            return false;
        } else if (branchSpinner.getSelectedItemPosition() == 0) {
            if (getActivity()!=null){
                errorDialog.showDialog(requireActivity(), getString(R.string.please_branch));
            }
            return false;
        } else if (specialitySpinner.getSelectedItemPosition() == 0) {
            if (getActivity()!=null){
                errorDialog.showDialog(requireActivity(), getString(R.string.please_speciality));
            }
            return false;
        } else {
            // These values come from the latest listener events and are not read again from the
            // spinners.
            Consts.branchCode = hospitalCode;
            Consts.specialityCode = specialityCode;
            Consts.hospServiceUrl = hospitalUrl;
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("destroy","destroy");
        // Only the saved speciality index is cleared when the fragment instance is destroyed; the
        // saved names of the other levels stay in Consts.
        Consts.specialityPosition=0;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the soft keyboard each time the fragment resumes, using the window token of this
        // fragment's root view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
