/*
 * Robolectric tests of the contact list and its detail screen. showContacts hosts a
 * ContactFragment in a plain activity, and column lays the list out to read one text view from
 * each row. Together they check the listed entries, the search filter, the order by distance once
 * a location is known, and the intents the detail screen starts. Robolectric records started
 * activities rather than opening them, so each test inspects the next started intent.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import fzi.pflegecode.android.dempredict.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    private AppCompatActivity mHost;

    private RecyclerView showContacts() {
        mHost = Robolectric.setupActivity(AppCompatActivity.class);
        ContactFragment fragment = ContactFragment.newInstance();
        // commitNow attaches the fragment at once, so its view exists for the lookup below.
        mHost.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
    }

    /** The texts of the given view in each shown row. */
    private static List<String> column(RecyclerView list, int id) {
        // Anything posted to the main looper runs before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates its rows during layout; an exact 800 by 4000 px size gives room
        // for all four entries to become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsTheEntriesAndTheSearchNarrowsThem() {
        RecyclerView list = showContacts();
        // All four entries are listed before any search.
        assertEquals(4, column(list, R.id.institution).size());
        assertEquals("76133 Karlsruhe", column(list, R.id.city).get(0));

        EditText search = (EditText) mHost.findViewById(R.id.search_field);
        // A lowercase part of a name matches, so the search ignores case; the next query matches a
        // postal code.
        search.setText("stutt");
        assertEquals(List.of("Gedächtnissprechstunde Stuttgart"), column(list, R.id.institution));
        search.setText("79098");
        assertEquals(List.of("Alzheimer-Beratung Freiburg"), column(list, R.id.institution));
        // Clearing the search brings back all four entries.
        search.setText("");
        assertEquals(4, column(list, R.id.institution).size());
    }

    @Test
    public void withAKnownLocationTheNearestComesFirstWithItsDistance() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting coarse location, enabling the network provider and simulating a fix there gives
        // the fragment a location to sort by.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(49.5375);
        here.setLongitude(8.4660);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);

        RecyclerView list = showContacts();
        assertEquals(List.of("Pflegestützpunkt Mannheim", "Beratungsstelle Demenz Karlsruhe",
                "Gedächtnissprechstunde Stuttgart", "Alzheimer-Beratung Freiburg"),
                column(list, R.id.institution));
        // The nearest entry shows its distance with two decimals and the km unit.
        assertEquals("5.56 km", column(list, R.id.distance).get(0));
    }

    @Test
    public void aClickOpensTheDetailWhoseButtonsCallAndOpenTheWebsite() {
        RecyclerView list = showContacts();
        // Reading the column lays the rows out, so a child exists to click.
        column(list, R.id.institution);
        list.getChildAt(0).performClick();
        // The click starts the detail activity by intent, and the test builds the detail from that
        // same intent, so it shows the clicked contact.
        Intent started = shadowOf(mHost).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), started.getComponent().getClassName());

        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0721 000001"));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/karlsruhe"));
        // A resolving activity is registered for each intent, so the package manager reports an
        // app to handle dialing and the website.
        for (Intent intent : new Intent[]{dial, web}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.packageName = "other.app";
            app.activityInfo.name = "other.app.Main";
            app.activityInfo.applicationInfo = new ApplicationInfo();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
        }

        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, started).setup().get();
        assertEquals("Beispielstraße 1", ((TextView) detail.findViewById(R.id.address)).getText().toString());
        assertEquals("76133 Karlsruhe", ((TextView) detail.findViewById(R.id.city)).getText().toString());
        // No person is named, so the whole contact-person block is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.header_contact_person).getVisibility());

        detail.findViewById(R.id.phone_number).performClick();
        // filterEquals compares action, data, type, class, package and categories, but not extras.
        assertTrue(dial.filterEquals(shadowOf(detail).getNextStartedActivity()));
        detail.findViewById(R.id.open_website_button).performClick();
        assertTrue(web.filterEquals(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void theDetailHidesTheWebsiteButtonWithoutAUrlAndClosesWithoutAContact() {
        // The fourth provided contact has no website.
        ContactPerson noUrl = new ContactPeopleProvider(RuntimeEnvironment.getApplication())
                .loadContactPeople().get(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
                .putExtra(ContactDetailActivity.EXTRA_CONTACT_PERSON, noUrl);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertEquals(View.GONE, detail.findViewById(R.id.open_website_button).getVisibility());

        // Started with no contact extra, the detail activity finishes at once.
        assertTrue(Robolectric.buildActivity(ContactDetailActivity.class).setup().get().isFinishing());
    }
}
