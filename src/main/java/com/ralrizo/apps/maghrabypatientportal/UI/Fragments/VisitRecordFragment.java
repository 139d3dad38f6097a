/*
 * Gives each visit record screen its header, module spinner, progress handling and token retry. A
 * subclass only inflates its layout, calls initHeader, registers its own observers, and implements
 * load and tokenInit. The visit arrives as JSON and is parsed once into lastVisitsModel, which
 * every subclass request reads. Errors flow through succeeded: a 401 stores the request name and
 * calls tokenInit, the token observer saves the new token and calls load(requestName) again, and
 * any other error stops the refresh circle and shows a dialog if the screen is in view. Choosing
 * another module passes the same visit JSON to the new screen.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MenuSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the record screens of one visit share: the visit header from the "invest" argument, the
 * module spinner (the screen's own module first, the case summary second, then the others in the
 * Home list's order), opening another module or the case summary, the progress bar that blocks
 * going back, and the token refresh that repeats the request met by a 401. A screen sends its
 * requests, "case" among them, in load(request) and asks its ViewModel for a token in tokenInit().
 */
public abstract class VisitRecordFragment extends Fragment {
    protected View view;
    TextView menuTv, backTv, allVisitTitle, hospitalTv, dr, drNameTv, specialityTv, dateTv, calendarIcon, timeTv,
            clockIcon;
    /**
     * At the end of initHeader this holds the language's regular font; subclasses use it for their
     * own text.
     */
    protected Typeface typeface;
    LinearLayout plusLin;
    Spinner reportSpinner;
    protected LastVisitsModel lastVisitsModel;
    List<MenuModel> menuModelList = new ArrayList<>();
    List<String> menuTags = new ArrayList<>();
    protected SwipeRefreshLayout swip;
    /**
     * pp is the screen's own progress bar; casePP is the case summary's.
     */
    ProgressBar pp, casePP;
    /**
     * requestName is the request repeated once a new token arrives; it is set just before
     * tokenInit is called.
     */
    protected String lang = "", token = "", requestName = "";
    protected HashMap<String, String> userHM = new HashMap<>();
    protected SessionManager sessionManager;
    protected ErrorDialog errorDialog;
    /**
     * The tag this screen is shown under.
     */
    String moduleTag;

    /**
     * Sends one of the screen's requests with the current token.
     */
    protected abstract void load(String request);

    /**
     * Starts a token request in the subclass's ViewModel. The answer must reach the LiveData given
     * to observeTokenAndCase, which then repeats requestName.
     */
    protected abstract void tokenInit();

