/*
 * Wraps a data array into a frame on each read of output, recomputing it every time.
 */
package packet

/**
 * Frames data for the controller: header AA 55, a length that counts itself to the end, the data
 * (command byte first) and a checksum that makes length + data + checksum sum to 0 mod 256. The
 * controller's reply AA 55 04 03 01 F8 has this form.
 */
class ArrayConverter(@JvmField val array: Array<Int>) {
    val output: Array<Int>
        get() {
            val length = array.size + 2
            // Data [0x03, 0x01] gives length 4 and sum 8, so the checksum is (256 - 8) % 256 = 248
            // (F8). The outer % 256 turns a would-be 256 into 0.
            val checksum = (256 - (length + array.sum()) % 256) % 256
            return arrayOf(0xAA, 0x55, length, *array, checksum)
        }
}
