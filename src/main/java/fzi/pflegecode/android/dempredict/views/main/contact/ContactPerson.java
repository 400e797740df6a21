/*
 * Value object for one contact, built by the provider from JSON or rebuilt from a Parcel when
 * passed as an intent extra. It also caches the last distance computed: getDistanceTo stores the
 * result and sets a flag that the list adapter reads before showing a distance. The parcel carries
 * the position and the eight string fields in a fixed order. Distance and flag are not written, so
 * a parcelled copy starts with no distance.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactPerson implements Parcelable {
    private LatLng position;
    private String name;
    private String institutionName;
    private String institutionType;
    private String address;
    private String city;
    private String postalCode;
    private String phoneNumber;
    private String url;
    /**
     * Distance to the most recent point given to getDistanceTo, in the units of
     * LatLng.computeDistanceBetween; it stays 0 until computed.
     */
    private double distance;
    private boolean isDistanceComputed;

    public ContactPerson(LatLng position, String name, String institutionName,
                         String institutionType, String address, String city, String postalCode,
                         String phoneNumber, String url) {
        this.position = position;
        this.name = name;
        this.institutionName = institutionName;
        this.institutionType = institutionType;
        this.address = address;
        this.city = city;
        this.postalCode = postalCode;
        this.phoneNumber = phoneNumber;
        this.url = url;
    }

    /**
     * Used by CREATOR to rebuild an instance from a parcel.
     */
    public ContactPerson(Parcel in) {
        readFromParcel(in);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getName() {
        return name;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public String getInstitutionType() {
        return institutionType;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This call has a side effect: each call overwrites the cached distance and sets the flag.
     * During sorting the last reference point wins.
     */
    public double getDistanceTo(LatLng p) {
        distance = LatLng.computeDistanceBetween(this.position, p);
        isDistanceComputed = true;
        return distance;
    }

    public boolean isDistanceComputed() {
        return isDistanceComputed;
    }

    public double getDistance() {
        return distance;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order of latitude, longitude and then name through url must match readFromParcel
     * exactly, so a new field needs the same position in both methods. The position must be
     * non-null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(position.getLatitude());
        dest.writeDouble(position.getLongitude());
        dest.writeString(name);
        dest.writeString(institutionName);
        dest.writeString(institutionType);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeString(postalCode);
        dest.writeString(phoneNumber);
        dest.writeString(url);
    }

    /**
     * Reads the values back in the order writeToParcel wrote them.
     */
    private void readFromParcel(Parcel in) {
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        position = new LatLng(latitude, longitude);
        name = in.readString();
        institutionName = in.readString();
        institutionType = in.readString();
        address = in.readString();
        city = in.readString();
        postalCode = in.readString();
        phoneNumber = in.readString();
        url = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR so that getParcelableExtra can rebuild the object.
     */
    public static final Creator<ContactPerson> CREATOR = new Creator<ContactPerson>() {
        @Override
        public ContactPerson createFromParcel(Parcel in) {
            return new ContactPerson(in);
        }

        @Override
        public ContactPerson[] newArray(int size) {
            return new ContactPerson[size];
        }
    };
}
