package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;

/**
 * Complaints about one visit. Opened with the visit as JSON under "invest" and tagged "Complaints".
 */
public class ComplaintFragment extends Fragment {

    public ComplaintFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complaint, container, false);
    }
}
