package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;

/**
 * Letters requested for one visit. Opened with the visit as JSON under "invest" and tagged " Letter".
 */
public class LetterFragment extends Fragment {

    public LetterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_letter, container, false);
    }
}
