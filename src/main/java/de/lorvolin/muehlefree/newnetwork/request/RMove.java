/*
 * Request named sendMove that wraps the move string and game ID in a NetworkMove, serialized as a
 * nested object under move.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.muehlefree.network.response.NetworkMove;

public class RMove extends SingleRequest {

	@Expose
    @SerializedName("move") private NetworkMove _netMove;


	public RMove(String move, String gameId) {
        super("sendMove");
        this._netMove = new NetworkMove();
        _netMove.set_moveString(move);
        _netMove.set_gameId(gameId);
	}
}
