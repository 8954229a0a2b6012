/*
 * Hosts the search results fragment in its content container and gets the fragment lazily from
 * Dagger.
 */
package com.quadaria.nfctemp.feature.search

import android.os.Bundle
import com.quadaria.nfctemp.R
import com.quadaria.nfctemp.feature.base.QMUINfcBaseActivity
import dagger.Lazy
import javax.inject.Inject

class SearchResultActivity : QMUINfcBaseActivity() {

    @Inject
    lateinit var fragmentSearchResults: Lazy<FragmentSearchResults>


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_work_infos)

        addSearchFragment()
    }

    private fun addSearchFragment() {

        val transaction = supportFragmentManager.beginTransaction()


        val searchResultsFragment = supportFragmentManager.findFragmentById(R.id.flLabelSearch)
        // Adds the fragment only when the container is empty, so a fragment restored after
        // recreation is not replaced by a second instance.
        if(searchResultsFragment==null){
            transaction.replace(R.id.flLabelSearch, fragmentSearchResults.get())
        }

        transaction.commit()
    }

    /**
     * This is the same container that hosts the fragment.
     */
    override fun getContextViewId(): Int {
        return R.id.flLabelSearch
    }
}
