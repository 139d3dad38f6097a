/*
 * Shows nearby branches as a list, on a map, or both, filtered by country and region spinners and
 * sorted around the device location. onCreateView binds the views and registers observers on a
 * fragment-scoped MapViewModel whose LiveData deliver countries, regions, branch lists, refreshed
 * tokens and a loading flag. A spinner choice updates countryValue and regionValue and starts
 * getLocs, which gets a last-known or live location and asks the ViewModel for branches near lat
 * and lng. If GPS is off, turnOnGps asks Play services to resolve the location settings, and
 * onActivityResult resumes getLocs. An Unauthorized or 401 error gets a new token, after which the
 * token observer repeats the request recorded in requestName, and booking writes the chosen branch
 * into static Consts fields before opening BookingFragment.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.NearestBranchModule;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.ClusterItem;
import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.MapModel;
import com.ralrizo.apps.maghrabypatientportal.Models.RegionModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.Models.TokenModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.MapAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.PhoneSpinnerAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.ErrorDialog;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.BookingModule.BookingFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.MapViewModel;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.clustering.ClusterManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * onMapReady below has an empty body, so the map instance is obtained only through getMapAsync
 * inside prepareMap.
 */
public class NearestBranchFragment extends Fragment implements OnMapReadyCallback {
    View view;
    TextView backTv,allVisitTitle,listTv,mapTv,bothTv,locName,locIcon,distanceTv,bookIcon;
    Spinner countrySpinner,citySpinner;
    LinearLayout countryLin,cityLin,mapLin,mapLinIcon;
    RecyclerView locRec;
    Typeface typeface;
    PhoneSpinnerAdapter phoneSpinnerAdapter;
    MapViewModel mapViewModel;
    ProgressBar pp;
    /**
     * lat and lng hold the last location as decimal strings and stay empty until a lookup
     * succeeds. countryValue and regionValue are the filters passed to getLocations, where an
     * empty value means no filter. requestName records which request the token observer should
     * repeat after a token refresh.
     */
    String lang="",token="",requestName="",countryValue="",
    regionValue="",lat="",lng="";
    SessionManager sessionManager;
    ErrorDialog errorDialog;
    /**
     * Filled from the session in onCreateView; its "KEY_UserName" entry is sent with the stored
     * password whenever a 401 forces a token refresh.
     */
    HashMap<String, String> userHM = new HashMap<>();
    MapAdapter mapAdapter;
    LinearLayout linRec,spinnerLin;
    /**
     * The label lists feed the spinners, and the model lists keep the matching models at the same
     * indices. A spinner position can therefore index countryModels or regionModels directly once
     * the server lists have loaded.
     */
    List<String> countryList =new LinkedList<>();
    List<String> cityList = new ArrayList<>();
    List<CountryModel> countryModels = new ArrayList<>();
    List<RegionModel>regionModels=new ArrayList<>();
    /**
     * Checked before every lookup to choose between getLocs and turnOnGps.
     */
    LocationManager manager;
    private FusedLocationProviderClient fusedLocationProviderClient;
    CardView cardView;
    /**
     * One-shot guard for live location updates, reset by turnOnGps and by each new lookup.
     */
    boolean liveLocationUsed=false;
    /**
     * Copy of the latest branch list from the map observer; prepareMap draws markers from it and
     * the marker click handler looks branches up in it.
     */
    List<MapModel> mapModels = new ArrayList<>();
    /**
     * Stays null until the getMapAsync callback in prepareMap runs, which is why the item click
     * and the list tab check it first.
     */
    GoogleMap gMap;
/**
 * The three view modes are list (isList true, isBoth false), map (both false) and both (isList
 * false, isBoth true). Item clicks and marker clicks branch on these flags.
 */
boolean isList=true,isBoth=false;
    String countryCode="",regionCode="",hospital="";
   /**
    * Request code of the location settings dialog, checked in onActivityResult.
    */
   private static final int REQUEST_CHECK_SETTINGS = 6;

    /**
     * Request code for the fine-location permission request, matched in
     * onRequestPermissionsResult.
     */
    private static final int LOCATION = 10;

    /**
     * Rebuilt on every turnOnGps call, after the previous client is disconnected.
     */
    GoogleApiClient googleApiClient;
    LocationRequest mLocationRequest;
    /**
     * The live-update callback currently registered; getLocs removes it before registering a new
     * one so only one callback is active.
     */
    LocationCallback mLocationCallback;
    private ClusterManager<ClusterItem> mClusterManager;

