/* Stand-in for MobSDK's com.mob.MobSDK (closed source, not served): records the user's privacy-policy answer. */
package com.mob;

public final class MobSDK {

    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
