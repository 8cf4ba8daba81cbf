package san.ui;

import ads.fullscreen.BaseFullScreen;

/** The countdown of a full-screen body: ticks update its text, the end shows its close button. */
public class CountdownView {
    public final BaseFullScreen body;

    public CountdownView(BaseFullScreen body) {
        this.body = body;
    }

    public void setCountdownText(String seconds) {
        body.updateCountdown(seconds);
    }

    public void finish() {
        body.showCloseButton();
    }
}