    /**
     * Branch of the most recently tapped marker; the card's book and direction buttons read it
     * when they are clicked, not when the marker is tapped.
     */
    MapModel mapModel;
    SupportMapFragment supportMapFragment;
    /**
     * init must run right after inflation, because every handler below uses the view fields it
     * assigns.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nearest_branch, container, false);
        init();
        Log.e("position"," "+Consts.CountryPosition);
        manager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(requireActivity());
        // typeface is a scratch variable reused across the fragment; here it holds the icon font
        // for the back arrow.
        typeface = ResourcesCompat.getFont(requireActivity(),R.font.maghraby);
        backTv.setText(getString(R.string.back_paged_icon));
        backTv.setTypeface(typeface);
        countryLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countrySpinner.performClick();
            }
        });
        cityLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                citySpinner.performClick();
            }
        });
        backTv.setOnClickListener(view->{
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        sessionManager=new SessionManager(requireActivity());
        errorDialog=new ErrorDialog();
        lang=sessionManager.getLang();
        token=sessionManager.getToken();
        userHM = sessionManager.getUserObject();
        // Each branch sets the bold title face and then overwrites typeface, so the last face
        // assigned in the branch is the one the three tabs get below.
        if (lang.equals("en")){
            typeface = ResourcesCompat.getFont(requireActivity(),R.font.knowledge_bold);
            allVisitTitle.setTypeface(typeface);
            typeface=ResourcesCompat.getFont(requireActivity(),R.font.knowledgemedium);
            typeface=ResourcesCompat.getFont(requireActivity(),R.font.knowledge_regular);

        }else {
            typeface = ResourcesCompat.getFont(requireActivity(),R.font.thesans_bold);
            allVisitTitle.setTypeface(typeface);
            typeface=ResourcesCompat.getFont(requireActivity(),R.font.bahij_thesansarabic_semibold);
            typeface=ResourcesCompat.getFont(requireActivity(),R.font.thesans_plain);


        }
        listTv.setTypeface(typeface);
        mapTv.setTypeface(typeface);
        bothTv.setTypeface(typeface);

        // Placeholder spinner contents from resources, shown until the server lists arrive; the
        // adapter is only created while the fragment has an activity.
        countryList= Arrays.asList(getResources().getStringArray(R.array.country_array));
        if (getActivity()!=null) {
            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), countryList);
            countrySpinner.setAdapter(phoneSpinnerAdapter);
        }
        cityList= Arrays.asList(getResources().getStringArray(R.array.city_array));
if (getActivity()!=null) {
    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), cityList);
    citySpinner.setAdapter(phoneSpinnerAdapter);
}
        // ViewModelProviders.of(this) scopes the ViewModel to this fragment, so its LiveData and
        // any last delivered values outlive the fragment's view.
        mapViewModel= ViewModelProviders.of(this).get(MapViewModel.class);
        // Fields survive when the fragment's view is rebuilt from the back stack, so an adapter
        // from the previous view can still exist and is emptied before new data loads.
        if (mapModels!=null&&mapModels.size()>0){
            if (mapAdapter!=null){
                mapAdapter.clear();
            }
        }
        // The first argument is true for any language other than English. The result reaches the
        // country observer below.
        mapViewModel.getCountryInit(!lang.equals("en"),true,true);
        // These observers are tied to this fragment's view. While loading, back navigation is
        // blocked and the progress bar is shown.
        mapViewModel.getMapPP().observe(getViewLifecycleOwner(),aBoolean->{
            if (aBoolean){
                if (getActivity()!=null) {
                    ((MainActivity) requireActivity()).preventBack();
                }
                pp.setVisibility(View.VISIBLE);
            }else {
                if (getActivity()!=null) {
                    ((MainActivity) requireActivity()).enableBack();
                }
                pp.setVisibility(View.GONE);
            }
        });
        // Any error on the country list only shows the generic error dialog, unlike regions and
        // branches, which refresh the token on a 401. An empty list leaves the spinner on its
        // previous adapter.
        mapViewModel.getCountryMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<CountryModel>>>() {
            @Override
            public void onChanged(Resource<List<CountryModel>> listResource) {
                if (listResource!=null){
                    if (listResource.message!=null){
                        errorDialog.showDialog (getActivity(), getString(R.string.something_went_Wrong));
                    }else {
                        if (listResource.data!=null){
                            // A fresh ArrayList is needed because countryList may still be the
                            // fixed-size list from Arrays.asList, which cannot be cleared or added
                            // to.
                            countryList=new ArrayList<>();
                            countryList.clear();
                            countryModels.clear();
                            countryModels.addAll(listResource.data);
                            for (int i=0;i<listResource.data.size();i++){
                                countryList.add(listResource.data.get(i).getText());
                            }
                            if (listResource.data.size()>0){
                                if (getActivity()!=null) {
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), countryList);
                                    countrySpinner.setAdapter(phoneSpinnerAdapter);
                                }
                                // Restores a country saved by an earlier booking. For example, if
                                // Consts.countryCode equals the value at index 3, row 3 is
                                // selected, which fires the country listener and loads that
                                // country's regions.
                                if (Consts.isChoosedCountry&&!Consts.countryCode.equals("")){
                                    for (int k = 0; k < listResource.data.size(); k++) {
                                        if (Consts.countryCode.equals(listResource.data.get(k).getValue())) {
                                            countrySpinner.setSelection(k,true);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        // On an Unauthorized or 401 message the region request is marked for replay and a new
        // token is requested; the token observer then calls regionInit again with the current
        // countryValue.
        mapViewModel.getRegionsMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<RegionModel>>>() {
            @Override
            public void onChanged(Resource<List<RegionModel>> listResource) {
                if (listResource!=null){
                    if (listResource.message!=null){
                        if (listResource.message.contains("Unauthorized")||listResource.message.contains("401")){
                            requestName="region";
                            mapViewModel.tokenInit(Consts.header,userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(),Consts.grant_type);

                        }else {
                            errorDialog.showDialog (getActivity(), getString(R.string.something_went_Wrong));

                        }

                    }else {
                        if (listResource.data!=null){
                            // A new list is required for the same reason as countryList: the
                            // country listener may have set cityList to a fixed-size Arrays.asList
                            // list.
                            cityList=new ArrayList<>();
                            cityList.clear();
                            regionModels.clear();
                            regionModels.addAll(listResource.data);
                            for (int i=0;i<listResource.data.size();i++){
                                cityList.add(listResource.data.get(i).getRegionName());
                            }
                            if (listResource.data.size()>0){
                                if (getActivity()!=null) {
                                    phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), cityList);
                                    citySpinner.setAdapter(phoneSpinnerAdapter);
                                }
                                // Restores a region saved by an earlier booking by matching its
                                // region code, in the same way the country observer restores the
                                // country.
                                if (Consts.isChoosedRegion&&!Consts.regionCode.equals("")){
                                    for (int k = 0; k < listResource.data.size(); k++) {
                                        if (Consts.regionCode.equals(listResource.data.get(k).getRegionCode())) {
                                            citySpinner.setSelection(k,true);
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        });
        // After saving the new access token, the request named by requestName is sent again with
        // that token. For "map", an empty regionValue is sent as an empty region, so the replay
        // uses the current lat, lng and country filter.
        mapViewModel.getTokenMutable().observe(getViewLifecycleOwner(), new Observer<Resource<TokenModel>>() {
            @Override
            public void onChanged(Resource<TokenModel> tokenModelResource) {
                if (tokenModelResource!=null){
                    if (tokenModelResource.message!=null){
                        errorDialog.showDialog (getActivity(), getString(R.string.something_went_Wrong));
                    }else {
                        if (tokenModelResource.data!=null){
                            if (requestName.equals("country")){
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                mapViewModel.getCountryInit(!lang.equals("en"),true,true);
                            }else if (requestName.equals("region")){
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                mapViewModel.regionInit(Consts.bearer+tokenModelResource.data.getAccess_token(),
                                        !lang.equals("en"),countryValue);
                            }else if (requestName.equals("map")) {
                                sessionManager.saveToken(tokenModelResource.data.getAccess_token());
                                if (regionValue.equals("")) {
                                    mapViewModel.getLocations(Consts.bearer + tokenModelResource.data.getAccess_token()
                                            , countryValue, "", lat, lng, lang);
                                }else{
                                    mapViewModel.getLocations(Consts.bearer + tokenModelResource.data.getAccess_token()
                                            , countryValue, regionValue, lat, lng, lang);
                                }
                            }



                        }
                    }
                }
            }
        });

        // The whole body is skipped until the server country list has loaded. The location lookup
        // is started before countryValue is set, but getLocs reads countryValue only in its
        // asynchronous success callback, which runs after this handler returns, so the value set
        // below is the one sent.
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Re-read because the token observer may have saved a newer token since
                // onCreateView.
                token=sessionManager.getToken();
                regionValue="";
                if (countryModels!=null&&countryModels.size()>0){
                    // Once regions have loaded for an earlier country, the city spinner goes back
                    // to the placeholder list so a stale region cannot stay selected.
                    if (regionModels!=null&&regionModels.size()>0){
                        cityList= Arrays.asList(getResources().getStringArray(R.array.city_array));
                        if (getActivity()!=null) {
                            phoneSpinnerAdapter = new PhoneSpinnerAdapter(getActivity(), cityList);
                            citySpinner.setAdapter(phoneSpinnerAdapter);
                        }
                    }
                    if (mapAdapter!=null){
                        mapAdapter.clear();
                    }
                    if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                        getLocs();
                }else {
                        turnOnGps();

                }
                    // Position 0 is the placeholder entry. Choosing it removes the country filter
                    // and the saved country and region names. The spinner position is also the
                    // countryModels index, because the spinner list is built from countryModels
                    // in the same order.
                    if (position!=0) {
                        // Clearing the saved code stops the country observer from re-selecting the
                        // country from an earlier booking on a later load.
                        Consts.countryCode="";
                        countryValue = countryModels.get(position).getValue();
                        mapViewModel.regionInit(Consts.bearer + token, !lang.equals("en")
                                , countryModels.get(position).getValue());
                    }else {
                      countryValue="";
                        // With both saved names empty, a later booking clears isChoosedCountry and
                        // isChoosedRegion.
                        Consts.CountryPosition = "";
                        Consts.regionPosition = "";
                    }
                    if (position!=0) {
                        Consts.CountryPosition = countryModels.get(position).getText();
                        Log.e("OPa", "s " + Consts.CountryPosition);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Acts only after regions have loaded for a country. Position 0 just clears the saved
        // region name. With no regions loaded, the region filter is cleared.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                token=sessionManager.getToken();
                if (regionModels!=null&&regionModels.size()>0){
                    if (position!=0) {
                        // Both saved codes are cleared so neither observer restores an older
                        // selection over this one.
                        Consts.countryCode="";
                        Consts.regionCode="";
                        if (mapAdapter!=null){
                            mapAdapter.clear();
                        }
                        // The regionModels index matches the spinner position, because cityList is
                        // built from regionModels in order.
                        regionValue = regionModels.get(position).getRegionCode();
                        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                            getLocs();
                        }else {
                            turnOnGps();
                        }
                        // The region name is saved so a later booking marks the region as chosen.
                        Consts.regionPosition = regionModels.get(position).getRegionName();
                    }else {
                        Consts.regionPosition = "";
                    }
                    Log.e("city", " " + Consts.regionPosition);
                } else {
                    regionValue="";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // An Unauthorized or 401 error marks the branch request for replay after a token refresh.
        // Any other error empties the list and shows the error dialog. On success, mapModels is
        // replaced and a new adapter and layout manager are attached.
        mapViewModel.getMapMLD().observe(getViewLifecycleOwner(), new Observer<Resource<List<MapModel>>>() {
            @Override
            public void onChanged(Resource<List<MapModel>> listResource) {
                if (listResource!=null){
                    if (listResource.message!=null){
                        if (listResource.message.contains("Unauthorized")||listResource.message.contains("401")){
                            requestName="map";
                            mapViewModel.tokenInit(Consts.header,userHM.get("KEY_UserName"),
                                    sessionManager.getUserPass(),Consts.grant_type);

                        }else {
                            if (mapAdapter!=null){
                                mapAdapter.clear();
                            }
                            errorDialog.showDialog (getActivity(), getString(R.string.something_went_Wrong));

                        }

                    }else {
                        if (listResource.data!=null){
                            mapModels.clear();
                            mapModels.addAll(listResource.data);
                            locRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                            // The callbacks capture listResource.data, so each pos indexes the
                            // list this adapter was built from, not a later delivery.
                            mapAdapter=new MapAdapter(requireActivity(), listResource.data, lang, new MapAdapter.OnLocClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    // In map or both mode a tap centers the map on the branch at
                                    // zoom 10. In list mode it opens an external maps app.
                                    if (!isList) {
                                        if (gMap != null) {
                                            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(listResource.data.get(pos).getLatitute()
                                                    , listResource.data.get(pos).getLongitude()), 10F));
                                        }
                                    }else{
                                        String label = listResource.data.get(pos).getName();
                                        // Example: latitude 21.5, longitude 39.2, name "Branch"
                                        // gives "geo:21.5,39.2?q=21.5%2C39.2(Branch)&z=16";
                                        // Uri.encode turns the comma into %2C and keeps the
                                        // parentheses, which carry the pin label.
                                        String uriBegin = "geo:" + listResource.data.get(pos).getLatitute() + "," + listResource.data.get(pos).getLongitude();
                                        String query = listResource.data.get(pos).getLatitute() + "," + listResource.data.get(pos).getLongitude()+"(" + label + ")";
                                        String encodedQuery = Uri.encode(query);
                                        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                                        Uri uri = Uri.parse(uriString);
                                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(mapIntent);
                                    }

                                }

                                @Override
                                public void onBookClick(int pos) {
                                    // The branch's country, region and name go into static Consts
                                    // fields, and the flags ask the next screen to preselect them.
                                    Consts.isBackFromMap=true;
                                    Consts.isFromMap=true;
                                    Consts.countryCode=listResource.data.get(pos).getCountry();
                                    Consts.regionCode=listResource.data.get(pos).getRegion();
                                    Consts.isFromMapCity=true;
                                    Consts.hospitalPosition=listResource.data.get(pos).getName();
                                    Consts.isFromMapHosp=true;
                                    // isChoosedCountry and isChoosedRegion reflect whether the
                                    // user picked a country or region on this screen. For example,
                                    // CountryPosition "A" with an empty regionPosition gives
                                    // country true and region false.
                                    if (!Consts.CountryPosition.equals("")){
                                        Consts.isChoosedCountry=true;
                                    }else {
                                        Consts.isChoosedCountry=false;
                                        Consts.isChoosedRegion = false;
                                    }
                                    if (!Consts.regionPosition.equals("")){
                                        Consts.isChoosedRegion=true;
                                    }else {
                                        Consts.isChoosedRegion = false;
                                    }
                                    ((MainActivity)requireActivity()).tag="booking";
                                    ((MainActivity)requireActivity()).changeView(new BookingFragment(),"booking");

                                }

                                @Override
                                public void onLocIconClick(int pos) {
                                    // Unlike onClick, this opens the external maps app in every
                                    // view mode, using the same geo URI format.
                                    String label = listResource.data.get(pos).getName();
                                    String uriBegin = "geo:" + listResource.data.get(pos).getLatitute() + "," + listResource.data.get(pos).getLongitude();
                                    String query = listResource.data.get(pos).getLatitute() + "," + listResource.data.get(pos).getLongitude()+"(" + label + ")";
                                    String encodedQuery = Uri.encode(query);
                                    String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                                    Uri uri = Uri.parse(uriString);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(mapIntent);

                                }
                            });
                            locRec.setAdapter(mapAdapter);

                        }
                    }
                }
            }
        });

        // Switches to list mode. gMap.clear removes all markers, so the next prepareMap draws onto
        // an empty map.
        listTv.setOnClickListener(view->{
            Consts.isFromBoth=false;
            if (mapAdapter!=null){
                mapAdapter.notifyDataSetChanged();
            }
            isList=true;
            isBoth=false;
            listTv.setBackgroundResource(R.drawable.create_account_bg);
            listTv.setTextColor(Color.parseColor("#ffffff"));
            mapTv.setTextColor(Color.parseColor("#811249"));
            bothTv.setTextColor(Color.parseColor("#811249"));
            mapTv.setBackgroundResource(0);
            bothTv.setBackgroundResource(0);
            locRec.setVisibility(View.VISIBLE);
            linRec.setVisibility(View.VISIBLE);
            spinnerLin.setVisibility(View.VISIBLE);
            mapLin.setVisibility(View.GONE);
            if (gMap!=null) {
                gMap.clear();
            }
            cardView.setVisibility(View.GONE);

        });
        // Switches to map-only mode, hiding the list and the spinners. Markers are drawn only when
        // a branch list has already arrived.
        mapTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Consts.isFromBoth=false;
                if (mapAdapter!=null){
                    mapAdapter.refresh();
                }
                isList=false;
                isBoth=false;
                mapTv.setTextColor(Color.parseColor("#ffffff"));
                listTv.setTextColor(Color.parseColor("#811249"));
                bothTv.setTextColor(Color.parseColor("#811249"));
                listTv.setBackgroundResource(0);
                mapTv.setBackgroundResource(R.drawable.create_account_bg);
                bothTv.setBackgroundResource(0);
                linRec.setVisibility(View.GONE);
                spinnerLin.setVisibility(View.GONE);
                mapLin.setVisibility(View.VISIBLE);
                if(mapModels!=null&&mapModels.size()>0){
                    prepareMap();
                }
                cardView.setVisibility(View.GONE);
            }
        });
        // Shows the list and the map together with the spinners hidden. Because isBoth is set,
        // marker taps show a toast instead of the detail card.
        bothTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Consts.isFromBoth=true;
                if (mapAdapter!=null){
                    mapAdapter.notifyDataSetChanged();
                }

                isList=false;
                isBoth=true;
                listTv.setBackgroundResource(0);
                mapTv.setBackgroundResource(0);
                bothTv.setBackgroundResource(R.drawable.create_account_bg);
                mapTv.setTextColor(Color.parseColor("#811249"));
                listTv.setTextColor(Color.parseColor("#811249"));
                bothTv.setTextColor(Color.parseColor("#ffffff"));
                locRec.setVisibility(View.VISIBLE);
                linRec.setVisibility(View.VISIBLE);
                spinnerLin.setVisibility(View.GONE);
                mapLin.setVisibility(View.VISIBLE);
                if (mapModels!=null&&mapModels.size()>0) {
                    prepareMap();
                }
                cardView.setVisibility(View.GONE);

            }
        });
        return view;
    }
    /**
     * Needs a SupportMapFragment with id map in the child fragment manager. It also needs numeric
     * lat and lng when the callback runs, since Double.parseDouble rejects an empty string.
     * Markers are added on top of any already present; only the list tab's gMap.clear removes
     * them.
     */
    public void prepareMap(){
        supportMapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.map);

