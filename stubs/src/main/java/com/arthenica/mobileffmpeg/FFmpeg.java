/*
 * Local stand-in for mobile-ffmpeg's FFmpeg (the Android FFmpeg libraries carry Android-only native
 * code): hands the arguments to the machine's own `ffmpeg` program (Debian package ffmpeg).
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final String TAG = "mobile-ffmpeg";

    /**
     * Runs ffmpeg with the arguments (without the leading "ffmpeg") and waits for it.
     * Returns its exit code: 0 on success; 1 when ffmpeg could not be run, 255 when interrupted.
     */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
        Process process = null;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            StringBuilder output = new StringBuilder(); // the end of ffmpeg's output, logged on failure
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    output.append(line).append('\n');
                    if (output.length() > 8000) {
                        output.delete(0, output.length() - 4000);
                    }
                }
            }
            int code = process.waitFor();
            if (code != 0) {
                Log.e(TAG, command + " exited with " + code + ", output ends:\n" + output);
            }
            return code;
        } catch (IOException e) {
            Log.e(TAG, "cannot run ffmpeg", e);
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
