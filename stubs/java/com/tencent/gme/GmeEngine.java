// Stand-in for the Tencent GME voice engine (not served): voice rooms entered and left, microphone and speaker switches, volumes, an audio black list, and voice messages recorded from the device microphone to a WAV file and played back through the device's audio output. Only what GmeChatService calls.
package com.tencent.gme;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

/**
 * One engine a process. Results are codes ({@link #OK} or an ERR_ constant); events and finished
 * recordings or playbacks are delivered on the main thread.
 */
public final class GmeEngine {

    public static final int OK = 0;
    public static final int ERR_NOT_INIT = 1001;
    public static final int ERR_INVALID_ARG = 1002;
    public static final int ERR_NOT_IN_ROOM = 1003;
    public static final int ERR_BUSY = 1004;
    public static final int ERR_FILE = 1005;
    public static final int ERR_DEVICE = 1006;
    public static final int ERR_NO_PERMISSION = 1007;
    public static final int RECORD_CANCELLED = 1008;

    public static final int MAX_VOLUME = 200;
    public static final int DEFAULT_VOLUME = 100;

    /** Speaking state of a user in the room, as given to {@link Listener#onUserVolume}. */
    public static final int USER_SILENT = 0;
    public static final int USER_SPEAKING = 1;

    static final int SAMPLE_RATE = 16000;
    static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    public interface Listener {
        void onEnterRoom(int code, String roomId);

        void onExitRoom(String roomId);

        void onUserVolume(String openId, String roomId, int status, int volume);
    }

    public interface RecordListener {
        void onRecordFinish(int code, String filePath, long durationMs);
    }

    public interface PlayListener {
        void onPlayFinish(int code, String filePath);
    }

    private static final GmeEngine INSTANCE = new GmeEngine();

    public static GmeEngine getInstance() {
        return INSTANCE;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private String openId;
    private Listener listener;
    private String roomId;
    private boolean micEnabled;
    private boolean speakerEnabled;
    private int micVolume = DEFAULT_VOLUME;
    private int speakerVolume = DEFAULT_VOLUME;
    private final Set<String> blackList = new HashSet<>();
    private Recorder recorder;
    private Player player;

    private GmeEngine() {
    }

    public synchronized int init(Context context, String appId, String appKey, String openId) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(openId)) {
            return ERR_INVALID_ARG;
        }
        if (isInited() && !openId.equals(this.openId)) {
            uninit();
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.openId = openId;
        return OK;
    }

    public synchronized boolean isInited() {
        return context != null;
    }

    public synchronized String getOpenId() {
        return openId;
    }

