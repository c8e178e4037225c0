/*
 * Holds two or more context elements as a left-leaning chain. Each node pairs the newest element
 * with everything added before it in left, which is another node or a single element; the nodes
 * built here never put the empty context in left. Lookups walk from the newest element leftward,
 * and fold visits elements oldest first. plus and minusKey rebuild the chain so that each key
 * appears at most once. Equality and hashing ignore element order.
 */
package app.coroutines.context;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CombinedContext implements CoroutineContext, Serializable {

    public final CoroutineContext left;

    public final CoroutineContext.Element element;

    public CombinedContext(CoroutineContext left, CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(left, "left");
        Intrinsics.checkNotNullParameter(element, "element");
        this.left = left;
        this.element = element;
    }

    private final boolean contains(CoroutineContext.Element element) {
        return Intrinsics.areEqual(get(element.getKey()), element);
    }

    /**
     * Checks each element of context against this chain, newest to oldest, and returns false at
     * the first miss. The cast on the last left relies on the chain ending in a plain element.
     */
    private final boolean containsAll(CombinedContext context) {
        while (contains(context.element)) {
            CoroutineContext coroutineContext = context.left;
            if (!(coroutineContext instanceof CombinedContext)) {
                return contains((CoroutineContext.Element) coroutineContext);
            }
            context = (CombinedContext) coroutineContext;
        }
        return false;
    }

    public final int size() {
        // Starts at 2 because this node holds one element and left holds at least one more; each
        // further node on the left adds one. For [A, B, C], the first step reaches the node
        // holding A and B, making 3; that node's left is A, not a node, so 3 is returned.
        int count = 2;
        CombinedContext combinedContext = this;
        while (true) {
            CoroutineContext coroutineContext = combinedContext.left;
            if (!(coroutineContext instanceof CombinedContext)) {
                coroutineContext = null;
            }
            combinedContext = (CombinedContext) coroutineContext;
            if (combinedContext == null) {
                return count;
            }
            count++;
        }
    }

    @Override // app.coroutines.context.CoroutineContext
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        CombinedContext context = this;
        while (true) {
            E e = (E) context.element.get(key);
            if (e != null) {
                return e;
            }
            CoroutineContext coroutineContext = context.left;
            if (!(coroutineContext instanceof CombinedContext)) {
                return (E) coroutineContext.get(key);
            }
            context = (CombinedContext) coroutineContext;
        }
    }

    @Override // app.coroutines.context.CoroutineContext
    public <R> R fold(R r, Function2<? super R, ? super CoroutineContext.Element, ? extends R> function2) {
        Intrinsics.checkNotNullParameter(function2, "operation");
        // Folds left first and only then applies the operation to this element, so elements are
        // visited oldest first. The recursion is as deep as the chain is long.
        return (R) function2.invoke(this.left.fold(r, function2), this.element);
    }

    public int hashCode() {
        int leftHash = this.left.hashCode();
        // A sum does not depend on element order, which matches equals, since equals treats chains
        // with the same elements in any order as equal.
        return this.element.hashCode() + leftHash;
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Keys are unique within a chain, so once this element matches, left is the answer and
        // nothing else needs removing.
        if (this.element.get(key) != null) {
            return this.left;
        }
        CoroutineContext minusKey = this.left.minusKey(key);
        // Returns this when nothing was removed, so callers can detect no change by reference. If
        // the removal empties left, the lone element becomes the whole context.
        return minusKey == this.left ? this : minusKey == EmptyCoroutineContext.INSTANCE ? this.element : new CombinedContext(minusKey, this.element);
    }

    @Override // app.coroutines.context.CoroutineContext
    public CoroutineContext plus(CoroutineContext context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Each element of context is folded onto this chain, oldest first; PlusReducer handles
        // replacement and ordering.
        return context == EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext) context.fold(this, PlusReducer.INSTANCE);
    }

    public String toString() {
        // Gives, for example, [A, B] for a two-element chain, built from each element's toString.
        return "[" + ((String) fold("", CombinedContextStringifier.INSTANCE)) + "]";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CombinedContext) {
            CombinedContext combinedContext = (CombinedContext) obj;
            // Equal sizes, together with every element of this being found in the other, mean both
            // hold the same elements in whatever order.
            if (combinedContext.size() == size() && combinedContext.containsAll(this)) {
                return true;
            }
        }
        return false;
    }
}
