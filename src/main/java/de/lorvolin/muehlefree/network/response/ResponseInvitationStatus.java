/*
 * Reads whether an invitation is pending and with which user: the status string sits in a nested
 * object under invitationStatus, and the other user's data sits under user.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseInvitationStatus {
		
	@SerializedName("invitationStatus")
	@Expose
	private InvitaionStatus _invitationStatus;
	
	@SerializedName ("user")
	@Expose
	private UserData _opponent;
	
	/**
	 * True when the nested status string equals true ignoring case; the nested class defaults that
	 * string to false.
	 */
	public boolean amIInvited() {
		return _invitationStatus.get_status().equalsIgnoreCase("true");
	}

	public UserData get_opponent() {
		return _opponent;
	}

	public void set_opponent(UserData _opponent) {
		this._opponent = _opponent;
	}

	private static class InvitaionStatus {
		@SerializedName("status")
		@Expose
		private String _status = "false";

		public String get_status() {
			return _status;
		}
	}
}
