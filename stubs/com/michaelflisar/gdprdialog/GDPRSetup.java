// Part of the GDPR consent replacement (see GDPR).
package com.michaelflisar.gdprdialog;

public class GDPRSetup {

    final String networks;
    String privacyPolicy;

    public GDPRSetup(String... networks) {
        this.networks = String.join(", ", networks);
    }

    public GDPRSetup withPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
        return this;
    }
}
