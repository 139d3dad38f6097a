package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;

/**
 * Medicines of one visit. Opened with the visit as JSON under "invest" and tagged "Prescriptions".
 */
public class PrescriptionFragment extends Fragment {

    public PrescriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prescription, container, false);
    }
}
