/*
 * Lets the ad code show a waiting view and hide it again.
 */
package de.torvivex.ads.interfaces;

public interface AdLoadingView {
    void show();
    void hide();
}
