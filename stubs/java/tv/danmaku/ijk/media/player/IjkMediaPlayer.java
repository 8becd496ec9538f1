/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native media decoder; not served, not rebuilt). It
 * decodes nothing: preparing asks the source's HTTP headers for the length (X-Content-Duration,
 * seconds; none means a live stream) and the picture size (X-Video-Width/Height), then the
 * player keeps the playing position on the main thread's clock and reports completion at the
 * end.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnVideoSizeChangedListener onSizeChanged;
    private String source;
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;
    private int width, height;
    private int generation;
    private final Runnable complete = () -> {
        position = duration;
        playing = false;
        if (onCompletion != null) {
            onCompletion.onCompletion(this);
        }
    };

    /**
     * The option is ignored here, while the real player passes it on to its FFmpeg-based decoder.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setAudioStreamType(int streamType) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /**
     * The surface is ignored, so no frames are ever drawn on it; the real player renders decoded
     * video into it.
     */
    public void setSurface(Surface surface) {
    }

    /**
     * Volume is ignored because nothing is played, unlike the real player, which applies it to its
     * audio output.
     */
    public void setVolume(float left, float right) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        source = path;
    }

    public String getDataSource() {
        return source;
    }

    public void prepareAsync() {
        final int prepared = ++generation;
        final String path = source;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                String length = connection.getHeaderField("X-Content-Duration");
                final int w = connection.getHeaderFieldInt("X-Video-Width", 0);
                final int h = connection.getHeaderFieldInt("X-Video-Height", 0);
                connection.disconnect();
                if (code >= 400) {
                    throw new IOException("HTTP " + code);
                }
                handler.post(() -> {
                    if (prepared != generation) {
                        return;
                    }
                    duration = length == null ? 0 : (long) (Double.parseDouble(length) * 1000);
                    position = 0;
                    width = w;
                    height = h;
                    if (onSizeChanged != null && w > 0) {
                        onSizeChanged.onVideoSizeChanged(this, w, h, 1, 1);
                    }
                    if (onPrepared != null) {
                        onPrepared.onPrepared(this);
                    }
                });
            } catch (Exception e) {
                handler.post(() -> {
                    if (prepared == generation && onError != null) {
                        onError.onError(this, MEDIA_ERROR_IO, 0);
                    }
                });
            }
        }).start();
    }

    @Override
    public void start() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (playing && duration > 0) {
            handler.postDelayed(complete, Math.max(0, duration - position));
        }
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(complete);
        }
    }

    public void stop() {
        pause();
    }

    public void reset() {
        generation++;
        pause();
        source = null;
        duration = 0;
        position = 0;
    }

    public void release() {
        reset();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public void seekTo(long msec) {
        position = duration > 0 ? Math.max(0, Math.min(msec, duration)) : Math.max(0, msec);
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    /**
     * Fixed at 1 (and 1 for the denominator) in this stub, whereas the real player reports the
     * stream's sample aspect ratio.
     */
    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        onSizeChanged = l;
    }
}
