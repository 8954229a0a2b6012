// Stand-in for com.qmuiteam.qmui.arch.QMUIFragmentActivity of QMUI_Android's arch module
// (com.qmuiteam:arch, which no registry serves), with only the members the app uses.
package com.qmuiteam.qmui.arch;

import dagger.android.support.DaggerAppCompatActivity;

/**
 * Hosts {@link QMUIFragment}s in the view whose id is {@link #getContextViewId()}.
 *
 * <p>The real class extends AppCompatActivity. This one extends DaggerAppCompatActivity because the
 * app's given Dagger code injects its QMUI activities as DaggerAppCompatActivity (SignActivity,
 * ExportDocActivity, SearchResultActivity), and injection then happens in onCreate as there.
 *
 * <p>The real class builds its own root view around the container; here the container comes from
 * the layout the subclass sets with setContentView.
 */
public abstract class QMUIFragmentActivity extends DaggerAppCompatActivity {

    /** Id of the view in the activity's layout that holds the fragments. */
    protected abstract int getContextViewId();

    /**
     * Replaces the fragment in the container with {@code fragment} and puts the change on the back
     * stack under the fragment's class name, so back (or {@link QMUIFragment#popBackStack()})
     * returns to the previous one. Returns the commit's back stack id.
     */
    public int startFragment(QMUIFragment fragment) {
        String tagName = fragment.getClass().getSimpleName();
        return getSupportFragmentManager()
                .beginTransaction()
                .replace(getContextViewId(), fragment, tagName)
                .addToBackStack(tagName)
                .commit();
    }
}
