package us;

import com.quadaria.nfctemp.feature.home.us.FragmentUs;
import home.upgrade.UpgradePresenter;

import dagger.MembersInjector;

/**
 * Writes FragmentUs's injected field directly, so it must stay non-private.
 */
public abstract class FragmentUsMembersInjector implements MembersInjector<FragmentUs> {
  public static void injectPresenter(FragmentUs instance, UpgradePresenter presenter) {
    instance.presenterImpl = presenter;
  }
}
