/*
 * Receives the label events registered through Device.addListener. Each callback gets a
 * LabelChangedEvent.
 */
package com.quadaria.label.driver.label

import app.label.core.LabelChangedEvent

interface LabelListener {
    fun onLabelUnattached(event: LabelChangedEvent)
    fun onLabelChanged(event: LabelChangedEvent)
    fun onLabelNotApplicable(event: LabelChangedEvent)
    fun onLabelException(event: LabelChangedEvent)
    fun onLabelAttached(event: LabelChangedEvent)
}
