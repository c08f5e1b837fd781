// Stand-in for the support library class of the same name, which SmartRefreshLayout 2.0.6 (built
// before AndroidX) refers to: it maps to the AndroidX class, as Jetifier would.
package android.support.v4.content;

public class ContextCompat extends androidx.core.content.ContextCompat {
    protected ContextCompat() {
    }
}
