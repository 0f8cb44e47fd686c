// Stand-in for the Crashlytics kit (not served), started by Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
