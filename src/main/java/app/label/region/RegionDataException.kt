/*
 * A DataFormatException subtype that can be built with or without a message.
 */
package app.label.region

import java.util.zip.DataFormatException

class RegionDataException: DataFormatException {
    constructor(msg: String): super(msg)
    constructor():super()
}
