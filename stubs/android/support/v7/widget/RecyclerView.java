// Stand-in for the support library class of the same name, which SmartRefreshLayout 2.0.6 (built
// before AndroidX) refers to: it maps to the AndroidX class, as Jetifier would.
package android.support.v7.widget;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public RecyclerView(android.content.Context context) {
        super(context);
    }
}
