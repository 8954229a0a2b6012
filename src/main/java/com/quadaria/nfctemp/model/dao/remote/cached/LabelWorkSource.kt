/*
 * Groups four callback interfaces for label work queries; none of them declares a method.
 */
package com.quadaria.nfctemp.model.dao.remote.cached

interface LabelWorkSource {
    interface QueryDataCallback {

    }

    interface QueryDatasCallback {

    }

    interface QueryWorkInfoCallback {

    }

    interface QueryWorkInfosCallback {

    }
}
