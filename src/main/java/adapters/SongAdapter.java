/*
 * Lists songs in the popup, one item_song row showing the song's name each. The adapter reads the
 * list it was given on every bind and count. Each bind attaches a listener that hands that row's
 * Song to onPick, and the callback's return value is ignored.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavelia.R;

import java.util.List;

import app.led.Song;
import kotlin.jvm.functions.Function1;

/**
 * The songs of the popup list; picking one hands it on.
 */
public final class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {
    public final List<Song> songs;
    /**
     * A raw Function1, so invoking it is an unchecked call.
     */
    public final Function1 onPick;

    public SongAdapter(List<Song> songs, Function1 onPick) {
        this.songs = songs;
        this.onPick = onPick;
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.song_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Song song = songs.get(position);
        holder.name.setText(song.name);
        // The listener is replaced on every bind, so a recycled row always passes the song it now
        // shows.
        holder.itemView.setOnClickListener(view -> onPick.invoke(song));
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }
}
