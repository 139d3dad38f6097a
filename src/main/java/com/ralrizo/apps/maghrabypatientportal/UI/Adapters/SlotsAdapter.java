/*
 * Binds each SlotsModel's free time text into a date item and gives the selected row the checked
 * background and white text, while every other row gets no background and a fixed text colour. A
 * tap reports the position to OnSlotClick, makes that row the selection, drops the preselected
 * time, and rebinds every row. SlotClickAdapter turns onClick into addOnSlotClickListener through
 * a default method, so its implementers supply only that one method.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.SlotsModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

/**
 * Shows free time slots and highlights one of them. Selection lives in prevPos, or before the
 * first tap in the slot matching lastTimeValue.
 */
public class SlotsAdapter extends RecyclerView.Adapter<SlotsAdapter.MyViewHolder>
{
    private Typeface typeface;
    private Context context;
    private List<SlotsModel>slotsModels;
    private String lang;
    OnSlotClick onSlotClick;
    private int prevPos=-1;
    /**
     * Time text compared with equals against each slot's text. A null value matches nothing, and
     * the first tap clears it.
     */
    private String lastTimeValue;
    /**
     * Found during the bind, so it is known only once the matching row has been bound. It is not
     * reset when later rows fail to match.
     */
    private int lastSelectedPos=-1;

    public SlotsAdapter(Context context, List<SlotsModel> slotsModels, String lang,String lastTimeValue, OnSlotClick onSlotClick) {
        this.context = context;
        this.slotsModels = slotsModels;
        this.lang = lang;
        this.onSlotClick=onSlotClick;
        this.lastTimeValue=lastTimeValue;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view= LayoutInflater.from(context).inflate(R.layout.date_item_layout,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        // Only the exact string "en" picks the English font; any other value gets the Arabic one.
        if (lang.equals("en"))
        {
            typeface= ResourcesCompat.getFont(context,R.font.knowledge_regular);

        }else
        {
            typeface= ResourcesCompat.getFont(context,R.font.thesans_plain);

        }
        holder.dateTv.setTypeface(typeface);
        holder.dateTv.setText(slotsModels.get(position).getFreeTimeSlot());
        // The callback runs first, then the selection moves. Clearing lastTimeValue and
        // lastSelectedPos leaves prevPos as the only highlight, and notifyDataSetChanged repaints
        // the old and new rows.
        holder.dateTv.setOnClickListener(view -> {

            onSlotClick.onClick(position);
            prevPos=position;
            lastTimeValue="";
            lastSelectedPos=-1;
            notifyDataSetChanged();
            
        });

        // Records the preselected row while binding it; later binds of other rows leave the value
        // in place.
        if (slotsModels.get(position).getFreeTimeSlot().equals(lastTimeValue))

        {
            lastSelectedPos=position;
        }




        // prevPos is checked first and starts at -1, which matches no position, so before any tap
        // only the preselected row can highlight.
        if (prevPos==position)
        {
            holder.dateTv.setBackgroundResource(R.drawable.checked_date_bg);
            holder.dateTv.setTextColor(context.getResources().getColor(android.R.color.white));
        }
        else if (lastSelectedPos!=-1&&position==lastSelectedPos)
        {
            holder.dateTv.setBackgroundResource(R.drawable.checked_date_bg);
            holder.dateTv.setTextColor(context.getResources().getColor(android.R.color.white));

        }
        else
        {
            // Resource id 0 removes the background, which a recycled holder may still carry from a
            // selected row.
            holder.dateTv.setBackgroundResource(0);
            holder.dateTv.setTextColor(Color.parseColor("#434242"));
        }



    }

    @Override
    public int getItemCount() {
        return slotsModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateTv;
        LinearLayout dateLin;
        public MyViewHolder(@NonNull View itemView)
        {
            super(itemView);
            dateTv=itemView.findViewById(R.id.dateTv);
            dateLin=itemView.findViewById(R.id.dateLin);
        }
    }

    /**
     * Receives the tapped position, not the slot model.
     */
    public interface OnSlotClick
    {
        public void onClick(int position);
    }
    /**
     * Implementers give only addOnSlotClickListener; the default onClick forwards the position to
     * it.
     */
    public interface SlotClickAdapter extends OnSlotClick
    {
        void addOnSlotClickListener(int pos);
        default void onClick(int position){ addOnSlotClickListener(position); }
    }
}
