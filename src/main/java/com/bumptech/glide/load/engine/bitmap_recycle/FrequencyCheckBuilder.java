package com.bumptech.glide.load.engine.bitmap_recycle;

import com.bumptech.glide.load.FrequencyCheck;
import com.bumptech.glide.load.NewUserDelayCheck;
import com.bumptech.glide.load.TotalLimitCheck;
import com.bumptech.glide.load._Ri5HSl;
import com.bumptech.glide.load._yRtD$E;
import com.facebook.internal.PlacementDefinition;

/**
 * Builds a placement's check chain from the limits its strategy sets; a limit of 0 adds no
 * check. The counting checks sit nearest the root, so they count only chances that passed the
 * time checks.
 */
public class FrequencyCheckBuilder {

    public static FrequencyCheck build(org.greenrobot.eventbus.PlacementStrategy strategy, PlacementDefinition def,
                                                         boolean networkTime) {
        boolean verbose = com.facebook.internal.AdCore.getSettings().reportCheckEvents;
        FrequencyCheck chain = new FrequencyCheck();
        if (strategy.getFrequency() > 0) chain = new _yRtD$E(chain, strategy, verbose, true);
        if (strategy.getDailyLimit() > 0) chain = new com.bumptech.glide.load.ZnH6Vi5(chain, strategy, verbose, true);
        if (strategy.getTotalLimit() > 0) chain = new TotalLimitCheck(chain, strategy);
        if (strategy.getShowInterval() > 0) chain = new _Ri5HSl(chain, strategy, verbose, networkTime);
        if (strategy.getNewUserInterval() > 0) chain = new NewUserDelayCheck(chain, strategy, verbose, networkTime);
        return chain;
    }
}
