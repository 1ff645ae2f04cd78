// Stand-in for the push SDK, which would connect to its maker's servers (see README.md).
package anet.channel.util;

/**
 * Stand-in for the push SDK's string helper, which the app uses on its own.
 */
public class StringUtils {

    public static boolean isNotBlank(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
