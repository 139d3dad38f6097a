/*
 * Binds approval tracking records to rows of approval_item_layout in a RecyclerView.
 * onCreateViewHolder inflates a row and MyViewHolder caches its views, then onBindViewHolder fills
 * them from the record at that position. The language code given to the constructor picks which
 * name and date fields are shown, the text alignment and two fonts. The lowercased status name
 * picks the icon, background and label. The typeface field is scratch state that is reassigned
 * inside each bind, so its value only matters between the lines of a single call.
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

import com.ralrizo.apps.maghrabypatientportal.Models.ApprovalTrackingModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class ApprovalAdapter extends  RecyclerView.Adapter<ApprovalAdapter.MyViewHolder>{
    private Context context;
    private List<ApprovalTrackingModel> approvalTrackingModels;
    private String lang;
    Typeface typeface;
    public ApprovalAdapter(Context context,List<ApprovalTrackingModel> approvalTrackingModels,String lang){
        this.context=context;
        this.approvalTrackingModels=approvalTrackingModels;
        this.lang=lang;
    }
    @NonNull
    @Override
    public ApprovalAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.approval_item_layout,parent,false);
        return new ApprovalAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApprovalAdapter.MyViewHolder holder, int position) {
        // Only the exact code "en" selects the English name, the English date and the Latin fonts.
        // Any other value takes the else branch with the Arabic name, Arabic date and Arabic
        // fonts, not just an Arabic code.
        if(lang.equals("en")) {
            holder.caseName.setText(approvalTrackingModels.get(position).getItemName());
            // A comment counts as present only when it is non-null and non-empty. Both outcomes
            // set commentTv's visibility, so a recycled row that showed a comment is hidden again
            // when the new record has none. The label also switches between the comment and
            // no-comment strings.
            if(approvalTrackingModels.get(position).getItemComment() != null && !approvalTrackingModels.get(position).getItemComment().equals("")){
                holder.commentTv.setVisibility(View.VISIBLE);
                holder.comment.setText(context.getString(R.string.comment));
                holder.commentTv.setText(approvalTrackingModels.get(position).getItemComment());
            }else{
                holder.comment.setText(context.getString(R.string.no_comment));
                holder.commentTv.setVisibility(View.GONE);
            }
            // The ID is shown with one leading space, so an ID of 42 displays as " 42".
            holder.idNum.setText(" "+approvalTrackingModels.get(position).getItemID());
            holder.dateTimeTv.setText(approvalTrackingModels.get(position).getItemDate());
            holder.caseName.setGravity(Gravity.LEFT);
            // The regular weight goes only to the comment body. The medium weight is loaded last
            // so that it is the value the shared lines after this if-else apply to the other
            // texts.
            typeface= ResourcesCompat.getFont(context, R.font.knowledge_regular);
            holder.commentTv.setTypeface(typeface);
            typeface=ResourcesCompat.getFont(context,R.font.knowledgemedium);

        }else{
            holder.caseName.setGravity(Gravity.RIGHT);
            holder.caseName.setText(approvalTrackingModels.get(position).getItemNameAR());
            if(approvalTrackingModels.get(position).getItemComment() != null && !approvalTrackingModels.get(position).getItemComment().equals("")){
                holder.commentTv.setVisibility(View.VISIBLE);
                holder.comment.setText(context.getString(R.string.comment));
                holder.commentTv.setText(approvalTrackingModels.get(position).getItemComment());
            }else{
                holder.comment.setText(context.getString(R.string.no_comment));
                holder.commentTv.setVisibility(View.GONE);
            }

            holder.idNum.setText(" "+approvalTrackingModels.get(position).getItemID());
            holder.dateTimeTv.setText(approvalTrackingModels.get(position).getItemDateAR());
            typeface=ResourcesCompat.getFont(context, R.font.thesans_plain);
            holder.commentTv.setTypeface(typeface);
            typeface=ResourcesCompat.getFont(context,R.font.bahij_thesansarabic_semibold);
        }
        // These six views get the font chosen last in the branch above: medium for "en", semibold
        // otherwise. itemID only receives a font here; this adapter never sets its text.
        holder.statusTv.setTypeface(typeface);
        holder.caseName.setTypeface(typeface);
        holder.itemID.setTypeface(typeface);
        holder.idNum.setTypeface(typeface);
        holder.comment.setTypeface(typeface);
        holder.dateTimeTv.setTypeface(typeface);
        // From here the field holds the icon font, which is applied only to statusIcon.
        typeface=ResourcesCompat.getFont(context,R.font.maghraby);
        // Matching is exact after lowercasing, so "Approved" and "APPROVED" both match but "
        // approved" with a leading space does not. "paid by patient" and "cancel" reuse the
        // rejected icon and differ only by background and label. A status matching none of the
        // five leaves icon, background and label as this call found them.
        if(approvalTrackingModels.get(position).getStatusName().toLowerCase().equals("approved")){
            holder.statusIcon.setText(context.getString(R.string.result_ready_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.result_ready_bg);
            holder.statusTv.setText(context.getString(R.string.approved));
        }else  if(approvalTrackingModels.get(position).getStatusName().toLowerCase().equals("rejected")){
            holder.statusIcon.setText(context.getString(R.string.rejected_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.rejected_bg);
            holder.statusTv.setText(context.getString(R.string.rejected));
        }else if(approvalTrackingModels.get(position).getStatusName().toLowerCase().equals("under process")){
            holder.statusIcon.setText(context.getString(R.string.underprocess_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.under_process_bg);
            holder.statusTv.setText(context.getString(R.string.unset_process));
        }else if(approvalTrackingModels.get(position).getStatusName().toLowerCase().equals("paid by patient")){
            holder.statusIcon.setText(context.getString(R.string.rejected_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.paid_by_patient_bg);
            holder.statusTv.setText(context.getString(R.string.payed_by_patient));
        }else if(approvalTrackingModels.get(position).getStatusName().toLowerCase().equals("cancel")){
            holder.statusIcon.setText(context.getString(R.string.rejected_icon));
            holder.statusIcon.setTypeface(typeface);
            holder.nameLin.setBackgroundResource(R.drawable.cancel_bg);
            holder.statusTv.setText(context.getString(R.string.cancel));
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, which is stored by reference.
        return approvalTrackingModels.size();
    }



    /**
     * Looks up the row's views once, when the row is inflated, so each later bind reuses them
     * without searching the view tree.
     */
    public class MyViewHolder extends  RecyclerView.ViewHolder{
        LinearLayout nameLin;
        TextView caseName,statusIcon,statusTv,idNum,itemID,comment,commentTv,dateTimeTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameLin=itemView.findViewById(R.id.nameLin);
            caseName=itemView.findViewById(R.id.caseName);
            statusIcon=itemView.findViewById(R.id.statusIcon);
            statusTv=itemView.findViewById(R.id.statusTv);
            itemID=itemView.findViewById(R.id.itemID);
            idNum=itemView.findViewById(R.id.idNum);
            comment=itemView.findViewById(R.id.comment);
            commentTv=itemView.findViewById(R.id.commentTv);
            dateTimeTv=itemView.findViewById(R.id.dateTimeTv);
        }
    }
}
