package app.music;

import android.media.MediaPlayer;

/** Holds the player of the silent "music" keep-alive. */
public class MusicPlayerHolder {

    private static final MusicPlayerHolder instance = new MusicPlayerHolder();

    public MediaPlayer player;

    public static MusicPlayerHolder getInstance() {
        return instance;
    }
}
