/*
 * Stores three dagger Lazy fragments in CloudStatisticsActivity, one per page (statistics, chart,
 * report); each is built on its first get() and the same instance is returned afterwards.
 */
package cloudstatistics;

import androidx.fragment.app.Fragment;
import com.quadaria.nfctemp.feature.statistics.cloud.CloudStatisticsActivity;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes CloudStatisticsActivity's three page fields directly, so they must stay non-private.
 */
public abstract class CloudStatisticsActivityMembersInjector implements MembersInjector<CloudStatisticsActivity> {
  /**
   * Typed as plain Fragment, so any Fragment subclass bound for this page is accepted.
   */
  public static void injectStatisticsFragment(CloudStatisticsActivity instance, Lazy<Fragment> fragmentStatistics) {
    instance.fragmentStatistics = fragmentStatistics;
  }

  public static void injectChartFragment(CloudStatisticsActivity instance, Lazy<Fragment> fragmentChart) {
    instance.fragmentChart = fragmentChart;
  }

  public static void injectReportFragment(CloudStatisticsActivity instance, Lazy<Fragment> fragmentReport) {
    instance.fragmentReport = fragmentReport;
  }
}
