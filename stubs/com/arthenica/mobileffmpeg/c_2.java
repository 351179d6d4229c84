/*
 * Stand-in for mobile-ffmpeg's FFmpeg class (com.arthenica.mobileffmpeg), which cannot be had here.
 * It does the work by running the host's ffmpeg program on the command's arguments.
 */
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class c_2 {
    static final AtomicLong ids = new AtomicLong(3000);
    private static final List<d_2> running = new CopyOnWriteArrayList<>();
    static volatile String lastOutput = "";
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(\\.\\d+)?)");

    /** listExecutions: the runs not finished yet. */
    public static List<d_2> c() {
        return new ArrayList<>(running);
    }

    /**
     * Runs ffmpeg (never reading input, so it cannot wait on a question) and reports each printed
     * line to the log callback and each time= to the statistics callback; gives the exit code.
     */
    static int run(d_2 execution) {
        List<String> args = parse(execution.command);
        args.add(0, "ffmpeg");
        args.add(1, "-nostdin");
        running.add(execution);
        try {
            execution.process = new ProcessBuilder(args).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (Reader out = new InputStreamReader(execution.process.getInputStream())) {
                StringBuilder line = new StringBuilder();
                for (int c = out.read(); ; c = out.read()) {
                    if (c == -1 || c == '\n' || c == '\r') {
                        report(line.toString());
                        output.append(line).append('\n');
                        line.setLength(0);
                        if (c == -1) break;
                    } else {
                        line.append((char) c);
                    }
                }
            }
            lastOutput = output.toString();
            return execution.process.waitFor();
        } catch (IOException | InterruptedException e) {
            report(e.toString());
            return 1;
        } finally {
            running.remove(execution);
        }
    }

    private static void report(String line) {
        if (line.isEmpty()) return;
        f_2 log = Config.logCallback;
        if (log != null) log.a(new g_2(line));
        Matcher m = TIME.matcher(line);
        j_2 stats = Config.statisticsCallback;
        if (stats != null && m.find()) {
            double ms = (Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                    + Double.parseDouble(m.group(4))) * 1000;
            stats.a(new i_2((int) Math.round(m.group(1).isEmpty() ? ms : -ms)));
        }
    }

    /** Splits at spaces; a part in single or double quotes is one argument, without its quotes. */
    static List<String> parse(String command) {
        List<String> args = new ArrayList<>();
        StringBuilder arg = new StringBuilder();
        char quote = 0;
        boolean started = false;
        for (char c : command.toCharArray()) {
            if (quote == 0 && c == ' ') {
                if (started) args.add(arg.toString());
                arg.setLength(0);
                started = false;
            } else if (quote == 0 && (c == '\'' || c == '"')) {
                quote = c;
                started = true;
            } else if (c == quote) {
                quote = 0;
            } else {
                arg.append(c);
                started = true;
            }
        }
        if (started) args.add(arg.toString());
        return args;
    }
}
