/*
 * Unit tests of the coroutine context classes in app.coroutines.context. They use Named elements,
 * each bound to one of three keys, and an Interceptor bound to the ContinuationInterceptor key.
 * They check four rules. plus replaces an element of the same key and keeps the interceptor last
 * in toString order. get and minusKey work by key, returning the same instance when nothing
 * changes. fold visits the oldest element first. Equality and hashCode do not depend on order.
 */
package app.coroutines.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import kotlin.jvm.functions.Function2;

public class CoroutineContextTest {
    /**
     * toString is the name, so a context's toString lists element names in order.
     */
    static final class Named extends AbstractContextElement {
        private final String name;

        Named(CoroutineContext.Key<?> key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Passes continuations through unchanged; it exists only to occupy the interceptor key.
     */
    static final class Interceptor extends AbstractContextElement implements ContinuationInterceptor {
        private final String name;

        Interceptor(String name) {
            super(ContinuationInterceptor.Companion.INSTANCE);
            this.name = name;
        }

        @SuppressWarnings("unchecked")
        @Override
        public <T> Continuation<T> interceptContinuation(Continuation<? super T> continuation) {
            return (Continuation<T>) continuation;
        }

        @Override
        public void releaseInterceptedContinuation(Continuation<?> continuation) {
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Anonymous subclasses give three distinct key objects, compared by identity.
     */
    static final CoroutineContext.Key<Named> A = new CoroutineContext.Key<Named>() { };
    static final CoroutineContext.Key<Named> B = new CoroutineContext.Key<Named>() { };
    static final CoroutineContext.Key<Named> C = new CoroutineContext.Key<Named>() { };
    static final CoroutineContext EMPTY = EmptyCoroutineContext.INSTANCE;

    /**
     * a and a2 share key A, so adding one replaces the other.
     */
    final Named a = new Named(A, "a"), a2 = new Named(A, "a2"), b = new Named(B, "b"), c = new Named(C, "c");

    @Test
    public void plusReplacesSameKeyAndKeepsInterceptorOutermost() {
        // a plus b is [a, b]; adding a2 removes a and appends a2, giving [b, a2]. Adding b plus a2
        // as one context gives the same result.
        assertEquals("[b, a2]", a.plus(b).plus(a2).toString());
        assertEquals("[b, a2]", a.plus(b.plus(a2)).toString());
        // Adding the empty context, or adding to it, returns the same instance.
        assertSame(a, a.plus(EMPTY));
        assertSame(a, EMPTY.plus(a));

        Interceptor i = new Interceptor("i");
        // i is added first but ends up last, as the outermost element, which ctx.element confirms.
        CombinedContext ctx = (CombinedContext) i.plus(a).plus(b).plus(c);
        assertEquals("[a, b, c, i]", ctx.toString());
        assertSame(i, ctx.element);
        Interceptor i2 = new Interceptor("i2");
        // A second interceptor replaces i and stays last.
        assertEquals("[a, b, c, i2]", ctx.plus(i2).toString());
        // Adding c after i still leaves i last.
        assertEquals("[a, b, c, i]", a.plus(b).plus(i).plus(c).toString());
    }

    @Test
    public void getAndMinusKeyFindAndRemoveByKey() {
        CoroutineContext abc = a.plus(b).plus(c);
        assertSame(a, abc.get(A));
        assertSame(b, abc.get(B));
        // No interceptor was added, so its key finds nothing.
        assertNull(abc.get(ContinuationInterceptor.Companion.INSTANCE));
        assertNull(a.get(B));
        assertNull(EMPTY.get(A));

        assertEquals("[a, c]", abc.minusKey(B).toString());
        assertNull(abc.minusKey(B).get(B));
        // Removing an absent key returns the same instance, not a copy.
        assertSame(abc, abc.minusKey(ContinuationInterceptor.Companion.INSTANCE));
        // Removing one of two elements collapses to the remaining element itself, not a
        // one-element combined context.
        assertSame(a, a.plus(b).minusKey(B));
        assertSame(b, a.plus(b).minusKey(A));
        // Removing the only element gives the empty context instance.
        assertSame(EMPTY, a.minusKey(A));
        assertSame(a, a.minusKey(B));
        assertSame(EMPTY, EMPTY.minusKey(A));
    }

    @Test
    public void foldVisitsOldestFirst() {
        Function2<String, CoroutineContext.Element, String> join = (acc, element) -> acc + element + ";";
        // fold starts from the initial value and visits a, b, c in insertion order.
        assertEquals("a;b;c;", a.plus(b).plus(c).fold("", join));
        assertEquals("a;", a.fold("", join));
        // The empty context returns the initial value untouched.
        assertEquals("start", EMPTY.fold("start", join));
    }

    @Test
    public void equalsAndHashCodeIgnoreOrder() {
        CoroutineContext abc = a.plus(b).plus(c);
        CoroutineContext cab = c.plus(a).plus(b);
        // Insertion order differs, but contexts with the same elements are equal.
        assertEquals(abc, cab);
        assertEquals(abc.hashCode(), cab.hashCode());
        // hashCode is the sum of the elements' hash codes, which is why order does not matter.
        assertEquals(a.hashCode() + b.hashCode() + c.hashCode(), abc.hashCode());
        // A context holding a strict subset of the elements is not equal, in either direction.
        assertNotEquals(abc, a.plus(b));
        assertNotEquals(a.plus(b), abc);
        // Same keys but a different element under A makes the contexts unequal.
        assertNotEquals(a.plus(b), a2.plus(b));
        // The empty context hashes to 0, matching a sum over no elements.
        assertEquals(0, EMPTY.hashCode());
        assertEquals("EmptyCoroutineContext", EMPTY.toString());
    }
}
