/*
 * A zero-argument function that, on every invoke, asks the held activity for its default
 * ViewModelProvider.Factory and returns it after a non-null check. Nothing is cached, so each call
 * reflects the activity's current default. Together with ActivityViewModelStoreSupplier, it gives
 * a lazy view-model lookup both the factory and the store.
 */
package com.quavelia.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's default ViewModelProvider factory to ViewModelLazy.
 */
public final class ActivityDefaultFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    public ActivityDefaultFactorySupplier(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        // Fails fast with the property name if the framework returns null.
        Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
        return factory;
    }

}
