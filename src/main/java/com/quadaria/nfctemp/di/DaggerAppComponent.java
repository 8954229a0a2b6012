/*
 * Builds the object graph that gives the app's activities and fragments their Android injectors,
 * fragments and presenters, using dagger-android's class-keyed dispatching injectors. The builder
 * takes a non-null Application and yields AppComponentImpl, whose initialize stores one factory
 * provider per activity class; inject(CurApp) gives the application a dispatching injector built
 * from those providers. When an activity is injected, its provider returns a new factory, the
 * factory builds a subcomponent for that activity, and that subcomponent memoizes its presenters
 * and fragments with DoubleCheck. The activity and the fragment subcomponents spawned from that
 * subcomponent therefore share one instance of each for as long as that activity object lives.
 * Each activity subcomponent that has fragments builds its own dispatcher from the 21 activity
 * keys plus its fragment keys, and fragment subcomponents read their parent's providers rather
 * than keeping state of their own.
 */
package com.quadaria.nfctemp.di;

import android.app.Application;

import app.ble.BleReadPresenter;
import app.ble.BookConfigPresenterImpl;
import cloudsearch.CloudSearchPresenterFactory;
import cloudsearch.SearchResultActivityMembersInjector;
import cloudstatistics.CloudStatisticsActivityMembersInjector;
import cloudstatistics.FragmentCloudChartFactory;
import cloudstatistics.FragmentCloudReportFactory;
import cloudstatistics.FragmentCloudStatisticsFactory;
import connect.FragmentConnectFactory;
import connect.FragmentConnectMembersInjector;
import connect.FragmentScanBookFactory;
import connect.FragmentScanBookMembersInjector;
import connect.FragmentScanReadFactory;
import connect.FragmentScanReadMembersInjector;
import connect.ScanBookPresenterFactory;
import connect.ScanReadPresenterFactory;
import exportdoc.ExportDocActivityMembersInjector;
import exportdoc.FragmentChartExportFactory;
import home.MainActivityMembersInjector;
import home.upgrade.UpgradePresenter;
import localsearch.LocalPresenterFactory;
import nfc.BookConfigPresenterFactory;
import nfc.FragmentNfcBookFactory;
import nfc.FragmentNfcBookMembersInjector;
import nfc.FragmentNfcReadFactory;
import nfc.FragmentNfcReadMembersInjector;
import nfc.ReadPresenterFactory;
import signin.FragmentForgetPwdFactory;
import signin.FragmentSignInFactory;
import signin.FragmentSignInMembersInjector;
import signin.FragmentSignInUserNameFactory;
import signin.FragmentSignInUserNameMembersInjector;
import signin.FragmentSignManageFactory;
import signin.FragmentSignUpFactory;
import signin.SignActivityMembersInjector;
import statistics.FragmentChartFactory;
import statistics.FragmentReportFactory;
import statistics.FragmentStatisticsFactory;
import statistics.StatisticsActivityMembersInjector;
import template.TemplateActivityMembersInjector;
import template.TemplatePresenterFactory;
import templateconfig.BlePresenterFactory;
import templateconfig.NfcPresenterFactory;
import templatelist.FragmentTemplateHistoryFactory;
import templatelist.TemplateListActivityMembersInjector;
import us.FragmentUsFactory;
import us.FragmentUsMembersInjector;
import us.UsPresenterFactory;

import com.quadaria.nfctemp.coverage.InstrumentedActivity;
import com.quadaria.nfctemp.feature.assist.FeedBackActivity;
import com.quadaria.nfctemp.feature.upload.FragmentUpload;
import com.quadaria.nfctemp.feature.upload.UploadActivity;
import com.quadaria.nfctemp.feature.assist.SettingsActivity;
import com.quadaria.nfctemp.feature.assist.WebHelpActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpConfigActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpFindExcelActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpHardwareActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpReadDataActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpReadDataWifiActivity;
import com.quadaria.nfctemp.feature.assist.help.HelpTHChartActivity;
import com.quadaria.nfctemp.feature.export.ExportDocActivity;
import com.quadaria.nfctemp.feature.export.ExportModule_FragmentChartExport$FragmentChartExportSubcomponent;
import com.quadaria.nfctemp.feature.export.FragmentChartExport;
import com.quadaria.nfctemp.feature.home.MainActivity;
import com.quadaria.nfctemp.feature.home.MainModule_FragmentCloud$FragmentCloudSubcomponent;
import com.quadaria.nfctemp.feature.home.MainModule_FragmentConnect$FragmentConnectSubcomponent;
import com.quadaria.nfctemp.feature.home.MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent;
import com.quadaria.nfctemp.feature.home.MainModule_FragmentUs$FragmentUsSubcomponent;
import com.quadaria.nfctemp.feature.home.connect.ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent;
import com.quadaria.nfctemp.feature.home.connect.ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent;
import com.quadaria.nfctemp.feature.home.connect.FragmentConnect;
import com.quadaria.nfctemp.feature.home.connect.FragmentScanBook;
import com.quadaria.nfctemp.feature.home.connect.FragmentScanRead;
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcBook;
import com.quadaria.nfctemp.feature.home.connect.nfc.FragmentNfcRead;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent;
import com.quadaria.nfctemp.feature.home.connect.nfc.NfcContract;
import com.quadaria.nfctemp.feature.home.push.FragmentCloud;
import com.quadaria.nfctemp.feature.home.search.FragmentLocalLabels;
import com.quadaria.nfctemp.feature.home.search.FragmentLocalLabelsFactory;
import com.quadaria.nfctemp.feature.home.search.FragmentLocalLabelsMembersInjector;
import com.quadaria.nfctemp.feature.home.search.LocalContract;
import com.quadaria.nfctemp.feature.home.us.FragmentUs;
import com.quadaria.nfctemp.feature.search.CloudContract;
import com.quadaria.nfctemp.feature.search.FragmentSearchResults;
import com.quadaria.nfctemp.feature.search.FragmentSearchResultsFactory;
import com.quadaria.nfctemp.feature.search.FragmentSearchResultsMembersInjector;
import com.quadaria.nfctemp.feature.search.SearchResultActivity;
import com.quadaria.nfctemp.feature.search.SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent;
import com.quadaria.nfctemp.feature.sign.FragmentForgetPwd;
import com.quadaria.nfctemp.feature.sign.FragmentSignIn;
import com.quadaria.nfctemp.feature.sign.FragmentSignInUserName;
import com.quadaria.nfctemp.feature.sign.FragmentSignManage;
import com.quadaria.nfctemp.feature.sign.FragmentSignUp;
import com.quadaria.nfctemp.feature.sign.SignActivity;
import com.quadaria.nfctemp.feature.sign.SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent;
import com.quadaria.nfctemp.feature.sign.SignModule_FragmentSignIn$FragmentSignInSubcomponent;
import com.quadaria.nfctemp.feature.sign.SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent;
import com.quadaria.nfctemp.feature.sign.SignModule_FragmentSignManage$FragmentSignManageSubcomponent;
import com.quadaria.nfctemp.feature.sign.SignModule_FragmentSignUp$FragmentSignUpSubcomponent;
import com.quadaria.nfctemp.feature.statistics.FirmwareInfoActivity;
import com.quadaria.nfctemp.feature.statistics.FragmentChart;
import com.quadaria.nfctemp.feature.statistics.FragmentReport;
import com.quadaria.nfctemp.feature.statistics.FragmentStatistics;
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity;
import com.quadaria.nfctemp.feature.statistics.StatisticsModule_FragmentChart$FragmentChartSubcomponent;
import com.quadaria.nfctemp.feature.statistics.StatisticsModule_FragmentReport$FragmentReportSubcomponent;
import com.quadaria.nfctemp.feature.statistics.StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent;
import com.quadaria.nfctemp.feature.statistics.cloud.CloudStatisticsActivity;
import com.quadaria.nfctemp.feature.statistics.cloud.FragmentCloudChart;
import com.quadaria.nfctemp.feature.statistics.cloud.FragmentCloudReport;
import com.quadaria.nfctemp.feature.statistics.cloud.FragmentCloudStatistics;
import com.quadaria.nfctemp.feature.statistics.cloud.StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent;
import com.quadaria.nfctemp.feature.statistics.cloud.StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent;
import com.quadaria.nfctemp.feature.statistics.cloud.StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent;
import com.quadaria.nfctemp.feature.template.BarcodeScanActivity;
import com.quadaria.nfctemp.feature.template.FragmentTemplateEdit;
import com.quadaria.nfctemp.feature.template.TemplateActivity;
import com.quadaria.nfctemp.feature.template.TemplateContract;
import com.quadaria.nfctemp.feature.template.TemplateEditFragmentFactory;
import com.quadaria.nfctemp.feature.template.TemplateEditMembersInjector;
import com.quadaria.nfctemp.feature.template.TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent;
import com.quadaria.nfctemp.feature.template.TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent;
import com.quadaria.nfctemp.feature.template.TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent;
import com.quadaria.nfctemp.feature.template.cache.FragmentTemplateHistory;
import com.quadaria.nfctemp.feature.template.cache.TemplateListActivity;
import com.quadaria.nfctemp.feature.template.cache.TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent;
import com.quadaria.nfctemp.feature.template.config.BleConfigFragmentFactory;
import com.quadaria.nfctemp.feature.template.config.BleConfigMembersInjector;
import com.quadaria.nfctemp.feature.template.config.ConfigContract;
import com.quadaria.nfctemp.feature.template.config.FragmentConfigBle;
import com.quadaria.nfctemp.feature.template.config.FragmentConfigNfc;
import com.quadaria.nfctemp.feature.template.config.NfcConfigFragmentFactory;
import com.quadaria.nfctemp.feature.template.config.NfcConfigMembersInjector;
import com.quadaria.nfctemp.main.CurApp;

