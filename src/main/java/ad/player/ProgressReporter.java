/*
 * Runs one progress tick: it reads the ExoPlayer position, clamps it to the duration, and gives
 * total and position to the ad view, through onVideoSize while playing or onAdSize otherwise.
 * While playing, it also advances a quartile state machine held in presenter.state: START to
 * QUARTER, QUARTER to HALF, HALF to THREEQUARTER. Each step fires its tracking URLs and a process
 * stat. StartNotifier must set START for the first step to match, and IDLE or COMPLETE disables
 * the checks.
 */
package ad.player;

import ad.cache.MadsHelper;
import ad.video.VideoPresenter;
import ad.video.VideoPresenter.CallbackAdapter;
import ad.video.VideoPresenter.PlayState;
import app.callback.AdUtils;
import app.video.AdInfo;
import app.video.DataSource;
import ads.stats.CommonStats;
import com.google.android.exoplayer2.ExoPlayer;

public final class ProgressReporter implements Runnable {
    public final ExoPlayerWrapper player;

    public ProgressReporter(ExoPlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void run() {
        ExoPlayerWrapper wrapper = this.player;
        ExoPlayer exoPlayer = wrapper.player;
        if (exoPlayer != null) {
            int position = (int)exoPlayer.getCurrentPosition();
            if (wrapper.progressListener != null) {
                CallbackAdapter adapter = (CallbackAdapter)wrapper.progressListener;
                DataSource dataSource = adapter.presenter.player;
                if (dataSource != null) {
                    int total = ((ExoPlayerWrapper)dataSource).getDuration();
                    // Clamping applies only when the duration is known and positive: position
                    // 30200 with total 30000 becomes 30000, while total 0 leaves the position as
                    // read.
                    if (position > total && total > 0) {
                        position = total;
                    }

                    VideoPresenter presenter = adapter.presenter;
                    if (presenter.isPlaying()) {
                        presenter.adView.onVideoSize(total, position);
                        PlayState state = presenter.state;
                        PlayState half = PlayState.HALF;
                        PlayState quarter = PlayState.QUARTER;
                        DataSource current = presenter.player;
                        if (current != null) {
                            // Milestones are skipped in IDLE and COMPLETE, and the duration is
                            // re-read from the presenter's player before the points are computed.
                            if (state != PlayState.IDLE && state != PlayState.COMPLETE) {
                                dataSource = presenter.player;
                                total = ((ExoPlayerWrapper)dataSource).getDuration();
                                int quarterPoint = total / 4;
                                int halfPoint = total / 2;
                                // This is derived from the floored quarter, so it can differ from
                                // total*3/4: total 10003 gives quarterPoint 2500, halfPoint 5001
                                // and threeQuarterPoint 7500.
                                int threeQuarterPoint = quarterPoint * 3;
                                int bufferCount;
                                String sourceId;
                                String adId;
                                String creativeId;
                                // Each milestone is reported once, within 500 ms of its point, in order
                                if (position >= quarterPoint - 500 && position <= quarterPoint + 500 && presenter.state == PlayState.START) {
                                    AdUtils.logDebug("Ad.VideoPresenter", "quarter report");
                                    if (presenter.videoStats != null) {
                                        AdInfo quarterData = presenter.adData;
                                        bufferCount = presenter.bufferCount;
                                        if (quarterData != null) {
                                            // Tracking sends the milestone point, not the actual
                                            // position, as the played time.
                                            MadsHelper.sendPlayDurationTrack(quarterData.firstQuartileUrls, quarterPoint, quarterData.adId);
                                            sourceId = quarterData.sourceId;
                                            adId = quarterData.adId;
                                            creativeId = quarterData.creativeId;
                                            CommonStats.reportVideoPlayProcess(sourceId, adId, creativeId, creativeId, quarterData.placementId, "item", "quarter", bufferCount);
                                        }
                                    }

                                    // The state advances even when videoStats or adData is null,
                                    // so that milestone is not tried again.
                                    presenter.state = quarter;
                                } else if (position >= halfPoint - 500 && position <= halfPoint + 500 && presenter.state == quarter) {
                                    AdUtils.logDebug("Ad.VideoPresenter", "half report");
                                    if (presenter.videoStats != null) {
                                        AdInfo halfData = presenter.adData;
                                        bufferCount = presenter.bufferCount;
                                        if (halfData != null) {
                                            MadsHelper.sendPlayDurationTrack(halfData.midpointUrls, halfPoint, halfData.adId);
                                            sourceId = halfData.sourceId;
                                            adId = halfData.adId;
                                            creativeId = halfData.creativeId;
                                            CommonStats.reportVideoPlayProcess(sourceId, adId, creativeId, creativeId, halfData.placementId, "item", "half", bufferCount);
                                        }
                                    }

                                    presenter.state = half;
                                } else if (position >= threeQuarterPoint - 500 && position <= threeQuarterPoint + 500 && presenter.state == half) {
                                    AdUtils.logDebug("Ad.VideoPresenter", "threeQuarter report");
                                    if (presenter.videoStats != null) {
                                        AdInfo threeQuarterData = presenter.adData;
                                        bufferCount = presenter.bufferCount;
                                        if (threeQuarterData != null) {
                                            MadsHelper.sendPlayDurationTrack(threeQuarterData.thirdQuartileUrls, threeQuarterPoint, threeQuarterData.adId);
                                            sourceId = threeQuarterData.sourceId;
                                            adId = threeQuarterData.adId;
                                            creativeId = threeQuarterData.creativeId;
                                            CommonStats.reportVideoPlayProcess(sourceId, adId, creativeId, creativeId, threeQuarterData.placementId, "item", "threequarter", bufferCount);
                                        }
                                    }

                                    // THREEQUARTER matches none of the checks, so no further
                                    // milestone fires until the state returns to START.
                                    presenter.state = PlayState.THREEQUARTER;
                                }

                            }
                        }
                    } else {
                        // When not playing, the same clamped values go to onAdSize and no
                        // milestone is checked.
                        presenter.adView.onAdSize(total, position);
                    }

                }
            }
        }
    }
}
