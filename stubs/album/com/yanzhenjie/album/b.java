// Stand-in for Album's entry class (R8 name b): e = image picker, b = camera.
package com.yanzhenjie.album;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yanzhenjie.album.api.AlbumCamera;
import com.yanzhenjie.album.api.ImageChoice;

public class b {
    /** Picks images from the device's gallery. */
    public static ImageChoice e(Context context) {
        return new ImageChoice(context);
    }

    public static ImageChoice e(Fragment fragment) {
        return new ImageChoice(fragment.requireContext());
    }

    /** Takes a photo with the device's camera app. */
    public static AlbumCamera b(Context context) {
        return new AlbumCamera(context);
    }
}
