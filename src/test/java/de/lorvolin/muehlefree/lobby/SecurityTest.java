/*
 * Checks that Security.md5 gives lowercase hex digests and keeps leading zeros, as in the digest
 * of "a".
 */
package de.lorvolin.muehlefree.lobby;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SecurityTest {

    @Test
    public void md5IsLowercaseHexWithLeadingZeros() {
        assertEquals("5f933566e6a228758725650790720349", Security.md5("password"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Security.md5("a"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Security.md5(""));
    }
}
