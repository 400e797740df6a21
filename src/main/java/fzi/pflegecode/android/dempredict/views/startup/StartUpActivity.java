/*
 * Hosts the start-up flow as a small state machine over StartUpPhase. The current phase is kept in
 * one field, and every change goes through onPhaseChangedTo, which stores the phase and calls
 * transitionToCurrentPhase. Screen phases replace the fragment in the container and push a back
 * stack entry. The other phases run a step instead: the username check, the network check, the
 * log-in, or the hand-off to SessionActivity. The fragments and the network and log-in helpers
 * move the flow on by calling back through StartUpListener.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.views.tests.SessionActivity;

/**
 * Guides the user through the start-up routine.
 */
public class StartUpActivity extends AppCompatActivity implements StartUpListener {

    private StartUpPhase mCurrentPhase;
    private User mCurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_up);

        // initialize GameSession
        GameSession.setActivity(this);
        GameSession.getInstance();

        // Picks the first phase. A user who is already selected is checked; with no stored names
        // the user starts at NICKNAME; otherwise the stored users are listed.
        mCurrentUser = GameSession.getSelectedUser();
        if (mCurrentUser != null) {
            mCurrentPhase = StartUpPhase.CHECK_USER;
        } else if (GameSession.getUserNames().size() == 0){
            mCurrentPhase = StartUpPhase.NICKNAME;
        } else {
            mCurrentPhase = StartUpPhase.SELECT_USER;
        }

        transitionToCurrentPhase();
    }

    private void checkCurrentPhase() {
        mCurrentPhase = StartUpPhase.COMPLETED;
        transitionToCurrentPhase();
    }

    /**
     * Resolves the current phase either to a fragment, reusing one found under its tag, or to an
     * action. Only a found or newly created fragment leads to a transaction.
     */
    private void transitionToCurrentPhase(){

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;
        String backStackTag = null;
        // Phases that run an action set this to false, but they also leave fragment null, so no
        // transaction is made for them.
        boolean transition = true;

        switch (mCurrentPhase) {
            case CHECK_USER:
                fragment = fm.findFragmentByTag(CheckUserFragment.TAG);
                if (fragment == null) {
                    fragment = CheckUserFragment.newInstance();
                }
                break;
            case CHECK_USERNAME_TAKEN:
                checkUsername();
                transition = false;
                break;
            case SELECT_USER:
                fragment = fm.findFragmentByTag(SelectUserFragment.TAG);
                if (fragment == null) {
                    fragment = SelectUserFragment.newInstance();
                }
                break;
            case NICKNAME:
                fragment = fm.findFragmentByTag(NicknameFragment.TAG);
                if (fragment == null) {
                    fragment = NicknameFragment.newInstance(false );
                }
                break;
            case NICKNAME_TAKEN:
                fragment = fm.findFragmentByTag(NicknameFragment.TAG);
                if (fragment == null) {
                    fragment = NicknameFragment.newInstance(true);
                }
                break;
            case CHANGE_NICKNAME:
                fragment = fm.findFragmentByTag(ChangeNicknameFragment.TAG);
                if (fragment == null) {
                    fragment = ChangeNicknameFragment.newInstance();
                }
                break;
            case AGE:
                // AGE and PRIVACY are the only phases that set a name. That name becomes both the
                // back stack entry's name and the fragment's tag in replace, while other screens
                // are added with no tag.
                backStackTag = AgeFragment.TAG;
                fragment = fm.findFragmentByTag(AgeFragment.TAG);
                if (fragment == null) {
                    fragment = AgeFragment.newInstance();
                }
                break;
            case GENDER:
                fragment = fm.findFragmentByTag(GenderFragment.TAG);
                if (fragment == null) {
                    fragment = GenderFragment.newInstance();
                }
                break;
            case INFOTEXT:
                fragment = fm.findFragmentByTag(InfotextFragment.TAG);
                if (fragment == null) {
                    fragment = InfotextFragment.newInstance();
                }
                break;
            case PRIVACY:
                backStackTag = PrivacyFragment.TAG;
                fragment = fm.findFragmentByTag(PrivacyFragment.TAG);
                if (fragment == null) {
                    fragment = PrivacyFragment.newInstance();
                }
                break;
            case CHECK_SERVER_CONNECTION:
                new NetworkConnection(this, this).checkConnection();
                transition = false;
                break;
            case LOG_IN:
                new LoginRoutine(this, this).logIn();
                transition = false;
                break;
            case COMPLETED:
                onStartUpSuccessful();
                transition = false;
                break;
        }

        if (fragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (transition) {
                transaction.addToBackStack(backStackTag);
                transaction.setCustomAnimations(R.anim.translate_in_from_right, R.anim.translate_out_to_left,
                        R.anim.translate_in_from_left, R.anim.translate_out_to_right);
            }
            transaction.replace(R.id.fragment_container, fragment, backStackTag);
            // Allows to commit after the onPause method of the activity has been called (otherwise there would be an Exception)
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Example: the stored nick "x" matches a local user with the same birth date and gender, so
     * addUser runs and PRIVACY follows. The same name with a different birth date leads to
     * NICKNAME_TAKEN. If no local user is named "x", addUser runs and PRIVACY follows.
     */
    public void checkUsername(){
        if (GameSession.userExists(StartUpPreferences.getNick(this))){
            User user = GameSession.getUser(StartUpPreferences.getNick(this));
            if (user.getDayOfBirth().equals(StartUpPreferences.getDayOfBirth(this)) &&
                    user.getGender().equals(StartUpPreferences.getGender(this))){
                addUser();
                onPhaseChangedTo(StartUpPhase.PRIVACY);
            } else {
                onPhaseChangedTo(StartUpPhase.NICKNAME_TAKEN);
            }
        } else {
            addUser();
            onPhaseChangedTo(StartUpPhase.PRIVACY);
        }
    }

    @Override
    public void onStartUpSuccessful(){
        // fetch the scores if online, then start the session
        if (ParseServer.isConnected()) {
            ParseServer.getScoresByAgeGroups();
        }
        Intent intent = new Intent(this, SessionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPhaseChangedTo(StartUpPhase phaseToChangeTo){
        mCurrentPhase = phaseToChangeTo;
        transitionToCurrentPhase();
    }

    /**
     * Pops the entry at backStackIndex and every entry above it. The index must be valid, because
     * getBackStackEntryAt is called on it directly. The phase is set to WELCOME without calling
     * transitionToCurrentPhase, so the pop alone decides which screen is shown.
     */
    @Override
    public void onStartUpCancelled(int backStackIndex){
        mCurrentPhase = StartUpPhase.WELCOME;
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(fm.getBackStackEntryAt(backStackIndex).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Builds a User from the values collected in StartUpPreferences, stores it in GameSession and
     * makes it the selected user. The method is static and reaches the activity only through
     * GameSession.getActivity, so setActivity must have run first.
     */
    public static void addUser(){
        User user = new User(StartUpPreferences.getNick(GameSession.getActivity()));
        user.setPrivacy(StartUpPreferences.fetchHasPrivacyAgreementAccepted(GameSession.getActivity()));
        user.setDayOfBirth(StartUpPreferences.getDayOfBirth(GameSession.getActivity()));
        user.setAge(StartUpPreferences.getAge(GameSession.getActivity()));
        user.setGender(StartUpPreferences.getGender(GameSession.getActivity()));
        GameSession.addUser(user);
        GameSession.changeSelectedUser(user);
    }
}
