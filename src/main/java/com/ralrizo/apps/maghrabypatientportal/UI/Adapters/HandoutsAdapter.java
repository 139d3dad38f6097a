/*
 * Binds a list of handout documents to rows that show an eye glyph and the document's name in the
 * current language, and opens the document's path when a row is tapped. The list and lang are
 * fixed at construction; onBindViewHolder sets the text, font and alignment of each row and
 * attaches the click listener, which reads the row's current adapter position. The PDF route is
 * tried first and falls through to a general view intent when no app takes it.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.HandoutsModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

/**
 * Handout documents of a visit by their display name. A tap opens the document: a PDF (DOCTYPE
 * "PDF" or a ".pdf" path) in a PDF viewer, anything else in a browser.
 */
public class HandoutsAdapter extends RecyclerView.Adapter<HandoutsAdapter.MyViewHolder> {
    /**
     * Activities are started straight from this context, so it should be an Activity; starting one
     * from any other context needs FLAG_ACTIVITY_NEW_TASK, which isn't added here.
     */
    private Context context;
    private List<HandoutsModel> handoutsModels;
    private String lang;
    /**
     * A shared scratch field: each bind overwrites it, first with the icon font, then with the
     * name font.
     */
    private Typeface typeface;

    public HandoutsAdapter(Context context, List<HandoutsModel> handoutsModels, String lang) {
        this.context = context;
        this.handoutsModels = handoutsModels;
        this.lang = lang;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.handout_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        holder.icon.setText(context.getString(R.string.eye_icon));
        holder.icon.setTypeface(typeface);
        // Only exactly "en" picks English names and left alignment; any other value, "ar"
        // included, picks Arabic names and right alignment.
        if (lang.equals("en")) {
            holder.serviceName.setText(handoutsModels.get(position).getDocdisplaynamenl());
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
            holder.serviceName.setGravity(Gravity.LEFT);
        } else {
            holder.serviceName.setText(handoutsModels.get(position).getDocdisplaynamena());
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
            holder.serviceName.setGravity(Gravity.RIGHT);
        }
        holder.serviceName.setTypeface(typeface);

        holder.mainLin.setOnClickListener(view -> {
            // Uses getAdapterPosition, not the bound position, so a recycled or moved row opens
            // its current item.
            String path = handoutsModels.get(holder.getAdapterPosition()).getDocpath();
            // The type test is case-insensitive and tolerates a null type; the extension test
            // lower-cases the path, so Report.PDF also counts.
            if ("pdf".equalsIgnoreCase(handoutsModels.get(holder.getAdapterPosition()).getDoctype())
                    || path.toLowerCase().endsWith(".pdf")) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.parse(path), "application/pdf");
                // startActivity throws ActivityNotFoundException when no app handles
                // application/pdf; the catch lets control reach the browser intent, while the
                // return skips it after success.
                try {
                    context.startActivity(target);
                    return;
                } catch (Exception e) {
                    // No PDF viewer: the browser below opens it.
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            // CATEGORY_BROWSABLE limits the match to apps that can open links; if none exists,
            // this startActivity throws and nothing catches it.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // The size of the list given at construction; changes to that list show only after a
        // notify call.
        return handoutsModels.size();
    }

    /**
     * Looks up the three views once for each row inflated from handout_item_layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView serviceName, icon;
        LinearLayout mainLin;

        public MyViewHolder(@NonNull View v) {
            super(v);
            serviceName = v.findViewById(R.id.serviceName);
            icon = v.findViewById(R.id.icon);
            mainLin = v.findViewById(R.id.mainLin);
        }
    }
}
