/*
 * Shows the users held by UserManager as rows with name, rank image and score. The adapter is
 * built on the list that getUsers returns, and the current user's row gets the online background.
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

public class UserAdapter extends ArrayAdapter<User> {

    private Context _ctx;
    private int _resource;

    public UserAdapter(Context context, int resource) {
        super(context, resource, UserManager.getInstance().getUsers());
        _ctx = context;
        _resource = resource;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(_resource, parent, false);
        }

        User set = getItem(position);
        // This is a reference comparison, so only the very object that getCurrentUser returns gets
        // the online background, not an equal copy.
        if (set == UserManager.getInstance().getCurrentUser()) {
            view.setBackgroundResource(R.drawable.background_user_online);
        } else {
            view.setBackgroundResource(R.drawable.background_user);
        }
        ((TextView) view.findViewById(R.id.tvUserName)).setText(set.getUserData().getUserName());
        ImageView ivRank = view.findViewById(R.id.ivUserRank);
        TextView tvPoints = view.findViewById(R.id.tvUserRating);

        // getRank() must be an integer string. At 0 or below no image shows.
        ivRank.setImageDrawable(null);
        // The image is cleared first because views are recycled; without that, a row with rank 0
        // would keep the previous row's image.
        int rank = Integer.valueOf(set.getUserData().getRank());
        if (rank>0){
            ivRank.setImageResource(getContext().getResources().getIdentifier("rank"+rank, "drawable", getContext().getPackageName()));
        }
        // The score string is shown as given, with no number formatting.
        tvPoints.setText(set.getUserData().getScore());

        return view;
    }
}
