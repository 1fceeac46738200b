/*
 * Lists the point ranges of the ranks, one row per rank, from a list of integer strings in which
 * each entry is the lowest score of a rank. getView pairs an entry with the next one to form the
 * range and shows the drawable rank<position+1> beside it. addAll swaps out the whole list.
 */
package de.lorvolin.muehlefree.lobby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import java.util.ArrayList;
import java.util.Collection;

public class InfoAdapter extends ArrayAdapter<String>{

    private Context _ctx;
    private int _resource;
    /**
     * This is the same list object the superclass uses as its storage, so clear and addAll change
     * it too.
     */
    ArrayList<String> _infoList;


    /**
     * Custom Adapter fuer die Punktebereiche der Raenge
     */
    public InfoAdapter(Context context, int textViewResourceId, ArrayList<String> objects){
        super(context, textViewResourceId, objects);
        _infoList = objects;
        _ctx = context;
        _resource = textViewResourceId;
    }


    public ArrayList<String> getList(){
        return _infoList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){

        if (view == null) {
            LayoutInflater vi = (LayoutInflater)_ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(_resource, parent, false);
        }

        String set = _infoList.get(position);

        String bottomText = "";
        // The upper end is one below the next entry, so entries 100 and 250 give "100 - 249". The
        // last row has no next entry and shows only its start.
        if ((position+1)<_infoList.size()) {
            bottomText = " - " + (Integer.parseInt(_infoList.get(position + 1))-1);
        }
        ImageView ivRank = view.findViewById(R.id.info_ivRank);
        ((TextView) view.findViewById(R.id.info_tvPoints)).setText( set+  bottomText);
            ivRank.setImageResource(getContext().getResources().getIdentifier("rank"+(position+1), "drawable", getContext().getPackageName()));

        return view;
    }

    /**
     * Ersetzt komplette Liste
     */
    @Override
    public void addAll(Collection<? extends String> collection) {
        this.clear();
        if (collection != null)
            super.addAll(collection);
    }


}
