/*
 * Checks that a new ShadeColorPaints paints black at alpha 0x44, and that setBaseColor keeps a
 * colour's RGB while setting a fixed alpha byte for each field.
 */
package app.ui.paint;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShadeColorPaintsTest {
    @Test
    public void setBaseColorPaintsThe68AlphaCopyAndKeepsThe20And0Ones() {
        ShadeColorPaints paints = new ShadeColorPaints();
        assertEquals(0x44000000, paints.mainPaint.getColor());

        // Opaque red 0xFFFF0000 becomes 0x44FF0000 in mainPaint and baseAlpha, 0x14FF0000 in
        // highlightAlpha and 0x00FF0000 in shadowAlpha.
        paints.setBaseColor(0xFFFF0000);
        assertEquals(0x44FF0000, paints.mainPaint.getColor());
        assertEquals(0x44FF0000, paints.baseAlpha);
        assertEquals(0x14FF0000, paints.highlightAlpha);
        assertEquals(0x00FF0000, paints.shadowAlpha);
    }
}
