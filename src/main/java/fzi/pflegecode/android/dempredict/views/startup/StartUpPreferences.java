/*
 * Persists the start-up answers (privacy consent, day of birth, age, nickname, gender) as static
 * get/store pairs over one app-private SharedPreferences file, so any screen holding a Context
 * reads the same values. Writers use apply(), which updates the in-memory copy at once and saves
 * to disk in the background, so a getter called right after a store already sees the new value.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.content.Context;
import android.content.SharedPreferences;

public class StartUpPreferences {
    
    private static final String PREFS_NAME = "StartUpPreferences";
    
    // Keys for SharedPreferences
    private static final String KEY_PRIVACY_AGREEMENT_ACCEPTED = "_privacyAgreementAccepted_";
    private static final String KEY_DAY_OF_BIRTH = "_dayOfBirth_";
    private static final String KEY_AGE = "_age_";
    private static final String KEY_NICKNAME = "_nick_";
    private static final String KEY_GENDER = "_gender_";

    /**
     * Every accessor goes through here, so all keys share the one file named by PREFS_NAME, and
     * MODE_PRIVATE keeps it readable only by this app.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns false until a value is stored, so a fresh install counts as not accepted.
     */
    public static boolean fetchHasPrivacyAgreementAccepted(Context context) {
        return getSharedPreferences(context).getBoolean(KEY_PRIVACY_AGREEMENT_ACCEPTED, false);
    }

    /**
     * Stores the given value as the accepted flag.
     */
    public static void storeHasPrivacyAgreementAccepted(Context context, boolean accepted) {
        getSharedPreferences(context).edit().putBoolean(KEY_PRIVACY_AGREEMENT_ACCEPTED, accepted).apply();
    }
    
    public static void setDayOfBirth(Context context, String dayOfBirth) {
        getSharedPreferences(context).edit()
                .putString(KEY_DAY_OF_BIRTH, dayOfBirth)
                .apply();
    }

    /**
     * An empty string means no day of birth has been stored; getNick and getGender use the same
     * default.
     */
    public static String getDayOfBirth(Context context) {
        return getSharedPreferences(context).getString(KEY_DAY_OF_BIRTH, "");
    }

    public static void setAge(Context context, int age) {
        getSharedPreferences(context).edit()
                .putInt(KEY_AGE, age)
                .apply();
    }

    /**
     * Returns 0 when no age is stored, which callers cannot tell apart from a stored age of 0.
     */
    public static int getAge(Context context) {
        return getSharedPreferences(context).getInt(KEY_AGE, 0);
    }

    public static void setNick(Context context, String nick){
        getSharedPreferences(context).edit()
                .putString(KEY_NICKNAME, nick)
                .apply();
    }

    public static String getNick(Context context){
        return getSharedPreferences(context).getString(KEY_NICKNAME, "");
    }

    public static void setGender(Context context, String gender){
        getSharedPreferences(context).edit()
                .putString(KEY_GENDER, gender)
                .apply();
    }

    public static String getGender(Context context){
        return getSharedPreferences(context).getString(KEY_GENDER, "");
    }

}
