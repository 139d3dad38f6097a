/*
 * Binds visit records into cards and routes taps on them either to the listener or straight into a
 * module screen of MainActivity. onBindViewHolder fills the localized texts and fonts, then
 * setIcon styles the eight module icons with the icon font left in typeface, and finally the click
 * listeners are set. Every tap first reports its row through getPos. The report icon then calls
 * onClick; a module icon goes through openModule, which calls onIconClick, stores the visit's
 * hospital URL in Consts.HOSPITAL_URL and swaps in the module fragment. No method here changes
 * mode or pos after construction, so the highlighted row stays fixed for the adapter's life.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralrizo.apps.maghrabypatientportal.Models.LastVisitsModel;
import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.Consts;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ApprovalTrackingModule.ApprovalFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.ComplaintModule.ComplaintFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.EducationModule.EducationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.InvestigationModule.InvestigationFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.LetterModule.LetterFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.PrescrptionMoudule.PrescriptionFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.Fragments.SueveyModule.SurveyFragment;
import com.ralrizo.apps.maghrabypatientportal.UI.MainActivity;

import java.util.List;

/**
 * Past visits, one card each: hospital, doctor, speciality, date and time, then one icon per
 * module. The report icon asks the listener for the case summary; a module icon opens that module
 * for the visit the way the home screen does, or shows a snackbar when the visit has no such data.
 * context must be the MainActivity. mode 1 means the list was rebuilt from cache, and then the row
 * at pos (the one touched last) is highlighted; mode 0 with pos -1 highlights nothing.
 */
public class LastVisitsAdapter extends RecyclerView.Adapter<LastVisitsAdapter.MyViewHolder> {
    private Context context;
    private List<LastVisitsModel> lastVisitsModels;
    private String lang;
    /**
     * mode and pos only matter together: the highlight is drawn only when mode is 1 and the bound
     * position equals pos.
     */
    private int mode, pos;
    private OnReportClickListener onReportClickListener;
    /**
     * Shared by onBindViewHolder and setIcon. setIcon applies whatever font this field holds, and
     * onBindViewHolder sets it to the icon font just before calling setIcon.
     */
    private Typeface typeface;