        supportMapFragment.getMapAsync(googleMap -> {
            // When map is loaded
                gMap = googleMap;
              Log.e("latt"," "+Double.parseDouble(lat));
            Bitmap pin=null;
            Drawable myDrawable;myDrawable= requireActivity().getResources().getDrawable(R.drawable.otherpin);

            pin = ((BitmapDrawable) myDrawable).getBitmap();

            // Branch pins are scaled to 100 by 100 pixels without filtering.
            Bitmap smallMarker = Bitmap.createScaledBitmap(pin, 100, 100, false);
            LatLng latLng1=null;
            for (int i=0;i<mapModels.size();i++) {
                latLng1 = new LatLng(mapModels.get(i).getLatitute(), mapModels.get(i).getLongitude());
                // add a marker for each branch
                gMap.addMarker(new MarkerOptions().position(latLng1)
                        .title(mapModels.get(i).getName()).icon(BitmapDescriptorFactory.fromBitmap(smallMarker))

                );
                // The camera moves to each branch in turn, but the animateCamera call below ends
                // on the user's location at zoom 10.
                gMap.moveCamera(CameraUpdateFactory.newLatLng(latLng1));
            }
            Drawable myDrawable2 = requireActivity().getResources().getDrawable(R.drawable.mylocicon);
            Bitmap myLocPin = ((BitmapDrawable) myDrawable2).getBitmap();

            Bitmap smallMarker2 = Bitmap.createScaledBitmap(myLocPin, 100, 100, false);
            // initialize lat lng
             LatLng latLng = new LatLng(Double.parseDouble(lat),Double.parseDouble(lng));
                // create marker
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .title(getString(R.string.my_loc));
                // Set marker on map
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(smallMarker2));

                gMap.addMarker(markerOptions);

                // Animate the camera
                gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));



            // set on marker click listener event
            gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                 // Returning true in every branch consumes the tap, so the map's default info
                 // window and camera move do not run. Only map-only mode opens the detail card.
                 if (!isBoth) {
                     if (!marker.getTitle().equals(getString(R.string.my_loc))){
                         cardView.setVisibility(View.VISIBLE);
                         typeface = ResourcesCompat.getFont(requireActivity(), R.font.map);
                         locIcon.setText(requireActivity().getString(R.string.direction_icon));
                         locIcon.setTypeface(typeface);
                         typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby_three);
                         bookIcon.setText(getString(R.string.reminder_calendar_icon));
                         bookIcon.setTypeface(typeface);
                         typeface = ResourcesCompat.getFont(requireActivity(), R.font.maghraby);
                         if (lang.equals("en")) {
                             typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledgemedium);
                             locName.setTypeface(typeface);
                             typeface = ResourcesCompat.getFont(requireActivity(), R.font.knowledge_regular);
                         } else {
                             typeface = ResourcesCompat.getFont(requireActivity(), R.font.bahij_thesansarabic_semibold);
                             locName.setTypeface(typeface);
                             typeface = ResourcesCompat.getFont(requireActivity(), R.font.thesans_plain);
                         }
                         distanceTv.setTypeface(typeface);

                         // Branches are matched by trimmed title, so when two share a name the
                         // first wins. Distance is rounded half-up to two places: 3.14159 shows as
                         // 3.14 and 2.005 as 2.01, while 3.10 prints as 3.1 because the result is
                         // a Double.
                         for (int i = 0; i < mapModels.size(); i++) {
                             if (marker.getTitle().trim().equals(mapModels.get(i).getName().trim())) {
                                 mapModel = mapModels.get(i);
                                 locName.setText(mapModels.get(i).getName());
                                 Double distance = BigDecimal.valueOf(mapModels.get(i).getDistance()).setScale(2, RoundingMode.HALF_UP).doubleValue();

                                 if (lang.equals("en")) {

                                     distanceTv.setText(distance + "km");
                                 } else {
                                     // The non-English unit suffix is appended in the same way as
                                     // "km".
                                     distanceTv.setText(distance + "كم");
                                 }
                                 break;
                             }
                         }
                         // Both card buttons are rebound on every tap and read mapModel when
                         // clicked. If no title matched, mapModel keeps the previously tapped
                         // branch.
                         bookIcon.setOnClickListener(view->{
                             Consts.isBackFromMap=true;
                             Consts.isFromMap=true;
                             Consts.countryCode=mapModel.getCountry();
                             Consts.regionCode=mapModel.getRegion();
                             Consts.isFromMapCity=true;
                             Consts.hospitalPosition=mapModel.getName();
                             Consts.isFromMapHosp=true;
                             if (!Consts.CountryPosition.equals("")){
                                 Consts.isChoosedCountry=true;
                             }else {
                                 Consts.isChoosedCountry=false;
                                 Consts.isChoosedRegion = false;
                             }
                             if (!Consts.regionPosition.equals("")){
                                 Consts.isChoosedRegion=true;
                             }else {
                                 Consts.isChoosedRegion = false;
                             }
                             ((MainActivity)requireActivity()).tag="booking";
                             ((MainActivity)requireActivity()).changeView(new BookingFragment(),"booking");

                         });
                         // Opens the external maps app for mapModel, using the same geo URI format
                         // as the list item clicks.
                         mapLinIcon.setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View v) {
                                 String label = mapModel.getName();
                                 String uriBegin = "geo:" + mapModel.getLatitute() + "," + mapModel.getLongitude();
                                 String query = mapModel.getLatitute() + "," + mapModel.getLongitude()+"(" + label + ")";
                                 String encodedQuery = Uri.encode(query);
                                 String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
                                 Uri uri = Uri.parse(uriString);
                                 Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
                                 startActivity(mapIntent);
                             }
                         });

                         return true;

                     }else {
                         // clicked on the user's own location marker
                         cardView.setVisibility(View.GONE);
                         // Shows the marker's title, which is the my_loc string for the user
                         // marker.
                         Toast.makeText(requireActivity(), marker.getTitle(), Toast.LENGTH_LONG).show();
                         return true;
                     }
                    }else {
                     cardView.setVisibility(View.GONE);
                     Toast.makeText(requireActivity(), marker.getTitle(), Toast.LENGTH_LONG).show();
                     return true;
                 }
                }
            });
        });
    }

    /**
     * Required by OnMapReadyCallback; the map is obtained through the lambda passed to getMapAsync
     * in prepareMap instead.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Empty grantResults are ignored. A denial without a rationale leads to the app settings
     * dialog. A denial with a rationale asks again. A grant starts the lookup, and any other
     * request code shows a snackbar.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (requestCode == LOCATION) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showSetting();
                    } else if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        askAgain();
                    }

                } else {

                getLocs();

                }
            }else {
                if (getActivity()!=null){
                    ((MainActivity)requireActivity()).showSnackBar(getString(R.string.enable_perm));

                }
            }


        }
    }

    /**
     * Opens this app's details page in system settings, where the permission can be granted by
     * hand; Cancel only closes the dialog.
     */
    public void showSetting() {
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.you_need_to_enable_gps)
                .setPositiveButton(getString(R.string.go_to_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * The positive button calls getLocs, which requests the permission again because it is still
     * not granted.
     */
    public void askAgain() {
        new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.you_should_accept_permission)
                .setPositiveButton(getString(R.string.enable_perm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getLocs();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Without the fine-location permission this only requests it, and onRequestPermissionsResult
     * calls getLocs again on a grant. With the permission, it uses the last known location if
     * there is one, otherwise it registers a live update.
     */
    private void getLocs() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION);
        } else {
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(requireActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The loading flag is raised as soon as a last-location answer arrives,
                    // whether or not it holds a location.
                    mapViewModel.mapPP.postValue(true);
                    if (location != null) {
                        Log.e("lat", " " + location.getLatitude());
                        lat = String.valueOf(location.getLatitude());
                        lng = String.valueOf(location.getLongitude());
                        Log.e("lat", " coVal" + countryValue + " regVal " + lng);
                        token=sessionManager.getToken();
                        // lat and lng come from String.valueOf on doubles here, so this check
                        // passes whenever a location was read.
                        if (!lat.equals("") && !lng.equals("")) {
                            mapViewModel.getLocations(Consts.bearer + token, countryValue, regionValue,
                                    lat, lng, lang);
                        }

                    } else {
                        // no cached location, request a fresh one
                        LocationRequest locationRequest = LocationRequest.create();
                        // Updates are requested every 60 seconds at most and every 5 seconds at
                        // the fastest, with high accuracy.
                        locationRequest.setInterval(60 * 1000);
                        locationRequest.setFastestInterval(5 * 1000);
                        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                        // A new lookup drops the earlier callback and takes the next live update.
                        if (mLocationCallback != null) fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                        liveLocationUsed = false;
                        mLocationCallback = new LocationCallback() {
                            @Override
                            public void onLocationResult(LocationResult locationResult) {
                                // liveLocationUsed makes the update callback act once. The first batch
                                // supplies the position and triggers the branch request, and any
                                // later callback only unregisters the updates. liveLocationUsed is reset by
                                // turnOnGps and by each new lookup.
                                if (!liveLocationUsed) {

                                    if (locationResult == null) {
                                        return;
                                    }
                                    // The first non-null location in the batch is used. If none
                                    // is, lat and lng keep their earlier values, and those are
                                    // sent if they are not empty.
                                    for (Location location : locationResult.getLocations()) {
                                        if (location != null) {
                                            Log.e("latelong", " " + location.getLatitude());
                                            Log.e("latelong", " " + location.getLongitude());
                                            Log.e("lat", " coVal" + countryValue + " regVal " + lng);
                                            lat = String.valueOf(location.getLatitude());
                                            lng = String.valueOf(location.getLongitude());

                                            break;
                                        }
                                    }
                                    liveLocationUsed = true;
                                    token=sessionManager.getToken();
                                    if (!lat.equals("") && !lng.equals("")) {
                                        mapViewModel.getLocations(Consts.bearer + token, countryValue, regionValue,
                                                lat, lng, lang);
                                    }

                                } else {
                                    // The first callback does not unregister, so updates stay
                                    // registered until the next one arrives and takes this path.
                                    if (fusedLocationProviderClient != null)
                                        fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
                                }

                            }
                        };
                        // requestLocationUpdates needs the fine-location permission, so it is
                        // checked again just before registering.
                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
                        }
                    }
                }
            });

        }
    }
    /**
     * Binds every view field from the inflated layout; view must be assigned first.
     */
    public void init(){
        bookIcon=view.findViewById(R.id.bookIcon);
        pp=view.findViewById(R.id.pp);
        backTv=view.findViewById(R.id.backTv);
        allVisitTitle=view.findViewById(R.id.allVisitTitle);
        listTv=view.findViewById(R.id.listTv);
        mapTv=view.findViewById(R.id.mapTv);
        bothTv=view.findViewById(R.id.bothTv);
        countrySpinner=view.findViewById(R.id.countrySpinner);
        countryLin=view.findViewById(R.id.countryLin);
        citySpinner=view.findViewById(R.id.citySpinner);
        cityLin=view.findViewById(R.id.cityLin);
        locRec=view.findViewById(R.id.locRec);
        mapLin=view.findViewById(R.id.mapLin);
        spinnerLin=view.findViewById(R.id.spinnerLin);
        linRec=view.findViewById(R.id.linRec);
        mapLinIcon=view.findViewById(R.id.mapLinIcon);
        locName=view.findViewById(R.id.locName);
        locIcon=view.findViewById(R.id.locIcon);
        distanceTv=view.findViewById(R.id.distanceTv);
        cardView=view.findViewById(R.id.cardView);

    }

    /**
     * Asks Play services whether location settings meet a high-accuracy request. When they do not,
     * the system dialog is shown. liveLocationUsed is reset so the next live update is used.
     */
    private void turnOnGps() {
        liveLocationUsed=false;
        // Disconnects the client from an earlier call, such as a retry from the cancel dialog, so
        // only one client stays connected.
        if (googleApiClient!=null) googleApiClient.disconnect();
        googleApiClient = new GoogleApiClient.Builder(requireActivity())
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(10 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);

        // The loading indicator is hidden while the settings check and any system dialog are
        // pending.
        mapViewModel.mapPP.postValue(false);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        // The result arrives in mResultCallbackFromSettings. Only the resolution case leads to a
        // dialog, and from there a lookup starts only after onActivityResult reports RESULT_OK.
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient,
                        builder.build());
        result.setResultCallback(mResultCallbackFromSettings);

    }

    /**
     * Only RESOLUTION_REQUIRED is handled; other status codes leave things as they are. Using the
     * fragment's startIntentSenderForResult sends the dialog's result to this fragment's
     * onActivityResult under REQUEST_CHECK_SETTINGS.
     */
    private ResultCallback<LocationSettingsResult> mResultCallbackFromSettings =
            new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            //Open the native dialog for location settings.
                            startIntentSenderForResult(status.getResolution().getIntentSender(),
                                    REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                }
            };

    /**
     * Accepting the settings dialog shows the loading indicator and starts the lookup. Declining
     * it offers a retry through turnOnGps, or a cancel that hides the loading indicator.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // when the user on the native dialog of gps choose yes radio button
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK){
            mapViewModel.mapPP.postValue(true);
            getLocs();
        }
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_CANCELED){
            new AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.to_get_hospitals)
                    .setPositiveButton(R.string.turn_on_gps, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            turnOnGps();
                        }
                    }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mapViewModel.mapPP.postValue(false);

                }
            })
                    .show();
        }
    }

    /**
     * The mode is rebuilt from the map container's visibility: hidden means list mode, visible
     * means both mode. For example, after the map tab, mapLin is visible, so isBoth becomes true
     * and the map-only mode is not restored.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mapLin.getVisibility()==View.GONE){
            isList=true;
            isBoth=false;
            Consts.isFromMap=true;
            Consts.isFromBoth=false;

        }else {
           isList=false;
           isBoth=true;
           Consts.isFromMap=false;
            Consts.isFromBoth=true;
        }
        ((MainActivity)requireActivity()).changeToFirstIcon();
        ((MainActivity)requireActivity()).setPosFlag(0);

    }
}
