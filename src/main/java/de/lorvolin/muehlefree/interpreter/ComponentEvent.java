/*
 * Declares an empty public class with no fields or methods.
 */
package de.lorvolin.muehlefree.interpreter;

public class ComponentEvent
{
}