    public LastVisitsAdapter(Context context, List<LastVisitsModel> lastVisitsModels, String lang, int mode, int pos, OnReportClickListener onReportClickListener) {
        this.context = context;
        this.lastVisitsModels = lastVisitsModels;
        this.lang = lang;
        this.mode = mode;
        this.pos = pos;
        this.onReportClickListener = onReportClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.visit_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        LastVisitsModel visit = lastVisitsModels.get(position);
        if (lang.equals("en")) {
            holder.hospitalTv.setText(visit.getHospName());
            holder.drNameTv.setText(visit.getDoctorName());
            holder.specialityTv.setText(visit.getDoctorSpeciality());
            holder.dateTv.setText(visit.getStartDate());
            holder.timeTv.setText(visit.getVisitTime());
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.hospitalTv.setTypeface(typeface);
            // From here on, typeface holds the body font, which is used for the doctor,
            // speciality, date and time.
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        } else {
            holder.hospitalTv.setText(visit.getHospNameAR());
            holder.drNameTv.setText(visit.getDoctorNameAR());
            holder.specialityTv.setText(visit.getDoctorSpecialityAR());
            holder.dateTv.setText(visit.getStartDateAR());
            holder.timeTv.setText(visit.getVisitTimeAR());
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.hospitalTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        holder.drNameTv.setTypeface(typeface);
        holder.specialityTv.setTypeface(typeface);
        holder.dateTv.setTypeface(typeface);
        holder.timeTv.setTypeface(typeface);

        // This must stay before the setIcon calls below, because setIcon applies this field's font
        // to each module icon.
        typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        holder.calendarIcon.setTypeface(typeface);
        holder.clockIcon.setTypeface(typeface);
        holder.calendarIcon.setText(context.getString(R.string.calendar_icon));
        holder.clockIcon.setText(context.getString(R.string.clock_icon));

        // Icons in module order; a module the visit lacks gets the disabled circle and color.
        setIcon(holder.reportIcon, visit.getReport(), R.string.report_icon, R.drawable.report_circle, R.color.report_icon);
        setIcon(holder.prescIcon, visit.getPrescription(), R.string.presc_icon, R.drawable.prescription_circle, R.color.prescription_icon);
        setIcon(holder.investIcon, visit.getInvestigation(), R.string.invest_icon, R.drawable.investigation_circle, R.color.invest_icon);
        setIcon(holder.educationIcon, visit.getEducation(), R.string.education_icon, R.drawable.education_circle, R.color.education_icon);
        setIcon(holder.approvalIcon, visit.getApproval(), R.string.approval_icon, R.drawable.approval_circle, R.color.approval_icon);
        setIcon(holder.letterIcon, visit.getLetter(), R.string.letter_icon, R.drawable.letter_circle, R.color.letter_icon);
        setIcon(holder.surveyIcon, visit.getSurvey(), R.string.survey_icon, R.drawable.survey_circle, R.color.survey_icon);
        setIcon(holder.complainsIcon, visit.getComplaint(), R.string.complains_icon, R.drawable.complains_circle, R.color.complains_icon);

        // With mode 1 and pos 2, only the third card gets the tint. Every other card is reset to
        // transparent, which also clears a tint that a recycled holder may still carry.
        if (mode == 1 && position == pos) {
            holder.visitLin.setBackgroundColor(Color.parseColor("#F5EBEE"));
        } else {
            holder.visitLin.setBackgroundColor(Color.TRANSPARENT);
        }

        // Tapping the card body only reports the position; it opens nothing.
        holder.visitLin.setOnClickListener(view -> onReportClickListener.getPos(position));
        // The case summary is requested whatever the Report flag says, as the module menus do.
        holder.reportIcon.setOnClickListener(view -> {
            onReportClickListener.getPos(position);
            onReportClickListener.onClick(position);
        });
        // Each tap creates a new fragment instance, so no module screen is shared between taps or
        // between rows.
        holder.prescIcon.setOnClickListener(view -> openModule(position, visit.getPrescription(), new PrescriptionFragment(), "Prescriptions"));
        holder.investIcon.setOnClickListener(view -> openModule(position, visit.getInvestigation(), new InvestigationFragment(), "Investigation"));
        holder.educationIcon.setOnClickListener(view -> openModule(position, visit.getEducation(), new EducationFragment(), "Education"));
        holder.approvalIcon.setOnClickListener(view -> openModule(position, visit.getApproval(), new ApprovalFragment(), "ApprovalTracking"));
        holder.letterIcon.setOnClickListener(view -> openModule(position, visit.getLetter(), new LetterFragment(), " Letter"));
        holder.surveyIcon.setOnClickListener(view -> openModule(position, visit.getSurvey(), new SurveyFragment(), "SurveyScreen"));
        holder.complainsIcon.setOnClickListener(view -> openModule(position, visit.getComplaint(), new ComplaintFragment(), "Complaints"));
    }

    /**
     * Styles one module icon. It always sets the icon's glyph string and the current typeface,
     * then uses the module's own circle and colour when enabled, or the shared disabled circle and
     * colour when not. A disabled icon is only dimmed and can still be tapped: its listener still
     * runs, and openModule then shows the snackbar.
     */
    private void setIcon(TextView icon, boolean enabled, int text, int background, int color) {
        icon.setText(context.getString(text));
        icon.setTypeface(typeface);
        if (enabled) {
            icon.setBackgroundResource(background);
            icon.setTextColor(context.getResources().getColor(color));
        } else {
            icon.setBackgroundResource(R.drawable.disable_report_circle);
            icon.setTextColor(context.getResources().getColor(R.color.disable_icon));
        }
    }

    /**
     * Opens a module for the visit like the home screen: the visit goes as JSON under "invest"
     * and its hospital URL into Consts.HOSPITAL_URL. Without the module flag or the URL only the
     * there_is_no_data snackbar is shown.
     */
    private void openModule(int position, boolean enabled, Fragment fragment, String tag) {
        LastVisitsModel visit = lastVisitsModels.get(position);
        // The position is reported before the checks, so even a tap that only ends in the snackbar
        // updates the listener's position.
        onReportClickListener.getPos(position);
        // Both conditions must pass: the module flag must be set, and the hospital URL must be
        // present, because it is what gets stored in HOSPITAL_URL. A null or empty URL leads to
        // the snackbar even when the flag is set.
        if (enabled && visit.getRegionHospURL() != null && !visit.getRegionHospURL().equals("")) {
            // onIconClick runs before the fragment is shown, so the listener is told about the
            // click before the screen changes.
            onReportClickListener.onIconClick(position);
            Bundle bundle = new Bundle();
            // Every module receives the visit under the same "invest" key, with the whole model
            // serialized by Gson.
            bundle.putString("invest", new Gson().toJson(visit));
            fragment.setArguments(bundle);
            // The decrypted URL gets a trailing slash and is stored in a static field. It keeps
            // this visit's hospital until something else writes to it.
            Consts.HOSPITAL_URL = InvestigationFragment.decrypt(visit.getRegionHospURL()) + "/";
            ((MainActivity) context).changeView(fragment, tag);
        } else {
            ((MainActivity) context).showSnackBar(context.getString(R.string.there_is_no_data));
        }
    }

    @Override
    public int getItemCount() {
        // There is one card per visit record; an empty list shows no cards.
        return lastVisitsModels.size();
    }

    /**
     * Keeps the card's container, its text views and its eight module icons, which are looked up
     * once per holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout visitLin;
        TextView hospitalTv, drNameTv, specialityTv, calendarIcon, dateTv, clockIcon, timeTv;
        TextView reportIcon, prescIcon, investIcon, educationIcon, approvalIcon, letterIcon, surveyIcon, complainsIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            visitLin = itemView.findViewById(R.id.visitLin);
            hospitalTv = itemView.findViewById(R.id.hospitalTv);
            drNameTv = itemView.findViewById(R.id.drNameTv);
            specialityTv = itemView.findViewById(R.id.specialityTv);
            calendarIcon = itemView.findViewById(R.id.calendarIcon);
            dateTv = itemView.findViewById(R.id.dateTv);
            clockIcon = itemView.findViewById(R.id.clockIcon);
            timeTv = itemView.findViewById(R.id.timeTv);
            reportIcon = itemView.findViewById(R.id.reportIcon);
            prescIcon = itemView.findViewById(R.id.prescIcon);
            investIcon = itemView.findViewById(R.id.investIcon);
            educationIcon = itemView.findViewById(R.id.educationIcon);
            approvalIcon = itemView.findViewById(R.id.approvalIcon);
            letterIcon = itemView.findViewById(R.id.letterIcon);
            surveyIcon = itemView.findViewById(R.id.surveyIcon);
            complainsIcon = itemView.findViewById(R.id.complainsIcon);
        }
    }

    /**
     * Callbacks from the cards. getPos reports the touched row on every tap, onClick follows it
     * for the report icon, and onIconClick follows it only when a module is about to open. Each
     * one receives the position captured when the row was bound.
     */
    public interface OnReportClickListener {
        void onClick(int pos);

        void getPos(int pos);

        void onIconClick(int pos);
    }
}
