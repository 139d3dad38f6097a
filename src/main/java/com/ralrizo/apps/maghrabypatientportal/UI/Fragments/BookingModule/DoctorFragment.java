/*
 * Shows the doctors a patient can book with, lets the user filter them and open one doctor's
 * profile, and passes the chosen doctor on to date selection. onCreateView binds the views, reads
 * the language, token and user from SessionManager, and asks DoctorViewModel for the list. It then
 * observes the view model's LiveData for the doctor list, the two loading flags, the profile data
 * and token refresh. When a response message contains "Unauthorized" or "401", requestName records
 * which call failed and tokenInit asks for a new token; the token observer saves it and repeats
 * that call. The choice reaches DateFragment both through a Bundle and through static fields from
 * Consts, while the parent BookingFragment tagged "booking" swaps the child view.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralrizo.apps.maghrabypatientportal.Models.DoctorModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.DoctorsAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ProfileAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import static com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts.*;

/**
 * The public helpers at the end read docLin and profileLin, so they can only be used after
 * onCreateView has bound the views.
 */
public class DoctorFragment extends Fragment {
    View view;
    TextView backTv;
    SearchView searchView;
    DoctorViewModel doctorViewModel;
    SessionManager sessionManager;
    ErrorDialog errorDialog;

    /**
     * Compared with "en" throughout; any other value selects the Arabic names and the TheSans
     * fonts.
     */
    String lang = "";
    /**
     * Cached from the session, then re-read before the swipe refresh and profile calls because a
     * token refresh may have saved a newer one.
     */
    String token = "";
    /**
     * Either "doctor" or "profile"; it tells the token observer which request to repeat after a
     * new token arrives.
     */
    String requestName = "";

    /**
     * Session user map; its "KEY_UserName" entry, with the stored password, is sent when a new
     * token is requested.
     */
    HashMap<String, String> userHM = new HashMap<>();

    //doctor on click values
    String docImg = "";
    /**
     * docImg holds the Base64 image of the doctor whose profile is open, and these two fields hold
     * that doctor's localized name and specialty.
     */
    String docName = "";
    String docSpecialty = "";

    //doctor profile views
    TextView allVisitTitle;
    /**
     * Set by onProfileClick and read later by the Book Now button, so it always belongs to the
     * last profile opened.
     */
    DoctorModel doctorModel;
    TextView drNameTv, specialityTv;
    ProgressBar pp;
    CircleImageView profile_image;
    RecyclerView rec;
    /**
     * Looked up again by the tag "booking" in each handler, not cached once at creation.
     */
    BookingFragment bookingFragment;
    /**
     * Stays null until the first non-empty list arrives; the search listener checks for that.
     */
    DoctorsAdapter doctorsAdapter;

    ProfileAdapter profileAdapter;

    //swipe refresh
    SwipeRefreshLayout swip;
    //saved font
    Typeface typeface;
    RecyclerView doctorRec;
    ProgressBar progressBar;
    ConstraintLayout docConstraint;
    LinearLayout docLin;
    RelativeLayout profileLin;
    Button bookNwBtn;

