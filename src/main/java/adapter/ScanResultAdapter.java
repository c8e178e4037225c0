/*
 * Shows Bluetooth LE scan results in a RecyclerView, one inflated item_scan_result row each. The
 * adapter reads the list it was given on every bind and count, so the owner changes that list and
 * then notifies the adapter. Each bind attaches a click listener that passes that row's result to
 * onClick, and the callback's return value is ignored.
 */
package adapter;

import android.annotation.SuppressLint;
import android.bluetooth.le.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.R;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * One row per scan result, with the device's name and address; a click hands the result on.
 */
public final class ScanResultAdapter extends RecyclerView.Adapter<ScanResultAdapter.ViewHolder> {
    /**
     * Held by reference and not copied here, so getItemCount and onBindViewHolder always read its
     * current contents.
     */
    public final List<ScanResult> results;
    public final Function1<ScanResult, ?> onClick;

    public ScanResultAdapter(List<ScanResult> results, Function1<ScanResult, ?> onClick) {
        this.results = results;
        this.onClick = onClick;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView address;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.device_name);
            address = view.findViewById(R.id.device_address);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_result, parent, false));
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScanResult result = results.get(position);
        // Reading the device name needs the Bluetooth connect permission on recent Android
        // releases. The lint check is silenced, so that permission must be held before rows are
        // bound.
        holder.name.setText(result.getDevice().getName());
        holder.address.setText(result.getDevice().getAddress());
        holder.itemView.setOnClickListener(view -> onClick.invoke(result));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }
}
