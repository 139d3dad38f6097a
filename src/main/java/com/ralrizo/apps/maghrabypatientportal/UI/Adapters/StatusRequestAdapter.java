/*
 * Renders a list of service requests. Each row shows the service name and date in the chosen
 * language, the request comment, the reply and who replied, with placeholder strings for empty
 * values. It also shows a status icon, background and label, chosen by substring matching on the
 * status description. The single typeface field is reused in a fixed order during each bind: first
 * the body font for the value fields, then a heavier font for the headings, then the icon font.
 * The reply block is shown only when a reply comment exists.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.StatusRequestModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class StatusRequestAdapter extends RecyclerView.Adapter<StatusRequestAdapter.MyViewHolder> {
    private Context context;
    private List<StatusRequestModel> statusRequestModels;
    private String lang;
    /**
     * Holds three different fonts in turn within one bind, so moving an assignment changes which
     * views get which font.
     */
    private Typeface typeface;

    // Constructor
    public StatusRequestAdapter(Context context, List<StatusRequestModel> statusRequestModels, String lang) {
        this.context = context;
        this.statusRequestModels = statusRequestModels;
        // "en" selects the English name, date and left gravity; any other value selects the Arabic
        // fields and right gravity. It must be non-null.
        this.lang = lang;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.request_status_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (lang.equals("en")) {
            holder.caseName.setText(statusRequestModels.get(position).getServiceNameEn());
            holder.dateTimeTv.setText(statusRequestModels.get(position).getRequestDate());
            holder.caseName.setGravity(Gravity.LEFT);
            // The body font goes on the three value views before typeface is overwritten by the
            // medium font, which is applied to the heading views after the branch.
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.commentTv.setTypeface(typeface);
            holder.replyTv.setTypeface(typeface);
            holder.replyByTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.knowledgemedium);

        } else {
            holder.caseName.setText(statusRequestModels.get(position).getServiceNameAr());
            holder.dateTimeTv.setText(statusRequestModels.get(position).getRequestDateAr());
            holder.caseName.setGravity(Gravity.RIGHT);
            // Arabic body font, followed below by the semibold font for the headings.
            typeface = ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.commentTv.setTypeface(typeface);
            holder.replyTv.setTypeface(typeface);
            holder.replyByTv.setTypeface(typeface);
            typeface = ResourcesCompat.getFont(context, R.font.bahij_thesansarabic_semibold);
        }
        holder.statusTv.setTypeface(typeface);
        holder.caseName.setTypeface(typeface);
        holder.reply.setTypeface(typeface);
        holder.comment.setTypeface(typeface);
        holder.replyBy.setTypeface(typeface);
        holder.dateTimeTv.setTypeface(typeface);

        // Empty text is replaced by the no_comment string. The getters must return non-null, since
        // equals is called on their result.
        if (statusRequestModels.get(position).getRequestComment().equals("")) {
            holder.commentTv.setText(context.getString(R.string.no_comment));
        } else {
            holder.commentTv.setText(statusRequestModels.get(position).getRequestComment());
        }
        if (statusRequestModels.get(position).getReplyComment().equals("")) {
            holder.replyTv.setText(context.getString(R.string.no_comment));
        } else {
            holder.replyTv.setText(statusRequestModels.get(position).getReplyComment());
        }
        // An empty replier shows no_one, but this only becomes visible when a reply comment
        // exists, because the reply block is hidden otherwise.
        if (statusRequestModels.get(position).getReplyBy().equals("")) {
            holder.replyByTv.setText(context.getString(R.string.no_one));
        } else {
            holder.replyByTv.setText(statusRequestModels.get(position).getReplyBy());
        }

        // Loaded after the heading fonts are applied, so the icon font reaches only statusIcon.
        typeface = ResourcesCompat.getFont(context, R.font.maghraby);
        // Branches are tested in order on the lowercased description. Any text containing "rec" is
        // shown as received, even if it also contains "done" or "process". A description matching
        // no branch shows the row as the layout draws it: no icon, no label and the plain background.
        if (statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("recieved") || statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("received") ||
                statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("rec")) {

            // Example: "Done - processed" contains "done" and "process"; the approved branch is
            // tested before the under-process branch, so the row shows as approved.
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.paid_by_patient_bg);
            holder.statusTv.setText(context.getString(R.string.received));

        } else if (statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("approved") || statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("done")) {
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.statusIcon.setTypeface(typeface);
            // Approved uses the same icon as received; only the background and the label tell them
            // apart.
            holder.nameLin.setBackgroundResource(R.drawable.result_ready_bg);
            holder.statusTv.setText(context.getString(R.string.approved));

        } else if (statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("reje")) {
            holder.statusIcon.setText(context.getString(R.string.rejected_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.rejected_bg);
            holder.statusTv.setText(context.getString(R.string.rejected));


        } else if (statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("under") || statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("process") ||
                statusRequestModels.get(position).getRequestStatusDesc().toLowerCase().contains("progress")) {
            holder.statusIcon.setText(context.getString(R.string.underprocess_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
            holder.statusTv.setText(context.getString(R.string.unset_process));
        } else {
            // The fallback clears the icon and label, and still applies under_process_bg, so a
            // recycled row keeps nothing from a previous status.
            holder.statusIcon.setText("");
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
            holder.statusTv.setText("");
        }

        // The four reply views are hidden or shown together. The visible branch must set VISIBLE
        // explicitly, because a recycled holder may have been hidden by an earlier row.
        if (statusRequestModels.get(position).getReplyComment().equals("")) {
            holder.reply.setVisibility(View.GONE);
            holder.replyTv.setVisibility(View.GONE);
            holder.replyBy.setVisibility(View.GONE);
            holder.replyByTv.setVisibility(View.GONE);
        } else {
            holder.reply.setVisibility(View.VISIBLE);
            holder.replyTv.setVisibility(View.VISIBLE);
            holder.replyBy.setVisibility(View.VISIBLE);
            holder.replyByTv.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return statusRequestModels.size();
    }

    public void clear() {
        // Empties the list object passed to the constructor, then redraws the rows.
        statusRequestModels.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the background container, the heading labels and their value views once per row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout nameLin;
        TextView caseName, statusIcon, statusTv, comment, commentTv, reply, replyTv, dateTimeTv, replyBy, replyByTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            nameLin = itemView.findViewById(R.id.nameLin);
            caseName = itemView.findViewById(R.id.caseName);
            statusIcon = itemView.findViewById(R.id.statusIcon);
            statusTv = itemView.findViewById(R.id.statusTv);
            comment = itemView.findViewById(R.id.comment);
            commentTv = itemView.findViewById(R.id.commentTv);
            reply = itemView.findViewById(R.id.reply);
            replyTv = itemView.findViewById(R.id.replyTv);
            dateTimeTv = itemView.findViewById(R.id.dateTimeTv);
            replyBy = itemView.findViewById(R.id.replyBy);
            replyByTv = itemView.findViewById(R.id.replyByTv);
        }
    }
}
