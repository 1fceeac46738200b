/*
 * Request named chatMessage with the same toUserId and message keys as RChatMessage, but its
 * different name keeps the two apart in a MyRequest envelope.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RSendMessage extends SingleRequest {
    @Expose
    @SerializedName("toUserId") private String _playerId;
    @Expose
    @SerializedName("message") private String _message;

    public RSendMessage(String playerId, String message) {
        super("chatMessage");
        _playerId = playerId;
        _message = message;
    }
}
