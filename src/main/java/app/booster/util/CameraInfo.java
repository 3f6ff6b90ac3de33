package app.booster.util;

import android.hardware.Camera;

import java.util.Locale;

/**
 * The device's back and front cameras through android.hardware.Camera: their ids and the
 * resolution of their largest picture.
 */
public class CameraInfo {

    /** The id of the first back camera, or -1 when there is none. */
    public static int getBackCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /** The id of the first front camera, or -1 when there is none. */
    public static int getFrontCameraId() {
        return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The largest picture size in megapixels, such as "12.2 MP (4032x3024)"; "" when the camera
     * cannot be opened.
     */
    public static String getCameraInfo(int cameraId) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraId);
            Camera.Size largest = null;
            for (Camera.Size size : camera.getParameters().getSupportedPictureSizes()) {
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
            return String.format(Locale.ENGLISH, "%.1f MP (%dx%d)",
                    largest.width * largest.height / 1000000f, largest.width, largest.height);
        } catch (RuntimeException e) {
            return "";
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
