package app.ui.colorpicker;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the Activity’s default ViewModelProvider.Factory to createViewModelLazy().
 *
 * Having this wrapped in a Lambda lets fragments create or retrieve their ViewModels
 * using the same factory configured by the host Activity.
 */
public final class DefaultFactorySupplier extends Lambda implements Function0 {

    /** Fragment whose Activity factory we need. */
    public final Fragment fragment;

    /**
     * Constructs a supplier for the specified fragment.
     * @param fragment the fragment requesting the factory
     */
    public DefaultFactorySupplier(Fragment fragment) {
        // Arity 0, matching the argument-less invoke().
        super(0);
        this.fragment = fragment;
    }

    /**
     * Retrieves the default factory from the host Activity via requireActivity().
     * @return the Activity’s default ViewModelProvider.Factory
     */
    @Override
    public Object invoke() {
        ViewModelProvider.Factory factory = fragment.requireActivity().getDefaultViewModelProviderFactory();
        // Fails at once on a null factory. The factory and ViewModelStoreSupplier's store are both
        // taken through requireActivity() on the same fragment, so they come from one source.
        Intrinsics.checkNotNullExpressionValue(
                factory,
                "requireActivity().defaultViewModelProviderFactory"
        );
        return factory;
    }
}
