/*
 * Asks whether the user selected in GameSession is the one playing, adding that user's name to the
 * prompt. "Yes" copies the user's nickname, day of birth and gender into StartUpPreferences. It
 * then moves the startup flow to CHECK_SERVER_CONNECTION if the user has accepted the privacy
 * agreement, and to PRIVACY otherwise. "No" returns to SELECT_USER, and the back button closes the
 * hosting activity. The listener used for these phase changes is taken from the hosting context in
 * onAttach.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;

public class CheckUserFragment extends Fragment {

    public static final String TAG = "checkUserFrag";
    private StartUpListener mStartUpListener;

    public static CheckUserFragment newInstance() {
        return new CheckUserFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting context must implement StartUpListener. Otherwise attaching fails with a
            // ClassCastException naming the context.
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_checkuser, container, false);

        TextView textView = (TextView) view.findViewById(R.id.ask_username);
        // Appends to the layout's own prompt text, so the result is that text, a space, the name
        // and a question mark. A selected user must already exist here.
        textView.append(" "+ GameSession.getSelectedUser().getName() + "?");

        Button positive = (Button) view.findViewById(R.id.yes_button);
        Button negative = (Button) view.findViewById(R.id.no_button);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so it reflects the selection at that moment, not at view
                // creation.
                final User selectedUser = GameSession.getSelectedUser();

                // All three preferences are written before the phase change, so they are already
                // stored when the next step runs.
                StartUpPreferences.setNick(getContext(), selectedUser.getName());
                StartUpPreferences.setDayOfBirth(getContext(), selectedUser.getDayOfBirth());
                StartUpPreferences.setGender(getContext(), selectedUser.getGender());

                // The privacy flag alone decides which of the two phases comes next.
                if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement()) {
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.CHECK_SERVER_CONNECTION);
                } else {
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.PRIVACY);
                }
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to user selection
                mStartUpListener.onPhaseChangedTo(StartUpPhase.SELECT_USER);
            }
        });

        // Unlike the age and gender steps, which report cancellation to the listener, this step
        // closes the activity directly.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // end the activity
                getActivity().finish();
            }
        });

        return view;
    }

}
