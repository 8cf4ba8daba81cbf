package app.error;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;

/** Turns a player error into the short codes the ad video views and stats use. */
public class ErrorUtils {

    /** The decoder's message when the error is a failed decoder start, else null. */
    public static String getDecoderErrorMessage(ExoPlaybackException error) {
        if (error.type != ExoPlaybackException.TYPE_RENDERER) {
            return null;
        }
        Exception cause = error.getRendererException();
        if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
            MediaCodecRenderer.DecoderInitializationException e = (MediaCodecRenderer.DecoderInitializationException) cause;
            return e.codecInfo == null ? "error_decoder_query" : "error_decoder_init";
        }
        return null;
    }

    /** error_network, error_open_failed or error_io for a failed load, else null. */
    public static String getLoadErrorCode(ExoPlaybackException error) {
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return null;
        }
        IOException cause = error.getSourceException();
        if (cause instanceof HttpDataSource.HttpDataSourceException) {
            return "error_network";
        }
        if (cause instanceof FileDataSource.FileDataSourceException) {
            return "error_open_failed";
        }
        return "error_io";
    }
}
