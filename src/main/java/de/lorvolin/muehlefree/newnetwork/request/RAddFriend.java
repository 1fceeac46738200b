package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/*
    add user into users friend list
     friendName: the name of the new friend
         */
public class RAddFriend extends SingleRequest {
    @Expose
    @SerializedName("friendName")
    private String _friendName;

    /**
     * Keyed "addFriend". The friend is given by name, not by id.
     */
    public RAddFriend(String friendName) {
        super("addFriend");
        _friendName = friendName;
    }
}
