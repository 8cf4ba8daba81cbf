package ad.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.callback.AdUtils;
import app.error.ErrorUtils;
import app.source.SourceUtils;
import app.video.DataSource;
import b.f.a.b.a2;
import b.f.a.b.c2;
import b.f.a.b.d1;
import b.f.a.b.e1;
import b.f.a.b.m1;
import b.f.a.b.o1;
import b.f.a.b.o2.v0;
import b.f.a.b.p1;
import b.f.a.b.q1;
import b.f.a.b.q2.l_2;
import b.f.a.b.r0;
import b.f.a.b.r2.n;
import b.f.a.b.u2.c0;
import b.f.a.b.u2.y;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Wraps the a2 player, takes its callbacks as an o1.e_2 listener and posts every notification onto
 * callbackHandler. A repeating progress message on playerHandler drives the ProgressReporter
 * posts.
 */
public class ExoPlayerWrapper implements o1.e_2, DataSource {
    public Context context;

    public a2 player;
    public ProgressHandler playerHandler;
    public HandlerThread handlerThread;
    public Handler callbackHandler;

    public String currentPath;

    public DataSource.Listener listener;
    public DataSource.Callback errorListener;
    public DataSource.Observer progressListener;

    public boolean shouldResume;
    public boolean ended;

    public ExoPlayerWrapper(Context context) {
        // Keeps the application context rather than the caller's, so this long-lived wrapper does
        // not hold a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public void startPlay(String path, int start) {
        String filePath = SourceUtils.toLocalPath(path);
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "startPlay(): " + start + ", " + filePath);

        boolean ok = true;
        // An empty converted path is reported as "file_path_null" and nothing is loaded.
        if (TextUtils.isEmpty(filePath)) {
            notifyError("file_path_null", null);
            ok = false;
        } else {
            if (!(filePath.startsWith("http://")
                    || filePath.startsWith("https://")
                    || filePath.startsWith("rtmp://")
            )) {
                if (!filePath.startsWith("file://")) {
                    // any other non-empty path is accepted as well
                }
            }
        }

        if (!ok) {
            return;
        }

