/*
 * Both buttons end in finish. Only the rate button first stores the flag and opens the store
 * listing for this app's own package.
 */
package training.whiste.dog.dogwhisle.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import training.whiste.dog.dogwhisle.MainActivity;
import training.whiste.dog.dogwhisle.R;

/**
 * Asks the user to rate the app. Rating clears the stored "show" flag, so quitting no longer
 * opens this screen; "Later" only closes it.
 */
public class Rate extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.later).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rate) {
            // commit writes synchronously, so the flag is stored before the screen closes; its
            // boolean result is ignored.
            getSharedPreferences(MainActivity.spKey, MODE_PRIVATE).edit().putBoolean("show", false).commit();
            String appName = getPackageName();
            try {
                // A market link needs a store app to handle it; without one, the web listing is
                // opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
            }
        }
        // Runs for both buttons, after the store has been started.
        finish();
    }
}
