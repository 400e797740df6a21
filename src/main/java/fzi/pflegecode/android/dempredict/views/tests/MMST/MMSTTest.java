/*
 * Scores a timed orientation quiz. The caller starts it, submits answers for time, date, season,
 * weekday and federal state, then saves. Each commit method checks its answer against the calendar
 * taken when the object was created (or against a geocoded location for the state question). It
 * records the right answer, the user input and a difference or correctness flag in a TestResult,
 * and sets the flags that calculateScore reads. saveResults must come after the commits, and
 * startPause and endPause must be called in pairs.
 */
package fzi.pflegecode.android.dempredict.views.tests.MMST;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestResult;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.tests.TestResult;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Class represents modified MMST test
 */

public class MMSTTest {
    private TestResult mTestResult;
    /**
     * mMinuteDifference is the clock distance from getDayTimeDifferenceInMinutes, so it is always
     * between 0 and 720.
     */
    private int mScore = 0, mMinuteDifference;
    /**
     * All three hold milliseconds; mStartPauseTime is 0 outside a pause.
     */
    private long mPauseTime = 0, mStartPauseTime = 0, mPlayedtime = 0;
    private boolean mDayCorrect, mMonthCorrect, mYearCorrect;
    private boolean mHourCorrect, mAreaCorrect, mSeasonCorrect, mDayOfWeekCorrect;
    //Reference time in milliseconds respectively 60 sec
    private static final long REFERENCE_TIME = 60000;
    /**
     * Raw points reach at most half of this, and the time factor of up to 2 brings the final score
     * back to at most this value.
     */
    private static final float MAX_SCORE = 100;
    /**
     * Stays null unless commitFederalState resolves a location; while null, the state task is left
     * out of the score.
     */
    private String adminArea = null;
    private Context mContext;
    /**
     * Fixed at object creation, so every commit compares against that instant, not against the
     * moment the answer is given.
     */
    private Calendar mTodayCalendar = new GregorianCalendar();

    /**
     * Constructor
     *
     * @param context in which the MMST Test will be performed to access to the ressources of the app (e.g. string definitions in XML)
     */
    public MMSTTest(Context context) {
        super();
        mContext = context;
        mTestResult = new TestResult();
    }

    public void startTest() {
        mTestResult.setTest("Orientierung");
        mTestResult.setCurrentStartingTime();
        // saveResults later takes GameSession.getStoppedTime() minus the pause total as the played
        // time.
        GameSession.startTimeFromZero();
        if (GameSession.getCurrentSession() != null)
            mTestResult.addEntry("sessionID", "" + GameSession.getCurrentSession().getId());
    }

    public void stopTest() {
        // Only flags the result; no finish time, score or save happens here.
        mTestResult.addEntry("notFinished", Boolean.toString(true));
    }


    public void startPause() {
        mStartPauseTime = System.currentTimeMillis();
    }

    public void endPause() {
        // Needs a preceding startPause; the start mark is cleared afterwards so the next pause
        // starts fresh.
        mPauseTime = mPauseTime + (System.currentTimeMillis() - mStartPauseTime);
        mStartPauseTime = 0;
    }


    public void commitTime(int hour, int minutes) {
        int minute = mTodayCalendar.get(Calendar.MINUTE);
        int hourOfDay = mTodayCalendar.get(Calendar.HOUR_OF_DAY);
        // The distance wraps past midnight: now 23:50 and answer 00:10 give |10 - 1430| = 1420,
        // then min(1420, 1440 - 1420) = 20.
        mMinuteDifference = getDayTimeDifferenceInMinutes(hourOfDay, minute, hour, minutes);
        // The hour is judged exactly, while the minutes only feed the fuzzy part of the score.
        mHourCorrect = (hour == hourOfDay);
        mTestResult.addEntry("taskNumber", "1");
        mTestResult.addEntry("rightAnswer1", hourOfDay + " " + minute);
        mTestResult.addEntry("userInput1", hour + " " + minutes);
        mTestResult.addEntry("difference1", "" + mMinuteDifference);
    }

    public void commitDate(int day, int month, int year) {
        int today = mTodayCalendar.get(Calendar.DAY_OF_MONTH);
        int this_month = mTodayCalendar.get(Calendar.MONTH) + 1;
        int this_year = mTodayCalendar.get(Calendar.YEAR);
        // The incoming month is shifted by one so it matches this_month, which is Calendar.MONTH
        // (zero-based) plus one.
        month++;
        mDayCorrect = (day == today);
        mMonthCorrect = (month == this_month);
        mYearCorrect = (year == this_year);
        mTestResult.addEntry("taskNumber", "0");
        // Day and month are zero-padded into dd.MM.yyyy form, e.g. day 5 and month 3 give "05.03."
        // before the year.
        mTestResult.addEntry("rightAnswer0", (today < 10 ? "0" + today : today) + "." + (this_month < 10 ? "0" + this_month : this_month) + "." + this_year);
        mTestResult.addEntry("userInput0", (day < 10 ? "0" + day : day) + "." + (month < 10 ? "0" + month : month) + "." + year);
        // The stored deltas are expected minus input, separated by spaces, e.g. "1 0 0" when only
        // the day is one too low.
        mTestResult.addEntry("difference0", today - day + " " + (this_month - month) + " " + (this_year - year));

    }


