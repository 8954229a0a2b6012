/*
 * Declares an empty interface that only nests an empty CommitOnclick interface.
 */
package com.quadaria.nfctemp.feature.dialogs

interface UploadDialog {
    interface CommitOnclick
}