import com.google.common.collect.ImmutableMap;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapFactory;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * The suppression covers the raw Provider and Map types. Every map entry is cast to a raw Provider
 * so that providers of unrelated factory types can share one Class-keyed map, and the
 * subcomponents keep many providers untyped and cast what get() returns at the point of use.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class DaggerAppComponent {
  // The only public entry point. Each call returns an independent builder, and each component
  // built from it owns its own factory providers, so two components never share state.
  public static AppComponent.Builder builder() {
    return new AppComponentBuilder();
  }

  // Collects the one required input, the Application, and hands it to AppComponentImpl on build;
  // there is no other setter, so nothing else has to be supplied.
  private static final class AppComponentBuilder implements AppComponent.Builder {
    /**
     * Stays null until application(...) is called; build checks it before any provider is created.
     */
    private Application application;

    /**
     * Rejects null when the value is set, so a null Application is never stored. A second call
     * replaces the earlier value, and the same builder is returned for chaining.
     */
    @Override
    public AppComponentBuilder application(Application application) {
      this.application = (Application) Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if application(...) was never called, before anything else is
      // constructed. Every call creates a fresh AppComponentImpl, so calling build twice yields
      // two unrelated graphs with separate providers.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new AppComponentImpl(application);
    }
  }

  // Root of the graph. It keeps one unmemoized factory provider per activity class, plus one
  // shared provider for the two upload keys, and every activity subcomponent reads these fields
  // when it builds its own dispatcher map. Nothing is cached here: each dispatcher it builds is
  // new, and each activity lookup produces a new factory object.
  private static final class AppComponentImpl implements AppComponent {
    /**
     * Alias for this, used inside the anonymous Provider classes in initialize, where a bare this
     * would mean the anonymous provider. Each factory they create receives the component through
     * it.
     */
    private final AppComponentImpl self = this;

    /**
     * Null until initialize runs. It is read as a value by buildActivityInjectorMap here and by
     * the map builders of every activity subcomponent, so it must be assigned before any of those
     * maps is built; the constructor makes sure of that.
     */
    private Provider<ActivityBindingModule_MainActivity$MainActivitySubcomponent.Factory> mainActivityFactoryProvider;

    /**
     * Supplies TemplateActivity's factory under the TemplateActivity key in every dispatcher map.
     */
    private Provider<ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent.Factory> templateActivityFactoryProvider;

    /**
     * Supplies TemplateListActivity's factory; every map carries it under the TemplateListActivity
     * key.
     */
    private Provider<ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent.Factory> templateListActivityFactoryProvider;

    /**
     * Supplies the factory for InstrumentedActivity. The subcomponent it leads to mirrors
     * MainActivity's wiring but uses its own fragment subcomponent classes.
     */
    private Provider<ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent.Factory> instrumentedActivityFactoryProvider;

    /**
     * Supplies the factory for StatisticsActivity, whose subcomponent holds three memoized
     * statistics fragments.
     */
    private Provider<ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent.Factory> statisticsActivityFactoryProvider;

    /**
     * Supplies the factory for CloudStatisticsActivity, whose subcomponent holds three memoized
     * cloud statistics fragments.
     */
    private Provider<ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent.Factory> cloudStatisticsActivityFactoryProvider;

    /**
     * Supplies the factory for SearchResultActivity, whose subcomponent holds one fragment and one
     * shared presenter.
     */
    private Provider<ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent.Factory> searchResultActivityFactoryProvider;

    /**
     * Supplies the factory for SettingsActivity, whose subcomponent injects only the root
     * dispatcher.
     */
    private Provider<ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent.Factory> settingsActivityFactoryProvider;

    /**
     * The name says sign-in, but every map registers this provider under SignActivity.class, and
     * the factory it returns builds SignActivitySubcomponentImpl.
     */
    private Provider<ActivityBindingModule_SignInActivity$SignActivitySubcomponent.Factory> signInActivityFactoryProvider;

    /**
     * Supplies the factory for ExportDocActivity, whose subcomponent adds the FragmentChartExport
     * key.
     */
    private Provider<ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent.Factory> exportDocActivityFactoryProvider;

    /**
     * Supplies the factory for FeedBackActivity, whose subcomponent only sets the root dispatcher.
     */
    private Provider<ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent.Factory> feedBackActivityFactoryProvider;

    /**
     * UploadActivity (registered, started by Android) and its FragmentUpload inject nothing but
     * the root-level injector, so one factory serves both keys.
     */
    private final Provider<dagger.android.AndroidInjector.Factory<Object>> uploadFactoryProvider =
        () -> instance -> target -> {
          // The create argument is never read; only the object later passed to inject is examined.
          // An UploadActivity gets a newly built root dispatcher as its androidInjector, so the
          // fragments it hosts are looked up among the 23 root keys, FragmentUpload among them.
          if (target instanceof UploadActivity) {
            DaggerAppCompatActivity_MembersInjector.injectAndroidInjector((UploadActivity) target, buildActivityInjector());
          } else {
            // Reached for any target that is not an UploadActivity. The cast expects a
            // FragmentUpload, the only other key mapped to this provider. Like the activity, the
            // fragment receives a fresh root dispatcher rather than one from a subcomponent.
            DaggerFragment_MembersInjector.injectAndroidInjector((FragmentUpload) target, buildActivityInjector());
          }
        };

    /**
     * Supplies the factory for FirmwareInfoActivity, a subcomponent with nothing to inject but the
     * root dispatcher.
     */
    private Provider<ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent.Factory> firmwareInfoActivityFactoryProvider;

    /**
     * Supplies the factory for BarcodeScanActivity; that subcomponent sets only the activity's
     * androidInjector.
     */
    private Provider<ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent.Factory> barcodeScanActivityFactoryProvider;

    /**
     * Supplies the factory for WebHelpActivity, another subcomponent with no fragments of its own.
     */
    private Provider<ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent.Factory> webHelpActivityFactoryProvider;

    /**
     * Supplies the factory for HelpActivity. This one and the five help providers below all lead
     * to subcomponents that inject only a root dispatcher.
     */
    private Provider<ActivityBindingModule_HelpActivity$HelpActivitySubcomponent.Factory> helpActivityFactoryProvider;

    private Provider<ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent.Factory> helpHardwareActivityFactoryProvider;

    private Provider<ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent.Factory> helpFindExcelActivityFactoryProvider;

    private Provider<ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent.Factory> helpConfigActivityFactoryProvider;

    private Provider<ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent.Factory> helpReadDataWifiActivityFactoryProvider;

    private Provider<ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent.Factory> helpReadDataActivityFactoryProvider;

    private Provider<ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent.Factory> helpTHChartActivityFactoryProvider;

    /**
     * The Application passed in is forwarded to initialize. Once the constructor returns, all 21
     * activity factory providers are set, and the upload provider already exists from its field
     * initializer, so any map can be built.
     */
    private AppComponentImpl(Application application) {

      // Must run before inject. The map builders read the provider fields as values, and Guava's
      // ImmutableMap rejects a null value with NullPointerException.
      initialize(application);
    }

    /**
     * Assigns the 21 activity factory providers. None of them is wrapped in DoubleCheck, so every
     * get() returns a new factory. No assignment here calls get(), so the order of the assignments
     * has no effect.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Application application) {
      // Trace for MainActivity: the dispatcher finds this provider under MainActivity.class, get()
      // returns a new MainActivitySubcomponentFactory holding the root, create(activity) builds a
      // MainActivitySubcomponentImpl whose constructor wires its eight fragment factories and
      // memoized providers, and inject(activity) then fills the activity's members.
      this.mainActivityFactoryProvider =
          new Provider<ActivityBindingModule_MainActivity$MainActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_MainActivity$MainActivitySubcomponent.Factory get() {
              // Passes self rather than this, because inside this anonymous class this is the
              // provider, not the component.
              return new MainActivitySubcomponentFactory(self);
            }
          };

      // Leads to the subcomponent that wires the template edit fragment and the two config
      // fragments. Those fragments refer to each other through a DelegateFactory.
      this.templateActivityFactoryProvider =
          new Provider<ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent.Factory get() {
              return new TemplateActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent with one fragment key, FragmentTemplateHistory, and one memoized
      // fragment.
      this.templateListActivityFactoryProvider =
          new Provider<ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent.Factory get() {
              return new TemplateListActivitySubcomponentFactory(self);
            }
          };

      // Leads to InstrumentedActivitySubcomponentImpl. It wires the same presenters and eight
      // fragment factories as MainActivity's subcomponent, but its fragment subcomponents take an
      // InstrumentedActivitySubcomponentImpl as parent.
      this.instrumentedActivityFactoryProvider =
          new Provider<ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent.Factory get() {
              return new InstrumentedActivitySubcomponentFactory(self);
            }
          };

      // Leads to the subcomponent that memoizes the statistics, chart and report fragments for
      // each StatisticsActivity it injects.
      this.statisticsActivityFactoryProvider =
          new Provider<ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent.Factory get() {
              return new StatisticsActivitySubcomponentFactory(self);
            }
          };

      // Leads to the cloud statistics subcomponent, whose three fragments are separate from those
      // of StatisticsActivity.
      this.cloudStatisticsActivityFactoryProvider =
          new Provider<ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent.Factory get() {
              return new CloudStatisticsActivitySubcomponentFactory(self);
            }
          };

      // Leads to the subcomponent whose search-results fragment and fragment subcomponent share
      // one memoized presenter.
      this.searchResultActivityFactoryProvider =
          new Provider<ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent.Factory get() {
              return new SearchResultActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only assigns the activity's androidInjector from the root.
      this.settingsActivityFactoryProvider =
          new Provider<ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent.Factory get() {
              return new SettingsActivitySubcomponentFactory(self);
            }
          };

      // Leads to SignActivitySubcomponentImpl and its five sign fragments, two of which depend on
      // each other.
      this.signInActivityFactoryProvider =
          new Provider<ActivityBindingModule_SignInActivity$SignActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_SignInActivity$SignActivitySubcomponent.Factory get() {
              return new SignActivitySubcomponentFactory(self);
            }
          };

      // Leads to the export subcomponent with one memoized FragmentChartExport.
      this.exportDocActivityFactoryProvider =
          new Provider<ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent.Factory get() {
              return new ExportDocActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent with no providers of its own.
      this.feedBackActivityFactoryProvider =
          new Provider<ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent.Factory get() {
              return new FeedBackActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on FirmwareInfoActivity.
      this.firmwareInfoActivityFactoryProvider =
          new Provider<ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent.Factory get() {
              return new FirmwareInfoActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on BarcodeScanActivity.
      this.barcodeScanActivityFactoryProvider =
          new Provider<ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent.Factory get() {
              return new BarcodeScanActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on WebHelpActivity.
      this.webHelpActivityFactoryProvider =
          new Provider<ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent.Factory get() {
              return new WebHelpActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on HelpActivity.
      this.helpActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpActivity$HelpActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpActivity$HelpActivitySubcomponent.Factory get() {
              return new HelpActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on HelpHardwareActivity.
      this.helpHardwareActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent.Factory get() {
              return new HelpHardwareActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on HelpFindExcelActivity.
      this.helpFindExcelActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent.Factory get() {
              return new HelpFindExcelActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on HelpConfigActivity.
      this.helpConfigActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent.Factory get() {
              return new HelpConfigActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on HelpReadDataWifiActivity.
      this.helpReadDataWifiActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent.Factory get() {
              return new HelpReadDataWifiActivitySubcomponentFactory(self);
            }
          };

      // Leads to a subcomponent that only sets the root dispatcher on HelpReadDataActivity.
      this.helpReadDataActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent.Factory get() {
              return new HelpReadDataActivitySubcomponentFactory(self);
            }
          };

      // Last of the 21 assignments. Its subcomponent only sets the root dispatcher on
      // HelpTHChartActivity.
      this.helpTHChartActivityFactoryProvider =
          new Provider<ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent.Factory>() {
            @Override
            public ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent.Factory get() {
              return new HelpTHChartActivitySubcomponentFactory(self);
            }
          };
    }

    /**
     * Application-level injection point. It sets CurApp's androidInjector to a new root
     * dispatcher, and that dispatcher is what later looks up the activity factories.
     */
    @Override
    public void inject(CurApp curApp) {
      injectCurApp(curApp);
    }

    /**
     * Returns the same instance so the call can be chained; inject ignores the result.
     */
    private CurApp injectCurApp(CurApp instance) {
      // Builds a fresh root dispatcher for the application. Each buildActivityInjector call makes
      // a new map and a new dispatcher, so the one stored here is not the object handed to any
      // activity.
      DaggerApplication_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      return instance;
    }

    /**
     * Maps each injectable class to the provider of its factory. The raw casts let providers of
     * different factory types share one map. build() throws IllegalArgumentException on a
     * duplicate key and NullPointerException on a null provider, so a new activity needs both an
     * initialized field and exactly one entry here.
     */
    private Map buildActivityInjectorMap() {
      // Expected size 23 equals the number of .put(...) entries below. Keep them equal when an
      // activity is added or removed.
      return ImmutableMap.builderWithExpectedSize(23)
          .put(MainActivity.class, (Provider) mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) helpTHChartActivityFactoryProvider)
          .put(UploadActivity.class, (Provider) uploadFactoryProvider)
          .put(FragmentUpload.class, (Provider) uploadFactoryProvider)
          .build();
    }

    /**
     * Builds a new dispatcher on each call from a new class-keyed map and an empty string-keyed
     * map. The dispatcher picks a factory by the runtime class of the object it injects, and a
     * class with no key makes inject throw IllegalArgumentException. Used for the application, the
     * upload targets and every activity subcomponent that has no fragment keys of its own.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }
  }

  // Turns a MainActivity into its subcomponent. It keeps only the root, so every create call
  // starts a new subcomponent with new memoized presenters and fragments; two MainActivity objects
  // never share them.
  private static final class MainActivitySubcomponentFactory implements ActivityBindingModule_MainActivity$MainActivitySubcomponent.Factory {
    /**
     * The root, passed on so that the subcomponent can read the 21 activity factory providers for
     * its own maps.
     */
    private final AppComponentImpl appComponent;

    private MainActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_MainActivity$MainActivitySubcomponent create(MainActivity instance) {
      // Throws NullPointerException for a null activity before any wiring happens.
      Preconditions.checkNotNull(instance);
      // Constructing the subcomponent runs its initialize, so all of its providers exist before
      // the dispatcher calls inject on it.
      return new MainActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates one TemplateActivitySubcomponentImpl per TemplateActivity passed in. The
  // DelegateFactory wiring inside the subcomponent completes during that construction.
  private static final class TemplateActivitySubcomponentFactory implements ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private TemplateActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent create(TemplateActivity instance) {
      // The null check comes first, so a null activity never reaches the subcomponent constructor.
      Preconditions.checkNotNull(instance);
      // The new subcomponent's fragment and presenter providers are memoized only within it, so
      // each TemplateActivity gets its own set.
      return new TemplateActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the template list subcomponent. A new one is made per call, so its memoized history
  // fragment belongs to one activity object.
  private static final class TemplateListActivitySubcomponentFactory implements ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private TemplateListActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent create(TemplateListActivity instance) {
      // A null activity is rejected here, although the subcomponent never stores the activity.
      Preconditions.checkNotNull(instance);
      return new TemplateListActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the InstrumentedActivity subcomponent. Its presenters are separate from any
  // MainActivity subcomponent's, even though both are wired the same way.
  private static final class InstrumentedActivitySubcomponentFactory implements ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private InstrumentedActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent create(InstrumentedActivity instance) {
      // Throws NullPointerException on null; otherwise every call yields a new subcomponent with
      // its own 29-key maps.
      Preconditions.checkNotNull(instance);
      return new InstrumentedActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the statistics subcomponent, one per StatisticsActivity, with three memoized fragments
  // of its own.
  private static final class StatisticsActivitySubcomponentFactory implements ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private StatisticsActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent create(StatisticsActivity instance) {
      // After the null check, construction wires the three fragment factories, the map and the
      // memoized fragments.
      Preconditions.checkNotNull(instance);
      return new StatisticsActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the cloud statistics subcomponent; each call gives a CloudStatisticsActivity its own
  // three fragments.
  private static final class CloudStatisticsActivitySubcomponentFactory implements ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private CloudStatisticsActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent create(CloudStatisticsActivity instance) {
      // Null is rejected before the subcomponent's initialize runs.
      Preconditions.checkNotNull(instance);
      return new CloudStatisticsActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the search result subcomponent, whose presenter is shared only within that
  // subcomponent.
  private static final class SearchResultActivitySubcomponentFactory implements ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private SearchResultActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent create(SearchResultActivity instance) {
      // A null activity throws here; otherwise a new subcomponent with a new presenter provider is
      // returned.
      Preconditions.checkNotNull(instance);
      return new SearchResultActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the settings subcomponent, which holds nothing but the root.
  private static final class SettingsActivitySubcomponentFactory implements ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private SettingsActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent create(SettingsActivity instance) {
      // The settings subcomponent keeps no reference to the activity, yet a null is still rejected
      // here.
      Preconditions.checkNotNull(instance);
      return new SettingsActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the sign subcomponent. Its constructor resolves the cycle between the sign-in and
  // user-name fragment providers before returning.
  private static final class SignActivitySubcomponentFactory implements ActivityBindingModule_SignInActivity$SignActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private SignActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_SignInActivity$SignActivitySubcomponent create(SignActivity instance) {
      // Rejects null before the DelegateFactory wiring runs in the subcomponent constructor.
      Preconditions.checkNotNull(instance);
      return new SignActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the export subcomponent, whose chart fragment is memoized within it.
  private static final class ExportDocActivitySubcomponentFactory implements ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private ExportDocActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent create(ExportDocActivity instance) {
      // Null check first; construction then wires the chart fragment factory, the 22-key map and
      // the memoized fragment.
      Preconditions.checkNotNull(instance);
      return new ExportDocActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the feedback subcomponent, which injects only the root dispatcher.
  private static final class FeedBackActivitySubcomponentFactory implements ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private FeedBackActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent create(FeedBackActivity instance) {
      // Rejects null; the subcomponent that is returned keeps only the root.
      Preconditions.checkNotNull(instance);
      return new FeedBackActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the firmware info subcomponent; it stores only the root.
  private static final class FirmwareInfoActivitySubcomponentFactory implements ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private FirmwareInfoActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent create(FirmwareInfoActivity instance) {
      // Rejects null; no providers are built for this activity.
      Preconditions.checkNotNull(instance);
      return new FirmwareInfoActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the barcode scan subcomponent; it stores only the root.
  private static final class BarcodeScanActivitySubcomponentFactory implements ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private BarcodeScanActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent create(BarcodeScanActivity instance) {
      // Rejects null; the subcomponent adds no keys beyond the root's 23.
      Preconditions.checkNotNull(instance);
      return new BarcodeScanActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the web help subcomponent; it stores only the root.
  private static final class WebHelpActivitySubcomponentFactory implements ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private WebHelpActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent create(WebHelpActivity instance) {
      // Rejects null; the subcomponent does nothing but assign the root dispatcher.
      Preconditions.checkNotNull(instance);
      return new WebHelpActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the help subcomponent; it stores only the root.
  private static final class HelpActivitySubcomponentFactory implements ActivityBindingModule_HelpActivity$HelpActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpActivity$HelpActivitySubcomponent create(HelpActivity instance) {
      // Rejects null; the subcomponent that is returned has no providers.
      Preconditions.checkNotNull(instance);
      return new HelpActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the hardware help subcomponent; it stores only the root.
  private static final class HelpHardwareActivitySubcomponentFactory implements ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpHardwareActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent create(HelpHardwareActivity instance) {
      // Rejects null before constructing the subcomponent.
      Preconditions.checkNotNull(instance);
      return new HelpHardwareActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the find-excel help subcomponent; it stores only the root.
  private static final class HelpFindExcelActivitySubcomponentFactory implements ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpFindExcelActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent create(HelpFindExcelActivity instance) {
      // Rejects null before constructing the subcomponent.
      Preconditions.checkNotNull(instance);
      return new HelpFindExcelActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the config help subcomponent; it stores only the root.
  private static final class HelpConfigActivitySubcomponentFactory implements ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpConfigActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent create(HelpConfigActivity instance) {
      // Rejects null before constructing the subcomponent.
      Preconditions.checkNotNull(instance);
      return new HelpConfigActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the wifi read-data help subcomponent; it stores only the root.
  private static final class HelpReadDataWifiActivitySubcomponentFactory implements ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpReadDataWifiActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent create(HelpReadDataWifiActivity instance) {
      // Rejects null before constructing the subcomponent.
      Preconditions.checkNotNull(instance);
      return new HelpReadDataWifiActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the read-data help subcomponent; it stores only the root.
  private static final class HelpReadDataActivitySubcomponentFactory implements ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpReadDataActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent create(HelpReadDataActivity instance) {
      // Rejects null before constructing the subcomponent.
      Preconditions.checkNotNull(instance);
      return new HelpReadDataActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Creates the chart help subcomponent; it stores only the root.
  private static final class HelpTHChartActivitySubcomponentFactory implements ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private HelpTHChartActivitySubcomponentFactory(AppComponentImpl appComponent) {

      this.appComponent = appComponent;
    }

    @Override
    public ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent create(HelpTHChartActivity instance) {
      // Rejects null before constructing the subcomponent.
      Preconditions.checkNotNull(instance);
      return new HelpTHChartActivitySubcomponentImpl(appComponent, instance);
    }
  }

  // Leaf subcomponent: it creates no providers and keeps no reference to the activity. Injecting
  // only sets the activity's androidInjector.
  private static final class HelpTHChartActivitySubcomponentImpl implements ActivityBindingModule_HelpTHChartActivity$HelpTHChartActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpTHChartActivitySubcomponentImpl self = this;

    private HelpTHChartActivitySubcomponentImpl(AppComponentImpl appComponent,
        HelpTHChartActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Asks the root for a new dispatcher, so fragments attached to this activity are looked up
     * among the 23 root keys only.
     */
    private HelpTHChartActivity injectHelpTHChartActivity(HelpTHChartActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Called by the dispatcher right after the factory's create; the helper's return value is
     * dropped.
     */
    @Override
    public void inject(HelpTHChartActivity activity) {
      injectHelpTHChartActivity(activity);
    }
  }

  // Leaf subcomponent for HelpReadDataActivity; all it does is assign a root dispatcher.
  private static final class HelpReadDataActivitySubcomponentImpl implements ActivityBindingModule_HelpReadDataActivity$HelpReadDataActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpReadDataActivitySubcomponentImpl self = this;

    private HelpReadDataActivitySubcomponentImpl(AppComponentImpl appComponent,
        HelpReadDataActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * A new root dispatcher per injection; this activity has no fragment keys of its own.
     */
    private HelpReadDataActivity injectHelpReadDataActivity(HelpReadDataActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Entry used by the dispatcher; the helper's return value is not used.
     */
    @Override
    public void inject(HelpReadDataActivity activity) {
      injectHelpReadDataActivity(activity);
    }
  }

  // Leaf subcomponent for HelpReadDataWifiActivity, wired exactly like the other help activities.
  private static final class HelpReadDataWifiActivitySubcomponentImpl implements ActivityBindingModule_HelpReadDataWifiActivity$HelpReadDataWifiActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpReadDataWifiActivitySubcomponentImpl self = this;

    private HelpReadDataWifiActivitySubcomponentImpl(AppComponentImpl appComponent,
        HelpReadDataWifiActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Gives the activity a fresh root dispatcher; no other member is injected.
     */
    private HelpReadDataWifiActivity injectHelpReadDataWifiActivity(
        HelpReadDataWifiActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(HelpReadDataWifiActivity activity) {
      injectHelpReadDataWifiActivity(activity);
    }
  }

  // Leaf subcomponent for HelpConfigActivity, holding only the root.
  private static final class HelpConfigActivitySubcomponentImpl implements ActivityBindingModule_HelpConfigActivity$HelpConfigActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpConfigActivitySubcomponentImpl self = this;

    private HelpConfigActivitySubcomponentImpl(AppComponentImpl appComponent,
        HelpConfigActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private HelpConfigActivity injectHelpConfigActivity(HelpConfigActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(HelpConfigActivity activity) {
      injectHelpConfigActivity(activity);
    }
  }

  // Leaf subcomponent for HelpFindExcelActivity, holding only the root.
  private static final class HelpFindExcelActivitySubcomponentImpl implements ActivityBindingModule_HelpFindExcelActivity$HelpFindExcelActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpFindExcelActivitySubcomponentImpl self = this;

    private HelpFindExcelActivitySubcomponentImpl(AppComponentImpl appComponent,
        HelpFindExcelActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private HelpFindExcelActivity injectHelpFindExcelActivity(HelpFindExcelActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(HelpFindExcelActivity activity) {
      injectHelpFindExcelActivity(activity);
    }
  }

  // Leaf subcomponent for HelpHardwareActivity, holding only the root.
  private static final class HelpHardwareActivitySubcomponentImpl implements ActivityBindingModule_HelpHardwareActivity$HelpHardwareActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpHardwareActivitySubcomponentImpl self = this;

    private HelpHardwareActivitySubcomponentImpl(AppComponentImpl appComponent,
        HelpHardwareActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private HelpHardwareActivity injectHelpHardwareActivity(HelpHardwareActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(HelpHardwareActivity activity) {
      injectHelpHardwareActivity(activity);
    }
  }

  // Leaf subcomponent for HelpActivity, holding only the root.
  private static final class HelpActivitySubcomponentImpl implements ActivityBindingModule_HelpActivity$HelpActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final HelpActivitySubcomponentImpl self = this;

    private HelpActivitySubcomponentImpl(AppComponentImpl appComponent, HelpActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private HelpActivity injectHelpActivity(HelpActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(HelpActivity activity) {
      injectHelpActivity(activity);
    }
  }

  // Leaf subcomponent for WebHelpActivity, holding only the root.
  private static final class WebHelpActivitySubcomponentImpl implements ActivityBindingModule_WebHelpActivity$WebHelpActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final WebHelpActivitySubcomponentImpl self = this;

    private WebHelpActivitySubcomponentImpl(AppComponentImpl appComponent,
        WebHelpActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private WebHelpActivity injectWebHelpActivity(WebHelpActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(WebHelpActivity activity) {
      injectWebHelpActivity(activity);
    }
  }

  // Leaf subcomponent for BarcodeScanActivity, holding only the root.
  private static final class BarcodeScanActivitySubcomponentImpl implements ActivityBindingModule_BarcodeScanActivity$BarcodeScanActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final BarcodeScanActivitySubcomponentImpl self = this;

    private BarcodeScanActivitySubcomponentImpl(AppComponentImpl appComponent,
        BarcodeScanActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private BarcodeScanActivity injectBarcodeScanActivity(BarcodeScanActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(BarcodeScanActivity activity) {
      injectBarcodeScanActivity(activity);
    }
  }

  // Leaf subcomponent for FirmwareInfoActivity, holding only the root.
  private static final class FirmwareInfoActivitySubcomponentImpl implements ActivityBindingModule_FirmwareInfoActivity$FirmwareInfoActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final FirmwareInfoActivitySubcomponentImpl self = this;

    private FirmwareInfoActivitySubcomponentImpl(AppComponentImpl appComponent,
        FirmwareInfoActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private FirmwareInfoActivity injectFirmwareInfoActivity(FirmwareInfoActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(FirmwareInfoActivity activity) {
      injectFirmwareInfoActivity(activity);
    }
  }

  // Leaf subcomponent for FeedBackActivity, holding only the root.
  private static final class FeedBackActivitySubcomponentImpl implements ActivityBindingModule_FeedBackActivity$FeedBackActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final FeedBackActivitySubcomponentImpl self = this;

    private FeedBackActivitySubcomponentImpl(AppComponentImpl appComponent,
        FeedBackActivity instance) {

      this.appComponent = appComponent;

    }

    /**
     * Assigns a new root dispatcher to the activity's androidInjector.
     */
    private FeedBackActivity injectFeedBackActivity(FeedBackActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    /**
     * Dispatcher entry point for this activity type.
     */
    @Override
    public void inject(FeedBackActivity activity) {
      injectFeedBackActivity(activity);
    }
  }

  // Per-activity scope for ExportDocActivity. It adds one fragment factory to the 21 activity keys
  // and memoizes one FragmentChartExport, which the activity receives lazily.
  private static final class ExportDocActivitySubcomponentImpl implements ActivityBindingModule_ExportDocActivity$ExportDocActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final ExportDocActivitySubcomponentImpl self = this;

    /**
     * Unmemoized: each get() makes a new ChartExportFragmentSubcomponentFactory tied to this
     * subcomponent through self.
     */
    private Provider<ExportModule_FragmentChartExport$FragmentChartExportSubcomponent.Factory> chartExportFactoryProvider;

    /**
     * Provider of the 22-entry class-to-provider map; its only use is to feed injectorProvider.
     */
    private Provider injectorFactoriesProvider;

    /**
     * Produces a new dispatcher on each get() and is handed to FragmentChartExportFactory.
     */
    private Provider injectorProvider;

    /**
     * Memoized with DoubleCheck, so within one ExportDocActivity subcomponent at most one
     * FragmentChartExport is built through it.
     */
    private Provider chartExportFragmentProvider;

    private ExportDocActivitySubcomponentImpl(AppComponentImpl appComponent,
        ExportDocActivity instance) {

      // Must come before initialize, because the map built there dereferences appComponent's
      // provider fields.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Order matters: the fragment factory provider must exist before the map reads it, the map
     * before injectorProvider wraps it, and injectorProvider before the fragment factory receives
     * it. Each one is passed as a value, so using a field before it is assigned would pass null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ExportDocActivity instance) {
      // self is this subcomponent, so a fragment injected through this factory later reads this
      // subcomponent's 22-key map rather than the root's.
      this.chartExportFactoryProvider = new Provider<ExportModule_FragmentChartExport$FragmentChartExportSubcomponent.Factory>() {
        @Override
        public ExportModule_FragmentChartExport$FragmentChartExportSubcomponent.Factory get() {
          return new ChartExportFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus FragmentChartExport make 22. It holds the same keys as
      // buildActivityInjectorMap below; the two are built separately, so any added key belongs in
      // both.
      this.injectorFactoriesProvider = MapProviderFactory.builder(22).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentChartExport.class, (Provider) chartExportFactoryProvider).build();

      // The second argument is the string-keyed map, which is always empty in this component.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // DoubleCheck defers creation until the first get() and returns the same fragment on every
      // later request within this activity's subcomponent.
      this.chartExportFragmentProvider = DoubleCheck.provider(FragmentChartExportFactory.create(injectorProvider));
    }

    /**
     * Sets the androidInjector first, then a Lazy over the memoized fragment provider. The
     * fragment is built only when the activity first calls get() on that Lazy.
     */
    private ExportDocActivity injectExportDocActivity(ExportDocActivity instance) {
      // Uses this subcomponent's own dispatcher, which has the FragmentChartExport key; the root
      // dispatcher has no such key.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      ExportDocActivityMembersInjector.injectChartExportFragment(instance, DoubleCheck.lazy(chartExportFragmentProvider));
      return instance;
    }

    /**
     * The same 22 keys as the map in initialize, as an immutable map; build() throws on a
     * duplicate key. Unlike the root map, it has no UploadActivity or FragmentUpload entry.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(22)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentChartExport.class, (Provider) chartExportFactoryProvider)
          .build();
    }

    /**
     * A new dispatcher per call, used for the activity itself and, through the parent field, for
     * FragmentChartExport.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point; construction has already run initialize, so every provider read in
     * the helper is set.
     */
    @Override
    public void inject(ExportDocActivity activity) {
      injectExportDocActivity(activity);
    }
  }

  // Subcomponent for one FragmentChartExport, bound to the ExportDocActivity subcomponent whose
  // factory created it.
  private static final class ChartExportFragmentSubcomponentImpl implements ExportModule_FragmentChartExport$FragmentChartExportSubcomponent {
    private final AppComponentImpl appComponent;

    /**
     * Source of the dispatcher the fragment receives; the appComponent field next to it is only
     * stored.
     */
    private final ExportDocActivitySubcomponentImpl parent;

    private final ChartExportFragmentSubcomponentImpl self = this;

    private ChartExportFragmentSubcomponentImpl(AppComponentImpl appComponent,
        ExportDocActivitySubcomponentImpl parent, FragmentChartExport instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentChartExport injectFragmentChartExport(FragmentChartExport instance) {
      // Gives the fragment a dispatcher built from the parent's 22-key map, so anything injected
      // below the fragment is looked up among the same keys as the activity.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentChartExport fragment) {
      injectFragmentChartExport(fragment);
    }
  }

  // A new one is made on every get() of the parent's chartExportFactoryProvider; it carries the
  // parent so that the fragment subcomponent can reach it.
  private static final class ChartExportFragmentSubcomponentFactory implements ExportModule_FragmentChartExport$FragmentChartExportSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final ExportDocActivitySubcomponentImpl parent;

    private ChartExportFragmentSubcomponentFactory(AppComponentImpl appComponent,
        ExportDocActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public ExportModule_FragmentChartExport$FragmentChartExportSubcomponent create(FragmentChartExport instance) {
      // Null is rejected; each call returns a new subcomponent, but the parent, and so the
      // dispatcher map, is the same.
      Preconditions.checkNotNull(instance);
      return new ChartExportFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for SignActivity: five fragment factories, a 26-key dispatcher and five
  // memoized fragments, two of which (sign-in and user-name) refer to each other.
  private static final class SignActivitySubcomponentImpl implements ActivityBindingModule_SignInActivity$SignActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl self = this;

    /**
     * This and the four factory providers below are unmemoized and capture self, so each fragment
     * subcomponent reads this subcomponent's memoized fragments.
     */
    private Provider<SignModule_FragmentSignIn$FragmentSignInSubcomponent.Factory> signInFragmentFactoryProvider;

    private Provider<SignModule_FragmentSignUp$FragmentSignUpSubcomponent.Factory> signUpFragmentFactoryProvider;

    private Provider<SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent.Factory> forgetPwdFragmentFactoryProvider;

    private Provider<SignModule_FragmentSignManage$FragmentSignManageSubcomponent.Factory> signManageFragmentFactoryProvider;

    private Provider<SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent.Factory> signInUserNameFragmentFactoryProvider;

    /**
     * Provider of the 26-entry map; its only use is to feed injectorProvider.
     */
    private Provider injectorFactoriesProvider;

    /**
     * Dispatcher provider handed to all five fragment factories.
     */
    private Provider injectorProvider;

    /**
     * Memoized forgot-password fragment. Both cyclic fragments take it, and so do the lazies in
     * their subcomponents.
     */
    private Provider forgetPwdFragmentProvider;

    /**
     * Memoized sign-up fragment, passed to the same two consumers as the forgot-password fragment.
     */
    private Provider signUpFragmentProvider;

    /**
     * Holds a DelegateFactory rather than a DoubleCheck; the memoizing provider sits behind it
     * once setDelegate has run.
     */
    private Provider signInFragmentProvider;

    /**
     * A plain DoubleCheck, built while the sign-in side is still an empty placeholder.
     */
    private Provider signInUserNameFragmentProvider;

    /**
     * Memoized manage fragment; nothing else in this subcomponent depends on it.
     */
    private Provider signManageFragmentProvider;

    private SignActivitySubcomponentImpl(AppComponentImpl appComponent, SignActivity instance) {

      // Assigned before initialize, which reads the root's provider fields.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Order: fragment factory providers first (the map reads them), then the map, the dispatcher
     * provider, the two fragments without a cycle, the sign-in and user-name pair, and last the
     * manage fragment. Nothing calls get() during this, so the DelegateFactory is never read
     * before it has a delegate.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SignActivity instance) {
      // Every factory provider here passes self, so a fragment subcomponent's parent is this
      // subcomponent and not the root.
      this.signInFragmentFactoryProvider = new Provider<SignModule_FragmentSignIn$FragmentSignInSubcomponent.Factory>() {
        @Override
        public SignModule_FragmentSignIn$FragmentSignInSubcomponent.Factory get() {
          return new SignInFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.signUpFragmentFactoryProvider = new Provider<SignModule_FragmentSignUp$FragmentSignUpSubcomponent.Factory>() {
        @Override
        public SignModule_FragmentSignUp$FragmentSignUpSubcomponent.Factory get() {
          return new SignUpFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.forgetPwdFragmentFactoryProvider = new Provider<SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent.Factory>() {
        @Override
        public SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent.Factory get() {
          return new ForgetPwdFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.signManageFragmentFactoryProvider = new Provider<SignModule_FragmentSignManage$FragmentSignManageSubcomponent.Factory>() {
        @Override
        public SignModule_FragmentSignManage$FragmentSignManageSubcomponent.Factory get() {
          return new SignManageFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.signInUserNameFragmentFactoryProvider = new Provider<SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent.Factory>() {
        @Override
        public SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent.Factory get() {
          return new SignInUserNameFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus five fragment keys make 26. The keys match buildActivityInjectorMap
      // below, which is built separately for member injection.
      this.injectorFactoriesProvider = MapProviderFactory.builder(26).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentSignIn.class, (Provider) signInFragmentFactoryProvider)
          .put(FragmentSignUp.class, (Provider) signUpFragmentFactoryProvider)
          .put(FragmentForgetPwd.class, (Provider) forgetPwdFragmentFactoryProvider)
          .put(FragmentSignManage.class, (Provider) signManageFragmentFactoryProvider)
          .put(FragmentSignInUserName.class, (Provider) signInUserNameFragmentFactoryProvider).build();

      // Dispatcher provider built from the map provider above and an empty string-keyed map.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // Built before the cycle, because both cyclic fragment providers take it.
      this.forgetPwdFragmentProvider = DoubleCheck.provider(FragmentForgetPwdFactory.create(injectorProvider));

      // Also built before the cycle, for the same reason.
      this.signUpFragmentProvider = DoubleCheck.provider(FragmentSignUpFactory.create(injectorProvider));

      // the sign-in and user-name fragments depend on each other, so sign-in goes through a delegate
      this.signInFragmentProvider = new DelegateFactory();
      // The user-name fragment's provider takes the still-empty DelegateFactory for sign-in.
      // DoubleCheck builds nothing until get(), so no sign-in fragment is requested at this point.
      this.signInUserNameFragmentProvider = DoubleCheck.provider(FragmentSignInUserNameFactory.create(injectorProvider, forgetPwdFragmentProvider, signUpFragmentProvider, signInFragmentProvider));
      // Fills the placeholder with a memoized sign-in provider that itself takes the user-name
      // provider. setDelegate may be called only once, and a get() on the placeholder before this
      // line would throw IllegalStateException.
      DelegateFactory.setDelegate(signInFragmentProvider, DoubleCheck.provider(FragmentSignInFactory.create(injectorProvider, forgetPwdFragmentProvider, signUpFragmentProvider, signInUserNameFragmentProvider)));

      // Built after the cycle; it depends only on the dispatcher provider.
      this.signManageFragmentProvider = DoubleCheck.provider(FragmentSignManageFactory.create(injectorProvider));
    }

    /**
     * The activity receives lazies for just two fragments, sign-in and manage. The first get() on
     * the sign-in Lazy goes through the delegate to the DoubleCheck and builds the fragment once
     * per activity subcomponent.
     */
    private SignActivity injectSignActivity(SignActivity instance) {
      // This subcomponent's own dispatcher, so the five sign fragments attached to the activity
      // find their factories.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      SignActivityMembersInjector.injectSignInFragment(instance, DoubleCheck.lazy(signInFragmentProvider));
      SignActivityMembersInjector.injectSignManageFragment(instance, DoubleCheck.lazy(signManageFragmentProvider));
      return instance;
    }

    /**
     * 26 entries mirroring initialize's map; a duplicate key would make build() throw.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(26)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentSignIn.class, (Provider) signInFragmentFactoryProvider)
          .put(FragmentSignUp.class, (Provider) signUpFragmentFactoryProvider)
          .put(FragmentForgetPwd.class, (Provider) forgetPwdFragmentFactoryProvider)
          .put(FragmentSignManage.class, (Provider) signManageFragmentFactoryProvider)
          .put(FragmentSignInUserName.class, (Provider) signInUserNameFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call; every sign fragment subcomponent calls this through its parent
     * field.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point; the constructor has already finished the delegate wiring.
     */
    @Override
    public void inject(SignActivity activity) {
      injectSignActivity(activity);
    }
  }

  // Injects a FragmentSignInUserName with the parent's dispatcher and lazies for three sibling
  // fragments.
  private static final class FragmentSignInUserNameSubcomponentImpl implements SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private final FragmentSignInUserNameSubcomponentImpl self = this;

    private FragmentSignInUserNameSubcomponentImpl(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent, FragmentSignInUserName instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    /**
     * Each Lazy wraps a parent provider, so the sibling fragments reached through them are the
     * same instances the activity and the other fragments get.
     */
    private FragmentSignInUserName injectFragmentSignInUserName(FragmentSignInUserName instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Forgot-password fragment from the parent's memoized provider.
      FragmentSignInUserNameMembersInjector.injectForgetPwdFragment(instance, DoubleCheck.lazy(parent.forgetPwdFragmentProvider));
      // Sign-up fragment from the parent's memoized provider.
      FragmentSignInUserNameMembersInjector.injectSignUpFragment(instance, DoubleCheck.lazy(parent.signUpFragmentProvider));
      // Reads the DelegateFactory. The parent's constructor set its delegate before any fragment
      // can be injected, so get() on this Lazy succeeds.
      FragmentSignInUserNameMembersInjector.injectSignInFragment(instance, DoubleCheck.lazy(parent.signInFragmentProvider));
      return instance;
    }

    @Override
    public void inject(FragmentSignInUserName fragment) {
      injectFragmentSignInUserName(fragment);
    }
  }

  // Subcomponent for FragmentSignManage; the fragment receives only the parent's dispatcher.
  private static final class FragmentSignManageSubcomponentImpl implements SignModule_FragmentSignManage$FragmentSignManageSubcomponent {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private final FragmentSignManageSubcomponentImpl self = this;

    private FragmentSignManageSubcomponentImpl(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent, FragmentSignManage instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentSignManage injectFragmentSignManage(FragmentSignManage instance) {
      // The parent's dispatcher holds the 26 sign keys, so anything nested in this fragment can
      // still be injected through it.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentSignManage fragment) {
      injectFragmentSignManage(fragment);
    }
  }

  // Subcomponent for FragmentForgetPwd; only the dispatcher is injected.
  private static final class FragmentForgetPwdSubcomponentImpl implements SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private final FragmentForgetPwdSubcomponentImpl self = this;

    private FragmentForgetPwdSubcomponentImpl(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent, FragmentForgetPwd instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentForgetPwd injectFragmentForgetPwd(FragmentForgetPwd instance) {
      // Dispatcher from the parent's 26-key map.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentForgetPwd fragment) {
      injectFragmentForgetPwd(fragment);
    }
  }

  // Subcomponent for FragmentSignUp; only the dispatcher is injected.
  private static final class FragmentSignUpSubcomponentImpl implements SignModule_FragmentSignUp$FragmentSignUpSubcomponent {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private final FragmentSignUpSubcomponentImpl self = this;

    private FragmentSignUpSubcomponentImpl(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent, FragmentSignUp instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentSignUp injectFragmentSignUp(FragmentSignUp instance) {
      // Dispatcher from the parent's 26-key map.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentSignUp fragment) {
      injectFragmentSignUp(fragment);
    }
  }

  // Injects a FragmentSignIn with the parent's dispatcher and lazies for three sibling fragments,
  // the user-name one among them.
  private static final class FragmentSignInSubcomponentImpl implements SignModule_FragmentSignIn$FragmentSignInSubcomponent {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private final FragmentSignInSubcomponentImpl self = this;

    private FragmentSignInSubcomponentImpl(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent, FragmentSignIn instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentSignIn injectFragmentSignIn(FragmentSignIn instance) {
      // Parent dispatcher first; the lazies after it don't depend on it.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      FragmentSignInMembersInjector.injectForgetPwdFragment(instance, DoubleCheck.lazy(parent.forgetPwdFragmentProvider));
      FragmentSignInMembersInjector.injectSignUpFragment(instance, DoubleCheck.lazy(parent.signUpFragmentProvider));
      // signInUserNameFragmentProvider is a plain DoubleCheck, the other half of the cycle, so no
      // delegate is involved on this side.
      FragmentSignInMembersInjector.injectSignInUserNameFragment(instance, DoubleCheck.lazy(parent.signInUserNameFragmentProvider));
      return instance;
    }

    @Override
    public void inject(FragmentSignIn fragment) {
      injectFragmentSignIn(fragment);
    }
  }

  // Made on each get() of the parent's user-name factory provider; it carries the parent into the
  // fragment subcomponent.
  private static final class SignInUserNameFragmentSubcomponentFactory implements SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private SignInUserNameFragmentSubcomponentFactory(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public SignModule_FragmentSignInUserName$FragmentSignInUserNameSubcomponent create(FragmentSignInUserName instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new FragmentSignInUserNameSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's manage factory provider.
  private static final class SignManageFragmentSubcomponentFactory implements SignModule_FragmentSignManage$FragmentSignManageSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private SignManageFragmentSubcomponentFactory(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public SignModule_FragmentSignManage$FragmentSignManageSubcomponent create(FragmentSignManage instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new FragmentSignManageSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's forgot-password factory provider.
  private static final class ForgetPwdFragmentSubcomponentFactory implements SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private ForgetPwdFragmentSubcomponentFactory(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public SignModule_FragmentForgetPwd$FragmentForgetPwdSubcomponent create(FragmentForgetPwd instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new FragmentForgetPwdSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's sign-up factory provider.
  private static final class SignUpFragmentSubcomponentFactory implements SignModule_FragmentSignUp$FragmentSignUpSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private SignUpFragmentSubcomponentFactory(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public SignModule_FragmentSignUp$FragmentSignUpSubcomponent create(FragmentSignUp instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new FragmentSignUpSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's sign-in factory provider.
  private static final class SignInFragmentSubcomponentFactory implements SignModule_FragmentSignIn$FragmentSignInSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final SignActivitySubcomponentImpl parent;

    private SignInFragmentSubcomponentFactory(AppComponentImpl appComponent,
        SignActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public SignModule_FragmentSignIn$FragmentSignInSubcomponent create(FragmentSignIn instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new FragmentSignInSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Leaf subcomponent for SettingsActivity; it only assigns a root dispatcher.
  private static final class SettingsActivitySubcomponentImpl implements ActivityBindingModule_SettingsActivity$SettingsActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final SettingsActivitySubcomponentImpl self = this;

    private SettingsActivitySubcomponentImpl(AppComponentImpl appComponent,
        SettingsActivity instance) {

      this.appComponent = appComponent;

    }

    private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
      // Root dispatcher, so only the 23 root keys can be injected beneath this activity.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, appComponent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(SettingsActivity activity) {
      injectSettingsActivity(activity);
    }
  }

  // Per-activity scope for SearchResultActivity, with one fragment key and one presenter shared by
  // the fragment's factory and by its member injection.
  private static final class SearchResultActivitySubcomponentImpl implements ActivityBindingModule_SearchResultActivity$SearchResultActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final SearchResultActivitySubcomponentImpl self = this;

    /**
     * Unmemoized; each get() builds a factory bound to this subcomponent through self.
     */
    private Provider<SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent.Factory> searchResultsFragmentFactoryProvider;

    /**
     * Provider of the 22-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), handed to FragmentSearchResultsFactory.
     */
    private Provider injectorProvider;

    /**
     * One presenter per activity subcomponent, shared by FragmentSearchResultsFactory and by the
     * fragment subcomponent's injectPresenter.
     */
    private Provider presenterProvider;

    /**
     * Memoized search-results fragment that the activity receives lazily.
     */
    private Provider fragmentSearchResultsProvider;

    private SearchResultActivitySubcomponentImpl(AppComponentImpl appComponent,
        SearchResultActivity instance) {

      // Set before initialize, which reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * The factory provider comes before the map that reads it, and the presenter and dispatcher
     * before the fragment provider that takes both.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SearchResultActivity instance) {
      // Passing self lets the fragment subcomponent reach this subcomponent's presenter and map.
      this.searchResultsFragmentFactoryProvider = new Provider<SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent.Factory>() {
        @Override
        public SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent.Factory get() {
          return new SearchResultsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus FragmentSearchResults make 22, matching buildActivityInjectorMap
      // below.
      this.injectorFactoriesProvider = MapProviderFactory.builder(22).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentSearchResults.class, (Provider) searchResultsFragmentFactoryProvider).build();

      // Wraps the map provider; each get() builds a new dispatcher.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // Created before the fragment provider, which receives it as a value; a null here would be
      // passed on.
      this.presenterProvider = DoubleCheck.provider(CloudSearchPresenterFactory.create());

      // DoubleCheck means the fragment and its presenter dependency are resolved once per activity
      // subcomponent.
      this.fragmentSearchResultsProvider = DoubleCheck.provider(FragmentSearchResultsFactory.create(injectorProvider, presenterProvider));
    }

    /**
     * Sets the dispatcher, then a Lazy over the memoized fragment, so the fragment is built only
     * on the activity's first get().
     */
    private SearchResultActivity injectSearchResultActivity(SearchResultActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      SearchResultActivityMembersInjector.injectSearchResultsFragment(instance, DoubleCheck.lazy(fragmentSearchResultsProvider));
      return instance;
    }

    /**
     * Same 22 keys as the map in initialize, built immutably for member injection.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(22)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentSearchResults.class, (Provider) searchResultsFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call, for the activity and for FragmentSearchResults through its parent
     * field.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for SearchResultActivity.
     */
    @Override
    public void inject(SearchResultActivity activity) {
      injectSearchResultActivity(activity);
    }
  }

  // Subcomponent for FragmentSearchResults; it injects the dispatcher and the presenter memoized
  // in the parent.
  private static final class SearchResultsFragmentSubcomponentImpl implements SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent {
    private final AppComponentImpl appComponent;

    private final SearchResultActivitySubcomponentImpl parent;

    private final SearchResultsFragmentSubcomponentImpl self = this;

    private SearchResultsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        SearchResultActivitySubcomponentImpl parent, FragmentSearchResults instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    /**
     * Trace: the first call to parent.presenterProvider.get() builds the presenter; later calls,
     * including the one FragmentSearchResultsFactory makes, return that same object.
     */
    private FragmentSearchResults injectFragmentSearchResults(FragmentSearchResults instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The raw provider returns Object, so the cast checks the presenter against
      // CloudContract.Presenter at runtime.
      FragmentSearchResultsMembersInjector.injectPresenter(instance, (CloudContract.Presenter) parent.presenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentSearchResults fragment) {
      injectFragmentSearchResults(fragment);
    }
  }

  // Made on each get() of the parent's search-results factory provider.
  private static final class SearchResultsFragmentSubcomponentFactory implements SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final SearchResultActivitySubcomponentImpl parent;

    private SearchResultsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        SearchResultActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public SearchResultsModule_FragmentSearchResults$FragmentSearchResultsSubcomponent create(FragmentSearchResults instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new SearchResultsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for CloudStatisticsActivity, with three fragment keys and three memoized
  // fragments that are independent of one another.
  private static final class CloudStatisticsActivitySubcomponentImpl implements ActivityBindingModule_CloudStatisticsActivity$CloudStatisticsActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl self = this;

    /**
     * This and the next two factory providers are unmemoized and capture self.
     */
    private Provider<StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent.Factory> cloudStatisticsFragmentFactoryProvider;

    private Provider<StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent.Factory> cloudChartFragmentFactoryProvider;

    private Provider<StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent.Factory> cloudReportFragmentFactoryProvider;

    /**
     * Provider of the 24-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), handed to each of the three fragment factories.
     */
    private Provider injectorProvider;

    /**
     * Memoized statistics fragment, delivered lazily to the activity.
     */
    private Provider cloudStatisticsFragmentProvider;

    /**
     * Memoized chart fragment, delivered lazily to the activity.
     */
    private Provider cloudChartFragmentProvider;

    /**
     * Memoized report fragment, delivered lazily to the activity.
     */
    private Provider cloudReportFragmentProvider;

    private CloudStatisticsActivitySubcomponentImpl(AppComponentImpl appComponent,
        CloudStatisticsActivity instance) {

      // Set before initialize reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Fragment factory providers, then the map, then the dispatcher provider, then the three
     * fragments, each taking only the dispatcher provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final CloudStatisticsActivity instance) {
      this.cloudStatisticsFragmentFactoryProvider = new Provider<StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent.Factory>() {
        @Override
        public StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent.Factory get() {
          return new CloudStatisticsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.cloudChartFragmentFactoryProvider = new Provider<StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent.Factory>() {
        @Override
        public StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent.Factory get() {
          return new CloudChartFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.cloudReportFragmentFactoryProvider = new Provider<StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent.Factory>() {
        @Override
        public StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent.Factory get() {
          return new CloudReportFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus three fragment keys make 24, the same keys buildActivityInjectorMap
      // lists.
      this.injectorFactoriesProvider = MapProviderFactory.builder(24).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentCloudStatistics.class, (Provider) cloudStatisticsFragmentFactoryProvider)
          .put(FragmentCloudChart.class, (Provider) cloudChartFragmentFactoryProvider)
          .put(FragmentCloudReport.class, (Provider) cloudReportFragmentFactoryProvider).build();

      // Empty string-keyed map as the second argument.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // The three fragment providers share no dependency apart from injectorProvider, so their
      // order relative to each other doesn't matter.
      this.cloudStatisticsFragmentProvider = DoubleCheck.provider(FragmentCloudStatisticsFactory.create(injectorProvider));

      this.cloudChartFragmentProvider = DoubleCheck.provider(FragmentCloudChartFactory.create(injectorProvider));

      this.cloudReportFragmentProvider = DoubleCheck.provider(FragmentCloudReportFactory.create(injectorProvider));
    }

    /**
     * The activity receives three lazies, so none of its fragments is built until first requested.
     */
    private CloudStatisticsActivity injectCloudStatisticsActivity(CloudStatisticsActivity instance) {
      // Own dispatcher, so the three cloud fragments attached here find their keys.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      CloudStatisticsActivityMembersInjector.injectStatisticsFragment(instance, DoubleCheck.lazy(cloudStatisticsFragmentProvider));
      CloudStatisticsActivityMembersInjector.injectChartFragment(instance, DoubleCheck.lazy(cloudChartFragmentProvider));
      CloudStatisticsActivityMembersInjector.injectReportFragment(instance, DoubleCheck.lazy(cloudReportFragmentProvider));
      return instance;
    }

    /**
     * Immutable copy of the same 24 entries, for member injection.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(24)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentCloudStatistics.class, (Provider) cloudStatisticsFragmentFactoryProvider)
          .put(FragmentCloudChart.class, (Provider) cloudChartFragmentFactoryProvider)
          .put(FragmentCloudReport.class, (Provider) cloudReportFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call; each of the three fragment subcomponents uses it through its
     * parent.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for CloudStatisticsActivity.
     */
    @Override
    public void inject(CloudStatisticsActivity activity) {
      injectCloudStatisticsActivity(activity);
    }
  }

  // Subcomponent for FragmentCloudStatistics; it injects only the parent's dispatcher.
  private static final class CloudStatisticsFragmentSubcomponentImpl implements StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl parent;

    private final CloudStatisticsFragmentSubcomponentImpl self = this;

    private CloudStatisticsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        CloudStatisticsActivitySubcomponentImpl parent, FragmentCloudStatistics instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentCloudStatistics injectFragmentCloudStatistics(
        FragmentCloudStatistics instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentCloudStatistics fragment) {
      injectFragmentCloudStatistics(fragment);
    }
  }

  // Subcomponent for FragmentCloudChart; it injects only the parent's dispatcher.
  private static final class CloudChartFragmentSubcomponentImpl implements StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl parent;

    private final CloudChartFragmentSubcomponentImpl self = this;

    private CloudChartFragmentSubcomponentImpl(AppComponentImpl appComponent,
        CloudStatisticsActivitySubcomponentImpl parent, FragmentCloudChart instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentCloudChart injectFragmentCloudChart(FragmentCloudChart instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentCloudChart fragment) {
      injectFragmentCloudChart(fragment);
    }
  }

  // Subcomponent for FragmentCloudReport; it injects only the parent's dispatcher.
  private static final class CloudReportFragmentSubcomponentImpl implements StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl parent;

    private final CloudReportFragmentSubcomponentImpl self = this;

    private CloudReportFragmentSubcomponentImpl(AppComponentImpl appComponent,
        CloudStatisticsActivitySubcomponentImpl parent, FragmentCloudReport instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentCloudReport injectFragmentCloudReport(FragmentCloudReport instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentCloudReport fragment) {
      injectFragmentCloudReport(fragment);
    }
  }

  // Made on each get() of the parent's report factory provider.
  private static final class CloudReportFragmentSubcomponentFactory implements StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl parent;

    private CloudReportFragmentSubcomponentFactory(AppComponentImpl appComponent,
        CloudStatisticsActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public StatisticsCloudModule_FragmentCloudReport$FragmentCloudReportSubcomponent create(FragmentCloudReport instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new CloudReportFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's chart factory provider.
  private static final class CloudChartFragmentSubcomponentFactory implements StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl parent;

    private CloudChartFragmentSubcomponentFactory(AppComponentImpl appComponent,
        CloudStatisticsActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public StatisticsCloudModule_FragmentCloudChart$FragmentCloudChartSubcomponent create(FragmentCloudChart instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new CloudChartFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's statistics factory provider.
  private static final class CloudStatisticsFragmentSubcomponentFactory implements StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final CloudStatisticsActivitySubcomponentImpl parent;

    private CloudStatisticsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        CloudStatisticsActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public StatisticsCloudModule_FragmentCloudStatistics$FragmentCloudStatisticsSubcomponent create(FragmentCloudStatistics instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new CloudStatisticsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for StatisticsActivity, wired the same way as the cloud variant but with
  // the local statistics, chart and report fragment types.
  private static final class StatisticsActivitySubcomponentImpl implements ActivityBindingModule_StatisticsActivity$StatisticsActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl self = this;

    /**
     * This and the next two factory providers are unmemoized and capture self.
     */
    private Provider<StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent.Factory> statisticsFragmentFactoryProvider;

    private Provider<StatisticsModule_FragmentChart$FragmentChartSubcomponent.Factory> chartFragmentFactoryProvider;

    private Provider<StatisticsModule_FragmentReport$FragmentReportSubcomponent.Factory> reportFragmentFactoryProvider;

    /**
     * Provider of the 24-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), handed to the three fragment factories.
     */
    private Provider injectorProvider;

    /**
     * Memoized statistics fragment, delivered lazily.
     */
    private Provider statisticsFragmentProvider;

    /**
     * Memoized chart fragment, delivered lazily.
     */
    private Provider chartFragmentProvider;

    /**
     * Memoized report fragment, delivered lazily.
     */
    private Provider reportFragmentProvider;

    private StatisticsActivitySubcomponentImpl(AppComponentImpl appComponent,
        StatisticsActivity instance) {

      // Set before initialize reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Fragment factory providers come before the map that reads them; the dispatcher provider
     * comes before the three fragment providers that take it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final StatisticsActivity instance) {
      this.statisticsFragmentFactoryProvider = new Provider<StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent.Factory>() {
        @Override
        public StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent.Factory get() {
          return new StatisticsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.chartFragmentFactoryProvider = new Provider<StatisticsModule_FragmentChart$FragmentChartSubcomponent.Factory>() {
        @Override
        public StatisticsModule_FragmentChart$FragmentChartSubcomponent.Factory get() {
          return new ChartFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.reportFragmentFactoryProvider = new Provider<StatisticsModule_FragmentReport$FragmentReportSubcomponent.Factory>() {
        @Override
        public StatisticsModule_FragmentReport$FragmentReportSubcomponent.Factory get() {
          return new ReportFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus FragmentStatistics, FragmentChart and FragmentReport make 24,
      // matching buildActivityInjectorMap.
      this.injectorFactoriesProvider = MapProviderFactory.builder(24).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentStatistics.class, (Provider) statisticsFragmentFactoryProvider)
          .put(FragmentChart.class, (Provider) chartFragmentFactoryProvider)
          .put(FragmentReport.class, (Provider) reportFragmentFactoryProvider).build();

      // Empty string-keyed map as the second argument.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // Each of the three fragment providers depends only on injectorProvider.
      this.statisticsFragmentProvider = DoubleCheck.provider(FragmentStatisticsFactory.create(injectorProvider));

      this.chartFragmentProvider = DoubleCheck.provider(FragmentChartFactory.create(injectorProvider));

      this.reportFragmentProvider = DoubleCheck.provider(FragmentReportFactory.create(injectorProvider));
    }

    /**
     * Dispatcher first, then three lazies, so the fragments are built on demand and at most once
     * each per subcomponent.
     */
    private StatisticsActivity injectStatisticsActivity(StatisticsActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      StatisticsActivityMembersInjector.injectStatisticsFragment(instance, DoubleCheck.lazy(statisticsFragmentProvider));
      StatisticsActivityMembersInjector.injectChartFragment(instance, DoubleCheck.lazy(chartFragmentProvider));
      StatisticsActivityMembersInjector.injectReportFragment(instance, DoubleCheck.lazy(reportFragmentProvider));
      return instance;
    }

    /**
     * Immutable copy of the same 24 entries.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(24)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentStatistics.class, (Provider) statisticsFragmentFactoryProvider)
          .put(FragmentChart.class, (Provider) chartFragmentFactoryProvider)
          .put(FragmentReport.class, (Provider) reportFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call; used by the activity and its three fragment subcomponents.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for StatisticsActivity.
     */
    @Override
    public void inject(StatisticsActivity activity) {
      injectStatisticsActivity(activity);
    }
  }

  // Subcomponent for FragmentStatistics; it injects only the parent's dispatcher.
  private static final class StatisticsFragmentSubcomponentImpl implements StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl parent;

    private final StatisticsFragmentSubcomponentImpl self = this;

    private StatisticsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        StatisticsActivitySubcomponentImpl parent, FragmentStatistics instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentStatistics injectFragmentStatistics(FragmentStatistics instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentStatistics fragment) {
      injectFragmentStatistics(fragment);
    }
  }

  // Subcomponent for FragmentChart; it injects only the parent's dispatcher.
  private static final class ChartFragmentSubcomponentImpl implements StatisticsModule_FragmentChart$FragmentChartSubcomponent {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl parent;

    private final ChartFragmentSubcomponentImpl self = this;

    private ChartFragmentSubcomponentImpl(AppComponentImpl appComponent,
        StatisticsActivitySubcomponentImpl parent, FragmentChart instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentChart injectFragmentChart(FragmentChart instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentChart fragment) {
      injectFragmentChart(fragment);
    }
  }

  // Subcomponent for FragmentReport; it injects only the parent's dispatcher.
  private static final class ReportFragmentSubcomponentImpl implements StatisticsModule_FragmentReport$FragmentReportSubcomponent {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl parent;

    private final ReportFragmentSubcomponentImpl self = this;

    private ReportFragmentSubcomponentImpl(AppComponentImpl appComponent,
        StatisticsActivitySubcomponentImpl parent, FragmentReport instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentReport injectFragmentReport(FragmentReport instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentReport fragment) {
      injectFragmentReport(fragment);
    }
  }

  // Made on each get() of the parent's report factory provider.
  private static final class ReportFragmentSubcomponentFactory implements StatisticsModule_FragmentReport$FragmentReportSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl parent;

    private ReportFragmentSubcomponentFactory(AppComponentImpl appComponent,
        StatisticsActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public StatisticsModule_FragmentReport$FragmentReportSubcomponent create(FragmentReport instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ReportFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's chart factory provider.
  private static final class ChartFragmentSubcomponentFactory implements StatisticsModule_FragmentChart$FragmentChartSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl parent;

    private ChartFragmentSubcomponentFactory(AppComponentImpl appComponent,
        StatisticsActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public StatisticsModule_FragmentChart$FragmentChartSubcomponent create(FragmentChart instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ChartFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's statistics factory provider.
  private static final class StatisticsFragmentSubcomponentFactory implements StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final StatisticsActivitySubcomponentImpl parent;

    private StatisticsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        StatisticsActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public StatisticsModule_FragmentStatistics$FragmentStatisticsSubcomponent create(FragmentStatistics instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new StatisticsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for InstrumentedActivity. It wires eight fragment factories, a 29-key
  // dispatcher and the same memoized presenters and fragments as MainActivity's subcomponent, and
  // injects the activity through MainActivityMembersInjector.
  private static final class InstrumentedActivitySubcomponentImpl implements ActivityBindingModule_InstrumentedActivity$InstrumentedActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl self = this;

    /**
     * This and the next seven factory providers are unmemoized and capture self, so every fragment
     * subcomponent reads this subcomponent's memoized objects.
     */
    private Provider<NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory> nfcReadFragmentFactoryProvider;

    private Provider<NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory> nfcBookFragmentFactoryProvider;

    private Provider<ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory> scanReadFragmentFactoryProvider;

    private Provider<ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory> scanBookFragmentFactoryProvider;

    private Provider<MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory> connectFragmentFactoryProvider;

    private Provider<MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory> localLabelsFragmentFactoryProvider;

    private Provider<MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory> cloudFragmentFactoryProvider;

    private Provider<MainModule_FragmentUs$FragmentUsSubcomponent.Factory> usFragmentFactoryProvider;

    /**
     * Provider of the 29-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), passed to every fragment factory below.
     */
    private Provider injectorProvider;

    /**
     * Scan-read presenter shared by FragmentScanRead's factory, its subcomponent and
     * FragmentConnect.
     */
    private Provider scanReadPresenterProvider;

    /**
     * Memoized scan-read fragment, taken by the nfc-read and connect fragment providers.
     */
    private Provider scanReadFragmentProvider;

    /**
     * Scan-book presenter shared by the scan-book fragment and FragmentConnect.
     */
    private Provider scanBookPresenterProvider;

    /**
     * Book-config presenter shared by the activity, FragmentScanBook and FragmentNfcBook; all
     * three get the same object within one activity.
     */
    private Provider bookConfigPresenterProvider;

    /**
     * Memoized scan-book fragment, taken by the nfc-book and connect fragment providers.
     */
    private Provider scanBookFragmentProvider;

    /**
     * Read presenter shared by the activity and FragmentNfcRead.
     */
    private Provider readPresenterProvider;

    /**
     * Memoized nfc-read fragment, taken by the connect fragment provider.
     */
    private Provider nfcReadFragmentProvider;

    /**
     * Memoized nfc-book fragment, taken by the connect fragment provider.
     */
    private Provider nfcBookFragmentProvider;

    /**
     * Memoized connect fragment, delivered lazily to the activity.
     */
    private Provider connectFragmentProvider;

    /**
     * Presenter for the local labels fragment.
     */
    private Provider localPresenterProvider;

    /**
     * Memoized local labels fragment, delivered lazily to the activity.
     */
    private Provider localLabelsFragmentProvider;

    /**
     * Presenter for FragmentUs; its subcomponent casts the result to UpgradePresenter.
     */
    private Provider usPresenterProvider;

    /**
     * Memoized FragmentUs, delivered lazily to the activity.
     */
    private Provider usFragmentProvider;

    private InstrumentedActivitySubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivity instance) {

      // Set before initialize, which reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * The eight factory providers come first because the map reads them; after the dispatcher
     * provider, each presenter and fragment provider is assigned before any line that passes it
     * on. There is no cycle here, so no DelegateFactory is needed.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final InstrumentedActivity instance) {
      // Each factory provider passes self, making this subcomponent the parent of every fragment
      // subcomponent it spawns.
      this.nfcReadFragmentFactoryProvider = new Provider<NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory>() {
        @Override
        public NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory get() {
          return new NfcReadFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.nfcBookFragmentFactoryProvider = new Provider<NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory>() {
        @Override
        public NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory get() {
          return new NfcBookFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.scanReadFragmentFactoryProvider = new Provider<ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory>() {
        @Override
        public ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory get() {
          return new ScanReadFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.scanBookFragmentFactoryProvider = new Provider<ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory>() {
        @Override
        public ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory get() {
          return new ScanBookFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.connectFragmentFactoryProvider = new Provider<MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory get() {
          return new ConnectFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.localLabelsFragmentFactoryProvider = new Provider<MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory get() {
          return new LocalLabelsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.cloudFragmentFactoryProvider = new Provider<MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory get() {
          return new CloudFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.usFragmentFactoryProvider = new Provider<MainModule_FragmentUs$FragmentUsSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentUs$FragmentUsSubcomponent.Factory get() {
          return new UsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus eight fragment keys make 29, matching buildActivityInjectorMap
      // below.
      this.injectorFactoriesProvider = MapProviderFactory.builder(29).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentNfcRead.class, (Provider) nfcReadFragmentFactoryProvider)
          .put(FragmentNfcBook.class, (Provider) nfcBookFragmentFactoryProvider)
          .put(FragmentScanRead.class, (Provider) scanReadFragmentFactoryProvider)
          .put(FragmentScanBook.class, (Provider) scanBookFragmentFactoryProvider)
          .put(FragmentConnect.class, (Provider) connectFragmentFactoryProvider)
          .put(FragmentLocalLabels.class, (Provider) localLabelsFragmentFactoryProvider)
          .put(FragmentCloud.class, (Provider) cloudFragmentFactoryProvider)
          .put(FragmentUs.class, (Provider) usFragmentFactoryProvider).build();

      // Empty string-keyed map as the second argument.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // Assigned before the scan-read fragment provider and the connect fragment provider, both of
      // which take it as a value.
      this.scanReadPresenterProvider = DoubleCheck.provider(ScanReadPresenterFactory.create());

      // Needed by both the nfc-read and connect fragment providers below.
      this.scanReadFragmentProvider = DoubleCheck.provider(FragmentScanReadFactory.create(injectorProvider, scanReadPresenterProvider));

      // Assigned before the scan-book fragment and connect fragment providers that take it.
      this.scanBookPresenterProvider = DoubleCheck.provider(ScanBookPresenterFactory.create());

      // Assigned before both the scan-book and nfc-book fragment providers that take it.
      this.bookConfigPresenterProvider = DoubleCheck.provider(BookConfigPresenterFactory.create());

      // Takes two presenters; needed later by the nfc-book and connect fragment providers.
      this.scanBookFragmentProvider = DoubleCheck.provider(FragmentScanBookFactory.create(injectorProvider, scanBookPresenterProvider, bookConfigPresenterProvider));

      // Assigned before the nfc-read fragment provider that takes it.
      this.readPresenterProvider = DoubleCheck.provider(ReadPresenterFactory.create());

      // Depends on the scan-read fragment provider assigned above.
      this.nfcReadFragmentProvider = DoubleCheck.provider(FragmentNfcReadFactory.create(injectorProvider, scanReadFragmentProvider, readPresenterProvider));

      // Depends on the scan-book fragment provider and the shared book-config presenter.
      this.nfcBookFragmentProvider = DoubleCheck.provider(FragmentNfcBookFactory.create(injectorProvider, scanBookFragmentProvider, bookConfigPresenterProvider));

      // Takes six providers, all assigned above; wrapping it in DoubleCheck means none of them is
      // asked for anything until the connect fragment is first requested.
      this.connectFragmentProvider = DoubleCheck.provider(FragmentConnectFactory.create(injectorProvider, scanReadFragmentProvider, scanBookFragmentProvider, scanReadPresenterProvider, scanBookPresenterProvider, nfcReadFragmentProvider, nfcBookFragmentProvider));

      // Independent of the connect chain; only the local labels fragment uses it.
      this.localPresenterProvider = DoubleCheck.provider(LocalPresenterFactory.create());

      // Depends on the local presenter just above.
      this.localLabelsFragmentProvider = DoubleCheck.provider(FragmentLocalLabelsFactory.create(injectorProvider, localPresenterProvider));

      // Independent of the others; only FragmentUs uses it.
      this.usPresenterProvider = DoubleCheck.provider(UsPresenterFactory.create());

      // Depends on the presenter just above.
      this.usFragmentProvider = DoubleCheck.provider(FragmentUsFactory.create(injectorProvider, usPresenterProvider));
    }

    /**
     * Lazies for three fragments, then two presenters fetched at once. Fetching them builds the
     * read and book-config presenters on the spot, and later fragment injections in this activity
     * reuse those objects.
     */
    private InstrumentedActivity injectInstrumentedActivity(InstrumentedActivity instance) {
      // Own 29-key dispatcher, so the eight fragments hosted here find their factories.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      MainActivityMembersInjector.injectConnectFragment(instance, DoubleCheck.lazy(connectFragmentProvider));
      MainActivityMembersInjector.injectLocalLabelsFragment(instance, DoubleCheck.lazy(localLabelsFragmentProvider));
      MainActivityMembersInjector.injectUsFragment(instance, DoubleCheck.lazy(usFragmentProvider));
      // The raw result is cast to NfcContract.ReadPresenter at runtime.
      MainActivityMembersInjector.injectReadPresenter(instance, (NfcContract.ReadPresenter) readPresenterProvider.get());
      // The same object FragmentScanBook and FragmentNfcBook later receive within this activity.
      MainActivityMembersInjector.injectBookConfigPresenter(instance, (NfcContract.BookConfigPresenter) bookConfigPresenterProvider.get());
      return instance;
    }

    /**
     * Immutable copy of the same 29 entries.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(29)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentNfcRead.class, (Provider) nfcReadFragmentFactoryProvider)
          .put(FragmentNfcBook.class, (Provider) nfcBookFragmentFactoryProvider)
          .put(FragmentScanRead.class, (Provider) scanReadFragmentFactoryProvider)
          .put(FragmentScanBook.class, (Provider) scanBookFragmentFactoryProvider)
          .put(FragmentConnect.class, (Provider) connectFragmentFactoryProvider)
          .put(FragmentLocalLabels.class, (Provider) localLabelsFragmentFactoryProvider)
          .put(FragmentCloud.class, (Provider) cloudFragmentFactoryProvider)
          .put(FragmentUs.class, (Provider) usFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call, also used by all eight fragment subcomponents through their parent
     * field.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for InstrumentedActivity.
     */
    @Override
    public void inject(InstrumentedActivity activity) {
      injectInstrumentedActivity(activity);
    }
  }

  // Subcomponent for FragmentNfcRead under InstrumentedActivity; it injects a lazy scan-read
  // fragment and the shared read presenter.
  private static final class NfcReadFragmentSubcomponentImpl implements NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final NfcReadFragmentSubcomponentImpl self = this;

    private NfcReadFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentNfcRead instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentNfcRead injectFragmentNfcRead(FragmentNfcRead instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazy over the parent's memoized scan-read fragment, the same instance FragmentConnect's
      // Lazy yields.
      FragmentNfcReadMembersInjector.injectScanReadFragment(instance, DoubleCheck.lazy(parent.scanReadFragmentProvider));
      // Same read presenter the activity received.
      FragmentNfcReadMembersInjector.injectPresenter(instance, (NfcContract.ReadPresenter) parent.readPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentNfcRead fragment) {
      injectFragmentNfcRead(fragment);
    }
  }

  // Subcomponent for FragmentNfcBook under InstrumentedActivity; it injects a lazy scan-book
  // fragment and the shared book-config presenter.
  private static final class NfcBookFragmentSubcomponentImpl implements NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final NfcBookFragmentSubcomponentImpl self = this;

    private NfcBookFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentNfcBook instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentNfcBook injectFragmentNfcBook(FragmentNfcBook instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazy over the parent's memoized scan-book fragment.
      FragmentNfcBookMembersInjector.injectScanBookFragment(instance, DoubleCheck.lazy(parent.scanBookFragmentProvider));
      // Same book-config presenter the activity and FragmentScanBook receive.
      FragmentNfcBookMembersInjector.injectPresenter(instance, (NfcContract.BookConfigPresenter) parent.bookConfigPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentNfcBook fragment) {
      injectFragmentNfcBook(fragment);
    }
  }

  // Subcomponent for FragmentScanRead under InstrumentedActivity; it injects the scan-read
  // presenter.
  private static final class ScanReadFragmentSubcomponentImpl implements ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final ScanReadFragmentSubcomponentImpl self = this;

    private ScanReadFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentScanRead instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentScanRead injectFragmentScanRead(FragmentScanRead instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The raw result is cast to BleReadPresenter; FragmentConnect receives the same object.
      FragmentScanReadMembersInjector.injectPresenter(instance, (BleReadPresenter) parent.scanReadPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentScanRead fragment) {
      injectFragmentScanRead(fragment);
    }
  }

  // Subcomponent for FragmentScanBook under InstrumentedActivity; it injects two presenters.
  private static final class ScanBookFragmentSubcomponentImpl implements ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final ScanBookFragmentSubcomponentImpl self = this;

    private ScanBookFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentScanBook instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentScanBook injectFragmentScanBook(FragmentScanBook instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The scan-book presenter, cast to BookConfigPresenterImpl, is the same object
      // FragmentConnect receives.
      FragmentScanBookMembersInjector.injectScanBookPresenter(instance, (BookConfigPresenterImpl) parent.scanBookPresenterProvider.get());
      // The book-config presenter, cast to NfcContract.BookConfigPresenter, is the same object the
      // activity and FragmentNfcBook receive.
      FragmentScanBookMembersInjector.injectBookConfigPresenter(instance, (NfcContract.BookConfigPresenter) parent.bookConfigPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentScanBook fragment) {
      injectFragmentScanBook(fragment);
    }
  }

  // Subcomponent for FragmentConnect under InstrumentedActivity; it injects four lazy fragments
  // and two presenters, all from the parent.
  private static final class ConnectFragmentSubcomponentImpl implements MainModule_FragmentConnect$FragmentConnectSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final ConnectFragmentSubcomponentImpl self = this;

    private ConnectFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentConnect instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentConnect injectFragmentConnect(FragmentConnect instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazies are taken for the four child fragments, so none is built by injecting this
      // fragment.
      FragmentConnectMembersInjector.injectScanReadFragment(instance, DoubleCheck.lazy(parent.scanReadFragmentProvider));
      FragmentConnectMembersInjector.injectScanBookFragment(instance, DoubleCheck.lazy(parent.scanBookFragmentProvider));
      // Presenters, unlike fragments, are fetched at once and are built now if nothing has asked
      // for them yet.
      FragmentConnectMembersInjector.injectScanReadPresenter(instance, (BleReadPresenter) parent.scanReadPresenterProvider.get());
      FragmentConnectMembersInjector.injectScanBookPresenter(instance, (BookConfigPresenterImpl) parent.scanBookPresenterProvider.get());
      // The nfc fragments arrive last; their memoized providers already point at the scan
      // fragments injected above.
      FragmentConnectMembersInjector.injectNfcReadFragment(instance, DoubleCheck.lazy(parent.nfcReadFragmentProvider));
      FragmentConnectMembersInjector.injectNfcBookFragment(instance, DoubleCheck.lazy(parent.nfcBookFragmentProvider));
      return instance;
    }

    @Override
    public void inject(FragmentConnect fragment) {
      injectFragmentConnect(fragment);
    }
  }

  // Subcomponent for FragmentLocalLabels under InstrumentedActivity; it injects the local
  // presenter.
  private static final class LocalLabelsFragmentSubcomponentImpl implements MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final LocalLabelsFragmentSubcomponentImpl self = this;

    private LocalLabelsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentLocalLabels instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentLocalLabels injectFragmentLocalLabels(FragmentLocalLabels instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The parent's memoized local presenter, cast to LocalContract.Presenter at runtime.
      FragmentLocalLabelsMembersInjector.injectPresenter(instance, (LocalContract.Presenter) parent.localPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentLocalLabels fragment) {
      injectFragmentLocalLabels(fragment);
    }
  }

  // Subcomponent for FragmentCloud under InstrumentedActivity. The parent keeps no memoized
  // FragmentCloud, and only the dispatcher is injected.
  private static final class CloudFragmentSubcomponentImpl implements MainModule_FragmentCloud$FragmentCloudSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final CloudFragmentSubcomponentImpl self = this;

    private CloudFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentCloud instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentCloud injectFragmentCloud(FragmentCloud instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentCloud fragment) {
      injectFragmentCloud(fragment);
    }
  }

  // Subcomponent for FragmentUs under InstrumentedActivity; it injects the dispatcher and the
  // parent's memoized presenter.
  private static final class UsFragmentSubcomponentImpl implements MainModule_FragmentUs$FragmentUsSubcomponent {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private final UsFragmentSubcomponentImpl self = this;

    private UsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent, FragmentUs instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    /**
     * The cast to UpgradePresenter works on the raw provider's result; a different bound type fails
     * here.
     */
    private FragmentUs injectFragmentUs(FragmentUs instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The presenter is memoized in the parent, so FragmentUsFactory and this injection see one
      // object per activity.
      FragmentUsMembersInjector.injectPresenter(instance, (UpgradePresenter) parent.usPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentUs fragment) {
      injectFragmentUs(fragment);
    }
  }

  // Made on each get() of the parent's FragmentUs factory provider.
  private static final class UsFragmentSubcomponentFactory implements MainModule_FragmentUs$FragmentUsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private UsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentUs$FragmentUsSubcomponent create(FragmentUs instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new UsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's FragmentCloud factory provider.
  private static final class CloudFragmentSubcomponentFactory implements MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private CloudFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentCloud$FragmentCloudSubcomponent create(FragmentCloud instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new CloudFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's local labels factory provider.
  private static final class LocalLabelsFragmentSubcomponentFactory implements MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private LocalLabelsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent create(FragmentLocalLabels instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new LocalLabelsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's connect factory provider.
  private static final class ConnectFragmentSubcomponentFactory implements MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private ConnectFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentConnect$FragmentConnectSubcomponent create(FragmentConnect instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ConnectFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's scan-book factory provider.
  private static final class ScanBookFragmentSubcomponentFactory implements ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private ScanBookFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent create(FragmentScanBook instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ScanBookFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's scan-read factory provider.
  private static final class ScanReadFragmentSubcomponentFactory implements ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private ScanReadFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent create(FragmentScanRead instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ScanReadFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's nfc-book factory provider.
  private static final class NfcBookFragmentSubcomponentFactory implements NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private NfcBookFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent create(FragmentNfcBook instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new NfcBookFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's nfc-read factory provider.
  private static final class NfcReadFragmentSubcomponentFactory implements NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final InstrumentedActivitySubcomponentImpl parent;

    private NfcReadFragmentSubcomponentFactory(AppComponentImpl appComponent,
        InstrumentedActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent create(FragmentNfcRead instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new NfcReadFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for TemplateListActivity, with one fragment key and one memoized history
  // fragment.
  private static final class TemplateListActivitySubcomponentImpl implements ActivityBindingModule_TemplateListActivity$TemplateListActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final TemplateListActivitySubcomponentImpl self = this;

    /**
     * Unmemoized; each get() builds a factory bound to this subcomponent.
     */
    private Provider<TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent.Factory> templateHistoryFragmentFactoryProvider;

    /**
     * Provider of the 22-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), handed to FragmentTemplateHistoryFactory.
     */
    private Provider injectorProvider;

    /**
     * Memoized history fragment, delivered lazily to the activity.
     */
    private Provider templateHistoryFragmentProvider;

    private TemplateListActivitySubcomponentImpl(AppComponentImpl appComponent,
        TemplateListActivity instance) {

      // Set before initialize reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Factory provider, then map, then dispatcher provider, then fragment provider, each using the
     * one before it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final TemplateListActivity instance) {
      this.templateHistoryFragmentFactoryProvider = new Provider<TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent.Factory>() {
        @Override
        public TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent.Factory get() {
          return new TemplateHistoryFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus FragmentTemplateHistory make 22, matching buildActivityInjectorMap
      // below.
      this.injectorFactoriesProvider = MapProviderFactory.builder(22).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentTemplateHistory.class, (Provider) templateHistoryFragmentFactoryProvider).build();

      // Empty string-keyed map as the second argument.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // The fragment is built on first request and reused for the rest of this subcomponent's
      // life.
      this.templateHistoryFragmentProvider = DoubleCheck.provider(FragmentTemplateHistoryFactory.create(injectorProvider));
    }

    /**
     * Dispatcher, then a Lazy over the history fragment.
     */
    private TemplateListActivity injectTemplateListActivity(TemplateListActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      TemplateListActivityMembersInjector.injectTemplateHistoryFragment(instance, DoubleCheck.lazy(templateHistoryFragmentProvider));
      return instance;
    }

    /**
     * Immutable copy of the same 22 entries.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(22)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentTemplateHistory.class, (Provider) templateHistoryFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call, also used by the history fragment's subcomponent.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for TemplateListActivity.
     */
    @Override
    public void inject(TemplateListActivity activity) {
      injectTemplateListActivity(activity);
    }
  }

  // Subcomponent for FragmentTemplateHistory; it injects only the parent's dispatcher.
  private static final class TemplateHistoryFragmentSubcomponentImpl implements TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent {
    private final AppComponentImpl appComponent;

    private final TemplateListActivitySubcomponentImpl parent;

    private final TemplateHistoryFragmentSubcomponentImpl self = this;

    private TemplateHistoryFragmentSubcomponentImpl(AppComponentImpl appComponent,
        TemplateListActivitySubcomponentImpl parent, FragmentTemplateHistory instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentTemplateHistory injectFragmentTemplateHistory(FragmentTemplateHistory instance) {
      // 22-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentTemplateHistory fragment) {
      injectFragmentTemplateHistory(fragment);
    }
  }

  // Made on each get() of the parent's history factory provider.
  private static final class TemplateHistoryFragmentSubcomponentFactory implements TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final TemplateListActivitySubcomponentImpl parent;

    private TemplateHistoryFragmentSubcomponentFactory(AppComponentImpl appComponent,
        TemplateListActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public TemplateListModule_FragmentTemplateHistory$FragmentTemplateHistorySubcomponent create(FragmentTemplateHistory instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new TemplateHistoryFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for TemplateActivity. Three fragment keys, three presenters, and three
  // memoized fragments, of which the edit fragment and the config fragments refer to each other.
  private static final class TemplateActivitySubcomponentImpl implements ActivityBindingModule_TemplateActivity$TemplateActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl self = this;

    /**
     * This and the next two factory providers are unmemoized and capture self.
     */
    private Provider<TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent.Factory> templateEditFragmentFactoryProvider;

    private Provider<TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent.Factory> configBleFragmentFactoryProvider;

    private Provider<TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent.Factory> configNfcFragmentFactoryProvider;

    /**
     * Provider of the 24-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), handed to all three fragment factories.
     */
    private Provider injectorProvider;

    /**
     * Holds a DelegateFactory; the memoized edit fragment provider is attached to it later in
     * initialize.
     */
    private Provider templateEditFragmentProvider;

    /**
     * NFC config presenter, shared by the activity and FragmentConfigNfc.
     */
    private Provider nfcPresenterProvider;

    /**
     * Memoized NFC config fragment; it takes the edit fragment placeholder and is itself taken by
     * the edit fragment.
     */
    private Provider configNfcFragmentProvider;

    /**
     * BLE presenter, shared by the edit fragment and FragmentConfigBle.
     */
    private Provider blePresenterProvider;

    /**
     * Template presenter, used by the edit fragment.
     */
    private Provider templatePresenterProvider;

    /**
     * Memoized BLE config fragment, built after the delegate is set.
     */
    private Provider configBleFragmentProvider;

    private TemplateActivitySubcomponentImpl(AppComponentImpl appComponent,
        TemplateActivity instance) {

      // Set before initialize reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Order: factory providers, map, dispatcher provider, edit placeholder, NFC presenter and
     * fragment, BLE and template presenters, the delegate for the edit fragment, then the BLE
     * fragment. No get() runs here, so the placeholder is never read empty.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final TemplateActivity instance) {
      // self makes this subcomponent the parent of each template fragment subcomponent.
      this.templateEditFragmentFactoryProvider = new Provider<TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent.Factory>() {
        @Override
        public TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent.Factory get() {
          return new TemplateEditFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.configBleFragmentFactoryProvider = new Provider<TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent.Factory>() {
        @Override
        public TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent.Factory get() {
          return new ConfigBleFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.configNfcFragmentFactoryProvider = new Provider<TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent.Factory>() {
        @Override
        public TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent.Factory get() {
          return new ConfigNfcFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus FragmentTemplateEdit, FragmentConfigBle and FragmentConfigNfc make
      // 24, matching buildActivityInjectorMap below.
      this.injectorFactoriesProvider = MapProviderFactory.builder(24).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentTemplateEdit.class, (Provider) templateEditFragmentFactoryProvider)
          .put(FragmentConfigBle.class, (Provider) configBleFragmentFactoryProvider)
          .put(FragmentConfigNfc.class, (Provider) configNfcFragmentFactoryProvider).build();

      // Empty string-keyed map as the second argument.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // the template edit fragment and the config fragments depend on each other, so it goes through a delegate
      this.templateEditFragmentProvider = new DelegateFactory();

      // Needed both by the NFC config fragment provider and by the activity.
      this.nfcPresenterProvider = DoubleCheck.provider(NfcPresenterFactory.create());

      // Receives the edit placeholder while it is still empty; DoubleCheck defers creation, so
      // nothing is requested from it yet.
      this.configNfcFragmentProvider = DoubleCheck.provider(NfcConfigFragmentFactory.create(injectorProvider, templateEditFragmentProvider, nfcPresenterProvider));

      // Assigned before the edit fragment's delegate and the BLE fragment provider, which both
      // take it.
      this.blePresenterProvider = DoubleCheck.provider(BlePresenterFactory.create());

      // Assigned before the edit fragment's delegate, which takes it.
      this.templatePresenterProvider = DoubleCheck.provider(TemplatePresenterFactory.create());

      // Completes the cycle: the real edit provider takes the NFC config fragment provider that
      // already holds the placeholder. A second setDelegate, or a get() on the placeholder before
      // this line, throws IllegalStateException.
      DelegateFactory.setDelegate(templateEditFragmentProvider, DoubleCheck.provider(TemplateEditFragmentFactory.create(injectorProvider, configNfcFragmentProvider, blePresenterProvider, templatePresenterProvider)));

      // Takes the placeholder too, but it already has a delegate at this point.
      this.configBleFragmentProvider = DoubleCheck.provider(BleConfigFragmentFactory.create(injectorProvider, templateEditFragmentProvider, blePresenterProvider));
    }

    /**
     * Three fragment lazies and the NFC presenter fetched at once, so only the presenter is built
     * during injection.
     */
    private TemplateActivity injectTemplateActivity(TemplateActivity instance) {
      // Own 24-key dispatcher, so the three template fragments attached here find their factories.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      // Lazy over the DelegateFactory, which forwards to the memoized edit fragment.
      TemplateActivityMembersInjector.injectTemplateEditFragment(instance, DoubleCheck.lazy(templateEditFragmentProvider));
      TemplateActivityMembersInjector.injectConfigNfcFragment(instance, DoubleCheck.lazy(configNfcFragmentProvider));
      TemplateActivityMembersInjector.injectConfigBleFragment(instance, DoubleCheck.lazy(configBleFragmentProvider));
      // The raw result is cast to ConfigContract.NfcPresenter; FragmentConfigNfc gets the same
      // object.
      TemplateActivityMembersInjector.injectNfcPresenter(instance, (ConfigContract.NfcPresenter) nfcPresenterProvider.get());
      return instance;
    }

    /**
     * Immutable copy of the same 24 entries.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(24)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentTemplateEdit.class, (Provider) templateEditFragmentFactoryProvider)
          .put(FragmentConfigBle.class, (Provider) configBleFragmentFactoryProvider)
          .put(FragmentConfigNfc.class, (Provider) configNfcFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call, also used by the three template fragment subcomponents.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for TemplateActivity.
     */
    @Override
    public void inject(TemplateActivity activity) {
      injectTemplateActivity(activity);
    }
  }

  // Subcomponent for FragmentTemplateEdit; it injects a lazy NFC config fragment and two
  // presenters from the parent.
  private static final class TemplateEditFragmentSubcomponentImpl implements TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl parent;

    private final TemplateEditFragmentSubcomponentImpl self = this;

    private TemplateEditFragmentSubcomponentImpl(AppComponentImpl appComponent,
        TemplateActivitySubcomponentImpl parent, FragmentTemplateEdit instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentTemplateEdit injectFragmentTemplateEdit(FragmentTemplateEdit instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The lazy config fragment is the same memoized instance the activity's own Lazy yields.
      TemplateEditMembersInjector.injectLazy(instance, DoubleCheck.lazy(parent.configNfcFragmentProvider));
      // Same BLE presenter FragmentConfigBle receives.
      TemplateEditMembersInjector.injectBlePresenter(instance, (ConfigContract.BlePresenter) parent.blePresenterProvider.get());
      // The parent's memoized template presenter, cast to TemplateContract.Presenter at runtime.
      TemplateEditMembersInjector.injectPresenter(instance, (TemplateContract.Presenter) parent.templatePresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentTemplateEdit fragment) {
      injectFragmentTemplateEdit(fragment);
    }
  }

  // Subcomponent for FragmentConfigBle; it injects a lazy edit fragment and the BLE presenter.
  private static final class ConfigBleFragmentSubcomponentImpl implements TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl parent;

    private final ConfigBleFragmentSubcomponentImpl self = this;

    private ConfigBleFragmentSubcomponentImpl(AppComponentImpl appComponent,
        TemplateActivitySubcomponentImpl parent, FragmentConfigBle instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentConfigBle injectFragmentConfigBle(FragmentConfigBle instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazy over the DelegateFactory; its delegate was set during the parent's construction, so
      // get() resolves to the memoized edit fragment.
      BleConfigMembersInjector.injectLazy(instance, DoubleCheck.lazy(parent.templateEditFragmentProvider));
      // Same BLE presenter the edit fragment receives.
      BleConfigMembersInjector.injectBlePresenter(instance, (ConfigContract.BlePresenter) parent.blePresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentConfigBle fragment) {
      injectFragmentConfigBle(fragment);
    }
  }

  // Subcomponent for FragmentConfigNfc; it injects a lazy edit fragment and the NFC presenter.
  private static final class ConfigNfcFragmentSubcomponentImpl implements TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl parent;

    private final ConfigNfcFragmentSubcomponentImpl self = this;

    private ConfigNfcFragmentSubcomponentImpl(AppComponentImpl appComponent,
        TemplateActivitySubcomponentImpl parent, FragmentConfigNfc instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentConfigNfc injectFragmentConfigNfc(FragmentConfigNfc instance) {
      // 24-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Goes through the same DelegateFactory as the BLE config fragment, so both reach one edit
      // fragment.
      NfcConfigMembersInjector.injectLazy(instance, DoubleCheck.lazy(parent.templateEditFragmentProvider));
      // Same NFC presenter the activity receives.
      NfcConfigMembersInjector.injectNfcPresenter(instance, (ConfigContract.NfcPresenter) parent.nfcPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentConfigNfc fragment) {
      injectFragmentConfigNfc(fragment);
    }
  }

  // Made on each get() of the parent's NFC config factory provider.
  private static final class ConfigNfcFragmentSubcomponentFactory implements TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl parent;

    private ConfigNfcFragmentSubcomponentFactory(AppComponentImpl appComponent,
        TemplateActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public TemplateModule_FragmentConfigNfc$FragmentConfigNfcSubcomponent create(FragmentConfigNfc instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ConfigNfcFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's BLE config factory provider.
  private static final class ConfigBleFragmentSubcomponentFactory implements TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl parent;

    private ConfigBleFragmentSubcomponentFactory(AppComponentImpl appComponent,
        TemplateActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public TemplateModule_FragmentConfigBle$FragmentConfigBleSubcomponent create(FragmentConfigBle instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new ConfigBleFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's edit factory provider.
  private static final class TemplateEditFragmentSubcomponentFactory implements TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final TemplateActivitySubcomponentImpl parent;

    private TemplateEditFragmentSubcomponentFactory(AppComponentImpl appComponent,
        TemplateActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public TemplateModule_FragmentConfigEdit$FragmentTemplateEditSubcomponent create(FragmentTemplateEdit instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new TemplateEditFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Per-activity scope for MainActivity: eight fragment factories, a 29-key dispatcher, and
  // memoized presenters and fragments that the activity and its fragment subcomponents share. The
  // Main-prefixed fragment subcomponents below exist because their parent field has this type.
  private static final class MainActivitySubcomponentImpl implements ActivityBindingModule_MainActivity$MainActivitySubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl self = this;

    /**
     * This and the next seven factory providers are unmemoized and capture self, so each fragment
     * subcomponent reads this subcomponent's memoized objects.
     */
    private Provider<NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory> nfcReadFragmentFactoryProvider;

    private Provider<NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory> nfcBookFragmentFactoryProvider;

    private Provider<ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory> scanReadFragmentFactoryProvider;

    private Provider<ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory> scanBookFragmentFactoryProvider;

    private Provider<MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory> connectFragmentFactoryProvider;

    private Provider<MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory> localLabelsFragmentFactoryProvider;

    private Provider<MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory> cloudFragmentFactoryProvider;

    private Provider<MainModule_FragmentUs$FragmentUsSubcomponent.Factory> usFragmentFactoryProvider;

    /**
     * Provider of the 29-entry map, feeding injectorProvider only.
     */
    private Provider injectorFactoriesProvider;

    /**
     * New dispatcher per get(), passed to every fragment factory below.
     */
    private Provider injectorProvider;

    /**
     * Scan-read presenter shared by FragmentScanRead and FragmentConnect within one MainActivity.
     */
    private Provider scanReadPresenterProvider;

    /**
     * Memoized scan-read fragment, taken by the nfc-read and connect fragment providers.
     */
    private Provider scanReadFragmentProvider;

    /**
     * Scan-book presenter shared by FragmentScanBook and FragmentConnect.
     */
    private Provider scanBookPresenterProvider;

    /**
     * Example: within one MainActivity, the activity's book-config presenter, FragmentScanBook's
     * and FragmentNfcBook's all come from this provider's single get() result; a second
     * MainActivity gets a new subcomponent and so a new presenter.
     */
    private Provider bookConfigPresenterProvider;

    /**
     * Memoized scan-book fragment, taken by the nfc-book and connect fragment providers.
     */
    private Provider scanBookFragmentProvider;

    /**
     * Read presenter shared by the activity and FragmentNfcRead.
     */
    private Provider readPresenterProvider;

    /**
     * Memoized nfc-read fragment, taken by the connect fragment provider.
     */
    private Provider nfcReadFragmentProvider;

    /**
     * Memoized nfc-book fragment, taken by the connect fragment provider.
     */
    private Provider nfcBookFragmentProvider;

    /**
     * Memoized connect fragment, delivered lazily to the activity.
     */
    private Provider connectFragmentProvider;

    /**
     * Presenter for the local labels fragment.
     */
    private Provider localPresenterProvider;

    /**
     * Memoized local labels fragment, delivered lazily to the activity.
     */
    private Provider localLabelsFragmentProvider;

    /**
     * Presenter for FragmentUs; the fragment subcomponent casts it to UpgradePresenter.
     */
    private Provider usPresenterProvider;

    /**
     * Memoized FragmentUs, delivered lazily to the activity.
     */
    private Provider usFragmentProvider;

    private MainActivitySubcomponentImpl(AppComponentImpl appComponent, MainActivity instance) {

      // Set before initialize, which reads the root's activity providers.
      this.appComponent = appComponent;
      initialize(instance);

    }

    /**
     * Factory providers first, because the map reads them. After the dispatcher provider, each
     * provider is assigned before any line passes it on, since the values are copied into the
     * factories; with no cycle, no DelegateFactory is used.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MainActivity instance) {
      // Each factory passes self, so the Main-prefixed fragment subcomponents read this
      // subcomponent's providers.
      this.nfcReadFragmentFactoryProvider = new Provider<NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory>() {
        @Override
        public NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory get() {
          return new MainNfcReadFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.nfcBookFragmentFactoryProvider = new Provider<NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory>() {
        @Override
        public NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory get() {
          return new MainNfcBookFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.scanReadFragmentFactoryProvider = new Provider<ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory>() {
        @Override
        public ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory get() {
          return new MainScanReadFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.scanBookFragmentFactoryProvider = new Provider<ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory>() {
        @Override
        public ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory get() {
          return new MainScanBookFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.connectFragmentFactoryProvider = new Provider<MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory get() {
          return new MainConnectFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.localLabelsFragmentFactoryProvider = new Provider<MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory get() {
          return new MainLocalLabelsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.cloudFragmentFactoryProvider = new Provider<MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory get() {
          return new MainCloudFragmentSubcomponentFactory(appComponent, self);
        }
      };

      this.usFragmentFactoryProvider = new Provider<MainModule_FragmentUs$FragmentUsSubcomponent.Factory>() {
        @Override
        public MainModule_FragmentUs$FragmentUsSubcomponent.Factory get() {
          return new MainUsFragmentSubcomponentFactory(appComponent, self);
        }
      };

      // 21 activity keys plus eight fragment keys make 29, matching buildActivityInjectorMap
      // below.
      this.injectorFactoriesProvider = MapProviderFactory.builder(29).put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentNfcRead.class, (Provider) nfcReadFragmentFactoryProvider)
          .put(FragmentNfcBook.class, (Provider) nfcBookFragmentFactoryProvider)
          .put(FragmentScanRead.class, (Provider) scanReadFragmentFactoryProvider)
          .put(FragmentScanBook.class, (Provider) scanBookFragmentFactoryProvider)
          .put(FragmentConnect.class, (Provider) connectFragmentFactoryProvider)
          .put(FragmentLocalLabels.class, (Provider) localLabelsFragmentFactoryProvider)
          .put(FragmentCloud.class, (Provider) cloudFragmentFactoryProvider)
          .put(FragmentUs.class, (Provider) usFragmentFactoryProvider).build();

      // Empty string-keyed map as the second argument.
      this.injectorProvider = DispatchingAndroidInjector_Factory.create(injectorFactoriesProvider, MapFactory.emptyMapProvider());

      // Assigned before the scan-read and connect fragment providers that take it.
      this.scanReadPresenterProvider = DoubleCheck.provider(ScanReadPresenterFactory.create());

      // Needed by the nfc-read and connect fragment providers below.
      this.scanReadFragmentProvider = DoubleCheck.provider(FragmentScanReadFactory.create(injectorProvider, scanReadPresenterProvider));

      // Assigned before the scan-book and connect fragment providers that take it.
      this.scanBookPresenterProvider = DoubleCheck.provider(ScanBookPresenterFactory.create());

      // Assigned before the scan-book and nfc-book fragment providers that take it.
      this.bookConfigPresenterProvider = DoubleCheck.provider(BookConfigPresenterFactory.create());

      // Takes two presenters; needed by the nfc-book and connect fragment providers.
      this.scanBookFragmentProvider = DoubleCheck.provider(FragmentScanBookFactory.create(injectorProvider, scanBookPresenterProvider, bookConfigPresenterProvider));

      // Assigned before the nfc-read fragment provider that takes it.
      this.readPresenterProvider = DoubleCheck.provider(ReadPresenterFactory.create());

      // Depends on the scan-read fragment provider assigned above.
      this.nfcReadFragmentProvider = DoubleCheck.provider(FragmentNfcReadFactory.create(injectorProvider, scanReadFragmentProvider, readPresenterProvider));

      // Depends on the scan-book fragment provider and the shared book-config presenter.
      this.nfcBookFragmentProvider = DoubleCheck.provider(FragmentNfcBookFactory.create(injectorProvider, scanBookFragmentProvider, bookConfigPresenterProvider));

      // Takes six providers, all assigned above; DoubleCheck defers every one of them until the
      // connect fragment is first requested.
      this.connectFragmentProvider = DoubleCheck.provider(FragmentConnectFactory.create(injectorProvider, scanReadFragmentProvider, scanBookFragmentProvider, scanReadPresenterProvider, scanBookPresenterProvider, nfcReadFragmentProvider, nfcBookFragmentProvider));

      // Used only by the local labels fragment.
      this.localPresenterProvider = DoubleCheck.provider(LocalPresenterFactory.create());

      // Depends on the local presenter just above.
      this.localLabelsFragmentProvider = DoubleCheck.provider(FragmentLocalLabelsFactory.create(injectorProvider, localPresenterProvider));

      // Used only by FragmentUs.
      this.usPresenterProvider = DoubleCheck.provider(UsPresenterFactory.create());

      // Depends on the presenter just above.
      this.usFragmentProvider = DoubleCheck.provider(FragmentUsFactory.create(injectorProvider, usPresenterProvider));
    }

    /**
     * Three fragment lazies, then two presenters fetched at once, so injection builds the read and
     * book-config presenters right away and fragments injected later reuse them.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      // Own 29-key dispatcher, so the eight fragments hosted by MainActivity find their factories.
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, buildActivityInjector());
      MainActivityMembersInjector.injectConnectFragment(instance, DoubleCheck.lazy(connectFragmentProvider));
      MainActivityMembersInjector.injectLocalLabelsFragment(instance, DoubleCheck.lazy(localLabelsFragmentProvider));
      MainActivityMembersInjector.injectUsFragment(instance, DoubleCheck.lazy(usFragmentProvider));
      // The raw result is cast to NfcContract.ReadPresenter at runtime; FragmentNfcRead receives
      // the same object.
      MainActivityMembersInjector.injectReadPresenter(instance, (NfcContract.ReadPresenter) readPresenterProvider.get());
      // Same object FragmentScanBook and FragmentNfcBook receive within this activity.
      MainActivityMembersInjector.injectBookConfigPresenter(instance, (NfcContract.BookConfigPresenter) bookConfigPresenterProvider.get());
      return instance;
    }

    /**
     * Immutable copy of the same 29 entries; build() throws on a duplicate key.
     */
    private Map buildActivityInjectorMap() {
      return ImmutableMap.builderWithExpectedSize(29)
          .put(MainActivity.class, (Provider) appComponent.mainActivityFactoryProvider)
          .put(TemplateActivity.class, (Provider) appComponent.templateActivityFactoryProvider)
          .put(TemplateListActivity.class, (Provider) appComponent.templateListActivityFactoryProvider)
          .put(InstrumentedActivity.class, (Provider) appComponent.instrumentedActivityFactoryProvider)
          .put(StatisticsActivity.class, (Provider) appComponent.statisticsActivityFactoryProvider)
          .put(CloudStatisticsActivity.class, (Provider) appComponent.cloudStatisticsActivityFactoryProvider)
          .put(SearchResultActivity.class, (Provider) appComponent.searchResultActivityFactoryProvider)
          .put(SettingsActivity.class, (Provider) appComponent.settingsActivityFactoryProvider)
          .put(SignActivity.class, (Provider) appComponent.signInActivityFactoryProvider)
          .put(ExportDocActivity.class, (Provider) appComponent.exportDocActivityFactoryProvider)
          .put(FeedBackActivity.class, (Provider) appComponent.feedBackActivityFactoryProvider)
          .put(FirmwareInfoActivity.class, (Provider) appComponent.firmwareInfoActivityFactoryProvider)
          .put(BarcodeScanActivity.class, (Provider) appComponent.barcodeScanActivityFactoryProvider)
          .put(WebHelpActivity.class, (Provider) appComponent.webHelpActivityFactoryProvider)
          .put(HelpActivity.class, (Provider) appComponent.helpActivityFactoryProvider)
          .put(HelpHardwareActivity.class, (Provider) appComponent.helpHardwareActivityFactoryProvider)
          .put(HelpFindExcelActivity.class, (Provider) appComponent.helpFindExcelActivityFactoryProvider)
          .put(HelpConfigActivity.class, (Provider) appComponent.helpConfigActivityFactoryProvider)
          .put(HelpReadDataWifiActivity.class, (Provider) appComponent.helpReadDataWifiActivityFactoryProvider)
          .put(HelpReadDataActivity.class, (Provider) appComponent.helpReadDataActivityFactoryProvider)
          .put(HelpTHChartActivity.class, (Provider) appComponent.helpTHChartActivityFactoryProvider)
          .put(FragmentNfcRead.class, (Provider) nfcReadFragmentFactoryProvider)
          .put(FragmentNfcBook.class, (Provider) nfcBookFragmentFactoryProvider)
          .put(FragmentScanRead.class, (Provider) scanReadFragmentFactoryProvider)
          .put(FragmentScanBook.class, (Provider) scanBookFragmentFactoryProvider)
          .put(FragmentConnect.class, (Provider) connectFragmentFactoryProvider)
          .put(FragmentLocalLabels.class, (Provider) localLabelsFragmentFactoryProvider)
          .put(FragmentCloud.class, (Provider) cloudFragmentFactoryProvider)
          .put(FragmentUs.class, (Provider) usFragmentFactoryProvider)
          .build();
    }

    /**
     * New dispatcher per call, also used by all eight Main-prefixed fragment subcomponents.
     */
    private DispatchingAndroidInjector<Object> buildActivityInjector() {
      return DispatchingAndroidInjector_Factory.newInstance(buildActivityInjectorMap(), ImmutableMap.of());
    }

    /**
     * Dispatcher entry point for MainActivity.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }
  }

  // Subcomponent for FragmentNfcRead under MainActivity; it injects a lazy scan-read fragment and
  // the shared read presenter.
  private static final class MainNfcReadFragmentSubcomponentImpl implements NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainNfcReadFragmentSubcomponentImpl self = this;

    private MainNfcReadFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentNfcRead instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentNfcRead injectFragmentNfcRead(FragmentNfcRead instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazy over the parent's memoized scan-read fragment, the same instance FragmentConnect
      // receives.
      FragmentNfcReadMembersInjector.injectScanReadFragment(instance, DoubleCheck.lazy(parent.scanReadFragmentProvider));
      // Same read presenter MainActivity received.
      FragmentNfcReadMembersInjector.injectPresenter(instance, (NfcContract.ReadPresenter) parent.readPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentNfcRead fragment) {
      injectFragmentNfcRead(fragment);
    }
  }

  // Subcomponent for FragmentNfcBook under MainActivity; it injects a lazy scan-book fragment and
  // the shared book-config presenter.
  private static final class MainNfcBookFragmentSubcomponentImpl implements NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainNfcBookFragmentSubcomponentImpl self = this;

    private MainNfcBookFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentNfcBook instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentNfcBook injectFragmentNfcBook(FragmentNfcBook instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazy over the parent's memoized scan-book fragment.
      FragmentNfcBookMembersInjector.injectScanBookFragment(instance, DoubleCheck.lazy(parent.scanBookFragmentProvider));
      // Same book-config presenter MainActivity and FragmentScanBook receive.
      FragmentNfcBookMembersInjector.injectPresenter(instance, (NfcContract.BookConfigPresenter) parent.bookConfigPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentNfcBook fragment) {
      injectFragmentNfcBook(fragment);
    }
  }

  // Subcomponent for FragmentScanRead under MainActivity; it injects the scan-read presenter.
  private static final class MainScanReadFragmentSubcomponentImpl implements ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainScanReadFragmentSubcomponentImpl self = this;

    private MainScanReadFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentScanRead instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentScanRead injectFragmentScanRead(FragmentScanRead instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The raw result is cast to BleReadPresenter; FragmentConnect receives the same object.
      FragmentScanReadMembersInjector.injectPresenter(instance, (BleReadPresenter) parent.scanReadPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentScanRead fragment) {
      injectFragmentScanRead(fragment);
    }
  }

  // Subcomponent for FragmentScanBook under MainActivity; it injects two presenters.
  private static final class MainScanBookFragmentSubcomponentImpl implements ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainScanBookFragmentSubcomponentImpl self = this;

    private MainScanBookFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentScanBook instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentScanBook injectFragmentScanBook(FragmentScanBook instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The scan-book presenter is cast to BookConfigPresenterImpl and shared with
      // FragmentConnect.
      FragmentScanBookMembersInjector.injectScanBookPresenter(instance, (BookConfigPresenterImpl) parent.scanBookPresenterProvider.get());
      // The book-config presenter is cast to NfcContract.BookConfigPresenter and shared with
      // MainActivity and FragmentNfcBook.
      FragmentScanBookMembersInjector.injectBookConfigPresenter(instance, (NfcContract.BookConfigPresenter) parent.bookConfigPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentScanBook fragment) {
      injectFragmentScanBook(fragment);
    }
  }

  // Subcomponent for FragmentConnect under MainActivity; it injects four lazy fragments and two
  // presenters, all from the parent.
  private static final class MainConnectFragmentSubcomponentImpl implements MainModule_FragmentConnect$FragmentConnectSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainConnectFragmentSubcomponentImpl self = this;

    private MainConnectFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentConnect instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentConnect injectFragmentConnect(FragmentConnect instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // Lazies are taken for the four child fragments, so injecting this fragment builds none of
      // them.
      FragmentConnectMembersInjector.injectScanReadFragment(instance, DoubleCheck.lazy(parent.scanReadFragmentProvider));
      FragmentConnectMembersInjector.injectScanBookFragment(instance, DoubleCheck.lazy(parent.scanBookFragmentProvider));
      // Presenters are fetched at once and are built now if nothing has asked for them yet.
      FragmentConnectMembersInjector.injectScanReadPresenter(instance, (BleReadPresenter) parent.scanReadPresenterProvider.get());
      FragmentConnectMembersInjector.injectScanBookPresenter(instance, (BookConfigPresenterImpl) parent.scanBookPresenterProvider.get());
      // The nfc fragments' memoized providers already hold the scan fragment providers used above,
      // so both routes lead to the same scan fragments.
      FragmentConnectMembersInjector.injectNfcReadFragment(instance, DoubleCheck.lazy(parent.nfcReadFragmentProvider));
      FragmentConnectMembersInjector.injectNfcBookFragment(instance, DoubleCheck.lazy(parent.nfcBookFragmentProvider));
      return instance;
    }

    @Override
    public void inject(FragmentConnect fragment) {
      injectFragmentConnect(fragment);
    }
  }

  // Subcomponent for FragmentLocalLabels under MainActivity; it injects the local presenter.
  private static final class MainLocalLabelsFragmentSubcomponentImpl implements MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainLocalLabelsFragmentSubcomponentImpl self = this;

    private MainLocalLabelsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentLocalLabels instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentLocalLabels injectFragmentLocalLabels(FragmentLocalLabels instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The parent's memoized local presenter, cast to LocalContract.Presenter at runtime.
      FragmentLocalLabelsMembersInjector.injectPresenter(instance, (LocalContract.Presenter) parent.localPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentLocalLabels fragment) {
      injectFragmentLocalLabels(fragment);
    }
  }

  // Subcomponent for FragmentCloud under MainActivity. The parent keeps no memoized FragmentCloud,
  // and only the dispatcher is injected.
  private static final class MainCloudFragmentSubcomponentImpl implements MainModule_FragmentCloud$FragmentCloudSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainCloudFragmentSubcomponentImpl self = this;

    private MainCloudFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentCloud instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentCloud injectFragmentCloud(FragmentCloud instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      return instance;
    }

    @Override
    public void inject(FragmentCloud fragment) {
      injectFragmentCloud(fragment);
    }
  }

  // Subcomponent for FragmentUs under MainActivity; it injects the dispatcher and the parent's
  // memoized presenter.
  private static final class MainUsFragmentSubcomponentImpl implements MainModule_FragmentUs$FragmentUsSubcomponent {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private final MainUsFragmentSubcomponentImpl self = this;

    private MainUsFragmentSubcomponentImpl(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent, FragmentUs instance) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    private FragmentUs injectFragmentUs(FragmentUs instance) {
      // 29-key dispatcher from the parent.
      DaggerFragment_MembersInjector.injectAndroidInjector(instance, parent.buildActivityInjector());
      // The raw result is cast to UpgradePresenter; FragmentUsFactory draws on the same memoized
      // provider, so both get one object per MainActivity.
      FragmentUsMembersInjector.injectPresenter(instance, (UpgradePresenter) parent.usPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(FragmentUs fragment) {
      injectFragmentUs(fragment);
    }
  }

  // Made on each get() of the parent's FragmentUs factory provider.
  private static final class MainUsFragmentSubcomponentFactory implements MainModule_FragmentUs$FragmentUsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainUsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentUs$FragmentUsSubcomponent create(FragmentUs instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainUsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's FragmentCloud factory provider.
  private static final class MainCloudFragmentSubcomponentFactory implements MainModule_FragmentCloud$FragmentCloudSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainCloudFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentCloud$FragmentCloudSubcomponent create(FragmentCloud instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainCloudFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's local labels factory provider.
  private static final class MainLocalLabelsFragmentSubcomponentFactory implements MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainLocalLabelsFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentLocalLabels$FragmentLocalLabelsSubcomponent create(
        FragmentLocalLabels instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainLocalLabelsFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's connect factory provider.
  private static final class MainConnectFragmentSubcomponentFactory implements MainModule_FragmentConnect$FragmentConnectSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainConnectFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public MainModule_FragmentConnect$FragmentConnectSubcomponent create(FragmentConnect instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainConnectFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's scan-book factory provider.
  private static final class MainScanBookFragmentSubcomponentFactory implements ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainScanBookFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public ConnectModule_FragmentScanConfig$FragmentScanBookSubcomponent create(FragmentScanBook instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainScanBookFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's scan-read factory provider.
  private static final class MainScanReadFragmentSubcomponentFactory implements ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainScanReadFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public ConnectModule_FragmentScanRead$FragmentScanReadSubcomponent create(FragmentScanRead instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainScanReadFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's nfc-book factory provider.
  private static final class MainNfcBookFragmentSubcomponentFactory implements NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainNfcBookFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public NfcConnectModule_FragmentScanConfig$FragmentNfcBookSubcomponent create(FragmentNfcBook instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainNfcBookFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }

  // Made on each get() of the parent's nfc-read factory provider.
  private static final class MainNfcReadFragmentSubcomponentFactory implements NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent.Factory {
    private final AppComponentImpl appComponent;

    private final MainActivitySubcomponentImpl parent;

    private MainNfcReadFragmentSubcomponentFactory(AppComponentImpl appComponent,
        MainActivitySubcomponentImpl parent) {

      this.appComponent = appComponent;
      this.parent = parent;

    }

    @Override
    public NfcConnectModule_FragmentScanRead$FragmentNfcReadSubcomponent create(FragmentNfcRead instance) {
      // Null fragment rejected with NullPointerException.
      Preconditions.checkNotNull(instance);
      return new MainNfcReadFragmentSubcomponentImpl(appComponent, parent, instance);
    }
  }
}
