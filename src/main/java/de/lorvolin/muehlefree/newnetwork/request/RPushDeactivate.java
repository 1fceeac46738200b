/*
 * Parameterless request named deactivatePush; its JSON body is empty.
 */
package de.lorvolin.muehlefree.newnetwork.request;

public class RPushDeactivate extends SingleRequest {
    public RPushDeactivate(){
        super("deactivatePush");
    }
}
