package com.quavelia.activity;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the activity's ViewModelStore, so the view model is scoped to this activity and kept
 * across configuration changes.
 */
public final class DeviceActivity$g extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    public final ComponentActivity activity;

    public DeviceActivity$g(ComponentActivity _deviceActivity) {
        super(0);
        activity = _deviceActivity;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore invoke = activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(invoke, "viewModelStore");
        return invoke;
    }

}
