/*
 * Request named inviteUser; the invited user's ID goes under userId in the JSON body.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RInvite extends SingleRequest {

    @Expose
    @SerializedName("userId") private String _invitedUserID;

    /**
     * invite a user to play a game
     */
    public RInvite(String invitedUserID) {
        super("inviteUser");
        _invitedUserID = invitedUserID;
    }
}
