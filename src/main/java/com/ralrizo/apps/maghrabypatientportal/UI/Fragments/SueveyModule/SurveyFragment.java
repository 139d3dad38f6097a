/*
 * Shows the satisfaction survey for one past visit, lets the patient answer it and send it, and
 * offers a spinner menu that opens the visit's other records. The visit arrives as JSON under the
 * "invest" argument, and it is passed on under the same key to every screen opened from the menu.
 * All network work goes through SurveyViewModel, and observers on its LiveData update the UI. Any
 * reply whose message contains "Unauthorized" or "401" starts a token request; the token observer
 * then replays the failed call named in requestName. The send button reads the answers from
 * SessionManager, not from the adapter.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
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
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrizo.apps.maghrabypatientportal.Models.AnswersModel;
import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MenuModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SendAnswerClass;
import com.ralrizo.apps.maghrabypatientportal.Models.SurveyModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MenuSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SurveyAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.SurveyViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fragment whose state lives in fields filled during onCreateView. The listeners and observers
 * registered there read those fields later, so every field must be set before any callback can
 * fire.
 */
public class SurveyFragment extends Fragment {


    /**
     * Root view inflated in onCreateView. initView finds every widget inside it, so it must be
     * assigned first.
     */
    View view;

    ErrorDialog errorDialog;

    /**
     * Header and visit-detail labels. The icon labels (menu, back, calendar, clock) get the icon
     * font; the others get a font chosen by language.
     */
    TextView menuTv,backTv,allVisitTitle,hospitalTv,drNameTv,specialityTv,dateTv,calendarIcon;

    TextView timeTv,clockIcon,generalTV,dr,ratedTV;

    /**
     * Reused for several fonts. It first holds the icon font, then is overwritten per language,
     * and ends as the regular body font applied to the detail labels and the comment box.
     */
    Typeface typeface;



    /**
     * Tapping this row opens the spinner's dropdown programmatically.
     */
    LinearLayout plusLin;

    /**
     * Menu of the visit's other record types. Its item positions are fixed by the order in which
     * setSpinner adds entries, and the selection listener branches on those positions.
     */
    Spinner reportSpinner;

    Dialog dialog;

    /**
     * Visit being surveyed, parsed from the "invest" argument. Every request and every navigation
     * reads its codes and flags from it.
     */
    LastVisitsModel lastVisitsModel;

    /**
     * Scratch entry, rebuilt for each menu row in setSpinner.
     */
    MenuModel menuModel;

    Button sendBtn;

    /**
     * Always holds eight rows, one per record type, in a fixed order. A disabled type still gets a
     * row with only its colours changed, so the positions never shift.
     */
    List<MenuModel> menuModelList=new ArrayList<>();

    MenuSpinnerAdapter menuAdapter;

    RecyclerView approvalRec,surveyRec;
    NestedScrollView nestedScrollView;

    LinearLayoutManager linearLayoutManager;

    /**
     * Answers last read from SessionManager by the send button. They are kept in a field so the
     * "save" branch of the token observer can resend the same list after a token refresh.
     */
    List<AnswersModel> answersModels=new ArrayList<>();

    /**
     * Recreated on every successful survey reply, using that reply's question groups and
     * ratedBefore flag.
     */
    SurveyAdapter surveyAdapter;

    /**
     * Free-text comment sent with the answers. Once the visit has been rated, it is filled from
     * the server and disabled.
     */
    EditText commentET;


    /**
     * Pull-to-refresh control. The survey result handlers and the token error handler switch its
     * spinner off.
     */
    SwipeRefreshLayout swip;

    /**
     * requestName records which request hit an authorization error, so the token observer knows
     * which one to replay: "survey", "save" or "case". lang selects the English texts and fonts
     * only when it equals "en", and the Arabic ones otherwise.
     */
    String lang="",token="",requestName="";

    /**
     * Rebuilt from scratch on every send and every token-driven resend, so no values carry over
     * from an earlier request.
     */
    SendAnswerClass sendAnswerClass;

    /**
     * Stored user data. Its "KEY_UserName" entry is sent together with the stored password
     * whenever a new token is requested.
     */
    HashMap<String,String> userHM=new HashMap<>();

    SessionManager sessionManager;

