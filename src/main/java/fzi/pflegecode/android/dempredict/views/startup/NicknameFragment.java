package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;

/**
 * A {@link Fragment} subclass where the user is asked to select a nickname.
 */
public class NicknameFragment extends Fragment {

    /**
     * Tag used to look this fragment up for both NICKNAME and NICKNAME_TAKEN.
     */
    public static final String TAG = "nickname";

    private static final String EXTRA_USERNAME_TAKEN = "usernameTaken";

    private StartUpListener mStartUpListener;

    private boolean usernameTaken;

    /**
     * Used by the framework when it recreates the fragment; the flag comes from the arguments.
     */
    public NicknameFragment() {
    }

    /**
     * usernameTaken decides whether the taken-name indicator is shown. It is kept in the
     * arguments, so a recreated fragment keeps it.
     */
    public NicknameFragment(boolean usernameTaken) {
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_USERNAME_TAKEN, usernameTaken);
        setArguments(args);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment NicknameFragment.
     */
    public static NicknameFragment newInstance(boolean usernameTaken) {
        return new NicknameFragment(usernameTaken);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The hosting activity must implement StartUpListener, otherwise attaching fails with
            // a ClassCastException.
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartUpListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nickname, container, false);

        TextView nicknameText = (TextView) view.findViewById(R.id.nickname_text);
        final EditText nickNameEditText = (EditText) view.findViewById(R.id.nickname_input);
        TextView invalidNameIndicator = (TextView) view.findViewById(R.id.invalid_name_indicator);
        final TextView emptyName = (TextView) view.findViewById(R.id.empty_name_indicator);
        Button acceptButton = (Button) view.findViewById(R.id.accept_nick_button);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.back_button);

        // Set when opened for NICKNAME_TAKEN. The indicator fades in every time the view is
        // created.
        usernameTaken = getArguments() != null && getArguments().getBoolean(EXTRA_USERNAME_TAKEN);
        if (usernameTaken) {
            ViewManipulator.fadeIn(invalidNameIndicator);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input stays on this screen. Any other text, including only spaces, is
                // accepted.
                if (!nickNameEditText.getText().toString().isEmpty()) {
                    // checkUsername, LoginRoutine and addUser later read the nick from these
                    // preferences.
                    StartUpPreferences.setNick(getActivity(), nickNameEditText.getText().toString());
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.AGE);
                } else {
                    ViewManipulator.fadeIn(emptyName);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole start-up activity instead of popping a fragment.
                getActivity().finish();
            }
        });

        return view;
    }
}
