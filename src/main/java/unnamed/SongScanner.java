/*
 * Builds a list of the device's audio tracks from the MediaStore external audio table, sorted by
 * title key. Each row is copied into a new MusicItem, and only tracks larger than 800,000 bytes
 * are kept. The static fields are scratch space that every row overwrites, so after a call they
 * hold the last row read. songs keeps the list from the latest call.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class SongScanner {
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    public static MusicItem song;

    public static List<MusicItem> songs;
    public static long size;
    public static String artist;
    public static String filePath;
    public static String displayName;
    public static int duration;
    public static long songId;
    public static long albumId;

    public static List<MusicItem> loadSongs(Context context) {
        // A new list on every call, so lists returned earlier are not changed by later scans.
        songs = new ArrayList<>();
        // A null projection asks for every column, and a null selection for every row. query can
        // return null, which yields an empty list.
        Cursor cursor = context.getContentResolver()
                .query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, null, null,
                        MediaStore.Audio.Media.TITLE_KEY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    song = new MusicItem();
                    // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                    // missing. The catch below then skips just that row.
                    displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                    songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                    song.setArtist(artist);
                    song.setPath(filePath);
                    song.setDuration(duration);
                    song.setSize(size);
                    song.setId(songId);
                    song.setAlbumId(albumId);
                    // 1000 * 800 is 800,000 bytes, so a 700,000-byte clip is dropped even though
                    // its fields were read.
                    if (size > 1000 * 800) {
                        if (displayName != null && displayName.contains("-")) {
                            // For a name such as "Artist - Title.mp3", the text before the first
                            // hyphen, "Artist " with its trailing space, replaces the artist from
                            // the table.
                            artist = displayName.split("-")[0];
                            song.setArtist(artist);
                            // The full display name is kept as the song name in both branches.
                            song.setName(displayName);
                        } else {
                            song.setName(displayName);
                        }
                        songs.add(song);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        }
        // The cursor is closed only after the loop has read every row.
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }
}
