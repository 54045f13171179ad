package om.gov.mara.omanical;

import android.location.Location;

/**
 * One row of masjid_list: names in the chosen language, the feature flags, the coordinates, and the
 * distance from the last location it was measured from.
 */
public class Masjed {
    int id;
    String title, state, willayah, village;
    /**
     * The feature flags are kept as ints, as the row stores them.
     */
    int type_masjid, jumapray, women, library, hall, scholl;
    double Latitude, longitude;
    // Metres from the last location given; -1 while unknown.
    double distance = -1;

    public Masjed(int id, String title, String state, String willayah, String village, int type_masjid,
                  int jumapray, int women, int library, int hall, int scholl, double Latitude, double longitude) {
        this.id = id;
        this.title = title;
        this.state = state;
        this.willayah = willayah;
        this.village = village;
        this.type_masjid = type_masjid;
        this.jumapray = jumapray;
        this.women = women;
        this.library = library;
        this.hall = hall;
        this.scholl = scholl;
        this.Latitude = Latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return title;
    }

    public String getState() {
        return state;
    }

    public String getWillaya() {
        return willayah;
    }

    public String getVillage() {
        return village;
    }

    public double getLat() {
        return Latitude;
    }

    public double getLon() {
        return longitude;
    }

    /** Measures and remembers the distance in metres from location; a null location keeps the last value. */
    public double getDistance(Location location) {
        if (location != null) {
            // distanceBetween writes metres into results[0]. One slot is enough because the
            // bearings are not asked for.
            float[] results = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), Latitude, longitude, results);
            // The float result widens to double. It stays cached until the next non-null location.
            distance = results[0];
        }
        return distance;
    }

    /**
     * Returns the cached value without measuring. It is -1 until getDistance(Location) has had a
     * non-null location.
     */
    public double getDistance() {
        return distance;
    }
}
