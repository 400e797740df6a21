/*
 * Screen showing one contact person, who arrives as a Parcelable intent extra. onCreate sets up
 * back navigation and the map button, then fills the views from the contact, or finishes at once
 * if the extra is absent. The phone, map and website actions each start an external intent only
 * when some activity resolves it; otherwise the click does nothing.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import fzi.pflegecode.android.dempredict.R;

public class ContactDetailActivity extends AppCompatActivity {
    /**
     * Sent as the z parameter of the geo URI built in showLocationOnGoogleMaps.
     */
    private static final int ZOOM_LEVEL = 18;

    private ContactPerson mContactPerson;

    /**
     * Key under which callers must put the ContactPerson extra that starts this screen.
     */
    public static final String EXTRA_CONTACT_PERSON = "contactPerson";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_detail);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setNavigationIcon(R.drawable.ic_back);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        // This is null when the extra is missing, which the check below handles.
        mContactPerson = getIntent().getParcelableExtra(EXTRA_CONTACT_PERSON);
        // The button is wired before the null check, but the listener reads mContactPerson only
        // when clicked.
        Button showLocationButton = (Button) findViewById(R.id.show_location_button);
        showLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationOnGoogleMaps();
            }
        });

        if (mContactPerson != null) {
            setDataToLayout();
        } else {
            // With no contact there is nothing to show, so the activity closes instead of leaving
            // the layout empty.
            finish();
        }
    }

    private void setDataToLayout() {
        TextView institutionTypeTextView = (TextView) findViewById(R.id.institution_type);
        institutionTypeTextView.setText(mContactPerson.getInstitutionType());

        TextView institutionNameTextView = (TextView) findViewById(R.id.institution_name);
        institutionNameTextView.setText(mContactPerson.getInstitutionName());

        TextView addressTextView = (TextView) findViewById(R.id.address);
        addressTextView.setText(mContactPerson.getAddress());

        TextView cityTextView = (TextView) findViewById(R.id.city);
        // Uses the same postal-code-and-city format string as the rows of the contact list.
        cityTextView.setText(getString(R.string.contact_list_city,
                mContactPerson.getPostalCode(), mContactPerson.getCity()));

        TextView nameTextView = (TextView) findViewById(R.id.name);
        // A null or empty name hides the name together with its header, divider and icon, so no
        // empty section is left on screen.
        if (mContactPerson.getName() == null || mContactPerson.getName().equals("")) {
            nameTextView.setVisibility(View.GONE);
            findViewById(R.id.header_contact_person).setVisibility(View.GONE);
            findViewById(R.id.divider_contact_person).setVisibility(View.GONE);
            findViewById(R.id.ic_contact_person).setVisibility(View.GONE);
        } else {
            nameTextView.setText(mContactPerson.getName());
        }

        TextView phoneNumberTextView = (TextView) findViewById(R.id.phone_number);
        phoneNumberTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                        "tel:" + mContactPerson.getPhoneNumber()));
                // Without an activity to handle the intent, startActivity would throw
                // ActivityNotFoundException, so the tap is ignored instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        phoneNumberTextView.setText(mContactPerson.getPhoneNumber());

        Button openWebsiteButton = (Button) findViewById(R.id.open_website_button);
        // With no URL the button is hidden, so openWebsite is only reachable when a URL is
        // present.
        if (mContactPerson.getUrl() == null || mContactPerson.getUrl().equals("")) {
            openWebsiteButton.setVisibility(View.GONE);
        } else {
            openWebsiteButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    openWebsite();
                }
            });
        }
    }

    private void showLocationOnGoogleMaps() {
        LatLng coordinates = mContactPerson.getPosition();
        // Builds a URI such as "geo:48.5,9.1?z=18" from the contact's coordinates.
        Uri gmmIntentUri = Uri.parse("geo:" + coordinates.getLatitude() +
                "," + coordinates.getLongitude() + "?z=" + ZOOM_LEVEL);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Limits the intent to the Google Maps app; if that app is not installed, resolveActivity
        // returns null and nothing happens.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    private void openWebsite() {
        String url = mContactPerson.getUrl();
        Uri webpage = Uri.parse(url.startsWith("http://") || url.startsWith("https://")
                ? url : "http://" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
