/*
 * Declares an event class whose only method returns null as its action command.
 */
package de.lorvolin.muehlefree.interpreter;

public class ActionEvent
{

    public String getActionCommand()
    {
       return null;
    }

}
