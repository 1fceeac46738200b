/*
 * Collects the payload of one server reply: each field corresponds to one request kind and is
 * keyed by that kind's name, and Gson fills only the keys that are present. Fields with an
 * initializer (friend list, search match, ranks, game history, game-state messages, moves, invite)
 * read as empty objects when their key is absent. The rest stay null and need a null check before
 * use. toJSON writes the object back out with the same keys.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Containerclass for every packets
 *
 */
public class Response {
	/**
	 * A status nested inside the payload, separate from the one GlobalResponse holds at the root;
	 * it is null when the reply has no status key here.
	 */
	@SerializedName ("status")
	@Expose
	private ResponseStatus _status;
	
	@SerializedName ("createUser")
	@Expose
	private ResponseCreateUser _createPlayer;
	
	@SerializedName ("setName")
	@Expose
	private ResponseSetName _changePlayerName;
	
	@SerializedName ("setPassword")
	@Expose
	private ResponseSetPassword _setPassword;
	
	@SerializedName ("loginUser")
	@Expose
	private ResponseLogin _login;
	
	@SerializedName ("addFriend")
	@Expose
	private ResponseAddFriend _addFriend;

	/**
	 * The key is matched exactly as spelled in the annotation, deleteFreind, not deleteFriend.
	 */
	@SerializedName ("deleteFreind")
	@Expose
	private ResponseDeleteFriend _deleteFriend;
	
	/**
	 * Pre-built, so get_ResponseFriendList does not yield null for a reply without getFriends
	 * unless a setter or a JSON null replaces it.
	 */
	@SerializedName ("getFriends")
	@Expose
	private ResponseFriendlist _friendList = new ResponseFriendlist();
	
	/**
	 * Also pre-built: a reply without searchGame reads foundGame and invitationRejected as false,
	 * from the defaults in ResponseSearchMatch.
	 */
	@SerializedName ("searchGame")
	@Expose
	private ResponseSearchMatch _searchMatch = new ResponseSearchMatch();
	
	@SerializedName("getInvitationStatus")
	@Expose
	private ResponseInvitationStatus _invitation;
	
	/**
	 * cancelSearchMatch and rejectInvitation arrive as arrays of classes with no fields, so only
	 * their presence and length carry information; both are null when the key is missing.
	 */
	@SerializedName("cancelSearchMatch")
	@Expose
	private ArrayList<ResponseCancelSearchMatch> _cancelSearchMatch;
	
	@SerializedName("rejectInvitation")
	@Expose
	private ArrayList<ResponseRejectInvitation> _rejectInvitation;

	/**
	 * The opponent sits under the user key inside getOpponent; this field is null when getOpponent
	 * is absent.
	 */
	@SerializedName("getOpponent")
	@Expose
	private ResponseGetOpponent _currentOpponent;
	
	@SerializedName("getRanks")
	@Expose
	private ResponseRanks _ranks = new ResponseRanks();
	
	@SerializedName("getUserData")
	@Expose
	private ResponseGetDataUserId _dataOfUserId;
	
	/**
	 * Game history is a bare array of Game entries, not wrapped in an object, and it starts empty.
	 */
	@SerializedName("getGameHistory")
	@Expose
	private ArrayList<Game> _gameHistory = new ArrayList<Game>();
	
	@SerializedName("getGlobalInformation")
	@Expose
	private ResponseGlobalInformation _globalInformation;
	
	/**
	 * Pre-built, so every boolean check on the game-state flags returns false when
	 * getGameStateMessages is missing.
	 */
	@SerializedName("getGameStateMessages")
	@Expose
	private ResponseGetGameStateMessages _gameStateMessages = new ResponseGetGameStateMessages();
	
	/**
	 * Not pre-built, unlike the moves and invite fields below, so it is null when the reply has no
	 * getChatMessages.
	 */
	@SerializedName("getChatMessages")
	@Expose
	private ResponseGetChatMessages _chatMessages;
	
	@SerializedName("getMoves")
	@Expose
	private NetworkMoves _moves = new NetworkMoves();

	/**
	 * Pre-built, so hasFoundMatch and isInvitationRejected answer false for a reply without
	 * inviteUser; getWaitingTime still needs avgWaitingTime, which has no default.
	 */
	@SerializedName("inviteUser")
	@Expose
	private ResponseInviteUser _invite = new ResponseInviteUser();
	
	public ResponseStatus get_status() {
		return _status;
	}

