/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package com.quadaria.label.driver.dao.setting

interface LabelSettingDataSource
