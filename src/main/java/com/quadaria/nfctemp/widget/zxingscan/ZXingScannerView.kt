package com.quadaria.nfctemp.widget.zxingscan

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Looper
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.PlanarYUVLuminanceSource
import com.quadaria.nfctemp.widget.zxingscan.core.BarcodeScannerView

/**
 * Barcode scanner view: decodes the camera's preview frames with ZXing until one holds a barcode,
 * then hands its result once to the [ResultHandler] on the main thread.
 */
class ZXingScannerView(context: Context) : BarcodeScannerView(context) {

    interface ResultHandler {
        fun handleResult(rawResult: Result)
    }

    private var resultHandler: ResultHandler? = null
    private val reader = MultiFormatReader().apply {
        setHints(mapOf(DecodeHintType.TRY_HARDER to true))
    }
    private val mainHandler = Handler(Looper.getMainLooper())

    fun setResultHandler(handler: ResultHandler?) {
        resultHandler = handler
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val handler = resultHandler ?: return
        val size = camera?.parameters?.previewSize
        if (data == null || size == null) {
            requestNextFrame()
            return
        }
        val result = decode(data, size.width, size.height)
        if (result == null) {
            requestNextFrame()
            return
        }
        // One result per start: the handler is dropped so a second frame cannot finish twice.
        resultHandler = null
        mainHandler.post { handler.handleResult(result) }
    }

    /**
     * Decodes the luminance plane of an NV21 frame; the frame is also tried turned by 90°, because
     * the sensor is landscape while the screen holds the barcode upright.
     */
    private fun decode(data: ByteArray, width: Int, height: Int): Result? {
        if (data.size < width * height) return null
        return decodeLuminance(data, width, height) ?: decodeLuminance(rotate(data, width, height), height, width)
    }

    private fun decodeLuminance(data: ByteArray, width: Int, height: Int): Result? {
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            reader.reset()
        }
    }

    private fun rotate(data: ByteArray, width: Int, height: Int): ByteArray {
        val rotated = ByteArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                rotated[x * height + height - y - 1] = data[x + y * width]
            }
        }
        return rotated
    }
}