	public void set_status(ResponseStatus _status) {
		this._status = _status;
	}

	public ResponseCreateUser get_createPlayer() {
		return _createPlayer;
	}

	public void set_createPlayer(ResponseCreateUser _createPlayer) {
		this._createPlayer = _createPlayer;
	}

	public ResponseSetName get_changePlayerName() {
		return _changePlayerName;
	}

	public void set_changePlayerName(ResponseSetName _changePlayerName) {
		this._changePlayerName = _changePlayerName;
	}

	public ResponseSetPassword get_setPassword() {
		return _setPassword;
	}

	public void set_setPassword(ResponseSetPassword _setPassword) {
		this._setPassword = _setPassword;
	}

	public ResponseLogin get_login() {
		return _login;
	}

	public void set_login(ResponseLogin _login) {
		this._login = _login;
	}

	public ResponseAddFriend get_addFriend() {
		return _addFriend;
	}

	public void set_addFriend(ResponseAddFriend _addFriend) {
		this._addFriend = _addFriend;
	}

	public ResponseDeleteFriend get_deleteFriend() {
		return _deleteFriend;
	}

	public void set_deleteFriend(ResponseDeleteFriend _deleteFriend) {
		this._deleteFriend = _deleteFriend;
	}

	public ResponseFriendlist get_ResponseFriendList() {
		return _friendList;
	}

	public void set_ResponseFriendList(ResponseFriendlist _friendList) {
		this._friendList = _friendList;
	}

	public ResponseSearchMatch get_searchMatch() {
		return _searchMatch;
	}

	public void set_searchMatch(ResponseSearchMatch _searchMatch) {
		this._searchMatch = _searchMatch;
	}

	public ArrayList<ResponseCancelSearchMatch> get_cancelSearchMatch() {
		return _cancelSearchMatch;
	}

	public void set_cancelSearchMatch(
			ArrayList<ResponseCancelSearchMatch> _cancelSearchMatch) {
		this._cancelSearchMatch = _cancelSearchMatch;
	}

	public ArrayList<ResponseRejectInvitation> get_rejectInvitation() {
		return _rejectInvitation;
	}

	public void set_rejectInvitation(
			ArrayList<ResponseRejectInvitation> _rejectInvitation) {
		this._rejectInvitation = _rejectInvitation;
	}

	public ResponseGetOpponent get_currentOpponent() {
		return _currentOpponent;
	}

	public void set_currentOpponent(ResponseGetOpponent _currentOpponent) {
		this._currentOpponent = _currentOpponent;
	}

	public ResponseRanks get_ranks() {
		return _ranks;
	}

	public ResponseInviteUser get_invite() {
		return _invite;
	}

	public void set_invite(ResponseInviteUser invite) {
		this._invite = invite;
	}

	public void set_ranks(ResponseRanks _ranks) {
		this._ranks = _ranks;
	}

	public ResponseGetDataUserId get_dataOfUserId() {
		return _dataOfUserId;
	}

	public void set_dataOfUserId(ResponseGetDataUserId _dataOfUserId) {
		this._dataOfUserId = _dataOfUserId;
	}

	public ArrayList<Game> get_gameHistory() {
		return _gameHistory;
	}

	public void set_gameHistory(ArrayList<Game> gameHistory) {
		this._gameHistory = gameHistory;
	}
	
	public ResponseGlobalInformation get_globalInformation() {
		return _globalInformation;
	}

	public void set_globalInformation(ResponseGlobalInformation _globalInformation) {
		this._globalInformation = _globalInformation;
	}
	
	public ResponseInvitationStatus get_invitation() {
		return _invitation;
	}

	public void set_invitation(ResponseInvitationStatus _invitation) {
		this._invitation = _invitation;
	}
	
	public ResponseGetGameStateMessages get_gameStateMessages() {
		return _gameStateMessages;
	}

	public void set_gameStateMessages(ResponseGetGameStateMessages _gameStateMessages) {
		this._gameStateMessages = _gameStateMessages;
	}

	public ResponseGetChatMessages get_chatMessages() {
		return _chatMessages;
	}

	public void set_chatMessages(ResponseGetChatMessages _chatMessages) {
		this._chatMessages = _chatMessages;
	}
	
	public String toJSON() {
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		return gson.toJson(this);
	}

	public NetworkMoves get_moves() {
		return _moves;
	}

	public void set_moves(NetworkMoves _moves) {
		this._moves = _moves;
	}
	
}
