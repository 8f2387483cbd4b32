// Stand-in for czxing 1.0.x (me.devilsen.czxing), not served: the scan screen. It shows the camera preview under a
// scan frame (border, corners, moving line, title, notice, album button), decodes preview frames with zxing core and
// reports the first code to the OnScanDelegate; results it receives (e.g. from the album picker) go to the
// OnClickAlbumDelegate.
package me.devilsen.czxing;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.devilsen.czxing.code.BarcodeReader;
import me.devilsen.czxing.code.CodeResult;
import me.devilsen.czxing.util.BarCodeUtil;
import me.devilsen.czxing.view.ScanActivityDelegate;

/**
 * Frames here are decoded in Java by zxing core on one background thread, the whole preview frame
 * at a time, whereas czxing itself decodes through its native C++ reader.
 */
@SuppressWarnings("deprecation")
public class ScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int CAMERA_REQUEST = 0x5ca;

    private SurfaceView preview;
    private Camera camera;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private volatile boolean decoding;
    private boolean done;
    private EnumSet<com.google.zxing.BarcodeFormat> formats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int mode = in.getIntExtra(Scanner.SCAN_MODE, 0);
        EnumSet<com.google.zxing.BarcodeFormat> twoD = EnumSet.of(com.google.zxing.BarcodeFormat.QR_CODE,
                com.google.zxing.BarcodeFormat.DATA_MATRIX, com.google.zxing.BarcodeFormat.AZTEC,
                com.google.zxing.BarcodeFormat.PDF_417);
        formats = mode == 2 ? twoD : mode == 1 ? EnumSet.complementOf(twoD) : null;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        int[] lineColors = in.getIntArrayExtra(Scanner.LINE_COLORS);
        root.addView(new FrameView(this, in.getIntExtra(Scanner.BORDER_SIZE, BarCodeUtil.dp2px(this, 200)),
                in.getIntExtra(Scanner.BORDER_COLOR, Color.WHITE), in.getIntExtra(Scanner.CORNER_COLOR, Color.GREEN),
                lineColors != null && lineColors.length > 0 ? lineColors : new int[]{Color.GREEN}),
                new FrameLayout.LayoutParams(-1, -1));

        int pad = BarCodeUtil.dp2px(this, 16);
        TextView title = new TextView(this);
        title.setText(in.getStringExtra(Scanner.TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        ImageView back = new ImageView(this);
        back.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(v -> finish());
        root.addView(back, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));

        if (in.getBooleanExtra(Scanner.SHOW_ALBUM, false)) {
            ImageView album = new ImageView(this);
            album.setImageResource(android.R.drawable.ic_menu_gallery);
            album.setPadding(pad, pad, pad, pad);
            album.setOnClickListener(v -> {
                ScanActivityDelegate.OnClickAlbumDelegate delegate = ScanActivityDelegate.albumDelegate();
                if (delegate != null) {
                    delegate.onClickAlbum(this);
                }
            });
            root.addView(album, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }

        TextView notice = new TextView(this);
        notice.setText(in.getStringExtra(Scanner.NOTICE));
        notice.setTextColor(Color.WHITE);
        notice.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, Gravity.CENTER);
        lp.topMargin = in.getIntExtra(Scanner.BORDER_SIZE, BarCodeUtil.dp2px(this, 200)) / 2 + pad * 2;
        root.addView(notice, lp);
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    private void openCamera() {
        if (camera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            return;
        }
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(90);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || preview.getHolder().getSurface() == null || !preview.getHolder().getSurface().isValid()) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (java.io.IOException | RuntimeException e) {
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (decoding || done || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int w = size.width;
        final int h = size.height;
        decoding = true;
        decoder.execute(() -> {
            CodeResult result = null;
            try {
                result = BarcodeReader.decode(new PlanarYUVLuminanceSource(data, w, h, 0, 0, w, h, false), formats);
            } catch (RuntimeException ignored) {
                // a frame that is not a full NV21 image
            }
            final CodeResult found = result;
            runOnUiThread(() -> {
                decoding = false;
                if (found != null && !done) {
                    done = true;
                    ScanActivityDelegate.OnScanDelegate delegate = ScanActivityDelegate.scanDelegate();
                    if (delegate != null) {
                        delegate.onScanResult(this, found.getText(), found.getFormat());
                    }
                    finish();
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ScanActivityDelegate.OnClickAlbumDelegate delegate = ScanActivityDelegate.albumDelegate();
        if (delegate != null && resultCode == RESULT_OK) {
            delegate.onSelectData(requestCode, data);
            finish();
        }
    }

    /** Darkens the screen around the square scan frame and draws its border, corners and the moving line. */
    private static class FrameView extends View {
        private final int side;
        private final int borderColor;
        private final int cornerColor;
        private final int[] lineColors;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect frame = new Rect();
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        private float line;

        FrameView(Context context, int side, int borderColor, int cornerColor, int[] lineColors) {
            super(context);
            this.side = side;
            this.borderColor = borderColor;
            this.cornerColor = cornerColor;
            this.lineColors = lineColors.length == 1 ? new int[]{lineColors[0], lineColors[0]} : lineColors;
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(a -> {
                line = (float) a.getAnimatedValue();
                invalidate();
            });
            setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            animator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            int s = Math.min(side, Math.min(w, h));
            frame.set((w - s) / 2, (h - s) / 2, (w + s) / 2, (h + s) / 2);
            paint.setShader(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            canvas.drawRect(0, 0, w, frame.top, paint);
            canvas.drawRect(0, frame.bottom, w, h, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
            float unit = getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(unit);
            paint.setColor(borderColor);
            canvas.drawRect(frame, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cornerColor);
            float len = 16 * unit;
            float t = 3 * unit;
            float[][] corners = {{frame.left, frame.top, 1, 1}, {frame.right, frame.top, -1, 1},
                    {frame.left, frame.bottom, 1, -1}, {frame.right, frame.bottom, -1, -1}};
            for (float[] c : corners) {
                canvas.drawRect(Math.min(c[0], c[0] + c[2] * len), Math.min(c[1], c[1] + c[3] * t),
                        Math.max(c[0], c[0] + c[2] * len), Math.max(c[1], c[1] + c[3] * t), paint);
                canvas.drawRect(Math.min(c[0], c[0] + c[2] * t), Math.min(c[1], c[1] + c[3] * len),
                        Math.max(c[0], c[0] + c[2] * t), Math.max(c[1], c[1] + c[3] * len), paint);
            }
            float y = frame.top + line * frame.height();
            paint.setShader(new LinearGradient(frame.left, y, frame.right, y, lineColors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(frame.left + t, y - unit, frame.right - t, y + unit, paint);
        }
    }
}
