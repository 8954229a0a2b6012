/*
 * Plays a GIF through android.graphics.Movie, scaled to fill the width it is given. The movie
 * comes from the gif attribute or from setMovieResource or setMovie. onMeasure derives the scale
 * and height from the movie's size, and onLayout centers it. onDraw advances the frame time from
 * uptime, draws the frame and posts the next one. This loop continues only while the view is not
 * paused and the visible flag is true; that flag is updated by the layout, screen-state and
 * visibility callbacks.
 */
package com.quadaria.nfctemp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quadaria.nfctemp.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 展示GIF图片
 */
public class MyGifView extends View {

    /** The default movie duration in ms. */
    private static final int DEFAULT_MOVIE_DURATION = 800;

    private int gifResId;

    private Movie movie;

    /**
     * Uptime at which frame time 0 played; 0 means playback has not started, so the first
     * updateMovieTime sets it.
     */
    private long movieStartTime;

    /**
     * Current position inside the movie in ms; it is kept while paused so that playback can resume
     * from it.
     */
    private int movieTime = 0;

    private int viewWidth;

    private int viewHeight;

    private float scale;

    private float offsetX;

    private float offsetY;

    private boolean visible = true;

    private volatile boolean paused = false;

    public MyGifView(Context context) {
        this(context, null);
    }

    public MyGifView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.gifViewStyle);
    }

    public MyGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(movieTime);
        canvas.save();
        canvas.scale(scale, scale);
        // The offsets are in view pixels, so they are divided by scale to land in the right place
        // on the scaled canvas.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    private void invalidateIfVisible() {
        if (visible) {
            postInvalidateOnAnimation();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // A software layer is set because Movie drawing is not supported on a hardware-accelerated
        // canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.GifView, defStyle, R.style.Widget_GifView);
        // -1 marks a missing gif attribute; then no movie is decoded, and the view measures to its
        // suggested minimum size and draws nothing.
        gifResId = a.getResourceId(R.styleable.GifView_gif, -1);
        paused = a.getBoolean(R.styleable.GifView_paused, false);
        a.recycle();

        if (gifResId != -1) {
            movie = decodeMovie(gifResId);
        }
    }

    private Movie decodeMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                // The stream is closed even when decoding throws; a failing close is ignored.
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStartTime == 0) {
            movieStartTime = now;
        }
        int duration = movie.duration();
        // A zero duration falls back to 800 ms so that the modulo below never divides by zero.
        if (duration == 0) {
            duration = DEFAULT_MOVIE_DURATION;
        }

        // Elapsed time wraps around the movie length; e.g. 2500 ms elapsed in a 1000 ms movie
        // gives frame time 500.
        movieTime = (int) ((now - movieStartTime) % duration);
    }

    public Movie getMovie() {
        return movie;
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // requestLayout makes onMeasure recompute the scale and size for the new movie.
        requestLayout();
    }

    public void setMovieResource(int movieResId) {
        this.gifResId = movieResId;
        movie = decodeMovie(gifResId);
        requestLayout();
    }

    public void setMovieTime(int time) {
        movieTime = time;
        // While the movie is playing, the next onDraw recomputes movieTime from the clock, so this
        // value lasts only while paused.
        invalidate();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // The start time is moved back by the current frame time so playback continues where
            // it stopped; e.g. paused at 300 ms and resumed at uptime 10000 gives a start of 9700.
            movieStartTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateMovieTime();
                drawFrame(canvas);
                // The next frame is posted only while the view is visible, which keeps the loop
                // going without redrawing hidden views.
                invalidateIfVisible();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Centers the scaled movie when the view is laid out larger than the size it measured.
        offsetX = (getWidth() - viewWidth) / 2f;
        offsetY = (getHeight() - viewHeight) / 2f;
        visible = getVisibility() == View.VISIBLE;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();

            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Scale is maxWidth / movieWidth; e.g. a 200x100 movie given 600 px gives scale 3 and
            // a 600x300 view.
            scale = 1f / ((float) movieWidth / (float) maxWidth);
            viewWidth = maxWidth;
            viewHeight = (int) (movieHeight * scale);
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    @Override public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        visible = screenState == SCREEN_STATE_ON;
        invalidateIfVisible();
    }

    @Override protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        invalidateIfVisible();
    }

}
