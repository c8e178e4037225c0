package app.ui.colorpicker;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the Activity’s ViewModelStore to createViewModelLazy().
 * This allows fragments to use the same store as their host Activity.
 */
public final class ViewModelStoreSupplier extends Lambda implements Function0 {

    /** The fragment whose Activity’s ViewModelStore we need. */
    public final Fragment fragment;

    /**
     * Constructs this supplier.
     * @param fragment the fragment requesting the ViewModelStore
     */
    public ViewModelStoreSupplier(Fragment fragment) {
        // Arity 0, matching invoke(), which takes no arguments.
        super(0);
        this.fragment = fragment;
    }

    /**
     * Retrieves the Activity’s ViewModelStore via requireActivity().
     * @return the activity’s ViewModelStore
     */
    @Override
    public Object invoke() {
        ViewModelStore store = fragment.requireActivity().getViewModelStore();
        // Fails at once on a null store instead of passing null on to the view-model lookup.
        Intrinsics.checkNotNullExpressionValue(store, "requireActivity().viewModelStore");
        return store;
    }
}
