/*
 * Checks the info screen end to end under Robolectric. A bare host activity gets the fragment, and
 * the list is laid out by hand so that its rows exist. The row texts are compared with the
 * expected questions, and a click on the third row must start the detail activity with an asset
 * page. That intent then builds the detail activity, so the test also covers loading the page into
 * the web view and closing the activity with its back button.
 */
package fzi.pflegecode.android.dempredict.views.main.info;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import fzi.pflegecode.android.dempredict.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoFragmentTest {

    @Test
    public void listsTheQuestionsAndAClickOpensTheAnswerPage() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        InfoFragment fragment = InfoFragment.newInstance();
        // commitNow adds the fragment right away, so getView on the next line already returns its
        // view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        // Running the queued main-looper work first lets pending adapter updates land before the
        // layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates child views only for rows it lays out. An exact 800 by 4000 size
        // leaves room for all four questions, so getChildCount reaches each of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);

        List<String> questions = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            questions.add(((TextView) list.getChildAt(i).findViewById(R.id.question)).getText().toString());
        }
        assertEquals(List.of("Wozu dienen die Tests?", "Wie lange dauert ein Durchgang?",
                "Was passiert mit meinen Daten?", "Was bedeutet meine Punktzahl?"), questions);

        // Index 2 is the third row, the question about data, which is expected to lead to
        // daten.html.
        list.getChildAt(2).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(InfoDetailActivity.class.getName(), started.getComponent().getClassName());
        String page = started.getStringExtra("answer");
        assertEquals("file:///android_asset/info/daten.html", page);
        // Stripping the asset prefix leaves "info/daten.html". Opening it throws if no such page
        // is packaged, so the URL points at a real asset.
        assertNotNull(host.getAssets().open(page.substring("file:///android_asset/".length())));

        // Building from the started intent hands its "answer" extra to the detail screen.
        InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, started).setup().get();
        assertEquals(page, shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        detail.findViewById(R.id.back_button).performClick();
        assertTrue(detail.isFinishing());
    }
}
