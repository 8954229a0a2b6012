/*
 * Declares an empty interface and an empty nested Container interface, which only tag types.
 */
package com.quadaria.label.driver.impl.factory

interface DeviceId {
    interface Container
}
