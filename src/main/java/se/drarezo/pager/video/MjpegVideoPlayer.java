/*
 * Plays a multipart JPEG stream over HTTP by decoding each part into a Bitmap and drawing it onto
 * a Surface wrapped around the caller's SurfaceTexture. play starts a background
 * MjpegStreamThread, which connects, feeds the body through MultipartStreamReader, and hands each
 * decoded frame to setBitmap. setBitmap sizes the frame per scaleMode through layoutBitmap and
 * posts it. The surface, callback and layout fields are shared between the caller's thread and the
 * stream thread; stop signals the thread and releases the surface.
 */
package se.drarezo.pager.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.inject.Inject;

public class MjpegVideoPlayer implements IVideoPlayer {

    /**
     * The frame most recently handed to setBitmap; layoutBitmap reads its size, so it must be set
     * before layoutBitmap runs.
     */
    private Bitmap bitmap;
    private Rect destRect;
    private Paint paint;
    private final String TAG = "VideoMjpeg";

    private Surface surface;
    private Uri streamUri;
    /**
     * Makes onStreamingStarted fire once per play call, on the first frame actually drawn.
     */
    private boolean firstFrameShown;
    private Callback callback;

    private MjpegStreamThread streamThread; // current stream thread
    private int reconnectDelayMs = 5000; // wait before reconnecting; 0 reconnects at once

    /** what to do when image is smaller/larger than imageview */
    public final static int MODE_ORIGINAL = 0;

    public final static int MODE_FIT_WIDTH = 1;

    public final static int MODE_FIT_HEIGHT = 2;

    public final static int MODE_BEST_FIT = 3;

    public final static int MODE_STRETCH = 4;

    private int scaleMode = 3; // MODE_BEST_FIT
    /**
     * Offsets centre the image on the surface. In MODE_ORIGINAL they are the draw position; in the
     * fit modes they are built into destRect. They become negative when the image is larger than
     * the surface.
     */
    private int offsetX, offsetY;
    private int bitmapWidth, bitmapHeight;
    /**
     * Stays -1 until the first frame locks a canvas; setBitmap then refreshes both values from the
     * canvas on every frame, so a resized surface is picked up.
     */
    private int surfaceWidth = -1, surfaceHeight = -1;


    @Inject
    public MjpegVideoPlayer() {
    }

