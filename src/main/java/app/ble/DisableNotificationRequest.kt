package app.ble

import android.bluetooth.BluetoothDevice
import ble.NotificationSetting
import java.util.UUID

/** Disables notifications of the characteristic. */
class DisableNotificationRequest(device: BluetoothDevice, uuid: UUID) : NotificationSetting(device, uuid, false)
