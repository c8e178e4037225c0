/*
 * Holds the LED controller's screen state and turns colour choices into byte frames written to one
 * BLE characteristic of the connected device. Each colour is split into red, green and blue ints,
 * packed by ArrayWrapper or SolidColorCommand, passed through ArrayConverter and narrowed to bytes
 * before BleManager.writeCharacteristic. At construction, favourite colours are loaded from
 * preferences as JSON, or the defaults are saved there, and the breath and music lists get three
 * default colours. The characteristic list is built once, on first lookup, from whichever device
 * is connected then. Every write is skipped when no device is connected or the characteristic is
 * absent.
 */
package app.led

import android.bluetooth.BluetoothGattCharacteristic
import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics.Analytics
import ble.BleManager
import command.ArrayWrapper
import command.SolidColorCommand
import com.google.gson.Gson
import com.google.gson.JsonParser
import logging.Logger
import packet.ArrayConverter
import preset.FavoriteColorDefaults
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

class LedColorViewModel : ViewModel() {

    @JvmField
    var isOn = false
    @JvmField
    var isConnected = false
    @JvmField
    var solidModeEnabled = false
    /** Set while music plays. */
    @JvmField
    var musicPlaying = false
    @JvmField
    var musicModeActive = false
    /** The selected page: 0 colour, 1 breath, 2 music. */
    @JvmField
    var pageLiveData: MutableLiveData<Int?> = MutableLiveData()
    @JvmField
    var isStarted: Boolean = true

    /**
     * Last solid colour as three channel values; sendSolidColor and setColors replace the array
     * reference.
     */
    @JvmField
    var solidColors = arrayOf(0, 130, 200)

    val characteristicUuid: UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

    val defaultColor: Int = Color.BLUE

    @JvmField
    val maxColorCount = 10

    /**
     * Init either saves these default items or clears this same list and refills it from
     * preferences.
     */
    @JvmField
    val favoriteColors: MutableList<FavoriteColor> = FavoriteColorDefaults(1).items


    @JvmField
    var breathColors: MutableList<FavoriteColor> = mutableListOf()
    /** The music page's colour boxes. */
    @JvmField
    var randomColors: MutableList<FavoriteColor> = mutableListOf()
    /**
     * Red, yellow and blue at positions 0 to 2; the same instances go into both breathColors and
     * randomColors.
     */
    val defaultColors =
        listOf(
            FavoriteColor(Color.rgb(255, 0, 0), 0),
            FavoriteColor(Color.rgb(255, 255, 0), 1),
            FavoriteColor(Color.rgb(0, 0, 255), 2),
        )

    /**
     * Lazy, so the device and services seen on first access are kept for the life of the view
     * model.
     */
    val characteristics by lazy { loadCharacteristics() }

    /**
     * A missing device or null services gives an empty list, so findCharacteristic then returns
     * null.
     */
    private fun loadCharacteristics(): List<BluetoothGattCharacteristic> =
        BleManager.connectedDevice?.let { device ->
            BleManager.getServices(device)?.flatMap { it.characteristics.orEmpty() }
        }.orEmpty()

    init {
    if (breathColors.isEmpty())
            breathColors.addAll(defaultColors)
        if (randomColors.isEmpty())
            randomColors.addAll(defaultColors)
        val preferences = Analytics.getPreferences()
        // A missing or empty stored favourites list saves the defaults as JSON. Otherwise the defaults
        // are replaced by the stored items.
        if (preferences.sharedPreferences.getString(preferences.favoriteColorsKey, "")
                .orEmpty().isEmpty()
        ) {
            Analytics.getPreferences()
                .saveFavorites(Gson().toJson(favoriteColors))
        } else {
            favoriteColors.clear()

            val storedPreferences = Analytics.getPreferences()
            storedPreferences
                .sharedPreferences.getString(storedPreferences.favoriteColorsKey, "")?.let {
                    // A stored value that is not a JSON array makes asJsonArray throw, which fails
                    // construction.
                    JsonParser.parseString(it).asJsonArray
                        .map { jsonItem -> Gson().fromJson(jsonItem, FavoriteColor::class.java) }.forEach { favoriteColor ->
                            favoriteColors.add(favoriteColor)
                        }
                }

        }
    }
    /**
     * A null result makes every sender skip its write.
     */
    fun findCharacteristic(): BluetoothGattCharacteristic? =
        characteristics.find { it.uuid == characteristicUuid }

