package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MenuSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ApprovalAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ApprovalViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Insurance approvals of one visit. Opened with the visit as JSON under "invest" and tagged
 * "ApprovalTracking".
 */
public class ApprovalFragment extends Fragment {
    View view;
    TextView menuTv, backTv, allVisitTitle, hospitalTv, dr, drNameTv, specialityTv, dateTv, calendarIcon,
            timeTv, clockIcon;
    Typeface typeface;
    LinearLayout plusLin;
    Spinner reportSpinner;
    LastVisitsModel lastVisitsModel;
    MenuModel menuModel;
    List<MenuModel> menuModelList = new ArrayList<>();
    List<String> menuTags = new ArrayList<>();
    MenuSpinnerAdapter menuAdapter;
    RecyclerView approvalRec;
    ApprovalAdapter approvalAdapter;
    SwipeRefreshLayout swip;
    ProgressBar pp, casePP;
    String lang = "", token = "", requestName = "";
    boolean fromSwip = false;
    HashMap<String, String> userHM = new HashMap<>();
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    ApprovalViewModel approvalViewModel;

    public ApprovalFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_approval, container, false);
        initView();
        initHeader();
        backTv.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        plusLin.setOnClickListener(v -> reportSpinner.performClick());
        setSpinner();
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);

        // A swipe reloads without the progress bar; the refresh circle shows instead.
        swip.setOnRefreshListener(() -> {
            fromSwip = true;
            token = sessionManager.getToken();
            approvalViewModel.getApprovalTracking(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), true, lastVisitsModel.getVmr());
        });

        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                if (pos == 1) {
                    token = sessionManager.getToken();
                    approvalViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                            lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                } else if (pos > 1) {
                    openModule(menuTags.get(pos));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        approvalViewModel.getApprovalPP().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).preventBack();
                }
                pp.setVisibility(View.VISIBLE);
                backTv.setClickable(false);
            } else {
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).enableBack();
                }
                pp.setVisibility(View.GONE);
                backTv.setClickable(true);
            }
        });
        approvalViewModel.getCasePP().observe(getViewLifecycleOwner(), aBoolean ->
                casePP.setVisibility(aBoolean ? View.VISIBLE : View.GONE));

        approvalViewModel.getApprovalMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "approval";
                        approvalViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        swip.setRefreshing(false);
                        showError();
                    }
                } else {
                    swip.setRefreshing(false);
                    if (data.data != null) {
                        approvalRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        approvalAdapter = new ApprovalAdapter(requireActivity(), data.data, lang);
                        approvalRec.setAdapter(approvalAdapter);
                    }
                }
            }
        });

        approvalViewModel.getTokenMutable().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    swip.setRefreshing(false);
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else if (data.data != null) {
                    sessionManager.saveToken(data.data.getAccess_token());
                    token = data.data.getAccess_token();
                    if (requestName.equals("approval")) {
                        approvalViewModel.getApprovalTracking(Consts.bearer + token, lastVisitsModel.getHospCode(),
                                lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), fromSwip, lastVisitsModel.getVmr());
                    } else if (requestName.equals("case")) {
                        approvalViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                                lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                    }
                }
            }
        });

        approvalViewModel.getCaseMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "case";
                        approvalViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                sessionManager.getUserPass(), Consts.grant_type);
                    }
                } else if (data.data != null) {
                    openCase(data.data.getURLWithParamter());
                }
            }
        });

        fromSwip = false;
        approvalViewModel.getApprovalTracking(Consts.bearer + token, lastVisitsModel.getHospCode(),
                lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), false, lastVisitsModel.getVmr());
        return view;
    }

    private void initView() {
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
        approvalRec = view.findViewById(R.id.approvalRec);
    }

    /**
     * Icon font, session, language fonts and the visit header from the "invest" argument.
     */
    private void initHeader() {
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
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();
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
        String invest = new Gson().toJson(new LastVisitsModel());
        if (getArguments() != null) {
            invest = getArguments().getString("invest", invest);
        }
        lastVisitsModel = new Gson().fromJson(invest, new TypeToken<LastVisitsModel>() {
        }.getType());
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
    }

    /**
     * This module first, the case summary second, then the others in the Home list's order.
     */
    private void setSpinner() {
        menuModelList.clear();
        menuTags.clear();
        addMenu(lastVisitsModel.getApproval(), R.string.approval_icon, R.drawable.approval_circle,
                R.color.approval_icon, R.string.approval, "ApprovalTracking");
        addMenu(lastVisitsModel.getReport(), R.string.report_icon, R.drawable.report_circle,
                R.color.report_icon, R.string.report, "");
        addMenu(lastVisitsModel.getPrescription(), R.string.presc_icon, R.drawable.prescription_circle,
                R.color.prescription_icon, R.string.prescription, "Prescriptions");
        addMenu(lastVisitsModel.getInvestigation(), R.string.invest_icon, R.drawable.investigation_circle,
                R.color.invest_icon, R.string.investigations, "Investigation");
        addMenu(lastVisitsModel.getEducation(), R.string.education_icon, R.drawable.education_circle,
                R.color.education_icon, R.string.education, "Education");
        addMenu(lastVisitsModel.getLetter(), R.string.letter_icon, R.drawable.letter_circle,
                R.color.letter_icon, R.string.letter, " Letter");
        addMenu(lastVisitsModel.getSurvey(), R.string.survey_icon, R.drawable.survey_circle,
                R.color.survey_icon, R.string.survey, "SurveyScreen");
        addMenu(lastVisitsModel.getComplaint(), R.string.complains_icon, R.drawable.complains_circle,
                R.color.complains_icon, R.string.complains, "Complaints");
        menuAdapter = new MenuSpinnerAdapter(requireActivity(), menuModelList, lastVisitsModel);
        reportSpinner.setAdapter(menuAdapter);
    }

    /**
     * A module the visit lacks gets the disabled circle and colour.
     */
    private void addMenu(Boolean enabled, int icon, int circle, int color, int name, String tag) {
        menuModel = new MenuModel();
        menuModel.setText(icon);
        menuModel.setBackground(Boolean.TRUE.equals(enabled) ? circle : R.drawable.disable_report_circle);
        menuModel.setTextColor(Boolean.TRUE.equals(enabled) ? color : R.color.disable_icon);
        menuModel.setName(getString(name));
        menuModelList.add(menuModel);
        menuTags.add(tag);
    }

    /**
     * Opens another module for the same visit, if the visit has it, tagged as MainActivity looks it up.
     */
    private void openModule(String tag) {
        Fragment fragment;
        Boolean enabled;
        if (tag.equals("Investigation")) {
            fragment = new InvestigationFragment();
            enabled = lastVisitsModel.getInvestigation();
        } else if (tag.equals("Education")) {
            fragment = new EducationFragment();
            enabled = lastVisitsModel.getEducation();
        } else if (tag.equals("Prescriptions")) {
            fragment = new PrescriptionFragment();
            enabled = lastVisitsModel.getPrescription();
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
        if (Boolean.TRUE.equals(enabled)) {
            Bundle bundle = new Bundle();
            bundle.putString("invest", new Gson().toJson(lastVisitsModel));
            fragment.setArguments(bundle);
            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModel.getRegionHospURL()) + "/";
            reportSpinner.setSelection(0);
            ((MainActivity) requireActivity()).changeView(fragment, tag);
        }
    }

    /**
     * Opens the case summary as a PDF (a browser when no viewer is there), or says there is none.
     */
    private void openCase(String url) {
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

    private void showError() {
        if (getActivity() != null) {
            Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag("ApprovalTracking");
            if (fragment != null && fragment.isVisible()) {
                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity) requireActivity()).changeToFirstIcon();
        ((MainActivity) requireActivity()).setPosFlag(0);
    }
}