        // With no player this returns quietly and no error is posted.
        if (null == player) {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "setDataSource(): No player.");
            return;
        }

        // Stored before loading so that s() can restart the same source.
        currentPath = filePath;

        try {
            d1.c_2 builder = new d1.c_2();
            builder.b_4 = filePath != null ? Uri.parse(filePath) : null;
            d1 mediaItem = builder.a();
            player.a0(Collections.singletonList(mediaItem), true);

            AdUtils.logDebug("Ad.ExoPlayerWrapper", "prepare");
            player.c();

            AdUtils.logDebug("Ad.ExoPlayerWrapper", "start play");
            // e(true) is called here only when shouldResume is set. s() sets it before restarting.
            if (shouldResume) {
                player.e(true);
            }
        } catch (Exception e) {
            notifyError("prepare_failed", e);
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "setDataSource(): Exception " + e.toString());
        }
    }

    /**
     * When n_2 is 0, this walks the cause chain of v looking for b.f.a.b.o2.n. A match restarts
     * the same path. Anything else is mapped to a code and reported, and the player reference is
     * dropped. Both branches end by cancelling the progress loop.
     */
    @Override
    public void s(r0 error) {
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "onPlayerError error " + error );

        boolean behindLiveWindow = false;
        if (error.n_2 == 0) {
            n.g(error.n_2 == 0);
            Throwable cause = error.v;
            Objects.requireNonNull(cause);
            Throwable e = (IOException) cause;
            // Stops at the first match or at the end of the chain.
            while (e != null) {
                if (e instanceof b.f.a.b.o2.n) {
                    behindLiveWindow = true;
                    break;
                } else {
                    e = e.getCause();
                }
            }
        }
        if (behindLiveWindow) {
            if (null == player) {
                AdUtils.logDebug("Ad.ExoPlayerWrapper", "reStart(): No media data or no media player.");
            } else {
                shouldResume = true;
                startPlay(currentPath, 0);
            }
        } else {
            // Precedence is the decoder message, then the load error code, then the exception
            // message, which may be null.
            String code = error.getMessage();
            if (!TextUtils.isEmpty(ErrorUtils.getDecoderErrorMessage(error))) {
                code = ErrorUtils.getDecoderErrorMessage(error);
                AdUtils.logError("Ad.ExoPlayerWrapper", code);
            } else if (!TextUtils.isEmpty(ErrorUtils.getLoadErrorCode(error))) {
                code = ErrorUtils.getLoadErrorCode(error);
            }

            notifyError(code, error);
            // Once player is null, P() and the progress handler do nothing, and getDuration() and
            // getCurrentPosition() return 0.
            if (null != player) {
                player = null;
            }
        }

        AdUtils.logDebug("Ad.ExoPlayerWrapper", "onError(): Exception = " + error);

        cancelMessages(ProgressHandler.PROGRESS_MESSAGE);
    }

    @Override
    public void J(float v) {
        q1.z(this, v);
    }

    @Override
    public void v(boolean b) {
        q1.f(this, b);
    }

    @Override
    public void i0(b.f.a.b.i2.a value) {
        q1.c(this, value);
    }

    /**
     * State 2 posts ProgressUpdater. State 3 posts PositionNotifier and StartNotifier and starts
     * the progress loop at once. State 4 posts CompleteNotifier and sets ended. Only 2 and 3 clear
     * ended, and other states leave it unchanged.
     */
    @Override
    public void P(int state) {
        if (null == player || null == callbackHandler) {
            return;
        }
        switch (state) {
            case 2:
                callbackHandler.post(new ProgressUpdater(this));
                break;
            case 3:
                callbackHandler.post(new PositionNotifier(this));
                if (null != callbackHandler) {
                    callbackHandler.post(new StartNotifier(this));
                }
                // A delay of 0 gives the first tick immediately. sendDelayedMessage drops any
                // pending tick, so a repeated state 3 does not start a second loop.
                sendDelayedMessage(ProgressHandler.PROGRESS_MESSAGE, null, 0);
                break;
            case 4:
                if (null != callbackHandler) {
                    callbackHandler.post(new CompleteNotifier(this));
                }
                ended = true;
                // Returns here so that ended stays true.
                return;
            default:
                return;
        }

        ended = false;
    }

    @Override
    public void l0(boolean b) {
        q1.g(this, b);
    }

    @Override
    public void S(v0 first, l_2 second) {
        q1.x(this, first, second);
    }

    @Override
    public void Q(boolean b, int i) {
        q1.k(this, b, i);
    }

    @Override
    public void i(int i) {
        p1.n(this, i);
    }

    @Override
    public void I(c2 timeline, int i) {
        q1.w(this, timeline, i);
    }

    @Override
    public void j0(int i, boolean b) {
        q1.d(this, i, b);
    }

    @Override
    public void z(d1 item, int i) {
        q1.h(this, item, i);
    }

    @Override
    public void b(c0 videoSize) {
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "onVideoSizeChanged width = " + videoSize.a
                + " height = " + videoSize.b);
        // A zero width or height counts as failure. The player is released before the error is
        // posted, so no progress tick follows the error.
        if (videoSize.a != 0 && videoSize.b != 0) {
            callbackHandler.post(new VideoSizeNotifier(this, videoSize));
        } else {
            releasePlayer();
            notifyError("invalid_video_size", null);
        }
    }

    @Override
    public void q(c2 timeline, Object o, int i) {
        p1.u(this, timeline, o, i);
    }

    @Override
    public void x() {
        q1.q(this);
    }

    @Override
    public void a(boolean b) {
        q1.t(this, b);
    }

    @Override
    public void C(List list) {
        q1.b(this, list);
    }

    @Override
    public void e(boolean b, int i) {
        p1.m(this, b, i);
    }

    @Override
    public void n(List list) {
        q1.u(this, list);
    }

    @Override
    public void Z(m1 mediaMetadata) {
        q1.l(this, mediaMetadata);
    }

    @Override
    public void X(boolean b) {
        q1.s(this, b);
    }

    @Override
    public void Y(int first, int second) {
        q1.v(this, first, second);
    }

    @Override
    public void a0(b.f.a.b.m2.a value) {
        q1.j(this, value);
    }

    @Override
    public void g(boolean b) {
        p1.e(this, b);
    }

    @Override
    public void U(e1 playbackParameters) {
        q1.i(this, playbackParameters);
    }

    @Override
    public void d(int i) {
        q1.n(this, i);
    }

    @Override
    public void y() {
        p1.q(this);
    }

    @Override
    public void c(o1.f_2 oldValue, o1.f_2 newValue, int i) {
        q1.p(this, oldValue, newValue, i);
    }

    @Override
    public void d0(o1 source, o1.d_2 events) {
        q1.e(this, source, events);
    }

    @Override
    public void A(o1.b_2 value) {
        q1.a(this, value);
    }

    @Override
    public void m(int unappliedRotationDegrees, int width, int pixelHeight, float pixelWidthHeightRatio) {
        y.a(this, unappliedRotationDegrees, width, pixelHeight, pixelWidthHeightRatio);
    }

    /**
     * Each PROGRESS_MESSAGE posts a ProgressReporter and reschedules itself 500 ms later, which is
     * about two reports per second. The loop stops once player or callbackHandler is null, or when
     * the message is cancelled.
     */
    public class ProgressHandler extends Handler {
        static final int PROGRESS_MESSAGE = 10;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what != PROGRESS_MESSAGE || null == player) {
                return;
            }

            if (null != callbackHandler) {
                callbackHandler.post(new ProgressReporter(ExoPlayerWrapper.this));
                sendDelayedMessage(PROGRESS_MESSAGE, null, 500);
            }
        }
    }

    public void releasePlayer() {
        try {
            // Cancelled first so that no tick runs against a player that is being released.
            cancelMessages(ProgressHandler.PROGRESS_MESSAGE);

            if (null != player) {
                player.X();
                player = null;
            }
        } catch (Exception e) {
            AdUtils.logDebug("Ad.ExoPlayerWrapper", "doReleasePlayer(): Release occure exception "
                    + e.toString());
        }
    }

    public final void cancelMessages(int msg) {
        // Does nothing unless the handler exists and its thread is still alive.
        if (null == playerHandler
                || null == handlerThread || !handlerThread.isAlive()) {
            return;
        }

        playerHandler.removeMessages(msg);
    }

    public final void sendDelayedMessage(int msg, Object obj, long delay) {
        if (null == playerHandler
                || null == handlerThread || !handlerThread.isAlive()) {
            return;
        }

        // Removing the pending message keeps at most one message of this kind queued.
        playerHandler.removeMessages(msg);
        Message message = playerHandler.obtainMessage();
        message.what = msg;
        message.obj = null;
        playerHandler.sendMessageDelayed(message, delay);
    }

    public final void notifyError(String error, Throwable e) {
        // Without callbackHandler the error is dropped. Otherwise it is delivered asynchronously.
        if (null == callbackHandler) {
            return;
        }

        callbackHandler.post(new ErrorNotifier(this, error, e));
        AdUtils.logDebug("Ad.ExoPlayerWrapper", "notifyError: " + error);
    }

    @Override
    public void r(int i) {
        q1.r(this, i);
    }

    public int getDuration() {
        // The long is narrowed to int, so values above Integer.MAX_VALUE (2,147,483,647) wrap.
        return null == player ? 0 : (int) player.Q();
    }

    public int getCurrentPosition() {
        return null == player ? 0 : (int) player.H();
    }
}
