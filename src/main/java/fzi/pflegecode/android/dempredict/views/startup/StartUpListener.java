package fzi.pflegecode.android.dempredict.views.startup;

/**
 * Implemented by the activity that hosts the start-up screens. WelcomeFragment casts its context
 * to this type.
 */
public interface StartUpListener {
    // if user is allowed run up demPredict
    void onStartUpSuccessful();

    // if user is not allowed to run up demPredict with reason
    void onStartUpCancelled(int reason);

    // if a change in Phases takes place
    void onPhaseChangedTo(StartUpPhase startUpPhase);
}
