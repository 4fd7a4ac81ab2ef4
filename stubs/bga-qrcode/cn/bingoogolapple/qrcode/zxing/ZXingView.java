// Stand-in for BGA QRCode's ZXingView: the scanner view's start/stop calls; no camera frames arrive here, so nothing is ever decoded.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    private BarcodeType barcodeType = BarcodeType.ONLY_QR_CODE;

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType type, Map<?, ?> hintMap) {
        this.barcodeType = type;
    }

    /** Starts the camera. */
    public void d() {
        cameraOn = true;
    }

    /** Stops the camera (and recognition). */
    public void o() {
        spotting = false;
        cameraOn = false;
    }

    /** Starts the camera and recognition, with the scan box shown. */
    public void m() {
        cameraOn = true;
        spotting = true;
        scanBoxView.setVisibility(View.VISIBLE);
    }

    /** Stops recognition and hides the scan box. */
    public void p() {
        spotting = false;
        scanBoxView.setVisibility(View.GONE);
    }

    /** Releases everything; call from the activity's onDestroy. */
    public void g() {
        o();
        delegate = null;
    }
}
