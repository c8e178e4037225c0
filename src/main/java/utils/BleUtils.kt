/*
 * Top-level helpers, exposed to Java as static methods of BleUtils, for reading a characteristic's
 * property bits and formatting bytes. toHexString writes 0x once, before the first byte, so an
 * empty array gives just 0x.
 */
@file:JvmName("BleUtils")

package utils

import android.bluetooth.BluetoothGattCharacteristic

/**
 * Delegates to kotlin.lazy with its default synchronized mode.
 */
fun <T> lazy(initializer: () -> T): Lazy<T> = kotlin.lazy(initializer)

fun <T> listOf(elements: Array<T>): List<T> = elements.toList()

/**
 * Tests only the PROPERTY_NOTIFY bit; a characteristic may have both this and the indicate bit
 * set.
 */
fun isNotifiable(characteristic: BluetoothGattCharacteristic): Boolean =
    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY != 0

fun isIndicatable(characteristic: BluetoothGattCharacteristic): Boolean =
    characteristic.properties and BluetoothGattCharacteristic.PROPERTY_INDICATE != 0

/** Bytes AA 55 04 give "0xAA 55 04". */
fun toHexString(bytes: ByteArray): String =
    bytes.joinToString(" ", prefix = "0x") { String.format("%02X", it) }
