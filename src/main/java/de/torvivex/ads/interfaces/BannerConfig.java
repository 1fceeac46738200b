package de.torvivex.ads.interfaces;

public interface BannerConfig {
    /**
     * The id of the ViewGroup that takes the banner.
     */
    int viewRes();

    /**
     * A RelativeLayout rule for the banner, used when the container is a RelativeLayout.
     */
    int gravity();
}
