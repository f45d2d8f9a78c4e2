// Stand-in for Google Mobile Ads' reward description.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
