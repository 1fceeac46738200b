/*
 * Holds the chatMessages array of a reply as ChatMessage entries; it starts as an empty list, so a
 * missing key gives zero messages rather than null.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseGetChatMessages {
	
	@SerializedName ("chatMessages")
	@Expose
	private ArrayList<ChatMessage> _chatMessages = new ArrayList<ChatMessage>();

	public ArrayList<ChatMessage> get_chatMessages() {
		return _chatMessages;
	}

	public void set_chatMessages(ArrayList<ChatMessage> _chatMessages) {
		this._chatMessages = _chatMessages;
	}
}
