/*
 * Parses a JSON string into a ProfileInfo with Gson, returning null instead of throwing when the
 * text is not valid JSON.
 */
package app.profile

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class ProfileInfo (
    val name: String,
    val intro: String,
) {
    companion object {
        fun fromJson(json: String): ProfileInfo? {
            val gson = Gson()
            return try {
                gson.fromJson(json, ProfileInfo::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }
}
