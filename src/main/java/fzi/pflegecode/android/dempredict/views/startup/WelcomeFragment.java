/*
 * Shows the welcome screen: once the layout has sizes, it slides the logo and its caption upward
 * while fading the caption, places the start button and animates both buttons in through
 * WelcomeAnimator. The start button asks the host activity, cast to StartUpListener in onAttach,
 * to move to the PRIVACY phase, and the imprint button opens ImprintActivity.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.util.WelcomeAnimator;

public class WelcomeFragment extends Fragment {

    public static final String TAG = "welcomeFrag";
    private static final int WELCOME_ANIM_DURATION_MS = 500;
    /**
     * The delay equals the duration, so the buttons wait 500 ms, as long as the logo's slide
     * takes.
     */
    private static final int WELCOME_ANIM_DELAY_MS = WELCOME_ANIM_DURATION_MS;

    private StartUpListener mStartUpListener;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    public WelcomeFragment() {
        // leer
    }

    /**
     * Throws a ClassCastException when the host activity does not implement StartUpListener, so
     * the start button always has a receiver for its phase change.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //registriert den Listener in der Activity
        try {
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        final Button startButton = (Button) view.findViewById(R.id.start_button);
        final Button imprintButton = (Button) view.findViewById(R.id.imprint_button);
        final ImageView logo = (ImageView) view.findViewById(R.id.logo);
        final TextView logoText = (TextView) view.findViewById(R.id.logo_text);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStartUpListener != null) {
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.PRIVACY);
                }
            }
        });

        imprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ImprintActivity.class);
                startActivity(intent);
            }
        });

        // wait for layout inflate to have view sizes
        if (logo != null) {
            // Runs after 500 ms so the logo has been laid out and getTop and getHeight return real
            // sizes instead of the values before layout.
            logo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int startPositionHeight = (int) (ViewManipulator.getDisplayHeight(getContext()) * 0.5F);
                    int endPositionHeight = logo.getTop();

                    // Puts the start button's top at mid-display plus the logo height, e.g. 500 +
                    // 120 = 620 for a 120 px logo on a 1000 px high display.
                    int startButtonHeight = startPositionHeight + logo.getHeight();
                    // Both branches yield zero or less, so the logo only moves up or stays: with
                    // start 500 and a logo top of 200, 500 - 200 = 300 is flipped to 200 - 500 =
                    // -300; with a top of 600, 500 - 600 = -100 is kept.
                    float animToHeight = startPositionHeight - endPositionHeight;
                    if (startPositionHeight > endPositionHeight) {
                        animToHeight = endPositionHeight - startPositionHeight;
                    }

                    logo.animate().yBy(animToHeight)
                        .setDuration(WELCOME_ANIM_DURATION_MS)
                        .setInterpolator(new AccelerateDecelerateInterpolator());

                    // The caption moves by the same amount as the logo and fades to fully
                    // transparent over the same 500 ms.
                    logoText.animate().yBy(animToHeight)
                        .setDuration(WELCOME_ANIM_DURATION_MS)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .alpha(0);

                    // set button to final position on screen
                    startButton.setY(startButtonHeight);
                    WelcomeAnimator welcomeAnimator = new WelcomeAnimator();
                    welcomeAnimator.addToAnimator(
                            startButton,
                            imprintButton
                            )
                            .setAnimationDelay(WELCOME_ANIM_DELAY_MS)
                            .startAnimation();
                }
            }, WELCOME_ANIM_DELAY_MS);
        }
        
        return view;
    }

}