     fun sendBreathColors(periodic: Int) {
        Logger.tree.log("setBreathColorMode")
        val colorRgbs = mutableListOf<Int>()
        // Flattens colours in list order, e.g. red then blue gives [255,0,0,0,0,255] with a count
        // of 2.
        breathColors.forEach{ colorRgbs.addAll(splitRgb(it.color)) }
        val data = ArrayWrapper(periodic, 100, 2, breathColors.size, colorRgbs.toTypedArray()).build()
        // toByte keeps the low 8 bits, so 255 becomes the signed byte -1 with the same bit
        // pattern.
        val frame = ArrayConverter(data).output as Array<Int>
        val bytes = frame.map { it.toByte() }.toByteArray()
        // A 26-byte frame gives chunks of 20 and 6 bytes; a frame of exactly 20 bytes takes the
        // single-write branch.
        if (bytes.size > 20) {
            // Payloads above 20 bytes are written as the first two 20-byte chunks
            val chunks = bytes.toList().chunked(20)
            BleManager.connectedDevice?.let { device ->
                findCharacteristic()?.let { characteristic ->
                    BleManager.writeCharacteristic(device, characteristic, chunks[0].toByteArray())
                }
            }
            BleManager.connectedDevice?.let { device ->
                findCharacteristic()?.let { characteristic ->
                    BleManager.writeCharacteristic(device, characteristic, chunks[1].toByteArray())
                }
            }

        } else {
            BleManager.connectedDevice?.let { device ->
                findCharacteristic()?.let { characteristic ->
                    BleManager.writeCharacteristic(device, characteristic, bytes)
                }
            }
        }
    }
     fun sendRandomBreath(periodic: Int) {
        // Needs a non-empty randomColors, since nextInt(0) throws IllegalArgumentException.
        val randomIndex =  Random.nextInt(randomColors.size)
        val colorRgbs = mutableListOf<Int>()
        colorRgbs.addAll(splitRgb(randomColors[randomIndex].color))
        // The two-argument ArrayWrapper form carries one colour's three channels.
        val data = ArrayWrapper(periodic, colorRgbs.toTypedArray()).build()
        val frame = ArrayConverter(data).output as Array<Int>
        val bytes = frame.map { it.toByte() }.toByteArray()
        BleManager.connectedDevice?.let { device ->
            findCharacteristic()?.let { characteristic ->
                BleManager.writeCharacteristic(device, characteristic, bytes)
            }
        }
    }

     fun sendSolidColor(color: Array<Int>,ledNumber: Int) {

        Logger.tree.log("setSolidColorMode")

        // The colour is stored before the mode check, so it is kept even when nothing is sent.
        solidColors = color

        if (solidModeEnabled){
            // ledNumber goes to SolidColorCommand as given; setMusicLevel passes its level here.
            val data = ArrayConverter(SolidColorCommand(color,ledNumber).build()).output as Array<Int>
            val bytes = data.map { it.toByte() }.toByteArray()
            BleManager.connectedDevice?.let { device ->
                findCharacteristic()?.let { characteristic ->
                    BleManager.writeCharacteristic(device, characteristic, bytes)
                }
            }
        }
    }


    fun setColors(newColors: Array<Int>) {
        this.solidColors = newColors
    }

    /**
     * Alpha is dropped, e.g. Color.rgb(255,128,0) gives "FF8000"; %02X pads each channel to two
     * upper-case digits.
     */
    fun toHexString(color: Int): String {
        val red: Int = Color.red(color)
        val green: Int = Color.green(color)
        val blue: Int = Color.blue(color)
        return String.format(Locale.getDefault(), "%02X%02X%02X", red, green, blue)
    }


    /**
     * Alpha is ignored; the red, green, blue order is the order the command builders receive.
     */
    fun splitRgb(color: Int): List<Int> {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return listOf(red, green, blue)
    }

    fun randomColor(): Int {
        // The bound is exclusive, so each channel falls in 0 to 255.
        val r: Int = Random.nextInt(256)
        val g: Int = Random.nextInt(256)
        val b: Int = Random.nextInt(256)
        Logger.tree.log("Random-Color: R -> $r ==> G -> $g ==> B -> $b")
        return Color.rgb(r, g, b)
    }

    /**
     * The music level, 0 to 100, drives the LEDs: one of the music colours at that brightness.
     */
    fun setMusicLevel(level: Int) {
        // With the colour boxes cleared there is no colour to send.
        if (randomColors.isEmpty()) return
        // Sends only when solidModeEnabled is set, and overwrites solidColors with the picked
        // colour either way.
        sendSolidColor(splitRgb(randomColors[Random.nextInt(randomColors.size)].color).toTypedArray(), level)
    }

}
