/*
 * A mutable pair of a colour and its slot number.
 */
package app.led;

/**
 * A colour with the slot it holds: a favourite, a breath colour or a music colour box.
 */
public final class FavoriteColor {
    /**
     * Changed in place by a recolour, so every list holding this object sees the new colour.
     */
    public int color;
    public int index;

    public FavoriteColor(int color, int index) {
        this.color = color;
        this.index = index;
    }

    @Override
    public String toString() {
        return "FavoriteColor(color=" + color + ", index=" + index + ")";
    }
}
