/*
 * A plain holder of a song's name, id, path and duration, with the duration kept as text.
 */
package app.led;

/**
 * A song found in the media store.
 */
public final class Song {
    public final String name;
    public final int id;
    public final String path;
    public final String duration;

    public Song(String name, int id, String path, String duration) {
        this.name = name;
        this.id = id;
        this.path = path;
        this.duration = duration;
    }
}
