/*
 * Serves a fixed list of Fragments as pager pages, by position.
 */
package app.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fm: FragmentManager, fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    private val fragments = ArrayList<Fragment>()

    init {
        // Copied here, so later changes to the caller's list do not alter the pages.
        this.fragments.addAll(fragments)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

}
