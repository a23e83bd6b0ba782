/*
 * Stand-in for the DKM channel SDK's AKLogUtil: the debug log call, doing nothing. Compiled, never
 * run.
 */
package cc.dkmproxy.framework.util;

public class AKLogUtil {

    public static void d(String tag, String msg) {
    }
}
