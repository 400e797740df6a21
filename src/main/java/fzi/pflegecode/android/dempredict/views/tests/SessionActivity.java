package fzi.pflegecode.android.dempredict.views.tests;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import fzi.pflegecode.android.dempredict.R;
import fzi.pflegecode.android.dempredict.data.GameSession;
import fzi.pflegecode.android.dempredict.data.models.Session;
import fzi.pflegecode.android.dempredict.data.models.User;
import fzi.pflegecode.android.dempredict.util.DatabaseHelper;
import fzi.pflegecode.android.dempredict.util.server.ParseServer;
import fzi.pflegecode.android.dempredict.util.server.ParseTestSession;
import fzi.pflegecode.android.dempredict.views.main.MainViewsAdapter;
import fzi.pflegecode.android.dempredict.views.settings.SendResultsActivity;
import fzi.pflegecode.android.dempredict.views.tests.score.ScoreFragment;
import fzi.pflegecode.android.dempredict.views.tests.score.ScorePreferences;

import java.sql.SQLException;

/**
 * The main screen after the start-up: starts a run of tests and shows the tabs General, Overview,
 * Info and Contact. Once every test of the run is played, the final score covers the tabs.
 */
public class SessionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GameSession.setActivity(this);
        // The playable tests are defined when the instance is first made, before a session is set.
        GameSession.getInstance();
        setContentView(R.layout.activity_session);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A screen rebuilt after a rotation goes on with the run it shows.
        if (savedInstanceState == null) {
            startRun();
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new MainViewsAdapter(getSupportFragmentManager(), this));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * A new run: no test played yet, the running score at 0, a new session row and, when the user
     * consented and the server is connected, a new test session on the server.
     */
    private void startRun() {
        for (int i = 0; i < GameSession.getStatesOfTests().size(); i++) {
            GameSession.setStateOfTest(i, false);
        }
        ScorePreferences.setLastScore(0, this);

        Session session = new Session();
        try {
            new DatabaseHelper(this).getDao(Session.class).create(session);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        GameSession.setCurrentSession(session);

        User user = GameSession.getSelectedUser();
        if (user.hasAcceptedPrivacyAgreement() && ParseServer.isConnected()) {
            GameSession.setCurrentTestSession(new ParseTestSession(user));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSession.setActivity(this);

        // Shows the final score once, when every test of the run is played.
        if (!GameSession.getStatesOfTests().contains(false)
                && getSupportFragmentManager().findFragmentByTag(ScoreFragment.TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ScoreFragment.newInstance(0, true), ScoreFragment.TAG)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_session, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_send_results) {
            startActivity(new Intent(this, SendResultsActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
