/*
 * Builds the dashboard screen: onCreateView inflates the layout and keeps eight icon views and
 * eight label views in fields, and onViewCreated, which the framework calls after it, fills and
 * styles them. Each icon view gets its glyph from a string resource and is drawn in one icon font,
 * and that font is what makes the glyph show as a picture. The labels get a second font, chosen
 * from the language saved in the session: one font for "en" and another for every other value. The
 * fragment sets no listeners and keeps no state beyond these views.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.Dashboard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

public class MainDashboardFragment extends Fragment {

    View view;
    /**
     * Each dashboard entry has an icon view and a label view. They are assigned in onCreateView
     * and only read in onViewCreated, so they are null until the view has been inflated.
     */
    TextView reportIcon, reportTv, educationTv,
            prescIcon, prescTv, approvalTv,
            investIcon, investTv, letterTv,
            surveyIcon, surveyTv, complainsTv,
            educationIcon, approvalIcon, letterIcon, complainsIcon;
    /**
     * Reused: it holds the icon font first, and is then replaced by the label font once all the
     * icons have been styled.
     */
    Typeface typeface;
    String lang = "";
    SessionManager sessionManager;

    public MainDashboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater
                .inflate(R.layout.fragment_main_dashboard, container, false);

        reportIcon = view.findViewById(R.id.reportIcon);
        prescIcon = view.findViewById(R.id.prescIcon);
        investIcon = view.findViewById(R.id.investIcon);
        educationIcon = view.findViewById(R.id.educationIcon);
        approvalIcon = view.findViewById(R.id.approvalIcon);
        letterIcon = view.findViewById(R.id.letterIcon);
        surveyIcon = view.findViewById(R.id.surveyIcon);
        complainsIcon = view.findViewById(R.id.complainsIcon);

        reportTv = view.findViewById(R.id.reportTv);
        prescTv = view.findViewById(R.id.prescTv);
        investTv = view.findViewById(R.id.investTv);
        educationTv = view.findViewById(R.id.educationTv);
        approvalTv = view.findViewById(R.id.approvalTv);
        letterTv = view.findViewById(R.id.letterTv);
        surveyTv = view.findViewById(R.id.surveyTv);
        complainsTv = view.findViewById(R.id.complainsTv);
        return view;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        typeface =
                ResourcesCompat.getFont(requireActivity(), R.font.maghraby);

        reportIcon.setText(getString(R.string.report_icon));
        prescIcon.setText(getString(R.string.presc_icon));
        investIcon.setText(getString(R.string.invest_icon));
        educationIcon.setText(getString(R.string.education_icon));
        approvalIcon.setText(getString(R.string.approval_icon));
        letterIcon.setText(getString(R.string.letter_icon));
        surveyIcon.setText(getString(R.string.survey_icon));
        complainsIcon.setText(getString(R.string.complains_icon));

        // The glyphs set above only look like icons once this font is applied. Both steps finish
        // before the view is drawn.
        reportIcon.setTypeface(typeface);
        prescIcon.setTypeface(typeface);
        investIcon.setTypeface(typeface);
        educationIcon.setTypeface(typeface);
        approvalIcon.setTypeface(typeface);
        letterIcon.setTypeface(typeface);
        surveyIcon.setTypeface(typeface);
        complainsIcon.setTypeface(typeface);

        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();

        // Any value other than exactly "en", including the empty default, takes the second branch.
        if (lang.equals("en")) {
            typeface =
                    ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);

        } else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
        }
        investTv.setTypeface(typeface);
        prescTv.setTypeface(typeface);
        reportTv.setTypeface(typeface);

        educationTv.setTypeface(typeface);
        approvalTv.setTypeface(typeface);
        letterTv.setTypeface(typeface);
        surveyTv.setTypeface(typeface);
        complainsTv.setTypeface(typeface);


    }
}
