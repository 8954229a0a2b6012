/*
 * Declares an empty Room data-access interface for cached label work.
 */
package com.quadaria.nfctemp.model.dao.remote.cached

import androidx.room.Dao

@Dao
interface LabelWorkDao {
}
