/*
 * Supplies a fixed reward item for rewarded ads, whose amount is always one.
 */
package ads.reward;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * 激励广告
 * <p>
 * 默认奖励项
 */
public final class DefaultRewardItem implements RewardItem {
    @Override
    public final String getType() {
        return "";
    }

    @Override
    public final int getAmount() {
        return 1;
    }
}
