// Part of the GDPR consent replacement (see GDPR). No location service here: it stays unknown.
package com.michaelflisar.gdprdialog;

public enum GDPRLocation {
    UNDEFINED
}
