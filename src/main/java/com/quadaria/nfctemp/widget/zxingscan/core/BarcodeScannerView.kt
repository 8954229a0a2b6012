package com.quadaria.nfctemp.widget.zxingscan.core

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import app.util2.Logger

/**
 * The camera part of the barcode scanner: opens the back camera, shows its preview and hands every
 * preview frame (NV21) to [onPreviewFrame] of the subclass, which decodes it. A square finder frame
 * is drawn over the preview in the border colour.
 */
abstract class BarcodeScannerView(context: Context) : FrameLayout(context), Camera.PreviewCallback,
    SurfaceHolder.Callback {

    /** Tells the screen whether the camera could be opened. */
    interface SetupCameraCallback {
        fun onSuccess()
        fun onFailed()
    }

    protected var camera: Camera? = null
        private set
    private val preview = SurfaceView(context)
    private var surfaceReady = false
    private val borderPaint = Paint().apply {
        color = Color.GREEN
        style = Paint.Style.STROKE
        strokeWidth = 6f
    }

    init {
        preview.holder.addCallback(this)
        addView(preview)
        setWillNotDraw(false)
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    /**
     * Opens the camera and starts the preview with frames sent to [onPreviewFrame]. The camera
     * stays open until [stopCamera]; a camera that cannot be opened (none, busy, no permission)
     * gives onFailed.
     */
    fun startCamera(callback: SetupCameraCallback) {
        val opened = try {
            Camera.open()
        } catch (e: RuntimeException) {
            Logger.error("open camera failed: ${e.message}")
            null
        }
        if (opened == null) {
            callback.onFailed()
            return
        }
        camera = opened
        opened.setDisplayOrientation(90)
        if (surfaceReady) opened.setPreviewDisplay(preview.holder)
        opened.setOneShotPreviewCallback(this)
        opened.startPreview()
        callback.onSuccess()
    }

    fun stopCamera() {
        camera?.apply {
            setOneShotPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
    }

    /** Asks the camera for the next preview frame, after one that held no barcode. */
    protected fun requestNextFrame() {
        camera?.setOneShotPreviewCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        camera?.apply {
            setPreviewDisplay(holder)
            startPreview()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // The finder: a centred square of 3/5 of the shorter side.
        val side = minOf(width, height) * 3 / 5f
        val left = (width - side) / 2
        val top = (height - side) / 2
        canvas.drawRect(left, top, left + side, top + side, borderPaint)
    }
}
