/*
 * Shows one user's statistics: wins, draws, losses, score, global rank, rank image, a graph and a
 * game history. For the current user only, it also shows buttons to change the nickname and
 * password. The caller sets the numeric user id through init before the view is created, and
 * CURRENT_USER (-1) stands for the logged-in user. onCreateView wires the views and starts
 * loadUserData, whose listener stores _user and _gameHistory and calls fillUserData. The change
 * routines share the udcl field: each registers a listener that removes itself, then calls
 * UserManager, reading the stored password from _user.
 */
package de.lorvolin.muehlefree.lobby;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.Logger;
import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.MyUndeprecateds;
import de.lorvolin.muehlefree.boardView.helper.FragmentHelper;
import de.lorvolin.muehlefree.network.response.Game;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;

import java.util.ArrayList;

public class FragStatistiks extends Fragment {

	/**
	 * Sentinel for init meaning "the logged-in user". Any other value is treated as another user's
	 * numeric id.
	 */
	public static int CURRENT_USER = -1;
	/**
	 * Set by init and read in onCreateView, so init must be called before the view is created.
	 */
	int _userID;
	UserData _user;
	/**
	 * Games of the loaded user. It is replaced on each successful load and copied into the history
	 * adapter.
	 */
	ArrayList<Game> _gameHistory;
	View _root;
	Context _context;

	TextView _tvWins, _tvDraws, _tvLoses, _tvScroe, _tvRank;
	ListView _lvgameHistory;
	Button _btChangeNick, _btChangePW;
	ImageView _ivRank;
	StatGraph _statsGraph;
	LinearLayout _llButtons;

	String TAG = "FRAGSTATS";

