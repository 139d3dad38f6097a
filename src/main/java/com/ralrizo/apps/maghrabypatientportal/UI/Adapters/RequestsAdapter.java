/*
 * Lists requestable services, one card per RequestsModel, showing the service name in English or
 * Arabic with matching fonts and alignment, plus the service amount. Tapping a card passes its
 * adapter position to OnServiceClickListener, and the host looks up the entry in the same list.
 * clear empties that list in place and redraws every row.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.RequestsModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class RequestsAdapter extends RecyclerView.Adapter<RequestsAdapter.MyViewHolder>
{
    private Typeface typeface;
    private Context context;
    private List<RequestsModel>requestsModels;
    private String lang;
    /**
     * Called with the position captured at bind time, not the model.
     */
    OnServiceClickListener onServiceClickListener;

    /**
     * Stores the caller's list reference, so clear empties the host's own list object as well.
     */
    public RequestsAdapter(Context context, List<RequestsModel> requestsModels, String lang,OnServiceClickListener onServiceClickListener) {
        this.context = context;
        this.requestsModels = requestsModels;
        this.lang = lang;
        this.onServiceClickListener=onServiceClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The parent supplies layout params, and attach is false because RecyclerView adds the row
        // itself.
        View view= LayoutInflater.from(context).inflate(R.layout.request_item_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        // Only the exact string "en" selects English; any other value shows the Arabic name, and a
        // null lang throws here.
        if (lang.equals("en"))
        {
            holder.serviceNameTv.setText(requestsModels.get(position).getServiceNameEn());
            // Aligns the name with the reading direction, left for English and right for Arabic.
            holder.serviceNameTv.setGravity(Gravity.LEFT);

            // The price and amount views share a bold face, and the service name uses a lighter
            // one.
            typeface=ResourcesCompat.getFont(context,R.font.knowledge_bold);
            holder.priceTv.setTypeface(typeface);
            holder.amountTv.setTypeface(typeface);

            typeface= ResourcesCompat.getFont(context,R.font.knowledgemedium);
            holder.serviceNameTv.setTypeface(typeface);


        }
        else
        {
            holder.serviceNameTv.setText(requestsModels.get(position).getServiceNameAR());
            holder.serviceNameTv.setGravity(Gravity.RIGHT);


            typeface=ResourcesCompat.getFont(context,R.font.thesans_bold);
            holder.priceTv.setTypeface(typeface);
            holder.amountTv.setTypeface(typeface);

            typeface= ResourcesCompat.getFont(context,R.font.bahij_thesansarabic_semibold);
            holder.serviceNameTv.setTypeface(typeface);

        }



        // The amount text is set the same way for both languages; only its font depends on lang.
        holder.amountTv.setText(requestsModels.get(position).getServiceMoney());
        // The lambda captures this bind's position and passes it on unchanged.
        holder.requestCard.setOnClickListener(view -> {

            onServiceClickListener.onServiceClick(position);
        });
        
    }

    @Override
    public int getItemCount() {
        return requestsModels.size();
    }

    /**
     * Clears the host's list, because it is the same object, and then redraws all rows, since no
     * range is given.
     */
    public void clear() {
      requestsModels.clear();
      notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        CardView requestCard;
        TextView serviceNameTv,priceTv,amountTv;
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            requestCard=itemView.findViewById(R.id.requestCard);
            serviceNameTv=itemView.findViewById(R.id.serviceNameTv);
            priceTv=itemView.findViewById(R.id.priceTv);
            amountTv=itemView.findViewById(R.id.amountTv);

        }
    }

    public interface OnServiceClickListener
    {
        public void onServiceClick(int position);
    }
}
