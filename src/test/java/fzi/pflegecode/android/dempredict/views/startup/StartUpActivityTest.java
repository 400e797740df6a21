/*
 * Drives the start-up flow through the fragments placed in fragment_container. A new user goes
 * through nickname, age, gender, privacy and info screens; when users are already stored, the
 * first screen asks to confirm or pick one. Helpers find views in the current fragment, click them
 * and then run the main looper. await polls for the results of background work such as the
 * connection check and the Parse login. Users are written straight to the database before launch
 * to choose the first screen, and restarting the app around each test keeps state from leaking.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.parse.ParseUser;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.TestApp;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.DatabaseHelper;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.views.tests.SessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the start-up as the app does, on this test's database, and against the app's Parse Server
 * (server/start.sh) for the login. The connection check to the outside fails here.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {

    /**
     * Kept so that a test can recreate the activity. The activity field must then be fetched from
     * it again.
     */
    private ActivityController<StartUpActivity> controller;
    private StartUpActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.restart();
    }

    /** Leaves no Parse user, connection flag or session to later tests. */
    @After
    public void tearDown() throws Exception {
        if (ParseServer.isConnected()) {
            ParseServer.logOut();
        }
        TestApp.restart();
    }

    private void launch() {
        // setup runs create, start and resume, so the first fragment is in place before settle
        // runs.
        controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        activity = controller.get();
        settle();
    }

    /** Runs the posted work and the screen animations. */
    private static void settle() {
        // Each call moves the looper's clock one second forward, so delayed messages due within
        // that second also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 300 times, settling and sleeping 100 ms each time, which gives background
        // threads about 30 seconds of real time. The last assert fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            settle();
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    private Fragment screen() {
        // Each step of the flow replaces the fragment in this container, so this returns the
        // screen currently shown.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private <T extends View> T view(int id) {
        // The cast is unchecked. The caller's T must match the view with that id, or a
        // ClassCastException is thrown at the call site.
        return (T) screen().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        settle();
    }

    private boolean shown(int id) {
        View v = view(id);
        // An indicator counts as shown only when it is visible and fully faded in. A view still
        // mid-fade, with alpha below 1, fails this check.
        return v.getVisibility() == View.VISIBLE && v.getAlpha() == 1f;
    }

    private static void store(String name, boolean privacy, boolean selected) throws Exception {
        // The birth date is fixed at 1.1.1940, so a stored user's date differs from the 1950 date
        // that enterUser types in. The tests use the selected flag to decide which start screen
        // appears: a stored selected user leads to the confirm screen.
        User user = new User(name, "1.1.1940", privacy);
        user.setGender("male");
        user.setSelected(selected);
        // Opens a separate helper on the application context and closes it at once, so the row is
        // written before the activity reads the database.
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.getUserDao().create(user);
        helper.close();
    }

    /** Nickname, a birth date in 1950 and female, from the nickname screen to the privacy screen. */
    private void enterUser(String nick) {
        this.<EditText>view(R.id.nickname_input).setText(nick);
        click(R.id.accept_nick_button);
        // Only the year is picked; the first test shows it stored as "1.1.1950".
        this.<NumberPicker>view(R.id.year_picker).setValue(1950);
        click(R.id.ok_button);
        this.<RadioButton>view(R.id.radio_female).setChecked(true);
        click(R.id.accept_gender_button);
    }

    private void assertSessionStarted() {
        assertEquals(SessionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private static int count(Class<?> type) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) n++;
        }
        return n;
    }

    /** Consents and waits for the failed connection check; the alert is returned. */
    private AlertDialog consentAndFailCheck() throws Exception {
        // The continue click is not settled, so the progress dialog can still be caught as the
        // latest dialog.
        this.<CheckBox>view(R.id.privacy_check_box).setChecked(true);
        view(R.id.continue_button).performClick();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // The connection check fails in this setting and ends with an alert that replaces the
        // progress dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(progress.isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The check's online branch: the login runs on the app's server and leads to the next screen. */
    private void goOnline(AlertDialog alert, final Class<? extends Fragment> next) throws Exception {
        alert.dismiss();
        // Calling onCheckFinished(true) on a new NetworkConnection takes the online branch as if
        // the check had succeeded. The login then runs against the app's server.
        new NetworkConnection(activity, activity).onCheckFinished(true);
        await(() -> next.isInstance(screen()));
    }

    @Test
    public void firstStartAsksNicknameBirthDateGenderAndPrivacyThenGoesOnOffline() throws Exception {
        launch();
        assertTrue(screen() instanceof NicknameFragment);
        // With an empty name the click must not advance and must reveal the empty-name indicator
        // instead.
        click(R.id.accept_nick_button);
        assertTrue(shown(R.id.empty_name_indicator));
        assertTrue(screen() instanceof NicknameFragment);
        // System.nanoTime gives each run its own nickname, so it does not clash with users left on
        // the server by earlier runs.
        String nick = "s" + System.nanoTime();
        this.<EditText>view(R.id.nickname_input).setText(nick);
        click(R.id.accept_nick_button);

        assertTrue(screen() instanceof AgeFragment);
        NumberPicker year = view(R.id.year_picker);
        // The picker's newest year is rejected as an invalid age; 1950 is then accepted.
        year.setValue(year.getMaxValue());
        click(R.id.ok_button);
        assertTrue(shown(R.id.invalid_age_indicator));
        year.setValue(1950);
        click(R.id.ok_button);

        assertTrue(screen() instanceof GenderFragment);
        click(R.id.accept_gender_button);
        assertTrue(shown(R.id.no_gender_selected));
        this.<RadioButton>view(R.id.radio_female).setChecked(true);
        click(R.id.accept_gender_button);

        assertTrue(screen() instanceof PrivacyFragment);
        click(R.id.privacy_button);
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the box left unticked, continue leads straight to the info screen with no dialog.
        // The stored row later shows privacy not accepted, and there is no Parse connection.
        click(R.id.continue_button);

        assertTrue(screen() instanceof InfotextFragment);
        assertEquals("Hinweise", this.<TextView>view(R.id.topbar_instructions).getText().toString());
        click(R.id.ok_button);
        assertSessionStarted();
        assertFalse(ParseServer.isConnected());

        DatabaseHelper helper = new DatabaseHelper(activity);
        // Querying by the unique nickname must find exactly one row, so the flow saved the user
        // once.
        List<User> rows = helper.getUserDao().queryForEq(User.FIELD_NAME_USERNAME, nick);
        helper.close();
        assertEquals(1, rows.size());
        assertEquals("1.1.1950", rows.get(0).getDayOfBirth());
        assertEquals("female", rows.get(0).getGender());
        assertTrue(rows.get(0).isSelected());
        assertFalse(rows.get(0).hasAcceptedPrivacyAgreement());
        assertEquals(nick, GameSession.getSelectedUser().getName());
    }

    @Test
    public void failedConnectionCheckOffersRetryAndOffline() throws Exception {
        launch();
        enterUser("s" + System.nanoTime());
        final AlertDialog alert = consentAndFailCheck();
        assertEquals(activity.getString(R.string.network_connection_retry),
                alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Retry runs the check again. The await waits for a second alert that is not the first
        // one.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Two progress dialogs have been shown, one for each check, which proves retry started a
        // new check.
        assertEquals(2, count(ProgressDialog.class));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();

        // The negative button goes on offline. The session starts without a connection, yet the
        // consent ticked in the privacy box is kept.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertSessionStarted();
        assertFalse(ParseServer.isConnected());
        assertTrue(GameSession.getSelectedUser().hasAcceptedPrivacyAgreement());
    }

    @Test
    public void onlineTheNewUserIsRegisteredAndLoggedIn() throws Exception {
        launch();
        String nick = "s" + System.nanoTime();
        enterUser(nick);
        goOnline(consentAndFailCheck(), InfotextFragment.class);

        assertTrue(ParseServer.isConnected());
        // Confirms on the server that a user with this nickname, birth date and gender exists.
        assertTrue(ParseServer.userIsRegistered(nick, "1.1.1950", "female"));
        assertEquals(nick, ParseUser.getCurrentUser().getUsername());
        click(R.id.ok_button);
        assertSessionStarted();
    }

    @Test
    public void aNickTakenOnTheServerIsChangedToAFreeOne() throws Exception {
        launch();
        String nick = "s" + System.nanoTime();
        // Registers a user with the same nickname directly on the server, then logs out so that
        // the flow's own login starts from no current user.
        ParseServer.parseInitialize(activity);
        User other = new User(nick, "2.2.1960", false);
        other.setGender("female");
        assertTrue(ParseServer.registerUser(other));
        ParseServer.logOut();

        enterUser(nick);
        // Online, the taken nickname leads to ChangeNicknameFragment, prefilled with the old nick.
        // Accepting it unchanged keeps the user on that screen.
        goOnline(consentAndFailCheck(), ChangeNicknameFragment.class);
        assertEquals(nick, this.<EditText>view(R.id.nickname_input).getText().toString());
        click(R.id.accept_nick_button);
        assertTrue(screen() instanceof ChangeNicknameFragment);

        // Appending "b" gives a free nickname. The await covers the server round trip before the
        // info screen appears.
        this.<EditText>view(R.id.nickname_input).setText(nick + "b");
        click(R.id.accept_nick_button);
        await(() -> screen() instanceof InfotextFragment);
        assertTrue(ParseServer.userIsRegistered(nick + "b", "1.1.1950", "female"));
        assertEquals(nick + "b", ParseUser.getCurrentUser().getUsername());
        assertEquals(nick + "b", GameSession.getSelectedUser().getName());
    }

    @Test
    public void aNickStoredHereWithAnotherBirthDateIsTaken() throws Exception {
        // One local user, "Anna" born 1940, makes the first screen SelectUserFragment. Entering
        // "Anna" with 1950 is then refused as taken, and the user count stays at one.
        store("Anna", false, false);
        launch();
        assertTrue(screen() instanceof SelectUserFragment);
        click(R.id.newuser_button);
        assertTrue(screen() instanceof NicknameFragment);
        assertFalse(shown(R.id.invalid_name_indicator));

        enterUser("Anna");
        assertTrue(screen() instanceof NicknameFragment);
        assertTrue(shown(R.id.invalid_name_indicator));
        assertEquals(1, GameSession.getUsers().size());

        // Turned while the screen is shown: the restored screen, one back, still says taken.
        controller.recreate();
        activity = controller.get();
        settle();
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof NicknameFragment);
        assertTrue(shown(R.id.invalid_name_indicator));
    }

    @Test
    public void aReturningUserConfirmsOrPicksAnother() throws Exception {
        store("Anna", false, false);
        store("Bert", true, true);
        launch();
        assertTrue(screen() instanceof CheckUserFragment);
        assertTrue(this.<TextView>view(R.id.ask_username).getText().toString().endsWith(" Bert?"));
        // Clicked without settling, so the progress dialog is seen before the check ends in an
        // alert.
        view(R.id.yes_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // Restarting clears the session, so the second launch again opens on the confirm screen,
        // where "no" is pressed this time.
        TestApp.restart();
        launch();
        click(R.id.no_button);
        assertTrue(screen() instanceof SelectUserFragment);
        ListView list = view(R.id.listview_users);
        assertEquals(2, list.getCount());
        // Row 0 is Anna. Clicking position 0 selects her as the session user and also stores her
        // nick in StartUpPreferences.
        assertEquals("Anna", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        settle();
        assertTrue(screen() instanceof PrivacyFragment);
        assertEquals("Anna", GameSession.getSelectedUser().getName());
        assertEquals("Anna", StartUpPreferences.getNick(activity));

        // Each back button of a picked user's screens goes back one screen.
        click(R.id.continue_button);
        assertTrue(screen() instanceof InfotextFragment);
        click(R.id.back_button);
        assertTrue(screen() instanceof PrivacyFragment);
        click(R.id.back_button);
        assertTrue(screen() instanceof SelectUserFragment);
    }
}
