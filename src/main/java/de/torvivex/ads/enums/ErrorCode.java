/*
 * Error categories for the ads package, one constant per failure kind.
 */
package de.torvivex.ads.enums;

public enum ErrorCode {
    NOT_ALLOWED,
    INVALID_DATA,
    NETWORK,
    VENDOR_UNKNOWN,
    ALREADY_LOADED,
    NOT_INITIALIZED,
}
