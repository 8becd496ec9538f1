/* Stand-in for the support annotations (not served on Maven Central): source-only marker. */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Nullable {
}