    SurveyViewModel surveyViewModel;
    /**
     * pp is shown while a survey or save request runs; casePP is shown while the case summary
     * loads.
     */
    ProgressBar pp,casePP,progressBar;

    /**
     * Last survey received. The send button reads its mandatory flag and question groups from it
     * to validate the answers.
     */
    SurveyModel surveyModel;
    /**
     * Runs each time the fragment becomes visible, so the activity's first icon and position flag
     * are reset even when the user returns from a screen opened through the menu.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)requireActivity()).changeToFirstIcon();
        ((MainActivity)requireActivity()).setPosFlag(0);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view=inflater.inflate(R.layout.fragment_survey, container, false);
        // initView must run before initlisteners, because initlisteners uses every widget that
        // initView finds.
        initView();
        initlisteners();
        return view;
    }
    /**
     * Does all setup once the views exist: fonts, visit details, the menu, the ViewModel and its
     * observers, and the first survey request. Steps that use sessionManager, lastVisitsModel or
     * surveyViewModel directly must stay below their assignments. The refresh and menu listeners
     * can reference them earlier only because those listeners run later, on user action.
     */
    private void initlisteners() {
        // Position 0 is the survey row, which is this screen, and the selection listener takes no
        // action for it.
        reportSpinner.setSelection(0);
        // Icon glyphs come from this font, so the icon labels are styled here, before the variable
        // is reused for the text fonts.
        typeface= ResourcesCompat.getFont(requireActivity(),R.font.maghraby);
        menuTv.setText(getString(R.string.menu_icon));
        menuTv.setTypeface(typeface);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        clockIcon.setText(getString(R.string.clock_icon));
        calendarIcon.setText(getString(R.string.calendar_icon));
        clockIcon.setTypeface(typeface);
        calendarIcon.setTypeface(typeface);
        // Back only pops the back stack. The survey progress observer makes it unclickable while a
        // survey or save request runs.
        backTv.setOnClickListener(view -> requireActivity().getSupportFragmentManager().popBackStack());
        // The refresh re-reads the token, because a token refresh may have replaced it since the
        // field was last set.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                token=sessionManager.getToken();
                // Only this call passes true as the sixth argument; the first load and every
                // reload pass false.
                surveyViewModel.getPatientSurvey(Consts.bearer + token, lastVisitsModel.getHospCode(),
                        lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(),
                        lastVisitsModel.getVisitType(), true, lastVisitsModel.getVmr());
            }
        });
        // Created here, after the refresh listener is registered but before any step that calls
        // the session manager directly.
        sessionManager=new SessionManager(requireActivity());
        errorDialog=new ErrorDialog();
        lang=sessionManager.getLang();
        token=sessionManager.getToken();

        // Supplies the user name sent in every token request below.
        userHM = sessionManager.getUserObject();
        // Only an exact "en" selects the Knowledge fonts; every other value selects the Arabic
        // fonts.
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            dr.setTypeface(typeface);
            generalTV.setTypeface(typeface);
            sendBtn.setTypeface(typeface);
            // The regular weight is left in typeface so the detail labels below receive it.
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            dr.setTypeface(typeface);
            generalTV.setTypeface(typeface);
            sendBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);

        }
        drNameTv.setTypeface(typeface);
        hospitalTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);
        dateTv.setTypeface(typeface);
        timeTv.setTypeface(typeface);
        ratedTV.setTypeface(typeface);
        commentET.setTypeface(typeface);

        // The arguments must carry the visit, because the menu setup and the first request below
        // read lastVisitsModel without a null check.
        if (getArguments() != null) {
            // The default is the JSON of an empty model, so a bundle without the "invest" key
            // yields a default-constructed visit instead of no visit.
            String myJson = new Gson().toJson(new LastVisitsModel());
            String json = getArguments().getString("invest", myJson);
            // The anonymous TypeToken subclass gives Gson the target type to deserialize into.
            Type type = new TypeToken<LastVisitsModel>() {
            }.getType();
            lastVisitsModel = new Gson().fromJson(json, type);
            if(lastVisitsModel!=null){
            // Shows the same five fields either in English or through their AR variants, matching
            // the font choice above.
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
        }

        // The plus row is a second, larger tap target that opens the same dropdown.
        plusLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportSpinner.performClick();
            }
        });

        // Positions follow the order in setSpinner: 1 report, 2 prescription, 3 education, 4
        // investigation, 5 letter, 6 approval, 7 complaint, and 0 is this survey. Each handled
        // branch resets the selection to 0, so picking the same row again produces a new selection
        // event.
        reportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The report is not opened as a new screen. Its case summary is fetched here, and
                // the case observer opens the URL that comes back.
                if(pos==1){
                    token=sessionManager.getToken();
                    surveyViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                            lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
                    reportSpinner.setSelection(0);
                }
                else if(pos==4){
                    // Opens the screen only when the visit has investigations. The model is passed
                    // on under the same "invest" key this fragment reads.
                    if(lastVisitsModel.getInvestigation()){
                        String json = new Gson().toJson(lastVisitsModel);
                        InvestigationFragment investigationFragment=new InvestigationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", json);
                        investigationFragment.setArguments(bundle);
                        // Stores the decrypted regional base URL in the shared static
                        // Consts.HOSPITAL_URL, always ending in a slash. A value ending in "api"
                        // becomes "api/", and one ending in "api/" is kept as it is. The value is
                        // set before changeView, so the new screen sees it.
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());

                        } else {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        }
                        reportSpinner.setSelection(0);
                        ((MainActivity)requireActivity()).changeView(investigationFragment,"Investigation");

                    }
                }
                else if(pos==2){
                    // Uses the same steps as the investigation branch: check the flag, pass the
                    // model under "invest", set the base URL, reset the selection, then navigate
                    // with this tag.
                    if(lastVisitsModel.getPrescription()){
                        String json = new Gson().toJson(lastVisitsModel);
                        PrescriptionFragment prescriptionFragment =new PrescriptionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", json);
                        prescriptionFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());

                        } else {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        }
                        reportSpinner.setSelection(0);
                        ((MainActivity)requireActivity()).changeView(prescriptionFragment,"Prescriptions");

                    }
                }

                else if(pos==6){
                    // Approval tracking opens only when the visit's approval flag is set,
                    // following the same steps as the other record branches.
                    if(lastVisitsModel.getApproval()){
                        String json = new Gson().toJson(lastVisitsModel);
                        ApprovalFragment approvalFragment =new ApprovalFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", json);
                        approvalFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());

                        } else {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        }
                        reportSpinner.setSelection(0);
                        ((MainActivity)requireActivity()).changeView(approvalFragment,"ApprovalTracking");

                    }
                }
                else if(pos==5){
                    // Letter branch, following the same steps as the other record branches.
                    if(lastVisitsModel.getLetter()){
                        String json = new Gson().toJson(lastVisitsModel);
                        LetterFragment letterFragment =new LetterFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", json);
                        letterFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());

                        } else {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        }
                        // The tag passed to changeView on the next line is " Letter" with a
                        // leading space, so any lookup by this tag must use that exact string.
                        reportSpinner.setSelection(0);
                        ((MainActivity)requireActivity()).changeView(letterFragment," Letter");

                    }
                }

                else if(pos==3){
                    // Education branch, with the same flag check and base URL setup as the other
                    // record branches.
                    if(lastVisitsModel.getEducation()){
                        String json = new Gson().toJson(lastVisitsModel);
                        EducationFragment educationFragment =new EducationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", json);
                        educationFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());

                        } else {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        }
                        reportSpinner.setSelection(0);
                        ((MainActivity)requireActivity()).changeView(educationFragment,"Education");

                    }
                }
                else if(pos==7){
                    // Complaint branch, the last menu position, following the same steps.
                    if(lastVisitsModel.getComplaint()){
                        String json = new Gson().toJson(lastVisitsModel);
                        ComplaintFragment complaintFragment =new ComplaintFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invest", json);
                        complaintFragment.setArguments(bundle);
                        if (decrypt(lastVisitsModel.getRegionHospURL()).endsWith("/")) {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL());

                        } else {
                            Consts.HOSPITAL_URL = decrypt(lastVisitsModel.getRegionHospURL()) + "/";

                        }
                        reportSpinner.setSelection(0);
                        ((MainActivity)requireActivity()).changeView(complaintFragment,"Complaints");

                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The spinner is filled after its listener is registered. If an initial selection at
        // position 0 is reported, the listener takes no action for it.
        setSpinner();

        // Scoped to this fragment. It must exist before the observers below are attached and
        // before any refresh or menu callback uses it.
        surveyViewModel= ViewModelProviders.of(this).get(SurveyViewModel.class);
        // The first load uses the token read earlier in this method. It is issued before the
        // observers are attached; LiveData delivers its latest value to an observer once the view
        // lifecycle becomes active.
        surveyViewModel.getPatientSurvey(Consts.bearer+token,lastVisitsModel.getHospCode(),
                lastVisitsModel.getMedicalNo(),lastVisitsModel.getVisitNo(),lastVisitsModel.getVisitType(),
                false, lastVisitsModel.getVmr());
        // While a survey or save call runs, back navigation in the activity and both buttons are
        // blocked, so no second request or exit can start mid-call. They are enabled again when
        // the flag turns false.
        surveyViewModel.getSurveyPP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    // getActivity() is checked because the fragment may be detached when the
                    // update arrives, and requireActivity() would then throw.
                    if(getActivity()!=null){
                        ((MainActivity)requireActivity()).preventBack();
                    }
                    pp.setVisibility(View.VISIBLE);
                    sendBtn.setClickable(false);
                    backTv.setClickable(false);
                }
                else {
                    if(getActivity()!=null){
                        ((MainActivity)requireActivity()).enableBack();
                    }
                    pp.setVisibility(View.GONE);
                    sendBtn.setClickable(true);
                    backTv.setClickable(true);
                }
            }
        });

        // Only the small spinner reacts to the case request; the buttons stay usable.
        surveyViewModel.getCasePP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                            if(aBoolean){
                                casePP.setVisibility(View.VISIBLE);
                            }
                            else {
                                casePP.setVisibility(View.GONE);
                            }
            }
        });

        // Each reply carries either a message (an error) or data. An authorization error starts a
        // token request tagged "survey". Any other error stops the refresh spinner and shows a
        // dialog.
        surveyViewModel.getSurveyMLD().observe(getViewLifecycleOwner(), new Observer<Resource<SurveyModel>>() {
            @Override
            public void onChanged(Resource<SurveyModel> surveyModelResource) {

                if(surveyModelResource!=null){
                    if(surveyModelResource.message!=null){
                        // Matched by substring, so any message text containing either marker
                        // counts as an authorization failure.
                        if(surveyModelResource.message.contains("Unauthorized") || surveyModelResource.message.contains("401")) {
                            requestName = "survey";
                            surveyViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(), Consts.grant_type);
                        }
                        else{
                            swip.setRefreshing(false);
                            if(getActivity()!=null){
                                // The dialog appears only when the fragment tagged "SurveyScreen"
                                // is visible, so a late error does not pop up after the user has
                                // moved to another screen.
                                SurveyFragment fragment =(SurveyFragment) requireActivity()
                                        .getSupportFragmentManager()
                                        .findFragmentByTag("SurveyScreen");
                                if (fragment != null && fragment.isVisible()) {
                                    errorDialog.showDialog(getActivity(),getString(R.string.something_went_Wrong));
                                }
                            }

                        }

                    }
                    else {
                        swip.setRefreshing(false);

                        // A success with null data stops the refresh spinner but leaves the list
                        // and buttons unchanged.
                        if(surveyModelResource.data!=null){
                            // If the visit is already rated, the label is shown, send is hidden,
                            // and the saved comment is shown read-only. Otherwise the comment is
                            // editable and send is shown.
                            if(surveyModelResource.data.getRatedBefore()) {
                                ratedTV.setVisibility(View.VISIBLE);
                                sendBtn.setVisibility(View.GONE);
                                commentET.setText(surveyModelResource.data.getComment());
                                commentET.setEnabled(false);
                            }
                            else{
                                commentET.setEnabled(true);
                                ratedTV.setVisibility(View.GONE);
                                sendBtn.setVisibility(View.VISIBLE);


                            }
                            // Stored so the send button can validate the answers against it.
                            surveyModel=surveyModelResource.data;
                            // Answers kept in SessionManager are cleared before the new list is
                            // built, so answers from an earlier load are neither counted nor sent
                            // with this one.
                            sessionManager.clearAnswers();
                            // Each reply gets a new layout manager and adapter. The adapter
                            // receives the ratedBefore flag along with the question groups.
                            linearLayoutManager=new LinearLayoutManager(requireActivity());
                            surveyRec.setLayoutManager(linearLayoutManager);
                            surveyAdapter=new SurveyAdapter(requireActivity(),
                                    surveyModelResource.data.getLstQuestionWithAnswer(),
                                    lang,surveyModelResource.data.getRatedBefore(),false);
                            surveyRec.setAdapter(surveyAdapter);

                        }


                    }
                }
            }
        });

        // Replays the request named in requestName using the fresh token. The token is saved
        // first, so later calls that read sessionManager.getToken() use it too. If the token
        // request itself fails, the refresh spinner stops and the generic error dialog is shown.
        surveyViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                if(tokenModelResource!=null){
                    if(tokenModelResource.message!=null){
                        swip.setRefreshing(false);
                        errorDialog.showDialog(getActivity(),getString(R.string.something_went_Wrong));

                    }
                    else{
                        if(tokenModelResource.data!=null){
                            // Reloads the survey with the same arguments as the first load.
                            if(requestName.equals("survey")){
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                surveyViewModel.getPatientSurvey(Consts.bearer+tokenModelResource.data.getAccess_token(),
                                        lastVisitsModel.getHospCode(),
                                        lastVisitsModel.getMedicalNo(),
                                        lastVisitsModel.getVisitNo(),
                                        lastVisitsModel.getVisitType(),
                                        false,
                                        lastVisitsModel.getVmr());

                            }
                            else if(requestName.equals("save")){
                                // The body is rebuilt from answersModels as read at the last send
                                // click, together with the comment box's current text.
                                sendAnswerClass=new SendAnswerClass();
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                sendAnswerClass.setParamList(answersModels);
                                sendAnswerClass.setMR(lastVisitsModel.getMedicalNo());
                                sendAnswerClass.setVisitNo(lastVisitsModel.getVisitNo());
                                sendAnswerClass.setComment(commentET.getText().toString());
                                sendAnswerClass.setHospitalCode(lastVisitsModel.getHospCode());
                                sendAnswerClass.setLang(lang);
                                surveyViewModel.saveSurvey(Consts.bearer+tokenModelResource.data.getAccess_token(),
                                        sendAnswerClass);

                            }
                            else if(requestName.contains("case")){
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());

                                surveyViewModel.getCase(Consts.bearer+tokenModelResource.data.getAccess_token(),lastVisitsModel.getMedicalNo(),
                                        lastVisitsModel.getHospCode(),
                                        lastVisitsModel.getVisitNo(),lastVisitsModel.getVmr());

                            }

                        }
                    }
                }


            }
        });

        // A non-empty list in data means success. An empty list means the rating was not saved.
        // Null data is treated as a generic failure.
        surveyViewModel.getSaveSurveyMLD().observe(getViewLifecycleOwner(), savingResponseResource -> {
                if(savingResponseResource!=null){
                    if(savingResponseResource.message!=null){

                        // Uses the same substring test as the survey observer; the replay is
                        // tagged "save".
                        if(savingResponseResource.message.contains("Unauthorized") || savingResponseResource.message.contains("401")){
                            requestName = "save";
                            surveyViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(), Consts.grant_type);
                        }
                        else{

                            if(getActivity()!=null){
                                SurveyFragment fragment =(SurveyFragment) requireActivity()
                                        .getSupportFragmentManager()
                                        .findFragmentByTag("SurveyScreen");
                                if (fragment != null && fragment.isVisible()) {
                                    errorDialog.showDialog(getActivity(),getString(R.string.something_went_Wrong));
                                }
                            }

                        }


                    }
                    else{
                        if(savingResponseResource.data!=null){
                            // After a successful save, the user sees a confirmation and the screen
                            // switches to the rated state. Stored answers are cleared and the
                            // survey is reloaded, so the server's rated view and comment replace
                            // the form. The view then scrolls to the top, where the rated label
                            // appears.
                            if(savingResponseResource.data.size()>0){
                                if(getActivity()!=null){
                                    ((MainActivity)requireActivity()).showSnackBar(getString(R.string.rated_done));
                                }
                                sendBtn.setVisibility(View.GONE);
                                ratedTV.setVisibility(View.VISIBLE);
                                sessionManager.clearAnswers();
                                token=sessionManager.getToken();
                                surveyViewModel.getPatientSurvey(Consts.bearer+token, lastVisitsModel.getHospCode(),
                                        lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(),
                                        lastVisitsModel.getVisitType(), false, lastVisitsModel.getVmr());
                                commentET.setEnabled(false);
                                nestedScrollView.scrollTo(0, 0);

                            }
                            else {
                                errorDialog.showDialog(requireActivity(),getString(R.string.rating_didnt_save));
                            }

                        }
                        else {
                            errorDialog.showDialog(requireActivity(),getString(R.string.something_went_Wrong));

                        }
                    }
                }

        });

        // Validates the answers before sending, and does nothing if getAnswers() returns null.
        // When answers are mandatory, the answer count must equal the total number of questions
        // across all groups. For example, groups of 3 and 2 questions need exactly 5 answers, and
        // 4 answers bring up the rate-all dialog. When answers are optional, one answer is enough.
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAnswerClass=new SendAnswerClass();
                // Kept in the field so a token-driven resend sends the same list.
                answersModels=sessionManager.getAnswers();
                if(answersModels!=null){
                                // surveyModel must already be set by a successful survey reply
                                // before this button is pressed.
                                if(surveyModel.getAnswerQuestionsISMandatory()){
                                    // When answers are mandatory but there are no question groups,
                                    // pressing send does nothing.
                                    if(surveyModel.getLstQuestionWithAnswer() !=null &&
                                            surveyModel.getLstQuestionWithAnswer().size()>0){
                                        int questionCount=0;
                                        for(int x=0;x<surveyModel.getLstQuestionWithAnswer().size();x++){
                                            // Sums the questions in each group. The answer list is
                                            // flat, so it is compared against this total.
                                            questionCount=questionCount+surveyModel.getLstQuestionWithAnswer().get(x).getQuestions().size();
                                        }

                                        // The questionCount != 0 check rejects the case where
                                        // every group is empty and there are no answers.
                                        if(questionCount==answersModels.size() && questionCount!=0){
                                            token=sessionManager.getToken();
                                            sendAnswerClass.setParamList(answersModels);
                                            sendAnswerClass.setMR(lastVisitsModel.getMedicalNo());
                                            sendAnswerClass.setVisitNo(lastVisitsModel.getVisitNo());
                                            sendAnswerClass.setComment(commentET.getText().toString());
                                            sendAnswerClass.setHospitalCode(lastVisitsModel.getHospCode());
                                            sendAnswerClass.setLang(lang);
                                            // The serialized request body is logged at error level
                                            // before the request is sent.
                                            String object=new Gson().toJson(sendAnswerClass);
                                            Log.e("object"," "+object);
                                            surveyViewModel.saveSurvey(Consts.bearer+token,
                                                    sendAnswerClass);
                                        }
                                        else {
                                            errorDialog.showDialog(requireActivity(),getString(R.string.rate_all_question));

                                        }


                                    }
                                }
                                else {
                                    // With optional answers, any non-empty list is sent, and an
                                    // empty list shows the rate-one dialog.
                                    if(answersModels.size()>=1){
                                        token=sessionManager.getToken();
                                        sendAnswerClass.setParamList(answersModels);
                                        sendAnswerClass.setMR(lastVisitsModel.getMedicalNo());
                                        sendAnswerClass.setVisitNo(lastVisitsModel.getVisitNo());
                                        sendAnswerClass.setComment(commentET.getText().toString());
                                        sendAnswerClass.setHospitalCode(lastVisitsModel.getHospCode());
                                        sendAnswerClass.setLang(lang);
                                        surveyViewModel.saveSurvey(Consts.bearer+token,
                                                sendAnswerClass);

                                    }
                                    else{
                                        errorDialog.showDialog(requireActivity(),getString(R.string.rate_one_question));

                                    }
                                }

                }
            }
        });


        // Opens the returned case summary URL. Authorization errors start a token request tagged
        // "case".
        surveyViewModel.getCaseMLD().observe(getViewLifecycleOwner(), new Observer<Resource<CaseSummaryModel>>() {
                @Override
                public void onChanged(Resource<CaseSummaryModel> caseSummaryModelResource) {
                    if(caseSummaryModelResource!=null){

                        if(caseSummaryModelResource.message!=null){

                            if(caseSummaryModelResource.message.contains("Unauthorized") || caseSummaryModelResource.message.contains("401")){

                                requestName="case";
                                surveyViewModel.tokenInit(Consts.header,userHM.get("KEY_UserName")
                                        , sessionManager.getUserPass(), Consts.grant_type);


                            }

                        }
                        else{
                            if(caseSummaryModelResource.data!=null){
                                // The URL is opened only if it contains "http" in any letter case;
                                // otherwise the no-data dialog is shown.
                                if(caseSummaryModelResource.data.getURLWithParamter().toLowerCase().contains("http")) {
                                    Intent intent = new Intent();
                                    // The data type is set to PDF so a PDF-capable app is chosen
                                    // to open the URI.
                                    intent.setDataAndType(Uri.parse(caseSummaryModelResource.data.getURLWithParamter()), "application/pdf");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // Any exception thrown by the launch, not only a missing
                                    // handler, leads to the second attempt.
                                    try {
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        // No PDF viewer available: open the link in a browser instead
                                        if(getActivity()!=null){
                                            String url=caseSummaryModelResource.data.getURLWithParamter();
                                            Intent i = new Intent();
                                            i.setAction(Intent.ACTION_VIEW);
                                            i.addCategory(Intent.CATEGORY_BROWSABLE);
                                            i.setData(Uri.parse(url));
                                            startActivity(i);
                                        }
                                    }
                                }
                                else{
                                   errorDialog.showDialog(requireActivity(),getString(R.string.no_data_exist));
                                }

                            }
                        }
                    }
                }
            });

    }

    /**
     * Finds every widget inside view, so it must run after inflation and before initlisteners. The
     * fields take their IDs' layout names, except that sendBtn comes from sendNewPassBtn.
     */
    private void initView(){
        casePP=view.findViewById(R.id.casePP);
        swip=view.findViewById(R.id.swip);
        nestedScrollView=view.findViewById(R.id.nestedScroll);
        sendBtn=view.findViewById(R.id.sendNewPassBtn);
        pp=view.findViewById(R.id.pp);
        menuTv=view.findViewById(R.id.menuTv);
        plusLin=view.findViewById(R.id.plusLin);
        reportSpinner=view.findViewById(R.id.reportSpinner);
        backTv=view.findViewById(R.id.backTv);
        allVisitTitle=view.findViewById(R.id.allVisitTitle);
        hospitalTv=view.findViewById(R.id.hospitalTv);
        dr=view.findViewById(R.id.dr);
        drNameTv=view.findViewById(R.id.drNameTv);
        dateTv=view.findViewById(R.id.dateTv);
        calendarIcon=view.findViewById(R.id.calendarIcon);
        clockIcon=view.findViewById(R.id.clockIcon);
        timeTv=view.findViewById(R.id.timeTv);
        specialityTv=view.findViewById(R.id.specialityTv);
        approvalRec=view.findViewById(R.id.approvalRec);
        ratedTV=view.findViewById(R.id.ratedTV);
        surveyRec=view.findViewById(R.id.surveyRec);
        generalTV=view.findViewById(R.id.generalTV);
        commentET=view.findViewById(R.id.commentET);

    }

    /**
     * Rebuilds the eight menu rows from lastVisitsModel's flags. Every type always gets a row: an
     * enabled type uses its own circle and colour, and a disabled one uses the shared disabled
     * circle and colour. The order of the add calls fixes the positions the selection listener
     * checks, so reordering rows here also requires changing those checks.
     */
    private void setSpinner() {
        menuModel = new MenuModel();
        // The list is cleared first, so calling this method again does not append a second set of
        // rows.
        menuModelList.clear();
        // The survey row is position 0.
        if (lastVisitsModel.getSurvey() ) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.survey_icon);
            menuModel.setBackground(R.drawable.survey_circle);
            menuModel.setTextColor(R.color.survey_icon);
            menuModel.setName(getString(R.string.survey));
            menuModelList.add(menuModel);

        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.survey_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.survey));
            menuModelList.add(menuModel);
        }
        // The report row is position 1; the listener fetches the case summary for it.
        if (lastVisitsModel.getReport()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.report_icon);
            menuModel.setBackground(R.drawable.report_circle);
            menuModel.setTextColor(R.color.report_icon);
            menuModel.setName(getString(R.string.report));
            menuModelList.add(menuModel);

        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.report_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.report));
            menuModelList.add(menuModel);
        }


        // The prescription row is position 2.
        if (lastVisitsModel.getPrescription()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.presc_icon);
            menuModel.setBackground(R.drawable.prescription_circle);
            menuModel.setTextColor(R.color.prescription_icon);
            menuModel.setName(getString(R.string.prescription));
            menuModelList.add(menuModel);

        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.presc_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.prescription));
            menuModelList.add(menuModel);
        }


        // The education row is position 3.
        if (lastVisitsModel.getEducation()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.education_icon);
            menuModel.setBackground(R.drawable.education_circle);
            menuModel.setTextColor(R.color.education_icon);
            menuModel.setName(getString(R.string.education));
            menuModelList.add(menuModel);

        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.education_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.education));
            menuModelList.add(menuModel);
        }


        // The investigation row is position 4.
        if (lastVisitsModel.getInvestigation()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.invest_icon);
            menuModel.setBackground(R.drawable.investigation_circle);
            menuModel.setTextColor(R.color.invest_icon);

            menuModel.setName(getString(R.string.investigations));
            menuModelList.add(menuModel);

        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.invest_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.investigations));
            menuModelList.add(menuModel);
        }


        // The letter row is position 5.
        if (lastVisitsModel.getLetter()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.letter_icon);
            menuModel.setBackground(R.drawable.letter_circle);
            menuModel.setTextColor(R.color.letter_icon);

            menuModel.setName(getString(R.string.letter));
            menuModelList.add(menuModel);
        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.letter_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.letter));
            menuModelList.add(menuModel);

        }


        // The approval row is position 6.
        if (lastVisitsModel.getApproval()) {
            menuModel = new MenuModel();menuModel.setText(R.string.approval_icon);
            menuModel.setBackground(R.drawable.approval_circle);
            menuModel.setTextColor(R.color.approval_icon);
            menuModel.setName(getString(R.string.approval));
            menuModelList.add(menuModel);

        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.approval_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.approval));
            menuModelList.add(menuModel);

        }


        // The complaint row is position 7, the last one.
        if (lastVisitsModel.getComplaint()) {
            menuModel = new MenuModel();
            menuModel.setText(R.string.complains_icon);
            menuModel.setBackground(R.drawable.complains_circle);
            menuModel.setTextColor(R.color.complains_icon);
            menuModel.setName(getString(R.string.complains));
            menuModelList.add(menuModel);
        }
        else {
            menuModel = new MenuModel();
            menuModel.setText(R.string.complains_icon);
            menuModel.setBackground(R.drawable.disable_report_circle);
            menuModel.setTextColor(R.color.disable_icon);
            menuModel.setName(getString(R.string.complains));
            menuModelList.add(menuModel);
        }


        // The adapter receives the visit model together with the rows.
        menuAdapter=new MenuSpinnerAdapter(requireActivity(),menuModelList,lastVisitsModel);
        reportSpinner.setAdapter(menuAdapter);
    }


    /**
     * Decrypts a Base64 string with AES in CBC mode with PKCS5 padding, using key and IV bytes
     * taken from fixed string literals encoded as UTF-8. The decrypted bytes are turned into a
     * String with the platform default charset. Any exception is printed and the method returns
     * null. The menu branches call it twice on the same value, once to test for the slash and once
     * to store the result.
     */
    public String decrypt(String strToDecrypt) {
        try {
            // AES in CBC mode needs a 16-byte IV, and both literals are 16 characters long, so
            // each gives 16 UTF-8 bytes; the key is therefore AES-128.
            IvParameterSpec ivspec = new IvParameterSpec("encryptionIntVec".getBytes("UTF-8"));
            SecretKeySpec newKey = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes("UTF-8"), "AES");
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivspec);
            // Base64.DEFAULT accepts input that contains line breaks.
            return new String(cipher.doFinal(Base64.decode(strToDecrypt, Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }




}
