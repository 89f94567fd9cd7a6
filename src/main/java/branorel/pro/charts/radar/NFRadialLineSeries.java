/*
 * Writes and reads the per-line-set color tables of a radar chart's line series, on top of the
 * base radial line series.
 */
package branorel.pro.charts.radar;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFBaseRadialLineSeries;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.util.NFProUtil;

/**
 * The line series of a radar chart.
 *
 */

public class NFRadialLineSeries extends NFBaseRadialLineSeries {




    public NFRadialLineSeries() {
		super();
    }


    public NFRadialLineSeries(Hashtable v) {
		super(v);
    }

    /**
     * Each set's table goes under the prefix plus its 1-based position, e.g. prefix P gives P1 for
     * the first set; a table that is null, or empty with no stored data object, is skipped without
     * renumbering later sets.
     */
    protected void getCDLLineColorTable(String prefix, Vector v) {
	for (int i = 0; i < size(); i++) {
	    NFLineSet pt = (NFLineSet) elementAt(i);
	    NFVector ct = pt.getColorTable();
	    if (ct == null || ( ct.size() <= 0 &&
				NFProUtil.getDataObject(ct) == null )) {
		continue;
	    }
	    ct.setCDLHasTuples(true);
	    ct.getCDLKeyValues(prefix + (i+ 1), v);
	}
    }


    /**
     * Parses the stored value into a fresh color table and attaches it to the given set, replacing
     * any table it had.
     */
    protected void initColorTableFromHashtable(Object mystuff, NFLineSet s) {
	NFColorTable ct = new NFColorTable();
	ct.setCDL(mystuff, null);
	s.setColorTable(ct);
    }

}
