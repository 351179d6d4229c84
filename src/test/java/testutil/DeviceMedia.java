/*
 * Builds a MediaStore from real files. scan walks external storage in sorted order, and row turns
 * each media file into a column map from a cached ffprobe reading plus file facts, registering the
 * same values with the MediaMetadataRetriever and MediaPlayer shadows. query rescans on every
 * call, keeps the kind named in the URI, sorts on one column and copies the projected columns into
 * a MatrixCursor. ffmpeg and run let tests make media files and call command-line tools, and ids
 * and probe results live in static maps.
 */
package testutil;

import static android.media.MediaMetadataRetriever.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's media: a provider for authority "media" answering MediaStore queries (audio, images, video;
 * "file": all) from the media files under external storage (hidden ones skipped), with the projection and an
 * ORDER BY of one column. Each file's ffprobe metadata goes to the retriever and player shadows (path, file://).
 */
public class DeviceMedia extends ContentProvider {
    /**
     * Projection used when the caller passes none; a column missing from a row comes back null.
     */
    public static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "title", "artist", "album",
            "album_id", "duration", "width", "height", "date_added", "date_modified", "datetaken", "bucket_id",
            "bucket_display_name"};
    /**
     * TAGS and KEYS are parallel: the row value under TAGS[i] is registered under retriever key
     * KEYS[i].
     */
    private static final String[] TAGS = {"duration", "title", "artist", "album", "width", "height"};
    private static final int[] KEYS = {METADATA_KEY_DURATION, METADATA_KEY_TITLE, METADATA_KEY_ARTIST,
            METADATA_KEY_ALBUM, METADATA_KEY_VIDEO_WIDTH, METADATA_KEY_VIDEO_HEIGHT};
    /**
     * An id stays fixed for its path once given, numbered from 1 in order of first sight.
     */
    private static final Map<String, Long> IDS = new HashMap<>();
    /**
     * Keyed by path, modified time and length, so a rewritten file is probed again and an
     * unchanged one is not.
     */
    private static final Map<String, Map<String, Object>> PROBES = new HashMap<>();

    /** Call once the files are written: queries also see later files, the shadows after another call. */
    public static void install() {
        // Registered under authority "media", the authority MediaStore URIs use.
        Robolectric.setupContentProvider(DeviceMedia.class, "media");
        // Scanning now registers the existing files with the shadows before any query.
        rows();
    }

    /** Makes a file under external storage with ffmpeg, e.g. ffmpeg("Music/a.mp3", "-f", "lavfi", "-i", "sine=d=2"). */
    public static File ffmpeg(String path, String... args) {
        File out = new File(Environment.getExternalStorageDirectory(), path);
        out.getParentFile().mkdirs();
        // -v error keeps ffmpeg quiet, and -y overwrites an existing output.
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(args));
        command.add(out.getPath());
        run(command.toArray(new String[0]));
        return out;
    }

    /** Runs a command and returns its output; throws on a non-zero exit. */
    public static String run(String... command) {
        try {
            // stderr is merged so a failure message includes it, and stdin is closed so the tool
            // never waits for input.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            // Output is read fully before waitFor, so a full pipe cannot stall the process.
            String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() == 0) return out;
            throw new IllegalStateException(String.join(" ", command) + ": " + out);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A row per media file, by path, with its "kind" (audio, images, video); registers each with the shadows. */
    public static synchronized List<Map<String, Object>> rows() {
        List<Map<String, Object>> rows = new ArrayList<>();
        scan(Environment.getExternalStorageDirectory(), rows);
        return rows;
    }

    private static void scan(File dir, List<Map<String, Object>> rows) {
        String[] names = dir.list();
        if (names == null) return;
        // Sorting makes the walk order, and so the first ids, the same on every run.
        Arrays.sort(names);
        for (String name : names) {
            File file = new File(dir, name);
            // A name without a dot yields the whole name and so gets no kind; Clip.MP4 gives mp4,
            // a video.
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String kind = ext.matches("mp3|m4a|aac|wav|ogg|flac") ? "audio" : ext.matches("jpe?g|png|webp|gif|bmp")
                    ? "images" : ext.matches("mp4|3gp|mkv|webm|mov") ? "video" : null;
            // Hidden names are skipped before the directory check, so hidden folders are not
            // entered either.
            if (name.startsWith(".")) continue;
            if (file.isDirectory()) scan(file, rows);
            else if (kind != null) rows.add(row(file, kind));
        }
    }

    private static Map<String, Object> row(File file, String kind) {
        String path = file.getAbsolutePath(), name = file.getName(), folder = file.getParentFile().getName();
        long modified = file.lastModified();
        // The cached probe map is copied so the defaults and file facts added below never change
        // the cache entry.
        Map<String, Object> row = new HashMap<>(PROBES.computeIfAbsent(path + modified + ":" + file.length(),
                key -> probe(path)));
        // Defaults fill only what ffprobe left out; a.jpg gets title a and its folder name as
        // album.
        row.putIfAbsent("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.putIfAbsent("artist", MediaStore.UNKNOWN_STRING);
        row.putIfAbsent("album", folder);
        // Key and value pairs written over any probed value; dates are in seconds except
        // datetaken, so a modified time of 1600000000000 gives 1600000000.
        Object[] more = {"kind", kind, "_id", IDS.computeIfAbsent(path, p -> IDS.size() + 1L), "_data", path,
                "_display_name", name, "_size", file.length(), "album_id", (long) row.get("album").hashCode(),
                "date_added", modified / 1000, "date_modified", modified / 1000, "datetaken", modified,
                "bucket_id", (long) file.getParent().hashCode(), "bucket_display_name", folder};
        for (int i = 0; i < more.length; i += 2) row.put((String) more[i], more[i + 1]);
        for (String source : new String[]{path, Uri.fromFile(file).toString()}) {
            DataSource ds = DataSource.toDataSource(source);
            for (int i = 0; i < KEYS.length; i++) {
                Object value = row.get(TAGS[i]);
                if (value != null) ShadowMediaMetadataRetriever.addMetadata(ds, KEYS[i], value.toString());
            }
            // Only files with a probed duration get MediaPlayer info, lasting that many
            // milliseconds.
            Long duration = (Long) row.get("duration");
            if (duration != null) {
                ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo(duration.intValue(), 0));
            }
        }
        return row;
    }

    /** What ffprobe reads from the file: nothing from a file it cannot read. */
    private static Map<String, Object> probe(String path) {
        Map<String, Object> values = new HashMap<>();
        String out;
        try {
            // default=nw=1 prints one key=value line per entry, with tags written as
            // TAG:title=..., and no section headers.
            out = run("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:format_tags=title,artist,album:stream=width,height", "-of", "default=nw=1", path);
        } catch (IllegalStateException e) {
            // A failed probe leaves the row with only defaults and file facts, so it has no
            // duration.
            return values;
        }
        for (String line : out.split("\n")) {
            // A line TAG:album=Trip gives key album and value Trip.
            String key = line.replaceAll("=.*|TAG:", "").toLowerCase(Locale.ROOT);
            String value = line.replaceAll("^[^=]*=", "").trim();
            if (key.equals("duration")) {
                // Seconds become rounded milliseconds, so 2.000000 gives 2000; N/A is left out.
                if (!value.equals("N/A")) values.put(key, Math.round(1000 * Double.parseDouble(value)));
            }
            else if (key.matches("width|height")) values.putIfAbsent(key, Integer.parseInt(value));
            else if (key.matches("title|artist|album")) values.put(key, value);
        }
        return values;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() > 3) return null; // no album art or thumbnails
        // external/video/media gives video, and a path of one segment or fewer means every kind.
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        List<Map<String, Object>> rows = rows();
        // Selection and its arguments are not applied; rows are filtered only by kind, and "file"
        // keeps every kind.
        rows.removeIf(row -> !kind.equals("file") && !kind.equals(row.get("kind")));
        if (sortOrder != null) {
            // Only the first word names the column, and a second word DESC reverses the order, so
            // date_modified DESC lists newest first.
            String[] order = sortOrder.trim().split("\\s+");
            Comparator<Map<String, Object>> byColumn = Comparator.comparing(
                    row -> (Comparable<Object>) row.get(order[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            rows.sort(order.length > 1 && order[1].equalsIgnoreCase("DESC") ? byColumn.reversed() : byColumn);
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (Map<String, Object> row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : cursor.getColumnNames()) builder.add(row.get(column));
        }
        return cursor;
    }

    /**
     * Read-only: insert returns no URI, and delete and update touch no rows.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
