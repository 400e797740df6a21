/*
 * Screen for submitting results that requires a privacy checkbox to be ticked first. Pressing
 * submit with the box ticked shows a toast from the send_results_not_available string and then
 * calls DataManagement.loadDataFromUser for the user selected in GameSession. With the box
 * unticked, it fades in a hint instead. The back button acts like a system back press, and the
 * privacy button opens PrivacyActivity.
 */
package fzi.pflegecode.android.dempredict.views.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.DataManagement;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.util.ViewManipulator;
import fzi.pflegecode.android.dempredict.views.startup.PrivacyActivity;

public class SendResultsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_results);

        Button submitButton = (Button) findViewById(R.id.submit_button);
        Button privacyButton = (Button) findViewById(R.id.privacy_button);
        // Declared final so the submit listener can read its state when clicked.
        final CheckBox privacyCheckBox = (CheckBox) findViewById(R.id.privacy_check_box);
        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        final TextView notCheckedIndicator = (TextView) findViewById(R.id.check_box_not_checked_indicator);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read at click time, so ticking it after an earlier failed press
                // lets the next press through.
                if (privacyCheckBox.isChecked()) {
                    Toast.makeText(SendResultsActivity.this, R.string.send_results_not_available,
                            Toast.LENGTH_SHORT).show();
                    // Runs only after the toast and only on the ticked branch. It takes whichever
                    // user GameSession has selected at that moment.
                    DataManagement.loadDataFromUser(GameSession.getSelectedUser());

                } else {
                    // The hint is faded in again on every press made with the box unticked.
                    ViewManipulator.fadeIn(notCheckedIndicator);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the back arrow behaves exactly like the device
                // back key.
                onBackPressed();
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SendResultsActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });
    }
}
