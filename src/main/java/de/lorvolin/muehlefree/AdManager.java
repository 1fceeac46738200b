/*
 * Configures the app's ad manager: hands two ad unit identifiers to the base class, registers the
 * test devices, then starts the consent request.
 */
package de.lorvolin.muehlefree;

import android.app.Activity;

import de.torvivex.ads.BaseAdManager;
import de.torvivex.ads.Constants;

public class AdManager extends BaseAdManager {

    public AdManager(Activity context) {
        super(context,
                "ca-app-pub-0000000000000000/0000000000",
                "ca-app-pub-0000000000000000/1111111111");
        setTestDevices(Constants.AdTestDevices);
        obtainConsentWithUserMessagingPlatform(context);
    }

}