	/**
	 * Only stores the id. Loading happens later, in onCreateView.
	 */
	public void init(int userID) {
		_userID = userID;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A re-created instance with saved state builds no view and loads nothing.
		if (savedInstanceState != null) {
			return null;
		}

		_root = inflater.inflate(R.layout.frag_statistiks, container, false);

		_context = getActivity();

		// Shows the home arrow, which onOptionsItemSelected handles by popping the back stack.
		FragmentHelper.enableHomeButton(getActivity());

		_tvWins = _root.findViewById(R.id.stats_tv_wins);
		_tvDraws = _root.findViewById(R.id.stats_tv_draws);
		_tvLoses = _root.findViewById(R.id.stats_tv_losses);
		_tvScroe = _root.findViewById(R.id.stats_tv_score);
		_tvRank = _root.findViewById(R.id.stats_tv_rank);

		_llButtons = _root.findViewById(R.id.stats_buttons);

		_lvgameHistory = _root.findViewById(R.id.stats_lv_gameHistory);
		HistoryAdapter adapter = new HistoryAdapter(_context, R.layout.cell_game, new ArrayList<Game>());
		_lvgameHistory.setAdapter(adapter);

		_statsGraph = _root.findViewById(R.id.myStatGraph);

		_btChangeNick = _root.findViewById(R.id.stats_bt_change_nick);
		_btChangePW = _root.findViewById(R.id.stats_bt_change_pw);

		_ivRank = _root.findViewById(R.id.stats_iv_rank);

		_btChangeNick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText edit = new EditText(getActivity());
				edit.setHint(R.string.change_nick_hint);
				DialogSupport.showDialogWithEditText(getActivity(), getActivity().getString(R.string.change_Nick),
						getActivity().getString(R.string.change_Nick), getActivity().getString(R.string.ok), getActivity().getString(R.string.cancel), edit,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Hides the soft keyboard of the edit field before the input is
								// handled.
								InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
								// An empty entry does nothing. Any other text is sent as the new
								// user name.
								if (edit.getText().toString() == null || edit.getText().toString().equals("")) {

								} else {
									changeUsername(edit.getText().toString());
								}
							}
						});
			}
		});

		_btChangePW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				promptChangePassword();
			}
		});

		// For another user the change buttons are hidden. The history list gets new params: full
		// width, below R.id.scrollView1 and aligned to the parent's bottom.
		if (_userID != CURRENT_USER) {
			_llButtons.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.BELOW, R.id.scrollView1);
			_lvgameHistory.setLayoutParams(params);
		}

		if (_userID == CURRENT_USER) {
			// Any exception while reading the current user's id, or while starting the load, is
			// caught here. The screen then stays unfilled.
			try {
				loadUserData(UserManager.getInstance().getCurrentUser().getUserData().getUserId());
			}
			catch (Exception e) {

			}
		}
		else {
			// The numeric id is turned into a string here and parsed back into an int in
			// loadUserData.
			loadUserData("" + _userID);
		}

		registerForContextMenu(_lvgameHistory);
		// On a first creation _user is still null, so this returns at once. The load callback
		// fills the views later.
		fillUserData();
		return _root;

	}

	/**
	 * Kept in a field so the anonymous listener can unregister itself after its single result.
	 */
	UserManager.UserInfoListener uil;

	private void loadUserData(String userID) {

		// Uses the four-argument show, so the dialog is not cancelable and stays until a callback
		// cancels it.
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);

		uil = new UserManager.UserInfoListener() {

			@Override
			public void onUserInfoRetrieved(Response body) {
				Logger.log("STATS", body.toJSON());
				dialog.cancel();

				UserManager.getInstance().removeUserInfoListener(uil);
				// The profile comes from the response's data-of-user-id part, and the history from
				// its game-history part.
				_user = body.get_dataOfUserId().get_user();
				_gameHistory = body.get_gameHistory();
				fillUserData();
			}

			@Override
			public void onUserInfoFailed(ResponseStatus body) {
				// On failure only the dialog closes; the views keep whatever they showed before.
				dialog.cancel();
				UserManager.getInstance().removeUserInfoListener(uil);
			}
		};

		// Parses the id string; a non-numeric value throws NumberFormatException. The listener is
		// added right after the request is started.
		UserManager.getInstance().getUserInfo(getActivity(), Integer.parseInt(userID), false, true);
		UserManager.getInstance().addUserInfoListener(uil);

	}

	private void fillUserData() {
		// Does nothing until a profile has been loaded.
		if (_user == null) {
			return;
		}
		_statsGraph.init(_user);

		MyUndeprecateds.setTitle(getActivity(), _user.getUserName());
		_tvWins.setText(_user.getWins());
		_tvDraws.setText(_user.getDraws());
		_tvLoses.setText(_user.getLoses());
		// The score string is parsed as a float and truncated toward zero, e.g. "1234.7" shows as
		// 1234.
		_tvScroe.setText(String.format("%d", (int) Float.parseFloat(_user.getScore())));
		// Global rank shown with a hash prefix, e.g. 12 becomes "#12".
		_tvRank.setText("#" + _user.getGlobalRank());
		// The rank image is looked up by name, e.g. rank 3 gives drawable "rank3". getIdentifier
		// returns 0 when no such drawable exists.
		_ivRank.setImageResource(_context.getResources().getIdentifier("rank" + _user.getRank(), "drawable", _context.getPackageName()));

		((HistoryAdapter) _lvgameHistory.getAdapter()).clear();
		((HistoryAdapter) _lvgameHistory.getAdapter()).addAll(_gameHistory);
		// The history is cleared and refilled, so a reload replaces rows rather than adding to
		// them.
		_lvgameHistory.invalidate();

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Removes every options item before the menu is shown, so this screen has no options menu
		// entries.
		menu.clear();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The home arrow pops the back stack. Every item then still reaches the superclass.
		if (item.getItemId() == android.R.id.home) {
			MainActivity.popBackStack(getActivity());
		}
		return super.onOptionsItemSelected(item);
	}

	private void promptChangePassword() {

		// The old-password field keeps the default input type; only the two new-password fields
		// mask their text.
		final EditText pass_old = new EditText(_context);
		pass_old.setHint(R.string.password_hint_old);
		final EditText pass1 = new EditText(_context);
		pass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pass1.setHint(R.string.password_hint1);
		final EditText pass2 = new EditText(_context);
		pass2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pass2.setHint(R.string.password_hint2);

		// If the current user never changed the password, the old field is pre-filled from the
		// loaded profile. When _user is still null the NullPointerException is ignored and the
		// field stays empty.
		if (!UserManager.getInstance().getCurrentUser().isPasswordChanged()) {
			try {
				pass_old.setText(_user.getPassword());
			}
			catch (NullPointerException e) {

			}
		}
		DialogSupport.showDialogWithThreeEditText(getActivity(), getActivity().getString(R.string.change_password),
				getActivity().getString(R.string.change_password), getActivity().getString(R.string.ok), getActivity().getString(R.string.cancel),
				pass_old, pass1, pass2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(pass1.getWindowToken(), 0);
						// All three entries go to changePassword, which validates them before any
						// request is made.
						changePassword(pass_old.getText().toString(), pass1.getText().toString(), pass2.getText().toString());
					}
				});
	}

	// ===================================================================================================================================
	// CHANGE ROUTINES

	UserManager.UserDataChangeListener udcl;

	/**
	 * Sends the new name together with the stored password from _user. On success only the title
	 * is updated here.
	 */
	private void changeUsername(final String username) {

		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);

		udcl = new UserManager.UserDataChangeListener() {

			@Override
			public void onUserDataChangeSucceeded(Response response) {
				dialog.cancel();
				UserManager.getInstance().removeUserDataChangeListener(udcl);
				MyUndeprecateds.setTitle(getActivity(), username);
			}

			@Override
			public void onUserDataChangeFailed(ResponseStatus response) {
				dialog.cancel();
				UserManager.getInstance().removeUserDataChangeListener(udcl);
				// Shows the server's result and message when a message exists; otherwise only a
				// short toast appears.
				if (response != null && response.getMessage() != null) {
					DialogSupport.showDialog(getActivity(), "Status", response.getResult() + " - " + response.getMessage(), "Ok", null, null);
				}
				else {
					Toast.makeText(getActivity(), "Notwork error", Toast.LENGTH_SHORT).show();
				}
			}
		};
		UserManager.getInstance().addUserDataChangeListener(udcl);
		UserManager.getInstance().changeUserName(_context, _user.getPassword(), username);
	}

	private void changePassword(String oldPassword, String password1, String password2) {
		// Checks run in order: an empty field, a mismatch, the old password, then the length.
		// Empty fields reuse the mismatch message.
		if (password1 == null || password1.equals("") || password2 == null || password2.equals("")) {
			Toast.makeText(_context, _context.getString(R.string.passwords_do_not_match), Toast.LENGTH_SHORT).show();
			return;
		}
		else if (!password1.equals(password2)) {
			Toast.makeText(_context, _context.getString(R.string.passwords_do_not_match), Toast.LENGTH_SHORT).show();
			return;
		}
		else if (UserManager.getInstance().getCurrentUser().isPasswordChanged()
				&& !UserManager.getInstance().getCurrentUser().getUserData().getPassword().equals(Security.md5(oldPassword))) {
			// Reached only if the current user changed the password before and the stored value
			// differs from the MD5 of the typed old password. Otherwise the old field is not
			// checked.
			Toast.makeText(_context, _context.getString(R.string.passwords_old_bad), Toast.LENGTH_SHORT).show();
			return;
		}
		else if (password1.length() < 4) {
			// Reached when the new password has fewer than 4 characters: "abc" stops here, while
			// "abcd" passes on.
			Toast.makeText(_context, _context.getResources().getString(R.string.password_to_short), Toast.LENGTH_SHORT).show();
			return;
		}

		// Show a ProgressDialog
		final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);

		udcl = new UserManager.UserDataChangeListener() {

			@Override
			public void onUserDataChangeSucceeded(Response response) {
				dialog.cancel();
				UserManager.getInstance().removeUserDataChangeListener(udcl);

				Toast.makeText(_context, getString(R.string.password_changed_suc), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onUserDataChangeFailed(ResponseStatus body) {
				dialog.cancel();
				UserManager.getInstance().removeUserDataChangeListener(udcl);
				// A null status closes the dialog without any message.
				if (body == null) {
					return;
				}
				DialogSupport.showDialog(getActivity(), "Status", body.getResult() + " - " + body.getMessage(), "Ok", null, null);
			}

		};

		UserManager.getInstance().addUserDataChangeListener(udcl);
		// Sends the stored password from _user and the MD5 of the new password. The typed old
		// password is not sent.
		UserManager.getInstance().changePassword(_context, _user.getPassword(), Security.md5(password1));

	}

}
