/*
 * Builds an information screen: it inflates the layout, shows a logo image, loads a page into a
 * WebView from a URL kept as a string resource, and prepares a video bundled with the app behind a
 * media controller. The video does not start by itself. A play button starts it and then removes
 * itself. Once the media is prepared, the player is set not to loop.
 */
package fzi.pflegecode.android.dempredict.views.main.general;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import fzi.pflegecode.android.dempredict.R;

/**
 * This Fragment displays a short general information to the player.
 * It combines the need for a short introduction video and some information
 * about Dem-Predict
 */
public class GeneralFragment extends Fragment {

    /**
     * The fragment keeps no state of its own, so the factory is just a plain constructor call.
     */
    public static GeneralFragment newInstance() {
        return new GeneralFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_general, container, false);

        final ImageButton mPlayButton = (ImageButton)v.findViewById(R.id.play_button);
        ImageView mBMBF = (ImageView)v.findViewById(R.id.bmbf);

        mBMBF.setImageResource(R.mipmap.bmbf_with_alpha);

        WebView mTextView = (WebView) v.findViewById(R.id.text_view);
        // The string resource holds the address itself, so which page appears is decided by
        // resources, not by code.
        String url = getResources().getString(R.string.general_html);
        mTextView.loadUrl(url);

        /*  this block initializes and loads the video.
            The MediaController use gets injected to the VideoView.
         */
        final MediaController mediaC = new MediaController(getActivity());
        final VideoView mVideoView = (VideoView) v.findViewById(R.id.video_view);
        // Builds an android.resource URI from the app's package name and the integer id of the raw
        // video, a form VideoView accepts for bundled media.
        Uri uri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/" + R.raw.intro_video);
        mVideoView.setVideoURI(uri);
        mVideoView.setMediaController(mediaC);

        // Playback waits for this press. Setting the button to GONE means it cannot be pressed
        // again and frees its layout space.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mVideoView.start();
                mPlayButton.setVisibility(View.GONE);
            }
        });

        // Looping is switched off once the media is ready, so the video stops at its end.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(false);
            }
        });

        return v;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onStart() {
        super.onStart();
    }


}
