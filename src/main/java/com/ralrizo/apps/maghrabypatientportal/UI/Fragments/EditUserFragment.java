/*
 * Shows the signed-in user's stored profile and lets the user replace or remove the profile photo,
 * open the change-password screen, or log out. Profile values come from the session's user map and
 * are written into the views once, when the view is created. A photo picked from the gallery or
 * taken with the camera is rotated by its EXIF tag, scaled so its longer side is 420 pixels,
 * encoded as Base64 PNG and sent through the view model's saveUserImage. Three view-model
 * observers close the loop: the save result updates the image and the session copy, the progress
 * flag shows a dialog and blocks back navigation, and the token result resends the upload after a
 * 401. Fields such as lastBitmap, lastBase, saveImageModel, requestName and mCurrentPhotoPath are
 * written by one step and read by a later callback, so the order of these steps matters.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ralrizo.apps.maghrabypatientportal.Models.IDImageClass;
import com.ralrizo.apps.maghrabypatientportal.Models.NationalityModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.SaveImageModel;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.Models.UserModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.LoginActivity;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.UserViewModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Profile screen fragment. It must be hosted by MainActivity, because onStart, the observers and
 * both image tasks cast the host activity to MainActivity.
 */
public class EditUserFragment extends Fragment {

    public EditUserFragment() {
        // Required empty public constructor
    }

    /**
     * Scoped to this fragment through ViewModelProviders.of(this). It supplies the nationality,
     * save-image, progress and token LiveData observed in onCreateView.
     */
    UserViewModel userViewModel;

    TextView phoneTv,mainBackTv,nameTv,editUserTitle,firstNameTv,middleNameTv,lastTv
            ,familyTv,usernameTv,emailTv,nationalTv,streetTv,phoneNumEt,dobTv,dateTv
            ,genderTv,nationalityTv,idTv,calenderIconTv,firstNameET,middleET,lastET,
            familyET,userNameET,emailET,streetET,nationalIdET,editIconTv,helloTv;

