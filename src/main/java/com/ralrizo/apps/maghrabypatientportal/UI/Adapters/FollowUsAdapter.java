/*
 * Shows social media links as icon-only rows, choosing each row's icon glyph and brand color from
 * keywords in the link's id, and opens the link for the current language in another app when
 * tapped. Each icon is sized to a fifth of the device's full screen width.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrizo.apps.maghrabypatientportal.Models.LinksModel;
import com.ralrizo.apps.maghrabypatientportal.R;

import java.util.List;

public class FollowUsAdapter extends RecyclerView.Adapter<FollowUsAdapter.MyViewHolder> {
    private Context context;
    private Typeface typeface;
    /**
     * Each item supplies a NeedHelpID, used to choose the icon, and separate English and Arabic
     * links.
     */
    private List<LinksModel> linksModels;
    private String lang = "";

    public FollowUsAdapter(Context context, List<LinksModel> linksModels, String lang) {
        this.context = context;
        this.linksModels = linksModels;
        this.lang = lang;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.social_media_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        typeface = ResourcesCompat.getFont(context, R.font.maghraby);

        // Keywords are checked against the lowercased id in this order and the first match wins,
        // so an id containing both "youtube" and "inst" gets the YouTube icon; an id matching none
        // leaves the view's text and color as they were.
        if (linksModels.get(position).getNeedHelpID().toLowerCase().contains("facebook")) {
            holder.followTv.setText(context.getString(R.string.facebook_icon));
            holder.followTv.setTextColor(context.getResources().getColor(R.color.facebook_color));
            holder.followTv.setTypeface(typeface);
        } else if (linksModels.get(position).getNeedHelpID().toLowerCase().contains("twitter")) {
            holder.followTv.setText(context.getString(R.string.twitter_icon));
            holder.followTv.setTextColor(context.getResources().getColor(R.color.twitter_color));
            holder.followTv.setTypeface(typeface);
        } else if (linksModels.get(position).getNeedHelpID().toLowerCase().contains("youtube")) {
            holder.followTv.setText(context.getString(R.string.youtube_icon));
            holder.followTv.setTextColor(context.getResources().getColor(R.color.youtube_color));
            holder.followTv.setTypeface(typeface);
        } else if (linksModels.get(position).getNeedHelpID().toLowerCase().contains("inst")) {
            holder.followTv.setText(context.getString(R.string.instgram_icon));
            holder.followTv.setTextColor(context.getResources().getColor(R.color.instgram_color));
            holder.followTv.setTypeface(typeface);
        } else if (linksModels.get(position).getNeedHelpID().toLowerCase().contains("linked")) {
            holder.followTv.setText(context.getString(R.string.linkedin_icon));
            holder.followTv.setTextColor(context.getResources().getColor(R.color.linkedin_color));
            holder.followTv.setTypeface(typeface);
        }

        // Non-English layouts push the icon to the end edge; English keeps the layout's own
        // gravity.
        if (!lang.equals("en")) {
            holder.followTv.setGravity(Gravity.END);
        }
        holder.followTv.setOnClickListener(view -> {

            // English opens getNeedHelpLink and every other language opens getNeedHelpLinkAR;
            // startActivity throws if no installed app handles the parsed URI.
            if (lang.equals("en")) {

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(linksModels.get(position).getNeedHelpLink()));
                context.startActivity(intent);

            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(linksModels.get(position).getNeedHelpLinkAR()));
                context.startActivity(intent);
            }


        });

        // Changes the width on the view's existing layout params object: on a screen 1080 pixels
        // wide, each icon gets 1080 / 5 = 216 pixels.
        ViewGroup.LayoutParams lp = holder.followTv.getLayoutParams();
        lp.width = getScreenWidths() / 5;


    }


    @Override
    public int getItemCount() {
        return linksModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView followTv;


        public MyViewHolder(View v) {

            super(v);
            followTv = v.findViewById(R.id.followTv);

        }

    }

    /**
     * Reads the display's real size, which includes areas such as system bars that the app window
     * may not cover, and returns its width in pixels; the width follows the current orientation.
     */
    public int getScreenWidths() {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.x;
    }
}
