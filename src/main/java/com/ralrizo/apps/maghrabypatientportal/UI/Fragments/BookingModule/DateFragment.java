/*
 * Runs a doctor's booking page: a paged list of the doctor's available dates, the free time slots
 * for a picked date, and a profile panel that swaps in for the date screen. onCreateView binds the
 * views, reads language and token from the session, and asks DoctorDateViewModel for the days from
 * today to one month on. LiveData observers then fill the lists and show loaders. On an
 * Unauthorized or 401 message they ask for a new token and note in requestName which request to
 * repeat once it arrives. Picked dates and slots are written to static fields of Consts. Later
 * date ranges start the day after the last loaded date and are fetched when the list is scrolled
 * to its end, from the down arrow, or from a dialog shown when a range comes back empty.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.DateModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SlotsModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.DateAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ProfileAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SlotsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorDateViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The date and slot lists are instance fields, so they outlive the view when only onCreateView
 * runs again; onCreateView checks them to rebuild the lists instead of refetching.
 */
public class DateFragment extends Fragment {

    View view;
    RelativeLayout profileLin;
    Typeface typeface;
    TextView dateTopArrow, dateDownArrow, timeTopArrow, timeDownArrow, dr, drNameTv, specialityTv, backTv, allVisitTitle, drProfileNameTv, drSpecialityProfileTv, drProfileBtn;
    Button bookNwBtn;
    /**
     * lang picks fonts and is passed to adapters and requests; token is read again from
     * SessionManager before most requests, so a token saved after a refresh is used next time.
     */
    String lang = "", token = "";
    CircleImageView docImage, img;
    /**
     * docImg holds a Base64 image from the arguments, or null. requestName is "date", "time" or
     * "profile" and tells the token observer which request to repeat.
     */
    String docImg = "", docName = "", docSpecialty = "", requestName = "";
    ProgressBar pp, slotPP, firstDatePP, ppProfile;
    ProgressDialog progressDialog;
    LinearLayout dateLin, dateScreenLin;
    LinearLayoutManager linearLayoutManager, slotsLayoutManager;
    TextView datesTv;
    DateAdapter dateAdapter;
    SlotsAdapter slotsAdapter;
    ProfileAdapter profileAdapter;
    RecyclerView dateRec, timeRec, rec;
    DoctorDateViewModel doctorDateViewModel;
    /**
     * Session user map; its "KEY_UserName" entry, with the stored password, is sent to tokenInit
     * when a request is rejected.
     */
    HashMap<String, String> userHM = new HashMap<>();
    /**
     * Every page of dates returned is appended here and nothing in this class clears it; its size
     * is used to tell a first load from a further page.
     */
    List<DateModel> allDateModels = new ArrayList<>();
    int childCount = 0;
    /**
     * Slots of the currently picked date; cleared and refilled on each slots result.
     */
    List<SlotsModel> slotsModels = new ArrayList<>();
    /**
     * Stops the end-of-list scroll listener from firing another days request while one is running;
     * set there and cleared when the days loader turns off.
     */
    boolean mIsLoading = false;
    /**
     * Set the first time the down arrow finds dateLin fully on screen and never cleared here; from
     * then on the arrow always takes the item after the last visible one as its target.
     */
    boolean enteredFull = false;
    String docProfileImg = "", docNameProfile = "", docProfileSpecialty = "";
    SessionManager sessionManager;
    Dialog dialog;
    BookingFragment bookingFragment;
    ErrorDialog errorDialog;

    /**
     * Bounds, in dd/MM/yyyy, of the last requested days range; the token observer and the
     * empty-range dialog reuse them.
     */
    String fromDate = "";
    String toDate = "";


