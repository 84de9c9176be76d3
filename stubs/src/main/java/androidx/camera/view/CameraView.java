// Plain stand-in for CameraX's CameraView: there is no camera device here, so takePicture delivers a
// JPEG handed in with CameraView.handIn(...). Written for this app, not the library's code.
package androidx.camera.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.media.Image;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Imitates a camera view without a camera. takePicture runs the callback on the given executor. If
 * a JPEG was set through handIn, the callback gets a copy of it wrapped in an ImageProxy, with one
 * plane holding those bytes and a size read by decoding only the JPEG bounds. If none was set, it
 * gets an error. The zoom, scale-type and camera-facing settings are only stored and drive no
 * behaviour.
 */
public class CameraView extends FrameLayout {
    private static byte[] handedInJpeg;

    private LifecycleOwner lifecycleOwner;
    private boolean pinchToZoomEnabled = true;
    private PreviewView.ScaleType scaleType = PreviewView.ScaleType.FILL_CENTER;
    private boolean frontCamera;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the JPEG that every following takePicture delivers, in place of a camera; null takes it
     * away again, so that takePicture fails.
     */
    public static synchronized void handIn(byte[] jpeg) {
        handedInJpeg = jpeg;
    }

    private static synchronized byte[] handedIn() {
        return handedInJpeg;
    }

    /** There is no camera to open; the owner is only remembered. */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * On {@code executor}: onCaptureSuccess with the handed-in JPEG as an ImageProxy (its first
     * plane, and that of its Image, holds the JPEG bytes), or onError when none was handed in.
     */
    public void takePicture(Executor executor, final ImageCapture.OnImageCapturedCallback callback) {
        final byte[] jpeg = handedIn();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (jpeg == null) {
                    callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAPTURE_FAILED,
                            "No camera here and no picture was handed in", null));
                    return;
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
                callback.onCaptureSuccess(new JpegImageProxy(jpeg.clone(),
                        Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0), System.nanoTime()));
            }
        });
    }

    public boolean isPinchToZoomEnabled() {
        return pinchToZoomEnabled;
    }

    public void setPinchToZoomEnabled(boolean enabled) {
        pinchToZoomEnabled = enabled;
    }

    public PreviewView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(PreviewView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** Switches between the back and the front camera (both stand-ins). */
    public void toggleCamera() {
        // Only flips a flag that nothing here reads, whereas CameraX's CameraView rebinds to the
        // lens on the other side.
        frontCamera = !frontCamera;
    }

    /** One JPEG plane: row and pixel stride 0, as for a compressed image. */
    private static final class JpegPlane extends Image.Plane implements ImageProxy.PlaneProxy {
        private final ByteBuffer buffer;

        JpegPlane(byte[] jpeg) {
            buffer = ByteBuffer.wrap(jpeg);
        }

        @Override
        public int getRowStride() {
            return 0;
        }

        @Override
        public int getPixelStride() {
            return 0;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }

    private static final class JpegImage extends Image {
        private final int width;
        private final int height;
        private final long timestamp;
        private final Plane[] planes;

        JpegImage(byte[] jpeg, int width, int height, long timestamp) {
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
            this.planes = new Plane[] {new JpegPlane(jpeg)};
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
        }
    }

    private static final class JpegImageProxy implements ImageProxy, ImageInfo {
        private final JpegImage image;
        private final PlaneProxy[] planes;
        private Rect cropRect;

        JpegImageProxy(byte[] jpeg, int width, int height, long timestamp) {
            image = new JpegImage(jpeg, width, height, timestamp);
            planes = new PlaneProxy[] {(JpegPlane) image.getPlanes()[0]};
            cropRect = new Rect(0, 0, width, height);
        }

        @Override
        public void close() {
            image.close();
        }

        @Override
        public Rect getCropRect() {
            return cropRect;
        }

        @Override
        public void setCropRect(Rect rect) {
            cropRect = rect == null ? new Rect(0, 0, getWidth(), getHeight()) : new Rect(rect);
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getHeight() {
            return image.getHeight();
        }

        @Override
        public int getWidth() {
            return image.getWidth();
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public Image getImage() {
            return image;
        }

        @Override
        public TagBundle getTagBundle() {
            return TagBundle.emptyBundle();
        }

        @Override
        public long getTimestamp() {
            return image.getTimestamp();
        }

        @Override
        public int getRotationDegrees() {
            // Always 0 here, whereas images captured through CameraX report the rotation needed to
            // show them upright.
            return 0;
        }

        @Override
        public void populateExifData(ExifData.Builder exifBuilder) {
            exifBuilder.setOrientationDegrees(getRotationDegrees());
        }
    }
}
