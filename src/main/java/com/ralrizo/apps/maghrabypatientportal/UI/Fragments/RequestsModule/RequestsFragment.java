/*
 * Shows the user's submitted requests and lets them file a new one, switching one layout between a
 * status list and a new-request form. Every fetch and save goes through RequestsViewModel, and the
 * fragment reacts by observing its LiveData for request types, statuses, save results, tokens and
 * a loading flag. When a call reports an unauthorized message, the fragment stores which call
 * failed in requestName and asks for a new token with the saved credentials; the token observer
 * then saves the token and repeats that call. The chosen RequestsModel, containURL and link are
 * shared by the spinner listener, the submit button and the save observer.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.RequestsModule;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrizo.apps.maghrabypatientportal.Models.RequestsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.StatusRequestModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.RequestsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SpecialityAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.StatusRequestAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.RequestsViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class RequestsFragment extends Fragment {
    View view;
    /**
     * token is cached here but re-read from SessionManager before each call, so a token renewed by
     * the token observer is picked up.
     */
    String lang = "", token = "", requestName = "";
    /**
     * Holds the stored user, read with the keys "KEY_UserID" for calls and "KEY_UserName" for
     * token renewal.
     */
    HashMap<String, String> userHM = new HashMap<>();
    TextView backTv, allVisitTitle, newTv, letterTv, plusIcon, priceTv, amountTv;
    Typeface typeface;
    LinearLayout plusIconLin, requestsLin, arrowLin, priceLin;
    ProgressBar pp;
    SwipeRefreshLayout swip;
    RecyclerView letterRec;
    ErrorDialog errorDialog;
    RequestsViewModel requestsViewModel;
    StatusRequestAdapter statusRequestAdapter;
    SessionManager sessionManager;
    Spinner requestSpinner;
    RequestsAdapter requestsAdapter;
    SpecialityAdapter specialityAdapter;
    Button submitBtn;
    EditText commentET;
    /**
     * containURL and link are set by the submit button and read later by the save observer to
     * decide whether to open a URL or show the result dialog.
     */
    boolean containURL = false;
    String link = "";
    Dialog dialog;
    /**
     * Records whether the latest fetch came from pull-to-refresh, so a retry after token renewal
     * passes the same flag to the ViewModel.
     */
    boolean fromSwip = false;
    /**
     * Names shown in the spinner; index i matches requestsModelList index i because both are
     * filled from the same response in one loop.
     */
    List<String> requestsList = new ArrayList<>();
    List<RequestsModel> requestsModelList = new ArrayList<>();
    /**
     * The service picked in the spinner, used by submit and by a save retried after token renewal.
     */
    RequestsModel requestsModel;
    /**
     * Set by the spinner listener when position 0 is chosen; submit then prompts instead of
     * saving.
     */
    boolean placeholderChosen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_requests, container, false);

        pp = view.findViewById(R.id.pp);
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        letterTv = view.findViewById(R.id.letterTv);
        plusIcon = view.findViewById(R.id.plusIcon);
        newTv = view.findViewById(R.id.newTv);
        letterRec = view.findViewById(R.id.letterRec);
        plusIconLin = view.findViewById(R.id.plusIconLin);
        swip = view.findViewById(R.id.swip);
        requestSpinner = view.findViewById(R.id.requestSpinner);
        requestsLin = view.findViewById(R.id.requestsLin);
        arrowLin = view.findViewById(R.id.arrowLin);
        priceLin = view.findViewById(R.id.priceLin);
        priceTv = view.findViewById(R.id.priceTv);
        amountTv = view.findViewById(R.id.amountTv);
        commentET = view.findViewById(R.id.commentET);
        submitBtn = view.findViewById(R.id.submitBtn);

        // The arrow row opens the spinner's dropdown, so tapping it acts like tapping the spinner.
        arrowLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSpinner.performClick();
            }
        });

        // typeface is reused: first the icon font for the back and plus glyphs, then reassigned
        // below to language-specific text fonts.
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);

        plusIcon.setText(getString(R.string.plus_mark));
        plusIcon.setTypeface(typeface);

        // Back leaves this screen by popping the activity's fragment back stack.
        backTv.setOnClickListener(v -> {

            requireActivity().getSupportFragmentManager().popBackStack();

        });

        // ORs in the underline flag so the amount keeps its other paint flags.
        amountTv.setPaintFlags(amountTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        sessionManager = new SessionManager(requireActivity());
        errorDialog = new ErrorDialog();

        // Language, token and user are read once here; only the token is read again later.
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();

        // "en" selects the knowledge fonts; any other language falls to the thesans family.
        if (lang.equals("en")) {

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);

        } else {

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);

        }

        priceTv.setTypeface(typeface);
        amountTv.setTypeface(typeface);

        // Until the first request-type response arrives, the spinner shows the static request_list
        // array.
        requestsList = Arrays.asList(getResources().getStringArray(R.array.request_list));

        specialityAdapter = new SpecialityAdapter(getActivity(), requestsList);
        requestSpinner.setAdapter(specialityAdapter);

        // Refresh reloads whichever mode is visible: the status list when letterRec is shown,
        // otherwise the service types for the form.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                token = sessionManager.getToken();

                if (letterRec.getVisibility() == View.VISIBLE) {

                    fromSwip = true;

                    // true marks this as a refresh call; setting fromSwip first lets a retry after
                    // a 401 carry the same value.
                    requestsViewModel.getRequestsStatus(Consts.bearer + token, userHM.get("KEY_UserID"), true);

                } else {

                    fromSwip = true;

                    requestsViewModel.getRequests(Consts.bearer + token, true);

                }

            }
        });

        if (lang.equals("en")) {

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            allVisitTitle.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            newTv.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);

        } else {

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            allVisitTitle.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            newTv.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);

        }

        // letterTv gets the regular weight chosen last in the branch above.
        letterTv.setTypeface(typeface);

        // The ViewModel is scoped to this fragment, and every observer below is attached to the
        // view lifecycle owner.
        requestsViewModel = ViewModelProviders.of(this).get(RequestsViewModel.class);

        fromSwip = false;

        // The status list is the default mode, so it is loaded as soon as the view is built.
        requestsViewModel.getRequestsStatus(Consts.bearer + token, userHM.get("KEY_UserID"), false);

        // The plus row switches to the new-request form and loads the service types for the
        // spinner.
        plusIconLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fromSwip = false;

                plusIconLin.setVisibility(View.GONE);
                letterRec.setVisibility(View.GONE);
                requestsLin.setVisibility(View.VISIBLE);

                // letterTv's background marks which mode is active; the status mode uses
                // lab_clicked_bg instead.
                letterTv.setBackgroundResource(R.drawable.clicked_request_bg);

                // Price is hidden and the comment cleared so the form starts empty each time it
                // opens.
                priceLin.setVisibility(View.GONE);
                commentET.setText("");


                token = sessionManager.getToken();

                requestsViewModel.getRequests(Consts.bearer + token, false);

            }
        });

        // Tapping letterTv returns to the status list and reloads it.
        letterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                fromSwip = false;

                plusIconLin.setVisibility(View.VISIBLE);
                letterRec.setVisibility(View.VISIBLE);
                requestsLin.setVisibility(View.GONE);

                letterTv.setBackgroundResource(R.drawable.lab_clicked_bg);

                // The adapter is null until the first status response, hence the check; clearing
                // removes old rows until fresh data arrives.
                if (statusRequestAdapter != null) {
                    statusRequestAdapter.clear();
                }

                token = sessionManager.getToken();

                requestsViewModel.getRequestsStatus(Consts.bearer + token, userHM.get("KEY_UserID"), false);

            }
        });

        // Handles service-type responses: a message means failure, otherwise data fills the
        // spinner.
        requestsViewModel.getRequestsMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<RequestsModel>>>() {
            @Override
            public void onChanged(Resource<List<RequestsModel>> listResource) {

                if (listResource != null) {

                    if (listResource.message != null) {

                        // Authorization failure is detected by the text "Unauthorized" or "401"
                        // anywhere in the message.
                        if (listResource.message.contains("Unauthorized") || listResource.message.contains("401")) {

                            // requestName tells the token observer to repeat getRequests once a
                            // new token arrives.
                            requestName = "requests";
                            requestsViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(), Consts.grant_type, fromSwip);

                        } else {
                            // The refresh indicator is stopped on both the error path and the data
                            // path so it never stays spinning.
                            swip.setRefreshing(false);
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }

                    } else {

                        swip.setRefreshing(false);

                        if (listResource.data != null) {

                            // A new ArrayList is needed because the earlier value came from
                            // Arrays.asList, which is fixed-size and would reject add.
                            requestsList = new ArrayList<>();

                            requestsList.clear();
                            // Both lists are rebuilt together so spinner positions line up: with
                            // three services, names and models sit at 0, 1 and 2, and picking
                            // position 2 reads requestsModelList.get(2).
                            requestsModelList.clear();
                            requestsModelList.addAll(listResource.data);

                            for (int i = 0; i < listResource.data.size(); i++) {

                                // The spinner shows the English name for "en" and the Arabic name
                                // otherwise.
                                if (lang.equals("en")) {

                                    requestsList.add(listResource.data.get(i).getServiceNameEn());

                                } else {

                                    requestsList.add(listResource.data.get(i).getServiceNameAR());

                                }

                            }

                            // An empty response puts back the static placeholder entry, as the
                            // model list behind the spinner is now empty too.
                            if (requestsList != null && requestsList.size() > 0) {

                                specialityAdapter = new SpecialityAdapter(getActivity(), requestsList);
                                requestSpinner.setAdapter(specialityAdapter);

                            } else {
                                requestSpinner.setAdapter(new SpecialityAdapter(getActivity(), Arrays.asList(getResources().getStringArray(R.array.request_list))));
                            }

                        }

                    }

                }

            }
        });

        // Handles status responses with the same 401 retry path as the service-type observer.
        requestsViewModel.getStatusMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<StatusRequestModel>>>() {
            @Override
            public void onChanged(Resource<List<StatusRequestModel>> listResource) {

                if (listResource != null) {

                    if (listResource.message != null) {

                        if (listResource.message.contains("Unauthorized") || listResource.message.contains("401")) {

                            requestName = "status";
                            requestsViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(), Consts.grant_type, fromSwip);

                        } else {

                            swip.setRefreshing(false);
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));

                        }

                    } else {

                        swip.setRefreshing(false);

                        if (listResource.data != null) {

                            // A fresh layout manager and adapter are set on each response, so the
                            // list always shows the latest data in the current language.
                            letterRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            statusRequestAdapter = new StatusRequestAdapter(requireActivity(), listResource.data, lang);
                            letterRec.setAdapter(statusRequestAdapter);

                        }

                    }

                }

            }
        });

        // Handles the result of saveRequest, either retrying after a 401 or showing the outcome.
        requestsViewModel.getSaveMLD().observe(getViewLifecycleOwner(), new Observer<Resource<SaveRequestModel>>() {
            @Override
            public void onChanged(Resource<SaveRequestModel> saveRequestModelResource) {

                if (saveRequestModelResource != null) {

                    if (saveRequestModelResource.message != null) {

                        if (saveRequestModelResource.message.contains("Unauthorized") || saveRequestModelResource.message.contains("401")) {

                            requestName = "save";
                            // Save always passes false, since a save never starts from
                            // pull-to-refresh.
                            requestsViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(), Consts.grant_type, false);

                        } else {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }

                    } else {

                        if (saveRequestModelResource.data != null) {

                            // The dialog is built before the outcome branches so all three
                            // outcomes share one layout and one button handler.
                            dialog = new Dialog(requireActivity());

                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            dialog.setContentView(R.layout.letters_dialog);

                            TextView errorTv = dialog.findViewById(R.id.errorTv);
                            TextView text_dialog = dialog.findViewById(R.id.text_dialog);
                            Button btn_dialog = dialog.findViewById(R.id.btn_dialog);
                            LinearLayout titleBar = dialog.findViewById(R.id.a);

                            // Back and outside taps cannot close it, so the button, which also
                            // reloads the status list, is the only way out.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);

                            // getRequestNo picks the outcome: above zero is success, zero is
                            // failure, minus one is a warning; any other value leaves the dialog
                            // unshown.
                            if (saveRequestModelResource.data.getRequestNo() > 0) {

                                // For a linked service the success is shown as a snackbar and the
                                // stored link is opened with ACTION_VIEW, so the dialog, and its
                                // status reload, is skipped.
                                if (containURL) {

                                    Snackbar.make(getActivity().findViewById(android.R.id.content), getString(R.string.success),
                                            Snackbar.LENGTH_LONG).show();

                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link));
                                    startActivity(i);

                                } else {

                                    dialog.show();

                                    //Request Success
                                    titleBar.setBackgroundColor(Color.parseColor("#28B463"));
                                    text_dialog.setText(getString(R.string.success));
                                    errorTv.setText(saveRequestModelResource.data.getMsgSaved());
                                    btn_dialog.setBackgroundColor(Color.parseColor("#28B463"));

                                }

                            } else if (saveRequestModelResource.data.getRequestNo() == 0) {

                                dialog.show();

                                //Request fail
                                titleBar.setBackgroundColor(Color.parseColor("#B03A2E"));
                                text_dialog.setText(getString(R.string.error));
                                errorTv.setText(saveRequestModelResource.data.getMsgSaved());
                                btn_dialog.setBackgroundColor(Color.parseColor("#B03A2E"));

                            } else if (saveRequestModelResource.data.getRequestNo() == -1) {

                                dialog.show();

                                //Request warning
                                titleBar.setBackgroundColor(Color.parseColor("#e0c525"));
                                text_dialog.setText(getString(R.string.warning));
                                errorTv.setText(saveRequestModelResource.data.getMsgSaved());
                                btn_dialog.setBackgroundColor(Color.parseColor("#e0c525"));
                                btn_dialog.setTextColor(Color.parseColor("#434242"));

                            }

                            // Closing the dialog switches back to the status mode and reloads it
                            // so the new request's status appears.
                            btn_dialog.setOnClickListener(view -> {

                                fromSwip = false;

                                letterRec.setVisibility(View.VISIBLE);
                                plusIconLin.setVisibility(View.VISIBLE);
                                requestsLin.setVisibility(View.GONE);

                                letterTv.setBackgroundResource(R.drawable.lab_clicked_bg);

                                token = sessionManager.getToken();

                                requestsViewModel.getRequestsStatus(Consts.bearer + token, userHM.get("KEY_UserID"), false);

                                dialog.dismiss();

                            });

                        }

                    }

                }

            }
        });

        // Receives renewed tokens and repeats whichever call requestName names.
        requestsViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {

                if (tokenModelResource != null) {

                    // If token renewal itself fails, only the generic error is shown and nothing
                    // is retried.
                    if (tokenModelResource.message != null) {

                        swip.setRefreshing(false);
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));

                    } else {

                        if (tokenModelResource.data != null) {

                            // The new token is saved before each repeat so later calls that read
                            // SessionManager use it too.
                            if (requestName.equals("requests")) {

                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                requestsViewModel.getRequests(Consts.bearer + tokenModelResource.data.getAccess_token(), fromSwip);

                            } else if (requestName.equals("save")) {

                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                // The retried save reads requestsModel and the comment at retry
                                // time, so it sends the current selection and text.
                                requestsViewModel.saveRequest(Consts.bearer + tokenModelResource.data.getAccess_token(), userHM.get("KEY_UserID"),
                                        requestsModel.getServiceCode(), lang, commentET.getText().toString().trim());

                            } else if (requestName.equals("status")) {

                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                requestsViewModel.getRequestsStatus(Consts.bearer + tokenModelResource.data.getAccess_token(), userHM.get("KEY_UserID"), fromSwip);


                            }

                        }

                    }

                }

            }
        });

        // While a call is loading, MainActivity is told to block back navigation and the progress
        // bar is shown; both are undone when loading ends.
        requestsViewModel.getRequestsPP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if (aBoolean) {

                    // The activity check avoids requireActivity throwing when the fragment is no
                    // longer attached.
                    if (getActivity() != null) {

                        ((MainActivity) requireActivity()).preventBack();

                    }

                    pp.setVisibility(View.VISIBLE);

                } else {

                    if (getActivity() != null) {

                        ((MainActivity) requireActivity()).enableBack();

                    }

                    pp.setVisibility(View.GONE);

                }

            }
        });

        // The selected position indexes requestsModelList directly, relying on the order set in
        // the requests observer.
        requestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position 0 is treated as the placeholder entry. Choosing it sets placeholderChosen, so
                // submit shows a prompt instead of saving.
                if (position != 0) {

                    placeholderChosen = false;

                    requestsModel = requestsModelList.get(position);

                    // An empty money string hides the price row; any other value is shown as the
                    // amount.
                    if (!requestsModelList.get(position).getServiceMoney().equals("")) {

                        priceLin.setVisibility(View.VISIBLE);
                        amountTv.setText(requestsModelList.get(position).getServiceMoney());

                    } else {

                        priceLin.setVisibility(View.GONE);

                    }

                } else {

                    priceLin.setVisibility(View.GONE);

                    placeholderChosen = true;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Submit either prompts for a service or saves the current selection with the trimmed
        // comment.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (placeholderChosen) {

                    Snackbar.make(view, getString(R.string.choose_Service),
                            Snackbar.LENGTH_LONG).show();

                } else {

                    // A linked service stores its URL so the save observer can open it after a
                    // successful save.
                    if (requestsModel.getServicelinkedFlag()) {

                        containURL = true;
                        link = requestsModel.getServiceUrl();

                    } else {

                        containURL = false;

                    }

                    // The token is re-read so a token renewed earlier in the session is used.
                    token = sessionManager.getToken();

                    requestsViewModel.saveRequest(Consts.bearer + token, userHM.get("KEY_UserID"),
                            requestsModel.getServiceCode(), lang, commentET.getText().toString().trim());

                }

            }
        });

        return view;
    }

    /**
     * Each time the fragment starts, MainActivity is told to switch to its first icon and its
     * position flag is set to 0.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((MainActivity) requireActivity()).changeToFirstIcon();
        ((MainActivity) requireActivity()).setPosFlag(0);

    }

}
