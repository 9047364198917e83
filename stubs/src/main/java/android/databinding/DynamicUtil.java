// Replacement of the unserved data-binding runtime (com.android.databinding:library): unboxing used by binding expressions.
package android.databinding;

public class DynamicUtil {
    public static boolean safeUnbox(Boolean boxed) {
        return boxed == null ? false : boxed;
    }
}