    RadioButton radio1,radio2;
    RadioGroup radio_group;
    Button logoutBtn,changePassBtn;
    CircleImageView profile_image;
    Spinner idSpinner;
    SessionManager sessionManager;
    ProgressBar editPP,imagePP;
     ErrorDialog errorDialog ;
     ProgressDialog progressDialog;
    Typeface typeface;
    UserModel userModel;
    View view;
    /**
     * Profile values copied from the session map. dob starts as the date part of the stored birth
     * date (yyyy-MM-dd) and becomes dd/MM/yyyy after a date pick. requestName is "img" while a
     * token refresh for a photo upload is pending, and "" otherwise.
     */
    String lang = "",firstName="",secondName="",lastName="",familyName="",userName="",
    email="",nationality="",id="",address="",phoneNum="",dob="",gender="",token = "",requestName="";
    Calendar calendar;
    /**
     * Replaced in onCreateView by the session's stored user. Its KEY_UserID value becomes the VMR
     * of every upload request.
     */
    HashMap<String, String> userHM = new HashMap<>();
    List<IDImageClass> idImageClasses = new ArrayList<>();
    boolean flag = false;
    /**
     * The picture most recently sent for upload. It is kept so the success observer can show it
     * only after the server accepts it.
     */
    Bitmap lastBitmap = null;
    /**
     * Request code passed to requestPermissions for the storage permission needed by the gallery
     * option.
     */
    private static final int gallery_request=20;
    private static final int PICK_IMAGE =30;
    String extension = "";
    /**
     * Base64 PNG text of lastBitmap, without the data-URI prefix. It is written into the stored
     * user object when the upload succeeds.
     */
    String lastBase = "";
    /**
     * Request code passed to requestPermissions for the camera permission.
     */
    private static final int CAM_REQ=50;
    /**
     * Request code for the camera intent, matched in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 60;
    /**
     * FileProvider content URI of the capture file, handed to the camera app as EXTRA_OUTPUT.
     */
    Uri photoURI;
    /**
     * Absolute path of the same capture file. createImageFile sets it, and onActivityResult and
     * LoadImageFromCameraAsync read it after the camera returns.
     */
    String mCurrentPhotoPath;
    /**
     * The camera option sets this to true and the gallery option sets it to false, both before any
     * permission request. onRequestPermissionsResult uses it to tell which option the answer
     * belongs to.
     */
    boolean flagFromCamera =false;
    ContentValues values;
    /**
     * Body of the last upload request. It is kept so the token observer can resend the same body
     * after a refresh.
     */
    SaveImageModel saveImageModel;
    /**
     * Binds the views, prepares the progress dialog, fills the fields from the session, wires the
     * listeners, registers the gallery launcher and attaches the observers. Every observer uses
     * getViewLifecycleOwner, so it stops when this view is destroyed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_edit_user, container, false);
        // Must run before any view field is used, because every view reference stays null until
        // initView assigns it.
        initView();
        // The dialog cannot be cancelled, so it stays up for the whole decode and upload. The
        // image tasks show it, and the save-image progress observer shows or dismisses it.
        progressDialog = new ProgressDialog(requireActivity(), R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        values = new ContentValues();

        typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the host's back stack, returning to the previous screen.
                requireActivity().getSupportFragmentManager().popBackStack();

            }
        });

        errorDialog = new ErrorDialog();
        calendar = Calendar.getInstance();
        userViewModel = ViewModelProviders.of(this).get(UserViewModel.class);
        sessionManager = new SessionManager(getActivity());
        lang = sessionManager.getLang();
        token = sessionManager.getToken();
        // On an error message this shows the generic error dialog. On data it only reads the list
        // size, and no view changes.
        userViewModel.getNationalityMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<NationalityModel>>>() {
            @Override
            public void onChanged(Resource<List<NationalityModel>> listResource) {
                if (listResource != null) {
                    if (listResource.message != null) {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    } else if (listResource.data != null) {


                        int size = listResource.data.size();


                    }
                }
            }
        });
        // Can be null, so the block that fills the fields checks userHM before reading any key.
        userHM = sessionManager.getUserObject();
        // Clears the session and resets every static selection in Consts, so the next login starts
        // with no country, hospital, doctor or appointment chosen. It then opens LoginActivity
        // with the "home" extra and finishes the host activity.
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sessionManager.clearData();
                Consts.first_lang_choose = false;
                Consts.VALUE = 0;
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.putExtra("home", true);
                startActivity(intent);
                Consts.CountryPosition = "";
                Consts.regionPosition = "";
                Consts.hospitalPosition = "";
                Consts.specialityPosition = 0;
                Consts.branchCode = "";
                Consts.specialityCode = "";
                Consts.hospServiceUrl = "";
                Consts.doctorCode = "";
                Consts. resourceCode = "";
                Consts. userMR = "";
                Consts. appDate = "";
                Consts. freeSlot = "";
                Consts. doctorName = "";
                Consts. doctorImg = "";
                Consts. doctorSpeciality = "";
                Consts. procedure = "";
                Consts. lastDateValue = "";
                Consts. lastTimeValue = "";
                Consts. appNumber = "";

                requireActivity().finish();

            }
        });
        // Loads the icon font for the edit and calendar glyphs. setTypeFaceFunc later overwrites
        // the shared typeface field with a text font.
        typeface = ResourcesCompat.getFont(getActivity(), R.font.maghrabyphonts);
        editIconTv.setText(getString(R.string.edit_icon));
        editIconTv.setTypeface(typeface);

        calenderIconTv.setText(getString(R.string.calendar_icon));
        calenderIconTv.setTypeface(typeface);
        lang = sessionManager.getLang();
        setTypeFaceFunc();
        if (userHM != null) {
            // The identity-type name is chosen by language. The view keeps its layout text when
            // the stored value is null or empty.
            if (lang.equals("en")) {
                if (userHM.get("KEY_identityNameEn") != null && !userHM.get("KEY_identityNameEn").equals("")) {
                    idTv.setText(userHM.get("KEY_identityNameEn"));
                }

            } else {
                if (userHM.get("KEY_identityNameAr") != null && !userHM.get("KEY_identityNameAr").equals("")) {
                    idTv.setText(userHM.get("KEY_identityNameAr"));
                }
            }
            // The photo is stored as Base64 text. An empty string shows the default drawable, and
            // a missing key leaves whatever image the layout sets.
            if(userHM.get("KEY_UserPhoto") != null)
            {
                if(!userHM.get("KEY_UserPhoto").equals(""))
                {
                    profile_image.setImageBitmap(convertBase64ToImage(userHM.get("KEY_UserPhoto")));
                }
                else
                {
                    profile_image.setImageResource(R.drawable.userprofile);
                }
            }

            firstName = userHM.get("KEY_FrtEnName");
            secondName = userHM.get("KEY_MidEnName");
            lastName = userHM.get("KEY_LstEnName");
            familyName = userHM.get("KEY_FmlEnName");
            userName = userHM.get("KEY_UserName");
            email = userHM.get("KEY_Email");
            nationality = userHM.get("KEY_NationalityEngName");
            id = userHM.get("KEY_identityNumber");
            address = userHM.get("KEY_address");
            // Joins the country code and mobile number with one space; for example, code "20" and
            // number "100" give "20 100".
            phoneNum = userHM.get("KEY_CallPhoneCode") + " " + userHM.get("KEY_Mobile1");
            gender = userHM.get("KEY_Gender");
            // Keeps the text before the first "T"; for example, "1990-05-12T00:00:00" becomes
            // "1990-05-12".
            dob = userHM.get("KEY_BirthDate").split("T")[0];
            firstNameET.setText(firstName);
            middleET.setText(secondName);
            lastET.setText(lastName);
            familyET.setText(familyName);
            userNameET.setText(userName);
            familyET.setText(familyName);
            emailET.setText(email);
            phoneNumEt.setText(phoneNum);
            if (lang.equals("en")) {
                nationalityTv.setText(userHM.get("KEY_NationalityEngName"));

            } else {
                nationalityTv.setText(userHM.get("KEY_NationalityArName"));

            }

            firstNameET.setText(firstName);
            nationalIdET.setText(userHM.get("KEY_identityNumber"));
            // equals is called on address, so the stored address must not be null here.
            if (!address.equals("")) {
                streetET.setText(address);
            } else {
                streetET.setText("");
            }

            // "0001-01-01" is treated as no birth date, and the field is left blank.
            if (dob.equals("0001-01-01")) {
                dateTv.setText("");
            } else {
                dateTv.setText(dob);
            }

            // Only "F" selects the second radio button. Any other value, including an empty
            // string, selects the first.
            if (gender.equals("F")) {
                radio_group.check(R.id.radio2);
            } else {
                radio_group.check(R.id.radio1);
            }


            // The heading shows the first and last name in the current language, taken from the
            // English or Arabic keys.
            if (lang.equals("en")) {
                if (userHM != null && userHM.size() > 0) {
                    nameTv.setText(userHM.get("KEY_FrtEnName") + " " + userHM.get("KEY_LstEnName"));
                }
            } else {
                if (userHM != null && userHM.size() > 0) {
                    nameTv.setText(userHM.get("KEY_FrtArName") + " " + userHM.get("KEY_LstArName"));
                }
            }
        }


        // Asks MainActivity to swap in ChangePasswordFragment under the tag "changePass".
        changePassBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MainActivity) getActivity()).changeView(new ChangePasswordFragment(), "changePass");
            }
        });


        // Writes the picked date into the shared calendar, so the picker reopens on it next time.
        // It formats the date with Locale.US, which gives Latin digits whatever the app language.
        // For example, 5 March 2001 arrives with monthOfYear 2 (months count from zero) and
        // becomes "05/03/2001".
        DatePickerDialog.OnDateSetListener date = (view, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String myFormat = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
            dob = sdf.format(calendar.getTime());
            dateTv.setText(dob);

        };


        // Create a new DatePickerDialog instance and show it
        dateTv.setOnClickListener(view -> new DatePickerDialog(getActivity(), date, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show());

        // Registered inside onCreateView, which runs before the fragment starts, as
        // registerForActivityResult requires. A cancelled pick or a missing Intent does nothing. A
        // picked URI is decoded off the main thread by LoadImageFromGalleryAsync.
        activityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),

                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {

                            Uri selectedImage=data.getData();

                            new LoadImageFromGalleryAsync().execute(selectedImage);
                        }
                    }
                });


        // Opens the remove, gallery and camera choices.
        editIconTv.setOnClickListener(view -> {
         showBottomSheet();
        });


        // Handles the upload outcome. A server true shows the new picture and saves it to the
        // session, and a false shows a snackbar. Error messages are handled as described in the
        // comment inside.
        userViewModel.getSaveImageMLD().observe(getViewLifecycleOwner(),new Observer<Resource<Boolean>>() {
            @Override
            public void onChanged(Resource<Boolean> resource) {
                if(resource != null)
                {
                    if(resource.message != null)
                    {
                        // A 401 or "Unauthorized" message is treated as an expired token: it
                        // requests a new one with the stored user name and password. The retry
                        // happens in the token observer below, which checks requestName. A second
                        // 401 for the same upload is not retried.
                        if (!requestName.equals("img") && (resource.message.contains("Unauthorized") || resource.message.contains("401"))) {
                            requestName = "img";
                            userViewModel.tokenInit(Consts.header,userHM.get("KEY_UserName"),sessionManager.getUserPass(),
                                    Consts.grant_type);

                        } else {

                            // The observer is owned by the view, so the fragment has its activity
                            // here; the null check is only a guard for requireActivity.
                            if (getActivity() != null) {
                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.unable_upload_photo));
                            }
                        }
                    }
                    else if(resource.data != null)
                    {
                        if(resource.data)
                        {
                            if(lastBitmap != null)
                            {
                                // The picture is shown and written to the stored user only after
                                // the server accepts it. Screens that read the session then see
                                // the new photo.
                                profile_image.setImageBitmap(lastBitmap);
                                userModel = new UserModel();
                                userModel = sessionManager.getUser();
                                userModel.setUserPhoto(lastBase);
                                sessionManager.saveUserObject(userModel);
                            }
                        }
                        else
                        {
                            if (getActivity() != null) {
                                ((MainActivity) requireActivity()).showSnackBar(getString(R.string.unable_upload_photo));
                            }
                        }
                    }
                }
            }
        });





        // true blocks back navigation in MainActivity and shows the dialog. false re-enables back
        // navigation and dismisses the dialog, which is also what closes the dialog after a
        // successful decode.
        userViewModel.getSaveImagePP().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean)
                {
                    if (getActivity() != null) {
                        ((MainActivity) requireActivity()).preventBack();
                    }

                    progressDialog.show();
                }
                else
                {
                    if (getActivity() != null) {
                        ((MainActivity) requireActivity()).enableBack();
                    }

                    progressDialog.dismiss();
                }
            }
        });



        // A token error shows the generic dialog. A new token is used only when requestName marks
        // a pending image upload: the token is saved to the session and the same saveImageModel is
        // sent again with the bearer prefix.
        userViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenResource) {
                if (tokenResource != null) {
                    if (tokenResource.message != null) {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    } else if (tokenResource.data != null) {
                        if(requestName.equals("img")) {
                            sessionManager.saveToken(tokenResource.data.getAccess_token());
                            userViewModel.saveUserImage(Consts.bearer + tokenResource.data.getAccess_token()
                               , saveImageModel);
                        }

                    }
                }
            }
        });






        return view;
    }


    /**
     * There are three paths. If the gallery's storage permission is granted, the picker opens. Any
     * other answer while flagFromCamera is false shows a dialog leading to app settings. Otherwise
     * the first result decides whether the camera opens or a camera-settings dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults is checked for length before it is indexed, because an interrupted request
        // can return empty arrays.
        if (!flagFromCamera && requestCode == gallery_request && grantResults.length > 0
                && permissions[0].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            uploadPhoto();
        } else if (!flagFromCamera) {


            new AlertDialog.Builder(requireActivity()).setMessage(R.string.enable_perm_photo).setPositiveButton(getString(R.string.go_to_setting),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // This Intent opens the system details screen for this app's package,
                            // where the user can grant the permission by hand.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
                            startActivity(intent);
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            }).show();
        }
        else
        {
            // An empty result array in the camera path shows nothing at all.
            if (grantResults.length > 0) {
                boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    dispatchTakePictureIntent();
                } else {



                    new AlertDialog.Builder(requireActivity()).setMessage(R.string.enable_camera).setPositiveButton(getString(R.string.go_to_setting),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(Uri.fromParts("package", requireActivity().getPackageName(), null));
                                    startActivity(intent);
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).show();
                }
            }
        }


    }


    /**
     * Reads the EXIF orientation from the file at the given path and rotates the bitmap to match.
     * For example, a 4000x3000 photo tagged ROTATE_90 comes back as 3000x4000. If the file cannot
     * be read, the input bitmap is returned as is.
     */
    public Bitmap getRotatedBitmap(Bitmap image,String currentPhotoPath) {



        ExifInterface ei = null;
        try {
            Log.e("current", " " + currentPhotoPath);
            ei = new ExifInterface(currentPhotoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            int rotationAngle = exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            // Any tag other than the three rotations maps to 0 degrees, so rotating by it leaves
            // the picture upright as stored.
            if (orientation != 0f) {

                matrix.preRotate(rotationAngle);
            }
            image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        } catch (IOException e) {
            Log.e("error", "Failed to get Exif data", e);
        }

        return image;
    }



    /**
     * Returns the file-system path from the first row of the DATA column for the given content
     * URI, or null when the provider has no such column.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(contentUri, proj,  null, null, null);
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = column_index < 0 ? null : cursor.getString(column_index);
        cursor.close();
        return path;
    }




    /**
     * Decodes Base64 text with DEFAULT flags and then decodes the bytes as an image. BitmapFactory
     * returns null when the bytes are not a picture, which leaves the image view empty.
     */
    public Bitmap convertBase64ToImage(String base64)
    {
        byte[] decodedString =Base64.decode(base64,Base64.DEFAULT);
        Bitmap decodeByte = BitmapFactory.decodeByteArray(decodedString,
                0 , decodedString.length);
       return decodeByte;
    }


    /**
     * Opens the system image picker inside a chooser. The result arrives in
     * activityResultLauncher's callback, so onCreateView must already have registered it.
     */
    public void uploadPhoto()
    {

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        i.setType("image/*");
        activityResultLauncher.launch(Intent.createChooser(i, "Select Picture"));

    }

    /**
     * Assigned in onCreateView and null before that.
     */
    ActivityResultLauncher<Intent> activityResultLauncher;

    /**
     * Looks up each view from the inflated root. Every id must exist in fragment_edit_user, or the
     * later setTypeface and setText calls on that view throw.
     */
    public void initView()
    {
        phoneTv = view.findViewById(R.id.phoneTv);
        mainBackTv = view.findViewById(R.id.mainBackTv);
        radio_group = view.findViewById(R.id.radio_group);
        logoutBtn = view.findViewById(R.id.logoutBtn);
        profile_image = view.findViewById(R.id.profile_image);
        editIconTv = view.findViewById(R.id.editIconTv);
        helloTv = view.findViewById(R.id.helloTv);
        nameTv = view.findViewById(R.id.nameTv);
        editUserTitle = view.findViewById(R.id.editUserTitle);
        firstNameTv = view.findViewById(R.id.firstNameTv);
        firstNameET = view.findViewById(R.id.firstNameET);
        middleNameTv = view.findViewById(R.id.middleNameTv);
        middleET = view.findViewById(R.id.middleET);
        lastTv = view.findViewById(R.id.lastTv);
        lastET = view.findViewById(R.id.lastET);
        familyTv = view.findViewById(R.id.familyTv);
        familyET = view.findViewById(R.id.familyET);
        usernameTv = view.findViewById(R.id.usernameTv);
        userNameET = view.findViewById(R.id.userNameET);
        emailTv = view.findViewById(R.id.emailTv);
        emailET = view.findViewById(R.id.emailET);
        nationalTv = view.findViewById(R.id.nationalTv);
        streetTv = view.findViewById(R.id.streetTv);
        streetET = view.findViewById(R.id.streetET);
        phoneNumEt = view.findViewById(R.id.phoneNumEt);
        dobTv = view.findViewById(R.id.dobTv);
        dateTv = view.findViewById(R.id.dateTv);
        calenderIconTv = view.findViewById(R.id.calenderIconTv);
        genderTv = view.findViewById(R.id.genderTv);
        radio1 = view.findViewById(R.id.radio1);
        radio2 = view.findViewById(R.id.radio2);

        changePassBtn = view.findViewById(R.id.changePassBtn);


        idSpinner = view.findViewById(R.id.idSpinner);
        nationalityTv = view.findViewById(R.id.nationalityTv);
        idTv = view.findViewById(R.id.idTv);
        nationalIdET = view.findViewById(R.id.nationalIdET);
        imagePP = view.findViewById(R.id.imagePP);
    }

    /**
     * For English, the greeting gets the medium font, the button gets the bold one, and every
     * other label and field gets the regular one. Other languages use the matching Arabic faces.
     * The shared typeface field is left holding the regular face.
     */
    public void setTypeFaceFunc()
    {
        if (lang.equals("en")) {
            typeface = ResourcesCompat.getFont(getActivity(), R.font.knowledgemedium);
            helloTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.knowledge_bold);
            changePassBtn.setTypeface(typeface);


            typeface = ResourcesCompat.getFont(getActivity(), R.font.knowledge_regular);
        } else {
            typeface = ResourcesCompat.getFont(getActivity(), R.font.bahij_thesansarabic_semibold);
            helloTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(getActivity(), R.font.thesans_bold);
            changePassBtn.setTypeface(typeface);


            typeface = ResourcesCompat.getFont(getActivity(), R.font.thesans_plain);
        }
        nameTv.setTypeface(typeface);
        editUserTitle.setTypeface(typeface);
        firstNameTv.setTypeface(typeface);
        firstNameET.setTypeface(typeface);
        middleNameTv.setTypeface(typeface);
        middleET.setTypeface(typeface);
        lastTv.setTypeface(typeface);
        lastET.setTypeface(typeface);
        familyTv.setTypeface(typeface);
        familyET.setTypeface(typeface);
        usernameTv.setTypeface(typeface);
        userNameET.setTypeface(typeface);
        emailTv.setTypeface(typeface);
        emailET.setTypeface(typeface);
        nationalTv.setTypeface(typeface);
        nationalityTv.setTypeface(typeface);
        nationalIdET.setTypeface(typeface);
        idTv.setTypeface(typeface);
        streetTv.setTypeface(typeface);
        streetET.setTypeface(typeface);
        phoneTv.setTypeface(typeface);
        phoneNumEt.setTypeface(typeface);
        dobTv.setTypeface(typeface);
        dateTv.setTypeface(typeface);
        genderTv.setTypeface(typeface);
        radio1.setTypeface(typeface);
        radio2.setTypeface(typeface);
    }


