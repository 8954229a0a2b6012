/*
 * Carries a label id with a total count and an uploaded count that defaults to zero.
 */
package app.upload2

class LabelInfo (
        val labelId: String,
        val total: Int,
        val uploaded: Int = 0

)
