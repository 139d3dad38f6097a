/*
 * Runs the home screen: it shows the signed-in user's name and photo, a swipeable carousel of
 * feeds, a row of shortcut tiles, and a dropdown of services tied to the user's most recent visit.
 * onCreateView wires every listener and registers observers on HomeViewModel's LiveData, and
 * network results come back only through those observers. When any of the feeds, last-visits or
 * case-summary calls reports an Unauthorized or 401 message, the fragment stores the failed call's
 * name in requestName and asks for a new token. The token observer saves that token and replays
 * the named call. The spinner, the visits observer and the token observer share pos,
 * lastVisitsModelList and requestName, and they pass the chosen visit to the next screen through
 * static fields in Consts.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appsflyer.AppsFlyerLib;
import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.IDImageClass;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TitleModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.IndicatorViewPagerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PhoneSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.TitlesAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.BookingFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.MyAppointmentsFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.NearestBranchModule.NearestBranchFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.RequestsModule.RequestsFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.HomeViewModel;
import com.google.gson.Gson;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds the view references, the session data read once per view creation, and the retry state
 * that the observers and listeners share; fields keep their values while the fragment instance
 * lives, even when its view is rebuilt.
 */
public class HomeFragment extends Fragment {
    View view;
    LinearLayout bigLin;
    ConstraintLayout mainC;
    ProgressBar servicePP;
    ImageView mapImg;
    RelativeLayout mapRel;
    TextView backTv;
    ImageView logoTv;
    Spinner phoneSpinner;
    PhoneSpinnerAdapter phoneSpinnerAdapter;
    ImageView downArrow;
    TextView rightArrowTv, leftArrowTv;
    ViewPager viewPager;
    IndicatorViewPagerAdapter viewPagerAdapter;
    DotsIndicator dots_indicator;
    RecyclerView titleRec;
    CircleImageView profile_image;
    TextView nameTv, helloTv, editUserTitle, myTv, feedTv, mapText, needHelpTv;
    /**
     * Labels for the services spinner, loaded from R.array.function_list; the selection listener
     * ignores index 0 and maps indices 1 to 8 to services.
     */
    List<String> functionList = new ArrayList<>();
    List<TitleModel> titleModelList = new ArrayList<>();
    /**
     * User profile map from the session; the KEY_ entries supply the display name, the photo, the
     * user name and ID, and the credentials used for token renewal.
     */
    HashMap<String, String> userHM = new HashMap<>();
    List<IDImageClass> idImageClasses = new ArrayList<>();
    ErrorDialog errorDialog;
    Typeface typeface;
    boolean flag = false;
    String lang = "";
    /**
     * Name of the call that last failed with an authorization error: "feeds", "lastVisits" or
     * "case". The token observer reads it to choose what to replay; while it is empty, a new token
     * triggers no replay.
     */
    String requestName = "";
    String token = "";
    /**
     * Set to true once the pager has been mirrored for Arabic; because fields outlive the view, a
     * later view creation still mirrors the pager even when lang is no longer "ar".
     */
    boolean viewPagerFlag = false;
    /**
     * Holds at most one entry, the latest visit; the visits observer clears it before adding, and
     * every service branch reads index 0.
     */
    List<LastVisitsModel> lastVisitsModelList = new ArrayList<>();
    SessionManager sessionManager;
    ProgressBar feedProgress;
    /**
     * One instance is reused for every tap on the visits tile; whether it already exists decides
     * the fromHome argument in fillTitleList.
     */
    LastVisitsFragment lastVisitsFragment;
    /**
     * Spinner position chosen most recently; kept so the visits observer can finish the action
     * once the visit data arrives.
     */
    int pos = 0;
    String countryCode = "";
    TextView refreshTv;
    ImageView refreshImg;
    LinearLayout refreshLin;
    ProgressBar progressBar;
    AtomicLong elapsedTime = new AtomicLong();
    AtomicBoolean resumed = new AtomicBoolean();
    AtomicBoolean stopped = new AtomicBoolean();
    RelativeLayout helpRel;
    Disposable interval;
    ImageView helpImg;
    /**
     * Online PDF viewer dialog built in the case observer's fallback; onDestroyView dismisses it.
     */
    Dialog dialog;
    /**
     * Created through ViewModelProviders with this fragment as owner, so it survives configuration
     * changes while the fragment exists.
     */
    HomeViewModel homeViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run right after inflation; every view field stays null until initView binds it, and
        // the code below dereferences them.
        initView();
        // Initialises the attribution SDK with this key and no conversion listener, then starts
        // it; the map entry points later log af_search events through the same singleton. Both
        // calls run on every view creation.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, requireActivity());
        AppsFlyerLib.getInstance().start(requireActivity());
        // One dialog helper shared by every error path in the observers below.
        errorDialog = new ErrorDialog();
        // Icon font; backTv draws its glyph with it, and setTypeFace later replaces this field
        // with the text fonts.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        // LiveData hands its latest value to each newly registered observer, so a rebuilt view can
        // receive the last feeds, visits or case result again as soon as it observes.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        sessionManager = new SessionManager(requireActivity());
        // Language, user map and country code are read before showUserProfile, setTypeFace and the
        // feeds request, because all three depend on them.
        lang = sessionManager.getLang();
        userHM = sessionManager.getUserObject();
        countryCode = sessionManager.getCountryCode();
        Log.e("id", " " + userHM.get("KEY_UserName"));
        // Rotating 180 degrees around the Y axis mirrors the pager so pages run right to left in
        // Arabic.
        if (lang.equals("ar")) {
            viewPager.setRotationY(180);
            viewPagerFlag = true;
        } else if (viewPagerFlag) {
            viewPager.setRotationY(180);

        }
        // Relies on lang and userHM already being set above.
        showUserProfile();
        // Must follow the typeface load above; setTypeFace first applies that icon font to the
        // arrows and then overwrites the field.
        setTypeFace();
        // The refresh bar stays hidden until a feeds request fails; the feeds and token observers
        // show it again.
        refreshLin.setVisibility(View.GONE);
        // Arrays.asList returns a fixed-size list, so this list can be read but not grown.
        functionList = Arrays.asList(getResources().getStringArray(R.array.function_list));
        if (getActivity() != null) {
            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), functionList);
            phoneSpinner.setAdapter(phoneSpinnerAdapter);
        }

        // Clicking the arrow opens the spinner's dropdown as if the spinner itself were tapped.
        downArrow.setOnClickListener(v -> {
            phoneSpinner.performClick();
        });
        Log.e("id", " " + userHM.get("KEY_UserID"));
        // Steps the carousel one page either way; ViewPager clamps the index to the adapter's
        // range and ignores the call when no adapter is set, as after a failed feed.
        rightArrowTv.setOnClickListener(v -> {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        });
        leftArrowTv.setOnClickListener(v -> {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        });
        // Builds the four shortcut tiles; the list inside is cleared first, so rebuilding the view
        // does not duplicate them.
        fillTitleList();
        token = sessionManager.getToken();

        Log.e("sfeeds", " feed");
        // First feeds request with the stored token; its result, its progress and any auth retry
        // all arrive through the observers registered next.
        homeViewModel.feedsInit(Consts.bearer + token, countryCode);
        // These observers are bound to this view's lifecycle, so they are removed when the view
        // is destroyed and each new view registers one set.
        homeViewModel.getFeedsModelMLD().observe(getViewLifecycleOwner(), feedsResource -> {
            // A non-null message marks a failure; data is used only when message is null.
            if (feedsResource != null) {
                if (feedsResource.message != null) {
                    Log.e("looool", " " + feedsResource.message);
                    // Auth failures are recognised by substring. For example, a message containing
                    // "401" sets requestName to "feeds" and requests a token with the stored user
                    // name and password; the token observer then saves the token and calls
                    // feedsInit again.
                    if (feedsResource.message.contains("Unauthorized") || feedsResource.message.contains("401")) {
                        requestName = "feeds";
                        homeViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, false);
                    } else if (feedsResource.message.contains("Not Acceptable")) {
                        refreshLin.setVisibility(View.VISIBLE);
                        viewPager.setAdapter(null);
                        errorDialog.showDialog(requireActivity(), getString(R.string.check_your_router));
                    } else {
                        refreshLin.setVisibility(View.VISIBLE);
                        viewPager.setAdapter(null);
                    }
                } else {
                    // On success a new adapter is built from the returned data, and the dots
                    // indicator is bound again because the pager's adapter was replaced.
                    refreshLin.setVisibility(View.GONE);
                    if (feedsResource.data != null) {
                        viewPagerAdapter = new IndicatorViewPagerAdapter(getActivity(), lang, feedsResource.data);
                        viewPager.setAdapter(viewPagerAdapter);
                        dots_indicator.setViewPager(viewPager);
                    }
                }


            }
        });
        // Single handler for renewed tokens. A failure only shows the refresh bar, whichever call
        // was pending; a success saves the access token to the session before replaying, so later
        // calls that read the session use the new value.
        homeViewModel.getTokenMutable().observe(getViewLifecycleOwner(), tokenResource -> {
            if (tokenResource != null) {
                if (tokenResource.message != null) {
                    refreshLin.setVisibility(View.VISIBLE);
                } else {
                    if (tokenResource.data != null) {
                        // requestName is not reset after a replay, so any later successful token
                        // result replays the same call again.
                        if (requestName.equals("feeds")) {
                            refreshLin.setVisibility(View.GONE);
                            sessionManager.saveToken(tokenResource.data.getAccess_token());
                            homeViewModel.feedsInit(Consts.bearer + tokenResource.data.getAccess_token(), countryCode);
                        } else if (requestName.equals("lastVisits")) {
                            sessionManager.saveToken(tokenResource.data.getAccess_token());
                            homeViewModel.lastVisitsInit(Consts.bearer + tokenResource.data.getAccess_token(), userHM.get("KEY_UserID"));
                        } else if (requestName.equals("case")) {
                            sessionManager.saveToken(tokenResource.data.getAccess_token());
                            // The case replay rebuilds the request from the visit in index 0, the
                            // same fields the spinner's position 1 uses.
                            homeViewModel.getCase(Consts.bearer + tokenResource.data.getAccess_token(), lastVisitsModelList.get(0).getMedicalNo(),
                                    lastVisitsModelList.get(0).getHospCode(), lastVisitsModelList.get(0).getVisitNo(),
                                    lastVisitsModelList.get(0).getVmr());
                        }
                    }
                }
            }
        });

        // Shows the small feeds spinner while the view model reports that a feeds load is running.
        homeViewModel.getFeedsProgress().observe(getViewLifecycleOwner(), loading -> {
            if (loading) {
                feedProgress.setVisibility(View.VISIBLE);
            } else {
                feedProgress.setVisibility(View.GONE);
            }
        });

        // Hides the bar and retries the feeds with the token read again from the session, which a
        // renewal may have replaced.
        refreshLin.setOnClickListener(v -> {
            refreshLin.setVisibility(View.GONE);
            token = sessionManager.getToken();
            homeViewModel.feedsInit(Consts.bearer + token, countryCode);
        });
        // The help image and the help row both open the same NeedHelpFragment.
        helpImg.setOnClickListener(v -> {
            ((MainActivity) requireActivity()).changeView(new NeedHelpFragment(), "needHelp");
        });
        helpRel.setOnClickListener(v -> {
            ((MainActivity) requireActivity()).changeView(new NeedHelpFragment(), "needHelp");
        });
        // Clears the static country, region and hospital selections in Consts, so the
        // nearest-branch screen opens with nothing chosen; mapRel below repeats the same steps.
        mapImg.setOnClickListener(v -> {
            AppsFlyerLib.getInstance().logEvent(requireActivity(), "af_search", null);
            Consts.CountryPosition = "";
            Consts.regionPosition = "";
            Consts.hospitalPosition = "";
            Consts.countryCode = "";
            Consts.regionCode = "";
            Consts.isChoosedRegion = false;
            Consts.isChoosedCountry = false;
            ((MainActivity) requireActivity()).changeView(new NearestBranchFragment(), "nearest");
        });
        mapRel.setOnClickListener(v -> {
            AppsFlyerLib.getInstance().logEvent(requireActivity(), "af_search", null);
            Consts.CountryPosition = "";
            Consts.regionPosition = "";
            Consts.hospitalPosition = "";
            Consts.countryCode = "";
            Consts.regionCode = "";
            Consts.isChoosedRegion = false;
            Consts.isChoosedCountry = false;
            ((MainActivity) requireActivity()).changeView(new NearestBranchFragment(), "nearest");
        });
        // With more than one back-stack entry it pops one; otherwise home is the last screen, so
        // finishAffinity closes this activity and the ones below it in its task. For example, a
        // count of 1 closes the app's screens.
        backTv.setOnClickListener(v -> {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                getActivity().finishAffinity();
            }
        });


        // Dispatches the dropdown's services. A Spinner reports position 0 when it is first laid
        // out, and setAdapter resets the selection to 0, so position 0 never triggers an action.
        // Re-setting the adapter after navigating lets the user pick the same service again.
        phoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Stored before the list check; if no visit is loaded yet, the visits observer
                // reads pos after the fetch to finish the same action.
                pos = position;
                if (position != 0) {
                    if (lastVisitsModelList != null && lastVisitsModelList.size() > 0) {
                        if (position == 1) {
                            // Position 1 requests the case summary for the latest visit; the case
                            // observer below opens the returned document.
                            token = sessionManager.getToken();
                            homeViewModel.getCase(Consts.bearer + token, lastVisitsModelList.get(0).getMedicalNo(),
                                    lastVisitsModelList.get(0).getHospCode(), lastVisitsModelList.get(0).getVisitNo(),
                                    lastVisitsModelList.get(0).getVmr());
                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                        } else if (position == 2) {
                            // Positions 2 to 8 follow one pattern: check the visit's flag for that
                            // service, require a non-empty RegionHospURL, put the visit as JSON
                            // under "invest", set Consts.HOSPITAL_URL, open the screen, then reset
                            // the spinner. If the flag or URL is missing, a "no data" snackbar is
                            // shown.
                            if (lastVisitsModelList.get(0).getPrescription()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    PrescriptionFragment prescriptionFragment = new PrescriptionFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    prescriptionFragment.setArguments(bundle);
                                    // Consts.HOSPITAL_URL is global; it is set to the value of
                                    // InvestigationFragment.decrypt plus a trailing "/" before the
                                    // screen opens, so the new fragment reads this visit's base
                                    // address.
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(prescriptionFragment, "Prescriptions");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        } else if (position == 3) {
                            // Position 3 opens investigations under the same pattern, again with
                            // the JSON key "invest".
                            if (lastVisitsModelList.get(0).getInvestigation()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    InvestigationFragment investigationFragment = new InvestigationFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    investigationFragment.setArguments(bundle);
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(investigationFragment, "Investigation");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        } else if (position == 4) {
                            // Position 4 opens education material for the visit.
                            if (lastVisitsModelList.get(0).getEducation()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    EducationFragment educationFragment = new EducationFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    educationFragment.setArguments(bundle);
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(educationFragment, "Education");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        } else if (position == 5) {
                            ((MainActivity) requireActivity()).tag = "approval";
                            if (lastVisitsModelList.get(0).getApproval()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    ApprovalFragment approvalFragment = new ApprovalFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    approvalFragment.setArguments(bundle);
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(approvalFragment, "ApprovalTracking");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        } else if (position == 6) {
                            // Position 6 opens letters; the back-stack name passed here begins
                            // with a space.
                            if (lastVisitsModelList.get(0).getLetter()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    LetterFragment letterFragment = new LetterFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    letterFragment.setArguments(bundle);
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(letterFragment, " Letter");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        } else if (position == 7) {
                            // Position 7 opens the survey for the visit.
                            if (lastVisitsModelList.get(0).getSurvey()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    SurveyFragment surveyFragment = new SurveyFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    surveyFragment.setArguments(bundle);
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(surveyFragment, "SurveyScreen");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        } else if (position == 8) {
                            ((MainActivity) requireActivity()).tag = "complaint";
                            if (lastVisitsModelList.get(0).getComplaint()) {
                                if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                        !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                    String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                    ComplaintFragment complaintFragment = new ComplaintFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("invest", stringObject);
                                    complaintFragment.setArguments(bundle);
                                    Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                    ((MainActivity) requireActivity()).changeView(complaintFragment, "Complaints");
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else {
                                    if (getActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                    }
                                }
                            } else {
                                if (getActivity() != null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                }
                            }
                        }
                    } else {
                        // No visit is cached yet, so last visits are fetched. For example,
                        // choosing 3 with an empty list sets pos to 3, calls lastVisitsInit, and
                        // the visits observer then opens investigations.
                        token = sessionManager.getToken();
                        homeViewModel.lastVisitsInit(Consts.bearer + token, userHM.get("KEY_UserID"));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Handles last-visits results. A 401 or Unauthorized message schedules a "lastVisits"
        // replay through a token request whose final argument is true, unlike the feeds and case
        // retries. Any other error shows a generic snackbar.
        homeViewModel.getServiceVisitsMLD().observe(getViewLifecycleOwner(), new Observer<Resource<LastVisitsModel>>() {
            @Override
            public void onChanged(Resource<LastVisitsModel> response) {
                if (response != null) {
                    if (response.message != null) {
                        if (response.message.contains("Unauthorized") || response.message.contains("401")) {
                            requestName = "lastVisits";
                            homeViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, true);
                        } else {
                            if (getActivity() != null) {
                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.something_went_Wrong));
                            }
                        }
                    } else {
                        // A returned visit sets Consts.isThereVisits and replaces the cached list
                        // with that single visit, then repeats the spinner's dispatch using the
                        // stored pos.
                        if (response.data != null) {
                            Consts.isThereVisits = true;
                            lastVisitsModelList.clear();
                            lastVisitsModelList.add(response.data);
                            if (response.data != null) {
                                Consts.isThereVisits = true;
                                // pos still holds the choice made before the fetch; if it is 0 the
                                // visit is only cached and no screen opens.
                                if (pos == 1) {
                                    token = sessionManager.getToken();
                                    homeViewModel.getCase(Consts.bearer + token, lastVisitsModelList.get(0).getMedicalNo(),
                                            lastVisitsModelList.get(0).getHospCode(), lastVisitsModelList.get(0).getVisitNo(),
                                            lastVisitsModelList.get(0).getVmr());
                                    phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                } else if (pos == 2) {
                                    // Positions 2 to 8 repeat the spinner's per-service checks:
                                    // feature flag, non-empty RegionHospURL, JSON under "invest",
                                    // HOSPITAL_URL, navigation, spinner reset.
                                    if (lastVisitsModelList.get(0).getPrescription()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            PrescriptionFragment prescriptionFragment = new PrescriptionFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            prescriptionFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(prescriptionFragment, "Prescriptions");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                } else if (pos == 3) {
                                    if (lastVisitsModelList.get(0).getInvestigation()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            InvestigationFragment investigationFragment = new InvestigationFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            investigationFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(investigationFragment, "Investigation");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                } else if (pos == 4) {
                                    if (lastVisitsModelList.get(0).getEducation()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            EducationFragment educationFragment = new EducationFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            educationFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(educationFragment, "Education");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                } else if (pos == 5) {
                                    ((MainActivity) requireActivity()).tag = "approval";
                                    if (lastVisitsModelList.get(0).getApproval()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            ApprovalFragment approvalFragment = new ApprovalFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            approvalFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(approvalFragment, "ApprovalTracking");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                } else if (pos == 6) {
                                    if (lastVisitsModelList.get(0).getLetter()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            LetterFragment letterFragment = new LetterFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            letterFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(letterFragment, " Letter");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                } else if (pos == 7) {
                                    if (lastVisitsModelList.get(0).getSurvey()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            SurveyFragment surveyFragment = new SurveyFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            surveyFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(surveyFragment, "SurveyScreen");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                } else if (pos == 8) {
                                    // Unlike the spinner's position 8, this branch leaves the
                                    // activity's tag unchanged.
                                    if (lastVisitsModelList.get(0).getComplaint()) {
                                        if (lastVisitsModelList.get(0).getRegionHospURL() != null &&
                                                !lastVisitsModelList.get(0).getRegionHospURL().equals("")) {
                                            String stringObject = new Gson().toJson(lastVisitsModelList.get(0));
                                            ComplaintFragment complaintFragment = new ComplaintFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("invest", stringObject);
                                            complaintFragment.setArguments(bundle);
                                            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(lastVisitsModelList.get(0).getRegionHospURL()) + "/";
                                            ((MainActivity) requireActivity()).changeView(complaintFragment, "Complaints");
                                            phoneSpinner.setAdapter(phoneSpinnerAdapter);
                                        } else {
                                            if (getActivity() != null) {
                                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                            }
                                        }
                                    } else {
                                        if (getActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.there_is_no_data));
                                        }
                                    }
                                }
                            } else {
                                Consts.isThereVisits = false;
                                errorDialog.showDialog(requireActivity(), getString(R.string.no_sync_visits));
                            }
                        } else {
                            // A result with no data marks that there are no visits and shows the
                            // no-synced-visits dialog.
                            Consts.isThereVisits = false;
                            errorDialog.showDialog(requireActivity(), getString(R.string.no_sync_visits));
                        }
                    }
                }
            }
        });
        // Blocks the whole screen while a service call runs. FLAG_NOT_TOUCHABLE makes the window
        // ignore touches, back is disabled through the activity, and bigLin covers the layout.
        // Only a later false value restores input, the back button and the overlay.
        homeViewModel.getServicePP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean state) {
                if (state) {
                    if (getActivity() != null) {
                        ((MainActivity) requireActivity()).preventBack();
                    }
                    servicePP.setVisibility(View.VISIBLE);
                    backTv.setClickable(false);
                    bigLin.setVisibility(View.VISIBLE);
                    requireActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    if (getActivity() != null) {
                        ((MainActivity) requireActivity()).enableBack();
                    }
                    servicePP.setVisibility(View.GONE);
                    backTv.setClickable(true);
                    bigLin.setVisibility(View.GONE);
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });
        // Handles case-summary results. A 401 or Unauthorized message stores "case" and requests a
        // token; other errors show a generic dialog; an empty result shows the no-data dialog.
        homeViewModel.getServiceCaseMLD().observe(getViewLifecycleOwner(), new Observer<Resource<CaseSummaryModel>>() {
            @Override
            public void onChanged(Resource<CaseSummaryModel> response) {
                if (response != null) {
                    if (response.message != null) {

                        if (response.message.contains("Unauthorized") || response.message.contains("401")) {
                            requestName = "case";

                            homeViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, false);
                        } else {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }

                    } else {
                        if (response.data != null) {
                            // The returned address is treated as a PDF link when it contains
                            // "http" in any letter case; other values are dropped without a
                            // message.
                            if (response.data.getURLWithParamter().toLowerCase().contains("http")) {
                                Intent intent = new Intent();
                                intent.setDataAndType(Uri.parse(response.data.getURLWithParamter()), "application/pdf");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // startActivity throws when no installed app can show the PDF, and
                                // the catch block then builds the in-app fallback.
                                try {
                                    startActivity(intent);
                                } catch (Exception exception) {
                                    // No PDF viewer installed: show the document in an online viewer instead
                                    if (getActivity() != null) {
                                        // Translucent, title-less dialog holding webview_layout;
                                        // the progressBar field is pointed at this dialog's bar so
                                        // the chrome client below can update it.
                                        dialog = new Dialog(requireActivity(),
                                                android.R.style.Theme_Translucent_NoTitleBar);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.setContentView(R.layout.webview_layout);
                                        WebView webView = dialog.findViewById(R.id.webview);
                                        progressBar = dialog.findViewById(R.id.pp);
                                        progressBar.setVisibility(View.VISIBLE);
                                        dialog.show();
                                        String url = response.data.getURLWithParamter();
                                        // JavaScript is turned on for the online viewer, and pages
                                        // are first shown zoomed out to fit the width.
                                        webView.getSettings().setLoadWithOverviewMode(true);
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        // Forces software rendering for this WebView.
                                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                        // From API 26 the renderer is kept at important priority
                                        // even when the view is not visible; older versions have
                                        // no such call.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
                                        }
                                        // The PDF address is percent-encoded with Uri.encode so it
                                        // can be passed as the viewer's url query parameter
                                        // without breaking the outer URL.
                                        webView.loadUrl("https://docs.google.com/viewerng/viewer?url=" + Uri.encode(url));
                                        webView.setWebViewClient(new WebViewClient() {
                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                view.loadUrl(url);
                                                return true;
                                            }

                                            @Override
                                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                                Toast.makeText(requireActivity(), description, Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onPageFinished(WebView view, String url) {
                                                // The viewer sometimes returns a blank page; retry until it renders
                                                if (view.getTitle().equals("")) {
                                                    view.reload();
                                                }
                                            }
                                        });
                                        webView.setWebChromeClient(new WebChromeClient() {
                                            @Override
                                            public void onProgressChanged(WebView view, int progress) {
                                                if (progress < 100){
                                                    progressBar.setVisibility(View.VISIBLE);
                                                }
                                                if (progress == 100) {
                                                    progressBar.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    }

                                }
                            }

                        } else {
                            errorDialog.showDialog(requireActivity(), getString(R.string.no_data_exist));
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Resets the spinner to its first item whenever the screen becomes visible, so returning from
     * a service screen does not show the last choice; it also tells the activity to highlight the
     * first navigation icon.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (phoneSpinnerAdapter != null) {
            phoneSpinner.setAdapter(phoneSpinnerAdapter);
        }
        Log.e("home", "start");
        ((MainActivity) requireActivity()).changeToFirstIcon();
        ((MainActivity) requireActivity()).setPosFlag(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The online PDF viewer dialog belongs to this view's window, so it goes with the view.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Binds each field to its view in fragment_home; it reads the inflated view field, so it works
     * only after onCreateView has inflated the layout.
     */
    private void initView() {
        bigLin = view.findViewById(R.id.bigLin);
        mainC = view.findViewById(R.id.mainC);
        servicePP = view.findViewById(R.id.servicePP);
        mapImg = view.findViewById(R.id.mapImg);
        mapRel = view.findViewById(R.id.mapRel);
        backTv = view.findViewById(R.id.backTv);
        logoTv = view.findViewById(R.id.logoTv);
        phoneSpinner = view.findViewById(R.id.phoneSpinner);
        downArrow = view.findViewById(R.id.downArrow);
        rightArrowTv = view.findViewById(R.id.rightArrowTv);
        leftArrowTv = view.findViewById(R.id.leftArrowTv);
        viewPager = view.findViewById(R.id.viewPager);
        dots_indicator = view.findViewById(R.id.dots_indicator);
        titleRec = view.findViewById(R.id.titleRec);
        profile_image = view.findViewById(R.id.profile_image);
        nameTv = view.findViewById(R.id.nameTv);
        helloTv = view.findViewById(R.id.helloTv);
        editUserTitle = view.findViewById(R.id.editUserTitle);
        myTv = view.findViewById(R.id.myTv);
        feedTv = view.findViewById(R.id.feedTv);
        mapText = view.findViewById(R.id.mapText);
        needHelpTv = view.findViewById(R.id.needHelpTv);
        feedProgress = view.findViewById(R.id.feedProgress);
        refreshTv = view.findViewById(R.id.refreshTv);
        refreshImg = view.findViewById(R.id.refreshImg);
        refreshLin = view.findViewById(R.id.refreshLin);
        helpRel = view.findViewById(R.id.helpRel);
        helpImg = view.findViewById(R.id.helpImg);
    }

    /**
     * Builds the four shortcut tiles; the adapter reports the tapped index, which matches the
     * order of the add calls below (book, appointments, visits, requests).
     */
    public void fillTitleList() {
        titleModelList.clear();
        titleModelList.add(new TitleModel(getString(R.string.icon_book), getString(R.string.book_now)));
        titleModelList.add(new TitleModel(getString(R.string.appointment_icon), getString(R.string.appointments)));
        titleModelList.add(new TitleModel(getString(R.string.visit_icon), getString(R.string.visits)));
        titleModelList.add(new TitleModel(getString(R.string.request_icon), getString(R.string.requests)));
        TitlesAdapter titleAdapter = new TitlesAdapter(getActivity(), titleModelList, position -> {
            if (position == 0) {
                // Booking clears the static selections in Consts, sets specialityPosition to 0 and
                // isBackFromMap to false, so the booking flow starts with nothing chosen.
                Consts.CountryPosition = "";
                Consts.regionPosition = "";
                Consts.specialityPosition = 0;
                Consts.hospitalPosition = "";
                Consts.isBackFromMap = false;
                ((MainActivity) requireActivity()).tag = "booking";
                ((MainActivity) requireActivity()).changeView(new BookingFragment(), "booking");
            } else if (position == 1) {
                ((MainActivity) requireActivity()).tag = "myapp";
                ((MainActivity) requireActivity()).changeView(new MyAppointmentsFragment(), "myApp");
            } else if (position == 2) {
                ((MainActivity) requireActivity()).tag = "lastvisit";
                // The first tap creates the visits fragment with fromHome false; later taps reuse
                // the same instance with fromHome true and fresh arguments.
                Bundle bundle = new Bundle();
                if (lastVisitsFragment == null) {
                    lastVisitsFragment = new LastVisitsFragment();
                    bundle.putBoolean("fromHome", false);
                } else {
                    bundle.putBoolean("fromHome", true);
                }
                lastVisitsFragment.setArguments(bundle);
                ((MainActivity) requireActivity()).changeView(lastVisitsFragment, "visits");
            } else if (position == 3) {
                ((MainActivity) requireActivity()).tag = "requests";
                ((MainActivity) requireActivity()).changeView(new RequestsFragment(), "requests");
            }
        });
        // Horizontal, non-reversed list, so the tiles scroll sideways in the order they were
        // added.
        LinearLayoutManager titleLayout = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        titleRec.setLayoutManager(titleLayout);
        titleRec.setAdapter(titleAdapter);
    }

    /**
     * English shows the EN first and last name and any other language the AR ones, joined by a
     * space; for example, "en" joins KEY_FrtEnName and KEY_LstEnName. An empty map leaves the
     * layout's text.
     */
    public void showUserProfile() {
        if (lang.equals("en")) {
            if (userHM != null) {
                if (userHM.size() > 0) {
                    nameTv.setText(userHM.get("KEY_FrtEnName") + " " + userHM.get("KEY_LstEnName"));
                }
            }
        } else {
            if (userHM != null) {
                if (userHM.size() > 0) {
                    nameTv.setText(userHM.get("KEY_FrtArName") + " " + userHM.get("KEY_LstArName"));
                }
            }
        }
        // A non-empty photo string is decoded from Base64; an empty one falls back to the default
        // drawable; a missing key leaves whatever image the layout set.
        if (userHM.get("KEY_UserPhoto") != null) {
            if (!userHM.get("KEY_UserPhoto").equals("")) {
                profile_image.setImageBitmap(convertBase64ToImage(userHM.get("KEY_UserPhoto")));
            } else {
                profile_image.setImageResource(R.drawable.userprofile);
            }
        }
    }

    /**
     * Uses the typeface field as a scratch variable: it ends holding the regular body font of the
     * current language, which the last five calls apply. After this runs, the field no longer
     * holds the icon font.
     */
    public void setTypeFace() {
        // The icon font set here is then overwritten in both branches, so the arrows end up in the
        // bold font of the language.
        leftArrowTv.setText("<");
        rightArrowTv.setText(">");
        leftArrowTv.setTypeface(typeface);
        rightArrowTv.setTypeface(typeface);
        // English puts "my" in myTv; the other branch puts "feeds" in myTv and "my" in feedTv,
        // reversing which view carries each word.
        if (lang.equals("en")) {

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            leftArrowTv.setTypeface(typeface);
            rightArrowTv.setTypeface(typeface);
            myTv.setText(getString(R.string.my) + " ");
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            helloTv.setTypeface(typeface);
            myTv.setTypeface(typeface);
            refreshTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(getActivity(), R.font.thesans_bold);
            leftArrowTv.setTypeface(typeface);
            rightArrowTv.setTypeface(typeface);
            myTv.setText(getString(R.string.feeds) + " ");
            feedTv.setText(getString(R.string.my));
            typeface = ResourcesCompat.getFont(getActivity(), R.font.bahij_thesansarabic_semibold);
            helloTv.setTypeface(typeface);
            myTv.setTypeface(typeface);
            refreshTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.thesans_plain);
        }
        nameTv.setTypeface(typeface);
        editUserTitle.setTypeface(typeface);
        feedTv.setTypeface(typeface);
        needHelpTv.setTypeface(typeface);
        mapText.setTypeface(typeface);
    }

    /**
     * Decodes Base64 text into image bytes; Base64.decode throws IllegalArgumentException on
     * malformed input, and BitmapFactory returns null when the bytes are not a decodable image.
     */
    public Bitmap convertBase64ToImage(String ba1) {
        byte[] bytarray = Base64.decode(ba1, Base64.DEFAULT);
        Bitmap bmimage = BitmapFactory.decodeByteArray(bytarray, 0, bytarray.length);
        return bmimage;
    }
}