    /**
     * state indexes R.array.federal_states and must lie within that array.
     */
    public void commitFederalState(int state) {
        String[] federal_states = mContext.getResources().getStringArray(R.array.federal_states);

        // Without fine or coarse location permission the lookup is skipped and adminArea keeps its
        // earlier value.
        if (ActivityCompat.checkSelfPermission(GameSession.getActivity(), android.Manifest.permission.
                ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(GameSession.getActivity(), android.Manifest.permission.
                ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) GameSession.getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The network provider's last fix is tried first and GPS is the fallback; both can be
            // null, which also skips the lookup.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // if a location was found
            if (location != null) {
                double longi = location.getLongitude();
                double lati = location.getLatitude();
                Geocoder geocoder = new Geocoder(GameSession.getActivity(), Locale.getDefault());
                try {
                    // Only the first address is used, and its admin area must equal the array
                    // entry exactly, so the entries must match the geocoder's names in the default
                    // locale.
                    List<Address> list = geocoder.getFromLocation(lati, longi, 1);
                    if (list.size() > 0)
                        adminArea = list.get(0).getAdminArea();
                } catch (IOException e) {
                    // A geocoder I/O failure is only logged, and adminArea stays unchanged.
                    Log.d("Exception Localizer", e.getMessage());
                }
            }
        }

        mTestResult.addEntry("taskNumber", "4");
        mTestResult.addEntry("userInput4", federal_states[state]);
        if (adminArea != null) {
            mAreaCorrect = (adminArea.equals(federal_states[state]));
            mTestResult.addEntry("rightAnswer4", adminArea);
            mTestResult.addEntry("AnswerIsCorrect4", "" + mAreaCorrect);
        }
    }

    public void commitSeason(String season) {
        int cur_year = mTodayCalendar.get(Calendar.YEAR);

        // The season boundaries are fixed at midnight of these days in the current year.
        Calendar cal_spring = new GregorianCalendar(cur_year, Calendar.MARCH, 20);
        Calendar cal_summer = new GregorianCalendar(cur_year, Calendar.JUNE, 21);
        Calendar cal_autumn = new GregorianCalendar(cur_year, Calendar.SEPTEMBER, 22);
        Calendar cal_winter = new GregorianCalendar(cur_year, Calendar.DECEMBER, 21);
        int what_season = 1;
        // The first boundary still after now picks the index. A day before March 20 gives 3, one
        // in August gives 1, and a day from December 21 on gives 3. A boundary day itself already
        // counts as the new season.
        if (cal_spring.after(mTodayCalendar)) what_season = 3;
        else if (cal_summer.after(mTodayCalendar)) what_season = 0;
        else if (cal_autumn.after(mTodayCalendar)) what_season = 1;
        else if (cal_winter.after(mTodayCalendar)) what_season = 2;
        else what_season = 3;

        String[] seasons = mContext.getResources().getStringArray(R.array.seasons);
        // The answer is checked by exact string equality with the array entry.
        mSeasonCorrect = season.equals(seasons[what_season]);
        mTestResult.addEntry("taskNumber", "2");
        mTestResult.addEntry("rightAnswer2", seasons[what_season]);
        mTestResult.addEntry("userInput2", season);
        mTestResult.addEntry("AnswerIsCorrect2", "" + mSeasonCorrect);
    }

    public void commitDayOfWeek(int weekday) {
        //Get weekday of set calender date
        int this_weekday = mTodayCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK is 1 for Sunday, so this_weekday runs 0 to 6 starting at Sunday; the input
        // index and this array must use the same order.
        String[] dayOfWeek = mContext.getResources().getStringArray(R.array.days_of_week);
        mDayOfWeekCorrect = weekday == this_weekday;
        mTestResult.addEntry("taskNumber", "3");
        mTestResult.addEntry("rightAnswer3", dayOfWeek[this_weekday]);
        mTestResult.addEntry("userInput3", dayOfWeek[weekday]);
        mTestResult.addEntry("AnswerIsCorrect3", Boolean.toString(mDayOfWeekCorrect));
    }

    public void saveResults() {
        mTestResult.setCurrentFinishTime();
        // Played time is the session's stopped time minus all accumulated pauses.
        mPlayedtime = GameSession.getStoppedTime() - mPauseTime;
        mTestResult.addEntry("totalProcessingDuration", "" + mPlayedtime);
        mTestResult.addEntry("pauseDuration", "" + mPauseTime);
        GameSession.setStateOfTest(GameSession.selectedGamePos, true);
        // The score must be computed here, before the session update and upload read mScore.
        calculateScore();
        mTestResult.setUser(GameSession.getSelectedUser());
        DataManagement.getInstance().addResultToUserFile(mTestResult);
        //Upload test result
        if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            ParseTestSession mCurrentTestSession = GameSession.getCurrentTestSession();
            // This test's score is added to the score the test session already holds.
            mCurrentTestSession.updateTestSession("Orientierung", true, mCurrentTestSession.getmScore() + mScore);
            saveParseObject();
        }
    }

