/*
 * Binds investigation records into rows that show the test name, doctor, order type, date and
 * status, with an icon and background that separate ready results from pending ones.
 * onBindViewHolder reads the record once and sets the language-specific texts and fonts. It then
 * sets the texts and fonts shared by both languages, and last decides whether the result is ready
 * by looking at its link. Only ready rows get a click listener; every other row has its listener
 * cleared, so a recycled holder does not keep the action of the row it showed before.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.InvestigationModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;
import java.util.Locale;

/**
 * Lab and other investigation rows. When lang is "en" the English test name, doctor and date are
 * used; any other value picks the Arabic ones. A row whose result link holds "http" is shown as
 * ready and opens the result as a PDF when tapped; the others are shown as under process.
 */
public class LabAdapter extends RecyclerView.Adapter<LabAdapter.MyViewHolder> {
    private Context context;
    private List<InvestigationModel> investigationModels;
    private String lang;
    /**
     * A scratch value reused within one bind: it holds the heading font first, then the body font,
     * then the icon font.
     */
    private Typeface typeface;

    public LabAdapter(Context context, List<InvestigationModel> investigationModels, String lang) {
        this.context = context;
        this.investigationModels = investigationModels;
        this.lang = lang;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lab_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        InvestigationModel model = investigationModels.get(position);
        if (lang.equals("en")) {
            holder.testName.setText(model.getTestName());
            holder.doctorName.setText(model.getDoctorName());
            holder.orderDate.setText(model.getOrderDate());
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.testName.setTypeface(typeface);
            // From here on, typeface holds the body font, which is applied below to every other
            // text in the row.
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        } else {
            holder.testName.setText(model.getTestNameAR());
            holder.doctorName.setText(model.getDoctorNameAR());
            holder.orderDate.setText(model.getOrderDateAR());
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.testName.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        // Order type and status are not localized, so the same fields are shown in both languages.
        holder.orderType.setText(model.getOrderType());
        holder.statusTv.setText(model.getStatusName());
        holder.doctorName.setTypeface(typeface);
        holder.orderType.setTypeface(typeface);
        holder.orderDate.setTypeface(typeface);
        holder.statusTv.setTypeface(typeface);

        // The status icon is a text drawn in the maghraby font, and the icon strings set below
        // rely on that font.
        typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        holder.statusIcon.setTypeface(typeface);
        String url = model.getURlWithParameter();
        // The check looks for "http" anywhere in the link, ignoring case. A link starting with
        // "HTTPS" counts as ready, while a null link, or one without "http" anywhere, shows as
        // under process.
        if (url != null && url.toLowerCase().contains("http")) {
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.nameLin.setBackgroundResource(R.drawable.result_ready_bg);
            // Opens the result as a PDF, falling back to the online viewer when no PDF app is
            // installed, as the investigation screen does for a single result.
            holder.itemView.setOnClickListener(view -> {
                Intent target = new Intent();
                target.setDataAndType(Uri.parse(url), "application/pdf");
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    context.startActivity(target);
                } catch (Exception ex) {
                    // The result link is encoded as a query parameter, so its own ? and &
                    // characters stay inside the viewer's url value.
                    String viewer = String.format(Locale.ENGLISH, "https://drive.google.com/viewerng/viewer?embedded=true&url=%s", Uri.encode(url));
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(viewer)));
                }
            });
        } else {
            holder.statusIcon.setText(context.getString(R.string.underprocess_icon));
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
            // Clearing the listener matters because holders are reused. Without this, a holder
            // last bound to a ready row would still open that row's result.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // There is one row per investigation record in the list given to the constructor.
        return investigationModels.size();
    }

    /**
     * Keeps the row's background container and its six text views, which are looked up once per
     * holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nameLin;
        TextView testName, doctorName, orderType, orderDate, statusIcon, statusTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameLin = itemView.findViewById(R.id.nameLin);
            testName = itemView.findViewById(R.id.testName);
            doctorName = itemView.findViewById(R.id.doctorName);
            orderType = itemView.findViewById(R.id.orderType);
            orderDate = itemView.findViewById(R.id.orderDate);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            statusTv = itemView.findViewById(R.id.statusTv);
        }
    }
}
