package exportdoc;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.quadaria.nfctemp.feature.export.ExportDocActivity;

import dagger.Lazy;
import dagger.MembersInjector;

/**
 * Writes ExportDocActivity's injected field directly, so it must stay non-private.
 */
public abstract class ExportDocActivityMembersInjector implements MembersInjector<ExportDocActivity> {
  public static void injectChartExportFragment(ExportDocActivity instance, Lazy<QMUIFragment> fragmentChartExport) {
    instance.fragmentChartExport = fragmentChartExport;
  }
}
