/*
 * Shows a doctor's profile screen. The header (image, name, specialty) comes from the fragment
 * arguments, and the profile list is fetched through DoctorViewModel using the session token and
 * the branch code, doctor code and service URL held in Consts. Three LiveData streams drive the
 * screen: a loading flag, the profile result that fills the RecyclerView, and a token result used
 * to repeat the profile request after an authorization failure. Static flags in Consts record
 * which flow the user came from, for the screen shown after this one. The book button hands the
 * same header values to BookingFragment.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.ProfileAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.DoctorViewModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

public class DocProfileFragment extends Fragment {

    View view;
    ProgressBar pp;
    TextView backTv,allVisitTitle,dr,drNameTv,specialityTv;
    CircleImageView profile_image;
    RecyclerView rec;
    DoctorViewModel doctorViewModel;
    Typeface typeface;
    SessionManager sessionManager;
    String lang="",token="";
    ErrorDialog errorDialog;
    ProfileAdapter profileAdapter;
    /**
     * requestName records which request is waiting for a new token; the token observer only acts
     * on "profile".
     */
    String requestName = "", docImg = "", docName = "", docSpecialty = "";
    HashMap<String,String> userHM=new HashMap<>();
    Button bookNwBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_doc_profile, container, false);

        // Binds the view fields, so it must run after inflation and before any field is styled
        // below.
        init();
        sessionManager=new SessionManager(requireActivity());
        errorDialog=new ErrorDialog();
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        userHM=sessionManager.getUserObject();

        // The icon font is set on the back arrow in every language; after that, typeface is reused
        // as a scratch variable.
        typeface = ResourcesCompat.getFont(requireActivity(),R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        // Any language other than "en" gets the Arabic font set. The last font loaded in either
        // branch (regular or plain) is the one still in typeface when the name and specialty lines
        // are styled below.
        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
            dr.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
        }else {
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_bold);
            allVisitTitle.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
            dr.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
        }

        drNameTv.setTypeface(typeface);
        specialityTv.setTypeface(typeface);

        // A true "date" argument sets isFromDate and clears isFromProfile; otherwise only
        // isFromProfile is set and isFromDate keeps whatever value it had.
        if (getArguments() != null && getArguments().getBoolean("date")){
            Consts.isFromDate = true;
            Consts.isFromProfile = false;
        }else {
            Consts.isFromProfile = true;
        }

        // Sets the same flags again just before popping the back stack, so they hold when the
        // previous screen comes back.
        backTv.setOnClickListener((view)->{
            if (getArguments() != null && getArguments().getBoolean("date")){
                Consts.isFromDate = true;
                Consts.isFromProfile = false;
            }else {
                Consts.isFromProfile = true;
            }
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        if (getArguments()!= null){
            // getString returns null for a missing key, so docImg may be null; the check below
            // then shows the bundled placeholder instead.
            docImg  = getArguments().getString("img");
            docName = getArguments().getString("docName");
            docSpecialty = getArguments().getString("docSpecialty");

            if (docImg != null) {
                profile_image.setImageBitmap(convertBase64ToImage(docImg));
            } else {
                profile_image.setImageResource(R.drawable.doctorimg);
            }
            drNameTv.setText(docName);
            // A non-empty Consts.mainSpeciality takes priority over the specialty passed in the
            // arguments.
            if (Consts.mainSpeciality.equals("")){
                specialityTv.setText(docSpecialty);
            }else {
                specialityTv.setText(Consts.mainSpeciality);
            }
        }




        doctorViewModel = ViewModelProviders.of(this).get(DoctorViewModel.class);
        // Starts the fetch with the stored token behind Consts.bearer. The observers are
        // registered after this call, but LiveData still delivers its latest value once they
        // become active.
        doctorViewModel.getDocProfile(Consts.bearer + token,Consts.branchCode,Consts.doctorCode,Consts.hospServiceUrl);

        doctorViewModel.getProfilePP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        // While loading, the progress bar is shown and back navigation is blocked
                        // through MainActivity; both are restored when the flag turns false.
                        if (aBoolean) {
                            ((MainActivity)requireActivity()).preventBack();
                            pp.setVisibility(View.VISIBLE);
                        } else {
                            ((MainActivity)requireActivity()).enableBack();
                            pp.setVisibility(View.GONE);
                        }
                    }
                });
        doctorViewModel.getProfileMLD().observe(getViewLifecycleOwner(),(resource)->{
            if (resource != null){
                if (resource.message != null){
                    // An error message containing "Unauthorized" or "401" requests a new token
                    // with the stored user name and password, and sets requestName first so the
                    // token observer knows to repeat this call. Any other message shows a generic
                    // error dialog.
                    if (resource.message.contains("Unauthorized") || resource.message.contains("401")) {
                        requestName = "profile";
                        doctorViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(), Consts.grant_type);
                    } else {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                }else {
                    // A result with neither a message nor data leaves the list unchanged.
                    if (resource.data != null){
                        // Each successful result installs a fresh layout manager and adapter
                        // rather than updating the existing ones.
                        rec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                        profileAdapter = new ProfileAdapter(requireActivity(), resource.data,lang);
                        rec.setAdapter(profileAdapter);
                    }
                }
            }
        });
        doctorViewModel.getTokenMutable().observe(getViewLifecycleOwner(),(resource)->{
            if (resource != null){
                if (resource.message != null){
                    // A failed token request only shows the generic error, and the profile request
                    // is not repeated.
                    errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                }else {
                    if (resource.data!= null){
                        // The new token is saved to the session before the profile request is
                        // repeated with it, so later calls use it too; the retry result comes back
                        // through the profile observer.
                        if (requestName.equals("profile")){
                            sessionManager.saveToken(resource.data.getAccess_token());
                            doctorViewModel.getDocProfile(Consts.bearer + resource.data.getAccess_token(),Consts.branchCode,Consts.doctorCode,Consts.hospServiceUrl);
                        }
                    }
                }
            }
        });

        bookNwBtn.setOnClickListener((v)->{
            // Clears the session's from-doctor flag before navigating, and the "profile" argument
            // tells BookingFragment it was opened from this screen.
            sessionManager.saveIsFromDoctor(false);
            BookingFragment bookingFragment = new BookingFragment();
            Bundle bookingBundle = new Bundle();
            bookingBundle.putBoolean("profile",true);
            bookingBundle.putString("img",docImg);
            bookingBundle.putString("docName",docName);
            bookingBundle.putString("docSpecialty",docSpecialty);
            bookingFragment.setArguments(bookingBundle);
            ((MainActivity) requireActivity()).changeView(bookingFragment, "booking");
        });

        return view;
    }

    public void init(){
        backTv = view.findViewById(R.id.backTv);
        allVisitTitle = view.findViewById(R.id.allVisitTitle);
        dr = view.findViewById(R.id.dr);
        drNameTv = view.findViewById(R.id.drNameTv);
        specialityTv = view.findViewById(R.id.specialityTv);
        pp = view.findViewById(R.id.pp);
        profile_image = view.findViewById(R.id.profile_image);
        rec = view.findViewById(R.id.rec);
        bookNwBtn = view.findViewById(R.id.bookNwBtn);
    }

    public Bitmap convertBase64ToImage(String profileImage) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image, which leaves the CircleImageView without a
        // bitmap.
        byte[] byteArray = Base64.decode(profileImage, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        return bmp;
    }
}
