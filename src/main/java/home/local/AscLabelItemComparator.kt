/*
 * Orders LabelState values by ascending timestamp, using the timestamp's own compareTo.
 */
package home.local

import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import java.util.Comparator

class AscLabelItemComparator : Comparator<LabelState> {
    override fun compare(o1: LabelState, o2: LabelState): Int {
        return o1.timestamp.compareTo(o2.timestamp)
    }
}
