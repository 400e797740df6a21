/*
 * Runs the log-in step of start-up off the main thread. logIn shows a progress dialog and starts
 * an AsyncTask that picks the next StartUpPhase in the background. onPostExecute hands that phase
 * back on the main thread to onLogInFinished, which closes the dialog and reports the phase to the
 * StartUpListener. The background step first checks whether the stored nick clashes with a server
 * account that has a different birth date or gender. Only without a clash, and only if the
 * selected user has accepted the privacy agreement and the server is connected, is that user
 * registered when needed and then logged in.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;

public class LoginRoutine {

    private Activity activity;
    private StartUpListener mStartUpListener;
    private ProgressDialog dialog;

    /**
     * The context must implement StartUpListener, or construction fails with a ClassCastException
     * naming the context. The activity is kept for the dialog, the strings and ParseServer
     * initialisation.
     */
    public LoginRoutine(Context context, Activity activity){
        try {
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartUpListener");
        }
        this.activity = activity;
    }

    public void logIn(){
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.login_loading_text));
        dialog.show();
        new LogIn().execute();
    }

    /**
     * Must be called after logIn, which creates the dialog this method dismisses.
     */
    public void onLogInFinished(StartUpPhase changePhaseTo) {
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        mStartUpListener.onPhaseChangedTo(changePhaseTo);
    }

    private class LogIn extends AsyncTask<Void, Void, StartUpPhase> {
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected StartUpPhase doInBackground(Void... params) {
            // A non-null result from the name check (CHANGE_NICKNAME or NICKNAME_TAKEN) skips the
            // log-in entirely. Otherwise the result stays null unless the online log-in below runs
            // and sets INFOTEXT.
            StartUpPhase nextPhase = checkUsername();
            if (nextPhase == null){
                User user = GameSession.getSelectedUser();
                if (GameSession.getSelectedUser().hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
                    ParseServer.parseInitialize(activity);
                    if (!ParseServer.userIsRegistered(user.getUserName())) {
                        ParseServer.registerUser(user);
                    }
                    ParseServer.loginUser(user);
                    nextPhase = StartUpPhase.INFOTEXT;
                }
            }
            return nextPhase;
        }

        @Override
        protected void onPostExecute(StartUpPhase nextPhase) {
            onLogInFinished(nextPhase);
        }

        /**
         * Example: nick "x" exists on the server, but not with the stored birth date and gender,
         * so it clashes. If a local user named "x" exists, it becomes the selected user and
         * CHANGE_NICKNAME is returned; otherwise NICKNAME_TAKEN is returned. Without a clash the
         * result is null.
         */
        protected StartUpPhase checkUsername(){
            ParseServer.parseInitialize(activity);
            StartUpPhase changePhaseTo = null;
            if (ParseServer.userIsRegistered(StartUpPreferences.getNick(activity))
                    && !ParseServer.userIsRegistered(StartUpPreferences.getNick(activity),
                    StartUpPreferences.getDayOfBirth(activity), StartUpPreferences.getGender(activity))){
                if (GameSession.userExists(StartUpPreferences.getNick(activity))){
                    GameSession.setSelectedUser(GameSession.getUser(StartUpPreferences.getNick(activity)));
                    changePhaseTo = StartUpPhase.CHANGE_NICKNAME;
                } else {
                    changePhaseTo = StartUpPhase.NICKNAME_TAKEN;
                }
            }
            return changePhaseTo;
        }
    }
}
