/*
 * Adds no members to BaseAdapterDevice and only names a new type.
 */
package com.quadaria.label.driver.impl.factory

import com.quadaria.label.driver.label.adapter.BaseAdapterDevice

interface FactoryDevice : BaseAdapterDevice
