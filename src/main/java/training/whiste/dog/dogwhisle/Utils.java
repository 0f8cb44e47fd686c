/*
 * Tells a real device from an emulator or a Firebase Test Lab run, using the build values and one
 * system setting.
 */
package training.whiste.dog.dogwhisle;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Utils {

    /**
     * False on an emulator, judged from the Build values, and on a Firebase Test Lab robot.
     */
    public static boolean isRealPhone(Context context) {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.FINGERPRINT.contains("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || "sdk".equals(Build.PRODUCT)
                || "google_sdk".equals(Build.PRODUCT);
        // A missing setting reads as null, which does not equal "true", so it does not count as a
        // test-lab run.
        String testLab = Settings.System.getString(context.getContentResolver(), "firebase.test.lab");
        return !emulator && !"true".equals(testLab);
    }
}
