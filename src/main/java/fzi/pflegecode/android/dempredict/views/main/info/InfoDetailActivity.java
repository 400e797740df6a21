/*
 * Loads the page whose URL the caller passes into a web view, and closes on its back button.
 */
package fzi.pflegecode.android.dempredict.views.main.info;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import fzi.pflegecode.android.dempredict.R;

/**
 * Shows the answer page whose URL InfoFragment passes in the extra "answer".
 */
public class InfoDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info_detail);

        ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as the system back key, so this screen closes and the one that started it
                // shows again.
                onBackPressed();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        // The whole page comes from the intent; without the "answer" extra, the URL passed here is
        // null.
        webView.loadUrl(getIntent().getStringExtra("answer"));
    }
}
