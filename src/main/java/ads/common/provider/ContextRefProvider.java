package ads.common.provider;

/** Exit button of the reward-close dialog. */
public interface ContextRefProvider {
    void onExit();
}