    /** Leaves the room, stops recording and playback and forgets the user. */
    public synchronized void uninit() {
        if (roomId != null) {
            exitRoom(roomId);
        }
        if (recorder != null) {
            recorder.finish(false);
        }
        if (player != null) {
            player.halt();
        }
        blackList.clear();
        context = null;
        appId = null;
        openId = null;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized int enterRoom(final String roomId) {
        if (!isInited()) return ERR_NOT_INIT;
        if (TextUtils.isEmpty(roomId)) return ERR_INVALID_ARG;
        if (this.roomId != null && !this.roomId.equals(roomId)) return ERR_BUSY;
        this.roomId = roomId;
        speakerEnabled = true;
        final Listener l = listener;
        if (l != null) main.post(() -> l.onEnterRoom(OK, roomId));
        return OK;
    }

    public synchronized int exitRoom(final String roomId) {
        if (!isInited()) return ERR_NOT_INIT;
        if (this.roomId == null || !this.roomId.equals(roomId)) return ERR_NOT_IN_ROOM;
        if (micEnabled) enableMic(false);
        this.roomId = null;
        speakerEnabled = false;
        final Listener l = listener;
        if (l != null) main.post(() -> l.onExitRoom(roomId));
        return OK;
    }

    public synchronized boolean isRoomEntered() {
        return roomId != null;
    }

    public synchronized String getRoomId() {
        return roomId;
    }

    /** The room's microphone; needs the room and the record permission. */
    public synchronized int enableMic(boolean enable) {
        if (!isInited()) return ERR_NOT_INIT;
        if (roomId == null) return ERR_NOT_IN_ROOM;
        if (enable && !hasRecordPermission()) return ERR_NO_PERMISSION;
        micEnabled = enable;
        final Listener l = listener;
        final String room = roomId;
        final String user = openId;
        final int volume = enable ? micVolume : 0;
        if (l != null) main.post(() -> l.onUserVolume(user, room, enable ? USER_SPEAKING : USER_SILENT, volume));
        return OK;
    }

    public synchronized boolean isMicEnabled() {
        return micEnabled;
    }

    public synchronized int enableSpeaker(boolean enable) {
        if (!isInited()) return ERR_NOT_INIT;
        if (roomId == null) return ERR_NOT_IN_ROOM;
        speakerEnabled = enable;
        return OK;
    }

    public synchronized boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public synchronized int getMicVolume() {
        return micVolume;
    }

    public synchronized int setMicVolume(int volume) {
        if (volume < 0 || volume > MAX_VOLUME) return ERR_INVALID_ARG;
        micVolume = volume;
        return OK;
    }

    public synchronized int getSpeakerVolume() {
        return speakerVolume;
    }

    public synchronized int setSpeakerVolume(int volume) {
        if (volume < 0 || volume > MAX_VOLUME) return ERR_INVALID_ARG;
        speakerVolume = volume;
        if (player != null) player.applyVolume(volume);
        return OK;
    }

    public synchronized int addAudioBlackList(String openId) {
        if (!isInited()) return ERR_NOT_INIT;
        if (TextUtils.isEmpty(openId)) return ERR_INVALID_ARG;
        blackList.add(openId);
        return OK;
    }

    public synchronized int removeAudioBlackList(String openId) {
        if (!isInited()) return ERR_NOT_INIT;
        if (TextUtils.isEmpty(openId) || !blackList.contains(openId)) return ERR_INVALID_ARG;
        blackList.remove(openId);
        return OK;
    }

    public synchronized boolean isInAudioBlackList(String openId) {
        return blackList.contains(openId);
    }

    // ---- voice messages ----

    /** Records the microphone (16 kHz mono PCM, scaled by the microphone volume) into a WAV file. */
    public synchronized int startRecording(String filePath, RecordListener listener) {
        if (!isInited()) return ERR_NOT_INIT;
        if (TextUtils.isEmpty(filePath)) return ERR_INVALID_ARG;
        if (recorder != null) return ERR_BUSY;
        if (!hasRecordPermission()) return ERR_NO_PERMISSION;
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) return ERR_FILE;
        int minBuffer = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 3200));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                return ERR_DEVICE;
            }
        } catch (Exception e) {
            return ERR_DEVICE;
        }
        RandomAccessFile out;
        try {
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(wavHeader(0));
        } catch (IOException e) {
            record.release();
            return ERR_FILE;
        }
        recorder = new Recorder(record, out, filePath, listener);
        recorder.start();
        return OK;
    }

    public synchronized boolean isRecording() {
        return recorder != null;
    }

    /** Finishes the recording; the listener gets the file and its length. */
    public synchronized int stopRecording() {
        if (recorder == null) return ERR_INVALID_ARG;
        recorder.finish(true);
        return OK;
    }

    /** Drops the recording and deletes its file; the listener gets {@link #RECORD_CANCELLED}. */
    public synchronized int cancelRecording() {
        if (recorder == null) return ERR_INVALID_ARG;
        recorder.finish(false);
        return OK;
    }

    /** Plays a WAV file written by {@link #startRecording} at the speaker volume. */
    public synchronized int playRecordedFile(String filePath, PlayListener listener) {
        if (!isInited()) return ERR_NOT_INIT;
        if (TextUtils.isEmpty(filePath)) return ERR_INVALID_ARG;
        File file = new File(filePath);
        if (!file.isFile() || file.length() < 44) return ERR_FILE;
        if (player != null) player.halt();
        int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track;
        try {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 3200), AudioTrack.MODE_STREAM);
        } catch (Exception e) {
            return ERR_DEVICE;
        }
        player = new Player(track, file, listener);
        player.applyVolume(speakerVolume);
        player.start();
        return OK;
    }

    public synchronized boolean isPlaying() {
        return player != null;
    }

    public synchronized int stopPlayFile() {
        if (player == null) return ERR_INVALID_ARG;
        player.halt();
        return OK;
    }

    private boolean hasRecordPermission() {
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    private synchronized void recorderDone(Recorder r) {
        if (recorder == r) recorder = null;
    }

    private synchronized void playerDone(Player p) {
        if (player == p) player = null;
    }

    static byte[] wavHeader(int dataBytes) {
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + dataBytes);
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, 1);
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, BYTES_PER_SECOND);
        putShort(h, 32, 2);
        putShort(h, 34, 16);
        putAscii(h, 36, "data");
        putInt(h, 40, dataBytes);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /** Reads the microphone on its own thread, paced to real time, until finished. */
    private final class Recorder extends Thread {
        private final AudioRecord record;
        private final RandomAccessFile out;
        private final String path;
        private final RecordListener listener;
        private volatile boolean running = true;
        private volatile boolean keep = true;
        private final long startedAt = SystemClock.elapsedRealtime();

        Recorder(AudioRecord record, RandomAccessFile out, String path, RecordListener listener) {
            super("gme-record");
            this.record = record;
            this.out = out;
            this.path = path;
            this.listener = listener;
        }

        void finish(boolean keepFile) {
            keep = keepFile;
            running = false;
        }

        @Override
        public void run() {
            int code = OK;
            long written = 0;
            byte[] buffer = new byte[3200];
            try {
                record.startRecording();
                while (running) {
                    int n = record.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        code = ERR_DEVICE;
                        break;
                    }
                    if (n > 0) {
                        applyGain(buffer, n, micVolume);
                        out.write(buffer, 0, n);
                        written += n;
                    }
                    long due = written * 1000L / BYTES_PER_SECOND;
                    long elapsed = SystemClock.elapsedRealtime() - startedAt;
                    if (due > elapsed) Thread.sleep(Math.min(due - elapsed, 100));
                }
                out.seek(0);
                out.write(wavHeader((int) written));
            } catch (Exception e) {
                code = ERR_FILE;
            } finally {
                try { record.stop(); } catch (Exception ignored) { }
                record.release();
                try { out.close(); } catch (IOException ignored) { }
            }
            if (!keep) {
                new File(path).delete();
                code = RECORD_CANCELLED;
            }
            final int result = code;
            final long duration = written * 1000L / BYTES_PER_SECOND;
            recorderDone(this);
            if (listener != null) main.post(() -> listener.onRecordFinish(result, path, duration));
        }
    }

    private static void applyGain(byte[] pcm, int length, int volume) {
        if (volume == DEFAULT_VOLUME) return;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * volume / DEFAULT_VOLUME));
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
    }

    /** Writes the file's samples to the audio output on its own thread. */
    private final class Player extends Thread {
        private final AudioTrack track;
        private final File file;
        private final PlayListener listener;
        private volatile boolean running = true;

        Player(AudioTrack track, File file, PlayListener listener) {
            super("gme-play");
            this.track = track;
            this.file = file;
            this.listener = listener;
        }

        void applyVolume(int volume) {
            track.setVolume(volume / (float) DEFAULT_VOLUME);
        }

        void halt() {
            running = false;
        }

        @Override
        public void run() {
            int code = OK;
            try (InputStream in = new FileInputStream(file)) {
                if (in.skip(44) != 44) throw new IOException("no header");
                track.play();
                byte[] buffer = new byte[3200];
                int n;
                while (running && (n = in.read(buffer)) > 0) {
                    if (track.write(buffer, 0, n) < 0) {
                        code = ERR_DEVICE;
                        break;
                    }
                }
            } catch (IOException e) {
                code = ERR_FILE;
            } finally {
                try { track.stop(); } catch (Exception ignored) { }
                track.release();
            }
            final int result = code;
            playerDone(this);
            if (listener != null) main.post(() -> listener.onPlayFinish(result, file.getAbsolutePath()));
        }
    }
}
