package f.e.a;

import com.calrovia.ble.SearchCallback;

/**
 * SearchCallback under the name the older app screens use.
 */
public interface m extends SearchCallback {
}
