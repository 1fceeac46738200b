/*
 * Request named sendChatMessage that sends message text to the user whose ID goes under toUserId.
 * The getters and setters let a caller change recipient or text after construction, before the
 * envelope is serialized.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RChatMessage extends SingleRequest {

    @Expose
    @SerializedName("toUserId") private String _opponentId;
    @Expose
    @SerializedName("message") private String _content;

    public RChatMessage(String opponentId, String content) {
        super("sendChatMessage");
        _opponentId = opponentId;
        _content = content;
    }

    public String get_opponentId() {
        return _opponentId;
    }

    public void set_opponentId(String _opponentId) {
        this._opponentId = _opponentId;
    }

    public String get_content() {
        return _content;
    }

    public void set_content(String _content) {
        this._content = _content;
    }
}
