// Stand-in for HiddenApiBypass (org.lsposed.hiddenapibypass): the served library reaches into ART's
// hidden-API policy, which does not exist on the JVM that runs the app under Robolectric. Called
// members only.
package org.lsposed.hiddenapibypass;

public final class HiddenApiBypass {
    private HiddenApiBypass() {}

    /** No hidden-API policy applies here, so every prefix counts as exempted. */
    public static boolean addHiddenApiExemptions(String... signaturePrefixes) {
        return true;
    }
}
