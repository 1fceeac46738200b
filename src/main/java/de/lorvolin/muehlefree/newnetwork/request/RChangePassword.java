/*
 * Request named setPassword whose JSON body carries the new password under newPassword inside a
 * MyRequest envelope.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RChangePassword extends SingleRequest {

    @Expose
    @SerializedName("newPassword") private String _newPass;

    /**
     * sets new password
     */
    public RChangePassword(String newPass) {
        super("setPassword");
        _newPass = newPass;
    }
}
