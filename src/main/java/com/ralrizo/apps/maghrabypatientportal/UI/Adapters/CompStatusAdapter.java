/*
 * Binds complaint status records to rows of comp_status_layout in a RecyclerView. On each bind the
 * language code chooses the English or Arabic category and date and two fonts, and then the
 * comment and reply texts are filled. The status description, lowercased and searched for
 * keywords, chooses the icon, background and label. The typeface field is reused within each bind:
 * first a regular weight for body text, then a heavier weight for labels, then the icon font.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.ComplaintStatusModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class CompStatusAdapter extends RecyclerView.Adapter<CompStatusAdapter.MyViewHolder> {
    String lang;
    Context context;
    Typeface typeface;
    List<ComplaintStatusModel> complaintStatusModels;
    public CompStatusAdapter(String lang,Context context,List<ComplaintStatusModel> complaintStatusModels){
        this.lang=lang;
        this.context=context;
        this.complaintStatusModels=complaintStatusModels;
    }
    @NonNull
    @Override
    public CompStatusAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.comp_status_layout,parent,false);
        return new CompStatusAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CompStatusAdapter.MyViewHolder holder, int position) {
        // Only "en" selects the English fields and fonts; any other code uses the Arabic category,
        // Arabic date and Arabic fonts.
        if(lang.equals("en")){
            holder.caseName.setText(complaintStatusModels.get(position).getComplaintCategoryEN());
            holder.dateTimeTv.setText(complaintStatusModels.get(position).getComplaintDateEN());

            typeface= ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.commentTv.setTypeface(typeface);
            holder.replyTv.setTypeface(typeface);
            // Loaded after the body texts are styled, so the shared lines below give this heavier
            // weight to the status, category, labels and date.
            typeface=ResourcesCompat.getFont(context,R.font.knowledgemedium);

        }else{
            holder.caseName.setText(complaintStatusModels.get(position).getComplaintCategoryAr());
            holder.dateTimeTv.setText(complaintStatusModels.get(position).getComplaintDateAr());
            typeface= ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.commentTv.setTypeface(typeface);
            holder.replyTv.setTypeface(typeface);
            typeface=ResourcesCompat.getFont(context,R.font.bahij_thesansarabic_semibold);
        }
        holder.statusTv.setTypeface(typeface);
        holder.caseName.setTypeface(typeface);
        holder.reply.setTypeface(typeface);
        holder.comment.setTypeface(typeface);
        holder.dateTimeTv.setTypeface(typeface);
        // An empty comment shows the no-comment text in its place. Nothing in this adapter hides
        // the comment area.
        if(complaintStatusModels.get(position).getComment().equals("")){
            holder.commentTv.setText(context.getString(R.string.no_comment));
        }else{
            holder.commentTv.setText(complaintStatusModels.get(position).getComment());
        }
        // An empty reply hides the whole reply area, and the placeholder text is still set even
        // though it is not shown. Setting visibility in both branches stops a recycled row from
        // keeping the reply state of the record it showed before.
        if(complaintStatusModels.get(position).getComplaintReply().equals("")){
            holder.replyTv.setText(context.getString(R.string.no_comment));
            holder.replyLin.setVisibility(View.GONE);

        }else{
            holder.replyTv.setText(complaintStatusModels.get(position).getComplaintReply());
            holder.replyLin.setVisibility(View.VISIBLE);

        }
        // From here the field holds the icon font, applied only to statusIcon in the matched
        // branches.
        typeface=ResourcesCompat.getFont(context,R.font.maghraby);
        // Matching is by substring on the lowercased description, and the order of checks settles
        // overlaps. A description containing both "received" and "done" shows as received. Both
        // spellings of received are accepted. A description matching none shows the row as the layout
        // draws it: no icon, no label and the plain background.
        if(complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("recieved") || complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("received") ) {
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.paid_by_patient_bg);
            holder.statusTv.setText(context.getString(R.string.received));
        }else if (complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("approved")  || complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("done")) {
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.result_ready_bg);
            holder.statusTv.setText(context.getString(R.string.approved));
        } else if (complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("under")
        || complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("process")
                || complaintStatusModels.get(position).getComplaintStatusDesc().toLowerCase().contains("progress")) {
            // Any of "under", "process" or "progress" lands here, such as "In Progress" or "Under
            // review", unless an earlier keyword matched first.
            holder.statusIcon.setText(context.getString(R.string.underprocess_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
            holder.statusTv.setText(context.getString(R.string.unset_process));
        } else {
            // Unmatched descriptions get blank icon and label text on the same background used for
            // in-progress rows.
            holder.statusIcon.setText("");
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
            holder.statusTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor, which is stored by reference.
        return complaintStatusModels.size();
    }

    /**
     * Caches the row's views, including replyLin, which the bind shows or hides as a whole.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        LinearLayout nameLin,replyLin;
        TextView caseName,statusIcon,statusTv,comment,commentTv,reply,replyTv,dateTimeTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameLin=itemView.findViewById(R.id.nameLin);
            caseName=itemView.findViewById(R.id.caseName);
            statusIcon=itemView.findViewById(R.id.statusIcon);
            statusTv=itemView.findViewById(R.id.statusTv);
            comment=itemView.findViewById(R.id.comment);
            commentTv=itemView.findViewById(R.id.commentTv);
            reply=itemView.findViewById(R.id.reply);
            replyTv=itemView.findViewById(R.id.replyTv);
            dateTimeTv=itemView.findViewById(R.id.dateTimeTv);
            replyLin=itemView.findViewById(R.id.replyLin);
        }
    }
}
