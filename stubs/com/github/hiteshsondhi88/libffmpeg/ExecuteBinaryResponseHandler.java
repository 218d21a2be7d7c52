// Stand-in for the FFmpeg Android library's handler of execute (see FFmpeg).
package com.github.hiteshsondhi88.libffmpeg;

public abstract class ExecuteBinaryResponseHandler {
    public abstract void onStart();

    /** Gets each line that ffmpeg prints. */
    public abstract void onProgress(String message);

    /** Gets all that ffmpeg printed, when it exited with a non-zero status. */
    public abstract void onFailure(String message);

    /** Gets all that ffmpeg printed, when it exited with status 0. */
    public abstract void onSuccess(String message);

    public abstract void onFinish();
}
