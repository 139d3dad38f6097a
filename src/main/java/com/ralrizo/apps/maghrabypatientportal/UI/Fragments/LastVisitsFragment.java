/*
 * Shows the signed-in patient's past visits in a list, filtered by a spinner choice, and opens a
 * chosen visit's report. Picking a filter either rebuilds the list from the cached
 * lastVisitsModelList or asks the activity-scoped LastVisitViewModel to load it. The visits
 * observer refills that cache, builds the adapter and shows a snackbar when nothing comes back.
 * Tapping a visit requests its case summary, whose URL is opened as a PDF or in a browser. An
 * Unauthorized or 401 message on either request starts a token refresh, and requestName tells the
 * token observer which request to repeat.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.CaseSummaryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.LastVisitsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PhoneSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.LastVisitViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Fields belong to the fragment instance, not its view, so the filter, cache and scroll position
 * carry over when onCreateView runs again on the same instance.
 */
public class LastVisitsFragment extends Fragment {

    LastVisitViewModel lastVisitViewModel;
    View view;
    TextView allVisitTitle;
    RecyclerView visitsRec;
    LastVisitsAdapter lastVisitsAdapter;
    Spinner timeSpinner;
    ImageView downArrow;
    /**
     * Supplies the token, user object, language and password used to build every request and every
     * token refresh.
     */
    SessionManager sessionManager;
    PhoneSpinnerAdapter phoneSpinnerAdapter;
    String lang="";
    ProgressBar progressBar;
    /**
     * Reread from the session on each selection and each click, so a token saved by the refresh
     * observer is picked up by the next request.
     */
    String token="";
    /**
     * Set to "lastVisits" or "case" just before a token refresh; the token observer uses it to
     * decide which request to repeat with the new token.
     */
    String requestName="";
    /**
     * The visit whose report was last tapped, kept so the case request can be sent again with the
     * same medical number, hospital code, visit number and vmr after a token refresh.
     */
    LastVisitsModel lastVisitsModel;
    TextView backTv;
    Typeface typeface;
    LinearLayout arrowLin;
    /**
     * Holds the filter sent with the last load: "7", "30", "365" or "" for spinner positions 0 to
     * 3. It starts as "", so the first pick of position 3 counts as unchanged and reuses the cache
     * only if the cache already holds items.
     */
    String filterValue="";
    private String url;

    private ConstraintLayout pdfLayout;
    List<String> visitsList=new ArrayList<>();
    /**
     * Read once from the session in onCreateView; the requests use its KEY_UserID and KEY_UserName
     * entries.
     */
    HashMap<String,String> userHM=new HashMap<>();
    /**
     * Cache of the last list delivered by the visits observer. It is cleared and refilled on each
     * non-null result and left as it was when the result has no data.
     */
    List<LastVisitsModel> lastVisitsModelList=new ArrayList<>();
    Dialog dialog;
    ErrorDialog errorDialog;
    /**
     * Index reported by the adapter through getPos, or -1 before any report. The cache path passes
     * it to the adapter and scrolls back to it.
     */
    int pos=-1;
   ConstraintLayout main;
    /**
     * When true, every filter choice reloads from the server even if the cached list matches the
     * filter.
     */
    boolean fromHome =false;
    boolean isClicked =false;
/**
 * True only between a report tap and the next onPause. It lets the token observer repeat a case
 * request and lets the browser fallback run.
 */
Boolean fromClick=false;
/**
 * Each flag is set when its filter is picked and cleared in onPause. A result handed to the visits
 * observer while the matching flag is still false shows no snackbar.
 */
boolean flag7=false,flag30=false,flag365=false,flagAll=false;
ProgressBar pp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up on each call because onCreateView can run again for the same
        // instance, and the old references then point at a discarded view.
        view = inflater.inflate(R.layout.fragment_last_visits, container, false);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        visitsRec=view.findViewById(R.id.visitsRec);
        timeSpinner=view.findViewById(R.id.timeSpinner);
        downArrow = view.findViewById(R.id.downArrow);
        pp=view.findViewById(R.id.pp) ;
        backTv=view.findViewById(R.id.backTv);
        arrowLin=view.findViewById(R.id.arrowLin);
        main =view.findViewById(R.id.main);


