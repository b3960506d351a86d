/*
 * ViewPager that ignores touch input unless swiping is turned on, so by default pages change only
 * from code such as setCurrentItem.
 */
package mmm.slpck.cue.ui.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabViewPager extends ViewPager {
    private boolean swipeEnabled = false;

    public TabViewPager(Context context) {
        super(context);
    }


    public TabViewPager(Context context, AttributeSet attr) {
        super(context, attr);
    }


    /**
     * With swiping off, returning false leaves touches to child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }


    public void setEnableSwipe(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
