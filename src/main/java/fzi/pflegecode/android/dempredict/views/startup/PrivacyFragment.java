/*
 * Screen where the user accepts or declines the privacy agreement before start-up goes on. On
 * continue, the checkbox state is saved in StartUpPreferences and copied onto the stored user
 * whose name matches the saved nick, if one exists. Accepting leads to the server connection
 * check. Declining marks ParseServer disconnected and goes straight to the info text. The back
 * button cancels start-up back to this screen's back stack entry, and a separate button opens
 * PrivacyActivity.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;

/**
 * Shows privacy stuff.
 */
public class PrivacyFragment extends Fragment {

    /**
     * StartUpActivity uses this value both as the fragment tag and as the back stack name when it
     * shows this screen.
     */
    public static final String TAG = "privacyFrag";
    private StartUpListener mStartUpListener;

    public PrivacyFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment PrivacyFragment.
     */
    public static PrivacyFragment newInstance() {
        return new PrivacyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement StartUpListener, or attaching fails with a
            // ClassCastException naming the host.
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacy, container, false);

        Button continueButton = (Button) view.findViewById(R.id.continue_button);
        Button privacyButton = (Button) view.findViewById(R.id.privacy_button);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.privacy_check_box);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store the privacy decision in the preferences
                StartUpPreferences.storeHasPrivacyAgreementAccepted(getContext(), checkBox.isChecked());
                // update user in gamesession
                if (GameSession.userExists(StartUpPreferences.getNick(getContext()))){
                    User changedUser = GameSession.getUser(StartUpPreferences.getNick(getContext()));
                    changedUser.setPrivacy(checkBox.isChecked());
                    GameSession.updateUser(changedUser);
                }
                if (mStartUpListener != null) {
                    if (checkBox.isChecked()){
                        mStartUpListener.onPhaseChangedTo(StartUpPhase.CHECK_SERVER_CONNECTION);
                    } else {
                        // Declining keeps the app offline: no connection check or log-in runs, and
                        // the info text screen leads on to COMPLETED.
                        ParseServer.setmConnected(false);
                        mStartUpListener.onPhaseChangedTo(StartUpPhase.INFOTEXT);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartUpListener != null) {
                    // This screen's own back stack index, the top one. StartUpActivity pops the
                    // entry at that index and every entry above it.
                    mStartUpListener.onStartUpCancelled(getFragmentManager().getBackStackEntryCount() - 1);
                }
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy text as its own activity on top of the start-up activity, so
                // leaving it returns the user to this screen.
                Intent intent = new Intent(getContext(), PrivacyActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }
}
