/*
 * Parameterless request named activatePush; its JSON body is empty.
 */
package de.lorvolin.muehlefree.newnetwork.request;

public class RPushActivate extends SingleRequest {
    public RPushActivate(){
        super("activatePush");
    }
}
