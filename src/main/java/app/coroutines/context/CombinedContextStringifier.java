/*
 * Fold step that joins context elements into a comma-separated string for
 * CombinedContext.toString.
 */
package app.coroutines.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CombinedContextStringifier extends Lambda<String> implements Function2<String, CoroutineContext.Element, String> {

    public static final CombinedContextStringifier INSTANCE = new CombinedContextStringifier();

    public CombinedContextStringifier() {
        super(2);
    }

    @Override // kotlin.jvm.functions.Function2
    public final String invoke(String acc, CoroutineContext.Element element) {
        Intrinsics.checkNotNullParameter(acc, "acc");
        Intrinsics.checkNotNullParameter(element, "element");
        // An empty accumulator means this is the first element, so no separator is added. Folding
        // A and then B gives "A" and then "A, B".
        return acc.length() == 0 ? element.toString() : acc + ", " + element;
    }
}
