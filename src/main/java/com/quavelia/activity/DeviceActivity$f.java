package com.quavelia.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's default ViewModelProvider factory to ViewModelLazy.
 */
public final class DeviceActivity$f extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
    public final ComponentActivity activity;

    public DeviceActivity$f(ComponentActivity _deviceActivity) {
        super(0);
        activity = _deviceActivity;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory invoke = activity.getDefaultViewModelProviderFactory();
        // Fails fast with the property name if the framework returns null.
        Intrinsics.checkNotNullExpressionValue(invoke, "defaultViewModelProviderFactory");
        return invoke;
    }

}
