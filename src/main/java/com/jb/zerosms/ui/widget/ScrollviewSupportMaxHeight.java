/*
 * A ScrollView that sizes itself to its single child when the parent does not fix its height, but
 * never taller than a maximum, so that longer content scrolls. onMeasure measures the children
 * first so that measureHeight can read the child's measured height. It then reports the width from
 * the spec unchanged and the clamped height. The cap is 150 dp converted to pixels in the
 * constructor, and setMaxHeight can replace it with a pixel value that is used from the next
 * measure pass.
 */
package com.jb.zerosms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.jb.zerosms.util.DensityUtil;

public class ScrollviewSupportMaxHeight extends ScrollView {

    private int maxHeight = 150;

    public ScrollviewSupportMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = DensityUtil.dipToPx(context, 150.0F);
    }

    /**
     * 获取自定义的控件的宽
     */
    private int measureWidth(int widthMeasureSpec) {
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // 测量模式
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        return specSize;
    }

    /**
     * 获取自定义控件的高
     */
    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        if (specMode == MeasureSpec.EXACTLY) {// 如果具体的值 要么固定值 要么 match_parent
        } else {// 如果是wrap_content
            // For AT_MOST or UNSPECIFIED specs the child's height replaces the spec size, then the
            // cap applies: a child of 400 px with a cap of 300 px gives 300 px. With no child or
            // several children the spec size itself is capped.
            if (getChildCount() == 1) {
                specSize = getChildAt(0).getMeasuredHeight();
            }
            if (specSize > maxHeight) {
                specSize = maxHeight;
            }
        }
        return specSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量子类
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // 测量当前类
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

}