    /**
     * Icon font, session, language fonts, the visit header from the "invest" argument, the back
     * button and the module spinner of the screen shown under this tag.
     */
    protected void initHeader(String tag) {
        // The tag must equal one of the tags setSpinner adds, and also the tag the screen is shown
        // under, because setSpinner and showError both look it up.
        moduleTag = tag;
        casePP = view.findViewById(R.id.casePP);
        pp = view.findViewById(R.id.pp);
        swip = view.findViewById(R.id.swip);
        menuTv = view.findViewById(R.id.menuTv);
        plusLin = view.findViewById(R.id.plusLin);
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
        // Starts as the icon font for the menu, back, clock and calendar glyphs; it is reassigned
        // to the language fonts below.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        menuTv.setText(getString(R.string.menu_icon));
        menuTv.setTypeface(typeface);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        clockIcon.setText(getString(R.string.clock_icon));
        calendarIcon.setText(getString(R.string.calendar_icon));
        clockIcon.setTypeface(typeface);
        calendarIcon.setTypeface(typeface);
        sessionManager = new SessionManager(requireActivity());
        errorDialog = new ErrorDialog();
        // Read before the spinner is built or any request is sent, since both use lang and token.
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();
        // Any language other than "en" gets the Arabic font set. Either way, typeface ends as the
        // regular font of the chosen set.
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            dr.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            dr.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        }
        drNameTv.setTypeface(typeface);
        hospitalTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);
        dateTv.setTypeface(typeface);
        timeTv.setTypeface(typeface);
        // With no "invest" argument, the JSON of an empty model is parsed instead. So
        // lastVisitsModel is never null, though its fields may be.
        String invest = new Gson().toJson(new LastVisitsModel());
        if (getArguments() != null) {
            invest = getArguments().getString("invest", invest);
        }
        lastVisitsModel = new Gson().fromJson(invest, new TypeToken<LastVisitsModel>() {
        }.getType());
        // The header texts follow the same language rule and use the AR fields for any other
        // language.
        if (lang.equals("en")) {
            hospitalTv.setText(lastVisitsModel.getHospName());
            drNameTv.setText(lastVisitsModel.getDoctorName());
            specialityTv.setText(lastVisitsModel.getDoctorSpeciality());
            dateTv.setText(lastVisitsModel.getStartDate());
            timeTv.setText(lastVisitsModel.getVisitTime());
        } else {
            hospitalTv.setText(lastVisitsModel.getHospNameAR());
            drNameTv.setText(lastVisitsModel.getDoctorNameAR());
            specialityTv.setText(lastVisitsModel.getDoctorSpecialityAR());
            dateTv.setText(lastVisitsModel.getStartDateAR());
            timeTv.setText(lastVisitsModel.getVisitTimeAR());
        }
        backTv.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        plusLin.setOnClickListener(v -> reportSpinner.performClick());
        // The listener is set after the adapter, and position 0 (this screen) does nothing, so the
        // first selection callback opens nothing.
        setSpinner();
        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                // Position 1 holds the first module left after this screen's entry moves to the
                // top, normally the report entry. Choosing it loads the case summary instead of
                // opening a module.
                if (pos == 1) {
                    token = sessionManager.getToken();
                    load("case");
                } else if (pos > 1) {
                    // menuTags is reordered together with menuModelList, so pos points to the same
                    // module in both lists.
                    openModule(menuTags.get(pos));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * The modules in the Home list's order, then this screen's own moved first.
     */
    private void setSpinner() {
        // Cleared first so that a repeated call does not append a second set of entries.
        menuModelList.clear();
        menuTags.clear();
        addMenu(lastVisitsModel.getReport(), R.string.report_icon, R.drawable.report_circle,
                R.color.report_icon, R.string.report, "");
        addMenu(lastVisitsModel.getPrescription(), R.string.presc_icon, R.drawable.prescription_circle,
                R.color.prescription_icon, R.string.prescription, "Prescriptions");
        addMenu(lastVisitsModel.getInvestigation(), R.string.invest_icon, R.drawable.investigation_circle,
                R.color.invest_icon, R.string.investigations, "Investigation");
        addMenu(lastVisitsModel.getEducation(), R.string.education_icon, R.drawable.education_circle,
                R.color.education_icon, R.string.education, "Education");
        addMenu(lastVisitsModel.getApproval(), R.string.approval_icon, R.drawable.approval_circle,
                R.color.approval_icon, R.string.approval, "ApprovalTracking");
        addMenu(lastVisitsModel.getLetter(), R.string.letter_icon, R.drawable.letter_circle,
                R.color.letter_icon, R.string.letter, " Letter");
        addMenu(lastVisitsModel.getSurvey(), R.string.survey_icon, R.drawable.survey_circle,
                R.color.survey_icon, R.string.survey, "SurveyScreen");
        addMenu(lastVisitsModel.getComplaint(), R.string.complains_icon, R.drawable.complains_circle,
                R.color.complains_icon, R.string.complains, "Complaints");
        // The tag must be in menuTags, because indexOf gives -1 for a missing tag and remove(-1)
        // throws. For example, for " Letter" own is 5, so the letter entry moves to 0, the report
        // to 1 and the prescription to 2.
        int own = menuTags.indexOf(moduleTag);
        menuModelList.add(0, menuModelList.remove(own));
        menuTags.add(0, menuTags.remove(own));
        reportSpinner.setAdapter(new MenuSpinnerAdapter(requireActivity(), menuModelList, lastVisitsModel));
    }

    /**
     * A module the visit lacks gets the disabled circle and colour.
     */
    private void addMenu(Boolean enabled, int icon, int circle, int color, int name, String tag) {
        MenuModel menuModel = new MenuModel();
        menuModel.setText(icon);
        // Boolean.TRUE.equals treats null as false, so a visit without the flag gets the disabled
        // circle and colour.
        menuModel.setBackground(Boolean.TRUE.equals(enabled) ? circle : R.drawable.disable_report_circle);
        menuModel.setTextColor(Boolean.TRUE.equals(enabled) ? color : R.color.disable_icon);
        menuModel.setName(getString(name));
        menuModelList.add(menuModel);
        // menuTags stays index-aligned with menuModelList.
        menuTags.add(tag);
    }

    /**
     * Opens another module for the same visit, if the visit has it, tagged as MainActivity looks it up.
     */
    private void openModule(String tag) {
        Fragment fragment;
        Boolean enabled;
        // Each branch pairs a screen with the visit flag that allows it; the last branch takes
        // every other tag.
        if (tag.equals("Investigation")) {
            fragment = new InvestigationFragment();
            enabled = lastVisitsModel.getInvestigation();
        } else if (tag.equals("Prescriptions")) {
            fragment = new PrescriptionFragment();
            enabled = lastVisitsModel.getPrescription();
        } else if (tag.equals("Education")) {
            fragment = new EducationFragment();
            enabled = lastVisitsModel.getEducation();
        } else if (tag.equals("ApprovalTracking")) {
            fragment = new ApprovalFragment();
            enabled = lastVisitsModel.getApproval();
        } else if (tag.equals(" Letter")) {
            fragment = new LetterFragment();
            enabled = lastVisitsModel.getLetter();
        } else if (tag.equals("SurveyScreen")) {
            fragment = new SurveyFragment();
            enabled = lastVisitsModel.getSurvey();
        } else {
            fragment = new ComplaintFragment();
            enabled = lastVisitsModel.getComplaint();
        }
        // A module the visit lacks is ignored: nothing opens and the spinner keeps the choice.
        if (Boolean.TRUE.equals(enabled)) {
            Bundle bundle = new Bundle();
            // The new screen gets the same visit JSON, which its own initHeader reads back.
            bundle.putString("invest", new Gson().toJson(lastVisitsModel));
            fragment.setArguments(bundle);
            // Consts.HOSPITAL_URL is set from InvestigationFragment.decrypt of the visit's region
            // hospital URL plus a trailing slash, before changeView is called.
            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModel.getRegionHospURL()) + "/";
            // Reset to this screen's row, so coming back shows this screen selected rather than
            // the chosen module.
            reportSpinner.setSelection(0);
            ((MainActivity) requireActivity()).changeView(fragment, tag);
        }
    }

    /**
     * While the screen's progress bar shows, going back and the given views are blocked; the case
     * summary has its own small progress bar.
     */
    protected void observeProgress(LiveData<Boolean> progress, LiveData<Boolean> caseProgress, View... blocked) {
        // With no activity attached the back calls are skipped, but the view changes below still
        // run.
        progress.observe(getViewLifecycleOwner(), aBoolean -> {
            if (getActivity() != null) {
                if (aBoolean) {
                    ((MainActivity) requireActivity()).preventBack();
                } else {
                    ((MainActivity) requireActivity()).enableBack();
                }
            }
            pp.setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            backTv.setClickable(!aBoolean);
            for (View v : blocked) {
                v.setClickable(!aBoolean);
            }
        });
        // The case summary bar only shows or hides; it blocks nothing.
        caseProgress.observe(getViewLifecycleOwner(), aBoolean ->
                casePP.setVisibility(aBoolean ? View.VISIBLE : View.GONE));
    }

    /**
     * A new token is saved and the request named in requestName sent again; the case summary is
     * opened when it comes.
     */
    protected void observeTokenAndCase(LiveData<Resource<TokenModel>> tokenData, LiveData<Resource<CaseSummaryModel>> caseData) {
        // A failed token request ends the retry: the circle stops, and a dialog shows whichever
        // screen is in view.
        tokenData.observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    stopRefresh();
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else if (data.data != null) {
                    sessionManager.saveToken(data.data.getAccess_token());
                    token = data.data.getAccess_token();
                    // Repeats whichever request last met a 401, using the new token.
                    load(requestName);
                }
            }
        });
        caseData.observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    // Only a 401 is handled here; other case summary errors show nothing.
                    if (unauthorized(data)) {
                        requestName = "case";
                        tokenInit();
                    }
                } else if (data.data != null) {
                    openCase(data.data.getURLWithParamter());
                }
            }
        });
    }

    /**
     * Callers check first that message is non-null; a message containing either word counts as a
     * 401.
     */
    protected static boolean unauthorized(Resource<?> data) {
        return data.message.contains("Unauthorized") || data.message.contains("401");
    }

    /**
     * True when the answer to this request is a success, and the refresh circle stops. A 401
     * refreshes the token and repeats the request; any other error stops the circle and is shown.
     */
    protected boolean succeeded(Resource<?> data, String request) {
        // A null Resource is ignored, and the circle is not stopped.
        if (data == null) {
            return false;
        }
        // No message means success even when data.data is null; callers check data.data
        // themselves.
        if (data.message == null) {
            stopRefresh();
            return true;
        }
        // The circle keeps turning during the retry and stops when the repeated request answers.
        if (unauthorized(data)) {
            requestName = request;
            tokenInit();
        } else {
            stopRefresh();
            showError();
        }
        return false;
    }

    /**
     * Screens without the swipe layout have no refresh circle.
     */
    private void stopRefresh() {
        // swip is null for a subclass layout without R.id.swip.
        if (swip != null) {
            swip.setRefreshing(false);
        }
    }

    /**
     * Opens the case summary as a PDF (a browser when no viewer is there), or says there is none.
     */
    private void openCase(String url) {
        // A URL containing "http" in any case is opened; any other URL counts as no case summary.
        if (url.toLowerCase().contains("http")) {
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.setDataAndType(Uri.parse(url), "application/pdf");
            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(target);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } else {
            errorDialog.showDialog(requireActivity(), getString(R.string.no_data_exist));
        }
    }

    /**
     * An error is shown only while this screen is the one in view.
     */
    protected void showError() {
        if (getActivity() != null) {
            // Looked up by moduleTag, so a screen that is not found or not visible shows nothing.
            Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag(moduleTag);
            if (fragment != null && fragment.isVisible()) {
                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
            }
        }
    }

    @Override
    public void onStart() {
        // Runs each time the screen starts, including when the user comes back to it.
        super.onStart();
        ((MainActivity) requireActivity()).changeToFirstIcon();
        ((MainActivity) requireActivity()).setPosFlag(0);
    }
}
