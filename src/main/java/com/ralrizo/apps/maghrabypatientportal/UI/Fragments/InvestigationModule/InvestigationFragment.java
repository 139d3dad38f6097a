/*
 * Shows one past visit, received as JSON under the "invest" argument, loads its lab and other
 * investigation lists through InvestigationViewModel, and offers a spinner menu that opens the
 * case report or moves to sibling visit screens. onCreateView binds views, picks fonts by
 * language, parses the visit, builds the spinner, creates the view model, fires the first lab
 * request and registers every observer. Each result observer renders data or, on a
 * 401/Unauthorized message, stores which request failed in requestName and asks for a new token.
 * The token observer saves that token and replays the named request. lastVisitsModel must be
 * parsed before setSpinner and every request, because all of them read it.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.InvestigationModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.LabAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MenuSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.InvestigationViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds its view references, session values and cached result lists as package-private fields that
 * the listeners and observers created in onCreateView share.
 */
public class InvestigationFragment extends Fragment {
    TextView menuTv, backTv, calendarIcon, clockIcon, rightArrowTv;
    TextView hospitalTv, dateTv, timeTv, specialityTv, labTv, othersTv, allVisitTitle, nextTv,
            dr, drNameTv;
    Typeface typeface;
    View view;
    /**
     * Rebuilt by setSpinner in a fixed order of eight entries, so its indexes are the positions
     * that the spinner listener switches on.
     */
    List<MenuModel> menuModelList = new ArrayList<>();
    MenuModel menuModel;
    ConstraintLayout constrain;
    Dialog dialog;
    PopupWindow popupWindow;
    RecyclerView labRec, othersRec;
    LabAdapter labAdapter;
    MenuSpinnerAdapter menuAdapter;
    Spinner reportSpinner;
    LinearLayout plusLin, viewLin;
    LastVisitsModel lastVisitsModel;
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    /**
     * Name of the request that last failed authorisation ("lab", "others" or "case"), read by the
     * token observer to choose what to replay. It keeps its value after the replay.
     */
    String lang = "", token = "", requestName = "";
    ProgressBar pp, casePP;
    /**
     * Session user map. This class reads only the "KEY_UserName" and "KEY_Password" entries from
     * it.
     */
    HashMap<String, String> userHM = new HashMap<>();
    InvestigationViewModel investigationViewModel;
    /**
     * Copies of the last successful lab and others results. The lab tab reads labList's size to
     * decide whether to show the view-all link. An empty othersList makes the others tab fetch
     * again.
     */
    List<InvestigationModel> labList = new ArrayList<>(), othersList = new ArrayList<>();
    ProgressBar progressBar;

