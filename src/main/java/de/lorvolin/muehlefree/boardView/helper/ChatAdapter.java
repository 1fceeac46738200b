/*
 * Shows chat messages in a list: each string of the given list becomes one row, built from the
 * given layout resource, with the string put into that row's chat_tv_message text view.
 */
package de.lorvolin.muehlefree.boardView.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvivex.ninemenmorris.R;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<String> {

    Context _context;
    List<String> _list;
    private int _resource;

    public ChatAdapter(Context context, int resource, List<String> list) {
        super(context, resource, list);
        _resource = resource;
        _context = context;
        _list = list;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is replaced. A new row is inflated
        // only when none is given, and it is not attached to the parent, so the list can attach it
        // itself.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(_resource, parent, false);
        }

        TextView tvMsg = view.findViewById(R.id.chat_tv_message);
        tvMsg.setText(_list.get(position));

        return view;
    }

}
