// Stand-in for BGA QRCode's QRCodeView: camera preview plus scan box; no camera is driven, so the delegate is only called by a real decoder.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected final CameraPreview cameraPreview;
    protected final ScanBoxView scanBoxView;
    protected Delegate delegate;
    protected boolean cameraOn;
    protected boolean spotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraPreview = new CameraPreview(context);
        cameraPreview.setId(View.generateViewId());
        addView(cameraPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The scan box is built without attrs, so its layout attributes are ignored; BGA QRCode
        // reads them.
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public CameraPreview getCameraPreview() {
        return cameraPreview;
    }

    public ScanBoxView getScanBoxView() {
        return scanBoxView;
    }
}