    /**
     * Builds the whole screen in one pass: view setup, text and fonts, visit parsing, spinner,
     * view model, first lab request, then listeners and observers that stay bound to the view
     * lifecycle.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_investigation, container, false);
        // Must run first, because every view field used below is assigned inside initView from the
        // freshly inflated view.
        initView();
        reportSpinner.setSelection(0);
        // This icon font renders the glyph strings set below, such as the menu, back, clock and
        // calendar icons.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        menuTv.setText(getString(R.string.menu_icon));
        menuTv.setTypeface(typeface);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        clockIcon.setText(getString(R.string.clock_icon));
        calendarIcon.setText(getString(R.string.calendar_icon));
        clockIcon.setTypeface(typeface);
        calendarIcon.setTypeface(typeface);
        rightArrowTv.setText(getString(R.string.view_all_icon));
        rightArrowTv.setTypeface(typeface);
        // Back goes to the previous fragment on the activity's back stack. The observer at 211
        // makes this button unclickable while a lab or others request is running.
        backTv.setOnClickListener(view -> requireActivity().getSupportFragmentManager().popBackStack());
        sessionManager = new SessionManager(requireActivity());
        errorDialog = new ErrorDialog();
        lang = sessionManager.getLang();
        // Read once here for the first request. The click handlers read the token again because
        // the token observer may save a newer one in the meantime.
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();
        // Any language value other than "en" gets the Arabic font family. In both branches the
        // last font loaded is the regular weight, which is then applied to the visit detail fields
        // below.
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            dr.setTypeface(typeface);
            labTv.setTypeface(typeface);
            othersTv.setTypeface(typeface);
            nextTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            dr.setTypeface(typeface);
            labTv.setTypeface(typeface);
            othersTv.setTypeface(typeface);
            nextTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        }
        drNameTv.setTypeface(typeface);
        hospitalTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);
        dateTv.setTypeface(typeface);
        timeTv.setTypeface(typeface);
        // Without arguments, lastVisitsModel stays unset and the header fields keep their layout
        // text.
        if (getArguments() != null) {
            // An empty LastVisitsModel serialised to JSON is the default, so a missing "invest"
            // key parses to an empty model rather than failing.
            String invest = new Gson().toJson(new LastVisitsModel());
            invest = getArguments().getString("invest", invest);
            Type gsonType = new TypeToken<LastVisitsModel>() {
            }.getType();
            // Gson can still return null here, for example for a "null" JSON string. The check
            // below handles that case only by logging.
            lastVisitsModel = new Gson().fromJson(invest, gsonType);
            if (lastVisitsModel != null) {
                // English uses the plain getters. Every other language uses the AR variants of the
                // same visit fields.
                if (lang.equals("en")) {
                    hospitalTv.setText(lastVisitsModel.getHospName());
                    drNameTv.setText(lastVisitsModel.getDoctorName());
                    specialityTv.setText(lastVisitsModel.getDoctorSpeciality());
                    dateTv.setText(lastVisitsModel.getStartDate());
                    timeTv.setText(lastVisitsModel.getVisitTime());
                    Log.e("size", " " + drNameTv.getTextSize());
                } else {
                    hospitalTv.setText(lastVisitsModel.getHospNameAR());
                    drNameTv.setText(lastVisitsModel.getDoctorNameAR());
                    specialityTv.setText(lastVisitsModel.getDoctorSpecialityAR());
                    dateTv.setText(lastVisitsModel.getStartDateAR());
                    timeTv.setText(lastVisitsModel.getVisitTimeAR());
                }
            } else {
                Log.e("dd", "dd");
            }

        }
        // The lab tab shows the lab list and fetches it again on every tap, unlike the others tab,
        // which fetches only while its cache is empty. The view-all link appears only when the
        // cached list has more than one entry: with 2 entries it shows, with 1 or 0 it hides.
        labTv.setOnClickListener(view -> {
            othersRec.setVisibility(View.GONE);
            labRec.setVisibility(View.VISIBLE);

            if (labList != null && labList.size() > 1) {
                viewLin.setVisibility(View.VISIBLE);
            } else {
                viewLin.setVisibility(View.GONE);
            }

            labTv.setBackgroundResource(R.drawable.lab_clicked_bg);
            othersTv.setBackgroundResource(R.drawable.lab_ubclicked_bg);
            // The token is read again so that a token saved by the refresh observer is used.
            token = sessionManager.getToken();
            // The fifth argument is false for the normal list. Only the view-all link at 341
            // passes true.
            investigationViewModel.getLabData(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), false, lastVisitsModel.getVmr());

        });
        // Switches to the others list and styles the two tabs as selected and unselected, the
        // reverse of the lab tab.
        othersTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                token = sessionManager.getToken();
                othersRec.setVisibility(View.VISIBLE);
                viewLin.setVisibility(View.GONE);
                labRec.setVisibility(View.GONE);
                labTv.setBackgroundResource(R.drawable.lab_ubclicked_bg);
                othersTv.setBackgroundResource(R.drawable.lab_clicked_bg);
                // Fetches only while nothing is cached. A successful empty response leaves
                // othersList empty, so the next tap requests again. This call also sends the
                // session password from userHM.
                if (othersList.size() == 0)
                    investigationViewModel.getOtherInit(Consts.bearer + token, lastVisitsModel.getHospCode(),
                            lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), userHM.get("KEY_Password"),
                            lastVisitsModel.getVmr());

            }
        });
        // The plus button has no menu of its own. It opens the reportSpinner dropdown.
        plusLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int height = displayMetrics.heightPixels;
                int width = displayMetrics.widthPixels;
                reportSpinner.performClick();
            }
        });
        // Must come after the visit is parsed, because every menu entry's style depends on a
        // lastVisitsModel flag.
        setSpinner();
        // Scoped to this fragment, so the view model and its LiveData outlive a view recreation
        // and the observers below receive the latest values again.
        investigationViewModel = ViewModelProviders.of(this).get(InvestigationViewModel.class);
        // Initial lab load. Every view creation sends this request, even when labList already
        // holds data.
        investigationViewModel.getLabData(Consts.bearer + token, lastVisitsModel.getHospCode(),
                lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), false, lastVisitsModel.getVmr());

        // While a lab or others request runs, the tabs, the back button and the activity's back
        // handling are disabled, so the screen can't change under a pending result. All of them
        // are restored when the flag turns false. getActivity is checked first so a detached
        // fragment does not cast a missing activity.
        investigationViewModel.getInvestPP().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                labTv.setClickable(false);
                othersTv.setClickable(false);
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).preventBack();
                }
                pp.setVisibility(View.VISIBLE);
                backTv.setClickable(false);
            } else {
                labTv.setClickable(true);
                othersTv.setClickable(true);
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).enableBack();
                }
                pp.setVisibility(View.GONE);
                backTv.setClickable(true);
            }
        });
        // Separate progress indicator for the case report request, shown only while getCasePP is
        // true.
        investigationViewModel.getCasePP().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean)
                casePP.setVisibility(View.VISIBLE);
            else
                casePP.setVisibility(View.GONE);
        });
        // A non-null message means the request failed. Any other failure is shown only when the
        // fragment tagged "Investigation" is visible, so a late result does not raise a dialog
        // over another screen.
        investigationViewModel.getInvestigationMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    // Auth failure: the token is requested again with the stored user name and
                    // password, and requestName tells the token observer to replay the lab
                    // request.
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "lab";
                        investigationViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        if (getActivity() != null) {
                            InvestigationFragment investigationFragment = (InvestigationFragment) requireActivity().getSupportFragmentManager()
                                    .findFragmentByTag("Investigation");
                            if (investigationFragment != null && investigationFragment.isVisible()) {
                                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                            }
                        }
                    }
                } else {
                    // A successful result always replaces the cached labList, even when it holds
                    // no entries.
                    if (data.data != null) {
                        labList.clear();
                        labList.addAll(data.data);
                        // With more than one entry, all of them are listed and the view-all link
                        // is shown. For example, 3 entries give a 3-row list with the link
                        // visible.
                        if (data.data.size() > 1) {
                            labRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            labAdapter = new LabAdapter(requireActivity(), data.data, lang);
                            labRec.setAdapter(labAdapter);
                            viewLin.setVisibility(View.VISIBLE);
                        } else if (data.data.size() == 1) {
                            // A single entry with an empty doctor name is treated as a direct
                            // document rather than a list row: its URL is opened as a PDF instead
                            // of being listed. A single entry with a name is listed, and the link
                            // is hidden.
                            if (!data.data.get(0).getDoctorName().equals("")) {
                                labRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                                labAdapter = new LabAdapter(requireActivity(), data.data, lang);
                                labRec.setAdapter(labAdapter);
                                viewLin.setVisibility(View.GONE);
                            } else {
                                Intent target = new Intent();
                                target.setDataAndType(Uri.parse(data.data.get(0).getURlWithParameter()), "application/pdf");
                                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                // startActivity throws when no installed app handles a PDF. The
                                // fallback then opens an online document viewer in the browser,
                                // with the document URL encoded as its url parameter.
                                try {
                                    startActivity(target);
                                } catch (Exception ex) {
                                    String url = String.format(Locale.ENGLISH, "https://drive.google.com/viewerng/viewer?embedded=true&url=%s", Uri.encode(data.data.get(0).getURlWithParameter()));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                }
                            }

                        }
                    }
                }
            }
        });
        // Unlike the lab observer, every non-auth failure here shows the error dialog, whether or
        // not this screen is visible.
        investigationViewModel.getOthersMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        // Marks the others request for replay once the token observer receives a
                        // new token.
                        requestName = "others";
                        investigationViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else {
                    // The cache is cleared before the null check, so a success without data leaves
                    // othersList empty and the next tab tap fetches again.
                    othersList.clear();
                    if (data.data != null) {
                        othersList.addAll(data.data);
                        othersRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        // The others adapter is assigned to the same labAdapter field, so after
                        // this the field refers to the others list adapter.
                        labAdapter = new LabAdapter(requireActivity(), data.data, lang);
                        othersRec.setAdapter(labAdapter);
                    }
                }
            }
        });
        // Completes the token refresh started by any of the three result observers. On success the
        // new token is saved, then the request named by requestName is replayed with it. A failed
        // refresh only shows the error dialog. "case" is matched with contains, while "lab" and
        // "others" need an exact match.
        investigationViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> data) {
                if (data != null) {
                    if (data.message != null) {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    } else {
                        if (data.data != null) {
                            if (requestName.equals("lab")) {
                                sessionManager.saveToken(data.data.getAccess_token());
                                investigationViewModel.getLabData(Consts.bearer + data.data.getAccess_token(),
                                        lastVisitsModel.getHospCode(), lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(),
                                        false, lastVisitsModel.getVmr());
                            } else if (requestName.equals("others")) {
                                sessionManager.saveToken(data.data.getAccess_token());
                                investigationViewModel.getOtherInit(Consts.bearer + data.data.getAccess_token(), lastVisitsModel.getHospCode(),
                                        lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), userHM.get("KEY_Password"),
                                        lastVisitsModel.getVmr());
                            } else if (requestName.contains("case")) {
                                sessionManager.saveToken(data.data.getAccess_token());
                                investigationViewModel.getCase(Consts.bearer + data.data.getAccess_token(),
                                        lastVisitsModel.getMedicalNo(), lastVisitsModel.getHospCode(),
                                        lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                            }

                        }
                    }
                }
            }
        });
        // The view-all link fetches the lab data again, with the fifth argument set to true. The
        // lab observer then renders that result in the same list.
        viewLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                token = sessionManager.getToken();
                investigationViewModel.getLabData(Consts.bearer + token, lastVisitsModel.getHospCode(),
                        lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), true, lastVisitsModel.getVmr());

            }
        });
        // Positions follow the fixed order that setSpinner builds: 0 investigations, 1 report, 2
        // prescription, 3 education, 4 approval, 5 letter, 6 survey, 7 complaint. Position 0 has
        // no branch, so the setSelection(0) calls inside the branches do nothing more than reset
        // the menu.
        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Report requests the case document for this visit. The result is handled by the
                // case observer at 449.
                if (position == 1) {
                    token = sessionManager.getToken();
                    investigationViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                            lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                    // Resetting to 0 makes choosing the same item again count as a change.
                    // onItemSelected fires only when the selection changes.
                    reportSpinner.setSelection(0);
                } else if (position == 4) {
                    // Each navigation branch runs only when the visit's flag for that entry is
                    // true. It passes the whole visit on as JSON under the same "invest" key this
                    // fragment reads, and sets the global Consts.HOSPITAL_URL from the decrypted
                    // region URL before switching screens.
                    if (lastVisitsModel.getApproval()) {
                        String visitJson = new Gson().toJson(lastVisitsModel);
                        ApprovalFragment approvalFragment = new ApprovalFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", visitJson);
                        approvalFragment.setArguments(bundle);
                        // Makes sure HOSPITAL_URL ends with exactly one trailing slash: a
                        // decrypted "host/api" becomes "host/api/", and "host/api/" is kept as it
                        // is. decrypt is called twice on the same value here.
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());
                        } else
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";
                        reportSpinner.setSelection(0);
                        ((MainActivity) requireActivity()).changeView(approvalFragment, "ApprovalTracking");
                    }
                } else if (position == 2) {
                    // Prescription entry: same pattern as approval, switching to the screen tagged
                    // "Prescriptions".
                    if (lastVisitsModel.getPrescription()) {
                        String visitJson = new Gson().toJson(lastVisitsModel);
                        PrescriptionFragment prescriptionFragment = new PrescriptionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", visitJson);
                        prescriptionFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());
                        } else
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        reportSpinner.setSelection(0);
                        ((MainActivity) requireActivity()).changeView(prescriptionFragment, "Prescriptions");
                    }
                } else if (position == 6) {
                    // Survey entry: position 6, opening the screen tagged "SurveyScreen".
                    if (lastVisitsModel.getSurvey()) {
                        String visitJson = new Gson().toJson(lastVisitsModel);
                        SurveyFragment surveyFragment = new SurveyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", visitJson);
                        surveyFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());
                        } else
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";
                        reportSpinner.setSelection(0);
                        ((MainActivity) requireActivity()).changeView(surveyFragment, "SurveyScreen");
                    }
                } else if (position == 5) {
                    // Letter entry: position 5. The tag passed to changeView begins with a space,
                    // as written.
                    if (lastVisitsModel.getLetter()) {
                        String visitJson = new Gson().toJson(lastVisitsModel);
                        LetterFragment letterFragment = new LetterFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", visitJson);
                        letterFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());
                        } else
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";
                        reportSpinner.setSelection(0);
                        ((MainActivity) requireActivity()).changeView(letterFragment, " Letter");
                    }
                } else if (position == 3) {
                    // Education entry: position 3, opening the screen tagged "Education".
                    if (lastVisitsModel.getEducation()) {
                        String visitJson = new Gson().toJson(lastVisitsModel);
                        EducationFragment educationFragment = new EducationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", visitJson);
                        educationFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());
                        } else
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        reportSpinner.setSelection(0);
                        ((MainActivity) requireActivity()).changeView(educationFragment, "Education");
                    }
                } else if (position == 7) {
                    // Complaint entry: position 7, the last item that setSpinner adds.
                    if (lastVisitsModel.getComplaint()) {
                        String visitJson = new Gson().toJson(lastVisitsModel);
                        ComplaintFragment complaintFragment = new ComplaintFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", visitJson);
                        complaintFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());
                        } else
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        reportSpinner.setSelection(0);
                        ((MainActivity) requireActivity()).changeView(complaintFragment, "Complaints");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Case report result. An auth failure is replayed through the token refresh, and every
        // other failure message is ignored without a dialog.
        investigationViewModel.getCaseMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "case";
                        investigationViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                sessionManager.getUserPass(), Consts.grant_type);
                    }
                } else {
                    if (data.data != null) {
                        // Any URL containing "http", in any letter case, is opened as a PDF.
                        // Anything else counts as no document, and the no-data dialog is shown.
                        if (data.data.getURLWithParamter().toLowerCase().contains("http")) {
                            Intent target = new Intent();
                            target.setDataAndType(Uri.parse(data.data.getURLWithParamter()), "application/pdf");
                            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // setFlags replaces all flags set so far, so this intent carries only
                            // FLAG_ACTIVITY_CLEAR_TOP when it is started.
                            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            try {
                                startActivity(target);
                            } catch (Exception e) {
                                if (getActivity() != null) {
                                    String url = data.data.getURLWithParamter();
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        } else {
                            errorDialog.showDialog(requireActivity(), getString(R.string.no_data_exist));

                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Assigns every view field from the inflated layout. view must be set first, and the spinner,
     * tabs and lists are null until this runs.
     */
    private void initView() {
        casePP = view.findViewById(R.id.Casepp);
        viewLin = view.findViewById(R.id.viewLin);
        pp = view.findViewById(R.id.pp);
        menuTv = view.findViewById(R.id.menuTv);
        plusLin = view.findViewById(R.id.plusLin);
        constrain = view.findViewById(R.id.constrain);
        reportSpinner = view.findViewById(R.id.reportSpinner);
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        hospitalTv = view.findViewById(R.id.hospitalTv);
        dr = view.findViewById(R.id.dr);
        drNameTv = view.findViewById(R.id.drNameTv);
        dateTv = view.findViewById(R.id.dateTv);
        calendarIcon = view.findViewById(R.id.calendarIcon);
        clockIcon = view.findViewById(R.id.clockIcon);
        timeTv = view.findViewById(R.id.timeTv);
        specialityTv = view.findViewById(R.id.specialityTv);
        labTv = view.findViewById(R.id.labTv);
        othersTv = view.findViewById(R.id.othersTv);
        nextTv = view.findViewById(R.id.nextTv);
        rightArrowTv = view.findViewById(R.id.rightArrowTv);
        labRec = view.findViewById(R.id.labRec);
        othersRec = view.findViewById(R.id.othersRec);
    }

