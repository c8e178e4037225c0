// Stand-in for androidx.databinding.ViewDataBinding from the data binding runtime
// (androidx.databinding:databinding-runtime), which Maven Central does not serve. It keeps only
// what the app's hand-written bindings use: the root, inflation by layout id, the lifecycle owner.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {

    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    /** Inflates the layout and hands its root to the binding class that DataBinderMapperImpl names. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent; the layout's root is its last child.
        View root = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
        // bindingComponent is ignored here; the runtime hands it to the binding.
        return (T) DataBinderMapperImpl.getDataBinder(root, layoutId);
    }

    public View getRoot() {
        return root;
    }

    /**
     * Only stored; the runtime also observes the owner's lifecycle for LiveData.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }
}
