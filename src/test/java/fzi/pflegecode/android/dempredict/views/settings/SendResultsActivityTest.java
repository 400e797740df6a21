/*
 * Exercises the send-results settings screen. With the privacy box unticked, submit only reveals a
 * reminder and shows no toast. With it ticked and a user selected, submit shows the not-available
 * toast. The privacy button starts PrivacyActivity. Between these steps the test sets up shared
 * static state and then resets it.
 */
package fzi.pflegecode.android.dempredict.views.settings;

import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.startup.PrivacyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendResultsActivityTest {

    @Test
    public void untickedRemindsTickedSaysNotAvailableAndThePrivacyButtonOpensTheStatement() throws Exception {
        SendResultsActivity activity = Robolectric.setupActivity(SendResultsActivity.class);
        View reminder = activity.findViewById(R.id.check_box_not_checked_indicator);
        // The reminder starts invisible, so the VISIBLE check after the click proves that the
        // click revealed it.
        assertEquals(View.INVISIBLE, reminder.getVisibility());

        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(View.VISIBLE, reminder.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // Creates the DataManagement singleton before the ticked submit runs; it is dropped again
        // by reflection further down.
        DataManagement.getInstance();
        GameSession.setSelectedUser(new User("Anna"));
        ((CheckBox) activity.findViewById(R.id.privacy_check_box)).setChecked(true);
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals(activity.getString(R.string.send_results_not_available), ShadowToast.getTextOfLatestToast());

        // Later tests get a new app, so they must not find this one's user and folders.
        GameSession.setSelectedUser(null);
        // The private static field "dataManagement" holds the singleton. Setting it to null
        // through reflection, which needs setAccessible, makes the next getInstance build a new
        // one.
        Field files = DataManagement.class.getDeclaredField("dataManagement");
        files.setAccessible(true);
        files.set(null, null);

        // Runs after the reset, so this check depends only on the activity itself.
        activity.findViewById(R.id.privacy_button).performClick();
        assertEquals(PrivacyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
