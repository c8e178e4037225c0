/*
 * Tests ComposableLambdaImpl, which holds a composable block, remembers the recompose scopes that
 * invoked it and invalidates them when update receives a different block. The tests drive a real
 * ControlledComposition over an applier that emits nothing. They call composeContent, applyChanges
 * and recompose by hand instead of through the Recomposer's loop, and record in calls the result,
 * the recompose scope and the changed flags of every block run. The last test sets the holder's
 * scopes directly, using CountingScope to count invalidations without any composition.
 */
package t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import androidx.compose.runtime.AbstractApplier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionKt;
import androidx.compose.runtime.ControlledComposition;
import androidx.compose.runtime.RecomposeScope;
import androidx.compose.runtime.Recomposer;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public class ComposableLambdaImplTest {
    /** A composition that emits no nodes, driven by hand. */
    static final class NoNodes extends AbstractApplier<Object> {
        /**
         * The root node is a plain object, and every tree operation below does nothing because no
         * test emits nodes.
         */
        NoNodes() {
            super(new Object());
        }

        @Override
        public void insertTopDown(int index, Object instance) {
        }

        @Override
        public void insertBottomUp(int index, Object instance) {
        }

        @Override
        public void remove(int index, int count) {
        }

        @Override
        public void move(int from, int to, int count) {
        }

        @Override
        protected void onClear() {
        }
    }

    /**
     * Counts invalidate calls, so a test can check which scopes a new block reached.
     */
    static final class CountingScope implements RecomposeScope {
        int invalidations;

        @Override
        public void invalidate() {
            invalidations++;
        }
    }

    /**
     * The Recomposer is never started; the tests drive this composition themselves.
     */
    final ControlledComposition composition =
            CompositionKt.ControlledComposition(new NoNodes(), new Recomposer(EmptyCoroutineContext.INSTANCE));
    final List<Object> calls = new ArrayList<>();

    /**
     * Each run adds three entries: the result, the current recompose scope and the changed flags.
     * So calls.size() divided by 3 is the number of runs.
     */
    Function2<Composer, Integer, Object> block(String result) {
        return (composer, changed) -> {
            calls.add(result);
            calls.add(composer.getRecomposeScope());
            calls.add(changed);
            return result;
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void compose(Function2 content) {
        composition.composeContent(content);
        composition.applyChanges();
    }

    /** Recomposes the invalidated groups as the Recomposer does, with no state changed. */
    void recompose() {
        // Reports an empty set of changed state objects before recomposing, so only scopes that
        // were explicitly invalidated run.
        composition.recordModificationsOf(Collections.emptySet());
        // Changes are applied only when recompose reports that it did some work.
        if (composition.recompose()) {
            composition.applyChanges();
        }
    }

    @Test
    public void invokeRunsTheBlockInItsRestartGroupAndANewBlockRecomposesIt() {
        ComposableLambdaImpl holder = new ComposableLambdaImpl(7, true);
        holder.update(block("first"));
        compose(holder);
        RecomposeScope scope = holder.getScope();
        assertNotNull(scope);
        // Inside the group, with "changed" (4) since the composer has not seen this holder yet.
        assertEquals(Arrays.asList("first", scope, 1 | 4), calls);

        // A new block invalidates the scope; recomposing runs the update block handed back,
        // which is the holder itself, in the same group: forced (1) and unchanged (2).
        calls.clear();
        holder.update(block("second"));
        recompose();
        assertEquals(Arrays.asList("second", scope, 1 | 2), calls);
        assertSame(scope, holder.getScope());
    }

    @Test
    public void everyGroupThatReadTheHolderIsRecomposedByANewBlock() {
        ComposableLambdaImpl shared = new ComposableLambdaImpl(3, true);
        shared.update(block("old"));
        ComposableLambdaImpl parent = new ComposableLambdaImpl(1, true);
        parent.update((Function2<Composer, Integer, Object>) (composer, changed) -> {
            // The holder is invoked twice from one parent group, so it is read from two scopes.
            shared.invoke(composer, 0);
            shared.invoke(composer, 0);
            return null;
        });
        compose(parent);
        assertNotNull(shared.getScope());
        assertEquals(1, shared.getScopes().size());
        // The second reader is kept in getScopes, separate from the one held in getScope.
        assertFalse(shared.getScopes().contains(shared.getScope()));

        calls.clear();
        shared.update(block("new"));
        recompose();
        // Both readers ran the new block. Entries 0 and 3 are the results of the two runs, and 6
        // entries mean exactly two runs.
        assertEquals(Arrays.asList("new", "new"), Arrays.asList(calls.get(0), calls.get(3)));
        assertEquals(6, calls.size());
    }

    @Test
    public void anUntrackedHolderRecordsNoScopeAndIsNotRecomposed() {
        // Passing false turns tracking off, so no scope is recorded and a new block has nothing to
        // invalidate.
        ComposableLambdaImpl holder = new ComposableLambdaImpl(2, false);
        holder.update(block("first"));
        compose(holder);
        assertNull(holder.getScope());
        assertNull(holder.getScopes());

        calls.clear();
        holder.update(block("second"));
        recompose();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void newBlockInvalidatesEachRecordedScopeOnceAndForgetsThem() {
        CountingScope scope = new CountingScope(), first = new CountingScope(), second = new CountingScope();
        ComposableLambdaImpl holder = new ComposableLambdaImpl(1, true);
        holder.setScope(scope);
        holder.setScopes(new ArrayList<>(Arrays.asList(first, second)));
        Function2<Composer, Integer, Object> one = block("1"), two = block("2");

        holder.update(one);
        // Updating again with the same block instance invalidates nothing and keeps the recorded
        // scope.
        holder.update(one);
        assertEquals(0, scope.invalidations + first.invalidations + second.invalidations);
        assertSame(scope, holder.getScope());

        // A different block invalidates getScope and every scope in getScopes once, then clears
        // both and stores the new block.
        holder.update(two);
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(scope.invalidations, first.invalidations, second.invalidations));
        assertNull(holder.getScope());
        assertTrue(holder.getScopes().isEmpty());
        assertSame(two, holder.getBlock());

        // Once the scopes are forgotten, switching back to the first block invalidates nothing
        // more, so the total stays at 3.
        holder.update(one);
        assertEquals(3, scope.invalidations + first.invalidations + second.invalidations);
    }
}
