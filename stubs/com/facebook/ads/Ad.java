// Stand-in for Facebook's ad service (Audience Network, not served).
package com.facebook.ads;

public interface Ad {
}
