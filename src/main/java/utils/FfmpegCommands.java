package utils;

import java.util.List;
import java.util.Locale;

/**
 * FFmpeg command lines for VideoEncodeActivity.runFFmpegAsync: arguments split at spaces, so a path
 * with spaces must come quoted. Video is H.264 (libx264), yuv420p, 25 fps, even sizes.
 */
public class FfmpegCommands {
    /**
     * Spaces on both sides, so it can sit between other arguments and the output path.
     */
    private static final String H264 = " -c:v libx264 -preset ultrafast -pix_fmt yuv420p ";

    /** Fits a picture or clip into a square of the given height, centred on black. */
    private static String box(int h) {
        // %1$d puts the one height in all four places. With h 720, a 1920×1080 input becomes
        // 720×405, then is padded to 720×720, centred.
        return String.format(Locale.US, "scale=%1$d:%1$d:force_original_aspect_ratio=decrease,"
                + "pad=%1$d:%1$d:(ow-iw)/2:(oh-ih)/2:eval=frame,setsar=1,fps=25,format=yuv420p", h);
    }

    private static String formatSeconds(double seconds) {
        // Locale.US keeps the decimal point a dot: 2.5 becomes 2.500.
        return String.format(Locale.US, "%.3f", seconds);
    }

    /**
     * Pictures pattern (%d from 0) each shown secondsPerImage, crossfading into the next over the
     * last transitionSeconds of its slot; square of the given height.
     */
    public static String slideshow(float secondsPerImage, float transitionSeconds, String pattern, String out, int height) {
        // The fade is capped at the slot's length, since a longer one could never finish inside
        // it.
        String d = formatSeconds(secondsPerImage), t = formatSeconds(Math.min(transitionSeconds, secondsPerImage));
        // The pictures differ in size: one filter graph (and its fps count) serves them all, and
        // pad's eval=frame centres each. Input 1 runs one picture ahead of input 0.
        String in = " -reinit_filter 0 -framerate 1/" + d + " -start_number ";
        // The next picture's weight rises from 0 to 1 over the slot's last t seconds; the 1 ms
        // shift keeps rounding from taking a slot's first frame for the previous slot's last.
        String next = "(mod(T+0.001," + d + ")-" + d + "+" + t + ")/" + t;
        // With d 3.000 and t 1.000, blending is on from 2 to 3 s of each slot; outside that, input
        // 0 passes unchanged.
        String inFade = "gt(mod(t+0.001," + d + ")," + d + "-" + t + ")";
        // The same pictures are read twice, the second read starting at 1, so each frame can blend
        // picture n with picture n + 1.
        return "-y" + in + "0 -i " + pattern + in + "1 -i " + pattern + " -filter_complex \"[0:v]" + box(height)
                + "[a];[1:v]" + box(height) + "[b];[a][b]blend=all_expr='A+(B-A)*" + next + "':enable='" + inFade + "'\""
                + H264 + out;
    }

    public static String singleImageVideo(String image, String out, float seconds, int height) {
        // -loop 1 repeats the picture until -t ends it; scale=-2 keeps the aspect with an even
        // width, as yuv420p needs.
        return "-y -loop 1 -framerate 25 -i " + image + " -t " + formatSeconds(seconds) + " -vf scale=-2:" + height
                + ",setsar=1,format=yuv420p" + H264 + out;
    }

    /** Joins the audio files named in an FFmpeg concat list, as they are. */
    public static String concatAudio(String listFile, String out) {
        // -safe 0 allows any path in the list; -c copy needs the files to share codec and format.
        return "-y -f concat -safe 0 -i " + listFile + " -c copy " + out;
    }

    /** The video's picture with the audio, padded with silence or cut to the video's length. */
    public static String mergeAudioVideo(String video, String audio, String out) {
        // apad lengthens the audio without end, so -shortest stops at the video's end. The video
        // is copied, not re-encoded.
        return "-y -i " + video + " -i " + audio + " -map 0:v:0 -map 1:a:0 -c:v copy -c:a aac -af apad -shortest " + out;
    }

    /** Draws the picture, sized by scale2ref to the whole frame, over the video; keeps its sound. */
    public static String addBorder(String video, String borderPicture, String out) {
        // scale2ref sizes input 1 to input 0's frame. The ? makes the audio map optional, so
        // silent videos pass.
        return "-y -i " + video + " -i " + borderPicture + " -filter_complex \"[1:v][0:v]scale2ref[b][v];"
                + "[v][b]overlay=0:0,format=yuv420p\" -map 0:a? -c:a copy" + H264 + out;
    }

    /**
     * startMs..endMs of the video. Its first audio track stays first, and a silent track follows,
     * so every cut has an audio track 0 for join.
     */
    public static String cut(String video, long startMs, long endMs, String out) {
        // -ss before -i seeks the input, so -t counts from startMs: 1500 to 4000 gives -ss 1.500
        // -t 2.500.
        return "-y -ss " + formatSeconds(startMs / 1000.0) + " -i " + video + " -f lavfi -i anullsrc=r=44100:cl=stereo -t "
                + formatSeconds((endMs - startMs) / 1000.0) + " -map 0:v:0 -map 0:a:0? -map 1:a:0 -c:a aac" + H264 + out;
    }

    /** Cuts (see cut) one after another, each fitted into a square of the given height. */
    public static String join(List<String> cuts, String out, int height) {
        StringBuilder in = new StringBuilder("-y"), graph = new StringBuilder(), pairs = new StringBuilder();
        for (int i = 0; i < cuts.size(); i++) {
            in.append(" -i ").append(cuts.get(i));
            // Each cut's video is fitted into the square and its first audio track set to 44.1 kHz
            // stereo, so concat gets matching streams.
            graph.append("[").append(i).append(":v]").append(box(height)).append("[v").append(i).append("];[")
                    .append(i).append(":a:0]aformat=sample_rates=44100:channel_layouts=stereo[a").append(i).append("];");
            pairs.append("[v").append(i).append("][a").append(i).append("]");
        }
        // concat takes its inputs paired in order, v0 a0 v1 a1 and so on; n is the number of cuts.
        return in + " -filter_complex \"" + graph + pairs + "concat=n=" + cuts.size() + ":v=1:a=1[v][a]\" -map [v] -map [a] -c:a aac"
                + H264 + out;
    }
}
