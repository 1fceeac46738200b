package de.lorvolin.muehlefree.newnetwork.request;

public class RCreateUser extends SingleRequest {

    /**
     * create an anonymous user.
     */
    public RCreateUser() {
        // No exposed fields, so the batch entry is an empty object.
        super("createUser");
    }
}
