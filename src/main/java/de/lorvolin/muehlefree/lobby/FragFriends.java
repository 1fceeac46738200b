/*
 * Shows the signed-in user's friends in a list and lets the user add a friend by name, open a
 * friend's statistics, delete a friend, or hand a friend to the Invitation callback. Each server
 * action follows the same pattern: show a cancelable progress dialog, register a one-shot listener
 * with the UserManager singleton, start the request, and in the callback cancel the dialog,
 * unregister the listener and update the adapter and the visibility of the list against the "no
 * friends" text. The list is fetched in onResume while the fragment is visible, and again on the
 * reload menu item. The add and delete paths share the userDataChangeListener field, so each new
 * request overwrites the reference held for the previous one.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.MainActivity;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;

import java.util.ArrayList;

public class FragFriends extends Fragment {
    /**
     * Set by onCreateContextMenu from the row id of the pressed item, then read by
     * onContextItemSelected as an adapter position.
     */
    int selectedId;
    private Context _context;
    private UserManager.UserInfoListener userInfoListener;
    private UserManager.UserDataChangeListener userDataChangeListener;
    private ListView lvFriends;
    private Button btnAddFriend;
    private EditText etFriendName;

    /**
     * Only the one-argument constructor sets this; after the no-argument constructor it stays
     * null, and both invite paths call it directly.
     */
    Invitation inviteListener;

    private TextView tvNoFriends;
    private View _root;

    public FragFriends(Invitation inviteListener) {
        super();
        this.inviteListener = inviteListener;
    }

    /**
     * The fragment framework needs a public no-argument constructor to recreate the fragment; this
     * path leaves inviteListener unset.
     */
    public FragFriends() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment would not take part in the options menu, so
        // onCreateOptionsMenu and onOptionsItemSelected would never be called and the reload item
        // would be missing.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment is being restored from saved state, no view is built and no listeners
        // are attached, so the fragment shows nothing.
        if (savedInstanceState != null)
            return null;

        _context = getActivity();

        _root = inflater.inflate(R.layout.frag_friends, container, false);

        tvNoFriends = _root.findViewById(R.id.tvNoFriends);
        btnAddFriend = _root.findViewById(R.id.btnAddFriend);
        lvFriends = _root.findViewById(R.id.lvFriends);
        // The adapter starts empty; getFriends fills it once the server responds.
        lvFriends.setAdapter(new FriendsAdapter(getActivity(), R.layout.cell_friend, new ArrayList<UserData>()));

        etFriendName = _root.findViewById(R.id.etFriendName);
        etFriendName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's done key, starts a search for
                // non-empty text; returning false leaves the event unconsumed either way.
                final String name = etFriendName.getText().toString();
                if (name.equalsIgnoreCase(""))
                    return false;
                addFriend(name);
                return false;
            }
        });
        lvFriends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                UserData friend = (UserData) lvFriends.getAdapter().getItem(position);

                // A long press on the signed-in user's own row is consumed without opening the
                // menu, so the user cannot delete or invite themselves this way. A plain click has
                // no such check.
                if (friend.getUserName().equals(UserManager.getInstance().getCurrentUser().getUserData().getUserName()))
                    return true;

                showContextMenu(friend);
                return true;
            }
        });


        btnAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = etFriendName.getText().toString();
                if (name.equalsIgnoreCase(""))
                    return;
                addFriend(name);
            }
        });


        lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final UserData friend = (UserData) lvFriends.getAdapter().getItem(position);
                showContextMenu(friend);
            }
        });


        return _root;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisible()) {
            getFriends();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void showContextMenu(final UserData friend) {
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(_context, android.R.layout.select_dialog_item);

        // When the fragment is detached, an empty array is used and the dialog opens with no
        // entries.
        for (String entry : getActivity() == null ? new String[0] : getActivity().getResources().getStringArray(R.array.array_context_friends))
            arrayAdapter.add(entry);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(_context);
        builderSingle.setTitle("");
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // The dialog positions follow the order of R.array.array_context_friends: 0 opens
                // statistics, 1 asks to delete, 2 invites. Reordering that array changes what each
                // entry does.
                switch (position) {
                    case 0:
                        FragStatistiks fragStatistiks = new FragStatistiks();
                        // The user id is held as a string; a non-numeric id makes parseInt throw
                        // NumberFormatException.
                        fragStatistiks.init(Integer.parseInt(friend.getUserId()));
                        MainActivity.replaceFragment(getActivity(), fragStatistiks, R.id.mainFragment, true, "Statistics");
                        break;
                    case 1:
                        showDeleteFriend(friend);
                        break;
                    case 2:
                        inviteListener.onInvite(friend);
                        break;

                }
            }
        });
        builderSingle.create().show();
    }


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.lobby, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.reload)
            getFriends();
        return super.onOptionsItemSelected(item);
    }


    /*******************************
     * LISTVIEW
     ****************************/
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.lvFriends) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.setHeaderTitle("");
            selectedId = (int) info.id;

            // Java evaluates the arguments left to right, so the id and the order both get the
            // current index before it is incremented: the first entry gets id 0 and order 0, the
            // second id 1 and order 1.
            int i = 0;
            for (String entry : getActivity() == null ? new String[0] : getActivity().getResources().getStringArray(R.array.array_context_friends))
                menu.add(0, i, i++, entry);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        UserData userData = (UserData) lvFriends.getAdapter().getItem(selectedId);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // In this menu id 0 asks to delete and id 1 invites, which differs from the mapping used
        // by showContextMenu. Both skip the signed-in user's own row.
        switch (item.getItemId()) {
            case 0:
                if (!userData.getUserName().equals(UserManager.getInstance().getCurrentUser().getUserData().getUserName())) {
                    showDeleteFriend(selectedId);
                }
                break;
            case 1:
                if (!userData.getUserName().equals(UserManager.getInstance().getCurrentUser().getUserData().getUserName())) {
                    inviteListener.onInvite(userData);
                }
                break;
        }
        return true;
    }


    /*******************************
     * ADDFRIEND
     ****************************/
    private void addFriend(String name) {
        // This reads the field again instead of using the name argument; the copy is kept for the
        // failure message, since the field is cleared once a callback arrives.
        final String findUserName = etFriendName.getText().toString();
        InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of whichever view currently has focus.
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);
        // Cancelling the dialog only closes it; the listener stays registered until the server
        // answers.
        dialog.setCancelable(true);

        userDataChangeListener = new UserManager.UserDataChangeListener() {
            @Override
            public void onUserDataChangeSucceeded(Response response) {
                dialog.cancel();
                // The listener removes itself so that a later add or delete does not also run this
                // callback.
                UserManager.getInstance().removeUserDataChangeListener(this);
                etFriendName.setText("");
                ((FriendsAdapter) lvFriends.getAdapter()).addAll(response.get_ResponseFriendList().get_friendList());
                // the list may still be hidden behind the "no friends" text
                tvNoFriends.setVisibility(View.GONE);
                lvFriends.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUserDataChangeFailed(ResponseStatus status) {
                dialog.cancel();
                UserManager.getInstance().removeUserDataChangeListener(this);
                etFriendName.setText("");
                // A null status is only logged, and no dialog is shown.
                if (status == null) {
                    Log.e("Find Friend", "No Friend");
                    return;
                }
                // Any exception while building or showing the dialog is ignored, so the only
                // visible result is the cleared input field.
                try {
                    // The content string is formatted with the searched name, for example "bob"
                    // fills the placeholder in no_player_found_content.
                    DialogSupport.showDialogOk(getActivity(), getRes().getString(R.string.no_player_found_header), getRes().getString(R.string.no_player_found_content, findUserName));
                } catch (Exception e) {
                }
            }
        };
        // The listener is registered before the request starts, so it is in place when the
        // response arrives.
        UserManager.getInstance().addUserDataChangeListener(userDataChangeListener);
        UserManager.getInstance().addFriend(getActivity(), name);
    }

    /*******************************
     * FRIENDS
     ****************************/
    private void getFriends() {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);
        dialog.setCancelable(true);

        userInfoListener = new UserManager.UserInfoListener() {
            @Override
            public void onUserInfoRetrieved(Response response) {
                dialog.cancel();
                UserManager.getInstance().removeUserInfoListener(userInfoListener);
                // An empty list shows the "no friends" text and hides the list. The adapter's old
                // rows are not cleared in this case; they are only hidden.
                if (response.get_ResponseFriendList().get_friendList().isEmpty()) {
                    tvNoFriends.setVisibility(View.VISIBLE);
                    lvFriends.setVisibility(View.GONE);
                } else {
                    // The rows are replaced rather than appended.
                    ((FriendsAdapter) lvFriends.getAdapter()).clear();
                    ((FriendsAdapter) lvFriends.getAdapter()).addAll(response.get_ResponseFriendList().get_friendList());
                    tvNoFriends.setVisibility(View.GONE);
                    lvFriends.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onUserInfoFailed(ResponseStatus status) {
                dialog.cancel();
                // On failure the list and the text keep whatever state they had before.
                UserManager.getInstance().removeUserInfoListener(userInfoListener);
            }
        };
        UserManager.getInstance().addUserInfoListener(userInfoListener);
        UserManager.getInstance().getFriends(getActivity());
    }


    /*******************************
     * DELETE_FRIEND
     ****************************/
    private void showDeleteFriend(int position) {
        // This variant is used by the context-menu path: it looks up the row at the given position
        // and then asks for confirmation exactly as the UserData variant does.
        final UserData friend = (UserData) lvFriends.getAdapter().getItem(position);
        DialogSupport.showDialog(getActivity(), getActivity().getString(R.string.delete_user_title), getActivity().getString(R.string.delete_user_message), getActivity().getString(android.R.string.ok), getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; any other button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    // Long.valueOf parses the string id, so a non-numeric id throws
                    // NumberFormatException before any request starts.
                    deleteFriend(Long.valueOf(friend.getUserId()));
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * This variant is used by the tap dialog, which already holds the friend object.
     */
    private void showDeleteFriend(final UserData friend) {
        DialogSupport.showDialog(getActivity(), getActivity().getString(R.string.delete_user_title), getActivity().getString(R.string.delete_user_message), getActivity().getString(android.R.string.ok), getActivity().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    deleteFriend(Long.valueOf(friend.getUserId()));
                } else {
                    dialog.dismiss();
                }
            }
        });
    }

    private void deleteFriend(long userID) {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getActivity().getString(R.string.loading_please_wait), true);
        dialog.setCancelable(true);

        userDataChangeListener = new UserManager.UserDataChangeListener() {
            @Override
            public void onUserDataChangeSucceeded(Response response) {
                // On success the response's friend list is passed to the adapter; the visibility
                // of the list and the text is not changed here.
                dialog.cancel();
                // FriendsAdapter.addAll replaces the rows with those from the response.
                UserManager.getInstance().removeUserDataChangeListener(userDataChangeListener);
                ((FriendsAdapter) lvFriends.getAdapter()).addAll(response.get_ResponseFriendList().get_friendList());
            }

            @Override
            public void onUserDataChangeFailed(ResponseStatus status) {
                dialog.cancel();
                UserManager.getInstance().removeUserDataChangeListener(userDataChangeListener);
                if (status == null) {
                    return;
                }
                // A null status and a status whose message equals ERROR_NO_FRIENDS (ignoring case)
                // end silently; any other message is logged and shown in a dialog with a single Ok
                // button.
                if (status.getMessage().equalsIgnoreCase(ResponseStatus.ERROR_NO_FRIENDS)) {
                    return;
                }
                Log.e("Failed", status.getMessage());
                DialogSupport.showDialog(getActivity(), "Status", status.getMessage(), "Ok", null, null);
            }
        };
        UserManager.getInstance().addUserDataChangeListener(userDataChangeListener);
        UserManager.getInstance().deleteFriend(getActivity(), userID);
    }

    public Resources getRes() {
        // Uses the activity's resources while the fragment is attached and otherwise falls back to
        // getContext().
        return getActivity() == null ? getContext().getResources() : getActivity().getResources();
    }
}
