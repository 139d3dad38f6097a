package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrizo.apps.maghrabypatientportal.Models.AvailableLettersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.LetterAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MenuSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SpecialityAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.LettersViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Letters requested for one visit, and a form to request a new one. Opened with the visit as JSON
 * under "invest" and tagged " Letter".
 */
public class LetterFragment extends Fragment {
    View view;
    TextView menuTv, backTv, allVisitTitle, hospitalTv, dr, drNameTv, specialityTv, dateTv, calendarIcon,
            timeTv, clockIcon, letterTv, plusIcon, newTv;
    Typeface typeface;
    LinearLayout plusLin, plusIconLin, requestsLin;
    Spinner reportSpinner, letterSpinner;
    LastVisitsModel lastVisitsModel;
    MenuModel menuModel;
    List<MenuModel> menuModelList = new ArrayList<>();
    List<String> menuTags = new ArrayList<>();
    MenuSpinnerAdapter menuAdapter;
    RecyclerView letterRec;
    LetterAdapter letterAdapter;
    SpecialityAdapter specialityAdapter;
    List<String> lettersList = new ArrayList<>();
    List<AvailableLettersModel> availableList = new ArrayList<>();
    AvailableLettersModel chosenLetter;
    EditText commentET;
    Button submitBtn;
    Dialog dialog;
    SwipeRefreshLayout swip;
    ProgressBar pp, casePP;
    String lang = "", token = "", requestName = "";
    boolean fromSwip = false;
    HashMap<String, String> userHM = new HashMap<>();
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    LettersViewModel lettersViewModel;

