/*
 * Stand-in for the Gauss Speex library's SpeexPlayer, whose real one decodes Ogg-Speex through
 * native code. This one is pure Java and not a Thread: each startPlay() plays the file on a fresh
 * worker thread, so a player can be started again after it ends; isAlive() tells whether it is
 * playing. A WAV file from SpeexRecorder is played through the speaker (android.media.AudioTrack);
 * any other file is timed as 8 kHz 16-bit samples without sound. Every play lasts at least a
 * second. At the end the listener hears onPlayerFinish, or onPlayerError when the file cannot be
 * read; endPlay() stops without a callback.
 */
package com.gauss.speex.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpeexPlayer {

    public interface SpeexPlayListener {
        void onPlayerError();

        void onPlayerFinish();
    }

    private static final int CHUNK_BYTES = SpeexRecorder.SAMPLE_RATE * 2 / 10; // 100 ms
    private static final long MIN_PLAY_MS = 1000;

    private final String fileName;
    private volatile SpeexPlayListener listener;
    private volatile boolean playing;
    private Thread worker;

    public SpeexPlayer(String fileName) {
        this(fileName, null);
    }

    public SpeexPlayer(String fileName, SpeexPlayListener listener) {
        this.fileName = fileName;
        this.listener = listener;
    }

    public synchronized void startPlay() {
        if (worker != null) {
            worker.interrupt();
        }
        playing = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                play(Thread.currentThread());
            }
        }, "SpeexPlayer");
        worker.start();
    }

    public synchronized void endPlay() {
        playing = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public boolean isAlive() {
        return playing;
    }

    public void removeSpeexPlayListener() {
        listener = null;
    }

    private void play(Thread self) {
        boolean ok = true;
        InputStream in = null;
        AudioTrack track = null;
        try {
            File file = new File(fileName);
            in = new FileInputStream(file);
            byte[] chunk = new byte[CHUNK_BYTES];
            int n = read(in, chunk, SpeexRecorder.HEADER_SIZE);
            long dataBytes = file.length();
            boolean wav = n == SpeexRecorder.HEADER_SIZE
                    && new String(chunk, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(chunk, 8, 4, "US-ASCII").equals("WAVE");
            if (wav) {
                dataBytes -= SpeexRecorder.HEADER_SIZE;
                track = openSpeaker();
            }
            // A Speex file is timed by its raw size, not decoded: a 4000-byte .spx lasts 4000 *
            // 1000 / 16000 = 250 ms, raised to 1000 ms, where the library plays it for its real
            // length.
            long durationMs = Math.max(MIN_PLAY_MS, dataBytes * 1000 / (SpeexRecorder.SAMPLE_RATE * 2));
            long start = System.currentTimeMillis();
            if (track != null) {
                while (isCurrent(self) && (n = read(in, chunk, chunk.length)) > 0) {
                    track.write(chunk, 0, n);
                }
            }
            long left = durationMs - (System.currentTimeMillis() - start);
            if (left > 0 && isCurrent(self)) {
                Thread.sleep(left);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ok = false;
        } catch (InterruptedException e) {
            // Ended by endPlay or a new startPlay.
        } catch (RuntimeException e) {
            e.printStackTrace();
            ok = false;
        } finally {
            if (track != null) {
                try {
                    track.stop();
                    track.release();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (this) {
            if (worker != self) {
                return;
            }
            worker = null;
            playing = false;
        }
        SpeexPlayListener l = listener;
        if (l != null) {
            if (ok) {
                l.onPlayerFinish();
            } else {
                l.onPlayerError();
            }
        }
    }

    private synchronized boolean isCurrent(Thread self) {
        return worker == self;
    }

    private static int read(InputStream in, byte[] buffer, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = in.read(buffer, total, length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static AudioTrack openSpeaker() {
        try {
            int size = Math.max(AudioTrack.getMinBufferSize(SpeexRecorder.SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK_BYTES * 2);
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SpeexRecorder.SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, size,
                    AudioTrack.MODE_STREAM);
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                track.release();
                return null;
            }
            track.play();
            return track;
        } catch (Throwable t) {
            // No audio system: play silently.
            return null;
        }
    }
}
