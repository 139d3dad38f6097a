/*
 * Binds letter requests into rows showing the letter name, request number, comments, date and a
 * status icon. onBindViewHolder picks the English or Arabic name, date and fonts: "en" selects
 * English, and any other value selects Arabic. It then fills the texts shared by both languages,
 * derives the icon and background from the wording of the status, and sets a click listener that
 * opens the letter once its link is ready. The listener looks the letter up by the holder's
 * adapter position at tap time, not by the position it was bound to.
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

import com.ralrizo.apps.maghrabypatientportal.Models.LetterModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

/**
 * Letters requested for a visit with their status. A row whose letter is ready (URlWithParam holds
 * a link) opens it as a PDF when tapped.
 */
public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.MyViewHolder> {
    private Context context;
    private List<LetterModel> letterModels;
    private String lang;
    /**
     * Used first for the two comment fonts, then reassigned to the medium font that is applied to
     * the remaining texts.
     */
    private Typeface typeface;

    public LetterAdapter(Context context, List<LetterModel> letterModels, String lang) {
        this.context = context;
        this.letterModels = letterModels;
        this.lang = lang;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.letter_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        LetterModel letter = letterModels.get(position);
        if (lang.equals("en")) {
            holder.caseName.setText(letter.getLetterNameEN());
            holder.dateTimeTv.setText(letter.getOrderDate());
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.commentTv.setTypeface(typeface);
            holder.statusCommentTv.setTypeface(typeface);
            // From here on, typeface holds the medium font used for the name, status, serial,
            // label and date.
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);
        } else {
            holder.caseName.setText(letter.getLetterNameAR());
            holder.dateTimeTv.setText(letter.getOrderDatear());
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.commentTv.setTypeface(typeface);
            holder.statusCommentTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
        }
        holder.caseName.setTypeface(typeface);
        holder.statusTv.setTypeface(typeface);
        holder.serialTv.setTypeface(typeface);
        holder.comment.setTypeface(typeface);
        holder.dateTimeTv.setTypeface(typeface);

        // The serial number is appended directly after the request_no string, so any space between
        // the two must come from the string resource.
        holder.serialTv.setText(context.getString(R.string.request_no) + letter.getSerialNumber());
        // A null comment and an empty comment both show the no_comment text, never a blank field.
        if (letter.getComments() == null || letter.getComments().equals("")) {
            holder.commentTv.setText(context.getString(R.string.no_comment));
        } else {
            holder.commentTv.setText(letter.getComments());
        }
        // STATUSCOMMENT has no fixed type; only a non-empty text is shown.
        if (letter.getStatuscomment() instanceof String && !letter.getStatuscomment().equals("")) {
            holder.statusCommentTv.setText((String) letter.getStatuscomment());
            holder.statusCommentTv.setVisibility(View.VISIBLE);
        } else {
            // GONE, not INVISIBLE, so the row closes up when there is no status comment. Because
            // this is set on every bind, it also hides a comment left over from a recycled row.
            holder.statusCommentTv.setVisibility(View.GONE);
        }

        // The status text is shown as the hospital sends it; its wording picks the icon and colour.
        holder.statusTv.setText(letter.getStatus());
        // A null status becomes "" and so falls through to the under-process icon. Matching uses
        // the lowercased text: "Letter Received" hits the first branch and "Approved" hits the
        // second.
        String status = letter.getStatus() == null ? "" : letter.getStatus().toLowerCase();
        holder.statusIcon.setTypeface(ResourcesCompat.getFont(context, R.font.maghraby));
        // This branch is checked first, so a status that contains both "received" and "ready" gets
        // the received background. Both spellings of received are accepted.
        if (status.contains("received") || status.contains("recieved")) {
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.nameLin.setBackgroundResource(R.drawable.paid_by_patient_bg);
        } else if (status.contains("ready") || status.contains("approved") || status.contains("done")) {
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.nameLin.setBackgroundResource(R.drawable.result_ready_bg);
        } else {
            holder.statusIcon.setText(context.getString(R.string.underprocess_icon));
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
        }

        // Every row gets this listener, but it does nothing unless the link contains "http", so
        // taps on pending letters have no effect.
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, so the record used is the one the row shows now,
            // even if items have moved since the bind.
            String url = letterModels.get(holder.getAdapterPosition()).getURlWithParam();
            if (url != null && url.toLowerCase().contains("http")) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setDataAndType(Uri.parse(url), "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                try {
                    context.startActivity(target);
                } catch (Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is one row per letter record in the list given to the constructor.
        return letterModels.size();
    }

    /**
     * comment is the label view and commentTv is its value. They get different fonts: the medium
     * font for the label and the regular font for the value.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nameLin;
        TextView caseName, statusIcon, statusTv, serialTv, comment, commentTv, statusCommentTv, dateTimeTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameLin = itemView.findViewById(R.id.nameLin);
            caseName = itemView.findViewById(R.id.caseName);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            statusTv = itemView.findViewById(R.id.statusTv);
            serialTv = itemView.findViewById(R.id.serialTv);
            comment = itemView.findViewById(R.id.comment);
            commentTv = itemView.findViewById(R.id.commentTv);
            statusCommentTv = itemView.findViewById(R.id.statusCommentTv);
            dateTimeTv = itemView.findViewById(R.id.dateTimeTv);
        }
    }
}
