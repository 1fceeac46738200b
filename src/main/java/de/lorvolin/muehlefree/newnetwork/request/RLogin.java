/*
 * Request named loginUser carrying a user name and password under userName and password, apart
 * from the credentials MyRequest puts in auth.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RLogin extends SingleRequest {
    @Expose
    @SerializedName("userName") private String _userName;
    @Expose
    @SerializedName("password") private String _password;

    public RLogin(String userName, String password){
        super("loginUser");
        _userName = userName;
        _password = password;
    }
}
