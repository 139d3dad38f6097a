package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.ralrizo.apps.maghrabypatientportal.Models.CategoryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvolvedModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.CompStatusAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MenuSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SpecialityAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ComplaintViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Complaints filed for one visit with their status, and a form to file one. Opened with the visit
 * as JSON under "invest" and tagged "Complaints".
 */
public class ComplaintFragment extends Fragment {
    /**
     * GetCategoriesOrSub's GetWhich: the categories of a main category, or the sub-categories of a
     * category.
     */
    static final String CATEGORIES = "Cat", SUB_CATEGORIES = "Sub";

    View view;
    TextView menuTv, backTv, allVisitTitle, hospitalTv, dr, drNameTv, specialityTv, dateTv, calendarIcon,
            timeTv, clockIcon, complaintTv, plusIcon, newTv;
    Typeface typeface;
    LinearLayout plusLin, plusIconLin, newComplaintLin;
    Spinner reportSpinner, mainSpinner, categorySpinner, subSpinner, involvedSpinner;
    EditText involvedNameET, commentET;
    Button submitBtn;
    LastVisitsModel lastVisitsModel;
    MenuModel menuModel;
    List<MenuModel> menuModelList = new ArrayList<>();
    List<String> menuTags = new ArrayList<>();
    MenuSpinnerAdapter menuAdapter;
    RecyclerView complaintRec;
    CompStatusAdapter compStatusAdapter;
    List<ComplaintModel> mainList = new ArrayList<>();
    List<CategoryModel> categoryList = new ArrayList<>(), subList = new ArrayList<>();
    List<InvolvedModel> involvedList = new ArrayList<>();
    /**
     * The main category and category whose lists were last asked for (-1 after a new list). A spinner
     * can report one choice twice; only a new choice reloads, so a late second answer cannot undo
     * the choice made after it.
     */
    int mainPos = -1, categoryPos = -1;
    SwipeRefreshLayout swip;
    ProgressBar pp, casePP;
    String lang = "", token = "", requestName = "";
    HashMap<String, String> userHM = new HashMap<>();
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    ComplaintViewModel complaintViewModel;