    public LetterFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_letter, container, false);
        initView();
        initHeader();
        plusIcon.setText(getString(R.string.plus_mark));
        plusIcon.setTypeface(ResourcesCompat.getFont(requireActivity(), R.font.maghraby));
        letterTv.setTypeface(typeface);
        newTv.setTypeface(typeface);
        commentET.setTypeface(typeface);
        backTv.setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        plusLin.setOnClickListener(v -> reportSpinner.performClick());
        setSpinner();
        lettersList.add(getString(R.string.letter_placeholder));
        specialityAdapter = new SpecialityAdapter(getActivity(), lettersList);
        letterSpinner.setAdapter(specialityAdapter);
        lettersViewModel = ViewModelProviders.of(this).get(LettersViewModel.class);

        // A swipe reloads the list shown: the letters without the progress bar, or the letter types.
        swip.setOnRefreshListener(() -> {
            token = sessionManager.getToken();
            if (letterRec.getVisibility() == View.VISIBLE) {
                fromSwip = true;
                lettersViewModel.getLetters(Consts.bearer + token, lastVisitsModel.getHospCode(),
                        lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), true, lastVisitsModel.getVmr());
            } else {
                lettersViewModel.getAvaLetters(Consts.bearer + token, lastVisitsModel.getHospCode());
            }
        });

        // The form: the letter types are loaded each time it opens, and the comment starts empty.
        plusIconLin.setOnClickListener(v -> {
            plusIconLin.setVisibility(View.GONE);
            letterRec.setVisibility(View.GONE);
            requestsLin.setVisibility(View.VISIBLE);
            letterTv.setBackgroundResource(R.drawable.clicked_request_bg);
            commentET.setText("");
            token = sessionManager.getToken();
            lettersViewModel.getAvaLetters(Consts.bearer + token, lastVisitsModel.getHospCode());
        });
        letterTv.setOnClickListener(v -> showLetters());

        submitBtn.setOnClickListener(v -> {
            if (letterSpinner.getSelectedItemPosition() == 0) {
                Snackbar.make(v, getString(R.string.choose_letter), Snackbar.LENGTH_LONG).show();
            } else {
                chosenLetter = availableList.get(letterSpinner.getSelectedItemPosition() - 1);
                token = sessionManager.getToken();
                saveLetter();
            }
        });

        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View v, int pos, long id) {
                if (pos == 1) {
                    token = sessionManager.getToken();
                    lettersViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                            lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                } else if (pos > 1) {
                    openModule(menuTags.get(pos));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        lettersViewModel.getLettersPP().observe(getViewLifecycleOwner(), aBoolean -> {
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
        lettersViewModel.getCasePP().observe(getViewLifecycleOwner(), aBoolean ->
                casePP.setVisibility(aBoolean ? View.VISIBLE : View.GONE));

        lettersViewModel.getLettersMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "letters";
                        tokenInit();
                    } else {
                        swip.setRefreshing(false);
                        showError();
                    }
                } else {
                    swip.setRefreshing(false);
                    if (data.data != null) {
                        letterRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        letterAdapter = new LetterAdapter(requireActivity(), data.data, lang);
                        letterRec.setAdapter(letterAdapter);
                    }
                }
            }
        });

        lettersViewModel.getAvaLetterMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "available";
                        tokenInit();
                    } else {
                        swip.setRefreshing(false);
                        showError();
                    }
                } else {
                    swip.setRefreshing(false);
                    if (data.data != null) {
                        // Row 0 is the placeholder; row i is letter type i - 1.
                        availableList.clear();
                        availableList.addAll(data.data);
                        lettersList = new ArrayList<>();
                        lettersList.add(getString(R.string.letter_placeholder));
                        for (AvailableLettersModel letter : data.data) {
                            lettersList.add(lang.equals("en") ? letter.getLetterNameLatin() : letter.getLetterNameArabic());
                        }
                        specialityAdapter = new SpecialityAdapter(getActivity(), lettersList);
                        letterSpinner.setAdapter(specialityAdapter);
                    }
                }
            }
        });

        lettersViewModel.getSaveLetterMLD().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    if (data.message.contains("Unauthorized") || data.message.contains("401")) {
                        requestName = "save";
                        tokenInit();
                    } else {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else if (data.data != null) {
                    showResult(data.data.getRequestNo(), data.data.getMsgSaved());
                }
            }
        });

        lettersViewModel.getTokenMutable().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                if (data.message != null) {
                    swip.setRefreshing(false);
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else if (data.data != null) {
                    sessionManager.saveToken(data.data.getAccess_token());
                    token = data.data.getAccess_token();
                    if (requestName.equals("letters")) {
                        lettersViewModel.getLetters(Consts.bearer + token, lastVisitsModel.getHospCode(),
                                lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), fromSwip, lastVisitsModel.getVmr());
                    } else if (requestName.equals("available")) {
                        lettersViewModel.getAvaLetters(Consts.bearer + token, lastVisitsModel.getHospCode());
                    } else if (requestName.equals("save")) {
                        saveLetter();
                    } else if (requestName.equals("case")) {
                        lettersViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                                lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                    }
                }
            }
        });

        lettersViewModel.getCaseMLD().observe(getViewLifecycleOwner(), data -> {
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

        fromSwip = false;
        lettersViewModel.getLetters(Consts.bearer + token, lastVisitsModel.getHospCode(),
                lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), false, lastVisitsModel.getVmr());
        return view;
    }

    private void tokenInit() {
        lettersViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * Sends the chosen letter type with the trimmed comment.
     */
    private void saveLetter() {
        lettersViewModel.saveLetter(Consts.bearer + token, lastVisitsModel.getMedicalNo(), lastVisitsModel.getHospCode(),
                lastVisitsModel.getVisitNo(), chosenLetter.getLetterCode(), lastVisitsModel.getDoctorCode(),
                userHM.get("KEY_UserName"), lastVisitsModel.getVisitType(), lang, commentET.getText().toString().trim(),
                lastVisitsModel.getVmr());
    }

    /**
     * Back to the status list, reloaded.
     */
    private void showLetters() {
        fromSwip = false;
        plusIconLin.setVisibility(View.VISIBLE);
        letterRec.setVisibility(View.VISIBLE);
        requestsLin.setVisibility(View.GONE);
        letterTv.setBackgroundResource(R.drawable.lab_clicked_bg);
        token = sessionManager.getToken();
        lettersViewModel.getLetters(Consts.bearer + token, lastVisitsModel.getHospCode(),
                lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), false, lastVisitsModel.getVmr());
    }

    /**
     * The save result: RequestNo above 0 is success, 0 failure and -1 a warning (such as a letter
     * of that type still pending), each with the hospital's message. Its button returns to the list.
     */
    private void showResult(int requestNo, String message) {
        dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.letters_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView errorTv = dialog.findViewById(R.id.errorTv);
        TextView text_dialog = dialog.findViewById(R.id.text_dialog);
        Button btn_dialog = dialog.findViewById(R.id.btn_dialog);
        LinearLayout a = dialog.findViewById(R.id.a);
        String colour;
        if (requestNo > 0) {
            colour = "#28B463";
            text_dialog.setText(getString(R.string.success));
        } else if (requestNo == 0) {
            colour = "#B03A2E";
            text_dialog.setText(getString(R.string.error));
        } else {
            colour = "#e0c525";
            text_dialog.setText(getString(R.string.warning));
            btn_dialog.setTextColor(Color.parseColor("#434242"));
        }
        a.setBackgroundColor(Color.parseColor(colour));
        btn_dialog.setBackgroundColor(Color.parseColor(colour));
        errorTv.setText(message);
        btn_dialog.setOnClickListener(v -> {
            showLetters();
            dialog.dismiss();
        });
        dialog.show();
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
        letterTv = view.findViewById(R.id.letterTv);
        plusIconLin = view.findViewById(R.id.plusIconLin);
        plusIcon = view.findViewById(R.id.plusIcon);
        newTv = view.findViewById(R.id.newTv);
        letterRec = view.findViewById(R.id.letterRec);
        requestsLin = view.findViewById(R.id.requestsLin);
        letterSpinner = view.findViewById(R.id.letterSpinner);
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
        addMenu(lastVisitsModel.getLetter(), R.string.letter_icon, R.drawable.letter_circle,
                R.color.letter_icon, R.string.letter, " Letter");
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
        } else if (tag.equals("ApprovalTracking")) {
            fragment = new ApprovalFragment();
            enabled = lastVisitsModel.getApproval();
        } else if (tag.equals("Prescriptions")) {
            fragment = new PrescriptionFragment();
            enabled = lastVisitsModel.getPrescription();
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
            Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag(" Letter");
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
