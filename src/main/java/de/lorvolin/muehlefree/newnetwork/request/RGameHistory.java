/*
 * Request named getGameHistory for the player whose ID is sent under the key userId.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RGameHistory extends SingleRequest {
    @Expose
    @SerializedName("userId")
    private String _playerId;


    public RGameHistory(String playerId){
        super("getGameHistory");
        _playerId = playerId;
    }
}
