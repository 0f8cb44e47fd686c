/*
 * Tests the Instructions and Rate activities. Instructions is reached as a user would, through
 * MainActivity's training tab. The started intent is then built into a real activity, since
 * Robolectric records started activities without launching them.
 */
package training.whiste.dog.dogwhisle.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import training.whiste.dog.dogwhisle.AppTest;
import training.whiste.dog.dogwhisle.MainActivity;
import training.whiste.dog.dogwhisle.R;

public class ActivitiesTest extends AppTest {

    /** Opens Instructions as the Training tab's topic button does. */
    private Instructions open(int topic, String... remote) throws Exception {
        MainActivity activity = start(remote);
        click(activity, R.id.navigation_dashboard);
        activity.findViewById(topic).performClick();
        return Robolectric.buildActivity(Instructions.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Compares the step header, such as Sit 3/4, and the step text shown.
     */
    private static void assertStep(Instructions screen, String header, String text) {
        assertEquals(header, ((TextView) screen.findViewById(R.id.tv_step)).getText().toString());
        assertEquals(text, ((TextView) screen.findViewById(R.id.tv_insruction)).getText().toString());
    }

    @Test
    public void instructionsPageThroughTheStepsClickAndShowAnAdAtStep4() throws Exception {
        Instructions screen = open(R.id.sit);
        String[] steps = screen.getResources().getStringArray(R.array.sit);
        assertStep(screen, "Sit 1/4", steps[0]);
        click(screen, R.id.btn_next);
        click(screen, R.id.btn_next);
        assertStep(screen, "Sit 3/4", steps[2]);
        // No ad is loaded before step 4; reaching step 4 shows one AdMob interstitial.
        assertEquals(0, logged("AdMob", "loadAd"));
        click(screen, R.id.btn_next);
        assertStep(screen, "Sit 4/4", steps[3]);
        assertEquals(1, logged("AdMob", "show"));
        // Back moves down one step, and the clicker button plays the click sound on the screen's
        // own pool.
        click(screen, R.id.btn_back);
        assertStep(screen, "Sit 3/4", steps[2]);
        click(screen, R.id.btn_clicker);
        assertTrue(shadowOf(screen.sp).wasResourcePlayed(R.raw.click));
    }

    @Test
    public void instructionsCloseAtBothEndsUseTheDefaultTitleAndNoAdWhenAdsAreOff() throws Exception {
        Instructions screen = open(R.id.tips);
        // Tips has no title of its own and shows the default; back on step 1 closes the screen.
        assertStep(screen, "Dog training 1/4", screen.getResources().getStringArray(R.array.tips)[0]);
        click(screen, R.id.btn_back);
        assertTrue(screen.isFinishing());

        screen = open(R.id.come, "show_ads=false");
        // Three nexts reach step 4 with ads off, where no ad loads; one more next past the last
        // step closes the screen.
        for (int step = 1; step < 4; step++) {
            click(screen, R.id.btn_next);
        }
        assertEquals(0, logged("AdMob", "loadAd"));
        assertFalse(screen.isFinishing());
        click(screen, R.id.btn_next);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndStopsAskingOrJustCloses() throws Exception {
        Rate rate = Robolectric.buildActivity(Rate.class).setup().get();
        click(rate, R.id.later);
        assertTrue(rate.isFinishing());
        // Later closes without touching the flag, which still reads as the default true.
        assertTrue(prefs().getBoolean("show", true));

        rate = Robolectric.buildActivity(Rate.class).setup().get();
        click(rate, R.id.rate);
        // Rate writes show false and opens the store; without a store app it opens the web page
        // instead.
        assertEquals("market://details?id=training.whiste.dog.dogwhisle", started(rate));
        assertFalse(prefs().getBoolean("show", true));
        assertTrue(rate.isFinishing());

        noStoreApp();
        rate = Robolectric.buildActivity(Rate.class).setup().get();
        click(rate, R.id.rate);
        assertEquals("https://play.google.com/store/apps/details?id=training.whiste.dog.dogwhisle", started(rate));
    }
}
