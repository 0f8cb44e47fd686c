/*
 * Shows one training guide as a series of steps, one step at a time, with a clicker sound button
 * on the same screen. onCreate reads an int extra that names a string-array resource, loads those
 * strings, picks a title for that key, then wires the buttons. Next and back move a 1-based step
 * counter through the array and close the screen past either end. A Remote Config flag, read once
 * at startup, decides whether reaching step 4 loads and shows a full-screen ad. The SoundPool
 * created in onCreate is released in onDestroy.
 */
package training.whiste.dog.dogwhisle.activities;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.socks.library.KLog;

import training.whiste.dog.dogwhisle.R;

public class Instructions extends Activity implements View.OnClickListener {

    TextView tv_instruction, tv_step;
    Button btn_back, btn_next;
    private Button btn_clicker;
    /**
     * 1-based position of the visible step; the array index is stepNumber - 1. It stays between 1
     * and instructionsArray.length because both ends call finish instead of moving past them.
     */
    int stepNumber = 1;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private boolean firebaseShowAds;
    private InterstitialAd facebookInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    /**
     * Sound ID returned by SoundPool.load; 0 means loading failed, and the click button then plays
     * nothing.
     */
    int clickerInt = 0;
    SoundPool sp;
    int tempsp = 0;
    String[] instructionsArray;
    String title;
    /**
     * No fetch is made here, so show_ads comes from the XML defaults or from values already
     * activated on the device, and the flag stays fixed for the life of this screen.
     */
    private void loadFirebase() {
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings
                .Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        firebaseShowAds = mFirebaseRemoteConfig.getBoolean("show_ads");
        KLog.e("firebaseShowAds " + firebaseShowAds);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);

        loadFirebase();
        // Precondition: the launching intent must carry an int extra "key" holding a string-array
        // resource ID, as the menu fragment sends it.
        int key = getIntent().getExtras().getInt("key");
        // The array must have at least one entry, since initUI shows index 0 straight away.
        instructionsArray = getResources().getStringArray(key);
        getInstructionsTitle(key);
        initUI();
        // The pool plays at most one stream at a time; the click is loaded once here and replayed
        // on each button press.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        clickerInt = sp.load(this, R.raw.click, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sp.release();
    }

    /**
     * Sets a title for the eight keys listed. Any other array key falls back to the fixed text
     * "Dog training"; this includes R.array.crate and R.array.tips, which the menu also sends.
     */
    private void getInstructionsTitle(int key) {
        switch (key) {
            case R.array.preparing:
                title = getResources().getString(R.string.preparing);
                break;
            case R.array.clicker:
                title = getResources().getString(R.string.clicker);
                break;
            case R.array.general:
                title = getResources().getString(R.string.general);
                break;
            case R.array.listen:
                title = getResources().getString(R.string.listen);
                break;
            case R.array.sit:
                title = getResources().getString(R.string.sit);
                break;
            case R.array.liedown:
                title = getResources().getString(R.string.liedown);
                break;
            case R.array.heel:
                title = getResources().getString(R.string.heel);
                break;
            case R.array.come:
                title = getResources().getString(R.string.come);
                break;
            default:
                title = "Dog training";
                break;
        }
    }

    private void initUI() {
        tv_instruction = findViewById(R.id.tv_insruction);
        tv_step = findViewById(R.id.tv_step);
        btn_back = findViewById(R.id.btn_back);
        btn_next = findViewById(R.id.btn_next);
        btn_clicker  = findViewById(R.id.btn_clicker);
        btn_back.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        btn_clicker.setOnClickListener(this);
        tv_instruction.setText(instructionsArray[0]);
        // The counter reads "title step/total", so for an array of 5 entries the first text ends
        // in "1/5".
        tv_step.setText(title + " " + Integer.toString(stepNumber) + "/" + Integer.toString(instructionsArray.length));
    }

    private void testArray() {
        for (String s : instructionsArray) {
            Log.e("instruction", s);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                getNextStep();
                break;
            case R.id.btn_back:
                getPrevStep();
                break;
            case R.id.btn_clicker:
                if (clickerInt != 0) {
                    // The arguments are left and right volume 1, priority 0, no loop and normal
                    // rate; the returned stream ID is 0 if playback could not start.
                    tempsp = sp.play(clickerInt, 1, 1, 0, 0, 1);
                }
                break;
        }
    }

    private void getNextStep() {
        // On the last step, next closes the screen instead of advancing; with 5 entries, pressing
        // next at 5/5 returns to the previous screen.
        if (stepNumber == instructionsArray.length) {
            finish();
        } else {
            stepNumber++;
            // The check runs on every forward move, so going back to step 3 and forward again to 4
            // loads another ad; moving backwards never triggers it.
            if(stepNumber == 4 && firebaseShowAds){
                showAdmobInterstitial();
            }
            tv_step.setText(title + " " + Integer.toString(stepNumber) + "/" + Integer.toString(instructionsArray.length));
            tv_instruction.setText(instructionsArray[stepNumber-1]);
        }
    }

    /**
     * Builds and loads a new ad object on each call. It is shown from onAdLoaded, so the ad
     * appears some time after the step text has already changed, and a failed load only logs the
     * error code.
     */
    private void showAdmobInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                KLog.e(i);
            }
        });

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showFBInterstitial() {
        facebookInterstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        facebookInterstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }
        });
        facebookInterstitialAd.loadAd();
    }

    private void getPrevStep() {
        // On the first step, back closes the screen, mirroring how next behaves on the last step.
        if (stepNumber == 1) {
            finish();
        } else {
            stepNumber--;
            tv_step.setText(title + " " + Integer.toString(stepNumber) + "/" + Integer.toString(instructionsArray.length));
            tv_instruction.setText(instructionsArray[stepNumber-1]);
        }
    }
}
