/*
 * Request named getMoves for the game whose ID is sent under gameId.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RMoves extends SingleRequest {

    @Expose
    @SerializedName("gameId") private String _gameId;

    public RMoves(String gameId) {
        super("getMoves");
        this._gameId = gameId;
    }
}
