// Stand-in for the phone's place lookup (android.location.Geocoder), as a Robolectric shadow.
package devices;

import android.app.Application;
import android.location.Address;
import android.location.Geocoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A place lookup that knows the places a test gives it ({@link #add}); a test that looks places up
 * runs with {@code @Config(shadows = FakeGeocoder.class)}. A name finds the places whose name holds
 * it; a position finds the places nearest to it first. Each test's phone (its Application) starts
 * knowing none.
 */
@Implements(Geocoder.class)
public class FakeGeocoder {

    private static Application phone;
    private static List<Address> known = new ArrayList<>();

    private static synchronized List<Address> places() {
        if (phone != RuntimeEnvironment.getApplication()) {
            phone = RuntimeEnvironment.getApplication();
            known = new ArrayList<>();
        }
        return new ArrayList<>(known);
    }

    /** A place the lookup knows: its name, street and number, district, city, province and position. */
    public static void add(String name, String street, String number, String district, String city, String province,
                           double latitude, double longitude) {
        Address place = new Address(Locale.CHINA);
        place.setFeatureName(name);
        place.setThoroughfare(street);
        place.setSubThoroughfare(number);
        place.setSubLocality(district);
        place.setLocality(city);
        place.setAdminArea(province);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        synchronized (FakeGeocoder.class) {
            places();
            known.add(place);
        }
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            if (place.getFeatureName().contains(name) && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = places();
        found.sort(Comparator.comparingDouble(p -> Math.hypot(p.getLatitude() - latitude, p.getLongitude() - longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }
}
