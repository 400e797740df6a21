/*
 * Builds the contact list screen. It loads the contacts from ContactPeopleProvider into the
 * adapter, wires the search field to the adapter's filter and, once coarse location is allowed,
 * sorts the adapter by distance from the device. The location is read either at view creation,
 * when the permission is already granted, or in onRequestPermissionsResult after the user grants
 * it. A tapped contact is passed whole as an extra to ContactDetailActivity.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fzi.pflegecode.android.dempredict.R;

/**
 * Lists the contacts of the asset file. The search field narrows the list; with a known location
 * the nearest contact comes first. A click shows the contact on its own screen.
 */
public class ContactFragment extends Fragment
        implements ContactPeopleAdapter.ViewHolder.IViewHolderClicks {

    /**
     * Request code that ties the permission answer to this request.
     */
    private static final int REQUEST_LOCATION = 1;

    private ContactPeopleAdapter mAdapter;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact, container, false);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is made again with each view, so a rebuilt view starts from the full list in
        // file order.
        mAdapter = new ContactPeopleAdapter(getContext(), this);
        mAdapter.setContactPeople(new ContactPeopleProvider(getContext()).loadContactPeople());
        recyclerView.setAdapter(mAdapter);

        EditText searchField = (EditText) v.findViewById(R.id.search_field);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the list follows the field's whole text at each
                // keystroke.
                mAdapter.filter(s.toString());
            }
        });

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            sortByLastKnownLocation();
        } else {
            // The fragment's own requestPermissions is used, so the answer comes back to
            // onRequestPermissionsResult below; until then the list stays in file order.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as from a cancelled dialog, or a refusal leaves the list unsorted.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sortByLastKnownLocation();
        }
    }

    /**
     * Sorts the list nearest first by the first last known location of an enabled provider. Without
     * one the list keeps the order of the file.
     */
    private void sortByLastKnownLocation() {
        LocationManager locationManager =
                (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only enabled providers are asked; the first one with a cached fix wins, and no new
        // location is requested.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                mAdapter.sortByDistance(new LatLng(location.getLatitude(), location.getLongitude()));
                return;
            }
        }
    }

    @Override
    public void onClick(ContactPerson contactPerson) {
        Intent intent = new Intent(getContext(), ContactDetailActivity.class);
        // Putting the contact into the intent requires ContactPerson to be Parcelable or
        // Serializable.
        intent.putExtra(ContactDetailActivity.EXTRA_CONTACT_PERSON, contactPerson);
        startActivity(intent);
    }
}