    /**
     * PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT wraps the text in
     * lines of 76 characters. The caller adds a data-URI prefix before upload.
     */
    public String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Each time the screen becomes visible, it calls changeToUserIcon on MainActivity and sets the
     * position flag to 3.
     */
    @Override
    public void onStart() {
        super.onStart();
        ((MainActivity)requireActivity()).changeToUserIcon();
        ((MainActivity)requireActivity()).setPosFlag(3);
    }

    /**
     * Builds the photo menu with fonts chosen by language. Each option dismisses the sheet before
     * acting.
     */
    public void showBottomSheet()
    {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireActivity());
        bottomSheetDialog.setContentView(R.layout.bottom_sheet);

        LinearLayout removeLayout = bottomSheetDialog.findViewById(R.id.removeLin);
        LinearLayout galleryLayout = bottomSheetDialog.findViewById(R.id.galleryLin);
        LinearLayout cameraLayout = bottomSheetDialog.findViewById(R.id.cameraLin);
        TextView removeTv = bottomSheetDialog.findViewById(R.id.removeTv);
        TextView galleryTv = bottomSheetDialog.findViewById(R.id.galleryTv);
        TextView cameraTv = bottomSheetDialog.findViewById(R.id.cameraTv);

        if(lang.equals("en"))
        {
            typeface = ResourcesCompat.getFont(requireActivity(),R.font.knowledgemedium);
        }
        else
        {
            typeface = ResourcesCompat.getFont(getActivity(),R.font.bahij_thesansarabic_semibold);
        }
        removeTv.setTypeface(typeface);
        galleryTv.setTypeface(typeface);
        cameraTv.setTypeface(typeface);



