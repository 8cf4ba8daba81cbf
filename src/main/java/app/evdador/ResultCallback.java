/*
 * Receives one success flag for each url that ReportUrlsCallbackTask tracks.
 */
package app.evdador;

public interface ResultCallback {
void onResult(boolean success);
}
