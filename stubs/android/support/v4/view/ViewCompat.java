// Stand-in for the support library class of the same name, which SmartRefreshLayout 2.0.6 (built
// before AndroidX) refers to: it maps to the AndroidX class, as Jetifier would.
package android.support.v4.view;

public class ViewCompat extends androidx.core.view.ViewCompat {
    protected ViewCompat() {
    }
}
