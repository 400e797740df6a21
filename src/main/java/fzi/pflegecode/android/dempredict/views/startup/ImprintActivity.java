/*
 * Shows the imprint layout and closes itself from its back button.
 */
package fzi.pflegecode.android.dempredict.views.startup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import fzi.pflegecode.android.dempredict.R;

/**
 * Shows the imprint. Back closes the screen.
 */
public class ImprintActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imprint);

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen directly, without the system back handling that
                // PrivacyActivity goes through.
                finish();
            }
        });
    }
}
