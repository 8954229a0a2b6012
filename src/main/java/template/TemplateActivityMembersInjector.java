/*
 * Static setters that copy injected values onto a TemplateActivity: three Lazy page fragments, for
 * template editing and for NFC and BLE configuration, plus the NFC presenter. Storing a Lazy
 * builds no fragment; the page is created only when the activity reads it.
 */
package template;

import androidx.fragment.app.Fragment;
import com.quadaria.nfctemp.feature.template.TemplateActivity;
import com.quadaria.nfctemp.feature.template.config.ConfigContract;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes TemplateActivity's injected fields directly, so they must stay non-private.
 */
public abstract class TemplateActivityMembersInjector implements MembersInjector<TemplateActivity> {
  public static void injectTemplateEditFragment(TemplateActivity instance, Lazy<Fragment> fragmentTemplateEdit) {
    instance.fragmentTemplateEdit = fragmentTemplateEdit;
  }

  public static void injectConfigNfcFragment(TemplateActivity instance, Lazy<Fragment> fragmentConfigNfc) {
    instance.fragmentConfigNfc = fragmentConfigNfc;
  }

  public static void injectConfigBleFragment(TemplateActivity instance, Lazy<Fragment> fragmentConfigBle) {
    instance.fragmentConfigBle = fragmentConfigBle;
  }

  /**
   * Unlike the pages, the presenter is handed over as a ready object, not a Lazy, so it already
   * exists when this setter runs.
   */
  public static void injectNfcPresenter(TemplateActivity instance, ConfigContract.NfcPresenter nfcPresenter) {
    instance.nfcPresenter = nfcPresenter;
  }
}
