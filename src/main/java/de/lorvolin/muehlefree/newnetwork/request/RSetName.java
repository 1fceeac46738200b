/*
 * Request named setName whose body carries the new public user name under userName.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * set a new public username.
 */
public class RSetName extends SingleRequest {
    @Expose
    @SerializedName("userName") private String _userName;

    public RSetName(String userName) {
        super("setName");
        _userName = userName;
    }
}
