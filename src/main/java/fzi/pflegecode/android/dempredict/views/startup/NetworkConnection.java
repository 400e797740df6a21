/*
 * Checks during start-up whether the network can be reached and moves start-up on to match.
 * checkConnection shows a progress dialog and runs an AsyncTask that makes an HTTPS request in the
 * background. Its boolean result comes back on the main thread to onCheckFinished, which closes
 * the dialog. On success ParseServer is marked connected and the LOG_IN phase follows. On failure
 * an alert lets the user retry, which runs checkConnection again with a new dialog and task, or
 * stay offline, which marks ParseServer disconnected and ends start-up with COMPLETED.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkConnection {

    private StartUpListener mStartUpListener;
    private Activity activity;
    /**
     * Static, so all instances share it. Each checkConnection call replaces it with a new dialog,
     * and onCheckFinished dismisses whichever dialog is current at that time.
     */
    private static ProgressDialog dialog;

    /**
     * The context must implement StartUpListener, or construction fails with a ClassCastException.
     * The activity hosts both dialogs and supplies the strings.
     */
    public NetworkConnection(Context context, Activity activity){
        try {
            mStartUpListener = (StartUpListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement StartUpListener");
        }
        this.activity = activity;
    }

    public void checkConnection(){
        dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.check_network_connection));
        dialog.show();
        new ServerConnection().execute();
    }

    public void onCheckFinished(Boolean serverReachable){
        if (dialog.isShowing()){
            dialog.dismiss();
        }
        if(!serverReachable){
            // setCancelable(false) stops back presses and outside taps from dismissing the alert,
            // so the user leaves it through one of its two buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.network_connection_error))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.network_connection_retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            checkConnection();
                        }
                    })
                    .setNegativeButton(activity.getString(R.string.network_connection_stay_offline), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ParseServer.setmConnected(false);
                            mStartUpListener.onPhaseChangedTo(StartUpPhase.COMPLETED);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
            // getButton is called after show, because the buttons exist only once the dialog has
            // been shown.
            alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else {
            ParseServer.setmConnected(serverReachable);
            mStartUpListener.onPhaseChangedTo(StartUpPhase.LOG_IN);
        }
    }

    private class ServerConnection extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                URL url = new URL("https://google.com");
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                urlc.setConnectTimeout(10 * 1000);          // 10 s.
                urlc.connect();
                System.out.println(urlc.getResponseCode());
                if (urlc.getResponseCode() == 200) {        // good response
                    Log.e("NETWORK_CONNECTION", "Success!");
                    return true;
                } else {
                    Log.e("NETWORK_CONNECTION", "Timeout");
                    return false;
                }
            } catch (MalformedURLException e1) {
                Log.e("NETWORK_CONNECTION", "" + e1);
                return false;
            } catch (IOException e) {
                Log.e("NETWORK_CONNECTION", "" + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean serverReachable) {
            onCheckFinished(serverReachable);
        }

    }
}
