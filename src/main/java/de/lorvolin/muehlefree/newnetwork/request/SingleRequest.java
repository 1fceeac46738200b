/*
 * Holds the request name that MyRequest uses as its map key; serialize uses plain Gson, so it
 * writes the name too.
 */
package de.lorvolin.muehlefree.newnetwork.request;

import com.google.gson.Gson;

public class SingleRequest {

    private String _description;

    public SingleRequest(String description){
        _description = description;
    }

    public String getDescription() {
        return _description;
    }

    public String serialize() {
        return new Gson().toJson(this);
    }


}
