/*
 * Switches one screen between two views: the status list of filed complaints and a new-complaint
 * form whose four spinners are filled from ComplaintViewModel answers. Choices cascade: a main
 * category loads its categories, a category loads its sub-categories, and the involved persons
 * load after the first main list. Row 0 of each spinner is a placeholder, and the rows after it
 * line up with mainList, categoryList, subList and involvedList. load reads those lists at the
 * selected position minus one. Every answer passes through failed, which stops the refresh circle
 * and either lets the answer through, retries after a token refresh, or shows an error.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.CategoryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintModel;
import com.ralrizo.apps.maghrabypatientportal.Models.InvolvedModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.CompStatusAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SpecialityAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.VisitRecordFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ComplaintViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Complaints filed for one visit with their status, and a form to file one. Opened with the visit
 * as JSON under "invest" and tagged "Complaints".
 */
public class ComplaintFragment extends VisitRecordFragment {
    /**
     * GetCategoriesOrSub's GetWhich: the categories of a main category, or the sub-categories of a
     * category.
     */
    static final String CATEGORIES = "Cat", SUB_CATEGORIES = "Sub";

    TextView complaintTv, plusIcon, newTv;
    LinearLayout plusIconLin, newComplaintLin;
    Spinner mainSpinner, categorySpinner, subSpinner, involvedSpinner;
    EditText involvedNameET, commentET;
    Button submitBtn;
    RecyclerView complaintRec;
    CompStatusAdapter compStatusAdapter;
    /**
     * Server lists kept so that spinner row i maps to index i - 1. Each one is cleared and
     * refilled on every answer.
     */
    List<ComplaintModel> mainList = new ArrayList<>();
    List<CategoryModel> categoryList = new ArrayList<>(), subList = new ArrayList<>();
    /**
     * Also works as a load-once flag: while this list is empty, each main-category answer asks for
     * the involved persons.
     */
    List<InvolvedModel> involvedList = new ArrayList<>();
    ComplaintViewModel complaintViewModel;

