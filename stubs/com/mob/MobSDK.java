// Stand-in for com.mob.MobSDK (Mob, the base of ShareSDK). The ShareSDK stand-in needs no account
// and no context, so there is nothing to set up.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context) {
    }
}
