// Part of the GDPR consent replacement (see GDPR).
package com.michaelflisar.gdprdialog.helper;

import com.michaelflisar.gdprdialog.GDPRLocation;

public class GDPRPreperationData {

    public GDPRLocation getLocation() {
        return GDPRLocation.UNDEFINED;
    }
}
