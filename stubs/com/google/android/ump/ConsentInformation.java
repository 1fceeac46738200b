// Stand-in for the User Messaging Platform's ConsentInformation: every update succeeds, consent is not required and no form is available.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {

    public enum ConsentStatus {
        REQUIRED, NOT_REQUIRED,
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Succeeds at once; the real update asks a server asynchronously and can call the failure
        // listener.
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.NOT_REQUIRED;
    }
}
