/*
 * Shows the letters already requested for one visit and, in the same place, a form to request a
 * new letter type with a comment. Every request goes through load(request) to LettersViewModel,
 * and the answers come back through the LiveData observers set up in onCreateView. A 401 in any
 * answer sets requestName and asks for a new token; the base class then calls load again with that
 * name. Opening the form hides the list and the plus button, and showLetters reverses that and
 * reloads the list. The spinner rows are the placeholder followed by availableList in the same
 * order, and submit relies on that order.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ralrizo.apps.maghrabypatientportal.Models.AvailableLettersModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.LetterAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Adapters.SpecialityAdapter;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.VisitRecordFragment;
import com.ralrizo.apps.maghrabypatientportal.ViewModel.LettersViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Letters requested for one visit, and a form to request a new one. Opened with the visit as JSON
 * under "invest" and tagged " Letter".
 */
public class LetterFragment extends VisitRecordFragment {
    TextView letterTv, plusIcon, newTv;
    LinearLayout plusIconLin, requestsLin;
    Spinner letterSpinner;
    RecyclerView letterRec;
    LetterAdapter letterAdapter;
    SpecialityAdapter specialityAdapter;
    /**
     * Spinner rows: the placeholder first, then one name for each entry of availableList, in the
     * same order.
     */
    List<String> lettersList = new ArrayList<>();
    /**
     * The letter types from the last successful "available" answer; that observer clears and
     * refills this list.
     */
    List<AvailableLettersModel> availableList = new ArrayList<>();
    /**
     * Set on submit and read by load("save"), including when the save is sent again after a token
     * refresh.
     */
    AvailableLettersModel chosenLetter;
    EditText commentET;
    Button submitBtn;
    Dialog dialog;
    /**
     * True only between a swipe on the list and the next showLetters. It is passed to getLetters,
     * so a repeat after a token refresh keeps the same value.
     */
    boolean fromSwip = false;
    LettersViewModel lettersViewModel;

