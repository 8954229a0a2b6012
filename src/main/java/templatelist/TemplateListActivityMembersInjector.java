/*
 * Single static setter that hands TemplateListActivity a Lazy<Fragment> for its template history
 * list; storing the Lazy creates no fragment, which waits until the activity reads it.
 */
package templatelist;

import androidx.fragment.app.Fragment;
import com.quadaria.nfctemp.feature.template.cache.TemplateListActivity;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes TemplateListActivity's injected field directly, so it must stay non-private.
 */
public abstract class TemplateListActivityMembersInjector implements MembersInjector<TemplateListActivity> {
  public static void injectTemplateHistoryFragment(TemplateListActivity instance, Lazy<Fragment> templateListFragment) {
    instance.templateListFragment = templateListFragment;
  }
}