        // A first icon font for the back arrow glyph. The variable is reassigned below to a bold
        // font for the title, so backTv keeps the font it was given here.
        typeface= ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);

        if (getArguments() != null) {


            // fromHome is read only when arguments exist. Without them fromHome stays false and the
            // cache may be used.
            Log.e("datas","arg " +getArguments().getBoolean("fromHome"));
            fromHome = getArguments().getBoolean("fromHome");



        }


        errorDialog=new ErrorDialog();
        // Built before the language is read below, since getLang and getUserObject come from this
        // session object.
        sessionManager=new SessionManager(requireActivity());
        userHM=sessionManager.getUserObject();
        lang = sessionManager.getLang();

        // English uses one bold title font and every other language uses the other; the check is
        // an exact match on "en".
        if (lang.equals("en")) {
            typeface= ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
        } else {
            typeface= ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
        }

        allVisitTitle.setTypeface(typeface);
        // The ViewModel is scoped to the activity, so its LiveData keep their last value after
        // this fragment is replaced. When the view is recreated, the visits and progress
        // observers below are handed that value again right away; the case and token results are
        // handed out once.
        lastVisitViewModel=
                ViewModelProviders.of(requireActivity()).get(LastVisitViewModel.class);


        // The string array supplies the four spinner labels, whose positions 0 to 3 the listener
        // maps to the filter values.
        visitsList= Arrays.asList(getResources().getStringArray(R.array.time_array));


        if (getActivity() != null) {
            phoneSpinnerAdapter =new PhoneSpinnerAdapter(getActivity(),
                    visitsList);

            timeSpinner.setAdapter(phoneSpinnerAdapter);
        }
        // Selecting position 0 makes the spinner report a selection once it is laid out, so the
        // first load normally goes through the listener below rather than being started here.
        timeSpinner.setSelection(0);
        timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                token=sessionManager.getToken();

                // Reuse the cached list only when the same filter is picked again; otherwise reload
                if (position==0){ boolean filterChanged=false;
                    flag7 =true;
                    if (filterValue.equals("7")){

                        filterChanged=false;
                    }else {
                        filterChanged=true;
                        filterValue="7";



                    }
                    // All three conditions are needed: a non-empty cache, the same filter as the
                    // cached load, and fromHome false. Failing any of them sends a new request.
                    if(lastVisitsModelList!=null&&lastVisitsModelList.size()>0&&!filterChanged&&!fromHome) {


                        // The cache path builds the adapter with 1 and the saved pos, while the
                        // observer path uses 0 and -1.
                        lastVisitsAdapter = new LastVisitsAdapter(getActivity(), lastVisitsModelList, lang,1,pos, new LastVisitsAdapter.OnReportClickListener() {
                            @Override
                            public void onClick(int pos) {
                                fromClick=true;
                                // The tapped visit is stored before the request so the token
                                // observer can send the same case request again if this one comes
                                // back unauthorized.
                                lastVisitsModel = lastVisitsModelList.get(pos);
                                token=sessionManager.getToken();



                                lastVisitViewModel.getCase(Consts.bearer + token, lastVisitsModelList.get(pos).getMedicalNo(),(lastVisitsModelList.get(pos).getHospCode()),lastVisitsModelList.get(pos).getVisitNo(),lastVisitsModelList.get(pos).getVmr());
                            }

                            @Override
                            public void getPos(int pos) {
                                // Written to the fragment field through the outer class name,
                                // because the parameter shadows it.
                                LastVisitsFragment.this.pos=pos;
                            }

                            @Override public void onIconClick(int pos) {
                                // Clearing fromHome here lets the next same-filter choice use the
                                // cache again.
                                fromHome =false;
                            }
                        });

                        visitsRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                        visitsRec.setAdapter(lastVisitsAdapter);
                        // Scrolling back to the saved index restores the place the user left when
                        // the list is rebuilt from the cache.
                        if(pos!=-1){ visitsRec.scrollToPosition(pos);  }
                    }else { lastVisitViewModel.lastVisitsInit(Consts.bearer + token, userHM.get("KEY_UserID"),"7");}
                }

                else if (position==1){
                    boolean filterChanged=false;
                    flag30 =true;
                    if (filterValue.equals("30")){
                        filterChanged=false;

                    }else {
                        filterChanged=true;
                        filterValue="30";


                    }
                    if(lastVisitsModelList!=null&&lastVisitsModelList.size()>0&&!filterChanged&&!fromHome) {

                        lastVisitsAdapter = new LastVisitsAdapter(getActivity(), lastVisitsModelList, lang,1,pos, new LastVisitsAdapter.OnReportClickListener() {
                            @Override
                            public void onClick(int pos) {
                                fromClick=true;
                                lastVisitsModel = lastVisitsModelList.get(pos);
                                token=sessionManager.getToken();



                                lastVisitViewModel.getCase(Consts.bearer + token, lastVisitsModelList.get(pos).getMedicalNo(),(lastVisitsModelList.get(pos).getHospCode()),lastVisitsModelList.get(pos).getVisitNo(),lastVisitsModelList.get(pos).getVmr());
                            }

                            @Override
                            public void getPos(int pos) {
                                LastVisitsFragment.this.pos=pos;
                            }

                            @Override public void onIconClick(int pos) {
                                fromHome =false;
                            }
                        });

                        visitsRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                        visitsRec.setAdapter(lastVisitsAdapter);
                        if(pos!=-1){ visitsRec.scrollToPosition(pos);  }
                    }else {  lastVisitViewModel.lastVisitsInit(Consts.bearer + token, userHM.get("KEY_UserID"),"30");}
                }
                else if (position==2){
                    boolean filterChanged=false;
                    flag365 =true;
                    if (filterValue.equals("365")){
                        filterChanged=false;

                    }else {
                        filterChanged=true;
                        filterValue="365";




                    }
                    Log.e("visits"," "+pos);

                    if(lastVisitsModelList!=null&&lastVisitsModelList.size()>0&&!filterChanged&&!fromHome) {
                        Log.e("datas","s " +filterChanged + " "+fromHome);

                        lastVisitsAdapter = new LastVisitsAdapter(getActivity(), lastVisitsModelList, lang,1,pos, new LastVisitsAdapter.OnReportClickListener() {
                            @Override
                            public void onClick(int pos) {
                                fromClick=true;
                                lastVisitsModel = lastVisitsModelList.get(pos);
                                token=sessionManager.getToken();



                                lastVisitViewModel.getCase(Consts.bearer + token, lastVisitsModelList.get(pos).getMedicalNo(),(lastVisitsModelList.get(pos).getHospCode()),lastVisitsModelList.get(pos).getVisitNo(),lastVisitsModelList.get(pos).getVmr());
                            }

                            @Override
                            public void getPos(int pos) {
                                LastVisitsFragment.this.pos=pos;

                            }

                            // In this branch onIconClick only logs and leaves fromHome unchanged.
                            @Override public void onIconClick(int pos) {
                                Log.e("hahaha","hahaha");

                            }
                        });

                        visitsRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                        visitsRec.setAdapter(lastVisitsAdapter);
                        if(pos!=-1){ visitsRec.scrollToPosition(pos);  }

                    }else {
                        lastVisitViewModel.lastVisitsInit(Consts.bearer + token, userHM.get("KEY_UserID"),"365");
                    }



                }
                else if (position==3){
                    boolean filterChanged=false;
                    flagAll =true;
                    if (filterValue.equals("")){
                        filterChanged=false;

                    }else {
                        filterChanged=true;
                        filterValue="";


                    }
                    // Position 3 uses "" as its filter, both here and in the request.
                    if(lastVisitsModelList!=null&&lastVisitsModelList.size()>0&&!filterChanged&&!fromHome) {


                        lastVisitsAdapter = new LastVisitsAdapter(getActivity(), lastVisitsModelList, lang,1,pos, new LastVisitsAdapter.OnReportClickListener() {
                            @Override
                            public void onClick(int pos) {
                                fromClick = true;
                                lastVisitsModel = lastVisitsModelList.get(pos);
                                token = sessionManager.getToken();


                                lastVisitViewModel.getCase(Consts.bearer + token, lastVisitsModelList.get(pos).getMedicalNo(), (lastVisitsModelList.get(pos).getHospCode()), lastVisitsModelList.get(pos).getVisitNo(), lastVisitsModelList.get(pos).getVmr());
                            }

                            @Override
                            public void getPos(int pos) {
                                LastVisitsFragment.this.pos = pos;
                            }

                            @Override
                            public void onIconClick(int pos) {
                                fromHome =false;
                            }
                        });

                        visitsRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                        visitsRec.setAdapter(lastVisitsAdapter);
                        if(pos!=-1){ visitsRec.scrollToPosition(pos);  }
                    }else { lastVisitViewModel.lastVisitsInit(Consts.bearer + token, userHM.get("KEY_UserID"),"");}
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Observes the visits result. A message means failure, data means success, and a resource
        // with neither leads to the final else, which shows the same snackbar as an empty list and
        // detaches the adapter.
        lastVisitViewModel.getLastVisitsMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<LastVisitsModel>>>() {
            @Override
            public void onChanged(Resource<List<LastVisitsModel>> resource) {
                if (resource != null) {
                    if (resource.message != null) {

                        Log.e("noooooooooooo ", resource.message);

                        // An expired token is refreshed and the request is repeated
                        if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                            requestName = "lastVisits";
                            // The saved user name and password are sent with the fixed header and
                            // grant type to get a new token, and the token observer repeats the
                            // load with filterValue.
                            lastVisitViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                        } else {
                            if (isAdded()&&getActivity()!=null) {
                                // isAdded and getActivity are checked because this callback can
                                // arrive while the fragment is leaving its activity.
                                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                            }

                        }
                    } else if (resource.data != null) {
                        // An empty list picks its snackbar from filterValue and
                        // Consts.isThereVisits. The no_sync_visits text is shown when
                        // isThereVisits is false, and always for the "" filter. The empty list is
                        // then still written to the cache and shown below.
                        if (resource.data.size() == 0) {
                            if (filterValue.equals("7")) {
                                if (flag7 && isAdded()) {
                                    if (Consts.isThereVisits) {
                                        if (requireActivity() != null) {

                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_visits_week));

                                        }
                                    } else {
                                        if (requireActivity() != null) {

                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));

                                        }
                                    }
                                }
                            } else if (filterValue.equals("30")) {
                                if (flag30 && isAdded()) {
                                    if (Consts.isThereVisits) {
                                        if (requireActivity() != null) {

                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_visit_month));

                                        }

                                    } else {
                                        if (requireActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));

                                        }
                                    }
                                }
                            } else if (filterValue.equals("365")) {
                                if (flag365 && isAdded()) {
                                    if (Consts.isThereVisits) {
                                        if (requireActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_visits_year));

                                        }

                                    } else {
                                        if (requireActivity() != null) {
                                            ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));

                                        }
                                    }
                                }
                            } else {
                                if (flagAll && isAdded()&&getActivity()!=null) {
                                    ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));
                                }
                            }
                        }

                        // Clearing before adding keeps the cache equal to the latest result. The
                        // copy is needed because the list handed to the adapter belongs to the
                        // resource.
                        lastVisitsModelList.clear();
                        lastVisitsModelList.addAll(resource.data);

                        // A fresh result is shown from the top with pos -1, unlike the cache path,
                        // which scrolls back to the saved index.
                        lastVisitsAdapter = new LastVisitsAdapter(getActivity(), resource.data, lang,0,-1, new LastVisitsAdapter.OnReportClickListener() {
                            @Override
                            public void onClick(int pos) {
                                fromClick=true;


                                // The stored visit is taken from the delivered list, while vmr on
                                // the next line is read from the cache. These hold the same items
                                // after the copy above.
                                lastVisitsModel = resource.data.get(pos);
                                token = sessionManager.getToken();


                                lastVisitViewModel.getCase(Consts.bearer + token, resource.data.get(pos).getMedicalNo(),resource.data.get(pos).getHospCode(),resource.data.get(pos).getVisitNo(),lastVisitsModelList.get(pos).getVmr());
                            }

                            @Override
                            public void getPos(int pos) {
                                LastVisitsFragment.this.pos = pos;

                            }

                            @Override public void onIconClick(int pos) {
                                if(getArguments()!=null){
                                    // Writing false into the arguments makes the next onCreateView
                                    // read fromHome as false, so later same-filter choices can use
                                    // the cache.
                                    getArguments().putBoolean("fromHome",false);

                                }
                            }
                        });

                        visitsRec.setLayoutManager(new LinearLayoutManager(getActivity()));
                        visitsRec.setAdapter(lastVisitsAdapter);
                    } else {
                        // Same message choice as for an empty list, used when the resource has
                        // neither data nor a message.
                        if (filterValue.equals("7")) {
                            if (flag7 && isAdded() ) {
                                if (Consts.isThereVisits) {
                                    if (requireActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_visits_week));

                                    }
                                } else {
                                    if (requireActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));

                                    }
                                }

                            }
                        } else if (filterValue.equals("30")) {
                            if (flag30 && isAdded()){
                                if (Consts.isThereVisits) {
                                    if (requireActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_visit_month));

                                    }

                                } else {
                                    if (requireActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));

                                    }
                                }
                            }

                        } else if (filterValue.equals("365")) {
                            if (flag365 && isAdded()) {
                                if (Consts.isThereVisits) {
                                    if (requireActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_visits_year));

                                    }

                                } else {
                                    if (requireActivity() != null) {
                                        ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));

                                    }
                                }
                            }

                        } else {
                            if (flagAll && isAdded()&&getActivity()!=null) {
                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.no_sync_visits));
                            }
                        }

                        // Removing the adapter empties the screen while lastVisitsModelList keeps
                        // its earlier contents.
                        visitsRec.setAdapter(null);
                    }
                }
            }
        });


        // Observes the case summary for a tapped visit. An auth failure triggers a token refresh
        // with requestName "case", another failure shows the generic error dialog, and a result
        // with a URL opens it.
        lastVisitViewModel.getCaseMLD().observe(getViewLifecycleOwner(), new Observer<Resource<CaseSummaryModel>>() {
            @Override
            public void onChanged(Resource<CaseSummaryModel> resource) {
                if (resource!=null){
                    if (resource.message!=null){
                        // Auth failures are recognised only by the text of the message, which must
                        // contain Unauthorized or 401.
                        if (resource.message.contains("Unauthorized")||resource.message.contains("401")){
                            requestName="case";
                            lastVisitViewModel.tokenInit(Consts.header,userHM.get("KEY_UserName"),sessionManager.getUserPass(),Consts.grant_type);
                        }
                        else {
                            if (getActivity() != null) {
                                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                            }

                        }
                    }else{
                        if (resource.data!=null){
                            if (resource.data.getURLWithParamter().toLowerCase().contains("http")){

                                Intent intent = new Intent();
                                // The URI is given the PDF MIME type so the system looks for an
                                // app that views PDFs for it.
                                intent.setDataAndType(Uri.parse(resource.data.getURLWithParamter()), "application/pdf");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                try {
                                    // startActivity throws ActivityNotFoundException when no
                                    // installed app handles the intent, which is what sends
                                    // control into the catch block.
                                    startActivity(intent);
                                }catch(Exception e) {

                                    // No PDF viewer available: fall back to opening the link in a browser
                                    if (getActivity() != null && fromClick ) {
                                        String src =resource.data.getURLWithParamter();
                                        Intent i = new Intent();
                                        i.setAction(Intent.ACTION_VIEW);
                                        // The browsable category limits the chooser to apps that
                                        // accept links opened from a browser.
                                        i.addCategory(Intent.CATEGORY_BROWSABLE);
                                        i.setData(Uri.parse(src));
                                        startActivity(i);
                                    }


                                }



                            }


                            else {
                                if (getActivity()!=null)
                                    errorDialog.showDialog(requireActivity(),getString(R.string.no_data_exist));
                            }


                        }
                    }
                }
            }
        });


        // Observes token refreshes. Success saves the new access token and repeats the request
        // named by requestName with that token, and a failure shows the generic error dialog.
        lastVisitViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> resource) {
                if (resource != null) {
                    if (resource.message != null) {
                        if (getActivity()!=null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }

                    } else if (resource.data != null) {


                        if (requestName.equals("lastVisits")){
                            sessionManager.saveToken(resource.data.getAccess_token());

                            // The repeat uses the current filterValue, so it reloads the filter
                            // that was in force when the 401 arrived.
                            lastVisitViewModel.lastVisitsInit(Consts.bearer + resource.data.getAccess_token(), userHM.get("KEY_UserID"),filterValue);

                        } else if (requestName.equals("case")){
                            sessionManager.saveToken(resource.data.getAccess_token());
                            // The case request is repeated only if fromClick is still true. After
                            // an onPause the token is saved but no case request is sent.
                            if (fromClick) {
                                lastVisitViewModel.getCase(Consts.bearer + resource.data.getAccess_token(), lastVisitsModel.getMedicalNo(),lastVisitsModel.getHospCode(),lastVisitsModel.getVisitNo(),lastVisitsModel.getVmr());

                            }
                        }

                    }
                }
            }
        });

        // Drives the progress bar for the visits load, and tells MainActivity to block back
        // navigation while it shows and to allow it again when it hides.
        lastVisitViewModel.getLastVisitsProgress().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show){
                    if(getActivity()!=null) {
                        ((MainActivity) requireActivity()).preventBack();
                    }
                    pp.setVisibility(View.VISIBLE);

                }
                else {
                    if(getActivity()!=null) {
                        ((MainActivity) requireActivity()).enableBack();
                    }
                    pp.setVisibility(View.GONE);

                }
            }
        });

        // The arrow and its enclosing layout both open the spinner's list, so a tap anywhere on
        // the arrow area works.
        downArrow.setOnClickListener(view -> timeSpinner.performClick());
        arrowLin.setOnClickListener(view -> timeSpinner.performClick());


