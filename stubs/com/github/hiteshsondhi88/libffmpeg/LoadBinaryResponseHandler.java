// Stand-in for the FFmpeg Android library's handler of loadBinary (see FFmpeg).
package com.github.hiteshsondhi88.libffmpeg;

public abstract class LoadBinaryResponseHandler {
    public abstract void onStart();

    public abstract void onFailure();

    public abstract void onSuccess();

    public abstract void onFinish();
}