        // After confirmation, this shows the default image and clears the photo in the stored user
        // object. No request is sent here; only the session copy changes.
        removeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();

                new AlertDialog.Builder(requireActivity())
                        .setTitle(getString(R.string.you_want_remove_photo))
                        .setPositiveButton(R.string.remove_, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                               profile_image.setImageResource(R.drawable.userprofile);
                                userModel = new UserModel();
                                userModel = sessionManager.getUser();
                                userModel.setUserPhoto("");
                                sessionManager.saveUserObject(userModel);


                            }
                        }).setNegativeButton(getString(R.string.cancel), null)
                        .show();


            }
        });

        // Without storage permission, the flow resumes in onRequestPermissionsResult under
        // gallery_request. With it, the picker opens at once.
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagFromCamera = false;
                bottomSheetDialog.dismiss();

                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, gallery_request);


                } else {


                    uploadPhoto();


                }
            }
        });

        // Without camera permission, the flow resumes in onRequestPermissionsResult under CAM_REQ.
        // With it, the capture starts at once.
        cameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagFromCamera = true;

                bottomSheetDialog.dismiss();

                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAM_REQ);


                } else {

                    dispatchTakePictureIntent();

                }
            }
        });


        bottomSheetDialog.show();
    }


    /**
     * Decodes the picked URI on a worker thread, fixes its rotation and size, then builds and
     * sends the upload on the main thread. It shares progressDialog with the save-image progress
     * observer.
     */
    private class LoadImageFromGalleryAsync extends AsyncTask<Uri,Void, Bitmap> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPostExecute dismisses this dialog only when no picture was decoded. Otherwise it
            // closes when the save-image progress observer receives false.
            progressDialog.show();

            // The back arrow and the host's back handling stay disabled until onPostExecute, so
            // the fragment is not popped while decoding.
            mainBackTv.setClickable(false);
            ((MainActivity)requireActivity()).preventBack();
        }

        @Override
        protected Bitmap doInBackground(Uri... uris) {
            // The media-store file path is needed because rotation reads EXIF from a file path.
            // When the path is null, the picture is uploaded at decoded size without rotation.
            String path = getRealPathFromURI(uris[0]);
            Bitmap selectedImage=null;

            try {
                selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), uris[0]);

                if(path != null)
                {
                    // Takes the text after the last dot; for example, "/dcim/photo.jpeg" gives
                    // "jpeg". A path with no dot gives the whole path, because lastIndexOf returns
                    // -1.
                    extension = path.substring(path.lastIndexOf(".") + 1);
                    Log.e("path"," "+path);
                    selectedImage = getRotatedBitmap(selectedImage,path);
                    // Scales the picture so its longer side is 420 pixels.
                    selectedImage = getResizedBitmap(selectedImage,420);
                }
                Log.e("path"," "+path);

            } catch (IOException e) {
                e.printStackTrace();
            }

            return selectedImage;
        }

        /**
         * The parameter shadows the lastBitmap field, which is why the field is assigned through
         * EditUserFragment.this. When decoding failed and the bitmap is null, the dialog closes
         * and nothing is sent.
         */
        @Override
        protected void onPostExecute(Bitmap lastBitmap) {
            super.onPostExecute(lastBitmap);
            mainBackTv.setClickable(true);
            ((MainActivity)requireActivity()).enableBack();
            if (lastBitmap == null) {
                progressDialog.dismiss();
                return;
            }

            lastBase = convertBitmapToBase64(lastBitmap);

            // The request body holds the user ID as VMR, "png" to match the PNG encoding, an empty
            // byte array, and the image as a data URI.
            saveImageModel = new SaveImageModel();
            saveImageModel.setVMR(userHM.get("KEY_UserID"));
            saveImageModel.setImageExten("png");
            Byte[] byteImg = new Byte[0];
            saveImageModel.setUserImage(byteImg);
            saveImageModel.setUserImageBase64("data:image/png;base64,"+lastBase);
            EditUserFragment.this.lastBitmap = lastBitmap;

            token = sessionManager.getToken();
            // requestName is cleared so a 401 on this new upload can trigger one token refresh.
            requestName = "";
            userViewModel.saveUserImage(Consts.bearer + token, saveImageModel);
        }
    }
    /**
     * The camera app writes the photo to mCurrentPhotoPath through EXTRA_OUTPUT, and the photo is
     * read back through a file URI. If reading fails, nothing further happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            File file = new File(mCurrentPhotoPath);

            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), Uri.fromFile(file));
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {
                new LoadImageFromCameraAsync().execute(bitmap);
            }
        }


    }

    /**
     * The captured bitmap is already decoded. The worker thread rotates it by the capture file's
     * EXIF tag and scales it to 420 pixels. onPostExecute then sends the same kind of upload as
     * the gallery path.
     */
    private class LoadImageFromCameraAsync extends AsyncTask<Bitmap,Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            mainBackTv.setClickable(false);
            ((MainActivity)requireActivity()).preventBack();
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {

            extension = mCurrentPhotoPath.substring(mCurrentPhotoPath.lastIndexOf(".") + 1);
            Log.e("path"," "+mCurrentPhotoPath);
            Bitmap rotatedBitmap = getRotatedBitmap(bitmaps[0],mCurrentPhotoPath);
            // A square picture also becomes 420x420.
            return getResizedBitmap(rotatedBitmap,420);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);


            // Unlike the gallery task, this one never dismisses the dialog itself; the progress
            // observer closes it.
            mainBackTv.setClickable(true);
            ((MainActivity)requireActivity()).enableBack();
            lastBase = convertBitmapToBase64(bitmap);

            saveImageModel = new SaveImageModel();
            saveImageModel.setVMR(userHM.get("KEY_UserID"));
            saveImageModel.setImageExten("png");
            Byte[] byteImg = new Byte[0];
            saveImageModel.setUserImage(byteImg);
            saveImageModel.setUserImageBase64("data:image/png;base64,"+lastBase);
            EditUserFragment.this.lastBitmap = bitmap;

            token = sessionManager.getToken();
            // Clearing requestName lets a 401 on this upload start a token refresh.
            requestName = "";
            userViewModel.saveUserImage(Consts.bearer + token, saveImageModel);
        }
    }


    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio; smaller pictures are
     * enlarged. For example, 4000x3000 has ratio 1.333 and becomes 420x315, while 3000x4000
     * becomes 315x420. The cast to int truncates the shorter side.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float)width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Maps the three rotation tags to degrees. Normal, undefined and flip or transpose tags all
     * map to 0.
     */
    private static int exifToDegrees(int exifOrientation) {

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }


    /**
     * Inserts the bitmap into the device image library through MediaStore.insertImage with the
     * title "Title", and returns the location string it gives back, parsed as a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Creates an empty, uniquely named .jpg file in the app's external Pictures folder. Its prefix
     * is "JPEG_" plus the current timestamp, and createTempFile adds a random part. The method
     * records the file's absolute path in mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * The capture starts only when a camera app can handle the intent and the target file was
     * created. Otherwise the method returns silently. The result comes back in onActivityResult
     * under CAMERA_REQUEST.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                 photoURI = FileProvider.getUriForFile(requireActivity(),
                        "com.ralrizo.apps.maghrabypatientportal.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

}
