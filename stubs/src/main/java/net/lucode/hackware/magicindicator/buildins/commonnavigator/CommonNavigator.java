// Stand-in for MagicIndicator's CommonNavigator: a row of tab titles with an indicator over it, built
// from a CommonNavigatorAdapter, written for this app, not the library's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/** The titles and the indicator are made when the navigator is attached to a MagicIndicator. */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<IPagerTitleView>();
    private int selectedIndex;
    private boolean attached;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            build();
        }
    }

    /** The row holding the title views; null until the navigator is set on a MagicIndicator. */
    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        // The titles sit in a plain horizontal row with no scrolling, and there is no adjust mode.
        // The library's CommonNavigator puts them in a horizontal scroll view unless adjust mode
        // is turned on.
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        onPageSelected(selectedIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (indicator == null || titleContainer == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<Rect>();
        for (IPagerTitleView title : titles) {
            if (title instanceof View && ((View) title).getParent() == titleContainer) {
                View v = (View) title;
                bounds.add(new Rect(titleContainer.getLeft() + v.getLeft(), titleContainer.getTop() + v.getTop(),
                        titleContainer.getLeft() + v.getRight(), titleContainer.getTop() + v.getBottom()));
            } else {
                bounds.add(new Rect());
            }
        }
        indicator.onTitlePositions(bounds);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            float fraction = i == position ? 1f - positionOffset : i == position + 1 ? positionOffset : 0f;
            titles.get(i).onSelectedFraction(i, count, fraction);
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        int count = titles.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titles.get(i).onSelected(i, count);
            } else {
                titles.get(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
