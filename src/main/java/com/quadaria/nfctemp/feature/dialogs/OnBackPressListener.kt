/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.quadaria.nfctemp.feature.dialogs

interface OnBackPressListener {
}
