/*
 * Builds one JSON envelope with the current user's credentials, the platform and app version, and
 * a map of named server requests. A caller builds it with a Context, adds SingleRequest objects,
 * then calls toJson. Only fields marked Expose are written, so each request's description is not
 * in its body but serves as its key in the requests map.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.muehlefree.lobby.UserManager;

import java.util.HashMap;

public class MyRequest {

    /**
     * Shared instances for requests without parameters; Gson skips static fields, so these never
     * appear in the JSON, and one instance can go into many envelopes.
     */
    public static SingleRequest RFriendList = new SingleRequest("getFriends");	//get user’s friend list
    public static SingleRequest RRankList = new SingleRequest("getRanks");	//get ranking list
    public static SingleRequest RSearchMatch = new SingleRequest("searchGame");	//find player for playing a game
    public static SingleRequest RCancelSearchMatch = new SingleRequest("cancelSearchGame");	//cancel search for a match
    public static SingleRequest RRejectInvitation = new SingleRequest("rejectInvitation");	//reject an invitation
    public static SingleRequest RGlobalInformation = new SingleRequest("getGlobalInformation"); //get global information
    public static SingleRequest RPingServer = new SingleRequest("ping");	//probe server alive status
    public static SingleRequest RAmIInvited = new SingleRequest("getInvitationStatus");	//find out if current user is being invited
    public static SingleRequest RChatMessages = new SingleRequest("getChatMessages");	//get chat messages
    public static SingleRequest RGetOpponent = new SingleRequest("getOpponent");	//get opponent
    @Expose
	@SerializedName("auth") private Authentication _auth;
    @Expose
	@SerializedName("clientInfo") private ClientInfo _clientInfo;
    /**
     * A second request under the same key replaces the first, so an envelope holds at most one
     * request per name.
     */
    @Expose
	@SerializedName("requests") private HashMap<String, SingleRequest> _requests;


	/**
	 * Credentials and client info are captured once here, so a login after construction does not
	 * change this envelope.
	 */
	public MyRequest(Context context){
		this._auth = new Authentication(context);
		this._clientInfo = new ClientInfo(context);
		_requests = new HashMap<String, SingleRequest>();
	}

    public void addRequest(String name, SingleRequest singleRequest){
        _requests.put(name, singleRequest);
    }
    /**
     * Keyed by description, so adding two RMove objects keeps only the second, since both are
     * named sendMove.
     */
    public void addRequest(SingleRequest singleRequest){
        _requests.put(singleRequest.getDescription(), singleRequest);
    }
    public HashMap<String, SingleRequest> getRequests(){
        return _requests;
    }
	/**
	 * Entries from hashMap overwrite existing ones with the same key.
	 */
	public void addAllRequests(HashMap<String, SingleRequest> hashMap) {
		_requests.putAll(hashMap);
	}

	public class Authentication {
        @Expose
        @SerializedName("userId") private String _userID;
        @Expose
        @SerializedName("password") private String _passwd;
		
		public Authentication(Context context){
			// A null anywhere in the chain to the user data lands in the catch; the fields stay
			// null, and Gson omits nulls by default, so auth goes out as an empty object.
			try {
				_userID = UserManager.getInstance().getCurrentUser().getUserData().getUserId();
				_passwd = UserManager.getInstance().getCurrentUser().getUserData().getPassword();
			} catch(NullPointerException exc){
				// no current user: send request without credentials
			}
		}
	}
	public class ClientInfo {
        @Expose
        @SerializedName("os") private String _os;
        @Expose
        @SerializedName("appVersion") private String _appVersion;

		public ClientInfo(Context context) {
            _os = "android";
			try {
				// If the package name is not found, the version is sent as "0".
				_appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				_appVersion = "0";
				e.printStackTrace();
			}
		}
	}


    public String toJson() {
        // Fields without Expose are dropped, including SingleRequest's description; each
        // subclass's Expose fields become that request's JSON object.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}
