/*
 * Holds the one characteristic UUID the app addresses, exposed as a static field for Java callers.
 */
package gatt

import java.util.UUID

object CharacteristicIds {
    /** The controller's characteristic: commands are written to it and its replies are notified. */
    @JvmField
    val CHARACTERISTIC_UUID: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")
}
