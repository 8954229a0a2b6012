/*
 * Hands SearchResultActivity its results fragment as a dagger Lazy, so the fragment is only
 * created when the activity first calls get().
 */
package cloudsearch;

import com.quadaria.nfctemp.feature.search.FragmentSearchResults;
import com.quadaria.nfctemp.feature.search.SearchResultActivity;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes SearchResultActivity's injected field directly, so it must stay non-private.
 */
public abstract class SearchResultActivityMembersInjector implements MembersInjector<SearchResultActivity> {
  /**
   * Static, so callers need no injector instance; a second call replaces the Lazy stored before.
   */
  public static void injectSearchResultsFragment(SearchResultActivity instance, Lazy<FragmentSearchResults> fragmentSearchResults) {
    instance.fragmentSearchResults = fragmentSearchResults;
  }
}
