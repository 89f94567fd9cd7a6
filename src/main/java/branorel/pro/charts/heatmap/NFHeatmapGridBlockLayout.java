/*
 * Stores a heatmap grid block's row and column counts, clamped to a fixed range. It writes and
 * reads them as a two-slot CDL string such as (3,4), where an unset count leaves its slot empty.
 */
package branorel.pro.charts.heatmap;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

public class NFHeatmapGridBlockLayout extends NFBaseClass implements NFCDLGenerator {

    /**
     * -1 marks an unset count; getCDL leaves such a slot empty rather than writing -1.
     */
    public static final int DEFAULT_NUM_ROWS        = -1;
    public static final int DEFAULT_NUM_COLUMNS     = -1;
    public static final int MAX_ROWS                = 50;
    public static final int MAX_COLUMNS             = 50;

    private int numRows         = DEFAULT_NUM_ROWS;
    private int numColumns      = DEFAULT_NUM_COLUMNS;

    public NFHeatmapGridBlockLayout() {
    }

    public NFHeatmapGridBlockLayout(int rows, int columns) {
        setNumRows(rows);
        setNumColumns(columns);
    }

    public int getNumRows() {
        return numRows;
    }

    /**
     * Clamps the value: 80 becomes 50, while 0 or any negative becomes -1, so a stored count is
     * always -1 or 1 to 50.
     */
    public void setNumRows(int v) {
        if (v > MAX_ROWS)
            v = MAX_ROWS;
        else if (v <= 0)
            v = DEFAULT_NUM_ROWS;
        numRows = v;
        setModified(true);
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setNumColumns(int v) {
        if (v > MAX_COLUMNS)
            v = MAX_COLUMNS;
        else if (v <= 0)
            v = DEFAULT_NUM_COLUMNS;
        numColumns = v;
        setModified(true);
    }

    public String getCDL() {
        StringBuffer astr = new StringBuffer();
        getCDL(astr, true);
        return astr.toString();
    }

    /**
     * Unset counts leave their slot empty: 3 rows with columns unset gives (3,), and both unset
     * gives (,).
     */
    public void getCDL(StringBuffer sb, boolean parens) {
        if (parens) sb.append("(");
        if (getNumRows() != DEFAULT_NUM_ROWS)
                sb.append(getNumRows() + "");
        sb.append(",");
        if (getNumColumns() != DEFAULT_NUM_COLUMNS)
                sb.append(getNumColumns() + "");
        if (parens) sb.append(")");
    }

    public String toString() {
        return getCDL();
    }

    public void setCDL(String cdl) {
        if (cdl == null) return;
        setCDL(NFProUtil.getAttributeArray(cdl), 0);
    }

    /**
     * A non-numeric token is dropped by its inner catch, keeping the previous value, and is still
     * counted, so success returns startIndex+2.
     */
    public int setCDL(String[] attributes, int startIndex) {
        int numTokens = startIndex;
        try {
            if (attributes.length > numTokens && notANull(attributes[numTokens])) {
                try {
                    setNumRows(Integer.parseInt(attributes[numTokens]));
                } catch (Exception e) {}
            }
            numTokens++;

            if (attributes.length > numTokens && notANull(attributes[numTokens])) {
                try {
                    setNumColumns(Integer.parseInt(attributes[numTokens]));
                } catch (Exception e) {}
            }
            numTokens++;
        } catch (Exception e) {
            NFDebug.exception("setCDL ", e);
            return -1;
        }
        return numTokens;
    }
}
