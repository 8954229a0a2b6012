/*
 * The scan list calls this when a row is tapped.
 */
package com.quadaria.nfctemp.feature.home.connect.adapter

interface OnScanItemClickListener {
    fun onItemClick(item: ScanItem)
}
