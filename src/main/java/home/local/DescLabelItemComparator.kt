/*
 * Orders LabelState values by descending timestamp by swapping the operands given to compareTo.
 */
package home.local

import com.quadaria.nfctemp.feature.home.connect.adapter.LabelState
import java.util.Comparator

class DescLabelItemComparator : Comparator<LabelState> {
    override fun compare(o1: LabelState, o2: LabelState): Int {
        return o2.timestamp.compareTo(o1.timestamp)
    }
}
