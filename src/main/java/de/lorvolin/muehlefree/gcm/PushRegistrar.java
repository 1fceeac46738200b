/*
 * Declares an empty public class with no fields or methods.
 */
package de.lorvolin.muehlefree.gcm;

public class PushRegistrar {
}