    /**
     * Builds the eight spinner entries in a fixed order. Each entry gets its own icon, circle and
     * colour when the visit's flag is true, or the shared disabled circle and colour when it is
     * false. Every entry is added whether it is enabled or not, so the list always has eight items
     * and the positions in the listener stay fixed.
     */
    private void setSpinner() {
        // The first entry reuses this instance. Every later entry creates a new MenuModel before
        // setting its fields.
        menuModel = new MenuModel();
        menuModelList.clear();
        // Investigations is always position 0, which the spinner listener leaves unhandled.
        if (lastVisitsModel.getInvestigation()) {
            menuModel.setText(R.string.invest_icon);
            menuModel.setBackground(R.drawable.investigation_circle);
            menuModel.setTextColor(R.color.invest_icon);
            menuModel.setName(getString(R.string.investigations));
            menuModelList.add(menuModel);
        } else {
            menuModel.setText(R.string.invest_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.investigations));
            menuModelList.add(menuModel);

        }
        // Report becomes position 1, the only entry the listener acts on without checking its
        // flag.
        if (lastVisitsModel.getReport()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.report_icon);
            menuModel.setBackground(R.drawable.report_circle);
            menuModel.setTextColor(R.color.report_icon);
            menuModel.setName(getString(R.string.report));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.report_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.report));
            menuModelList.add(menuModel);
        }
        if (lastVisitsModel.getPrescription()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.presc_icon);
            menuModel.setBackground(R.drawable.prescription_circle);
            menuModel.setTextColor(R.color.prescription_icon);
            menuModel.setName(getString(R.string.prescription));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.presc_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.prescription));
            menuModelList.add(menuModel);
        }
        if (lastVisitsModel.getEducation()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.education_icon);
            menuModel.setBackground(R.drawable.education_circle);
            menuModel.setTextColor(R.color.education_icon);
            menuModel.setName(getString(R.string.education));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.education_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.education));
            menuModelList.add(menuModel);
        }
        if (lastVisitsModel.getApproval()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.approval_icon);
            menuModel.setBackground(R.drawable.approval_circle);
            menuModel.setTextColor(R.color.approval_icon);
            menuModel.setName(getString(R.string.approval));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.approval_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.approval));
            menuModelList.add(menuModel);
        }
        if (lastVisitsModel.getLetter()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.letter_icon);
            menuModel.setBackground(R.drawable.letter_circle);
            menuModel.setTextColor(R.color.letter_icon);
            menuModel.setName(getString(R.string.letter));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.letter_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.letter));
            menuModelList.add(menuModel);
        }
        if (lastVisitsModel.getSurvey()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.survey_icon);
            menuModel.setBackground(R.drawable.survey_circle);
            menuModel.setTextColor(R.color.survey_icon);
            menuModel.setName(getString(R.string.survey));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.survey_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.survey));
            menuModelList.add(menuModel);
        }
        if (lastVisitsModel.getComplaint()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.complains_icon);
            menuModel.setBackground(R.drawable.complains_circle);
            menuModel.setTextColor(R.color.complains_icon);
            menuModel.setName(getString(R.string.complains));
            menuModelList.add(menuModel);
        } else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.complains_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.complains));
            menuModelList.add(menuModel);
        }

        // The adapter also receives the visit, besides the entries built above.
        menuAdapter = new MenuSpinnerAdapter(requireActivity(), menuModelList, lastVisitsModel);
        reportSpinner.setAdapter(menuAdapter);

    }

    /**
     * Each time the fragment becomes visible, MainActivity is told to highlight its first icon and
     * to set its position flag to 0.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) requireActivity()).changeToFirstIcon();
        ((MainActivity) requireActivity()).setPosFlag(0);
    }

    /**
     * Reverses a Base64 and AES/CBC/PKCS5 encoding using the key and IV built from the fixed
     * strings below. The IV string must stay 16 bytes in UTF-8, or cipher.init throws. Any
     * failure, such as invalid Base64, a wrong key or bad padding, is printed and returns null
     * instead of throwing.
     */
    public static String decrypt(String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec("encryptionIntVec".getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            // Base64.DEFAULT accepts line breaks in the input. doFinal strips the PKCS5 padding
            // and throws BadPaddingException when the data or key does not match.
            byte[] original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));

            // The plaintext bytes are turned into a string with the platform default charset.
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }
}
