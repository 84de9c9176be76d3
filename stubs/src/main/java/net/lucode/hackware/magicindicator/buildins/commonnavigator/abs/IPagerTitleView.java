// Stand-in for MagicIndicator's IPagerTitleView: one tab title that follows the selection, written
// for this app, not the library's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While the pager scrolls: how far this title is selected, 0 (not at all) to 1 (fully). */
    void onSelectedFraction(int index, int totalCount, float fraction);
}
