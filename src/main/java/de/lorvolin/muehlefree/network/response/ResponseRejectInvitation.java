package de.lorvolin.muehlefree.network.response;

/**
 * Carries no fields of its own; the outcome is read from the accompanying status.
 */
public class ResponseRejectInvitation {
	// everything in status
}
