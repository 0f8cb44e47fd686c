// Part of the GDPR consent replacement (see GDPR): the user's stored choice.
package com.michaelflisar.gdprdialog;

public enum GDPRConsentState {
    PERSONAL_CONSENT,
    NON_PERSONAL_CONSENT_ONLY
}
