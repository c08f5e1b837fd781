// Stand-in for MagicIndicator's FragmentContainerHelper: with no ViewPager, it tells the indicators
// which page the app selected.
package net.lucode.hackware.magicindicator;

public class FragmentContainerHelper {
    private final MagicIndicator[] magicIndicators;
    private int lastSelectedIndex;

    public FragmentContainerHelper(MagicIndicator... magicIndicators) {
        this.magicIndicators = magicIndicators;
    }

    public void handlePageSelected(int selectedIndex) {
        if (lastSelectedIndex == selectedIndex) {
            return;
        }
        lastSelectedIndex = selectedIndex;
        for (MagicIndicator magicIndicator : magicIndicators) {
            magicIndicator.onPageSelected(selectedIndex);
        }
    }
}
