/*
 * Describes a found match as Gson reads it: its gameId, the value sent under team (stored in
 * _side), and the opponent's UserData.
 */
package de.lorvolin.muehlefree.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Match {
		
		@SerializedName("gameId")
		@Expose
		private String _gameId;
		/**
		 * The JSON key team maps to _side; the accessors follow the field name, not the key.
		 */
		@SerializedName("team")
		@Expose
		private String _side;
		@SerializedName("opponent")
		@Expose
		private UserData opponent;
		
		
		public UserData getOpponent() {
			return opponent;
		}

		public void setOpponent(UserData opponent) {
			this.opponent = opponent;
		}

		public String get_side() {
			return _side;
		}

		public void set_side(String _side) {
			this._side = _side;
		}

		public String get_gameId() {
			return _gameId;
		}

		public void set_gameId(String _gameId) {
			this._gameId = _gameId;
		}
}
