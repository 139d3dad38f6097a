/*
 * Presents the countries loaded by SpecialityViewModel as a grid of flags, stores the tapped
 * country's value in the session, and then opens the next screen. onCreate styles the header and
 * back views and asks the view model for countries. It then observes two live values: the country
 * list, which builds the adapter and sizes the grid, and a loading flag, which shows or hides the
 * progress bar. A tap routes first by the forget-need-activate state, then by the change-password
 * state, and otherwise by the fromMain extra to the main or login screen.
 */
package com.ralrizo.apps.maghrabypatientportal.UI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.CountryModel;
import com.ralrizo.apps.maghrabypatientportal.Models.Resource;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SplashCountryAdapter;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.SpecialityViewModel;

import java.util.List;

public class ChooseFlagActivity extends AppCompatActivity {
    RecyclerView countryRec;
    TextView upArrowTv,choose_flag_tv;
    TextView mainBackTv;

    SpecialityViewModel specialityViewModel;
    ProgressBar pp;
    ErrorDialog errorDialog;
    SplashCountryAdapter splashCountryAdapter;
    /**
     * Replaced in onCreate by the saved session language, which is passed to the adapter and
     * compared with "en" when requesting countries.
     */
    String lang = "";
    Typeface typeface;
    SessionManager sessionManager ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_flag);
        choose_flag_tv = findViewById(R.id.choose_flag_tv);
        countryRec = findViewById(R.id.countryRec);
        pp = findViewById(R.id.pp);
        mainBackTv = findViewById(R.id.mainBackTv);
        errorDialog = new ErrorDialog();
        upArrowTv = findViewById(R.id.upArrowTv);
        sessionManager = new SessionManager(this);
        lang = sessionManager.getLang();
        // typeface is a reused slot: each font is loaded and applied to its view before the next
        // load overwrites it, so a font's load and its set calls must stay together.
        typeface = ResourcesCompat.getFont(this, R.font.knowledge_bold);
        choose_flag_tv.setTypeface(typeface);
        typeface = ResourcesCompat.getFont(this, R.font.knowledge_bold);
        typeface = ResourcesCompat.getFont(this, R.font.maghrabyphonts);
        upArrowTv.setText(R.string.up_arrow);
        upArrowTv.setTypeface(typeface);
        typeface = ResourcesCompat.getFont(this, R.font.maghraby);
        mainBackTv.setText(getString(R.string.back_paged_icon));
        mainBackTv.setTypeface(typeface);
        mainBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        specialityViewModel = ViewModelProviders.of(this).get(SpecialityViewModel.class);
        // The first argument is true for any saved language other than "en", for example "ar"; the
        // remaining flags are fixed.
        specialityViewModel.getCountryInit(!lang.equals("en"),false,true,true);
        specialityViewModel.getCountryMLD().observe(this, new Observer<Resource<List<CountryModel>>>() {

            @Override
            public void onChanged(final Resource<List<CountryModel>> listResource) {

                if (listResource!=null) {
                    // Any non-null message counts as a failure, so a generic error is shown, the
                    // data is ignored and no grid is built.
                    if (listResource.message!=null)
                    {
                        errorDialog.showDialog(ChooseFlagActivity.this,getString(R.string.something_went_Wrong));
                    }else
                    {
                        if (listResource.data!=null)
                        {
                            if (listResource.data.size()>0)
                            {
                                // An entry with an empty abbreviation code at the head of the list
                                // is dropped before the adapter sees it, so adapter positions and
                                // the click handler's lookups both index the trimmed list; only
                                // index 0 is checked.
                                if (listResource.data.get(0).getAbbrevCode().equals(""))
                                    listResource.data.remove(0);
                            }else {
                                // An empty list shows the no-data dialog but still falls through
                                // and builds an adapter over the empty list.
                                errorDialog.showDialog(ChooseFlagActivity.this,getString(R.string.no_data));
                            }
                            splashCountryAdapter = new SplashCountryAdapter(ChooseFlagActivity.this, listResource.data, lang, new SplashCountryAdapter.OnClickListener() {
                                @Override
                                public void onClick(int position) {
                                    // position comes from the adapter, which was given this same
                                    // list object, so it maps to the tapped country.
                                    sessionManager.saveCountryCode((listResource.data).get(position).getValue());
                                    // The two session checks are tried in this order, and neither
                                    // branch finishes this screen, so pressing back returns to the
                                    // country grid; only the final branch closes it.
                                    if (sessionManager.isForgetNeedActivate())
                                    {
                                        Intent intent = new Intent(ChooseFlagActivity.this,CheckResetPasswordActivity.class);
                                        startActivity(intent);
                                    }
                                    else if (sessionManager.isInChangePassState())
                                    {
                                        Intent intent = new Intent(ChooseFlagActivity.this, ChangePassAfterForgetActivity.class);
                                        startActivity(intent);
                                    } else {
                                        Intent intent;
                                        boolean fromMain = false;
                                        if (getIntent() != null) {
                                            // fromMain defaults to false when the extra is absent.
                                            fromMain = getIntent().getBooleanExtra("fromMain", false);
                                        }
                                        if (fromMain) {
                                            intent = new Intent(ChooseFlagActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            intent = new Intent(ChooseFlagActivity.this, LoginActivity.class);
                                            // The login screen always receives delete set to true
                                            // when it is reached from here.
                                            intent.putExtra("delete", true);
                                            startActivity(intent);
                                            finish();

                                        }

                                    }
                                }
                            });
                            // Columns follow the list size: 1 item gives 1 column, 2 give 2, and
                            // anything else gives 3, including an empty list. For example, 4
                            // countries with a blank first entry leave 3, which fill one row of 3.
                            int spanCount = 2;
                            if (listResource.data.size()==1 )
                            {
                                spanCount=1;
                            }else if (listResource.data.size()==2)
                            {
                                spanCount=2;
                            }else
                            {
                                spanCount=3;
                            }
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(ChooseFlagActivity.this, spanCount);
                            countryRec.setLayoutManager(gridLayoutManager);
                            countryRec.setAdapter(splashCountryAdapter);
                        }
                    }
                }

            }
        });
        // The progress bar is shown while the view model reports true and is removed from the
        // layout with GONE when it reports false.
        specialityViewModel.getCountryPP().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    pp.setVisibility(View.VISIBLE);

                } else {
                    pp.setVisibility(View.GONE);
                }
            }
        });
    }
}
