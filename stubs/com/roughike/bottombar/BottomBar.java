// Replacement for the bottom bar library (not served): its tabs are the child views declared
// inside it in the layout; the first is selected at start.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private OnTabSelectListener listener;
    private View selected;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        select(getChildAt(0));
    }

    /** Calls the listener at once for the selected tab. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
        listener.onTabSelected(selected.getId());
    }

    @Override
    public void onClick(View tab) {
        if (tab != selected) {
            select(tab);
            if (listener != null) {
                listener.onTabSelected(tab.getId());
            }
        }
    }

    private void select(View tab) {
        if (selected != null) {
            selected.setSelected(false);
        }
        tab.setSelected(true);
        selected = tab;
    }
}