    public LetterFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_letter, container, false);
        // initHeader must run before the lines below: it finds swip, sets typeface to the
        // language's regular font, and reads the token, language and visit that these lines use.
        initHeader(" Letter");
        letterTv = view.findViewById(R.id.letterTv);
        plusIconLin = view.findViewById(R.id.plusIconLin);
        plusIcon = view.findViewById(R.id.plusIcon);
        newTv = view.findViewById(R.id.newTv);
        letterRec = view.findViewById(R.id.letterRec);
        requestsLin = view.findViewById(R.id.requestsLin);
        letterSpinner = view.findViewById(R.id.letterSpinner);
        commentET = view.findViewById(R.id.commentET);
        submitBtn = view.findViewById(R.id.submitBtn);
        plusIcon.setText(getString(R.string.plus_mark));
        plusIcon.setTypeface(ResourcesCompat.getFont(requireActivity(), R.font.maghraby));
        letterTv.setTypeface(typeface);
        newTv.setTypeface(typeface);
        commentET.setTypeface(typeface);
        // Until the types arrive the spinner holds only the placeholder, so submit keeps asking
        // for a choice.
        lettersList.add(getString(R.string.letter_placeholder));
        specialityAdapter = new SpecialityAdapter(getActivity(), lettersList);
        letterSpinner.setAdapter(specialityAdapter);
        lettersViewModel = ViewModelProviders.of(this).get(LettersViewModel.class);

        // A swipe reloads the list shown: the letters without the progress bar, or the letter types.
        swip.setOnRefreshListener(() -> {
            token = sessionManager.getToken();
            // The list that is showing decides what gets reloaded, because opening the form hides
            // letterRec.
            if (letterRec.getVisibility() == View.VISIBLE) {
                fromSwip = true;
                load("letters");
            } else {
                load("available");
            }
        });

        // The form: the letter types are loaded each time it opens, and the comment starts empty.
        plusIconLin.setOnClickListener(v -> {
            plusIconLin.setVisibility(View.GONE);
            letterRec.setVisibility(View.GONE);
            requestsLin.setVisibility(View.VISIBLE);
            letterTv.setBackgroundResource(R.drawable.clicked_request_bg);
            commentET.setText("");
            token = sessionManager.getToken();
            load("available");
        });
        letterTv.setOnClickListener(v -> showLetters());

        submitBtn.setOnClickListener(v -> {
            // Position 0 is the placeholder, even when the types have not loaded yet, so nothing
            // is sent.
            if (letterSpinner.getSelectedItemPosition() == 0) {
                Snackbar.make(v, getString(R.string.choose_letter), Snackbar.LENGTH_LONG).show();
            } else {
                // Rows are shifted by one for the placeholder; for example, position 3 picks
                // availableList.get(2).
                chosenLetter = availableList.get(letterSpinner.getSelectedItemPosition() - 1);
                token = sessionManager.getToken();
                load("save");
            }
        });

        // submitBtn is passed as a blocked view, so it cannot be clicked while the progress bar
        // shows.
        observeProgress(lettersViewModel.getLettersPP(), lettersViewModel.getCasePP(), submitBtn);

        lettersViewModel.getLettersMLD().observe(getViewLifecycleOwner(), data -> {
            // succeeded stops the refresh circle and handles 401s and other errors; only a
            // non-null list replaces the adapter.
            if (succeeded(data, "letters") && data.data != null) {
                letterRec.setLayoutManager(new LinearLayoutManager(requireActivity()));
                letterAdapter = new LetterAdapter(requireActivity(), data.data, lang);
                letterRec.setAdapter(letterAdapter);
            }
        });

        lettersViewModel.getAvaLetterMLD().observe(getViewLifecycleOwner(), data -> {
            if (succeeded(data, "available") && data.data != null) {
                // Row 0 is the placeholder; row i is letter type i - 1.
                availableList.clear();
                availableList.addAll(data.data);
                // A new list is built for a new adapter, instead of clearing the list the old
                // adapter holds.
                lettersList = new ArrayList<>();
                lettersList.add(getString(R.string.letter_placeholder));
                for (AvailableLettersModel letter : data.data) {
                    // Names follow the session language: the Latin name for "en" and the Arabic
                    // name for any other value.
                    lettersList.add(lang.equals("en") ? letter.getLetterNameLatin() : letter.getLetterNameArabic());
                }
                specialityAdapter = new SpecialityAdapter(getActivity(), lettersList);
                letterSpinner.setAdapter(specialityAdapter);
            }
        });

        lettersViewModel.getSaveLetterMLD().observe(getViewLifecycleOwner(), data -> {
            // The save answer is handled here rather than by succeeded. So it does not stop the
            // refresh circle, and its errors show whether or not this screen is the one in view.
            if (data != null) {
                if (data.message != null) {
                    // On a 401 the save is sent again once the new token arrives, using the chosen
                    // type and the comment as they are at that moment.
                    if (unauthorized(data)) {
                        requestName = "save";
                        tokenInit();
                    } else {
                        errorDialog.showDialog(getActivity(), getString(R.string.something_went_Wrong));
                    }
                } else if (data.data != null) {
                    // Success, failure and warning all arrive here as data, and showResult tells
                    // them apart by the request number.
                    showResult(data.data.getRequestNo(), data.data.getMsgSaved());
                }
            }
        });

        observeTokenAndCase(lettersViewModel.getTokenMutable(), lettersViewModel.getCaseMLD());

        // The first load of the list uses the progress bar rather than the refresh circle.
        fromSwip = false;
        load("letters");
        return view;
    }

    @Override
    protected void tokenInit() {
        // Exchanges the user name from the session object and the stored password for a new token;
        // the answer reaches the observer set by observeTokenAndCase.
        lettersViewModel.tokenInit(Consts.header, userHM.get("KEY_UserName"), sessionManager.getUserPass(),
                Consts.grant_type);
    }

    /**
     * "letters" (with the refresh circle after a swipe), "available" (the letter types), "save" (the
     * chosen letter type with the trimmed comment) or "case".
     */
    @Override
    protected void load(String request) {
        // Each branch puts Consts.bearer in front of the current token; an unknown name sends
        // nothing.
        if (request.equals("letters")) {
            lettersViewModel.getLetters(Consts.bearer + token, lastVisitsModel.getHospCode(),
                    lastVisitsModel.getMedicalNo(), lastVisitsModel.getVisitNo(), fromSwip, lastVisitsModel.getVmr());
        } else if (request.equals("available")) {
            lettersViewModel.getAvaLetters(Consts.bearer + token, lastVisitsModel.getHospCode());
        } else if (request.equals("save")) {
            // Reads chosenLetter, so "save" must only be loaded after submit has set it. The
            // comment is trimmed when it is sent.
            lettersViewModel.saveLetter(Consts.bearer + token, lastVisitsModel.getMedicalNo(), lastVisitsModel.getHospCode(),
                    lastVisitsModel.getVisitNo(), chosenLetter.getLetterCode(), lastVisitsModel.getDoctorCode(),
                    userHM.get("KEY_UserName"), lastVisitsModel.getVisitType(), lang, commentET.getText().toString().trim(),
                    lastVisitsModel.getVmr());
        } else if (request.equals("case")) {
            lettersViewModel.getCase(Consts.bearer + token, lastVisitsModel.getMedicalNo(),
                    lastVisitsModel.getHospCode(), lastVisitsModel.getVisitNo(), lastVisitsModel.getVmr());
        }
    }

    /**
     * Back to the status list, reloaded.
     */
    private void showLetters() {
        // Leaving the form clears the swipe flag, so this reload shows the progress bar.
        fromSwip = false;
        plusIconLin.setVisibility(View.VISIBLE);
        letterRec.setVisibility(View.VISIBLE);
        requestsLin.setVisibility(View.GONE);
        letterTv.setBackgroundResource(R.drawable.lab_clicked_bg);
        token = sessionManager.getToken();
        load("letters");
    }

    /**
     * The save result: RequestNo above 0 is success, 0 failure and -1 a warning (such as a letter
     * of that type still pending), each with the hospital's message. Its button returns to the list.
     */
    private void showResult(int requestNo, String message) {
        // A new dialog is built for each result.
        dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.letters_dialog);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot dismiss it, so its button is the only way out, and that
        // button always reloads the list.
        dialog.setCancelable(false);
        TextView errorTv = dialog.findViewById(R.id.errorTv);
        TextView text_dialog = dialog.findViewById(R.id.text_dialog);
        Button btn_dialog = dialog.findViewById(R.id.btn_dialog);
        LinearLayout titleBar = dialog.findViewById(R.id.a);
        String colour;
        // For example, requestNo 57 gives the success title, 0 the error title, and -1 or any
        // other negative number the warning title.
        if (requestNo > 0) {
            colour = "#28B463";
            text_dialog.setText(getString(R.string.success));
        } else if (requestNo == 0) {
            colour = "#B03A2E";
            text_dialog.setText(getString(R.string.error));
        } else {
            colour = "#e0c525";
            text_dialog.setText(getString(R.string.warning));
            // Only the warning case also changes the button's text colour.
            btn_dialog.setTextColor(Color.parseColor("#434242"));
        }
        titleBar.setBackgroundColor(Color.parseColor(colour));
        btn_dialog.setBackgroundColor(Color.parseColor(colour));
        errorTv.setText(message);
        // showLetters runs before dismiss, so the form is already hidden and the list is reloading
        // when the dialog closes.
        btn_dialog.setOnClickListener(v -> {
            showLetters();
            dialog.dismiss();
        });
        dialog.show();
    }
}
