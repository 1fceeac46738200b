/*
 * Request named setPushToken that sends a push token and a version string under token and
 * gcmVersion, stored exactly as passed.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RPushSetToken extends SingleRequest {
    @Expose
    @SerializedName("token") String _token;
    @Expose
    @SerializedName("gcmVersion") String _gcmVersion;

    public RPushSetToken(String token, String gcmVersion){
        super("setPushToken");
        _token = token;
        _gcmVersion = gcmVersion;
    }
}
