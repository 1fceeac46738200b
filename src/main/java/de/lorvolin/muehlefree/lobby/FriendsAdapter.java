/*
 * ArrayAdapter that draws each user row from the given layout. It sets a background for the status
 * ("ingame", "lobby" or any other), highlights the current user's own row, and shows the name, the
 * score truncated to an integer and a rank image. addAll replaces the contents instead of
 * appending. getList returns the list passed to the constructor, which ArrayAdapter also uses as
 * its backing list.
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

import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.network.response.UserData;

import java.util.ArrayList;
import java.util.Collection;

public class FriendsAdapter extends ArrayAdapter<UserData> {

	private Context _ctx;
	private int _resource;
	ArrayList<UserData> _friendsList;

	public FriendsAdapter(Context context, int resource, ArrayList<UserData> objects) {
		super(context, resource, objects);

		// Same list object that ArrayAdapter stores, so getList reflects later adds and clears.
		_friendsList = objects;
		_ctx = context;
		_resource = resource;
	}

	public ArrayList<UserData> getList() {
		return _friendsList;
	}

	@Override
	public View getView(int position, View typeView, ViewGroup parent) {
		// Get the data item for this position

		if (typeView == null) {
			// Inflates a row only when no recycled view is passed in; otherwise the old view is
			// reused and every field is reset below.
			LayoutInflater inflater = (LayoutInflater) _ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			typeView = inflater.inflate(_resource, parent, false);
		}
		UserData friend = getItem(position);

		// Status matching ignores case. A null or unknown status gets the default background.
		if (friend.getStatus() == null) {
			MyUndeprecateds.setBackground(_ctx, typeView, R.drawable.background_user);
		}
		else if (friend.getStatus().equalsIgnoreCase("ingame")) {
			MyUndeprecateds.setBackground(_ctx, typeView, R.drawable.background_user_ingame);
		}
		else if (friend.getStatus().equalsIgnoreCase("lobby")) {
			MyUndeprecateds.setBackground(_ctx, typeView, R.drawable.background_user_online);
		}
		else {
			MyUndeprecateds.setBackground(_ctx, typeView, R.drawable.background_user);
		}
		// The row whose name equals the current user's name overrides the status background.
		if (friend.getUserName().equals(UserManager.getInstance().getCurrentUser().getUserData().getUserName())) {
			MyUndeprecateds.setBackground(_ctx, typeView, R.drawable.background_user_current);
		}

		((TextView) typeView.findViewById(R.id.tvFriendName)).setText(friend.getUserName());
		((TextView) typeView.findViewById(R.id.tvFriendPoints)).setText(String.format("%d", (int) Float.parseFloat(friend.getScore())));
		ImageView ivRank = typeView.findViewById(R.id.ivFriendRank);
		// Clears any image left on a recycled view, so rows with rank 0 or below show none.
		ivRank.setImageDrawable(null);
		// The rank is a string parsed as an int, e.g. "3" selects drawable "rank3".
		int rank = Integer.valueOf(friend.getRank());
		if (rank > 0) {
			ivRank.setImageResource(getContext().getResources().getIdentifier("rank" + rank, "drawable", getContext().getPackageName()));
		}

		return typeView;
	}

	@Override
	public void addAll(Collection<? extends UserData> c) {
		// Clearing first makes addAll a replace; a null collection just empties the adapter.
		clear();
		if (c != null) {
			super.addAll(c);
		}
	}
}
