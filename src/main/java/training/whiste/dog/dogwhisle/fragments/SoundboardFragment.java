/*
 * Shows a two-column grid of sound buttons and plays the matching clip when one is tapped.
 * onCreateView first fills the sounds list, then hands it to the adapter, whose click callback
 * passes back a position that playSound uses to pick the clip. Playback uses short-lived
 * MediaPlayer objects that free themselves when their clip ends.
 */
package training.whiste.dog.dogwhisle.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import training.whiste.dog.dogwhisle.R;
import training.whiste.dog.dogwhisle.SoundBoardItem;
import training.whiste.dog.dogwhisle.adapters.SoundboardItemAdapter;

public class SoundboardFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Holds a GridLayoutManager, which is a subclass of LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;
    private SoundboardItemAdapter soundboardAdapter;
    private ArrayList<SoundBoardItem> sounds;
    private String TAG = "Soundboard";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sound_fragment, container, false);

        // Must run before the adapter is built a few lines below, since the adapter receives this
        // list.
        initializeSoundData();
        recyclerView = rootView.findViewById(R.id.genre_recycler_view);
        // Tells the RecyclerView that adapter changes do not affect its own size, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        // Two columns, so the 14 items fill seven rows.
        layoutManager = new GridLayoutManager(getActivity(),2);

        recyclerView.setLayoutManager(layoutManager);
        soundboardAdapter = new SoundboardItemAdapter(sounds, getActivity());
        recyclerView.setAdapter(soundboardAdapter);

        soundboardAdapter.setClickCallback(new SoundboardItemAdapter.ClickCallback() {

            @Override
            public void itemClick(View view, int position) {
                // The adapter position indexes straight into sounds. The order in
                // initializeSoundData is therefore the grid order.
                playSound(position);
            }
        });

        return rootView;
    }
    private void playSound(int position) {
        Log.e(TAG, "playSound: " );
        // A new MediaPlayer is created for every tap, so rapid taps play clips over each other
        // instead of restarting one clip. Each player is released when its clip ends.
        MediaPlayer mp = MediaPlayer.create(getActivity(),sounds.get(position).soundID);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        // start() plays asynchronously, so playSound returns at once while the clip is still
        // running.
        mp.start();
    }
    /**
     * Each item pairs a raw sound resource with the drawable shown on its button. There are 14
     * entries, s5 through s18, and positions 0 to 13 map to them in this order, so position 0
     * plays s5.
     */
    private void initializeSoundData() {
        sounds = new ArrayList<>();
        sounds.add(new SoundBoardItem(R.raw.s5, R.drawable.button5));
        sounds.add(new SoundBoardItem(R.raw.s6, R.drawable.button6));
        sounds.add(new SoundBoardItem(R.raw.s7, R.drawable.button7));
        sounds.add(new SoundBoardItem(R.raw.s8, R.drawable.button8));
        sounds.add(new SoundBoardItem(R.raw.s9, R.drawable.button9));
        sounds.add(new SoundBoardItem(R.raw.s10, R.drawable.button10));
        sounds.add(new SoundBoardItem(R.raw.s11, R.drawable.button11));
        sounds.add(new SoundBoardItem(R.raw.s12, R.drawable.button12));
        sounds.add(new SoundBoardItem(R.raw.s13, R.drawable.button13));
        sounds.add(new SoundBoardItem(R.raw.s14, R.drawable.button14));
        sounds.add(new SoundBoardItem(R.raw.s15, R.drawable.button15));
        sounds.add(new SoundBoardItem(R.raw.s16, R.drawable.button16));
        sounds.add(new SoundBoardItem(R.raw.s17, R.drawable.button17));
        sounds.add(new SoundBoardItem(R.raw.s18, R.drawable.button18));
    }

}
