// Replacement for the GDPR consent dialog library (not served): it stores the user's choice in
// SharedPreferences and asks for it while none is stored.
package com.michaelflisar.gdprdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.michaelflisar.gdprdialog.helper.GDPRPreperationData;

public class GDPR {

    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(GDPRConsentState consentState, boolean wasConsentChanged);
    }

    private static final GDPR INSTANCE = new GDPR();
    private SharedPreferences preferences;

    public static GDPR getInstance() {
        return INSTANCE;
    }

    public GDPR init(Context context) {
        preferences = context.getSharedPreferences("gdpr", Context.MODE_PRIVATE);
        return this;
    }

    /**
     * This stub ignores setup, unlike the library, which takes its options from it. Any stored
     * choice is reported as unchanged, and the user is asked only when nothing is stored.
     */
    public <T extends Activity & IGDPRCallback> void checkIfNeedsToBeShown(T activity, GDPRSetup setup) {
        String stored = preferences.getString("consent", null);
        if (stored == null) {
            activity.onConsentNeedsToBeRequested(new GDPRPreperationData());
        } else {
            activity.onConsentInfoUpdate(GDPRConsentState.valueOf(stored), false);
        }
    }

    /**
     * This stub ignores location. It shows a plain AlertDialog that cannot be cancelled and offers
     * two choices, and the choice is committed to SharedPreferences before the activity is told.
     */
    public <T extends Activity & IGDPRCallback> void showDialog(final T activity, GDPRSetup setup,
                                                                GDPRLocation location) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GDPRConsentState state = which == DialogInterface.BUTTON_POSITIVE
                        ? GDPRConsentState.PERSONAL_CONSENT : GDPRConsentState.NON_PERSONAL_CONSENT_ONLY;
                preferences.edit().putString("consent", state.name()).commit();
                activity.onConsentInfoUpdate(state, true);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners (" + setup.networks + ") show ads in this app."
                        + " Do you allow personalised ads? Privacy policy: " + setup.privacyPolicy)
                .setPositiveButton("Personalised ads", listener)
                .setNegativeButton("Non-personalised ads", listener)
                .setCancelable(false)
                .show();
    }
}
