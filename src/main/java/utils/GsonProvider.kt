package utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonProvider {
    private val uploadGson: Gson = GsonBuilder().disableHtmlEscaping().create()

    /**
     * Gson for the label JSON pushed to the platform (LabelPushBean). The file is data, not HTML,
     * so notes, addresses and names go out as typed instead of with <, >, & and = escaped.
     */
    fun getUploadGson(): Gson = uploadGson
}
