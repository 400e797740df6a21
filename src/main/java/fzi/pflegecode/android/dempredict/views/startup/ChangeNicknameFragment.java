/*
 * Lets the player choose a new nickname, starting from the name of the user selected in
 * GameSession. On accept it asks ParseServer whether the entered name is already registered. Only
 * if it is not does it rename the selected user, write that user back through
 * GameSession.updateUser, store the nickname in StartUpPreferences and move the startup flow to
 * LOG_IN. For a registered name nothing changes and no message is shown.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;

public class ChangeNicknameFragment extends Fragment {

    public static final String TAG = "change_nickname";
    private StartUpListener mStartUpListener;

    public static ChangeNicknameFragment newInstance() {
        return new ChangeNicknameFragment();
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

        View view = inflater.inflate(R.layout.fragment_change_nickname, container, false);

        final EditText nickNameEditText = (EditText) view.findViewById(R.id.nickname_input);

        // Requires GameSession to already have a selected user when the view is built.
        nickNameEditText.setText(GameSession.getSelectedUser().getName());

        Button acceptNickButton = (Button) view.findViewById(R.id.accept_nick_button);

        acceptNickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // prevent user from nicknames that are already taken
                if (!ParseServer.userIsRegistered(
                        nickNameEditText.getText().toString())) {

                    // The entered text is read again at each use rather than stored once. It does
                    // not change within this click.
                    final User selectedUser = GameSession.getSelectedUser();
                    selectedUser.setUserName(nickNameEditText.getText().toString());
                    // Prints the name before the session update, and the line after the update
                    // prints it again, both to standard output.
                    System.out.println(selectedUser.getName());
                    // The renamed user is written back to the session before the nickname goes
                    // into preferences and before the phase changes.
                    GameSession.updateUser(selectedUser);
                    StartUpPreferences.setNick(getContext(), nickNameEditText.getText().toString());
                    System.out.println(GameSession.getSelectedUser().getName());
                    // Reached only for a name the server reports as unregistered.
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.LOG_IN);
                }
            }
        });

        return view;
    }
}
