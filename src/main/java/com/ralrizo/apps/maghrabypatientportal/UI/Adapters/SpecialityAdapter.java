/*
 * Feeds a list of speciality strings to an AdapterView, one spinner_items row per entry. Rows are
 * recycled through a holder stored as the view's tag, so each TextView is looked up only once. On
 * every getView call the font is chosen from the session language. getResult and getPosition
 * convert between an index and its string, and clear empties the backing list and redraws.
 */
package com.ralrizo.apps.maghrabypatientportal.UI.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.ralrizo.apps.maghrabypatientportal.R;
import com.ralrizo.apps.maghrabypatientportal.SessionManager.SessionManager;

import java.util.List;

public class SpecialityAdapter extends BaseAdapter {
    private Context context;
    private List<String> specialityList;
    private SessionManager sessionManager;
    /**
     * Reassigned on every getView call, so it holds whichever font the latest row chose.
     */
    Typeface typeface;

    public SpecialityAdapter(Context context, List<String> specialityList) {
        this.context = context;
        this.specialityList = specialityList;
    }

    @Override
    public int getCount() {
        return specialityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index as a boxed Integer, not the speciality text; getResult returns the
        // text.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialityContent specialityContent;

        // A null convertView means no recycled row is available: inflate one and cache its
        // TextView in a holder set as the tag, so later reuse skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_items, null);
            specialityContent = new SpecialityContent();
            specialityContent.name = convertView.findViewById(R.id.spinnerText);
            convertView.setTag(specialityContent);

        } else {
            specialityContent = (SpecialityContent) convertView.getTag();
        }
        // A new SessionManager is built for each row; language "en" selects knowledge_regular, and
        // any other value selects thesans_plain.
        sessionManager = new SessionManager(context);
        if (sessionManager.getLang().equals("en")){
            typeface= ResourcesCompat.getFont(context, R.font.knowledge_regular);
        }else {
            typeface= ResourcesCompat.getFont(context, R.font.thesans_plain);
        }
        specialityContent.name.setTypeface(typeface);

        specialityContent.name.setText(specialityList.get(position));
        return convertView;
    }

    public String getResult(int position) {
        return specialityList.get(position);
    }


    public void clear() {
        // Clears the same list object passed to the constructor, so the caller's list is emptied
        // too; notifyDataSetChanged then redraws with a count of zero.
        specialityList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the first index equal to speciality. A speciality not in the list yields 0, the same
     * as the first entry.
     */
    public int getPosition(String speciality) {
        int pos = 0;
        for (int i = 0; i < specialityList.size(); i++) {
            if (specialityList.get(i).equals(speciality)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Row holder kept as the view tag; it only caches the label view.
     */
    static class SpecialityContent {
        TextView name;
    }
}
