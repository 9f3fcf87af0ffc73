package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in (see FFmpeg): what execute reports; each step does nothing unless overridden. */
public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
