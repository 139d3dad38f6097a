/*
 * Supplies branch names from a list of strings to an AdapterView, one branch_spinner_layout row
 * per name. The font for each row is picked from the session language every time the row is drawn.
 * getPosition maps a name back to its index, and clear empties the list and refreshes the view.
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

public class BranchAdapter extends BaseAdapter {

    private Context context;
    private List<String> branchArray;
    Typeface typeface;
    private SessionManager sessionManager;

    public BranchAdapter(Context context,List<String> branchArray){
        this.context=context;
        this.branchArray=branchArray;
    }
    @Override
    public int getCount() {
        return branchArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the branch name; the name has to be read from
        // the list at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BranchContent holder;

        // Rows are recycled. A new row is inflated and its text view is kept in a BranchContent
        // tag; otherwise the tag of the reused row is read back.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            convertView = inflater.inflate(R.layout.branch_spinner_layout, null);
            holder = new BranchContent();
            holder.name = convertView.findViewById(R.id.spinnerText);
            convertView.setTag(holder);
        }else {
            holder = (BranchContent) convertView.getTag();}
        // A new SessionManager is created for every row drawn, and only "en" gets the Latin font.
        sessionManager=new SessionManager(context);
        if (sessionManager.getLang().equals("en")) {
            typeface = ResourcesCompat.getFont(context, R.font.knowledge_regular);
        }else {
            typeface=ResourcesCompat.getFont(context, R.font.thesans_plain);

        }
        // Whitespace is trimmed only for display; getPosition compares the untrimmed strings.
        holder.name.setText(branchArray.get(position).trim());
        holder.name.setTypeface(typeface);
        return convertView;
    }
    static class BranchContent {
        TextView name;
    }

    public void clear() {
        branchArray.clear();
        notifyDataSetChanged();
    }
    /**
     * Returns the first exact match, or 0 when nothing matches, which looks the same as a match at
     * index 0. With names A and B, both "A" and "C" give 0.
     */
    public int getPosition(String branchName){
        int pos=0;
        for(int i=0;i<branchArray.size();i++){
            if(branchArray.get(i).equals(branchName)){
                pos=i;
                break;
            }
        }
        return pos;
    }
}
