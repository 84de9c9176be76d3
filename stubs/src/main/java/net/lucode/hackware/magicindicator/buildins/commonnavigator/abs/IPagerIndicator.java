// Stand-in for MagicIndicator's IPagerIndicator: the mark under the selected tab title, written for
// this app, not the library's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    /** Bounds of each title, in the navigator's coordinates, after each layout. */
    void onTitlePositions(List<Rect> titleBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
