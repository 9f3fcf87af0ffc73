package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in (see FFmpeg): what loadBinary reports; each step does nothing unless overridden. */
public class LoadBinaryResponseHandler {
    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}
