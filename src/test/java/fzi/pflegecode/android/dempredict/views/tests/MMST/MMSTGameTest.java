/*
 * Plays the Orientierung test in GameActivity under Robolectric and checks the score screen and
 * the results saved in the selected user's file. The pickers are answered from the current clock
 * and calendar. answerNow walks the first four questions in order and checks the question text
 * before the answers that need it. A shadowed Geocoder always returns one address in Bayern, so
 * once a location is known, Bayern is the expected state whatever the coordinates. The last test
 * sets MMSTTest's private today calendar by reflection, so the season boundaries are checked
 * without depending on the real date.
 */
package fzi.pflegecode.android.dempredict.views.tests.MMST;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.views.tests.GameActivity;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.click;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.freshSessionWithUser;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.lastResult;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.launchAndStart;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.shownScore;
import static fzi.pflegecode.android.dempredict.views.tests.GameTestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fixed landscape screen sets the pickers' widths, which answer checks against text widths;
 * native graphics mode makes Paint measure text for real.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = MMSTGameTest.GeocoderInBavaria.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MMSTGameTest {

    /** Every place lies in Bayern. */
    @Implements(Geocoder.class)
    public static class GeocoderInBavaria {
        /**
         * Ignores the coordinates and maxResults and always answers with a single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setAdminArea("Bayern");
            return Collections.singletonList(address);
        }
    }

    /**
     * The user that freshSessionWithUser selects; lastResult reads the results saved under this
     * user.
     */
    private User mUser;

    /**
     * Runs before each test, so every test begins from a new app start with a newly selected user.
     */
    @Before
    public void setUp() throws Exception {
        mUser = freshSessionWithUser();
    }

    /** The season of a date: spring from 20 March, summer from 21 June, autumn from 22 September, winter from 21 December. */
    private static int seasonOf(Calendar day) {
        // Packs month and day into one MMDD number; Calendar.MONTH is zero-based, hence the +1.
        // For example, 21 June gives 6 * 100 + 21 = 621.
        int date = (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH);
        // Returns 0 for spring, 1 for summer, 2 for autumn and 3 for winter. For example, 319 (19
        // March) is below 320 and gives winter (3), and 621 is not below 621 but is below 922, so
        // it gives summer (1).
        return date >= 1221 || date < 320 ? 3 : date < 621 ? 0 : date < 922 ? 1 : 2;
    }

    /**
     * First checks that every picker's values fit its width, then sets all three values and taps
     * OK through click, which waits 800 ms before the tap.
     */
    private static void answer(GameActivity activity, int first, int second, int third) {
        // Every answer offered shows whole: no picker is narrower than its widest text.
        for (int id : new int[]{R.id.first_picker, R.id.second_picker, R.id.third_picker}) {
            NumberPicker picker = activity.findViewById(id);
            // The paint of the picker's first child, cast to TextView, is used to measure every
            // value of that picker.
            Paint paint = ((TextView) picker.getChildAt(0)).getPaint();
            // A picker with no displayed values yields an empty array, so it passes the width
            // check without any measuring.
            for (String value : picker.getDisplayedValues() == null ? new String[0] : picker.getDisplayedValues()) {
                assertTrue(value + " in " + picker.getWidth() + " px", paint.measureText(value) <= picker.getWidth());
            }
        }
        ((NumberPicker) activity.findViewById(R.id.first_picker)).setValue(first);
        ((NumberPicker) activity.findViewById(R.id.second_picker)).setValue(second);
        ((NumberPicker) activity.findViewById(R.id.third_picker)).setValue(third);
        // The tap moves the test on to its next question.
        click(activity.findViewById(R.id.button_ok));
    }

    /**
     * The text box that holds the question currently asked.
     */
    private static String question(GameActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_box)).getText().toString();
    }

    /** Answers date, time, season and weekday as of now; the season given by its index. */
    private static void answerNow(GameActivity activity, int season) {
        Calendar now = new GregorianCalendar();
        assertEquals(string(R.string.MMST_question_1), question(activity));
        // The month is passed as Calendar gives it, zero-based.
        answer(activity, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        assertEquals(string(R.string.MMST_question_2), question(activity));
        // The time question takes the hour in the first picker and the minute in the third; the
        // middle picker gets 0.
        answer(activity, now.get(Calendar.HOUR_OF_DAY), 0, now.get(Calendar.MINUTE));
        assertEquals(string(R.string.MMST_question_3), question(activity));
        // The season is given as an index in the middle picker, the same order that seasonOf
        // returns.
        answer(activity, 0, season, 0);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0 to 6.
        answer(activity, 0, now.get(Calendar.DAY_OF_WEEK) - 1, 0);
        // After four answers, the fifth question, the state, must be showing.
        assertEquals(string(R.string.MMST_question_5), question(activity));
    }

    @Test
    public void todaysAnswersAndTheStateOfTheLocationScoreAllTasks() {
        // The permission is granted before launch so the running test can read the location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GameActivity activity = launchAndStart("Orientierung");
        Location munich = new Location(LocationManager.NETWORK_PROVIDER);
        munich.setLatitude(48.14);
        munich.setLongitude(11.58);
        // The shadowed LocationManager now reports this point as the last known network location;
        // the shadow Geocoder turns it into Bayern.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, munich);

        answerNow(activity, seasonOf(new GregorianCalendar()));
        // The state is answered by the index of "Bayern" in the federal_states resource array.
        answer(activity, 0, Arrays.asList(activity.getResources().getStringArray(R.array.federal_states))
                .indexOf("Bayern"), 0);

        // With every answer right, the score screen shows 100.
        assertEquals(string(R.string.test_score, 100), shownScore(activity));
        TestResult result = lastResult(mUser, "Orientierung");
        assertEquals("true", result.getEntry("AnswerIsCorrect2"));
        assertEquals("true", result.getEntry("AnswerIsCorrect3"));
        // The expected state comes from the shadowed Geocoder.
        assertEquals("Bayern", result.getEntry("rightAnswer4"));
        assertEquals("true", result.getEntry("AnswerIsCorrect4"));
    }

    @Test
    public void aWrongSeasonCostsItsShareAndWithoutLocationTheStateIsNotScored() {
        // Neither permission nor location is set here.
        GameActivity activity = launchAndStart("Orientierung");
        // Adding 1 modulo 4 always gives a different season; for example, winter (3) becomes
        // spring (0).
        answerNow(activity, (seasonOf(new GregorianCalendar()) + 1) % 4);
        // Any state index would do, since no expected state can be found without a location.
        answer(activity, 0, 0, 0);

        // four tasks of 25 points each
        assertEquals(string(R.string.test_score, 75), shownScore(activity));
        TestResult result = lastResult(mUser, "Orientierung");
        assertEquals("false", result.getEntry("AnswerIsCorrect2"));
        // Without a location, no expected state is saved at all.
        assertEquals(null, result.getEntry("rightAnswer4"));
    }

    @Test
    public void seasonsChangeOnTheirFirstDays() throws Exception {
        // Each row holds month, day and the expected season name. 19 March is still winter and 21
        // September is still summer, since spring starts on 20 March and autumn on 22 September.
        Object[][] days = {{Calendar.MARCH, 19, "Winter"}, {Calendar.MARCH, 21, "Frühling"},
                {Calendar.JUNE, 21, "Sommer"}, {Calendar.SEPTEMBER, 21, "Sommer"}, {Calendar.DECEMBER, 21, "Winter"}};
        for (Object[] day : days) {
            // MMSTTest is driven directly, without GameActivity.
            MMSTTest test = new MMSTTest(RuntimeEnvironment.getApplication());
            Field today = MMSTTest.class.getDeclaredField("mTodayCalendar");
            today.setAccessible(true);
            // Replaces today's calendar with noon of the row's day, so the expected season does
            // not depend on the real date.
            today.set(test, new GregorianCalendar(2025, (Integer) day[0], (Integer) day[1], 12, 0));
            test.startTest();
            // Winter is always the answer given, so only the rows expecting Winter count as
            // correct.
            test.commitSeason("Winter");
            // Saves to the selected user's file, where lastResult reads the entry this row just
            // produced.
            test.saveResults();

            TestResult result = lastResult(mUser, "Orientierung");
            assertEquals(Arrays.toString(day), day[2], result.getEntry("rightAnswer2"));
            assertEquals(Boolean.toString(day[2].equals("Winter")), result.getEntry("AnswerIsCorrect2"));
        }
    }
}
