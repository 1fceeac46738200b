/*
 * Holds one chat entry as Gson reads it: the id of the sending user and the message text.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatMessage {
	
	@SerializedName ("userId")
	@Expose
	private String _userId;
	
	/**
	 * Starts empty, so an entry without a message key reads as an empty string rather than null.
	 */
	@SerializedName("message")
	@Expose
	private String _chatMessages = "";

	public String get_chatMessages() {
		return _chatMessages;
	}

	public void set_chatMessages(String _chatMessages) {
		this._chatMessages = _chatMessages;
	}

	public String get_userId() {
		return _userId;
	}

	public void set_userId(String _userId) {
		this._userId = _userId;
	}
	
}