    public ComplaintFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_complaint, container, false);
        initView();
        initHeader();
        plusIcon.setText(getString(R.string.plus_mark));
        plusIcon.setTypeface(ResourcesCompat.getFont(requireActivity(), R.font.maghraby));
        complaintTv.setTypeface(typeface);
        newTv.setTypeface(typeface);
        involvedNameET.setTypeface(typeface);
        commentET.setTypeface(typeface);
        backTv.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        plusLin.setOnClickListener(v -> reportSpinner.performClick());
        setSpinner();
        complaintViewModel = ViewModelProviders.of(this).get(ComplaintViewModel.class);

        swip.setOnRefreshListener(() -> {
            token = sessionManager.getToken();
            load(complaintRec.getVisibility() == View.VISIBLE ? "status" : "main");
        });

        // The form: its lists are loaded each time it opens (main categories, then the involved
        // persons), and its texts start empty.
        plusIconLin.setOnClickListener(v -> {
            plusIconLin.setVisibility(View.GONE);
            complaintRec.setVisibility(View.GONE);
            newComplaintLin.setVisibility(View.VISIBLE);
            complaintTv.setBackgroundResource(R.drawable.clicked_request_bg);
            involvedNameET.setText("");
            commentET.setText("");
            token = sessionManager.getToken();
            load("main");
        });
        complaintTv.setOnClickListener(v -> showComplaints());

        mainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long id) {
                if (i == mainPos) {
                    return;
                }
                mainPos = i;
                categoryPos = -1;
                categoryList.clear();
                fill(categorySpinner, R.string.category_placeholder, new ArrayList<>());
                if (i != 0) {
                    token = sessionManager.getToken();
                    load("cat");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int i, long id) {
                if (i == categoryPos) {
                    return;
                }
                categoryPos = i;
                subList.clear();
                fill(subSpinner, R.string.sub_category_placeholder, new ArrayList<>());
                if (i != 0) {
                    token = sessionManager.getToken();
                    load("sub");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Every choice is needed, and the complaint itself; the involved person's name may stay empty.
        submitBtn.setOnClickListener(v -> {
            int message = 0;
            if (mainSpinner.getSelectedItemPosition() <= 0) {
                message = R.string.please_main_category;
            } else if (categorySpinner.getSelectedItemPosition() <= 0) {
                message = R.string.please_category;
            } else if (subSpinner.getSelectedItemPosition() <= 0) {
                message = R.string.please_sub_category;
            } else if (involvedSpinner.getSelectedItemPosition() <= 0) {
                message = R.string.please_involved;
            } else if (commentET.getText().toString().trim().equals("")) {
                message = R.string.please_complaint;
            }
            if (message != 0) {
                errorDialog.showDialog(requireActivity(), getString(message));
            } else {
                token = sessionManager.getToken();
                load("save");
            }
        });

        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                if (pos == 1) {
                    token = sessionManager.getToken();
                    load("case");
                } else if (pos > 1) {
                    openModule(menuTags.get(pos));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        complaintViewModel.getComplaintPP().observe(getViewLifecycleOwner(), aBoolean -> {
            if (aBoolean) {
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).preventBack();
                }
                pp.setVisibility(View.VISIBLE);
                backTv.setClickable(false);
                submitBtn.setClickable(false);
            } else {
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).enableBack();
                }
                pp.setVisibility(View.GONE);
                backTv.setClickable(true);
                submitBtn.setClickable(true);
            }
        });
        complaintViewModel.getCasePP().observe(getViewLifecycleOwner(), aBoolean ->
                casePP.setVisibility(aBoolean ? View.VISIBLE : View.GONE));

        complaintViewModel.getStatusMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "status")) {
                return;
            }
            if (data.data != null) {
                complaintRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                compStatusAdapter = new CompStatusAdapter(lang, requireActivity(), data.data);
                complaintRec.setAdapter(compStatusAdapter);
            }
        });
        complaintViewModel.getComplaintMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "main")) {
                return;
            }
            if (data.data != null) {
                mainList.clear();
                mainList.addAll(data.data);
                List<String> names = new ArrayList<>();
                for (ComplaintModel main : data.data) {
                    names.add(lang.equals("en") ? main.getCatName() : main.getCatNameAr());
                }
                mainPos = -1;
                fill(mainSpinner, R.string.main_category_placeholder, names);
                if (involvedList.isEmpty()) {
                    load("involved");
                }
            }
        });
        complaintViewModel.getCategoryMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "cat")) {
                return;
            }
            if (data.data != null) {
                categoryList.clear();
                categoryList.addAll(data.data);
                categoryPos = -1;
                fill(categorySpinner, R.string.category_placeholder, names(data.data));
            }
        });
        complaintViewModel.getSubCategoryMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "sub")) {
                return;
            }
            if (data.data != null) {
                subList.clear();
                subList.addAll(data.data);
                fill(subSpinner, R.string.sub_category_placeholder, names(data.data));
            }
        });
        complaintViewModel.getInvolveMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "involved")) {
                return;
            }
            if (data.data != null) {
                involvedList.clear();
                involvedList.addAll(data.data);
                List<String> names = new ArrayList<>();
                for (InvolvedModel involved : data.data) {
                    names.add(lang.equals("en") ? involved.getNameEn() : involved.getNameAr());
                }
                fill(involvedSpinner, R.string.involved_placeholder, names);
            }
        });
        // A saved complaint shows in the status list; false means the hospital did not take it.
        complaintViewModel.getSaveMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "save")) {
                return;
            }
            if (Boolean.TRUE.equals(data.data)) {
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.complaint_saved));
                }
                showComplaints();
            } else {
                errorDialog.showDialog(requireActivity(), getString(R.string.something_went_Wrong));
            }
        });

        complaintViewModel.getTokenMutable().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    swip.setRefreshing(false);
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else if (data.data != null) {
                    sessionManager.saveToken(data.data.getAccess_token());
                    token = data.data.getAccess_token();
                    load(requestName);
                }
            }
        });

        complaintViewModel.getCaseMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "case";
                        tokenInit();
                    }
                } else if (data.data != null) {
                    openCase(data.data.getURLWithParamter());
                }
            }
        });

        load("status");
        return view;
    }

    private void tokenInit() {
        complaintViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * True when the answer is an error: a 401 refreshes the token and repeats the request, any other
     * error is shown. The refresh circle stops either way.
     */
    private boolean failed(Resource<?> data, String request) {
        if (data == null) {
            return true;
        }
        swip.setRefreshing(false);
        if (data.message == null) {
            return false;
        }
        if (data.message.contains("Unauthorized") || data.message.contains("401")) {
            requestName = request;
            tokenInit();
        } else {
            showError();
        }
        return true;
    }

    /**
     * Sends one request with the current token: "status", "main", "cat", "sub", "involved", "save"
     * or "case".
     */
    private void load(String request) {
        if (request.equals("status")) {
            complaintViewModel.getStatus(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else if (request.equals("main")) {
            complaintViewModel.getComplaints(Consts.bearer + token, lastVisitsModel.getVisitType(), lang);
        } else if (request.equals("cat")) {
            complaintViewModel.getCategoryOrSub(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    String.valueOf(mainList.get(mainSpinner.getSelectedItemPosition() - 1).getCatId()), CATEGORIES);
        } else if (request.equals("sub")) {
            complaintViewModel.getSubCategoryOrSub(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    String.valueOf(categoryList.get(categorySpinner.getSelectedItemPosition() - 1).getCatId()), SUB_CATEGORIES);
        } else if (request.equals("involved")) {
            complaintViewModel.getInvolvedPerson(Consts.bearer + token, lang);
        } else if (request.equals("save")) {
            // No voice note is recorded, so VoiceFile goes empty.
            complaintViewModel.saveComplaints(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getVisitNo(), commentET.getText().toString().trim(), lastVisitsModel.getHospCode(),
                    involvedList.get(involvedSpinner.getSelectedItemPosition() - 1).getCode(),
                    involvedNameET.getText().toString().trim(), lang, userHM.get("KEY_UserName"),
                    String.valueOf(categoryList.get(categorySpinner.getSelectedItemPosition() - 1).getCatId()),
                    String.valueOf(subList.get(subSpinner.getSelectedItemPosition() - 1).getCatId()), "",
                    lastVisitsModel.getVmr());
        } else if (request.equals("case")) {
            complaintViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        }
    }

    private List<String> names(List<CategoryModel> categories) {
        List<String> names = new ArrayList<>();
        for (CategoryModel category : categories) {
            names.add(lang.equals("en") ? category.getCatName() : category.getCatNameAr());
        }
        return names;
    }

    /**
     * A choice spinner: its placeholder at 0, then row i is item i - 1 of its list.
     */
    private void fill(Spinner spinner, int placeholder, List<String> names) {
        names.add(0, getString(placeholder));
        spinner.setAdapter(new SpecialityAdapter(getActivity(), names));
    }

    /**
     * Back to the status list, reloaded.
     */
    private void showComplaints() {
        plusIconLin.setVisibility(View.VISIBLE);
        complaintRec.setVisibility(View.VISIBLE);
        newComplaintLin.setVisibility(View.GONE);
        complaintTv.setBackgroundResource(R.drawable.lab_clicked_bg);
        token = sessionManager.getToken();
        load("status");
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
        complaintTv = view.findViewById(R.id.complaintTv);
        plusIconLin = view.findViewById(R.id.plusIconLin);
        plusIcon = view.findViewById(R.id.plusIcon);
        newTv = view.findViewById(R.id.newTv);
        complaintRec = view.findViewById(R.id.complaintRec);
        newComplaintLin = view.findViewById(R.id.newComplaintLin);
        mainSpinner = view.findViewById(R.id.mainSpinner);
        categorySpinner = view.findViewById(R.id.categorySpinner);
        subSpinner = view.findViewById(R.id.subSpinner);
        involvedSpinner = view.findViewById(R.id.involvedSpinner);
        involvedNameET = view.findViewById(R.id.involvedNameET);
        commentET = view.findViewById(R.id.commentET);
        submitBtn = view.findViewById(R.id.submitBtn);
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
        addMenu(lastVisitsModel.getComplaint(), R.string.complains_icon, R.drawable.complains_circle,
                R.color.complains_icon, R.string.complains, "Complaints");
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
            fragment = new PrescriptionFragment();
            enabled = lastVisitsModel.getPrescription();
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
            Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag("Complaints");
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
