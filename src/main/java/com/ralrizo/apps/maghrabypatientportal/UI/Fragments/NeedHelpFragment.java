/*
 * Builds a help screen with four optional sections (country hotlines, complaint links, more links
 * and a horizontal follow-us row) from one HomeViewModel request. onCreateView binds the views,
 * sets fonts by language, starts needHelpInit with the stored bearer token and observes three
 * LiveData streams: a progress flag, the help result and a token result. When the help result
 * reports "Unauthorized" or "401", requestName is set and a new token is requested with the stored
 * user name and password. The token observer saves that token and repeats the help request only
 * while requestName is "needHelp". onStart resets MainActivity's icon and position flag each time
 * the screen starts.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.FollowUsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.HotLineAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.LinksAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MoreLinksAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.HomeViewModel;

import java.util.HashMap;

public class NeedHelpFragment extends Fragment {
    View view;
    /**
     * Headings such as bookingTv take a medium or semibold font, while hotlineTv, complainsTv,
     * linksTv and usTv take the plainer body font.
     */
    TextView usTv, backTv, bookingTv, loginWithTv, hotlineTv, complainsTv, linksTv, forTv, moreTv, followTv;
    RecyclerView bookingRec, complaintsRec, followUsRec, moreLinksRec;
    HotLineAdapter hotLineAdapter;
    LinksAdapter linksAdapter;
    FollowUsAdapter followUsAdapter;
    MoreLinksAdapter moreLinksAdapter;
    ProgressBar pp;
    HomeViewModel homeViewModel;
    SessionManager sessionManager;
    /**
     * token is the saved access token; it is sent with Consts.bearer in front of it.
     */
    String lang = "", token = "";
    ErrorDialog errorDialog;
    Typeface typeface;
    /**
     * Records which request started a token refresh, so the token observer knows what to retry.
     */
    String requestName = "";
    Button btn;
    /**
     * Stored user data; its "KEY_UserName" entry supplies the user name for a token refresh.
     */
    HashMap<String, String> userHM = new HashMap<>();
    /**
     * Section containers that are hidden together with their lists when a section has no items.
     */
    LinearLayout followUsLin,countryLin,linksLin,complainsLin;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_need_help, container, false);
        backTv = view.findViewById(R.id.backTv);
        bookingTv = view.findViewById(R.id.bookingTv);
        hotlineTv = view.findViewById(R.id.hotlineTv);
        loginWithTv = view.findViewById(R.id.loginWithTv);
        bookingRec = view.findViewById(R.id.bookingRec);
        pp = view.findViewById(R.id.pp);
        countryLin = view.findViewById(R.id.countryLin);
        forTv = view.findViewById(R.id.forTv);
        complainsTv = view.findViewById(R.id.complainsTv);
        complaintsRec = view.findViewById(R.id.complaintsRec);
        complainsLin = view.findViewById(R.id.complainsLin);
        linksLin = view.findViewById(R.id.linksLin);
        moreTv = view.findViewById(R.id.moreTv);
        linksTv = view.findViewById(R.id.linksTv);
        moreLinksRec = view.findViewById(R.id.moreLinksRec);
        followUsLin = view.findViewById(R.id.followUsLin);
        followTv = view.findViewById(R.id.followTv);
        usTv = view.findViewById(R.id.usTv);
        followUsRec = view.findViewById(R.id.followUsRec);
        btn = view.findViewById(R.id.btn);
        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();
        errorDialog = new ErrorDialog();

        // The back label is text drawn with the icon font, set whatever the language.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        // Only "en" gets the Knowledge fonts and any other language gets the Arabic fonts;
        // typeface ends on the body font used below.
        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            loginWithTv.setTypeface(typeface);
            bookingTv.setTypeface(typeface);
            forTv.setTypeface(typeface);
            moreTv.setTypeface(typeface);
            followTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        }
        else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            loginWithTv.setTypeface(typeface);
            bookingTv.setTypeface(typeface);
            forTv.setTypeface(typeface);
            moreTv.setTypeface(typeface);
            followTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        }
        hotlineTv.setTypeface(typeface);
        complainsTv.setTypeface(typeface);
        linksTv.setTypeface(typeface);
        usTv.setTypeface(typeface);

        // The ViewModel is scoped to this fragment, so it survives configuration changes of the
        // fragment.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        homeViewModel.needHelpInit(Consts.bearer + token);
        // These observers are bound to the fragment's view, so they go when the view is destroyed.
        homeViewModel.getNeedHelPP().observe(getViewLifecycleOwner(), aBoolean -> {
            // aBoolean is a Boolean unboxed here; true shows the progress bar, anything else hides
            // it.
            if (aBoolean) {
                pp.setVisibility(View.VISIBLE);
            } else {
                pp.setVisibility(View.GONE);
            }
        });
        homeViewModel.getNeedHelpMLD().observe(getViewLifecycleOwner(), needHelpModelResource -> {
            if (needHelpModelResource != null) {
                // A non-null message means failure and is checked before data; data is read only
                // when message is null.
                if (needHelpModelResource.message != null) {
                    // Auth failure is recognised by substring, e.g. a message such as "HTTP 401"
                    // matches. Any other message shows the generic error dialog.
                    if (needHelpModelResource.message.contains("Unauthorized") || needHelpModelResource.message.contains("401")) {
                        requestName = "needHelp";
                        homeViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, false);

                    } else {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else {
                    if (needHelpModelResource.data != null) {
                        // Each section shows only for a non-null, non-empty list. The hotline
                        // branch hides its list and countryLin on empty but leaves visibility as
                        // the layout sets it when items exist.
                        if (needHelpModelResource.data.getCountryHotLineInfo()!=null && needHelpModelResource.data.getCountryHotLineInfo().size()>0){
                            bookingRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                            hotLineAdapter = new HotLineAdapter(getActivity(), needHelpModelResource.data.getCountryHotLineInfo(), lang);
                            bookingRec.setAdapter(hotLineAdapter);
                        }else {
                            bookingRec.setVisibility(View.GONE);
                            countryLin.setVisibility(View.GONE);
                        }
                        if (needHelpModelResource.data.getComplaintsNeedHelpInfo()!=null  && needHelpModelResource.data.getComplaintsNeedHelpInfo().size()>0) {
                            complainsLin.setVisibility(View.VISIBLE);
                            complaintsRec.setVisibility(View.VISIBLE);
                            complaintsRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                            linksAdapter = new LinksAdapter(getActivity(), needHelpModelResource.data.getComplaintsNeedHelpInfo(), lang);
                            complaintsRec.setAdapter(linksAdapter);
                        } else {
                            complainsLin.setVisibility(View.GONE);
                            complaintsRec.setVisibility(View.GONE);
                        }

                        // Same pattern as the complaints section: both the container and the list
                        // are made visible or gone together.
                        if (needHelpModelResource.data.getMoreLinksNeedHelpInfo()!=null  && needHelpModelResource.data.getMoreLinksNeedHelpInfo().size()>0){
                            linksLin.setVisibility(View.VISIBLE);
                            moreLinksRec.setVisibility(View.VISIBLE);
                            moreLinksRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                            moreLinksAdapter = new MoreLinksAdapter(getActivity(), needHelpModelResource.data.getMoreLinksNeedHelpInfo(), lang);
                            moreLinksRec.setAdapter(moreLinksAdapter);
                        }else {
                            linksLin.setVisibility(View.GONE);
                            moreLinksRec.setVisibility(View.GONE);
                        }

                        if (needHelpModelResource.data.getFollowUSNeedHelpInfo()!=null  && needHelpModelResource.data.getFollowUSNeedHelpInfo().size()>0){
                            followUsLin.setVisibility(View.VISIBLE);
                            followUsRec.setVisibility(View.VISIBLE);
                            // Follow-us items run in one horizontal, non-reversed row, unlike the
                            // vertical lists above.
                            LinearLayoutManager  linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
                            followUsRec.setLayoutManager(linearLayoutManager);
                            followUsAdapter = new FollowUsAdapter(getActivity(), needHelpModelResource.data.getFollowUSNeedHelpInfo(), lang);
                            followUsRec.setAdapter(followUsAdapter);
                        }else {
                            followUsLin.setVisibility(View.GONE);
                            followUsRec.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        // Any message on the token result shows the error dialog and nothing is retried.
        homeViewModel.getTokenMutable().observe(getViewLifecycleOwner(), tokenModelResource -> {
            if (tokenModelResource != null) {
                if (tokenModelResource.message != null) {
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else {
                    if (tokenModelResource.data != null) {
                        // The new token is used only when this screen started the refresh.
                        if (requestName.equals("needHelp")) {
                            // Saved before the retry, so later requests that read the token from
                            // SessionManager use the new one.
                            sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                            homeViewModel.needHelpInit(Consts.bearer + tokenModelResource.data.getAccess_token());
                        }
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, including a return from the back stack, so MainActivity's first
        // icon and position flag 0 are set again each time.
        super.onStart();
        ((MainActivity) requireActivity()).changeToFirstIcon();
        ((MainActivity) requireActivity()).setPosFlag(0);
    }
}
