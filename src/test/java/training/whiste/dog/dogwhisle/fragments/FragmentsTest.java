/*
 * Tests the whistle, training, soundboard and clicker tabs through the AppTest helpers. The
 * whistle test installs StopRecorder as the SoundPool shadow to see which stream is stopped when a
 * button is let go, and which pool is freed when the tab is left. press holds each whistle button,
 * checks the looping playback and counts the presses that requested an ad. The other tests follow
 * a tap to what it starts: an Instructions intent, a store or web link, a MediaPlayer on a raw
 * resource, or a SoundPool click.
 */
package training.whiste.dog.dogwhisle.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import training.whiste.dog.dogwhisle.AppTest;
import training.whiste.dog.dogwhisle.MainActivity;
import training.whiste.dog.dogwhisle.R;
import training.whiste.dog.dogwhisle.activities.Instructions;

public class FragmentsTest extends AppTest {

    /** Records the stream that SoundPool.stop was last given, and the pool last released. */
    @Implements(SoundPool.class)
    public static class StopRecorder extends ShadowSoundPool {
        static int stopped;
        static SoundPool released;
        /**
         * The real SoundPool this shadow belongs to, which release records.
         */
        @RealObject SoundPool pool;

        @Implementation
        protected void stop(int streamID) {
            stopped = streamID;
        }

        @Implementation
        protected void release() {
            released = pool;
        }
    }

    /**
     * Parallel arrays: the button at index i should play the pitch at the same index.
     */
    private static final int[] WHISTLES = {R.id.button7, R.id.button10, R.id.button15, R.id.button19};
    private static final int[] PITCHES = {R.raw.siedem, R.raw.dziesiec, R.raw.pietna, R.raw.dziewiena};

    /**
     * Presses the whistles in turn 20 times, presses 4 to 7 ending in a cancel; returns the presses
     * that requested an ad.
     */
    private static List<Integer> press(MainActivity activity, WhistleFragment whistle) {
        List<Integer> requests = new ArrayList<>();
        for (int press = 1; press <= 20; press++) {
            int before = logged("AdMob", "loadAd");
            // Press p uses index p % 4, so press 1 is button10, press 4 is button7, and so on
            // around the four.
            View button = activity.findViewById(WHISTLES[press % 4]);
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            ShadowSoundPool.Playback playing = ((ShadowSoundPool) Shadow.extract(whistle.sp))
                    .getResourcePlaybacks(PITCHES[press % 4]).get(0);
            // A loop value of -1 makes the pitch repeat until stopped, so it lasts as long as the
            // press.
            assertEquals(-1, playing.loop);
            // Zeroing first ensures the check below sees the stop made by this release, not one
            // left from an earlier press.
            StopRecorder.stopped = 0;
            // Presses 4 to 7 have p / 4 == 1 and end in ACTION_CANCEL; the rest end in ACTION_UP.
            // Both must stop the stream.
            int end = press / 4 == 1 ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP;
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 0, 0, 0));
            assertEquals(whistle.tempsp, StopRecorder.stopped);
            idle();
            if (logged("AdMob", "loadAd") > before) {
                requests.add(press);
            }
        }
        return requests;
    }

    @Test
    @Config(shadows = StopRecorder.class)
    public void whistleLoopsWhileHeldAndRequestsAnAdOnThe9thAnd19thPress() throws Exception {
        MainActivity activity = start();
        WhistleFragment whistle = (WhistleFragment) shown(activity);
        // The 9th and 19th presses request an ad. Switching to the clicker tab releases the
        // whistle's pool, and with ads off no press requests an ad.
        assertEquals(List.of(9, 19), press(activity, whistle));
        click(activity, R.id.navigation_clicker);
        assertEquals(whistle.sp, StopRecorder.released);
        activity = start("show_ads=false");
        assertEquals(List.of(), press(activity, (WhistleFragment) shown(activity)));
    }

    @Test
    public void trainingTopicsOpenTheirInstructionsPrivacyAndMore() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.navigation_dashboard);
        // Pairs each topic button with the string array its Instructions intent must carry under
        // the key extra.
        int[][] topics = {{R.id.preparing, R.array.preparing}, {R.id.clicker, R.array.clicker},
                {R.id.general, R.array.general}, {R.id.listen, R.array.listen}, {R.id.sit, R.array.sit},
                {R.id.liedown, R.array.liedown}, {R.id.heel, R.array.heel}, {R.id.come, R.array.come},
                {R.id.wait, R.array.wait}, {R.id.positive, R.array.positive}, {R.id.take, R.array.take},
                {R.id.stand, R.array.stand}, {R.id.speak, R.array.speak}, {R.id.crate, R.array.crate},
                {R.id.tips, R.array.tips}};
        for (int[] topic : topics) {
            activity.findViewById(topic[0]).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Instructions.class.getName(), opened.getComponent().getClassName());
            assertEquals(topic[1], opened.getIntExtra("key", 0));
        }
        click(activity, R.id.privacy);
        assertEquals("https://privacy-policy.example/", started(activity));
        click(activity, R.id.more);
        // More shows a dialog whose positive answer opens another app in the store, or on the web
        // without a store app.
        assertEquals("Coming soon", shadowOf(dialog()).getTitle());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.doggy.dogtraining", started(activity));
        noStoreApp();
        click(activity, R.id.more);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.doggy.dogtraining", started(activity));
    }

    @Test
    public void soundboardShowsFourteenCellsInTwoColumnsAndPlaysTheTappedOne() throws Exception {
        // Every media source gets a 300 ms duration, and each created player's shadow is collected
        // so the last one can be inspected.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = start();
        click(activity, R.id.navigation_notifications);
        RecyclerView grid = activity.findViewById(R.id.genre_recycler_view);
        assertEquals(14, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The fourth cell, at index 3, plays raw resource s8 through an android.resource URI.
        grid.getChildAt(3).performClick();
        ShadowMediaPlayer played = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource("android.resource://training.whiste.dog.dogwhisle/" + R.raw.s8),
                played.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());
        // After its 300 ms the player reaches END, the state of a released player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ShadowMediaPlayer.State.END, played.getState());
    }

    @Test
    public void clickerPlaysTheClick() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.navigation_clicker);
        activity.findViewById(R.id.clicker).performClick();
        // The click is played on the clicker fragment's own pool.
        assertTrue(shadowOf(((ClickerFragment) shown(activity)).sp).wasResourcePlayed(R.raw.click));
    }
}
