// Stand-in for com.flyco.tablayout.listener.OnTabSelectListener of FlycoTabLayout
// (com.flyco.tablayout, which no registry serves).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /** A tap on a tab that was not the current one; it is current now. */
    void onTabSelect(int position);

    /** A tap on the current tab. */
    void onTabReselect(int position);
}
