// Stand-in for Durban: with(activity) builds a crop request, parseResult(intent) reads the cropped paths.
package com.yanzhenjie.durban;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class Durban {

    static final String KEY_INPUT = "durban_input_paths";
    static final String KEY_OUTPUT = "durban_output_paths";
    static final String KEY_TITLE = "durban_title";
    static final String KEY_STATUS_BAR_COLOR = "durban_status_bar_color";
    static final String KEY_TOOL_BAR_COLOR = "durban_tool_bar_color";
    static final String KEY_ASPECT_X = "durban_aspect_x";
    static final String KEY_ASPECT_Y = "durban_aspect_y";

    private final Activity activity;
    private final ArrayList<String> inputPaths = new ArrayList<>();
    private String title;
    private int statusBarColor;
    private int toolBarColor;
    private float aspectX;
    private float aspectY;
    private int requestCode;

    private Durban(Activity activity) {
        this.activity = activity;
    }

    /** A crop request started from activity; the result comes to its onActivityResult. */
    public static Durban with(Activity activity) {
        return new Durban(activity);
    }

    /** The paths of the cropped images, in the order of the input paths. */
    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(KEY_OUTPUT);
        return paths == null ? new ArrayList<String>() : paths;
    }

    /** The image to crop. */
    public Durban inputImagePaths(String path) {
        inputPaths.add(path);
        return this;
    }

    /** The images to crop. */
    public Durban inputImagePaths(String[] paths) {
        inputPaths.addAll(Arrays.asList(paths));
        return this;
    }

    /** Title of the crop screen. */
    public Durban title(String title) {
        this.title = title;
        return this;
    }

    public Durban statusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public Durban toolBarColor(int toolBarColor) {
        this.toolBarColor = toolBarColor;
        return this;
    }

    /** Width : height of the crop; (0, 0) keeps the whole image. */
    public Durban aspectRatio(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    /** Request code the result comes back with. */
    public Durban requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** Opens the crop screen. */
    public void start() {
        Intent intent = new Intent(activity, DurbanActivity.class);
        intent.putStringArrayListExtra(KEY_INPUT, inputPaths);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_STATUS_BAR_COLOR, statusBarColor);
        intent.putExtra(KEY_TOOL_BAR_COLOR, toolBarColor);
        intent.putExtra(KEY_ASPECT_X, aspectX);
        intent.putExtra(KEY_ASPECT_Y, aspectY);
        activity.startActivityForResult(intent, requestCode);
    }
}
