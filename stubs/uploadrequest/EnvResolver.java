/* Stand-in for the log uploader SDK's environment parser (not served): 1 release, 2 pre-release, 3 test, 0 unknown. */
package uploadrequest;

import java.util.Locale;

public final class EnvResolver {
    private EnvResolver() {
    }

    public static int resolveEnv(String env) {
        if (env == null) {
            return 0;
        }
        switch (env.trim().toLowerCase(Locale.US)) {
            case "live":
            case "release":
            case "prod":
                return 1;
            case "uat":
            case "staging":
                return 2;
            case "test":
                return 3;
            default:
                return 0;
        }
    }
}
