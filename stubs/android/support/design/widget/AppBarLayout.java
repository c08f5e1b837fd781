// Stand-in for the support library's AppBarLayout, which SmartRefreshLayout 2.0.6 (built before
// AndroidX) checks content views against. The app has no such view; nothing here is ever shown.
package android.support.design.widget;

public class AppBarLayout extends android.widget.LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(android.content.Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }
}
