/*
 * Latitude and longitude pair in degrees, with a static distance helper that the contact sorting
 * uses.
 */
package fzi.pflegecode.android.dempredict.views.main.contact;

public class LatLng {
    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    // Haversine great-circle distance in kilometres.
    public static double computeDistanceBetween(LatLng position1, LatLng position2) {
        // Mean Earth radius in kilometres. Two points one degree of latitude apart give dLat of
        // about 0.017453 rad, c of about 0.017453 and a distance of about 111.2 km.
        double r = 6372.8;

        double dLat = Math.toRadians(position1.getLatitude() - position2.getLatitude());
        double dLng = Math.toRadians(position1.getLongitude() - position2.getLongitude());
        double lat1 = Math.toRadians(position1.getLatitude());
        double lat2 = Math.toRadians(position2.getLatitude());

        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.pow(Math.sin(dLng / 2), 2)
                * Math.cos(lat1) * Math.cos(lat2);
        // asin of the square root of a gives the central angle in radians, which multiplied by r
        // gives the distance.
        double c = 2 * Math.asin(Math.sqrt(a));

        return r * c;
    }
}
