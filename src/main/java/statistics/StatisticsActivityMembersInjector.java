/*
 * Static setters for StatisticsActivity's statistics, chart and report pages. Each stores a
 * Lazy<Fragment>, so assigning creates no page, and since every setter touches a different field
 * they can run in any order.
 */
package statistics;

import androidx.fragment.app.Fragment;
import com.quadaria.nfctemp.feature.statistics.StatisticsActivity;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes StatisticsActivity's three page fields directly, so they must stay non-private.
 */
public abstract class StatisticsActivityMembersInjector implements MembersInjector<StatisticsActivity> {
  public static void injectStatisticsFragment(StatisticsActivity instance, Lazy<Fragment> fragmentStatistics) {
    instance.fragmentStatistics = fragmentStatistics;
  }

  public static void injectChartFragment(StatisticsActivity instance, Lazy<Fragment> fragmentChart) {
    instance.fragmentChart = fragmentChart;
  }

  public static void injectReportFragment(StatisticsActivity instance, Lazy<Fragment> fragmentReport) {
    instance.fragmentReport = fragmentReport;
  }
}
