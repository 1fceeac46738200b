/*
 * Shows a ranked list of users fetched from the server, and on a tap offers a dialog to open that
 * user's statistics, add them as a friend or invite them. onCreateView builds the list with an
 * empty RankAdapter and calls loadRank. loadRank posts a rank-list request through PostBaseTask.
 * On success it refills the adapter and scrolls to the current user's row. On failure, cancel or
 * timeout it hides the list and shows a no-data text. The progress dialog held in myDialog spans
 * each request, and the reload menu item runs loadRank again.
 */
package de.lorvolin.muehlefree.lobby;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;

import java.util.ArrayList;

//
//	Bestenliste ... Click on one List Item will show a Dialog ... see User profile, add friend and send invite
//
public class FragRankList extends Fragment {

	private View _root;
	private FragBoardNetworkSetup _super;
	private Context _context;

	private ListView _lvRank;
	private TextView _nodata;
	/**
	 * Progress dialog of the latest loadRank call. Each result callback dismisses it only if it is
	 * still showing, because the user may already have cancelled it.
	 */
	ProgressDialog myDialog;

	UserManager.UserDataChangeListener udcl;
	/**
	 * Receives the "invite" choice from the tap dialog. The no-argument constructor installs a
	 * listener that ignores the call.
	 */
	Invitation inviteListener;

	public FragRankList() {
		this.inviteListener = new Invitation() {

			@Override
			public void onInvite(UserData friend) {	}
		};
	}

