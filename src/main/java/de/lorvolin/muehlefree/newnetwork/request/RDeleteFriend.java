/*
 * Request named deleteFriend; the friend is identified by ID under friendId, not by name.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RDeleteFriend extends SingleRequest {
    @Expose
    @SerializedName("friendId")
    private String _friendId;

    public RDeleteFriend(String friendId){
        super("deleteFriend");
        _friendId = friendId;
    }
}
