package de.lorvolin.muehlefree.lobby;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import de.lorvolin.muehlefree.Settings;
import de.lorvolin.muehlefree.network.PostBaseTask;
import de.lorvolin.muehlefree.network.response.Response;
import de.lorvolin.muehlefree.network.response.ResponseStatus;
import de.lorvolin.muehlefree.network.response.UserData;
import de.lorvolin.muehlefree.newnetwork.request.MyRequest;
import de.lorvolin.muehlefree.newnetwork.request.RAddFriend;
import de.lorvolin.muehlefree.newnetwork.request.RChangePassword;
import de.lorvolin.muehlefree.newnetwork.request.RCreateUser;
import de.lorvolin.muehlefree.newnetwork.request.RDeleteFriend;
import de.lorvolin.muehlefree.newnetwork.request.RGameHistory;
import de.lorvolin.muehlefree.newnetwork.request.RLogin;
import de.lorvolin.muehlefree.newnetwork.request.RPlayerInfo;
import de.lorvolin.muehlefree.newnetwork.request.RSetName;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.concurrent.CopyOnWriteArrayList;

/** Class to handle different players perhaps on the same phone
 */
public class UserManager {
    /** singleton handling **/
    private static UserManager instance;

    /** contains an array with all registered user
     * the array is created lazily, so it is null until a user is added or loaded **/
    private ArrayList<User> users;

    /** this is the current logged in user **/
    private User currentUser;

    /** this is the opponent we chose to play **/
    private UserData opponentUser;

    /** list of all listeners that want to be notified about user events
     * (copy-on-write: the screens' listeners remove themselves while being notified) **/
    private CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<Object>();

    /** the listener that wants to be informed if user data will be changed **/
    public static interface UserDataChangeListener {
        public void onUserDataChangeSucceeded(Response response);
        public void onUserDataChangeFailed(ResponseStatus status);
    }

    /** the listener that wants to be informed if a new user will be registered **/
    public static interface UserRegistrationListener {
        public void onRegistrationSucceeded(User user);
        public void onRegistrationFailed(ResponseStatus status);
    }

    /** the listener that wants to be informed if a user will be logged in **/
    public static interface UserLoginListener {
        public void onLoginSucceeded(User user);
        public void onAlreadyLoggedIn(User user);
        public void onLoginFailed(ResponseStatus status);
    }

    /** the listener that wants to be informed if a user info will be requested**/
    public static interface UserInfoListener {
        public void onUserInfoRetrieved(Response response);
        public void onUserInfoFailed(ResponseStatus status);
    }

    /** the interface for the background task listener */
    public static interface BackgroundTaskListener {
        public void onTaskSucceeded(Response response);
        public void onTaskFailed(ResponseStatus status);
        public void onConnectionTimeout();
        public void onTaskCancelled();
    }

    /** add a listener object
     * returns false if the listener pointer is null
     * or the listener is already registered
     * otherwise returns true.
     *
     * @param listener the object to be notified if something has been changed
     *   @see de.lorvolin.muehlefree.lobby.UserManager.UserDataChangeListener
     */
    private boolean addListener(Object listener) {
        //check if the point handed over is null or the listener is already contained in the set
        if (listener == null) return false;
        // Duplicates are judged by equals, so one object that implements several listener
        // interfaces is stored only once.
        if (listeners.contains(listener)) return false;

        // add listener to collection and return true;
        listeners.add(listener);
        return true;
    }

    /** remove a listener object
     * returns false if the listener pointer is null
     * or the listener could not be found in the set
     * otherwise returns true.
     *
     * @param listener the object to be notified if something has been changed
     *   @see de.lorvolin.muehlefree.lobby.UserManager.UserDataChangeListener
     */
    private boolean removeListener(Object listener) {
        if (listener == null) return false;
        if (listeners == null) return false;
        if (!listeners.contains(listener)) return false;

        // remove listener from collection and return true;
        listeners.remove(listener);

        return true;
    }

