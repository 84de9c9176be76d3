// Stand-in for MagicIndicator's LinePagerIndicator: draws a line under the selected tab title,
// sliding with the pager, written for this app, not the library's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The line is 3dp high, spans the title's width and is drawn in the first colour given. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private List<Integer> colors = new ArrayList<Integer>();
    private List<Rect> titleBounds = new ArrayList<Rect>();
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        lineHeight = UIUtil.dip2px(context, 3);
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTitlePositions(List<Rect> titleBounds) {
        this.titleBounds = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleBounds.isEmpty() || colors.isEmpty()) {
            return;
        }
        int last = titleBounds.size() - 1;
        Rect current = titleBounds.get(Math.min(position, last));
        Rect next = titleBounds.get(Math.min(position + 1, last));
        float left = current.left + (next.left - current.left) * positionOffset;
        float right = current.right + (next.right - current.right) * positionOffset;
        // The line always takes the first colour. The library's LinePagerIndicator picks a colour
        // by page from the whole list and blends between neighbouring colours while the pager
        // scrolls.
        paint.setColor(colors.get(0));
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.positionOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
