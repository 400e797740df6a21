/*
 * Displays the privacy statement layout with a back button.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import fzi.pflegecode.android.dempredict.R;

/**
 * Shows the privacy statement. The back button returns to the screen that opened it.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the system back handling rather than calling finish, so the
                // activity closes just as it does with the device's back key.
                onBackPressed();
            }
        });
    }
}
