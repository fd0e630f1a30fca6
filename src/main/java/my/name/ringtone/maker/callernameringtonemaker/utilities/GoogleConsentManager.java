package my.name.ringtone.maker.callernameringtonemaker.utilities;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * The {@link GoogleConsentManager} class handles the logic to show a consent form.
 */
public class GoogleConsentManager {

    /**
     * Created once with the first context given; context arguments passed later are ignored.
     */
    private static GoogleConsentManager instance;
    private final ConsentInformation consentInformation;

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /**
     * Initializes a {@link GoogleConsentManager}.
     */
    private GoogleConsentManager(Context context) {
        // Get the ConsentInformation object.
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleConsentManager(context);
        }
        return instance;
    }

    /**
     * Returns <code>true</code> if the app can request ads.
     */
    public boolean canRequestAds() {
        // Reads the stored consent state, so it can be checked before gatherConsent completes.
        return consentInformation.canRequestAds();
    }

    /**
     * Returns <code>true</code> if the privacy options are required.
     */
    public boolean isPrivacyOptionsRequired() {
        // Reflects the status from the last consent info update.
        return consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Helper method to call the UMP SDK methods to request consent information and load/show a
     * consent form if necessary.
     */
    public void gatherConsent(
            Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {

        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder().setConsentDebugSettings(debugSettings)
                .build();
        // The listener is called once on either path. It gets the update error if the request
        // fails. Otherwise it gets the form's result after the form is loaded and shown when
        // required, which is null when there is no error.
        consentInformation.requestConsentInfoUpdate(
                activity,
                params,
                () -> {
                    // The consent information state was updated; show the form if it is required.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity, onConsentGatheringCompleteListener::consentGatheringComplete);
                },
                onConsentGatheringCompleteListener::consentGatheringComplete);
    }

    /**
     * Helper method to call the UMP SDK method to show the privacy options form.
     */
    public void showPrivacyOptionsForm(
            Activity activity, ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        // Shows the form the user opens to change an earlier choice. The listener fires when it is
        // dismissed.
        UserMessagingPlatform.showPrivacyOptionsForm(activity, onConsentFormDismissedListener);
    }
}
