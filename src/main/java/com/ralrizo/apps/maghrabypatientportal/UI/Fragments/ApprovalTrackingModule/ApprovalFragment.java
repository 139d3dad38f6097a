/*
 * Shows one visit's approvals in a list built from ApprovalViewModel results, using the visit,
 * token and session data held by VisitRecordFragment. Every request is named ("approval" or
 * "case") and sent through load, and the same names are passed to succeeded with each answer. The
 * list loads once when the view is created and again on each swipe.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ApprovalAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.VisitRecordFragment;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.ApprovalViewModel;

/**
 * Insurance approvals of one visit. Opened with the visit as JSON under "invest" and tagged
 * "ApprovalTracking".
 */
public class ApprovalFragment extends VisitRecordFragment {
    RecyclerView approvalRec;
    ApprovalAdapter approvalAdapter;
    /**
     * Passed to getApprovalTracking: false for the first load, true once a swipe has happened.
     */
    boolean fromSwip = false;
    ApprovalViewModel approvalViewModel;

    public ApprovalFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_approval, container, false);
        initHeader("ApprovalTracking");
        approvalRec = view.findViewById(R.id.approvalRec);
        approvalViewModel = ViewModelProviders.of(this).get(ApprovalViewModel.class);

        // A swipe reloads without the progress bar; the refresh circle shows instead.
        swip.setOnRefreshListener(() -> {
            fromSwip = true;
            // The token is read again from the session before each request instead of reusing the
            // field.
            token = sessionManager.getToken();
            load("approval");
        });

        observeProgress(approvalViewModel.getApprovalPP(), approvalViewModel.getCasePP());

        approvalViewModel.getApprovalMLD().observe(getViewLifecycleOwner(), data -> {
            if (succeeded(data, "approval") && data.data != null) {
                // A new layout manager and adapter are built on every successful answer, so the
                // list always shows the latest data. A success with null data keeps the old list.
                approvalRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                approvalAdapter = new ApprovalAdapter(requireActivity(), data.data, lang);
                approvalRec.setAdapter(approvalAdapter);
            }
        });

        observeTokenAndCase(approvalViewModel.getTokenMutable(), approvalViewModel.getCaseMLD());

        // Set before the first load so the initial request does not take the swipe path.
        fromSwip = false;
        load("approval");
        return view;
    }

    @Override
    protected void tokenInit() {
        // Requests a new token with the stored user name and password, plus the header and grant
        // type from Consts.
        approvalViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * "approval" (with the refresh circle after a swipe) or "case".
     */
    @Override
    protected void load(String request) {
        // getCase takes the medical number before the hospital code, while getApprovalTracking
        // takes them the other way round. Keep each argument order when editing.
        if (request.equals("case")) {
            approvalViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else {
            approvalViewModel.getApprovalTracking(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), fromSwip, lastVisitsModel.getVmr());
        }
    }
}
