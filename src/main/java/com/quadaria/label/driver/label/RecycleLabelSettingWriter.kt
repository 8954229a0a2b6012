package com.quadaria.label.driver.label

/**
 * Adds no methods and keeps the LabelSettingWriter contract.
 */
interface RecycleLabelSettingWriter : LabelSettingWriter
