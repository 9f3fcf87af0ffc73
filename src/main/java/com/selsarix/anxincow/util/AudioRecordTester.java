/*
 * Checks whether the microphone really delivers sound by opening a mono 16-bit recorder at 44100
 * Hz, starting it and reading one buffer. Any exception or failed step gives false. Whenever a
 * recorder was created, it is stopped and released on the way out.
 */
package com.selsarix.anxincow.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 检测能否录音：部分系统拒绝录音权限时不报错，只读不到数据
 */
public class AudioRecordTester {

    public static boolean canRecordAudio() {
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns a negative error code when the format is unsupported. A size
        // that is not positive therefore ends the check before any recorder is built.
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // startRecording can return quietly without recording, so the state is checked
            // directly.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] buffer = new byte[bufferSize];
            // Success means at least one byte was read. A result of 0 or a negative error code
            // gives false.
            return audioRecord.read(buffer, 0, bufferSize) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (audioRecord != null) {
                try {
                    // stop can throw when recording never started. It has its own try so that
                    // release still runs.
                    audioRecord.stop();
                } catch (Exception ignored) {
                }
                audioRecord.release();
            }
        }
    }
}
