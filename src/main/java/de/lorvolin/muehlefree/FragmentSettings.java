/*
 * Builds the settings screen: account actions for the logged-in user, a sound toggle, a push
 * toggle and a login prompt. onCreateView reads the current user from UserManager. When there is
 * none, the nick and password buttons stay disabled and _tvNick stays null, which updateNick later
 * uses to detect a login made from this screen. Login, nickname and password changes go through
 * dialogs that collect input, check it locally, show a progress dialog and register a UserManager
 * listener. That listener removes itself and dismisses the dialog when the server answers. Sound
 * and push choices are written straight to Settings.
 */
package de.lorvolin.muehlefree;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvivex.ninemenmorris.R;

import de.lorvolin.muehlefree.boardView.helper.FragmentHelper;
import de.lorvolin.muehlefree.lobby.DialogSupport;
import de.lorvolin.muehlefree.lobby.FragStatistiks;
import de.lorvolin.muehlefree.lobby.Security;
import de.lorvolin.muehlefree.lobby.User;
import de.lorvolin.muehlefree.lobby.UserManager;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.torvivex.utilslib.market.Market;

public class FragmentSettings extends Fragment
{
    View _root;
    Button _bt_changeNick, _bt_changePw, _bt_login, _bt_myStats;
    CheckBox _cbPush, _cbSound;
    TextView _tvNick;
    UserData _user;
    Context _context;
    RelativeLayout _rlPush, _rlSound;
@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        // Needed so this fragment receives onOptionsItemSelected for the home button.
        setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        _context = getActivity();
        MyUndeprecateds.setTitle(getActivity(),_context.getString(R.string.settings));
        // Shows the home button, which onOptionsItemSelected handles by popping the back stack.
        FragmentHelper.enableHomeButton(getActivity());
		_root = inflater.inflate(R.layout.frag_settings, container, false);
        _bt_changeNick = _root.findViewById(R.id.settings_bt_change_nick);
        _bt_changeNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompChangeNick();
            }
        });

        _rlPush = _root.findViewById(R.id.settings_rl_push);

        // On the Amazon market build the whole push row is hidden, though the checkbox inside it
        // is still wired below.
        if(Settings.MARKET == Market.AMAZON)
        {
            _rlPush.setVisibility(View.GONE);
        }

        _bt_changePw = _root.findViewById(R.id.settings_bt_change_pw);
        _bt_changePw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptChangePassword();
            }
        });

        _bt_myStats = _root.findViewById(R.id.settings_bt_my_stats);
        _bt_myStats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragStatistiks fStats = new FragStatistiks();
                // Opens the statistics screen for the current user rather than for another player.
                fStats.init(FragStatistiks.CURRENT_USER);
                MainActivity.replaceFragment(getActivity(),fStats, R.id.mainFragment, true ,"STATS");
            }
        });
        // getCurrentUser() returns null when nobody is logged in, so calling getUserData on it
        // throws. The catch disables the account buttons and leaves _user and _tvNick null.
        try
        {
            _user = UserManager.getInstance().getCurrentUser().getUserData();
            _tvNick = _root.findViewById(R.id.settings_nick);
        }
        catch ( NullPointerException excep)
        {
            _bt_changeNick.setEnabled(false);
            _bt_changePw.setEnabled(false);
        }

        _rlSound = _root.findViewById(R.id.settings_rl_sound);
        // The whole row toggles sound. It flips the stored value, then reads it back into the
        // checkbox, so the box shows what Settings holds.
        _rlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings.setSound(_context,!Settings.isSound(_context));
                _cbSound.setChecked(Settings.isSound(_context));
            }
        });

        _cbSound = _root.findViewById(R.id.settings_cb_sound);
        // The box is not clickable itself, so taps reach only the row listener and the box cannot
        // drift from the stored value.
        _cbSound.setClickable(false);
        _bt_login = _root.findViewById(R.id.settings_bt_login);
        _bt_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prompLogin();
            }
        });

        _cbPush = _root.findViewById(R.id.settings_cb_push);
        // Set before the listener is attached, so restoring the stored state does not trigger a
        // write back.
        _cbPush.setChecked(Settings.isPushActive(getActivity()));

        _cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.setPush(getActivity(),isChecked);
                Settings.isPushActive(getActivity());

            }
        });

