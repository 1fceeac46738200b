/*
 * Request named reportGameResult that sends the opponent under playedAgainst, the result and the
 * game ID; all three are plain strings passed through as given, so their format is up to the
 * caller.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RReportGameResult extends SingleRequest{
    @Expose
    @SerializedName("playedAgainst") private String _playedAgainst;
    @Expose
    @SerializedName("result") private String _result;
    @Expose
    @SerializedName("gameId") private String _gameId;

    public RReportGameResult(String playedAgainst, String result, String gameId) {
        super("reportGameResult");
        _playedAgainst = playedAgainst;
        _result = result;
        _gameId = gameId;
    }
}