    public ComplaintFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_complaint, container, false);
        initHeader("Complaints");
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
        // The plus sign is a glyph string shown in the maghraby icon font.
        plusIcon.setText(getString(R.string.plus_mark));
        plusIcon.setTypeface(ResourcesCompat.getFont(requireActivity(), R.font.maghraby));
        complaintTv.setTypeface(typeface);
        newTv.setTypeface(typeface);
        involvedNameET.setTypeface(typeface);
        commentET.setTypeface(typeface);
        complaintViewModel = ViewModelProviders.of(this).get(ComplaintViewModel.class);

        swip.setOnRefreshListener(() -> {
            token = sessionManager.getToken();
            // A swipe reloads whatever is on screen. With the form open, that means the main
            // categories, which refills that spinner and sets it back to its placeholder.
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
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // The old categories are cleared and the spinner shows only its placeholder before
                // the request, so stale categories cannot be picked while the new ones load.
                categoryList.clear();
                fill(categorySpinner, R.string.category_placeholder, new ArrayList<>());
                // Row 0 is the placeholder, so choosing it only clears the level below.
                if (position != 0) {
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
            public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
                // The same reset one level down: the sub-categories are emptied before any new
                // request.
                subList.clear();
                fill(subSpinner, R.string.sub_category_placeholder, new ArrayList<>());
                if (position != 0) {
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
            // 0 means no error. The first missing choice in form order wins; for example, with
            // nothing picked, only the main-category message shows.
            int message = 0;
            // "<= 0" catches both the placeholder at 0 and -1, which Spinner returns when nothing
            // is selected.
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

        observeProgress(complaintViewModel.getComplaintPP(), complaintViewModel.getCasePP(), submitBtn);

        complaintViewModel.getStatusMLD().observe(getViewLifecycleOwner(), data -> {
            if (failed(data, "status")) {
                return;
            }
            // A successful answer with null data leaves the current adapter in place.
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
                // mainList is refilled before fill, so row i of the new spinner matches mainList
                // index i - 1.
                mainList.clear();
                mainList.addAll(data.data);
                List<String> names = new ArrayList<>();
                for (ComplaintModel main : data.data) {
                    names.add(lang.equals("en") ? main.getCatName() : main.getCatNameAr());
                }
                fill(mainSpinner, R.string.main_category_placeholder, names);
                // Requested only after a main list arrives, so the form's two lists come one after
                // the other. Once involvedList holds rows, this request is not sent again.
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
                // Refilled in the same order as the names, so a selected row maps straight back to
                // its CategoryModel.
                categoryList.clear();
                categoryList.addAll(data.data);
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
                // Keeps the server's order, so row i of involvedSpinner is involvedList index i -
                // 1 when the complaint is saved.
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
            // Boolean.TRUE.equals treats a null data as not saved; only an explicit true counts as
            // saved.
            if (Boolean.TRUE.equals(data.data)) {
                // The cast to MainActivity assumes this fragment is hosted there; the null check
                // skips the snackbar when the fragment is no longer attached.
                if (getActivity() != null) {
                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.complaint_saved));
                }
                // Leaves the form and reloads the status list so the new complaint shows up.
                showComplaints();
            } else {
                errorDialog.showDialog(requireActivity(), getString(R.string.something_went_Wrong));
            }
        });

        observeTokenAndCase(complaintViewModel.getTokenMutable(), complaintViewModel.getCaseMLD());

        load("status");
        return view;
    }

    @Override
    protected void tokenInit() {
        // Requests a new token with the stored user name and password, plus the header and grant
        // type from Consts.
        complaintViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * True when the answer is an error: a 401 refreshes the token and repeats the request, any other
     * error is shown. The refresh circle stops either way.
     */
    private boolean failed(Resource<?> data, String request) {
        // A null answer counts as a failure without stopping the refresh circle.
        if (data == null) {
            return true;
        }
        swip.setRefreshing(false);
        // message is null only on success; any text in it marks an error.
        if (data.message == null) {
            return false;
        }
        if (unauthorized(data)) {
            // The request name is stored before tokenInit, so the request can be sent again under
            // that name once a token arrives.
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
    @Override
    protected void load(String request) {
        // Every index read below assumes the spinner rows still line up with their lists. "save"
        // relies on the submit checks having seen every spinner past row 0, since row 0 would read
        // index -1.
        if (request.equals("status")) {
            complaintViewModel.getStatus(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else if (request.equals("main")) {
            complaintViewModel.getComplaints(Consts.bearer + token, lastVisitsModel.getVisitType(), lang);
        } else if (request.equals("cat")) {
            // Row minus one gives the list index: selecting row 3 sends the id of mainList.get(2).
            // The spinner listener only calls this for rows past 0.
            complaintViewModel.getCategoryOrSub(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    String.valueOf(mainList.get(mainSpinner.getSelectedItemPosition() - 1).getCatId()), CATEGORIES);
        } else if (request.equals("sub")) {
            // The same mapping applied to categoryList, with the id sent as a string together with
            // SUB_CATEGORIES.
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

    /**
     * Uses CatName for "en" and CatNameAr otherwise, keeping the list order so rows match
     * categoryList or subList.
     */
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
        // Changes the given list: ["A", "B"] becomes [placeholder, "A", "B"]. Every caller passes
        // a list built just for this call.
        names.add(0, getString(placeholder));
        // A new adapter puts the selection back on row 0, the placeholder.
        spinner.setAdapter(new SpecialityAdapter(getActivity(), names));
    }

    /**
     * Back to the status list, reloaded.
     */
    private void showComplaints() {
        plusIconLin.setVisibility(View.VISIBLE);
        complaintRec.setVisibility(View.VISIBLE);
        newComplaintLin.setVisibility(View.GONE);
        // The background marks the list as the active view again, undoing the form's highlight.
        complaintTv.setBackgroundResource(R.drawable.lab_clicked_bg);
        token = sessionManager.getToken();
        load("status");
    }
}
