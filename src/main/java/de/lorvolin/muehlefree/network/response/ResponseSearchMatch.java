/*
 * Reply to a match search with the same fields as an invite reply: foundGame and
 * invitationRejected flags as strings, the Match, and avgWaitingTime in seconds.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseSearchMatch {
	
	@SerializedName("foundGame")
	@Expose
	private String foundMatch = "false";
	
	@SerializedName("invitationRejected")
	@Expose
	private String invitationRejected = "false";
	
	@SerializedName("game")
	@Expose
	private Match _match;

	@SerializedName("avgWaitingTime")
	@Expose
	private String avgWaitingTime;
	
	public String getFoundMatch() {
		return foundMatch;
	}

	/**
	 * Formats the time the same way as for invites: avgWaitingTime must parse as an int, 0 yields
	 * "", and 130 seconds yields "2min  10s" (minutes 2, rest 10).
	 */
	public String getWaitingTime() {
		int seconds = Integer.parseInt(avgWaitingTime);
		
		if(0==seconds) {
			return "";
		}
		
		int minutes = seconds / 60;
		int restSeconds = seconds % 60;
		return (minutes > 0 ? "" +minutes +"min " : "") + " " + (restSeconds > 0 ? "" +restSeconds +"s" : "" );
	}
	
	public void setFoundMatch(String foundMatch) {
		this.foundMatch = foundMatch;
	}

	public boolean hasFoundMatch() {
		if (null == foundMatch) {
			return false;
		}
		
		return foundMatch.equals("true");
	}

	/**
	 * Compares ignoring case, so "True" counts as rejected; the field needs to be non-null, and
	 * its "false" default gives that when the key is absent.
	 */
	public boolean isInvitationRejected() {
		if (invitationRejected.equalsIgnoreCase("true")) {
			return true;
		} else {
			return false;
		}
	}

	public Match get_match() {
		return _match;
	}

	public void set_match(Match _match) {
		this._match = _match;
	}
	
	
}
