/*
 * Builds frame data as Int arrays with the command byte first, the form ArrayConverter's array
 * takes before it adds the header, length and checksum. Colors are given as separate R, G, B ints.
 */
package command

/** The controller's command byte for each kind of frame. */
object Commands {
    const val SOLID = 0x01
    const val BREATH = 0x02
    const val RANDOM_BREATH = 0x04
}

/**
 * The data of a frame: its command byte first, then the command's values. Built from plain values
 * it holds them as they are.
 */
class ArrayWrapper(private val values: Array<Int>) {
    /** Breath through count colours, given as their R, G, B values in turn. */
    constructor(periodic: Int, brightness: Int, mode: Int, count: Int, rgbs: Array<Int>) :
        this(arrayOf(Commands.BREATH, periodic, brightness, mode, count, *rgbs))

    /** Breath in one colour. */
    constructor(periodic: Int, rgb: Array<Int>) : this(arrayOf(Commands.RANDOM_BREATH, periodic, *rgb))

    /**
     * Returns the held array itself, not a copy. Example: periodic 5 and rgb [255, 0, 0] give
     * [0x04, 5, 255, 0, 0].
     */
    fun build(): Array<Int> = values
}

/** One colour, R, G, B, at a brightness of 0 to 100. */
class SolidColorCommand(private val color: Array<Int>, private val brightness: Int) {
    /**
     * Example: color [255, 0, 0] at brightness 50 gives [0x01, 255, 0, 0, 50].
     */
    fun build(): Array<Int> = arrayOf(Commands.SOLID, *color, brightness)
}
