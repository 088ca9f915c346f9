/*
 * Turns a fixed array of screen views into a ViewPager that can be swiped endlessly in both
 * directions, with one indicator view per screen, the visible screen's indicator highlighted. The
 * adapter reports Integer.MAX_VALUE pages and maps each page position to a screen by position
 * modulo screen count. The pager starts near the middle of that range, and the page-change
 * listener applies the same modulo to recolour the indicators. setup must be called after both
 * arrays are filled.
 */
package com.sc.wattconfig.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;

import junit.framework.Assert;

public class ScreenPager
{
    private Context context;
    private ViewPager pager;
    private ViewGroup [] screenViews;
    private View [] indicators;
    /**
     * Set only in setup; the adapter and listener divide by it, so the pager is unusable before
     * setup runs.
     */
    private int screenCount;
    
    private ScreenPagerAdapter adapter;
    private ScreenChangeListener screenChangeListener;
    
    public ScreenPager(Context context, ViewPager pager, ViewGroup [] screenViews, View [] indicators)
    {
        assert screenViews.length == indicators.length;
        
        this.context = context;
        this.pager = pager;
        this.screenViews = screenViews;
        this.indicators = indicators;
    }
    
    public void setup()
    {
        this.screenCount = this.screenViews.length;
        
        this.adapter = new ScreenPagerAdapter();
        this.pager.setAdapter(this.adapter);
        // Keeps the current page and one neighbour on each side live. One view object serves
        // positions p, p + screenCount and so on, so it must never be attached at two live
        // positions at once.
        this.pager.setOffscreenPageLimit(1);
        
        this.screenChangeListener = new ScreenChangeListener();
        this.pager.setOnPageChangeListener(this.screenChangeListener);
        
        setCurrentPage(adapter.getStartingPosition());
        // Called directly so the indicators are coloured from the start instead of relying on the
        // pager's own callback.
        this.screenChangeListener.onPageSelected(adapter.getStartingPosition());
    }
    
    public void setCurrentPage(int page)
    {
        this.pager.setCurrentItem(page);
    }
    
    private class ScreenChangeListener extends ViewPager.SimpleOnPageChangeListener
    {
        @Override
        public void onPageSelected(int position) 
        {
            int pos = position % screenCount;

            for(int i = 0; i < screenCount; i++)
            {
                int colorId = (i == pos) ? R.color.highlight : R.color.inactive;
                indicators[i].setBackgroundColor(context.getResources().getColor(colorId));
            }
        }
    }
    
    private class ScreenPagerAdapter extends PagerAdapter
    {
        private static final int REPORTED_COUNT = Integer.MAX_VALUE;
        private static final int MID_POSITION = REPORTED_COUNT / 2;
        
        // Finds the starting position so that it's nicely aligned with the other screens.
        public int getStartingPosition()
        {
            // MID_POSITION is 1073741823; with six screens 1073741823 % 6 is 3, giving 1073741820,
            // a multiple of six that maps to screen 0.
            return MID_POSITION - (MID_POSITION % screenCount);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) 
        {
            return view == object;
        }

        // Used to fool the ViewPager into thinking it will swipe forever.
        @Override
        public int getCount() 
        {
            return REPORTED_COUNT;
        }

        @Override
        public Object instantiateItem(View container, int pos) 
        {
            // Position 1073741821 with six screens maps to index 1, the second screen.
            int screenIdx = pos % screenCount;
            Assert.assertTrue(screenIdx < screenCount);
            View screen = screenViews[screenIdx];
            
            ((ViewPager)container).addView(screen);
            return screen;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
            container.removeView((View) object);
        }
    }
}
