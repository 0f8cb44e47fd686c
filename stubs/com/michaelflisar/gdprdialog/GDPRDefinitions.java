// Part of the GDPR consent replacement (see GDPR).
package com.michaelflisar.gdprdialog;

public class GDPRDefinitions {
    public static final String ADMOB = "AdMob";
}
