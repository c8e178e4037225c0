/*
 * Builds ten FavoriteColor entries whose index equals their list position, in a fresh mutable list
 * per instance. kind is stored, but the list does not depend on it.
 */
package preset

import android.graphics.Color
import app.led.FavoriteColor

/**
 * The built-in colours. Kind 1 is the favourites list every install starts with: ten colours in
 * slots 0 to 9, which can't be deleted.
 */
class FavoriteColorDefaults(val kind: Int) {
    val items: MutableList<FavoriteColor> = listOf(
        Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN,
        Color.MAGENTA, Color.WHITE, Color.rgb(255, 128, 0), Color.rgb(128, 0, 255), Color.rgb(255, 0, 128),
    ).mapIndexedTo(mutableListOf()) { index, color -> FavoriteColor(color, index) }
}
