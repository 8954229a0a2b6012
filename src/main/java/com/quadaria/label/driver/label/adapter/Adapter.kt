/*
 * An adapter with an address and a name. It is Serializable and Parcelable so it can pass between
 * Android components.
 */
package com.quadaria.label.driver.label.adapter

import android.os.Parcelable
import java.io.Serializable

interface Adapter : Serializable, Parcelable {
    // 读取适配器的地址
    val address: String

    // 读取适配器的名称
    val name: String
}
