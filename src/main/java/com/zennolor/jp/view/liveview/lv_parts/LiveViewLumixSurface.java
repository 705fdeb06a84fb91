package com.zennolor.jp.view.liveview.lv_parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.base.ValueProperty;
import app.data.parse.SpriteDecoder;

/**
 * Shows the live-view frames the presenter publishes and turns touches on the picture into
 * SurfaceListener events. Positions given to the listener are per mille of the shown picture
 * (0..1000 on each axis, measured on the unmirrored picture).
 */
public class LiveViewLumixSurface extends SurfaceView implements SurfaceHolder.Callback {
    private static final int PERMIL = 1000;

    private SurfaceListener surfaceListener;
    private boolean surfaceReady = false;
    private boolean liveViewStarted = false;
    private boolean touchMode = true;
    private boolean drawFocus = false;
    private boolean mirrorMode = false;
    private boolean intervalMode = false;
    private Bitmap lastBitmap;
    private final RectF pictureRect = new RectF();
    private Point focusPoint;
    private final Paint focusPaint = new Paint();
    private final GestureDetector gestureDetector;
    private boolean pinching = false;
    private boolean moving = false;
    /** A finger down not yet passed on: a second finger within the tap time makes it a pinch. */
    private Point pendingDown;
    private boolean touchedDown = false;
    /** The last point on the picture passed on for the finger that is down. */
    private Point lastPoint;
    private final Runnable passDown = new Runnable() {
        @Override
        public void run() {
            Point d = pendingDown;
            pendingDown = null;
            removeCallbacks(this);
            if (d != null && surfaceListener != null) {
                touchedDown = true;
                lastPoint = d;
                focusPoint = d;
                surfaceListener.onTouchDown(d.x, d.y);
                redraw();
            }
        }
    };

    private LiveViewLumixZoomView zoomView;
    private View mfStatusView;
    private View mfSurfaceBar;
    private View mfFocusFar;
    private View mfFocusNear;
    private View currentZoomView;
    private View zoomMinView;
    private View zoomMaxView;
    private View zoomViewGroupBack;

    /** Each frame record the presenter publishes is drawn at once. */
    public ValueProperty<SpriteDecoder.FrameRecord> imageObserver = new ValueProperty<SpriteDecoder.FrameRecord>(null) {
        @Override
        public void onValueChanged(SpriteDecoder.FrameRecord record) {
            if (record != null && record.bitmapRecord != null && record.bitmapRecord.bitmap != null) {
                drawFrame(record.bitmapRecord.bitmap);
            }
        }
    };

    /** A camera event clears the focus mark. */
    public ValueProperty<SpriteDecoder.Span> cameraEventObserver = new ValueProperty<SpriteDecoder.Span>(null) {
        @Override
        public void onValueChanged(SpriteDecoder.Span span) {
            if (span != null) {
                focusPoint = null;
            }
        }
    };

    /** The touch state the presenter publishes: false stops passing touches on. */
    public ValueProperty<Boolean> touchStateObserver = new ValueProperty<Boolean>(true) {
        @Override
        public void onValueChanged(Boolean value) {
            setTouchMode(Boolean.TRUE.equals(value));
        }
    };