// Popping the back stack returns to the screen that was shown before this one.
backTv.setOnClickListener(view -> { getActivity().getSupportFragmentManager().popBackStack();
 });
        return view;
    }

    /**
     * Converts a twenty-half of the screen width from pixels to scaled pixels. Example: a width of
     * 1080 px gives 1080 / 32 = 33.75 px; with scaledDensity 3.0 that is 11.25, truncated to 11.
     */
    public static int getFontSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Only scaledDensity is taken from these metrics; the width comes from the resources' own
        // display metrics below.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Resources r = activity.getResources();
        float px = (r.getDisplayMetrics().widthPixels)/32.0F;
        return (int)(px/metrics.scaledDensity);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("joka","destroy");


    }



    @Override
    public void onPause() {
        super.onPause();

        // Clearing these on pause keeps results delivered after the user comes back from showing a
        // snackbar, starting a browser fallback or repeating a case request until a new selection
        // or tap sets them again.
        fromClick=false;
        flag7 =false;
        flag30 =false;
        flag365 =false;
        flagAll =false;

    }
    @Override
    public void onStart() {
        // Each time the fragment starts, MainActivity is told to switch to its first icon and to
        // set its position flag to 0.
        super.onStart();
        ((MainActivity)requireActivity()).changeToFirstIcon();
        ((MainActivity)requireActivity()).setPosFlag(0);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