    /**
     * Worked example for best fit: a 640x480 frame on a 1080x1920 surface gives widthRatio 0.593
     * and heightRatio 0.25, so width is fitted. height = 0.75 * 1080 = 810, offsetY = (1920 - 810)
     * / 2 = 555, and destRect becomes (0, 555, 1080, 1365).
     */
    private void layoutBitmap() {
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        if (scaleMode == MODE_ORIGINAL) {
            // draw bitmap without scaling
            offsetX = (surfaceWidth - bitmapWidth)/2;
            // destRect is left unchanged in this mode because setBitmap draws at the offsets
            // instead.
            offsetY = (surfaceHeight - bitmapHeight)/2;

        } else if (scaleMode == MODE_FIT_WIDTH) {
            // fit image width to imageview
            int height = (int) (((float) bitmapHeight / bitmapWidth) * surfaceWidth);
            offsetX = 0;
            offsetY = (surfaceHeight - height)/2;
            destRect.set(0, offsetY, surfaceWidth, height + offsetY);

        } else if (scaleMode == MODE_FIT_HEIGHT) {
            // fit image height to screen
            int width = (int) (((float)bitmapWidth / bitmapHeight) * surfaceHeight);
            offsetY = 0;
            offsetX = (surfaceWidth - width)/2;
            destRect.set(offsetX, 0, width + offsetX, surfaceHeight);

        } else if (scaleMode == MODE_BEST_FIT) {
            // draw image within imageview while retaining aspect ratio and filling
            // smallest dimensions
            float widthRatio = (float) bitmapWidth / surfaceWidth;
            float heightRatio = (float) bitmapHeight / surfaceHeight;

            // The larger ratio marks the dimension that overflows more, so fitting that one keeps
            // the whole image inside the surface, with bars along the other axis.
            if (widthRatio > heightRatio) {
                // fit image width
                int height = (int) ((bitmapHeight / (float)bitmapWidth) * surfaceWidth);
                offsetX = 0;
                offsetY = (surfaceHeight - height)/2;
                destRect.set(0, offsetY, surfaceWidth, height + offsetY);
            } else {
                // fit image height
                int width = (int) ((bitmapWidth / (float)bitmapHeight) * surfaceHeight);
                offsetY = 0;
                offsetX = (surfaceWidth - width)/2;
                destRect.set(offsetX, 0, width + offsetX, surfaceHeight);
            }

        } else if (scaleMode == MODE_STRETCH) {
            // stretch to fill
            destRect.set(0, 0, surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void initialize(Context context) {
        // Created here rather than in the constructor. Until this runs, setBitmap has no paint to
        // draw with and layoutBitmap has no destRect to fill.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        destRect = new Rect(0, 0, 0, 0);
    }

    @Override
    public boolean isFormatSupported(String format) {
        // Exact, case-sensitive match on the two names only.
        return (format.equals("mjpeg") || format.equals("mjpg"));
    }

    @Override
    public void play(Uri streamUri, SurfaceTexture texture, Callback callback) {
        if (streamThread!=null && streamThread.isRunning()) {
            Log.w(TAG, "Already started, stop by calling stopStream() first.");
            return;
        }
        this.callback = callback;
        // A new Surface is built over the given texture on each play; stop releases it.
        this.surface = new Surface(texture);
        this.streamUri = streamUri;
        firstFrameShown = false;
        // A fresh thread is created for each play because a Java Thread can be started only once.
        streamThread = new MjpegStreamThread();
        streamThread.start();
    }

    /**
     * Connects, then feeds multipart parts to decodeFrame until stopped. A failure while
     * connecting is retried after reconnectDelayMs. An exception while reading ends the thread
     * and, unless it was stopped, is reported through onError.
     */
    class MjpegStreamThread extends Thread {

        /**
         * The previous frame, offered to BitmapFactory as inBitmap so a compatible frame can reuse
         * its memory. Reuse works because setBitmap draws synchronously on this same thread before
         * the next decode begins.
         */
        private Bitmap reusableBitmap;
        /**
         * volatile so that requestStop, called from another thread, is seen by the loops running
         * on the stream thread.
         */
        private volatile boolean running = true;

        public MjpegStreamThread () {
        }

        /**
         * The decode result replaces reusableBitmap even when it is null, so after a failed decode
         * the next frame allocates a new bitmap. Frames decoded after requestStop are dropped
         * instead of drawn.
         */
        private void decodeFrame(byte[] bytes, int offset, int length) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inBitmap = reusableBitmap;

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, offset, length, options);
            reusableBitmap = bitmap;
            if (bitmap != null) {
                if (running) {
                    setBitmap(bitmap);
                }
            } else {
                Log.e(TAG, "Read image error");
            }
        }

        public void run() {
            reusableBitmap = null;

            while (running) {

                // Try to connect
                HttpURLConnection connection = null;
                try {
                    // The URI is re-parsed as a java.net.URL on every connect attempt, which makes
                    // any user info embedded in it available for Basic authentication.
                    URL url = new URL(streamUri.toString());
                    connection = (HttpURLConnection) url.openConnection();
                    if (url.getUserInfo() != null) {
                        // Encodes the URL's user info with Base64 into an HTTP Basic Authorization
                        // header; getBytes uses the platform default charset.
                        String basicAuth = "Basic " + new String(Base64.getEncoder().encode(url.getUserInfo().getBytes()));
                        connection.setRequestProperty("Authorization", basicAuth);
                    }
                    connection.setDoInput(true);
                    connection.connect();

                    // The reader's constructor parses the boundary from Content-Type. If the
                    // boundary is absent, it throws; the outer catch logs the error, and the loop
                    // retries after the delay.
                    MultipartStreamReader mpStream = new MultipartStreamReader(
                            connection.getInputStream(),
                            connection.getContentType(),
                            (byte[] data, int offset, int length) -> {
                                decodeFrame(data, offset, length);
                            });

                    try {
                        // Read until exception or stopped
                        while (running) {
                            // Each read pulls up to one buffer of bytes and may deliver zero, one
                            // or several frames to decodeFrame.
                            mpStream.read();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception while reading. " + e.toString());
                        // Leaves the outer loop, so a read failure or the end of the stream does
                        // not lead to a reconnect. Unless stopped, the thread ends as not running,
                        // so play may start again, and the caller is told.
                        connection.disconnect();
                        if (running) {
                            running = false;
                            callback.onError(e.getMessage());
                        }
                        break; // while (running)
                    }

                } catch (Exception e) {
                    // Connection and setup failures land here. running stays true, so the loop
                    // disconnects, waits and reconnects.
                    if (e.getMessage() != null) {
                        Log.e(TAG, e.toString());
                    }
                }

                // Disconnect
                try {
                    // connection is still null if the URL could not be parsed; the exception that
                    // follows is caught just below.
                    connection.disconnect();
                } catch (Exception e) {
                    if (e.getMessage() != null) {
                        Log.e(TAG, e.getMessage());
                    }
                }

                // Wait before reconnecting
                if (reconnectDelayMs > 0) {
                    try {
                        Thread.sleep(reconnectDelayMs);
                    } catch (InterruptedException e) {
                        if (e.getMessage() != null) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * Only sets the flag. A thread blocked in a read or a sleep notices it once that call
         * returns.
         */
        public void requestStop() {
            running = false;
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Draws the bitmap on the surface according to the scale mode
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        // Runs on the stream thread; a null dirty rect locks the whole surface for drawing.
        Canvas canvas  = surface.lockCanvas(null);

        surfaceWidth = canvas.getWidth();
        surfaceHeight = canvas.getHeight();
        layoutBitmap();

        if (scaleMode != MODE_ORIGINAL) {
            canvas.drawBitmap(bitmap, null, destRect, paint);
        } else {
            canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
        }

        // Posting also releases the canvas lock, so every lockCanvas here is paired with this
        // call.
        surface.unlockCanvasAndPost(canvas);

        if (firstFrameShown == false) {
            firstFrameShown = true;
            // callback is set by play before the thread starts; the null check covers a setBitmap
            // call made outside that path.
            if (callback != null) {
                callback.onStreamingStarted();
            }
        }
    }

    @Override
    public void stop() {
        if (streamThread != null) {
            // Dropping the reference lets the next play start a new thread at once, since the old
            // thread's running flag is now false.
            streamThread.requestStop();
            streamThread = null;
        }
        if (surface != null) {
            surface.release();
        }
    }
}
