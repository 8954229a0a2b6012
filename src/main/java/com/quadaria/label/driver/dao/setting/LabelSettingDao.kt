/*
 * Declares a Room data access interface that has no methods.
 */
package com.quadaria.label.driver.dao.setting

import androidx.room.Dao

@Dao
interface LabelSettingDao
