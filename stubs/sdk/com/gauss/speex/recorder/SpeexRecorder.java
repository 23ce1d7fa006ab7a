/*
 * Stand-in for the Gauss Speex library's SpeexRecorder, whose real one encodes Ogg-Speex through
 * native code. This one is pure Java: run on its own thread, it records 8 kHz mono 16-bit samples
 * from the microphone (android.media.AudioRecord; silence where no microphone can be opened) from
 * setRecording(true) until setRecording(false), and writes them as a WAV file at the path given
 * (the caller names it .spx; only SpeexPlayer reads the bytes).
 */
package com.gauss.speex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class SpeexRecorder implements Runnable {

    static final int SAMPLE_RATE = 8000;
    static final int HEADER_SIZE = 44;
    private static final int FRAME_SAMPLES = 160; // 20 ms

    /** Loudness of the last 20 ms (root mean square / 100), 0 for silence. */
    public volatile double value;

    private final String fileName;
    private final Object lock = new Object();
    private boolean recording;
    private boolean stopped;

    public SpeexRecorder(String fileName) {
        this.fileName = fileName;
    }

    public void setRecording(boolean recording) {
        synchronized (lock) {
            this.recording = recording;
            if (!recording) {
                stopped = true;
            }
            lock.notifyAll();
        }
    }

    private boolean isRecording() {
        synchronized (lock) {
            return recording;
        }
    }

    @Override
    public void run() {
        RandomAccessFile out = null;
        AudioRecord record = null;
        try {
            out = new RandomAccessFile(fileName, "rw");
            out.setLength(0);
            out.write(new byte[HEADER_SIZE]);
            // The caller may start this thread before it calls setRecording(true).
            synchronized (lock) {
                while (!recording && !stopped) {
                    lock.wait();
                }
            }
            record = openMicrophone();
            short[] samples = new short[FRAME_SAMPLES];
            byte[] bytes = new byte[FRAME_SAMPLES * 2];
            long start = System.currentTimeMillis();
            long written = 0;
            while (isRecording()) {
                int n = record != null ? record.read(samples, 0, FRAME_SAMPLES) : 0;
                if (n <= 0) {
                    n = FRAME_SAMPLES;
                    Arrays.fill(samples, (short) 0);
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += (double) samples[i] * samples[i];
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                value = Math.sqrt(sum / n) / 100;
                // Samples go out uncompressed, 16000 bytes per second (a 10 s note is 160044 bytes
                // with the header), where the library's Speex encoder writes far fewer.
                out.write(bytes, 0, 2 * n);
                written += n;
                // Never ahead of the clock, also where reading does not wait for the microphone.
                long ahead = written * 1000 / SAMPLE_RATE - (System.currentTimeMillis() - start);
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            // The microphone failed while recording: keep what was written.
            e.printStackTrace();
        } finally {
            if (record != null) {
                try {
                    record.stop();
                    record.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    writeHeader(out, (int) (out.length() - HEADER_SIZE));
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static AudioRecord openMicrophone() {
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
                    FRAME_SAMPLES * 2 * 10);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return null;
            }
            record.startRecording();
            return record;
        } catch (Throwable t) {
            // No microphone, no permission, or no audio system: record silence.
            return null;
        }
    }

    /** A canonical 44-byte WAV header for 8 kHz mono 16-bit PCM of dataSize bytes. */
    private static void writeHeader(RandomAccessFile out, int dataSize) throws IOException {
        out.seek(0);
        out.writeBytes("RIFF");
        writeInt(out, 36 + dataSize);
        out.writeBytes("WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, SAMPLE_RATE);
        writeInt(out, SAMPLE_RATE * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        out.writeBytes("data");
        writeInt(out, dataSize);
    }

    private static void writeInt(RandomAccessFile out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private static void writeShort(RandomAccessFile out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
    }
}
