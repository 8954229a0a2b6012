/*
 * Static setters, each a bare assignment into a field of MainActivity. MainActivity lives in
 * another package, so those fields must stay public. The three tabs arrive as Lazy and are built
 * only when first read. The two presenters arrive already built.
 */
package home;

import androidx.fragment.app.Fragment;
import com.quadaria.nfctemp.feature.home.MainActivity;
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;
import com.quadaria.nfctemp.feature.home.search.FragmentLocalLabels;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes MainActivity's injected fields directly (its three tabs and the two NFC presenters);
 * InstrumentedActivity, a subclass, is injected through the same methods.
 */
public abstract class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  public static void injectConnectFragment(MainActivity instance, Lazy<FragmentConnect> fragmentConnect) {
    instance.fragmentConnect = fragmentConnect;
  }

  public static void injectLocalLabelsFragment(MainActivity instance, Lazy<FragmentLocalLabels> fragmentLocalLabels) {
    instance.fragmentLocalLabels = fragmentLocalLabels;
  }

  /**
   * Typed as plain Fragment, unlike the other two tabs, so any Fragment binding can fill this tab.
   */
  public static void injectUsFragment(MainActivity instance, Lazy<Fragment> fragmentUs) {
    instance.fragmentUs = fragmentUs;
  }

  /**
   * Both presenters are declared by their NfcContract interfaces, so the binding behind them
   * decides the concrete class.
   */
  public static void injectReadPresenter(MainActivity instance, NfcContract.ReadPresenter readPresenter) {
    instance.readPresenter = readPresenter;
  }

  public static void injectBookConfigPresenter(MainActivity instance, NfcContract.BookConfigPresenter bookConfigPresenter) {
    instance.bookConfigPresenter = bookConfigPresenter;
  }
}