    /**
     * Builds the whole screen in one pass: finds views, reads arguments and session, sets fonts,
     * picks the first date range, then creates the view model and registers its observers and the
     * click and scroll listeners. Observers use getViewLifecycleOwner, so they stop when the view
     * is destroyed.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_date, container, false);
        dateScreenLin = view.findViewById(R.id.dateScreenLin);
        profileLin = view.findViewById(R.id.profileLin);
        dateTopArrow = view.findViewById(R.id.dateTopArrow);
        dateDownArrow = view.findViewById(R.id.dateDownArrow);
        timeTopArrow = view.findViewById(R.id.timeTopArrow);
        timeDownArrow = view.findViewById(R.id.timeDownArrow);
        dr = view.findViewById(R.id.dr);
        drNameTv = view.findViewById(R.id.drNameTv);
        specialityTv = view.findViewById(R.id.specialityTv);
        drProfileBtn = view.findViewById(R.id.drProfileBtn);
        docImage = view.findViewById(R.id.image);
        pp = view.findViewById(R.id.pp);
        dateRec = view.findViewById(R.id.dateRec);
        slotPP = view.findViewById(R.id.slotPP);
        timeRec = view.findViewById(R.id.timeRec);
        firstDatePP = view.findViewById(R.id.firstDatePP);
        dateLin = view.findViewById(R.id.dateLin);
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        drProfileNameTv = view.findViewById(R.id.drProfileNameTv);
        drSpecialityProfileTv = view.findViewById(R.id.drSpecialityProfileTv);
        ppProfile = view.findViewById(R.id.ppProfile);
        img = view.findViewById(R.id.img);
        rec = view.findViewById(R.id.rec);
        bookNwBtn = view.findViewById(R.id.bookNwBtn);


        // One non-cancelable spinner dialog is shared by the days and slots loaders; each sets its
        // own message before show.
        progressDialog = new ProgressDialog(requireActivity(), R.style.MyAlertDialogStyle);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        errorDialog = new ErrorDialog();

        // Without arguments the header keeps its layout defaults. A null "img" shows the bundled
        // doctor picture instead of decoding.
        if (getArguments() != null) {
            docImg = getArguments().getString("img");
            docName = getArguments().getString("docName");
            docSpecialty = getArguments().getString("docSpecialty");

            if (docImg != null) {
                docImage.setImageBitmap(convertBase64ToImage(docImg));
            } else {
                docImage.setImageResource(R.drawable.doctorimg);
            }

            drNameTv.setText(docName);

            // A non-empty Consts.mainSpeciality takes priority over the speciality passed in the
            // arguments; the profile panel below follows the same rule.
            if (Consts.mainSpeciality.equals("")) {
                specialityTv.setText(docSpecialty);
            } else {
                specialityTv.setText(Consts.mainSpeciality);
            }

        }

        // sessionManager and doctorDateViewModel are assigned further down this method; clicks
        // come only after onCreateView returns, so both are set by then. The BookingFragment is
        // looked up again through the activity's fragment manager and told to hide its date part
        // before the panels swap.
        drProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bookingFragment = (BookingFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("booking");
                bookingFragment.hideFromDate();
                dateScreenLin.setVisibility(View.GONE);
                profileLin.setVisibility(View.VISIBLE);

                // The maghraby font renders icon glyphs, here the back arrow string.
                typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
                backTv.setText(getString(R.string.back_paged_icon));
                backTv.setTypeface(typeface);

                // typeface serves as a scratch variable: the bold face goes to the title, then the
                // regular face left in it goes to the name and speciality fields.
                if (lang.equals("en")) {
                    typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
                    allVisitTitle.setTypeface(typeface);
                    typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
                } else {
                    typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
                    allVisitTitle.setTypeface(typeface);
                    typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
                }

                drProfileNameTv.setTypeface(typeface);
                drSpecialityProfileTv.setTypeface(typeface);

                // The profile header repeats the values already read from the arguments into
                // docImg, docName and docSpecialty.
                if (getArguments() != null) {

                    docProfileImg = docImg;
                    docNameProfile = docName;
                    docProfileSpecialty = docSpecialty;

                    if (docProfileImg != null) {
                        img.setImageBitmap(convertBase64ToImage(docProfileImg));
                    } else {
                        img.setImageResource(R.drawable.doctorimg);
                    }

                    drProfileNameTv.setText(docNameProfile);

                    if (Consts.mainSpeciality.equals("")) {
                        drSpecialityProfileTv.setText(docProfileSpecialty);
                    } else {
                        drSpecialityProfileTv.setText(Consts.mainSpeciality);
                    }
                }

                if (sessionManager != null) {
                    token = sessionManager.getToken();
                }

                // The result arrives through getProfileMLD and its loader through getProfilePP,
                // observed further down.
                doctorDateViewModel.getDocProfile(Consts.bearer + token, Consts.branchCode, Consts.doctorCode, Consts.hospServiceUrl);
            }
        });

        // Fetched through the parent fragment manager, so it is found only if the "booking"
        // fragment hosts this one. The days loader calls makeButtonClickable on it.
        bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");
        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();

        // Again typeface is reused: the face assigned last in either branch is the one drNameTv
        // and specialityTv receive just after.
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            dr.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            drProfileBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            dr.setTypeface(typeface);

            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            drProfileBtn.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        }

        drNameTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);
        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);

        // All four arrows take the same glyph string in the icon font; their colour, not their
        // text, is switched between active and inactive below.
        dateTopArrow.setText(getString(R.string.top_arrow));
        dateDownArrow.setText(getString(R.string.top_arrow));
        timeTopArrow.setText(getString(R.string.top_arrow));
        timeDownArrow.setText(getString(R.string.top_arrow));

        dateTopArrow.setTypeface(typeface);
        dateDownArrow.setTypeface(typeface);
        timeTopArrow.setTypeface(typeface);
        timeDownArrow.setTypeface(typeface);

        // Locale.ENGLISH keeps the formatted digits Western whatever the device locale, so the
        // string can be split and parsed by getToDate and addOneDay. toDate is then one month on,
        // e.g. 15/03/2027 gives 15/04/2027.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        fromDate = df.format(c);
        Log.e("fromDate", " " + fromDate);

        toDate = getToDate(fromDate);

        // ViewModelProviders.of(this) scopes the view model to this fragment, so its LiveData can
        // outlive a recreated view.
        doctorDateViewModel = ViewModelProviders.of(this).get(DoctorDateViewModel.class);

        // When dates survived a view rebuild, the adapter is remade with Consts.lastDateValue so
        // the earlier choice is marked, and no days request is sent. Otherwise the first range is
        // fetched.
        if (allDateModels.size() != 0) {

            linearLayoutManager = new LinearLayoutManager(requireActivity());
            dateRec.setLayoutManager(linearLayoutManager);
            // Picking a date stores it in Consts.appDate and Consts.lastDateValue and clears
            // Consts.freeSlot, so a time chosen for another date is not kept; then slots for that
            // date are requested.
            dateAdapter = new DateAdapter(requireActivity(), allDateModels, lang, Consts.lastDateValue, new DateAdapter.DatesClickAdapter() {
                @Override
                public void addOnDateClickListener(int pos) {
                    token = sessionManager.getToken();
                    Consts.appDate = allDateModels.get(pos).getAvailableDate();
                    Consts.freeSlot = "";
                    Consts.lastDateValue = allDateModels.get(pos).getAvailableDate();
                    doctorDateViewModel.getAllFreeSlots(Consts.bearer + token, Consts.branchCode, Consts.doctorCode, allDateModels.get(pos).getAvailableDate(), Consts.hospServiceUrl);
                    Log.e("result", " " + allDateModels.get(pos).getAvailableDate() + " pos " + pos);
                }
            });
            dateRec.setAdapter(dateAdapter);

            // Scrolls to the first date whose string equals the remembered one; if none matches,
            // the list stays at the top.
            for (int i = 0; i < allDateModels.size(); i++) {

                if (allDateModels.get(i).getAvailableDate().equals(Consts.lastDateValue)) {
                    dateRec.scrollToPosition(i);
                    break;
                }

            }

        } else {
            doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);
        }

        // Slots that survived a view rebuild are shown again with Consts.lastTimeValue marked,
        // with no new request.
        if (slotsModels.size() > 0) {

            slotsLayoutManager = new LinearLayoutManager(requireActivity());
            timeRec.setLayoutManager(slotsLayoutManager);
            slotsAdapter = new SlotsAdapter(requireActivity(), slotsModels, lang, Consts.lastTimeValue, new SlotsAdapter.SlotClickAdapter() {
                @Override
                public void addOnSlotClickListener(int pos) {
                    Consts.lastTimeValue = slotsModels.get(pos).getFreeTimeSlot();
                    Consts.resourceCode = slotsModels.get(pos).getResourceCode();
                    Log.e("result", " " + slotsModels.get(pos).getFreeTimeSlot());
                    Consts.freeSlot = slotsModels.get(pos).getFreeTimeSlot();

                }
            });
            timeRec.setAdapter(slotsAdapter);

        }

        // While days load, a further page shows only the small pp spinner, but a first load with
        // no dates shows the blocking dialog. The date list is frozen with suppressLayout and the
        // down arrow hidden until loading ends.
        doctorDateViewModel.getDaysPP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {

                    if (allDateModels.size() > 0) {
                        pp.setVisibility(View.VISIBLE);
                    } else {

                        // getString needs the fragment attached, so the dialog is skipped if the
                        // change arrives after detaching.
                        if (isAdded()) {
                            progressDialog.setMessage(getString(R.string.loading_days));
                            progressDialog.show();
                        }

                    }

                    dateRec.suppressLayout(true);
                    dateDownArrow.setVisibility(View.GONE);


                } else {
                    // The end of any days load, successful or not, clears mIsLoading so the scroll
                    // listener can page again, and re-enables the parent's button.
                    bookingFragment.makeButtonClickable();
                    mIsLoading = false;
                    dateRec.suppressLayout(false);
                    progressDialog.dismiss();
                    firstDatePP.setVisibility(View.GONE);
                    pp.setVisibility(View.GONE);
                    dateDownArrow.setVisibility(View.VISIBLE);
                }
            }
        });

        doctorDateViewModel.getSlotsPP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if (aBoolean) {
                    progressDialog.setMessage(getString(R.string.loading_slots));
                    progressDialog.show();
                } else {
                    slotPP.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }

            }
        });

        // A result is either a message (error) or data. A message containing "Unauthorized" or
        // "401" starts a token refresh marked "date", and the token observer repeats
        // getAvailableDays with the same fromDate and toDate. Any other message shows the generic
        // error.
        doctorDateViewModel.getDaysMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<DateModel>>>() {
            @Override
            public void onChanged(Resource<List<DateModel>> listResource) {
                if (listResource != null) {
                    if (listResource.message != null) {
                        if (listResource.message.contains("Unauthorized") || listResource.message.contains("401")) {
                            requestName = "date";

                            doctorDateViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, "date");
                        } else {

                            if (getActivity() != null) {
                                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                            }

                        }

                    } else if (listResource.data != null) {

                        if (listResource.data.size() > 0) { // if there is items returned from the service

                            // Worked case: an empty list plus a first page of 10 gives size 10,
                            // equal to the page, so a new adapter is built; a second page of 10
                            // makes size 20, so only notifyDataSetChanged runs. After a view
                            // rebuild the list is not empty, so even the first page lands in the
                            // notify branch.
                            allDateModels.addAll(listResource.data);

                            if (allDateModels.size() == listResource.data.size()) { // if it's the first time to load

                                linearLayoutManager = new LinearLayoutManager(requireActivity());
                                dateRec.setLayoutManager(linearLayoutManager);
                                // Built with "" as the remembered date, so nothing is marked after
                                // a fresh first load.
                                dateAdapter = new DateAdapter(requireActivity(), allDateModels, lang, "", new DateAdapter.DatesClickAdapter() {
                                    @Override
                                    public void addOnDateClickListener(int pos) {
                                        Log.e("result", " " + allDateModels.get(pos).getAvailableDate() + " pos " + pos);
                                        token = sessionManager.getToken();
                                        Consts.appDate = allDateModels.get(pos).getAvailableDate();
                                        Consts.freeSlot = "";
                                        Consts.lastDateValue = allDateModels.get(pos).getAvailableDate();
                                        doctorDateViewModel.getAllFreeSlots(Consts.bearer + token, Consts.branchCode, Consts.doctorCode, allDateModels.get(pos).getAvailableDate(), Consts.hospServiceUrl);
                                    }
                                });
                                dateRec.setAdapter(dateAdapter);

                            } else { // this load is fired by the pagination
                                dateAdapter.notifyDataSetChanged();

                                // Newly appended dates mean there is more below, so the down arrow
                                // is set active again after being dimmed when the request was
                                // sent.
                                dateDownArrow.setTextColor(getResources().getColor(R.color.active_arrow));
                            }


                        } else { // if no items are returned

                            // An empty range opens a non-cancelable dialog showing the searched
                            // range. OK moves the window forward by one month, fromDate taking the
                            // old toDate: 15/03/2027 - 15/04/2027 becomes 15/04/2027 - 15/05/2027.
                            // Cancel only closes it.
                            token = sessionManager.getToken();

                            dialog = new Dialog(requireActivity());
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.warning_dialog);
                            dialog.setCancelable(false);
                            dialog.show();

                            TextView datesText = dialog.findViewById(R.id.datesTv);
                            Button okButton = dialog.findViewById(R.id.okBtn);
                            Button cancelButton = dialog.findViewById(R.id.cancelBtn);

                            datesText.setText(fromDate + " - " + toDate);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fromDate = toDate;
                                    toDate = getToDate(fromDate);

                                    Log.e("I'm here ", "first " + fromDate + " " + toDate);
                                    doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);
                                    dateDownArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                                    dialog.dismiss();
                                }
                            });

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                        }

                    }

                }

            }
        });


        // The same message/data split as for days. A rejected request is marked "time", and the
        // retry reads the date from Consts.appDate, which the date click set. On data, slotsModels
        // is refilled and a new adapter replaces the old one.
        doctorDateViewModel.getSlotsMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<SlotsModel>>>() {
            @Override
            public void onChanged(Resource<List<SlotsModel>> resource) {

                if (resource != null) {

                    if (resource.message != null) {

                        if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {

                            requestName = "time";

                            doctorDateViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, "time");
                        } else {
                            if (getActivity() != null) {
                                errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                            }
                        }

                    } else if (resource.data != null) {

                        slotsModels.clear();
                        slotsModels.addAll(resource.data);

                        slotsLayoutManager = new LinearLayoutManager(requireActivity());
                        timeRec.setLayoutManager(slotsLayoutManager);
                        // The adapter gets resource.data while the click handler reads
                        // slotsModels; after the copy above both hold the same items in the same
                        // order.
                        slotsAdapter = new SlotsAdapter(requireActivity(), resource.data, lang, "", new SlotsAdapter.SlotClickAdapter() {
                            @Override
                            public void addOnSlotClickListener(int pos) {
                                Consts.lastTimeValue = slotsModels.get(pos).getFreeTimeSlot();
                                Consts.resourceCode = slotsModels.get(pos).getResourceCode();

                                Log.e("result", " " + resource.data.get(pos).getFreeTimeSlot());
                                Consts.freeSlot = resource.data.get(pos).getFreeTimeSlot();
                            }
                        });
                        timeRec.setAdapter(slotsAdapter);

                        // Both time arrows are dimmed for short lists; only the timeRec scroll
                        // listener sets them back.
                        if (slotsModels.size() < 7) {
                            timeTopArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                            timeDownArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                        }

                    }

                }

            }
        });


        // On a new token it is saved to the session and the request named by requestName is sent
        // again with that token. With any other requestName value nothing is repeated.
        doctorDateViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> resource) {

                if (resource != null) {

                    if (resource.message != null) {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    } else if (resource.data != null) {

                        if (requestName.equals("date")) {

                            sessionManager.saveToken(resource.data.getAccess_token());

                            doctorDateViewModel.getAvailableDays(Consts.bearer + resource.data.getAccess_token(), Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);
                        } else if (requestName.equals("time")) {

                            sessionManager.saveToken(resource.data.getAccess_token());

                            doctorDateViewModel.getAllFreeSlots(Consts.bearer + resource.data.getAccess_token(), Consts.branchCode, Consts.doctorCode, Consts.appDate, Consts.hospServiceUrl);
                        } else if (requestName.equals("profile")) {

                            sessionManager.saveToken(resource.data.getAccess_token());

                            doctorDateViewModel.getDocProfile(Consts.bearer + resource.data.getAccess_token(), Consts.branchCode, Consts.doctorCode, Consts.hospServiceUrl);
                        }

                    }

                }

            }
        });

        // Paging at the end of the list needs three things: it cannot scroll further down,
        // scrolling has stopped, and no request is running. The next range starts the day after
        // the last loaded date and ends one month after that date, e.g. last date 28/02/2027 gives
        // 01/03/2027 to 28/03/2027.
        dateRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                Log.e("scroll", " scroll");

                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && !mIsLoading) {
                    mIsLoading = true;

                    int pos = allDateModels.size() - 1;

                    fromDate = addOneDay(allDateModels.get(pos).getAvailableDate());
                    toDate = getToDate(allDateModels.get(pos).getAvailableDate());

                    token = sessionManager.getToken();

                    Log.e("wow", "wow");

                    dateDownArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));

                    doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);
                }

            }

            // The top arrow is dimmed exactly when the first date is fully visible.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    dateTopArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                } else {
                    dateTopArrow.setTextColor(getResources().getColor(R.color.active_arrow));
                }

            }
        });

        // Steps the date list back by one item from the first fully visible position, then colours
        // the top arrow by whether item 0 is now the first visible one.
        dateTopArrow.setOnClickListener(v -> {

            if (allDateModels != null) {
                if (allDateModels.size() > 0) {

                    int i = linearLayoutManager.findFirstCompletelyVisibleItemPosition();

                    dateRec.scrollToPosition(i - 1);
                    Log.e("pop", " " + linearLayoutManager.findFirstVisibleItemPosition());

                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        dateTopArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                    } else {
                        dateTopArrow.setTextColor(getResources().getColor(R.color.active_arrow));
                    }

                }
            }

        });

        // Pages the date list down. The button is disabled during the handler so a second tap
        // cannot start a second jump. The branch depends on whether dateLin is fully on screen,
        // tested by comparing its visible rectangle with its own width and height.
        dateDownArrow.setOnClickListener(view -> {

            if (allDateModels != null && allDateModels.size() > 0) {
                dateDownArrow.setEnabled(false);

                int scrollUntill;

                final Rect dateScreenRECT = new Rect();
                boolean shown = dateLin.getGlobalVisibleRect(dateScreenRECT);
                boolean layoutPinned = shown && dateLin.getHeight() == dateScreenRECT.height() && dateLin.getWidth() == dateScreenRECT.width();

                if (layoutPinned) {

                    enteredFull = true;

                    // lastItem and nextLastPos hold the same value. The jump goes diff - 1 items
                    // past the last visible one: first 3, last 7 gives diff 4, so position 10. The
                    // target is clamped to the last index, so with 9 dates it becomes 8.
                    int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                    int firstItem = linearLayoutManager.findFirstVisibleItemPosition();

                    int nextLastPos = linearLayoutManager.findLastVisibleItemPosition();

                    int diff = nextLastPos - firstItem;

                    scrollUntill = nextLastPos + diff - 1;

                    if (scrollUntill >= allDateModels.size()) {
                        scrollUntill = allDateModels.size() - 1;
                    }

                    dateRec.scrollToPosition(scrollUntill);

                    // When the last visible item was already the last loaded date, the next range
                    // is requested as in the scroll listener.
                    if (lastItem == allDateModels.size() - 1) {

                        int pos = allDateModels.size() - 1;

                        fromDate = addOneDay(allDateModels.get(pos).getAvailableDate());
                        toDate = getToDate(allDateModels.get(pos).getAvailableDate());

                        token = sessionManager.getToken();

                        doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);

                    }

                    Log.e("shown", "true");
                } else {

                    // Until dateLin has been fully on screen, each tap moves one item: it scrolls
                    // to the item after the first visible one. A fetch follows when one past the
                    // last visible is the last index, e.g. 10 dates and last visible 8 gives 9.
                    if (!enteredFull) {

                        int nextFirstPos = linearLayoutManager.findFirstVisibleItemPosition() + 1;
                        dateRec.scrollToPosition(nextFirstPos);

                        int nextLastPos = linearLayoutManager.findLastVisibleItemPosition() + 1;

                        if (nextLastPos == allDateModels.size() - 1) {

                            int pos = allDateModels.size() - 1;

                            fromDate = addOneDay(allDateModels.get(pos).getAvailableDate());
                            toDate = getToDate(allDateModels.get(pos).getAvailableDate());

                            token = sessionManager.getToken();

                            doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);

                        }
                    } else {

                        // Once enteredFull is set, a tap targets the item right after the last
                        // visible one, with the same rule for fetching the next range.
                        int nextLastPos = linearLayoutManager.findLastVisibleItemPosition() + 1;

                        dateRec.scrollToPosition(nextLastPos);

                        if (nextLastPos == allDateModels.size() - 1) {

                            int pos = allDateModels.size() - 1;

                            fromDate = addOneDay(allDateModels.get(pos).getAvailableDate());
                            toDate = getToDate(allDateModels.get(pos).getAvailableDate());

                            token = sessionManager.getToken();

                            doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);

                        }

                    }

                    Log.e("shown", "false");
                }

                dateDownArrow.setEnabled(true);

            } else {
                // With no dates loaded, the arrow advances the search window by one month, like OK
                // in the empty-range dialog.
                fromDate = toDate;
                toDate = getToDate(fromDate);
                Log.e("I'm here ", "first " + fromDate + " " + toDate);

                doctorDateViewModel.getAvailableDays(Consts.bearer + token, Consts.branchCode, Consts.specialityCode, Consts.doctorCode, fromDate, toDate, Consts.hospServiceUrl, lang);
            }

        });

        // Same step-back behaviour as the date top arrow, applied to the slot list.
        timeTopArrow.setOnClickListener(v -> {

            if (slotsModels != null) {
                if (slotsModels.size() > 0) {

                    int i = slotsLayoutManager.findFirstCompletelyVisibleItemPosition();

                    timeRec.scrollToPosition(i - 1);
                    Log.e("hahaha", " " + slotsLayoutManager.findFirstVisibleItemPosition());

                    if (slotsLayoutManager.findFirstVisibleItemPosition() == 0) {
                        timeTopArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                    } else {
                        timeTopArrow.setTextColor(getResources().getColor(R.color.active_arrow));
                    }

                }
            }

        });

        // Same paging arithmetic as the date down arrow: first 2, last 6 gives diff 4 and target
        // 9, clamped to the last slot index. Slots are not paged from the server.
        timeDownArrow.setOnClickListener(v -> {

            if (slotsModels != null) {
                if (slotsModels.size() > 0) {

                    int firstItem = slotsLayoutManager.findFirstVisibleItemPosition();

                    int nextLastPos = slotsLayoutManager.findLastVisibleItemPosition();

                    int diff = nextLastPos - firstItem;

                    int scrollUntill = nextLastPos + diff - 1;

                    if (scrollUntill >= slotsModels.size()) {
                        scrollUntill = slotsModels.size() - 1;
                    }

                    timeRec.scrollToPosition(scrollUntill);

                }
            }

        });

        // Each arrow is dimmed when its end slot is fully visible, e.g. with 12 slots the down
        // arrow dims once slot 11 is.
        timeRec.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int first = slotsLayoutManager.findFirstCompletelyVisibleItemPosition();
                int last = slotsLayoutManager.findLastCompletelyVisibleItemPosition();

                if (first == 0) {
                    timeTopArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                } else {
                    timeTopArrow.setTextColor(getResources().getColor(R.color.active_arrow));
                }

                if (last == slotsModels.size() - 1) {
                    timeDownArrow.setTextColor(getResources().getColor(R.color.inactive_arrow));
                } else {
                    timeDownArrow.setTextColor(getResources().getColor(R.color.active_arrow));
                }
            }
        });

        // Both the book-now button and the back icon restore the date screen and tell the parent
        // to show its date part again, undoing the profile button's steps.
        bookNwBtn.setOnClickListener(v -> {
            bookingFragment.showFromDate();
            dateScreenLin.setVisibility(View.VISIBLE);
            profileLin.setVisibility(View.GONE);
        });

        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookingFragment.showFromDate();
                dateScreenLin.setVisibility(View.VISIBLE);
                profileLin.setVisibility(View.GONE);
            }
        });

        // While the profile loads, back navigation is blocked on the hosting MainActivity and
        // turned on again when loading ends.
        doctorDateViewModel.getProfilePP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if (aBoolean) {

                    if (getActivity() != null) {
                        ((MainActivity) requireActivity()).preventBack();
                    }

                    ppProfile.setVisibility(View.VISIBLE);
                } else {

                    if (getActivity() != null) {
                        ((MainActivity) requireActivity()).enableBack();
                    }

                    ppProfile.setVisibility(View.GONE);
                }

            }
        });

        // Same error handling as for days and slots, with the retry marked "profile"; each result
        // builds a new ProfileAdapter from the returned data.
        doctorDateViewModel.getProfileMLD().observe(getViewLifecycleOwner(), listResource -> {

            if (listResource != null) {

                if (listResource.message != null) {

                    if (listResource.message.contains("Unauthorized") || listResource.message.contains("401")) {
                        requestName = "profile";

                        doctorDateViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type, "profile");
                    } else {

                        if (getActivity() != null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    }

                } else if (listResource.data != null) {

                    rec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    profileAdapter = new ProfileAdapter(requireActivity(), listResource.data, lang);
                    rec.setAdapter(profileAdapter);

                }

            }

        });

        return view;


    }

    /**
     * Base64.DEFAULT decoding throws IllegalArgumentException on bad Base64 input. BitmapFactory
     * returns null when the bytes are not a decodable image, and a null bitmap passed to the image
     * view leaves it showing no image.
     */
    public Bitmap convertBase64ToImage(String encodedImage) {
        byte[] recievedByte = Base64.decode(encodedImage, Base64.DEFAULT);
        Bitmap resultBitmap = BitmapFactory.decodeByteArray(recievedByte, 0, recievedByte.length);
        return resultBitmap;
    }

