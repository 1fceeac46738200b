/*
 * Wraps the list of NetworkMove entries sent under moves; it starts as an empty list, so a missing
 * key yields no moves rather than null.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetworkMoves {
	
	@SerializedName("moves")
	@Expose
	ArrayList<NetworkMove> _moves = new ArrayList<NetworkMove>();

	public ArrayList<NetworkMove> get_moves() {
		return _moves;
	}
	
	public void set_moves(ArrayList<NetworkMove> moves) {
		_moves = moves;
	}
	
}
