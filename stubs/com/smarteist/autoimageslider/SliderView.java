// Stand-in for the autoimageslider library's SliderView: shows one page of its adapter at a time
// and, while auto-cycle is on, moves to the next page every 4 seconds.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Pages change only by timer or refresh in this stub; the library's view also lets users swipe.
 */
public class SliderView extends FrameLayout {

    private static final long PERIOD = 4000;

    private SliderViewAdapter<?> adapter;
    private int position;
    private boolean autoCycle;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(position + 1);
            postDelayed(this, PERIOD);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderAdapter(SliderViewAdapter<?> adapter) {
        if (this.adapter != null) this.adapter.sliderView = null;
        this.adapter = adapter;
        adapter.sliderView = this;
        show(0);
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        removeCallbacks(next);
        // Before attachment the cycle starts in onAttachedToWindow.
        if (autoCycle && isAttachedToWindow()) postDelayed(next, PERIOD);
    }

    public void startAutoCycle() {
        setAutoCycle(true);
    }

    void refresh() {
        show(position);
    }

    // Shows the page at position (wrapping round), or nothing when there is none.
    private void show(int position) {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        this.position = count == 0 ? 0 : position % count;
        if (count > 0) addView(adapter.page(this, this.position));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(next);
        if (autoCycle) postDelayed(next, PERIOD);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
