package ads.common.provider;

/** Continue button of the reward-close dialog. */
public interface ActivityRefProvider {
    void onContinue();
}
