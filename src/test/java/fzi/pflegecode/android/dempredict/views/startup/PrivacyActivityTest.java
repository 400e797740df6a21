/*
 * Starts PrivacyActivity and checks that its text opens with the German heading of the statement
 * and that its back button finishes the activity.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fzi.pflegecode.android.dempredict.R;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void showsTheStatementAndGoesBack() {
        PrivacyActivity activity = Robolectric.setupActivity(PrivacyActivity.class);
        TextView text = (TextView) activity.findViewById(R.id.privacy_text);
        assertTrue(text.getText().toString().startsWith("Datenschutzerklärung"));

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
