// Stand-in for the FFmpeg Android library, whose own 32-bit Android ffmpeg binary cannot run here:
// each command goes to Debian's ffmpeg (on the PATH) and runs to its end before the call returns,
// so the app's commands run one after another in the order that it calls them.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static final FFmpeg instance = new FFmpeg();

    public static FFmpeg getInstance(Context context) {
        return instance;
    }

    /** Checks that ffmpeg runs. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        if (run(new String[]{"-version"}, new StringBuilder(), null) == 0) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /** Runs ffmpeg with the command's space-separated arguments and reports what it printed. */
    public void execute(String cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        handler.onStart();
        StringBuilder output = new StringBuilder();
        if (run(cmd.split(" "), output, handler) == 0) {
            handler.onSuccess(output.toString());
        } else {
            handler.onFailure(output.toString());
        }
        handler.onFinish();
    }

    /**
     * Runs ffmpeg to its end, adding each line that it prints to output and handing it to the
     * handler's onProgress, if any. Returns its exit status, or -1 when it could not run.
     */
    private static int run(String[] args, StringBuilder output, ExecuteBinaryResponseHandler handler) {
        List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                if (handler != null) {
                    handler.onProgress(line);
                }
            }
            return process.waitFor();
        } catch (IOException | InterruptedException e) {
            output.append(e.getMessage());
            return -1;
        }
    }
}
