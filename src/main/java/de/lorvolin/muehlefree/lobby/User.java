/*
 * Pairs a UserData with a passwordChanged flag and converts it to and from JSON with Gson. Only
 * @Expose fields, under the userData and passwordChanged keys, are written or read.
 */
package de.lorvolin.muehlefree.lobby;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import de.lorvolin.muehlefree.network.response.UserData;

public class User {


    @Expose
    @SerializedName("userData")
    private UserData userData;


    // Dieses Flag gibt Aufschluss darauf, ob der derzeit angemeldete Benutzer
    // seinen Pass geaendert hat.

    @Expose
    @SerializedName("passwordChanged")
    private boolean passwordChanged;


    public User(UserData userData){
        setUserData(userData);
    }

    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }


    public boolean isPasswordChanged() {
        return passwordChanged;
    }

    public void setPasswordChanged(boolean passwordChanged) {
        this.passwordChanged = passwordChanged;
    }


    /**
     * passwordChanged is written into the JSON, so fromJSON restores it.
     */
    public String toJSON(){
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .toJson(this);
    }


    public static User fromJSON(String jsonUser){
        return new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
                .fromJson(jsonUser, User.class);
    }


    /**
     * Two users match when both they and their UserData are non-null and their user ids are equal
     * ignoring case, so ab12 and AB12 match. The ids must not be null.
     */
    public boolean isUser(User user){
        if (user == null )
            return false;
        if (user.getUserData() == null)
            return false;
        if (this.getUserData() == null)
            return false;
        if (this.getUserData().getUserId().equalsIgnoreCase(user.getUserData().getUserId()))
            return true;
        return false;
    }

}
