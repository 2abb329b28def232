/* Stand-in for Pangle's PAGRewardItem. */
package com.bytedance.sdk.openadsdk.api.reward;

public class PAGRewardItem {
    private final String name;
    private final int amount;

    public PAGRewardItem(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getRewardName() {
        return name;
    }

    public int getRewardAmount() {
        return amount;
    }
}
