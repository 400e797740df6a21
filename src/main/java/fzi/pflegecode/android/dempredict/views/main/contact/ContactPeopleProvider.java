/*
 * Loads the contact list from a bundled JSON asset. loadJSONFromAsset reads the whole file into a
 * UTF-8 string, and loadContactPeople parses the root object's "list" array into ContactPerson
 * objects. When a JSONException occurs, it is printed and the entries built before it are
 * returned.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPeopleProvider {

    /**
     * Name of the file opened from the app's assets.
     */
    private static final String FILE_NAME = "ansprechpartner.json";
    private static final String JSON_LIST = "list";
    private static final String JSON_NAME = "name";
    private static final String JSON_INSTITUTION_NAME = "institution_name";
    private static final String JSON_INSTITUTION_TYPE = "institution_type";
    private static final String JSON_LATITUDE = "latitude";
    private static final String JSON_LONGITUDE = "longitude";
    private static final String JSON_ADDRESS = "address";
    private static final String JSON_CITY = "city";
    private static final String JSON_PHONE_NUMBER = "phone_number";
    private static final String JSON_POSTAL_CODE = "postal_code";
    private static final String JSON_URL = "url";

    private Context mContext;

    public ContactPeopleProvider(Context context) {
        mContext = context;
    }

    public ArrayList<ContactPerson> loadContactPeople() {
        ArrayList<ContactPerson> contactPeople = new ArrayList<>();
        String jsonString = loadJSONFromAsset();

        try {
            JSONObject rootObject = new JSONObject(jsonString);
            // A missing "list" key throws a JSONException here, which leads to an empty result.
            JSONArray jsonArray = rootObject.getJSONArray(JSON_LIST);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // optString yields "" for a missing key, which the detail screen treats as absent
                // for the name and the URL.
                String name = object.optString(JSON_NAME);
                String institutionName = object.optString(JSON_INSTITUTION_NAME);
                String institutionType = object.optString(JSON_INSTITUTION_TYPE);
                // optDouble yields NaN when a key is missing or not numeric. A NaN position gives
                // a NaN distance, which Double.compare sorts after every number.
                Double latitude = object.optDouble(JSON_LATITUDE);
                Double longitude = object.optDouble(JSON_LONGITUDE);
                String address = object.optString(JSON_ADDRESS);
                String city = object.optString(JSON_CITY);
                String phoneNumber = object.optString(JSON_PHONE_NUMBER);
                String postalCode = object.optString(JSON_POSTAL_CODE);
                String url = object.optString(JSON_URL);
                ContactPerson contactPerson = new ContactPerson(
                        new LatLng(latitude, longitude), name, institutionName, institutionType, address,
                        city, postalCode, phoneNumber, url);
                contactPeople.add(contactPerson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return contactPeople;
    }

    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream inputStream = mContext.getAssets().open(FILE_NAME);
            // The buffer is sized from available() and filled by one read call, which is taken to
            // be the whole file.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O failure the method returns null instead of a string.
            return null;
        }
        return json;
    }
}
