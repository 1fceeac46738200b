package com.torvivex.ninemenmorris;

/** Nachbildung der erzeugten Klasse Manifest.java mit der permission C2D_MESSAGE.
 */

@SuppressWarnings("unused")
public final class Manifest
{
    /**
     * Keeps the permission name as a constant; the value is the package name followed by
     * ".permission.C2D_MESSAGE", so it must change along with the package.
     */
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.torvivex.ninemenmorris.permission.C2D_MESSAGE";
    }
}
