/*
 * Backs a spinner-style list of plain strings, inflating spinner_items rows and caching each row's
 * TextView in a RegionContent tag so recycled views skip findViewById. Each getView reads the
 * language from SessionManager to choose the regular font. Callers map between positions and
 * strings through getResult and getPosition.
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

public class RegionAdapter extends BaseAdapter {
    private Context context;
    private List<String>regionList;
    private SessionManager sessionManager;
    Typeface typeface;
    public RegionAdapter( Context context,List<String> list)
    {
        this.context=context;
        regionList=list;
    }

    @Override
    public int getCount() {
        return regionList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the string; callers read the string through getResult.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RegionContent regionContent;
        if(view==null)
        {
            view= LayoutInflater.from(context).inflate(R.layout.spinner_items,null);
            regionContent=new RegionContent();
            regionContent.name=view.findViewById(R.id.spinnerText);
            view.setTag(regionContent);
        }else {
            regionContent=(RegionContent) view.getTag();
        }
        // The language is read from the session on each getView, so a change there shows on the
        // next redraw without rebuilding the adapter.
        sessionManager=new SessionManager(context);
        // Only "en" picks knowledge_regular; any other language value gives thesans_plain.
        if(sessionManager.getLang().equals("en"))
        {
            typeface=ResourcesCompat.getFont(context,R.font.knowledge_regular);
}else {
            typeface=ResourcesCompat.getFont(context,R.font.thesans_plain);
        }
        regionContent.name.setTypeface(typeface);
        regionContent.name.setText(regionList.get(position));
        return view;
    }



    public String getResult(int position)
    {
        return regionList.get(position);
    }

    static class RegionContent
    {
        TextView name;
    }

    public void clear()
    {
      // Empties the list object passed to the constructor, which the caller also holds, then tells
      // the view to redraw with no rows.
      regionList.clear();
      notifyDataSetChanged();
    }
    public int  getPosition(String id)
    {

        // Starts at 0, so an id matching no entry returns the same index as the first entry. For
        // example, list [A, B] gives 1 for B and 0 for C.
        int index=0;
        for(int position=0;position<regionList.size();position++)
        {
            if(regionList.get(position).equals(id))
            {
                index=position;
                break;
            }
        }
        return index;
    }
}
