/*
 * Presents the menu of training topics and turns each tap into navigation. Every topic button
 * starts the Instructions activity with an int extra "key" set to the string-array resource that
 * holds that topic's steps, and Instructions reads it to build its step list. The privacy text
 * opens a web page in an external app, and the "more" button opens a dialog that offers the app's
 * store listing. A single click handler serves all the views registered in initViews and
 * dispatches on the view ID.
 */
package training.whiste.dog.dogwhisle.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.InterstitialAd;

import training.whiste.dog.dogwhisle.R;
import training.whiste.dog.dogwhisle.activities.Instructions;

public class InstructionsFragment extends Fragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView; initViews looks up every button inside it, so it must be
     * assigned before initViews runs.
     */
    private View v;
    private Button preparing;
    private Button clicker;
    private Button general;
    private Button listen;
    private Button sit;
    private Button liedown;
    private Button heel;
    private Button come;
    private Button wait;
    private Button positive;
    private Button take;
    private Button stand;
    private Button speak;
    private Button crate;
    private Button tips;
    private Button more;
    private TextView privacy;

    InterstitialAd admobInterstitialAd;
    private InterstitialAd facebookInterstitialAd;
    private InterstitialAd admobInterstitialMenu;
    private String TAG = "DogTrainingActivity";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.instructions_fragment, container, false);
        initViews();
        return v;
    }

    /**
     * Every view found here gets this fragment as its listener; a button that is looked up but not
     * registered would never reach onClick.
     */
    private void initViews() {
        preparing = v.findViewById(R.id.preparing);
        clicker = v.findViewById(R.id.clicker);
        general = v.findViewById(R.id.general);
        listen = v.findViewById(R.id.listen);
        sit = v.findViewById(R.id.sit);
        liedown = v.findViewById(R.id.liedown);
        heel = v.findViewById(R.id.heel);
        come = v.findViewById(R.id.come);
        wait = v.findViewById(R.id.wait);
        positive = v.findViewById(R.id.positive);
        take = v.findViewById(R.id.take);
        stand = v.findViewById(R.id.stand);
        speak = v.findViewById(R.id.speak);
        crate = v.findViewById(R.id.crate);
        tips = v.findViewById(R.id.tips);
        more = v.findViewById(R.id.more);
        privacy = v.findViewById(R.id.privacy);
        privacy.setOnClickListener(this);

        preparing.setOnClickListener(this);
        clicker.setOnClickListener(this);
        general.setOnClickListener(this);
        listen.setOnClickListener(this);
        sit.setOnClickListener(this);
        liedown.setOnClickListener(this);
        heel.setOnClickListener(this);
        come.setOnClickListener(this);
        wait.setOnClickListener(this);
        positive.setOnClickListener(this);
        take.setOnClickListener(this);
        stand.setOnClickListener(this);
        speak.setOnClickListener(this);
        crate.setOnClickListener(this);
        tips.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The intent and bundle are built before the switch but are used only by the topic cases;
        // the privacy and more cases ignore them.
        Intent i = new Intent(getContext(), Instructions.class);
        Bundle b = new Bundle();
        // Each topic case must store its array under the name "key", because Instructions reads
        // exactly that name with getInt; an absent extra reads as 0, which is not a valid resource
        // ID.
        switch (v.getId()) {

            case R.id.preparing:
                b.putInt("key", R.array.preparing);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);
                break;
            case R.id.privacy:
                // Opens the policy page with ACTION_VIEW and leaves the choice of app to the
                // system.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/")));
                break;
            case R.id.clicker:
                b.putInt("key", R.array.clicker);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);
                break;
            case R.id.general:
                b.putInt("key", R.array.general);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);
                break;
            case R.id.listen:
                b.putInt("key", R.array.listen);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);
                break;
            case R.id.sit:
                b.putInt("key", R.array.sit);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.liedown:
                b.putInt("key", R.array.liedown);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.heel:
                b.putInt("key", R.array.heel);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.come:
                b.putInt("key", R.array.come);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.crate:
                // The arrays from crate onward have no matching case in the title switch of
                // Instructions, so their screens show the default title.
                b.putInt("key", R.array.crate);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.wait:
                b.putInt("key", R.array.wait);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.positive:
                b.putInt("key", R.array.positive);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.take:
                b.putInt("key", R.array.take);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);
                break;
            case R.id.stand:
                b.putInt("key", R.array.stand);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.speak:
                b.putInt("key", R.array.speak);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);

                break;
            case R.id.tips:
                b.putInt("key", R.array.tips);
                i.putExtras(b); //Put your id to your next Intent
                startActivity(i);
                break;
            case R.id.more:
                // No activity is started here; the dialog stays on top of this fragment's host.
                openMoreDialog();
                break;
        }
    }

    /**
     * Builds and shows a dialog titled "Coming soon" with two buttons and the launcher icon. It
     * takes its context from getContext(), so the fragment must be attached when this runs.
     */
    private void openMoreDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("Coming soon")
                .setMessage("We are happy that you have installed this application. There will be more things soon. Please rate the application and support us.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The market scheme opens the store app directly. When no app handles it,
                        // ActivityNotFoundException is caught and the same listing is opened as a
                        // web page instead.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.doggy.dogtraining")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.doggy.dogtraining")));
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    // Clicking any button of an AlertDialog dismisses it, so an empty handler is
                    // enough to close the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .show();
    }
}
