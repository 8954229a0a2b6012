/*
 * ActivityScoped Dagger subcomponent whose AndroidInjector performs member injection on a
 * SearchResultActivity.
 */
package com.quadaria.nfctemp.di;

import com.quadaria.nfctemp.feature.search.SearchResultActivity;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
@ActivityScoped
public interface ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent extends AndroidInjector<SearchResultActivity> {

  /**
   * The factory takes the SearchResultActivity instance and returns an injector bound to that
   * instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SearchResultActivity> {}
}
