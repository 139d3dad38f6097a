package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;

/**
 * Education material of one visit. Opened with the visit as JSON under "invest" and tagged "Education".
 */
public class EducationFragment extends Fragment {

    public EducationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_education, container, false);
    }
}
