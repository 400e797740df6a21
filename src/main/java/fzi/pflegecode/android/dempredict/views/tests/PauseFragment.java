/*
 * Shows the pause screen over a running test and reports the user's choice to the host activity
 * through OnPauseEndedListener: the resume and back buttons both pass true, the quit button passes
 * false.
 */
package fzi.pflegecode.android.dempredict.views.tests;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import fzi.pflegecode.android.dempredict.R;

public class PauseFragment extends Fragment {

    /**
     * Matches the "pauseFrag" tag under which GameActivity adds and looks up this fragment.
     */
    public static final String TAG = "pauseFrag";

    private OnPauseEndedListener mListener;

    public static PauseFragment newInstance() {
        return new PauseFragment();
    }

    public PauseFragment() {
        // leer
    }
    /**
     * Throws when the host lacks OnPauseEndedListener, so mListener is set before any click
     * handler can run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //registriert den Listener in der Activity
        try {
            mListener = (OnPauseEndedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnPauseEndedListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_pause, container, false);
        Button resumeButton = (Button) view.findViewById(R.id.resume_button);
        Button quitButton=(Button)view.findViewById(R.id.quitButton);
        ImageButton backButton=(ImageButton)view.findViewById(R.id.back_button);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mListener.onPauseEnded(true);
            }
        });
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPauseEnded(false);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onPauseEnded(true);
            }
        });
        return view;
    }

    /**
     * true asks the host to resume the test and false to stop it; GameActivity pops this screen in
     * either case as long as the test fragment still exists.
     */
    public interface OnPauseEndedListener {
        void onPauseEnded(boolean resumeTest);
    }
}
