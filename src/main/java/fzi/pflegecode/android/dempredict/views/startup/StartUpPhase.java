package fzi.pflegecode.android.dempredict.views.startup;

// represents the phase/step in the start up screen
public enum  StartUpPhase {
    /**
     * WelcomeFragment moves from this phase to PRIVACY when start is pressed.
     */
    WELCOME,
    AGE,
    PRIVACY,
    GENDER,
    NICKNAME,
    CHECK_USER,
    COMPLETED,
    SELECT_USER,
    CHECK_USERNAME_TAKEN,
    CHANGE_NICKNAME,
    NICKNAME_TAKEN,
    CHECK_SERVER_CONNECTION,
    LOG_IN,
    INFOTEXT;

}