    /** The focus state: while true a frame is drawn around the last touched point. */
    public ValueProperty<Boolean> focusStateObserver = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean value) {
            setDrawForcus(Boolean.TRUE.equals(value));
        }
    };

    /** Mirrors the picture while the presenter's flag is set. */
    public ValueProperty<Boolean> flagObserver = new ValueProperty<Boolean>(false) {
        @Override
        public void onValueChanged(Boolean value) {
            setMirrorMode(Boolean.TRUE.equals(value));
        }
    };

    /** The other overlay states are kept with the surface; each change redraws the picture. */
    public ValueProperty<Integer> bindingXObserver = redrawing(0);
    public ValueProperty<Integer> bindingYObserver = redrawing(0);
    public ValueProperty<Integer> bindingZObserver = redrawing(0);
    public ValueProperty<Boolean> guideStateObserver = redrawing(false);
    public ValueProperty<Boolean> gaugeStateObserver = redrawing(false);
    public ValueProperty<Boolean> markerStateObserver = redrawing(false);
    public ValueProperty<Boolean> overlayStateObserver = redrawing(false);
    public ValueProperty<Boolean> areaStateObserver = redrawing(false);
    public ValueProperty<Boolean> zoomStateObserver = redrawing(false);
    public ValueProperty<Integer> modeStateObserver = redrawing(0);
    public ValueProperty<Integer> displayStateObserver = redrawing(0);
    public ValueProperty<Integer> rotationStateObserver = redrawing(0);
    public ValueProperty<Integer> scaleStateObserver = redrawing(100);
    public ValueProperty<Integer> offsetStateObserver = redrawing(0);
    // Takes the presenter's settings snapshot; raw, so that the surface does not depend on the presenter.
    @SuppressWarnings("rawtypes")
    public ValueProperty cameraModeObserver = redrawing(null);

    private <T> ValueProperty<T> redrawing(T initial) {
        return new ValueProperty<T>(initial) {
            @Override
            public void onValueChanged(T value) {
                redraw();
            }
        };
    }

    public LiveViewLumixSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        focusPaint.setColor(Color.GREEN);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(3f);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Point p = toPermil(e.getX(), e.getY());
                if (surfaceListener != null && p != null) {
                    surfaceListener.onDoubleTap(p.x, p.y);
                }
                return true;
            }
        });
    }

    public void setSurfaceListener(SurfaceListener listener) {
        this.surfaceListener = listener;
    }

    /** True once a frame has been drawn. */
    public boolean isLiveViewStarted() {
        return liveViewStarted;
    }

    /** Without touch mode, touches on the picture are not passed on. */
    public void setTouchMode(boolean touchMode) {
        this.touchMode = touchMode;
    }

    /** With drawFocus, a frame is drawn around the last touched point. */
    public void setDrawForcus(boolean drawFocus) {
        this.drawFocus = drawFocus;
        if (!drawFocus) {
            focusPoint = null;
        }
        redraw();
    }

    /** Mirrors the picture left to right (self shot). */
    public void setMirrorMode(boolean mirror) {
        this.mirrorMode = mirror;
        redraw();
    }

    /** Kept for the screen during interval shooting; the picture is drawn the same way. */
    public void setIntervalMode(boolean intervalMode) {
        this.intervalMode = intervalMode;
    }

    public void set_zoomView(LiveViewLumixZoomView zoomView) {
        this.zoomView = zoomView;
    }

    public void set_mfStatusView(View view) {
        this.mfStatusView = view;
    }

    public void set_mfSurfaceBar(View view) {
        this.mfSurfaceBar = view;
    }

    public void set_mfFocusFar(View view) {
        this.mfFocusFar = view;
    }

    public void set_mfFocusNear(View view) {
        this.mfFocusNear = view;
    }

    public void setCurrentZoom(View view) {
        this.currentZoomView = view;
    }

    public void setZoomMin(View view) {
        this.zoomMinView = view;
    }

    public void setZoomMax(View view) {
        this.zoomMaxView = view;
    }

    public void setZoomViewGroupBack(View view) {
        this.zoomViewGroupBack = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        redraw();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private synchronized void drawFrame(Bitmap bitmap) {
        lastBitmap = bitmap;
        liveViewStarted = true;
        redraw();
    }

    private synchronized void redraw() {
        Bitmap bitmap = lastBitmap;
        int w = getWidth();
        int h = getHeight();
        if (bitmap != null && w > 0 && h > 0) {
            // The picture keeps its aspect ratio and is centred.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float dw = bitmap.getWidth() * scale;
            float dh = bitmap.getHeight() * scale;
            pictureRect.set((w - dw) / 2f, (h - dh) / 2f, (w + dw) / 2f, (h + dh) / 2f);
        }
        if (!surfaceReady || bitmap == null) {
            return;
        }
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            canvas.save();
            if (mirrorMode) {
                canvas.scale(-1f, 1f, w / 2f, h / 2f);
            }
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), pictureRect, null);
            canvas.restore();
            Point p = focusPoint;
            if (drawFocus && p != null) {
                float x = pictureRect.left + pictureRect.width() * p.x / PERMIL;
                float y = pictureRect.top + pictureRect.height() * p.y / PERMIL;
                if (mirrorMode) {
                    x = w - x;
                }
                float half = Math.min(pictureRect.width(), pictureRect.height()) / 10f;
                canvas.drawRect(x - half, y - half, x + half, y + half, focusPaint);
            }
        } finally {
            getHolder().unlockCanvasAndPost(canvas);
        }
    }

    /** Null when the point lies outside the picture or no picture has been shown yet. */
    private Point toPermil(float x, float y) {
        if (pictureRect.width() <= 0 || pictureRect.height() <= 0 || !pictureRect.contains(x, y)) {
            return null;
        }
        if (mirrorMode) {
            x = getWidth() - x;
        }
        int px = (int) ((x - pictureRect.left) * PERMIL / pictureRect.width());
        int py = (int) ((y - pictureRect.top) * PERMIL / pictureRect.height());
        return new Point(Math.max(0, Math.min(PERMIL, px)), Math.max(0, Math.min(PERMIL, py)));
    }

    /**
     * One finger: down, move and up (a move starts once the finger has left the first point; the
     * down is passed on after the tap time, or with the move or up); two fingers: pinch start, move
     * and end, with no down or up. The second tap of a double tap is also reported.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchMode || surfaceListener == null) {
            return true;
        }
        gestureDetector.onTouchEvent(event);
        Point p = toPermil(event.getX(0), event.getY(0));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moving = false;
                pinching = false;
                touchedDown = false;
                if (p != null) {
                    pendingDown = p;
                    postDelayed(passDown, android.view.ViewConfiguration.getTapTimeout());
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pendingDown = null;
                removeCallbacks(passDown);
                if (event.getPointerCount() == 2) {
                    Point p2 = toPermil(event.getX(1), event.getY(1));
                    if (p != null && p2 != null) {
                        pinching = true;
                        surfaceListener.onPinchStart(p, p2);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pinching && event.getPointerCount() >= 2) {
                    Point p2 = toPermil(event.getX(1), event.getY(1));
                    if (p != null && p2 != null) {
                        surfaceListener.onPinchMove(p, p2);
                    }
                } else if (!pinching && p != null) {
                    passDown.run();
                    lastPoint = p;
                    if (!moving) {
                        moving = true;
                        surfaceListener.onMoveStart(p.x, p.y);
                    } else {
                        surfaceListener.onMove(p.x, p.y);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pinching) {
                    Point p2 = toPermil(event.getX(1), event.getY(1));
                    pinching = false;
                    if (p != null && p2 != null) {
                        surfaceListener.onPinchEnd(p, p2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                passDown.run();
                if (p == null) {
                    p = lastPoint;
                }
                if (p != null && touchedDown) {
                    if (moving) {
                        surfaceListener.onMoveEnd(p.x, p.y);
                    }
                    surfaceListener.onTouchUp(p.x, p.y);
                }
                moving = false;
                pinching = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * What the presenter hears from the surface.
     */
    public interface SurfaceListener {
        void onTouchDown(int x, int y);

        void onTouchUp(int x, int y);

        void onDoubleTap(int x, int y);

        void onMoveStart(int x, int y);

        void onMove(int x, int y);

        void onMoveEnd(int x, int y);

        void onPinchStart(Point firstPoint, Point secondPoint);

        void onPinchMove(Point firstPoint, Point secondPoint);

        void onPinchEnd(Point firstPoint, Point secondPoint);

        void onAreaChangeDown();

        void onAreaChangeUp();

        void onWakeRequest();
    }
}
