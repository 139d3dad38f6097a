/*
 * Shows three lists for one visit, each behind a tab that showTab highlights and reveals. A tab's
 * list is requested only while its field list is empty. Each answer is copied into that field list
 * before a new adapter is built on it, so switching back to a tab that has already loaded sends no
 * request. Requests go through load by name, and the same names are passed to succeeded with each
 * answer.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.HandoutsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.ImagesModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.EduLinksAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.EduLinksModel;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.HandoutsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ImagesAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.VisitRecordFragment;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.EducationViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Education material of one visit in three tabs: handout documents, images and external links.
 * Opened with the visit as JSON under "invest" and tagged "Education".
 */
public class EducationFragment extends VisitRecordFragment {
    TextView handoutTv, imagesTv, linksTv;
    RecyclerView handoutRec, imagesRec, linksRec;
    /**
     * Filled only by the observers. An empty list is what makes showTab ask the server, so a tab
     * whose answer was empty asks again every time it is opened.
     */
    List<HandoutsModel> handoutsList = new ArrayList<>();
    List<ImagesModel> imagesList = new ArrayList<>();
    List<EduLinksModel> linksList = new ArrayList<>();
    EducationViewModel educationViewModel;

    public EducationFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_education, container, false);
        initHeader("Education");
        handoutTv = view.findViewById(R.id.handoutTv);
        imagesTv = view.findViewById(R.id.imagesTv);
        linksTv = view.findViewById(R.id.linksTv);
        handoutRec = view.findViewById(R.id.handoutRec);
        imagesRec = view.findViewById(R.id.imagesRec);
        linksRec = view.findViewById(R.id.linksRec);
        // One header font for all three tabs: the medium Latin font for "en", the Arabic semibold
        // font otherwise.
        typeface = ResourcesCompat.getFont(requireActivity(), lang.equals("en") ? R.font.knowledgemedium
                : R.font.bahij_thesansarabic_semibold);
        handoutTv.setTypeface(typeface);
        imagesTv.setTypeface(typeface);
        linksTv.setTypeface(typeface);
        educationViewModel = ViewModelProviders.of(this).get(EducationViewModel.class);

        handoutTv.setOnClickListener(v -> showTab(handoutTv, handoutRec));
        imagesTv.setOnClickListener(v -> showTab(imagesTv, imagesRec));
        linksTv.setOnClickListener(v -> showTab(linksTv, linksRec));

        observeProgress(educationViewModel.getHandoutPP(), educationViewModel.getCasePP(), handoutTv, imagesTv, linksTv);

        educationViewModel.getHandoutsMLD().observe(getViewLifecycleOwner(), data -> {
            if (succeeded(data, "handouts") && data.data != null) {
                // Cleared before adding, so a repeated answer does not double the rows.
                handoutsList.clear();
                handoutsList.addAll(data.data);
                handoutRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                // The adapter is given handoutsList itself, the same list showTab checks for
                // emptiness.
                handoutRec.setAdapter(new HandoutsAdapter(requireActivity(), handoutsList, lang));
            }
        });
        educationViewModel.getImagesMLD().observe(getViewLifecycleOwner(), data -> {
            if (succeeded(data, "images") && data.data != null) {
                imagesList.clear();
                imagesList.addAll(data.data);
                imagesRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                imagesRec.setAdapter(new ImagesAdapter(requireActivity(), imagesList, lang));
            }
        });
        educationViewModel.getLinksMLD().observe(getViewLifecycleOwner(), data -> {
            if (succeeded(data, "links") && data.data != null) {
                linksList.clear();
                linksList.addAll(data.data);
                linksRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                linksRec.setAdapter(new EduLinksAdapter(requireActivity(), linksList, lang));
            }
        });

        observeTokenAndCase(educationViewModel.getTokenMutable(), educationViewModel.getCaseMLD());

        // Opens on the handouts tab, which sends the first request; the other tabs load on their
        // first tap.
        showTab(handoutTv, handoutRec);
        return view;
    }

    @Override
    protected void tokenInit() {
        // Requests a new token with the stored user name and password, plus the header and grant
        // type from Consts.
        educationViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * Shows one tab's list; a list still empty is asked for (one request at a time, as the three
     * share one progress flag).
     */
    private void showTab(TextView tab, RecyclerView list) {
        // Exactly one tab gets the clicked background; tabs and lists are compared by reference to
        // the fields.
        handoutTv.setBackgroundResource(tab == handoutTv ? R.drawable.lab_clicked_bg : R.drawable.lab_ubclicked_bg);
        imagesTv.setBackgroundResource(tab == imagesTv ? R.drawable.lab_clicked_bg : R.drawable.lab_ubclicked_bg);
        linksTv.setBackgroundResource(tab == linksTv ? R.drawable.lab_clicked_bg : R.drawable.lab_ubclicked_bg);
        handoutRec.setVisibility(list == handoutRec ? View.VISIBLE : View.GONE);
        imagesRec.setVisibility(list == imagesRec ? View.VISIBLE : View.GONE);
        linksRec.setVisibility(list == linksRec ? View.VISIBLE : View.GONE);
        // The token is read again from the session even when no request follows.
        token = sessionManager.getToken();
        // Example: the first tap on images sends a request; once imagesList holds rows, a later
        // tap only switches the views.
        if (list == handoutRec && handoutsList.isEmpty()) {
            load("handouts");
        } else if (list == imagesRec && imagesList.isEmpty()) {
            load("images");
        } else if (list == linksRec && linksList.isEmpty()) {
            load("links");
        }
    }

    /**
     * "handouts", "images", "links" or "case".
     */
    @Override
    protected void load(String which) {
        // The three tab requests take hospital code, medical number, visit number and VMR in that
        // order; "case" takes the medical number first.
        if (which.equals("handouts")) {
            educationViewModel.getHandouts(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else if (which.equals("images")) {
            educationViewModel.getImages(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else if (which.equals("links")) {
            educationViewModel.getLinks(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        } else if (which.equals("case")) {
            educationViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        }
    }
}
