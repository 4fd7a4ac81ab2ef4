// Stand-in for the phone's camera and the screen surface its preview draws on, as Robolectric shadows (android.hardware.Camera, GLSurfaceView).
package devices;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

/**
 * A phone with a back camera (id 0) and a front camera (id 1). Robolectric has neither a camera
 * nor a screen surface: a test that opens a camera page runs with
 * {@code @Config(shadows = {FakeCamera.class, FakeCamera.Screen.class})}. Each picture taken is a
 * portrait JPEG (600 x 800) of a plain face shape on a light background.
 */
@Implements(Camera.class)
public class FakeCamera extends ShadowCamera {

    private static volatile boolean previewing;

    @RealObject
    private Camera camera;

    /** Whether a camera is showing its preview, as the user sees it before taking a picture. */
    public static boolean previewing() {
        return previewing;
    }

    /** Opens a camera; like a phone's, it records video in 720p (the camera options read its profiles). */
    @Implementation
    protected static Camera open(int cameraId) {
        for (int quality : new int[]{CamcorderProfile.QUALITY_LOW, CamcorderProfile.QUALITY_HIGH}) {
            ShadowCamcorderProfile.addProfile(cameraId, quality, ShadowCamcorderProfile.createProfile(
                    30, quality, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 4_000_000, 30,
                    1280, 720, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void startPreview() {
        super.startPreview();
        previewing = true;
    }

    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        previewing = false;
    }

    @Implementation
    protected void release() {
        super.release();
        previewing = false;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = cameraId == 1 ? 270 : 90;
        info.canDisableShutterSound = true;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback postview,
                               Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (postview != null) postview.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(picture(), camera);
    }

    /** The picture the sensor gives: a JPEG, 600 wide and 800 high. */
    public static byte[] picture() {
        BufferedImage image = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEE, 0xEE, 0xEE));
        g.fillRect(0, 0, 600, 800);
        g.setColor(new Color(0xF1, 0xC2, 0x9A));
        g.fillOval(150, 200, 300, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * The screen surface of a GLSurfaceView: no GL thread runs; once the view is laid out (and
     * again after a pause and resume), its renderer is told that the surface exists and how big it
     * is, as a phone's GL thread does. Events queued for the GL thread run at once; nothing is drawn.
     */
    @Implements(GLSurfaceView.class)
    public static class Screen extends ShadowGLSurfaceView {

        private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
                new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

        @RealObject
        private GLSurfaceView view;
        private GLSurfaceView.Renderer renderer;
        private boolean hasSurface;
        private boolean paused;

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            this.renderer = renderer;
            whenLaidOut();
        }

        @Implementation
        protected void setRenderMode(int mode) {
        }

        @Implementation
        protected void requestRender() {
        }

        @Implementation
        protected void queueEvent(Runnable r) {
            r.run();
        }

        @Override
        @Implementation
        protected void onResume() {
            if (!paused) return;
            paused = false;
            whenLaidOut();
        }

        @Override
        @Implementation
        protected void onPause() {
            paused = true;
            hasSurface = false;
        }

        /** The window gives the view its surface once it is laid out. */
        private void whenLaidOut() {
            if (view.isLaidOut()) {
                view.post(this::surface);
                return;
            }
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    v.post(Screen.this::surface);
                }
            });
        }

        private void surface() {
            if (hasSurface || paused || renderer == null) return;
            hasSurface = true;
            renderer.onSurfaceCreated(GL, null);
            renderer.onSurfaceChanged(GL, view.getWidth(), view.getHeight());
        }
    }
}