    public int getScore() {
        return mScore;
    }

    private int getDayTimeDifferenceInMinutes(int hour1, int min1, int hour2, int min2) {
        int diff = Math.abs((hour2 * 60 + min2) - (hour1 * 60 + min1));
        // Taking the shorter way round the clock caps the result at 720.
        return Math.min(diff, 1440 - diff);
    }

    private void calculateScore() {

        int taskCount = 4;
        // The task count is 4, or 5 with a known area, so maxScorePerTask is 100/4/2 = 12.5 or
        // 100/5/2 = 10.
        if (adminArea != null) taskCount++;

        //allowed score per task without time factor
        float maxScorePerTask = (MAX_SCORE / taskCount) / 2;
        /*Split Date query into three parts and Time query into two parts to partially award achieved
          points and then multiply the gained points with time factor.
        */
        float points = 0;
        // Day, month and year are each worth a third, e.g. 2 of 3 right at 12.5 per task give 8.33
        // points.
        points += (((mDayCorrect ? 1 : 0) + (mMonthCorrect ? 1 : 0) + (mYearCorrect ? 1 : 0)) / 3.0f) * maxScorePerTask;
        // A difference of 0 gives 1, 30 minutes gives 0.5, and 60 or more gives 0 or less, which
        // the next line clamps to 0.
        float fuzzy_minute = (60.0f - mMinuteDifference) / 60.0f;
        float fuzzy_minute_threshold = 0;
        // The hour and the minute closeness are each worth half, e.g. right hour and 15 minutes
        // off give (1 + 0.75) / 2 of the task points.
        points += (((mHourCorrect ? 1 : 0) + Math.max(fuzzy_minute_threshold, fuzzy_minute)) / 2.0f) * maxScorePerTask;
        points += mSeasonCorrect ? maxScorePerTask : 0;
        points += mDayOfWeekCorrect ? maxScorePerTask : 0;
        // Times under REFERENCE_TIME count as REFERENCE_TIME, which caps the factor at 2.
        long correctedPlayedTime = mPlayedtime < REFERENCE_TIME ? REFERENCE_TIME : mPlayedtime;
        // The factor falls linearly from 2 at 60 s to 1 at 300 s (60 s + 4 × 60 s) and stays 1
        // after that; 180 s gives 2 - 120000/240000 = 1.5.
        float factor = Math.max(1, 2 - (((float) (correctedPlayedTime - REFERENCE_TIME)) / (4 * REFERENCE_TIME)));


        // When the area is known, the score is recomputed on the next lines with the area points
        // added before the factor is applied.
        mScore = Math.round(points * factor);
        if (adminArea != null)
            mScore = Math.round((points + ((mAreaCorrect) ? maxScorePerTask : 0)) * factor);

    }


    private void saveParseObject() {
        // The upload record carries the score, played and pause times, start time and the
        // session's database id.
        ParseTestResult task = new ParseTestResult(mTestResult.getTest(), mScore, mPlayedtime, mTestResult.
                getCurrentStartingTime(), mPauseTime, GameSession.getCurrentTestSession().getmDatabaseID());
        // Each task becomes one text line that joins its stored right answer, user input and
        // difference or correctness entries.
        task.addEntry("taskNumber0", "rightAnswer: " + mTestResult.getEntry("rightAnswer0") + ", userInput: " + mTestResult.getEntry("userInput0") + ", difference: " + mTestResult.getEntry("difference0"));
        task.addEntry("taskNumber1", "rightAnswer: " + mTestResult.getEntry("rightAnswer1") + ", userInput: " + mTestResult.getEntry("userInput1") + ", difference: " + mTestResult.getEntry("difference1"));
        task.addEntry("taskNumber2", "rightAnswer: " + mTestResult.getEntry("rightAnswer2") + ", userInput: " + mTestResult.getEntry("userInput2") + ", AnswerIsCorrect: " + mTestResult.getEntry("AnswerIsCorrect2"));
        task.addEntry("taskNumber3", "rightAnswer: " + mTestResult.getEntry("rightAnswer3") + ", userInput: " + mTestResult.getEntry("userInput3") + ", AnswerIsCorrect: " + mTestResult.getEntry("AnswerIsCorrect3"));
        task.addEntry("taskNumber4", "rightAnswer: " + mTestResult.getEntry("rightAnswer4") + ", userInput: " + mTestResult.getEntry("userInput4") + ", AnswerIsCorrect: " + mTestResult.getEntry("AnswerIsCorrect4"));
        task.saveTestResultOnServer();
    }

}
