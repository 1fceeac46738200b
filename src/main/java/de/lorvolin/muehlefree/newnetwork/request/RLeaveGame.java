/*
 * Request named leaveGame that names the game to leave by its ID under gameId.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RLeaveGame extends SingleRequest {
    @Expose
    @SerializedName("gameId") private String _gameId;

    public RLeaveGame(String gameId){
        super("leaveGame");
        _gameId = gameId;
    }
}
