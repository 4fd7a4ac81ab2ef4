// Stand-in for BGA QRCode's CameraPreview: the area where the camera picture would show (stays black: no camera here).
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class CameraPreview extends View {
    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