	/**
	 * Lets the owner decide what happens when a listed user is invited.
	 */
	public FragRankList(Invitation inviteListener) {
		this.inviteListener = inviteListener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When re-created from saved state no view is built, so the list, its listeners and
		// loadRank are all skipped.
		if (savedInstanceState != null) {
			return null;
		}

		_context = getActivity();

		_root = inflater.inflate(R.layout.frag_rank, container, false);

		_nodata = _root.findViewById(R.id.tvNoData);

		_lvRank = _root.findViewById(R.id.lvRank);
		// Starts empty. loadRank fills it, and the success callback casts the adapter back to
		// RankAdapter.
		RankAdapter adapter = new RankAdapter(_context, R.layout.cell_rank, new ArrayList<UserData>());
		_lvRank.setAdapter(adapter);

		_lvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> aa, View v, int pos, long id) {
				// The adapter holds UserData, so the tapped row's item can be cast and handed to
				// the action dialog.
				UserData friend = (UserData) _lvRank.getAdapter().getItem(pos);
				showContextMenu(friend);
			}

		});
		// Runs after the adapter is attached, because the result callbacks clear and refill that
		// adapter.
		loadRank();
		return _root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.lobby, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reload starts a new request and a new progress dialog. Other items fall through to the
		// superclass.
		if (item.getItemId() == R.id.reload) {
			loadRank();
		}
		return super.onOptionsItemSelected(item);

	}

	private void loadRank() {
		// The dialog is indeterminate and cancelable. Cancelling only dismisses it; the request
		// keeps running and its callback still fires.
		myDialog = ProgressDialog.show(_context, "", getString(R.string.loading_please_wait), true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});

		UserManager.BackgroundTaskListener backgroundTaskListener = new UserManager.BackgroundTaskListener() {

			@Override
			public void onTaskSucceeded(Response response) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				// Keeps a separate copy of the ranks in _rankList. The adapter is cleared before
				// addAll, so repeated reloads replace rows instead of appending them.
				_rankList = new ArrayList<>();
				_rankList.addAll(response.get_ranks().get_rankList());
				((RankAdapter) _lvRank.getAdapter()).clear();
				((RankAdapter) _lvRank.getAdapter()).addAll(response.get_ranks().get_rankList());

				// Runs after the refill so the position lookup sees the new rows.
				scrollToUserPlace();
			}

			@Override
			public void onTaskFailed(ResponseStatus errorResponse) {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				showNoDataAvailable();
			}

			@Override
			public void onTaskCancelled() {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				showNoDataAvailable();
			}

			@Override
			public void onConnectionTimeout() {
				if (myDialog.isShowing()) {
					myDialog.dismiss();
				}
				// A timeout shows the offline dialog in addition to the no-data view.
				DialogSupport.showOfflineDialog(getActivity());
				showNoDataAvailable();

			}
		};

		// Builds a request holding only the rank-list entry, serializes it to JSON and posts it
		// with the listener above.
		MyRequest rankList = new MyRequest(getActivity());
		rankList.addRequest(MyRequest.RRankList);
		new PostBaseTask(rankList.toJson(), backgroundTaskListener).execute();
	}

	/**
	 * Copy of the last successful rank list, filled in onTaskSucceeded.
	 */
	ArrayList<UserData> _rankList;

	// context menu
	int selectedId;

	/**
	 * Builds a menu from array_context_player with each item's id and order equal to its array
	 * index. It then adds an add-friend entry that also has id and order 1.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.lvRank) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			menu.setHeaderTitle("");// Menu Header
			// Row id of the long-pressed entry, as reported by the adapter.
			selectedId = (int) info.id;

			String[] array = getRes().getStringArray(R.array.array_context_player);
			for (int i = 0; i < array.length; i++) {
				menu.add(0, i, i, array[i]);
			}
			menu.add(0, 1, 1, getActivity().getString(R.string.add_friend));
		}
	}

	public void scrollToUserPlace() {
		// Finds the current user's row by comparing user ids, logs the position and moves the
		// selection there.
		int position = ((RankAdapter) _lvRank.getAdapter()).getPositionFromUser(UserManager.getInstance().getCurrentUser()
				.getUserData().getUserId());
		Log.i("POSITION", "" + position);
		_lvRank.setSelection(position);

	}

	private void showNoDataAvailable() {
		// Swaps the list for the no-data text. Nothing shown here makes the list visible again.
		_lvRank.setVisibility(View.GONE);
		_nodata.setVisibility(View.VISIBLE);
	}

	private void addFriend(final String findUserName) {
		// Indeterminate dialog made cancelable after creation. Its callbacks cancel it when the
		// request ends.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);
		dialog.setCancelable(true);

		// Kept in a field so the anonymous listener can unregister itself. Each callback removes
		// it, so it handles a single result. A later addFriend call overwrites the field.
		udcl = new UserManager.UserDataChangeListener() {

			@Override
			public void onUserDataChangeSucceeded(Response body) {
				dialog.cancel();
				UserManager.getInstance().removeUserDataChangeListener(udcl);
			}

			@Override
			public void onUserDataChangeFailed(ResponseStatus body) {
				dialog.cancel();
				UserManager.getInstance().removeUserDataChangeListener(udcl);

				// A null status only logs and shows no dialog.
				if (body == null) {
					Log.e("Find Friend", "No Friend");
					return;
				}

				// Tells the user that no player was found, with the searched name filled into the
				// message.
				DialogSupport.showDialogOk(_context, getRes().getString(R.string.no_player_found_header),
						getRes().getString(R.string.no_player_found_content, findUserName));
			}
		};

		// The listener is registered before the add-friend request is started.
		UserManager.getInstance().addUserDataChangeListener(udcl);
		UserManager.getInstance().addFriend(getActivity(), findUserName);
	}

	private void showContextMenu(final UserData friend) {

		// Items come from the same array as the context menu. The tapped index `which` picks the
		// action: 0 shows statistics, 1 adds a friend, 2 invites.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(_context, android.R.layout.select_dialog_item);
		String[] array = getRes().getStringArray(R.array.array_context_player);
		for (int i = 0; i < array.length; i++) {
			arrayAdapter.add(array[i]);
		}

		AlertDialog.Builder builderSingle = new AlertDialog.Builder(_context);
		builderSingle.setTitle("");
		builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Show Statistiks
					FragStatistiks frag = new FragStatistiks();
					// The user id string is parsed as an int; a non-numeric id throws
					// NumberFormatException here.
					frag.init(Integer.parseInt(friend.getUserId()));
					// Shows the statistics fragment in R.id.mainFragment under the tag
					// "Statistics".
					MainActivity.replaceFragment(getActivity(), frag, R.id.mainFragment, true, "Statistics");
					break;
				case 1:
					addFriend(friend.getUserName());
					break;
				case 2:
					// Invite
					inviteListener.onInvite(friend);
					break;
				}
			}
		});

		builderSingle.create().show();
	}

	public Resources getRes() {
		// Uses the activity's resources, and falls back to getContext() when getActivity() returns
		// null.
		return getActivity() == null ? getContext().getResources(): getActivity().getResources();
	}

}