// Fills in the nickname now; it is called again after each login.
updateNick();
		return _root;
	}

    /**
     * Refreshes the nickname label. If the screen opened with no user (_tvNick null) and one is
     * now logged in, it binds the user data and the label and re-enables the account buttons.
     * Then, when a label exists and the user name is not null, it shows that name.
     */
    private void updateNick()
    {
        // logged in from this screen after it opened without a user
        if(_tvNick == null && UserManager.getInstance().getCurrentUser() != null)
        {
            _user = UserManager.getInstance().getCurrentUser().getUserData();
            _tvNick = _root.findViewById(R.id.settings_nick);
            _bt_changeNick.setEnabled(true);
            _bt_changePw.setEnabled(true);
        }
        if(_tvNick != null)
            if(UserManager.getInstance().getCurrentUser().getUserData().getUserName() != null)
                _tvNick.setText(UserManager.getInstance().getCurrentUser().getUserData().getUserName());
    }

    private void prompChangeNick()
    {
        final EditText edit = new EditText(getActivity());
        edit.setHint(R.string.change_nick_hint);
        DialogSupport.showDialogWithEditText(
                getActivity(),
                getActivity().getString(R.string.change_Nick),
                getActivity().getString(R.string.change_Nick),
                getActivity().getString(R.string.ok),
                getActivity().getString(R.string.cancel),
                edit,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
                        // Only a non-empty entry is sent; an empty field just closes the dialog
                        // after hiding the keyboard.
                        if (edit.getText().toString() != null && !edit.getText().toString().equals(
                                ""))
                            changeUsername(edit.getText().toString());
                    }
                });
    }

    /**
     * Collects nickname and password in one dialog, with the password field masked. After hiding
     * the keyboard it hands both to loginUser.
     */
    private void prompLogin()
    {
        final EditText etUserName = new EditText(_context);
        etUserName.setHint(R.string.nick_name);
        final EditText etPassword = new EditText(_context);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setHint(R.string.password);
        DialogSupport.showDialogWithTwoEditText(_context,
                _context.getString(R.string.login_user), "",
                _context.getString(R.string.ok), _context.getString(R.string.cancel),
                etUserName,
                etPassword,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                        loginUser(etUserName.getText().toString(), etPassword.getText().toString());
                    }
                });
    }

    /**
     * Rejects an empty name or password with a toast before any network call. Otherwise it shows a
     * progress dialog, registers a one-shot login listener and starts the login with the MD5 hash
     * of the password, not the plain text.
     */
    private void loginUser(final String username, String password)
    {
        if(username.length()<1)
        {
            Toast.makeText(_context,_context.getString(R.string.nick_to_short),Toast.LENGTH_SHORT).show();
            return;
        }
        if(password.length()<1)
        {
            Toast.makeText(_context,_context.getString(R.string.password_to_short),Toast.LENGTH_SHORT).show();
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),
                getActivity().getString(R.string.login_user),
                getActivity().getString(R.string.loading_please_wait), true);

        // Each callback first unregisters this listener, so it handles only one login result. It
        // then dismisses the progress dialog if it is still showing.
        UserManager.getInstance().addUserLoginListener(new UserManager.UserLoginListener() {
            @Override
            public void onLoginSucceeded(User user) {
                UserManager.getInstance().removeUserLoginListener(this);
                if (dialog.isShowing())
                    dialog.dismiss();

                Toast.makeText(_context,_context.getString(R.string.login_correct),Toast.LENGTH_SHORT).show();
                // Picks up the newly logged-in user and enables the account buttons if the screen
                // opened without one.
                updateNick();
            }

            @Override
            public void onAlreadyLoggedIn(User user)
            {
                UserManager.getInstance().removeUserLoginListener(this);
                if (dialog.isShowing())
                    dialog.dismiss();
                updateNick();
                Toast.makeText(_context,_context.getString(R.string.login_already),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoginFailed(ResponseStatus responseStatus)
            {
                UserManager.getInstance().removeUserLoginListener(this);

                if (dialog.isShowing())
                    dialog.dismiss();

                Toast.makeText(_context,_context.getString(R.string.login_failed),Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
        UserManager.getInstance().loginUser(_context,username,Security.md5(password));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resyncs the sound box with Settings each time the screen comes back.
        _cbSound.setChecked(Settings.isSound(_context));
    }

@Override
public boolean onOptionsItemSelected(MenuItem item)
{
    switch (item.getItemId())
    {

        // The home button returns to the previous screen by popping the back stack.
        case android.R.id.home:
                MainActivity.popBackStack(getActivity());
            break;
    }
    return super.onOptionsItemSelected(item);
}
/**
 * Shows three fields: old password, new password and its repeat. The two new fields are masked;
 * the old one is not.
 */
private void promptChangePassword()
    {
        final EditText pass_old = new EditText(_context);
        pass_old.setHint(R.string.password_hint_old);
        final EditText pass1 = new EditText(_context);
        pass1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass1.setHint(R.string.password_hint1);
        final EditText pass2 = new EditText(_context);
        pass2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pass2.setHint(R.string.password_hint2);
        // prompt for password
        if (!UserManager.getInstance().getCurrentUser().isPasswordChanged())
            pass_old.setText(_user.getPassword());
        DialogSupport.showDialogWithThreeEditText(
                getActivity(),
                getActivity().getString(R.string.change_password),
                getActivity().getString(R.string.change_password), getActivity().getString(R.string.ok),
                getActivity().getString(R.string.cancel),
                pass_old,
                pass1,
                pass2,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        inputManager.hideSoftInputFromWindow(pass1.getWindowToken(), 0);
                        changePassword(pass_old.getText().toString(), pass1.getText().toString(),
                                pass2.getText().toString());
                    }

                });
    }

    /**
     * Holds the latest pending change listener. A new nick or password change replaces it, and
     * onDestroy removes whichever is current.
     */
    UserManager.UserDataChangeListener udcl;

    /**
     * Sends the new name together with the stored password held in _user, then waits for the
     * listener to report.
     */
    private void changeUsername(final String username)
    {
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                getActivity().getString(R.string.loading_please_wait), true);
        udcl = new UserManager.UserDataChangeListener() {
            @Override
            public void onUserDataChangeSucceeded(Response response)
            {
                dialog.cancel();
                UserManager.getInstance().removeUserDataChangeListener(udcl);
                // On success the label shows the name as typed, without reloading user data.
                _tvNick.setText(username);
            }

            @Override
            public void onUserDataChangeFailed(ResponseStatus status)
            {
                // Cancels the spinner and unregisters before anything else, so every answer closes
                // the dialog.
                dialog.cancel();
                UserManager.getInstance().removeUserDataChangeListener(udcl);
                // A null status ends quietly; any other failure is reported as the name already
                // being in use.
                if (status == null)
                    return;


                DialogSupport.showDialog(getActivity(), "Status",
                        _context.getString(R.string.name_already_used),
                        "Ok", null, null);
            }
        };
        UserManager.getInstance().addUserDataChangeListener(udcl);
        UserManager.getInstance().changeUserName(_context,_user.getPassword(),username);

    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the pending change listener so a late server answer does not reach this
        // destroyed fragment.
        UserManager.getInstance().removeUserDataChangeListener(udcl);
    }
    /**
     * Checks in order that both new fields are filled and equal, that the old password is right
     * when it has been changed before, and that the new password has at least 4 characters. Any
     * failed check shows a toast and stops. For example, "abc" typed twice passes the match check
     * but fails the length check.
     */
    private void changePassword(final String oldPassword, final String newPassword, final String confirmPassword)
    {
        // Empty or missing new fields reuse the mismatch message.
        if(newPassword==null||newPassword.equals("")||confirmPassword==null||confirmPassword.equals("")) {
            Toast.makeText(_context,_context.getString(R.string.passwords_do_not_match),Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmPassword))
        {
            Toast.makeText(_context,_context.getString(R.string.passwords_do_not_match),Toast.LENGTH_SHORT).show();
            return;
        }
        else {
            // Only users who have changed their password before must match the old one; others
            // skip this check.
            if (UserManager.getInstance().getCurrentUser().isPasswordChanged()) {
                // The stored password is compared as an MD5 hash, so the typed old password is
                // hashed before comparing.
                if (!UserManager.getInstance().getCurrentUser().getUserData().getPassword().equals(Security.md5(oldPassword)))
                {
                    Toast.makeText(_context,_context.getString(R.string.passwords_old_bad),Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (newPassword.length() < 4)
            {
                Toast.makeText(_context,_context.getResources().getString(R.string.password_to_short),Toast.LENGTH_SHORT).show();
                return;
            }

            // Shown only after all checks pass, so a rejected entry never leaves a spinner open.
            final ProgressDialog dialog = ProgressDialog.show(getActivity(), "",
                    getActivity().getString(R.string.loading_please_wait), true);
            // Password changed
            udcl = new UserManager.UserDataChangeListener() {
                @Override
                public void onUserDataChangeSucceeded(Response response) {
                    dialog.cancel();
                    UserManager.getInstance().removeUserDataChangeListener(udcl);
                    Toast.makeText(_context,getString(R.string.password_changed_suc),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onUserDataChangeFailed(ResponseStatus status) {
                    dialog.cancel();
                    UserManager.getInstance().removeUserDataChangeListener(udcl);
                    if (status == null)
                        return;

                    // Failures here show the server's result and message from the status.
                    DialogSupport.showDialog(getActivity(), "Status",
                            status.getResult() + " - " + status.getMessage(),
                            "Ok", null, null);
                }
            };

            UserManager.getInstance().addUserDataChangeListener(udcl);
            // The old password is sent as MD5 once it has been changed, and as typed otherwise,
            // which matches the prefilled stored value. The new one is hashed in both cases.
            UserManager.getInstance().changePassword(_context,
                    (UserManager.getInstance().getCurrentUser().isPasswordChanged()) ? Security.md5(oldPassword) : oldPassword,
                    Security.md5(newPassword));

        }

    }
}
