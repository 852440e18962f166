/*
 * Stand-in for trinea android-common's ObjectUtils (cn.trinea.android.common.util):
 * only isEquals, the null-safe comparison GlobalValue uses to match an ImageView's tag to a URL.
 */
package cn.trinea.android.common.util;

public class ObjectUtils {

    private ObjectUtils() {
    }

    /** true when both are null or actual.equals(expected) */
    public static boolean isEquals(Object actual, Object expected) {
        return actual == expected || (actual != null && actual.equals(expected));
    }
}
