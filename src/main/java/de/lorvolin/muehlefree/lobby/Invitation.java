package de.lorvolin.muehlefree.lobby;

import de.lorvolin.muehlefree.network.response.UserData;

// Callback, der 'OnInvite' Empfaengern mitteilt, wer eingeladen wurde
public interface Invitation {
    /**
     * Receives the UserData of the player who was just invited.
     */
    public void onInvite(UserData _useJustInvited);
}
