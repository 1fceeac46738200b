/*
 * Request named getGameStateMessages, scoped to one game whose ID is sent under gameId.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RGameStateMessages extends SingleRequest {
    @Expose
    @SerializedName("gameId")
    private String _gameId;

    public RGameStateMessages(String gameId) {
        super("getGameStateMessages");
        this._gameId = gameId;
    }

}
