// Stand-in for MobSDK: accepts the privacy consent.
package com.mob;

public class MobSDK {

    private MobSDK() {
    }

    /**
     * The consent is ignored here, unlike MobSDK.
     */
    public static void submitPolicyGrantResult(boolean granted) {
    }
}