    /**
     * Splits a dd/MM/yyyy string into day, month and year and returns the date one month later in
     * the same format. It also stores the result in the toDate field. Calendar.getInstance keeps
     * the current time of day, which the format drops. A string without three numeric parts
     * throws.
     */
    public String getToDate(String fromDate) {

        String[] dateSep = fromDate.split("/");

        Calendar c = Calendar.getInstance();

        // Calendar months are zero-based, so the parsed 1-based month is set one lower.
        c.set(Integer.parseInt(dateSep[2]), Integer.parseInt(dateSep[1]) - 1, Integer.parseInt(dateSep[0]));

        Log.e("fromDate", " " + Integer.parseInt(dateSep[2]) + Integer.parseInt(dateSep[1]) + Integer.parseInt(dateSep[0]));

        // One month on; a day the next month lacks becomes its last day, e.g. 31/01/2027 gives
        // 28/02/2027.
        c.add(Calendar.MONTH, +1);
        Date c1 = c.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        toDate = df1.format(c1);
        Log.e("Date", "to " + toDate);

        return toDate;
    }

    /**
     * Returns the day after lastDate in dd/MM/yyyy; Calendar rolls over months and years, e.g.
     * 31/12/2027 gives 01/01/2028.
     */
    public String addOneDay(String lastDate) {

        String[] dateSep = lastDate.split("/");

        Calendar c = Calendar.getInstance();

        // As in getToDate, the parsed 1-based month is set one lower.
        c.set(Integer.parseInt(dateSep[2]), Integer.parseInt(dateSep[1]) - 1, Integer.parseInt(dateSep[0]));
        c.add(Calendar.DATE, 1);
        Date c1 = c.getTime();
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Log.e("ddd", " " + df1.format(c1));

        return df1.format(c1);
    }

    /**
     * True when the last fully visible position reaches the final index, e.g. 10 items and
     * position 9. findLastCompletelyVisibleItemPosition gives -1 when no item is fully visible,
     * which is false unless the adapter is empty.
     */
    public boolean isLastVisible() {
        return linearLayoutManager.findLastCompletelyVisibleItemPosition() >= dateAdapter.getItemCount() - 1;
    }

    /**
     * Each time the fragment resumes, any soft keyboard open for this window is closed, using the
     * fragment view's window token.
     */
    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    /**
     * Treats the profile panel as showing whenever the date screen is GONE.
     */
    public boolean isProfileVisible() {

        if (dateScreenLin.getVisibility() == View.GONE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike the profile button, these two only swap the panels; they neither call the parent
     * fragment nor request the profile.
     */
    public void hideDate() {
        dateScreenLin.setVisibility(View.GONE);
        profileLin.setVisibility(View.VISIBLE);
    }

    public void showDate() {
        dateScreenLin.setVisibility(View.VISIBLE);
        profileLin.setVisibility(View.GONE);
    }


}
