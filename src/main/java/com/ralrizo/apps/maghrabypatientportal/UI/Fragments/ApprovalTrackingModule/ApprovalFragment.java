package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;

/**
 * Insurance approvals of one visit. Opened with the visit as JSON under "invest" and tagged "ApprovalTracking".
 */
public class ApprovalFragment extends Fragment {

    public ApprovalFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approval, container, false);
    }
}
