/*
 * Plays looping whistle sounds from one SoundPool while one of four image buttons is held, and
 * sometimes loads an interstitial ad on a press. onCreateView sets up the AdMob interstitial, and
 * initViews then builds the pool, loads four raw clips and attaches the touch listeners.
 * onDestroyView releases the pool. The listeners share the press counter and the id of the last
 * started stream, so any release stops whichever stream was started most recently. Ads are loaded
 * first and shown later: a paced press only requests a load, and the ad's listener displays it
 * when it arrives.
 */
package training.whiste.dog.dogwhisle.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.socks.library.KLog;

import training.whiste.dog.dogwhisle.MainActivity;
import training.whiste.dog.dogwhisle.R;
import training.whiste.dog.dogwhisle.Utils;

/**
 * Screen with four whistle buttons. Each button plays its sound in a loop while held and stops it
 * on release or when the gesture is cancelled. Presses also pace the interstitial ads.
 */
public class WhistleFragment extends Fragment {


    private AudioManager audio;
    /**
     * Created in initViews on every onCreateView and released in onDestroyView, so each new view
     * gets a fresh pool.
     */
    SoundPool sp;
    /**
     * Sound ids returned by SoundPool.load for the four clips. They stay 0 until initViews runs,
     * and the listeners skip playback while the checked id is 0.
     */
    int jeden = 0;
    int dwa = 0;
    int trzy = 0;
    int cztery = 0;
    /**
     * Stream id from the most recent play call, shared by all four buttons. The release handler of
     * any button stops this stream.
     */
    int tempsp = 0;

    private InterstitialAd admobInterstitialAd;
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    MediaPlayer play;
    /**
     * Press interval for ads, used with whistleCounter in the modulo test in each touch listener.
     */
    private int adFrequncy = 10;
    /**
     * Counts ACTION_DOWN events on all buttons for the lifetime of the fragment instance. It is
     * not reset when the view is recreated.
     */
    int whistleCounter = 0;
    InterstitialAd interstitialAdMobPeriodic;
    /**
     * Set from Utils.isRealPhone in onCreateView. While it is false, showAdmobInterstitial makes
     * no load request.
     */
    boolean isRealPhone = false;

    private com.facebook.ads.InterstitialAd interstitialFBAd;


    private String TAG = "WhistleFragment";


    /**
     * Gated on MainActivity.firebaseShowAds. When that flag is false, a paced press shows nothing
     * and the counter just keeps counting.
     */
    private void showInterstitial() {
        KLog.e(MainActivity.firebaseShowAds);
        if (MainActivity.firebaseShowAds) {
            showAdmobInterstitial();
        }

    }

    /**
     * Builds a new Facebook interstitial on each call and shows it from onAdLoaded, because loadAd
     * only starts an asynchronous request.
     */
    private void showFbintersitial() {
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(getContext(), "YOUR_FB_PLACEMENT_ID");
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback

                KLog.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                KLog.e(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                KLog.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // After a failed Facebook load, falls back to AdMob only when the source string
                // contains "fb".
                if (MainActivity.adSource.contains("fb")) {
                    showAdmobInterstitial();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                KLog.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                KLog.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                KLog.d(TAG, "Interstitial ad impression logged!");
            }
        });

        fbInterstitialAd.loadAd();
    }

    /**
     * Only requests a load; the onAdLoaded listener set in onCreateView shows the ad. Does nothing
     * when the ad object was never created because there was no context.
     */
    private void showAdmobInterstitial() {
        if (isRealPhone) {

            if (admobInterstitialAd != null) {
                admobInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.whistle_fragment, container, false);
        isRealPhone = Utils.isRealPhone(getContext());
        Context context = getContext();
        // Without a context no AdMob ad object is made, and later ad requests are skipped.
        if (context != null) {
            admobInterstitialAd = new InterstitialAd(context);
            admobInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    // Shows the ad as soon as it loads, so every successful request from
                    // showAdmobInterstitial ends in a displayed interstitial.
                    admobInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load is only logged, with no retry. The next attempt comes on the
                    // next paced press.
                    KLog.e();
                }
            });
        }

        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the pool and its loaded clips. initViews builds a new pool when the view is
        // recreated.
        sp.release();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(View v) {

        // maxStreams of 1 lets only one whistle stream play at a time. Loading is asynchronous, so
        // a press right after creation can come before a clip is ready.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        jeden = sp.load(getActivity(), R.raw.siedem, 1);
        dwa = sp.load(getActivity(), R.raw.dziesiec, 1);
        trzy = sp.load(getActivity(), R.raw.pietna, 1);
        cztery = sp.load(getActivity(), R.raw.dziewiena, 1);

        ImageView siedem = v.findViewById(R.id.button7);
        siedem.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    whistleCounter++;

                    // The counter, already incremented, plus one hits a multiple of adFrequncy on
                    // presses 9, 19, 29 and so on. On the ninth press whistleCounter is 9, 9 + 1 =
                    // 10, and 10 % 10 == 0.
                    if ((whistleCounter + 1) % adFrequncy == 0) {
                        showInterstitial();
                    }

                    if (jeden != 0) {
                        // Loop -1 repeats the clip until it is stopped. Both volumes are 1,
                        // priority is 0 and rate 1 is normal speed.
                        tempsp = sp.play(jeden, 1, 1, 0, -1, 1);
                    }
                }
                // ACTION_CANCEL is handled too, so the loop still stops when a parent view takes
                // over the gesture.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    sp.stop(tempsp);
                }

                // Returning true consumes ACTION_DOWN, which is what lets the later ACTION_UP
                // reach this listener.
                return true;
            }
        });
        // Same press, ad pacing and release handling as the first button, with the second clip.
        ImageView dziesiec = v.findViewById(R.id.button10);
        dziesiec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    whistleCounter++;
                    if ((whistleCounter + 1) % adFrequncy == 0) {
                        showInterstitial();
                    }
                    if (jeden != 0) {
                        // Overwrites tempsp, so a release on any button now stops this stream.
                        tempsp = sp.play(dwa, 1, 1, 0, -1, 1);
                    }
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    sp.stop(tempsp);
                }
                return true;
            }
        });
        // Same flow as the first button, playing the third clip.
        ImageView pietna = v.findViewById(R.id.button15);
        pietna.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    whistleCounter++;
                    if ((whistleCounter + 1) % adFrequncy == 0) {
                        showInterstitial();
                    }
                    if (jeden != 0) {
                        tempsp = sp.play(trzy, 1, 1, 0, -1, 1);
                    }
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    sp.stop(tempsp);
                }
                return true;
            }
        });
        // Same flow as the first button, playing the fourth clip. Its release also stops whatever
        // stream tempsp holds.
        ImageView dziewiec = v.findViewById(R.id.button19);
        dziewiec.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    whistleCounter++;
                    if ((whistleCounter + 1) % adFrequncy == 0) {
                        showInterstitial();
                    }
                    if (jeden != 0) {
                        tempsp = sp.play(cztery, 1, 1, 0, -1, 1);
                    }
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    sp.stop(tempsp);
                }
                return true;
            }
        });

    }

}
