/*
 * Lists the users stored in GameSession and lets the user pick one or create a new one. Picking a
 * user makes it the selected user in GameSession and copies its name, birth date and gender into
 * StartUpPreferences, where later start-up steps read them. A user who has accepted the privacy
 * agreement goes straight to the server connection check; any other user goes to the privacy
 * screen first. The floating button starts a new profile at the nickname screen.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.UserAdapter;

import java.util.List;

public class SelectUserFragment extends Fragment {

    public static final String TAG = "selectUser";

    private StartUpListener mStartUpListener;

    public SelectUserFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SelectUserFragment.
     */
    public static SelectUserFragment newInstance() {
        return new SelectUserFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_selectuser, container, false);

        // The users are read each time the view is created and handed to UserAdapter to fill the
        // list.
        List<User> users = GameSession.getUsers();

        final ListView usersListView = (ListView) view.findViewById(R.id.listview_users);
        usersListView.setAdapter(new UserAdapter(users, getContext()));

        usersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User selectedValue = (User) parent.getItemAtPosition(position);
                GameSession.setSelectedUser(selectedValue);
                // Overwriting the preferences makes steps keyed on the stored nick, such as the
                // server name check in LoginRoutine and the user update in PrivacyFragment, act on
                // this user and not on values left from an earlier run.
                StartUpPreferences.setNick(getContext(), selectedValue.getName());
                StartUpPreferences.setDayOfBirth(getContext(), selectedValue.getDayOfBirth());
                StartUpPreferences.setGender(getContext(), selectedValue.getGender());
                if (mStartUpListener != null) {
                    // Example: a user who has accepted the agreement skips PRIVACY and goes to
                    // CHECK_SERVER_CONNECTION. Any other user sees PRIVACY first, where declining
                    // keeps the app offline.
                    if (selectedValue.hasAcceptedPrivacyAgreement()){
                        mStartUpListener.onPhaseChangedTo(StartUpPhase.CHECK_SERVER_CONNECTION);
                    } else {
                        mStartUpListener.onPhaseChangedTo(StartUpPhase.PRIVACY);
                    }
                }
            }
        });

        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.newuser_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mStartUpListener != null) {
                    // New profiles begin with no existing-name indicator, because the NICKNAME
                    // phase creates NicknameFragment with false.
                    mStartUpListener.onPhaseChangedTo(StartUpPhase.NICKNAME);
                }
            }
        });

        return view;
    }
}
