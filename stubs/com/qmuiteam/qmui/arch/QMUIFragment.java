// Stand-in for com.qmuiteam.qmui.arch.QMUIFragment of QMUI_Android's arch module
// (com.qmuiteam:arch, which no registry serves), with only the members the app uses.
package com.qmuiteam.qmui.arch;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import dagger.android.support.DaggerFragment;

/**
 * A fragment shown by a {@link QMUIFragmentActivity}; the subclass gives its view through
 * {@link #onCreateView()}.
 *
 * <p>The real class extends androidx Fragment. This one extends DaggerFragment because the app's
 * given Dagger code injects its QMUI fragments as DaggerFragment (the sign screens,
 * FragmentChartExport, FragmentSearchResults, FragmentUs), and injection then happens in onAttach
 * as there. No swipe-back or transition animations.
 */
public abstract class QMUIFragment extends DaggerFragment {

    /** The fragment's content view. */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateView();
    }

    /** Shows {@code fragment} in place of this one through the host activity, on the back stack. */
    protected int startFragment(QMUIFragment fragment) {
        return ((QMUIFragmentActivity) requireActivity()).startFragment(fragment);
    }

    /**
     * Goes back to the previous fragment; with nothing on the back stack this fragment is the
     * activity's first screen, and the activity finishes as in the real class.
     */
    protected void popBackStack() {
        FragmentManager fragmentManager = requireFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            requireActivity().finish();
        }
    }

    /**
     * Sets the result handed back to the fragment that started this one for a result. The app
     * starts its fragments with {@link #startFragment} only, which in the real class takes no
     * result either, so here the result goes nowhere.
     */
    public void setFragmentResult(int resultCode, Intent data) {
    }

    /** Called with the result of a fragment started for a result; the app starts none. */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }
}