    /** add a listener for user data changes
     * returns false if the listener pointer is null
     * or the listener is already registered
     * otherwise returns true.
     *
     * @param listener the object to be notified if user data has been changed
     *   @see de.lorvolin.muehlefree.lobby.UserManager.UserDataChangeListener
     */
    public boolean addUserDataChangeListener(UserDataChangeListener listener) {
        // All listener kinds share one list. An object registered through any add method gets
        // every callback whose interface it implements, and adding it again through another add
        // method returns false.
        return addListener(listener);
    }

    public boolean removeUserDataChangeListener(UserDataChangeListener listener) {
        return removeListener(listener);
    }

    public boolean addUserRegistrationListener(UserRegistrationListener listener) {
        return addListener(listener);
    }

    public boolean removeUserRegistrationListener(UserRegistrationListener listener) {
        return removeListener(listener);
    }

    public boolean addUserLoginListener(UserLoginListener listener) {
        return addListener(listener);
    }

    public boolean removeUserLoginListener(UserLoginListener listener) {
        return removeListener(listener);
    }

    public boolean addUserInfoListener(UserInfoListener listener) {
        return addListener(listener);
    }

    public boolean removeUserInfoListener(UserInfoListener listener) {
        return removeListener(listener);
    }

    /** userManager is a singleton, so the getInstance-method is used
     * to get the instance of the manager
     *
     * if no instance has been created, the instance will be created
     * and get the referred to the static instance. All fields in the object
     * will be initialized and all further calls will return the intialized object
     *
     * @return the Instance of the userManager
     */
    public static UserManager getInstance() {
        // Created on first use. Later calls return the same object, so users and listeners are
        // shared by every caller.
        if(instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    public void setOpponentUser(UserData user) {
        opponentUser = user;
    }

    public UserData getOpponentUser() {
        return opponentUser;
    }


    public User getCurrentUser() {
        return currentUser;
    }

    /** add a user
     * returns false if the user pointer is null
     * or the user is already in the set
     * otherwise returns true.
     *
     * @param user the user to be added
     */
    public boolean addUser(User user) {
        // if user pointer is null, return false (user will not get added)
        if(user == null) return false;

        // lazy creation of list
        if(users == null) users = new ArrayList<User >();

        // Duplicates are judged by User.equals, so an equal user already in the list makes this
        // return false.
        if(users.contains(user)) return false;

        // put user in list and return true;
        users.add(user);

        return true;
    }

    /** deletes a user from the userlist **/
    public boolean deleteUser(User user) {
        // if user pointer is null or user is not in the list, return false (nothing gets deleted)
        if(user == null) return false;
        // The list stays null until a user is added or loaded, so there is nothing to delete
        // before then.
        if(users == null) return false;
        if(!users.contains(user)) return false;

        // remove user from list and return true;
        users.remove(user);

        return true;
    }



    /**
     * Returns the live list, not a copy, and null before any user has been added or loaded.
     */
    public ArrayList<User> getUsers() {
        return users;
    }

    /** register a new user at the server **/
    public void registerNewUser(final Context ctx) {
        // create listener for backgroundtask
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                User user = new User(response.get_createPlayer().get_user());
                addUser(user);
                // The current user must be set before saving, because saveUsersToPrefs serializes
                // getCurrentUser().
                setCurrentUser(user);
                // Storage is updated before listeners run, so they already see the persisted new
                // user.
                saveUsersToPrefs(ctx);

                // notify listener if a new user has been registered
                for (Object o:listeners) {
                    // Only objects that implement this interface are notified. The loop runs over
                    // a snapshot, so a listener may add or remove listeners from inside the callback.
                    if (o instanceof UserRegistrationListener)
                        ((UserRegistrationListener)o).onRegistrationSucceeded(user);
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {

                // notify listener if a registration has failed
                for (Object o:listeners) {
                    if (o instanceof UserRegistrationListener)
                        ((UserRegistrationListener)o).onRegistrationFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        // One MyRequest can batch several sub-requests. toJson is called only after all of them
        // are added.
        MyRequest R = new MyRequest(ctx);
        R.addRequest(new RCreateUser());

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    /** change name of user **/
    public void changeUserName(Context ctx, String oldName, final String newName) {
        // create listener for backgroundtask
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // The name changes locally only after the server accepts it. This requires a
                // current user at callback time.
                getCurrentUser().getUserData().setUserName(newName);
                saveUsersToPrefs(ctx);

                // notify listener if a user has changed his data
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeSucceeded(response);
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                // notify listener if a change has failed
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        MyRequest R = new MyRequest(ctx);
        R.addRequest(new RSetName(newName));

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    /** change password of user **/
    public void changePassword(Context ctx, String oldPassword, final String newPassword) {
        Log.d("CHANGE PW", "changing password");
        // create listener for backgroundtask
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // The new password is stored locally only on success, and the flag records that it
                // was changed.
                getCurrentUser().getUserData().setPassword(newPassword);
                getCurrentUser().setPasswordChanged(true);
                saveUsersToPrefs(ctx);

                // notify listener if a user has changed his data
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeSucceeded(response);
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                // notify listener if a change has failed
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        MyRequest R = new MyRequest(ctx);
        R.addRequest(new RChangePassword(newPassword));


        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    /** login user **/
    public void loginUser(final Context ctx, String name, String password) {

        // create listener for backgroundtask
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {

                int userID = Integer.valueOf(response.get_login().get_user().getUserId());

                // A stored user with the same id is reused. In that case nothing is added or
                // saved, and the current user is not switched to it.
                User user = userAlreadyLoggedIn(userID);
                if(user == null) {

                    user = new User(response.get_login().get_user());

                    addUser(user);
                    setCurrentUser(user);
                    saveUsersToPrefs(ctx);

                    // notify listener if a user has been logged in
                    for (Object o:listeners) {
                        if (o instanceof UserLoginListener)
                            ((UserLoginListener)o).onLoginSucceeded(user);
                    }
                } else {
                    // user is already logged in - do not create a new one

                    // notify listener if that user is already logged in
                    for (Object o:listeners) {
                        if (o instanceof UserLoginListener)
                            ((UserLoginListener)o).onAlreadyLoggedIn(user);
                    }
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                Log.i("Task", "failed");
                // notify listener if a login has failed
                for (Object o:listeners) {
                    if (o instanceof UserLoginListener)
                        ((UserLoginListener)o).onLoginFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        MyRequest R = new MyRequest(ctx);
        R.addRequest(new RLogin(name, password));

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    public void updateUserData(final Context ctx) {
        // create listener for backgroundtask
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // Only rank, name and country code are copied from the server. All other local
                // user data is kept.
                getCurrentUser().getUserData().setRank(response.get_dataOfUserId().get_user().getRank());
                getCurrentUser().getUserData().setUserName(response.get_dataOfUserId().get_user().getUserName());
                getCurrentUser().getUserData().setCountryCode(response.get_dataOfUserId().get_user().getCountryCode());

                saveUsersToPrefs(ctx);

                // reset activation of push notifications from server
                Settings.setPush(ctx, response.get_dataOfUserId().get_user().isPushActivated());
            }

            // Failures, timeouts and cancels are not passed to any listener for this request.
            @Override
            public void onTaskFailed(ResponseStatus status) {

            }

            @Override
            public void onConnectionTimeout() {
                Log.e("UPDATE USER", "onConnectionTimeout ");
            }

            @Override
            public void onTaskCancelled() {
                Log.e("UPDATE USER", "onTaskCancelled ");
            }
        };

        // create request

        MyRequest R = new MyRequest(ctx);
        // Requires a logged-in current user, otherwise building the request throws a
        // NullPointerException.
        R.addRequest(new RPlayerInfo(getCurrentUser().getUserData().getUserId()));

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    public void getUserInfo(Context context, int userId, boolean forceReload, boolean withGameHistory) {
        // create listener for backgroundtask
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // notify listener if a user info has been retrieved
                for (Object o : listeners) {
                    if ((o != null) && (o instanceof UserInfoListener))
                        ((UserInfoListener) o).onUserInfoRetrieved(response);
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                // notify listener if a user info failed
                for (Object o : listeners) {
                    if ((o != null) && (o instanceof UserInfoListener))
                        ((UserInfoListener) o).onUserInfoFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {
                // notify listener about the timeout
                ResponseStatus status = new ResponseStatus();
                // A timeout is reported through onUserInfoFailed with the message "timeout".
                // Listeners can tell it apart from other failures only by that message.
                status.setMessage("timeout");

                for (Object o : listeners) {
                    if ((o != null) && (o instanceof UserInfoListener))
                        ((UserInfoListener) o).onUserInfoFailed(status);
                }
            }

            @Override
            public void onTaskCancelled() {

            }
        };

        // create request
        MyRequest R = new MyRequest(context);
        R.addRequest(new RPlayerInfo("" + userId));
        // The history request goes in the same batch, so listeners get one combined response.
        if (withGameHistory) R.addRequest(new RGameHistory("" + userId));


        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    /** get a list of friends **/
    public void getFriends(Context context) {
        // create listener for background-task
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                Log.d("RESPONSE", response.toJSON());

                // notify listener if a user info has been retrieved
                try {
                    // The loop runs over a snapshot of the listeners taken when it starts.
                    for (Object o : listeners) {
                        if ((o != null) && (o instanceof UserInfoListener))
                            ((UserInfoListener) o).onUserInfoRetrieved(response);
                    }
                } catch (ConcurrentModificationException e) {
                    // a listener changed the listener list while being notified
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                // notify listener if a user info failed
                for (Object o:listeners) {
                    if ((o != null) && (o instanceof UserInfoListener))
                        ((UserInfoListener)o).onUserInfoFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        // create request
        MyRequest R = new MyRequest(context);
        R.addRequest(MyRequest.RFriendList);

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    /** add a friend **/
    public void addFriend(Context context, String friendName) {
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // notify listener if a friend has been added
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeSucceeded(response);
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                // notify listener if a change has failed
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        // create request
        MyRequest R = new MyRequest(context);
        R.addRequest(new RAddFriend(friendName));
        // The friend list is requested in the same batch, so listeners receive the updated list
        // along with the result of the add.
        R.addRequest(MyRequest.RFriendList);

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        // Unlike the other requests, this runs on the AsyncTask thread pool. It can run at the
        // same time as other tasks instead of queueing behind them.
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /** delete a friend **/
    public void deleteFriend(Context context, long deletedFriendId) {
        BackgroundTaskListener backgroundTaskListener = new BackgroundTaskListener() {
            @Override
            public void onTaskSucceeded(Response response) {
                // notify listener if a friend has been deleted
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeSucceeded(response);
                }
            }

            @Override
            public void onTaskFailed(ResponseStatus status) {
                // notify listener if a change has failed
                for (Object o:listeners) {
                    if (o instanceof UserDataChangeListener)
                        ((UserDataChangeListener)o).onUserDataChangeFailed(status);
                }
            }

            @Override
            public void onConnectionTimeout() {

            }

            @Override
            public void onTaskCancelled() {

            }
        };

        // create request
        MyRequest R = new MyRequest(context);
        R.addRequest(new RDeleteFriend("" + deletedFriendId));
        // Like addFriend, the updated friend list comes back in the same response.
        R.addRequest(MyRequest.RFriendList);

        PostBaseTask request = new PostBaseTask(R.toJson(), backgroundTaskListener);
        request.execute();
    }

    /** Check if a user is already logged in **/
    private User userAlreadyLoggedIn(long userDataID) {
        // No users exist before the first add or load.
        if (users == null) return null;

        for (User user:users) {
            // The Long is unboxed for ==, so ids are compared by numeric value, not by reference.
            if (Long.valueOf(user.getUserData().getUserId()) == userDataID) {
                return user;
            }
        }

        return null;
    }

    /** Loads all user-data from the Shared Preferences
     * Returns added Users
     * Return -1 on error **/
    public int loadUsersFromPrefs(Context ctx) {
        // -1 is returned only for a null context.
        if(ctx == null) return -1;

        // The context must be an Activity. getPreferences uses a file per activity class, so users
        // saved from one activity are read back only by that same activity class.
        SharedPreferences sharedPref = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
        // retrieve the number of users saved
        int userCount = sharedPref.getInt("userManager_userCount", 0);

        // With a stored count of 0, the method returns 0 and leaves the in-memory list and current
        // user unchanged.
        Log.d("Loading User Count", "" + userCount);

        // if no users saved return 0
        if(userCount == 0) return 0;

        // if list is null -> create lis
        if(users == null) users = new ArrayList<User>();
        else users.clear(); // if list is not empty clear all users

        // convert them from JSON to Users and save in list
        for (int i=0; i<userCount; i++) {
            // Only keys 0 to count-1 are read. Any higher keys left over from an earlier, larger
            // save are ignored.
            String nextUser = sharedPref.getString("userManager_user_" + i, "");
            Log.d("Loading User", "" + i);

            // Missing or empty entries are skipped, so the returned size can be smaller than the
            // stored count.
            if(!nextUser.equalsIgnoreCase("")) {
                User U = User.fromJSON(nextUser);

                users.add(U);
            }
        }

        // The current user is stored as a separate copy. It is matched back by isUser so that
        // currentUser points to the object inside the list. If nothing matches, the current user
        // stays as it was.
        String currentUserString = sharedPref.getString("userManager_currentUser", "");
        Log.d("Loading Current User", "" + !currentUserString.equalsIgnoreCase(""));
        if(!currentUserString.equalsIgnoreCase("")) {
            User currentU = User.fromJSON(currentUserString);

            for (User nextUser : users) {
                if(nextUser.isUser(currentU)) {
                    setCurrentUser(nextUser);
                    break;
                }
            }

        }

        return users.size();
    }

    /**
     * Returns -1 for a null context. Returns 0 when there are no users; in that case nothing is
     * written and the earlier saved users stay in prefs. Otherwise returns the number of users
     * written. With users present, a current user must be set, because it is serialized
     * unconditionally.
     */
    public int saveUsersToPrefs(Context ctx) {
        if(ctx == null) return -1;

        // If users is null, no changes exist -> return
        if(users == null || users.isEmpty()) return 0;

        SharedPreferences sharedPref = ((Activity)ctx).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // get number of users currently logged in
        int userCount = users.size();

        // save currentUser to prefs
        String currentUser = getCurrentUser().toJSON();
        Log.d("Saving Current User", "" + getCurrentUser().getUserData().getUserId());
        editor.putString(("userManager_currentUser"), currentUser);

        // save userCount to prefs
        Log.d("Saving User Count", "" + userCount);
        editor.putInt("userManager_userCount",userCount);

        // if count > 0 get every user, generate a JSON-String from it and store it into the Preferences
        if(userCount > 0) {
            for(int i=0; i < userCount; i++) {
                String nextUser = users.get(i).toJSON();
                Log.d("Saving User", "" + i);

                // Keys run from 0 to count-1. Higher keys from a previous, larger save remain, but
                // loading never reads past the stored count.
                editor.putString(("userManager_user_" + i), nextUser);
            }
        }
        // write to pref - do not care if writing was successful
        editor.commit();

        // commit runs synchronously, and its result is ignored, so this count is returned even if
        // writing failed.
        return userCount;
    }




}
