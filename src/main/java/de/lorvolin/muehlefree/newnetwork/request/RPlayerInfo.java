/*
 * Request named getUserData for another player, whose ID is sent under userId; it carries no other
 * payload.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RPlayerInfo extends SingleRequest {
    @Expose
    @SerializedName("userId")
    private String _playerID;

    /**
     * get userdata from specific player
     */
    public RPlayerInfo(String playerID) {
        super("getUserData");
        _playerID = playerID;
    }
}
