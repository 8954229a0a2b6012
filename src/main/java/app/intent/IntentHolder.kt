/*
 * Keeps an Android Intent, passed in at construction, in a private field.
 */
package app.intent

import android.content.Intent

class IntentHolder(private val intent: Intent) {
}
