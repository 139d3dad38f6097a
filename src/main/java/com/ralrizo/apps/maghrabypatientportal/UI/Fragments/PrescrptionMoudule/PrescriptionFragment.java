/*
 * Lists the medicines of one visit in a RecyclerView that can be refreshed by a swipe.
 * onCreateView sets up the shared header, binds the PrescriptionViewModel LiveData, and then sends
 * the first "prescription" request. A 401 answer makes the base class fetch a new token and call
 * load again with the saved request name.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule;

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
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PrescriptionAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.VisitRecordFragment;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.PrescriptionViewModel;

/**
 * Medicines of one visit. Opened with the visit as JSON under "invest" and tagged "Prescriptions".
 */
public class PrescriptionFragment extends VisitRecordFragment {
    RecyclerView prescriptionRec;
    PrescriptionAdapter prescriptionAdapter;
    /**
     * Set to true by a swipe and reset only when the view is created. Later loads, including
     * retries after a token refresh, therefore also use the refresh circle.
     */
    boolean fromSwip = false;
    PrescriptionViewModel prescriptionViewModel;

    public PrescriptionFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_prescription, container, false);
        // Must come first: it finds swip and reads the token, language and visit used below.
        initHeader("Prescriptions");
        prescriptionRec = view.findViewById(R.id.prescriptionRec);
        prescriptionViewModel = ViewModelProviders.of(this).get(PrescriptionViewModel.class);

        // A swipe reloads without the progress bar; the refresh circle shows instead.
        swip.setOnRefreshListener(() -> {
            fromSwip = true;
            token = sessionManager.getToken();
            load("prescription");
        });

        // Apart from back, no views are blocked while the list loads.
        observeProgress(prescriptionViewModel.getPrescriptionPP(), prescriptionViewModel.getCasePP());

        prescriptionViewModel.getPrescriptionMLD().observe(getViewLifecycleOwner(), data -> {
            // succeeded handles errors and 401s; an answer with no list leaves the old list
            // showing.
            if (succeeded(data, "prescription") && data.data != null) {
                prescriptionRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                prescriptionAdapter = new PrescriptionAdapter(requireActivity(), data.data, lang);
                prescriptionRec.setAdapter(prescriptionAdapter);
            }
        });

        observeTokenAndCase(prescriptionViewModel.getTokenMutable(), prescriptionViewModel.getCaseMLD());

        fromSwip = false;
        load("prescription");
        return view;
    }

    @Override
    protected void tokenInit() {
        // Asks for a new token with the stored credentials; the answer reaches the observer set by
        // observeTokenAndCase.
        prescriptionViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * "prescription" (with the refresh circle after a swipe) or "case".
     */
    @Override
    protected void load(String request) {
        // Any name other than "case" loads the medicines, so the "prescription" name stored in
        // requestName on a 401 repeats this request.
        if (request.equals("case")) {
            prescriptionViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else {
            prescriptionViewModel.prescriptionInit(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), fromSwip, lastVisitsModel.getVmr());
        }
    }
}