    /**
     * Collapses the search field when the fragment stops, so it comes back iconified.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("onstop", "onstop");
        searchView.setIconified(true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_doctor, container, false);
        searchView = view.findViewById(R.id.searchView);
        doctorRec = view.findViewById(R.id.doctorRec);
        progressBar = view.findViewById(R.id.progressBar);
        docConstraint = view.findViewById(R.id.docConstraint);
        docLin = view.findViewById(R.id.docLin);
        profileLin = view.findViewById(R.id.profileLin);
        swip = view.findViewById(R.id.swip);
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        drNameTv = view.findViewById(R.id.drProfileNameTv);
        specialityTv = view.findViewById(R.id.drSpecialityProfileTv);
        pp = view.findViewById(R.id.ppProfile);
        profile_image = view.findViewById(R.id.img);
        rec = view.findViewById(R.id.rec);
        bookNwBtn = view.findViewById(R.id.bookNwBtn);


        //init shared
        sessionManager = new SessionManager(requireActivity());
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM = sessionManager.getUserObject();

        errorDialog = new ErrorDialog();

        // Tapping anywhere on the search view expands it, not just tapping its icon.
        searchView.setOnClickListener(v -> {
            searchView.setIconified(false);
        });

        // accepted doctor live data
        doctorViewModel = ViewModelProviders.of(this).get(DoctorViewModel.class);
        Log.e("code", " doc " + branchCode);
        // Initial load passes false as the last argument; the swipe refresh passes true.
        doctorViewModel.doctorInit(bearer + token, branchCode, specialityCode, hospServiceUrl, false);

        //swip to refresh live data
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                token = sessionManager.getToken();
                // A pull-to-refresh hides the central progress bar before reloading.
                progressBar.setVisibility(View.GONE);
                doctorViewModel.doctorInit(bearer + token, branchCode, specialityCode, hospServiceUrl, true);
            }
        });

        // This observer is bound to the fragment's view, so it is removed when the view is
        // destroyed.
        doctorViewModel.getDoctorMLD().observe(getViewLifecycleOwner(), doctorResource -> {
            // A null resource is ignored; a non-null message means failure and is checked before
            // data.
            if (doctorResource != null) {
                if (doctorResource.message != null) {
                    //call refresh token process
                    if (doctorResource.message.contains("Unauthorized") || doctorResource.message.contains("401")) {
                        requestName = "doctor";

                        //now call new token api
                        doctorViewModel.tokenInit(header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), grant_type);

                    } else {
                        // Any other error stops the swipe spinner; the activity check keeps the
                        // dialog from opening on a detached fragment.
                        swip.setRefreshing(false);

                        if (getActivity() != null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    }
                } else {
                    swip.setRefreshing(false);
                    // Null data only stops the spinner; an empty list shows the warning dialog
                    // below instead of an empty RecyclerView.
                    if (doctorResource.data != null) {
                        if (doctorResource.data.size() > 0) {
                            if (isAdded()) {
                                // A new layout manager and adapter are built on every emission, so
                                // each reload replaces the previous list.
                                doctorRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                                doctorsAdapter = new DoctorsAdapter(requireActivity(), doctorResource.data, lang, new DoctorsAdapter.OnDoctorClick() {
                                    @Override
                                    public void onClick(int position) {

                                        // Static flag in Consts, cleared on this path from the
                                        // list.
                                        isFromProfile = false;

                                        deepSpeciality = doctorResource.data.get(position).getSpecialityCode();

                                        //from doctor to date, send doctor values
                                        bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("img", doctorResource.data.get(position).getDoctorImage());
                                        // The language picks the English or Arabic name and
                                        // specialty, and each value goes both into the Bundle for
                                        // DateFragment and into the static Consts fields.
                                        if (lang.equals("en")) {
                                            bundle.putString("docName", doctorResource.data.get(position).getNameEn());
                                            bundle.putString("docSpecialty", doctorResource.data.get(position).getSpecNameEn());
                                            doctorName = doctorResource.data.get(position).getNameEn();
                                            doctorImg = doctorResource.data.get(position).getDoctorImage();
                                            doctorSpeciality = doctorResource.data.get(position).getSpecNameEn();
                                        } else {
                                            bundle.putString("docName", doctorResource.data.get(position).getNameAr());
                                            bundle.putString("docSpecialty", doctorResource.data.get(position).getSpecNameAr());
                                            doctorName = doctorResource.data.get(position).getNameAr();
                                            doctorImg = doctorResource.data.get(position).getDoctorImage();
                                            doctorSpeciality = doctorResource.data.get(position).getSpecNameAr();
                                        }

                                        // Persisted in the session as well, unlike the static
                                        // fields set here.
                                        sessionManager.saveIsFromDoctor(true);

                                        //doctor code for date view API
                                        doctorCode = String.valueOf(doctorResource.data.get(position).getCode());

                                        // The order matters: the parent first swaps its child to
                                        // DateFragment under the tag "date", then moves past the
                                        // doctor step.
                                        DateFragment dateFragment = new DateFragment();
                                        dateFragment.setArguments(bundle);
                                        bookingFragment.changeBookingView(dateFragment, "date");
                                        bookingFragment.nextFromDoctorPage();

                                    }

                                    @Override
                                    public void onProfileClick(int position) {

                                        // Unlike onClick, this looks the parent up in the
                                        // activity's support fragment manager.
                                        bookingFragment = (BookingFragment) requireActivity().getSupportFragmentManager().findFragmentByTag("booking");

                                        // The parent hides its own doctor-step UI, and this
                                        // fragment swaps the list panel for the profile panel.
                                        bookingFragment.hideFromDoctor();
                                        docLin.setVisibility(View.GONE);
                                        profileLin.setVisibility(View.VISIBLE);

                                        // Kept so the Book Now button can book this same doctor.
                                        doctorModel = doctorResource.data.get(position);

                                        // The back arrow is a glyph drawn from the maghraby icon
                                        // font.
                                        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
                                        backTv.setText(getString(R.string.back_paged_icon));
                                        backTv.setTypeface(typeface);

                                        if (lang.equals("en")) {
                                            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
                                            allVisitTitle.setTypeface(typeface);
                                            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
                                        } else {
                                            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
                                            allVisitTitle.setTypeface(typeface);
                                            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
                                        }

                                        drNameTv.setTypeface(typeface);
                                        specialityTv.setTypeface(typeface);


                                        docImg = doctorResource.data.get(position).getDoctorImage();
                                        //make sure if base64 image not null
                                        if (docImg != null) {
                                            profile_image.setImageBitmap(convertBase64ToImage(docImg));
                                        } else {
                                            profile_image.setImageResource(R.drawable.doctorimg);
                                        }

                                        //setup doctor speciality depend on service
                                        if (lang.equals("en")) {
                                            docName = doctorResource.data.get(position).getNameEn();
                                            docSpecialty = doctorResource.data.get(position).getSpecNameEn();
                                            drNameTv.setText(docName);
                                            // mainSpeciality comes from Consts: when it is "" the
                                            // doctor's own specialty is shown, and any other
                                            // value, such as a service's main specialty, replaces
                                            // it.
                                            if (mainSpeciality.equals("")) {
                                                specialityTv.setText(docSpecialty);
                                            } else {
                                                specialityTv.setText(mainSpeciality);
                                            }
                                        } else {
                                            docName = doctorResource.data.get(position).getNameAr();
                                            docSpecialty = doctorResource.data.get(position).getSpecNameAr();
                                            drNameTv.setText(docName);
                                            if (mainSpeciality.equals("")) {
                                                specialityTv.setText(docSpecialty);
                                            } else {
                                                specialityTv.setText(mainSpeciality);
                                            }
                                        }

                                        // Stored in the static field so that a token retry with
                                        // requestName "profile" asks again for this same doctor.
                                        doctorCode = String.valueOf(doctorResource.data.get(position).getCode());

                                        token = sessionManager.getToken();
                                        //Doctor Profile Data
                                        doctorViewModel.getDocProfile(bearer + token, branchCode, doctorCode, hospServiceUrl);

                                    }
                                });
                                doctorRec.setAdapter(doctorsAdapter);
                            }
                        } else {
                            // An empty list opens a custom warning dialog with no title and a
                            // transparent window background, so only the layout's own shape is
                            // drawn.
                            if (isAdded()) {
                                final Dialog dialog = new Dialog(requireActivity());
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                //transparent dialog background
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.warning_doctor_dialog);
                                dialog.show();


                                TextView errorTv = dialog.findViewById(R.id.errorTv);
                                final Button okBtn = dialog.findViewById(R.id.okBtn);

                                // Only the OK button's font is set by language; dismissing is its
                                // only action.
                                if (lang.equals("en")) {
                                    if (isAdded()) {
                                        typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
                                        okBtn.setTypeface(typeface);
                                    }
                                } else {
                                    if (isAdded()) {
                                        typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
                                        okBtn.setTypeface(typeface);
                                    }
                                }

                                okBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });

        // Drives the central progress bar from the list request's loading flag, skipped while no
        // activity is attached.
        doctorViewModel.getDoctorPP().observe(getViewLifecycleOwner(), aBoolean -> {

            if (aBoolean) {
                //loading
                if (getActivity() != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            } else {
                // hide pp
                if (getActivity() != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        // Shared by both retry paths. An error message stops the spinner and shows the generic
        // dialog. Data saves the new token and repeats the request named by requestName: "doctor"
        // reloads the list with false, and "profile" reloads the profile for the current
        // doctorCode. Any other value saves nothing.
        doctorViewModel.getTokenMutable().observe(getViewLifecycleOwner(), tokenModelResource -> {

            if (tokenModelResource != null) {
                if (tokenModelResource.message != null) {
                    swip.setRefreshing(false);
                    // error
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                } else if (tokenModelResource.data != null) {
                    //save token
                    if (requestName.equals("doctor")) {
                        sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                        doctorViewModel.doctorInit(bearer + tokenModelResource.data.getAccess_token(), branchCode, specialityCode, hospServiceUrl, false);
                    } else if (requestName.equals("profile")) {
                        sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                        doctorViewModel.getDocProfile(bearer + tokenModelResource.data.getAccess_token(), branchCode, doctorCode, hospServiceUrl);
                    }
                }
            }
        });


        // Submit returns false so SearchView keeps its default handling; every text change is sent
        // to the adapter's filter, and text typed before any list arrives is ignored.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (doctorsAdapter != null) {
                    if (newText != null) {
                        doctorsAdapter.getFilter().filter(newText);
                    }
                }
                return false;
            }
        });


        //profile doctor view
        doctorViewModel.getProfilePP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {

                if (aBoolean) {
                    pp.setVisibility(View.VISIBLE);
                } else {
                    pp.setVisibility(View.GONE);
                }
            }
        });


        //profile doctor data
        doctorViewModel.getProfileMLD().observe(getViewLifecycleOwner(), profileResource -> {
            if (profileResource != null) {
                if (profileResource.message != null) {
                    //call refresh token process
                    if (profileResource.message.contains("Unauthorized") || profileResource.message.contains("401")) {
                        requestName = "profile";
                        doctorViewModel.tokenInit(header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), grant_type);
                    } else {
                        if (getActivity() != null) {
                            errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                        }
                    }
                } else if (profileResource.data != null && isAdded()) {
                    rec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                    profileAdapter = new ProfileAdapter(requireActivity(), profileResource.data, lang);
                    rec.setAdapter(profileAdapter);
                }
            }
        });


        // Same hand-off as a list click, but from the open profile: it fills the Bundle and Consts
        // fields from doctorModel, also sets deepSpeciality, and then asks the parent to show its
        // date-step UI.
        bookNwBtn.setOnClickListener(v -> {

            bookingFragment = (BookingFragment) getParentFragmentManager().findFragmentByTag("booking");

            //open date fragment and pass doctor data to date fragment
            Bundle bundle = new Bundle();
            // doctorModel is the doctor from the last onProfileClick.
            bundle.putString("img", doctorModel.getDoctorImage());


            if (lang.equals("en")) {
                bundle.putString("docName", doctorModel.getNameEn());
                bundle.putString("docSpecialty", doctorModel.getSpecNameEn());
                doctorName = doctorModel.getNameEn();
                doctorImg = doctorModel.getDoctorImage();
                doctorSpeciality = doctorModel.getSpecNameEn();

            } else {
                bundle.putString("docName", doctorModel.getNameAr());
                bundle.putString("docSpecialty", doctorModel.getSpecNameAr());

                doctorName = doctorModel.getNameAr();
                doctorImg = doctorModel.getDoctorImage();
                doctorSpeciality = doctorModel.getSpecNameAr();
            }

            //doctor code for date view API
            doctorCode = String.valueOf(doctorModel.getCode());
            deepSpeciality = doctorModel.getSpecialityCode();

            DateFragment dateFragment = new DateFragment();
            dateFragment.setArguments(bundle);
            bookingFragment.changeBookingView(dateFragment, "date");
            bookingFragment.nextFromDoctorPage();
            bookingFragment.showFromDate();

            //target gone
            profileLin.setVisibility(View.GONE);

        });

        // Returns from the profile to the list and restores the parent's doctor-step UI, using the
        // bookingFragment found on the last lookup.
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bookingFragment.showFromDoctor();
                docLin.setVisibility(View.VISIBLE);
                profileLin.setVisibility(View.GONE);
            }
        });

        return view;
    }


    /**
     * Decodes with Base64.DEFAULT flags; Base64.decode throws IllegalArgumentException on
     * malformed input, and BitmapFactory returns null when the bytes are not an image.
     */
    public Bitmap convertBase64ToImage(String base64ImageString) {
        byte[] decodedString = Base64.decode(base64ImageString, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }

    /**
     * Treats the profile as showing whenever the list panel is GONE, which holds only while the
     * two panels are toggled opposite each other.
     */
    public boolean isProfileVisible() {
        return docLin.getVisibility() == View.GONE ? true : false;
    }

    /**
     * Same panel swap as onProfileClick, without calling the parent fragment or loading any data.
     */
    public void hideDoc() {
        docLin.setVisibility(View.GONE);
        profileLin.setVisibility(View.VISIBLE);
    }

    /**
     * Same panel swap as the back button, without calling the parent fragment.
     */
    public void showDoc() {
        docLin.setVisibility(View.VISIBLE);
        profileLin.setVisibility(View.GONE);
    }
}
