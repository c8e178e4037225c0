/*
 * Binds the favourite colours to item_color swatches in a RecyclerView. Each bind paints the
 * swatch with the colour and attaches two listeners that pass that row's FavoriteColor to the
 * click or long-click callback. The list is held by reference, so whoever changes it must notify
 * the adapter.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.R;

import java.util.List;

import app.led.FavoriteColor;
import kotlin.jvm.functions.Function1;

/**
 * The favourite colours, one swatch each: a click applies one, a long click offers to delete it.
 */
public final class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    public final List<FavoriteColor> colors;
    /**
     * The callbacks are raw Function1 values, which is why the bind suppresses unchecked warnings.
     */
    public final Function1 onClick;
    public final Function1 onLongClick;

    public ColorAdapter(List<FavoriteColor> colors, Function1 onClick, Function1 onLongClick) {
        this.colors = colors;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final View swatch;

        public ViewHolder(View view) {
            super(view);
            swatch = view.findViewById(R.id.color_item);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FavoriteColor item = colors.get(position);
        holder.swatch.setBackgroundColor(item.color);
        holder.itemView.setOnClickListener(view -> onClick.invoke(item));
        // The long-click callback must return a non-null Boolean, because the cast and unboxing
        // fail otherwise. Returning true marks the long press as handled, so no plain click
        // follows.
        holder.itemView.setOnLongClickListener(view -> (Boolean) onLongClick.invoke(item));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }
}
