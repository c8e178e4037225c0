package t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import kotlin.jvm.functions.Function2;
import q.v_2;

public class B2Test {
    static final class CountingScope implements v_2 {
        int invalidations;

        @Override
        public void invalidate() {
            invalidations++;
        }
    }

    final q.b_2 composer = new q.b_2();
    final List<Object> calls = new ArrayList<>();

    Function2<q.b_2, Integer, Object> block(String result) {
        return (c, changed) -> {
            calls.add(c.c());
            calls.add(changed);
            return result;
        };
    }

    @Test
    public void invokeRunsBlockInRestartGroupAndHandsScopeUpdateBack() {
        b_2 holder = new b_2(7, true);
        holder.b(block("first"));
        assertEquals("first", holder.invoke(composer, 0));
        v_2 scope = holder.getG();
        assertNotNull(scope);
        // Inside the group, with "changed" (4) since the composer has not seen this holder yet.
        assertEquals(Arrays.asList(scope, 4), calls);
        assertNull(composer.c());

        // A new block invalidates the scope; recomposing runs the update block handed back,
        // which is the holder itself, in the same group: forced (1) and unchanged (2).
        calls.clear();
        holder.b(block("second"));
        assertEquals(1, composer.recompose());
        assertEquals(Arrays.asList(scope, 3), calls);
        assertSame(scope, holder.getG());
    }

    @Test
    public void aRecordsReplaceableScopeInGAndOthersInH() {
        b_2 holder = new b_2(1, true);
        composer.a(1);
        holder.a(composer);
        v_2 outer = composer.c();
        composer.a(2);
        holder.a(composer);
        v_2 middle = composer.c();
        composer.a(3);
        holder.a(composer);
        v_2 inner = composer.c();
        assertSame(outer, holder.getG());
        assertEquals(Arrays.asList(middle, inner), holder.getH());
        assertNotNull(composer.m()); // each scope was marked as used

        b_2 off = new b_2(1, false);
        composer.a(4);
        off.a(composer);
        assertNull(off.getG());
        assertNull(off.getH());
        assertNull(composer.m());
    }

    @Test
    public void recordingAScopeAgainReplacesIt() {
        b_2 holder = new b_2(1, true);
        composer.a(1);
        holder.a(composer);
        composer.a(2);
        holder.a(composer);
        composer.a(3);
        holder.a(composer);
        holder.a(composer);
        composer.m();
        holder.a(composer);
        composer.m();
        holder.a(composer);
        composer.m();
        assertEquals(2, holder.getH().size());

        // A second pass meets the same group, hence the same scope.
        b_2 top = new b_2(9, true);
        top.b(block("x"));
        top.invoke(composer, 0);
        v_2 scope = top.getG();
        top.invoke(composer, 0);
        assertSame(scope, top.getG());
        assertNull(top.getH());
    }

    @Test
    public void newBlockInvalidatesEachRecordedScopeOnceAndForgetsThem() {
        CountingScope g = new CountingScope(), h1 = new CountingScope(), h2 = new CountingScope();
        b_2 holder = new b_2(1, true);
        holder.setG(g);
        holder.setH(new ArrayList<>(Arrays.asList(h1, h2)));
        Function2<q.b_2, Integer, Object> first = block("1"), second = block("2");

        holder.b(first);
        holder.b(first);
        assertEquals(0, g.invalidations + h1.invalidations + h2.invalidations);
        assertSame(g, holder.getG());

        holder.b(second);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(g.invalidations, h1.invalidations, h2.invalidations));
        assertNull(holder.getG());
        assertTrue(holder.getH().isEmpty());
        assertSame(second, holder.getF());

        holder.b(first);
        assertEquals(3, g.invalidations + h1.invalidations + h2.invalidations);
    }
}
