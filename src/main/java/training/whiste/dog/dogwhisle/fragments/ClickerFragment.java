/*
 * Plays a short click each time the clicker image is tapped. The SoundPool is built along with the
 * view and released in onDestroyView, so each time the view is recreated the sound is loaded again
 * into a fresh pool.
 */
package training.whiste.dog.dogwhisle.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import training.whiste.dog.dogwhisle.R;

public class ClickerFragment extends Fragment {

    SoundPool sp;
    /**
     * Sound ID from SoundPool.load; a value of 0 means loading failed, and taps are then ignored.
     */
    int clickerInt = 0;
    int tempsp = 0;
    MediaPlayer play;
    private AudioManager audio;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.clicker_fragment, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        sp.release();
    }

    private void initViews(View v) {
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        clickerInt = sp.load(getActivity(), R.raw.click, 1);

        ImageView img = v.findViewById(R.id.clicker);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickerInt != 0) {
                    // Full volume on both channels, priority 0, no loop, normal rate.
                    tempsp = sp.play(clickerInt, 1, 1, 0, 0, 1);
                }
            }
        });
    }
}
