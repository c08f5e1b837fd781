// Stand-in for StatusLayoutManager: the app only builds one and never switches it, so the
// content view stays as it is.
package me.bakumon.statuslayoutmanager.library;

import android.view.View;

public class StatusLayoutManager {

    public static class Builder {

        public Builder(View contentLayout) {
        }

        public Builder setDefaultLayoutsBackgroundColor(int color) {
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager();
        }
    }
}
