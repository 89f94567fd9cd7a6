/*
 * Describes how a heatmap grid block is sorted: by a sort type and a sort order, each -1 when
 * unset. Two tables map the constants to their names in both directions. They are used to check
 * values when setting, to write names in getCDL and to parse names in setCDL. The CDL form has two
 * slots, e.g. (VALUE,DESCENDING).
 */
package branorel.pro.charts.heatmap;

import java.util.Hashtable;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

public class NFHeatmapGridBlockSort extends NFBaseClass implements NFCDLGenerator {

    // sort types
    public static final int LABEL                   = 0;
    public static final int VALUE                   = 1;
    public static final int NONE                    = 2;

    public static final int DEFAULT_SORT_TYPE       = -1;

    // sort order
    public static final int ASCENDING               = 0;
    public static final int DESCENDING              = 1;

    public static final int DEFAULT_SORT_ORDER      = -1;

    /**
     * Each table maps names to Integers and Integers back to names; a String key never equals an
     * Integer key, so both directions share one table. Values overlap across the tables, e.g.
     * LABEL and ASCENDING are both 0, so each value must be looked up in its own table.
     */
    public static Hashtable sortTypeMap             = null;
    public static Hashtable sortOrderMap            = null;
    static {
        sortTypeMap = new Hashtable();
        sortTypeMap.put("LABEL",            new Integer(LABEL));
        sortTypeMap.put("VALUE",            new Integer(VALUE));
        sortTypeMap.put("NONE",             new Integer(NONE));
        // - REVERSE
        sortTypeMap.put(new Integer(LABEL),             "LABEL");
        sortTypeMap.put(new Integer(VALUE),             "VALUE");
        sortTypeMap.put(new Integer(NONE),              "NONE");

        sortOrderMap = new Hashtable();
        sortOrderMap.put("ASCENDING",        new Integer(ASCENDING));
        sortOrderMap.put("DESCENDING",       new Integer(DESCENDING));
        // - REVERSE
        sortOrderMap.put(new Integer(ASCENDING),            "ASCENDING");
        sortOrderMap.put(new Integer(DESCENDING),           "DESCENDING");
    }

    private int sortType            = DEFAULT_SORT_TYPE;
    private int sortOrder           = DEFAULT_SORT_ORDER;


    public NFHeatmapGridBlockSort() {
    }

    public NFHeatmapGridBlockSort(int type, int order) {
        setSortType(type);
        setSortOrder(order);
    }

    /**
     * -1 skips verification so the type can be reset to unset; any other value is checked against
     * sortTypeMap by NFProUtil.verifyConstant.
     */
    public void setSortType(int v) {
        if (v != DEFAULT_SORT_TYPE)
            NFProUtil.verifyConstant(sortTypeMap, v, "Sort Type");
        sortType = v;
        setModified(true);
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Same reset-or-verify rule as setSortType, checked against sortOrderMap.
     */
    public void setSortOrder(int v) {
        if (v != DEFAULT_SORT_ORDER)
            NFProUtil.verifyConstant(sortOrderMap, v, "Sort order");
        sortOrder = v;
        setModified(true);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCDL() {
        StringBuffer astr = new StringBuffer();
        getCDL(astr, true);
        return astr.toString();
    }

    /**
     * Writes names through the reverse entries. A slot is left empty when it is unset or has no
     * name, so the defaults give (,).
     */
    public void getCDL(StringBuffer sb, boolean parens) {
        if (parens) sb.append("(");
        if (getSortType() != DEFAULT_SORT_TYPE) {
            String s = (String)sortTypeMap.get(new Integer(getSortType()));
            if (s != null)
                sb.append(s + "");
        }
        sb.append(",");
        if (getSortOrder() != DEFAULT_SORT_ORDER) {
            String s = (String)sortOrderMap.get(new Integer(getSortOrder()));
            if (s != null)
                sb.append(s + "");
        }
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
     * Tokens are matched as exact table keys, so case must match and quotes are not trimmed; an
     * unknown name leaves the field unchanged. Both slots are always counted, so success returns
     * startIndex+2.
     */
    public int setCDL(String[] attributes, int startIndex) {
        int numTokens = startIndex;
        try {
            if (attributes.length > numTokens && notANull(attributes[numTokens])) {
                try {
                    Integer v = (Integer)sortTypeMap.get(attributes[numTokens]);
                    if (v != null) setSortType(v.intValue());
                } catch (Exception e) {}
            }
            numTokens++;

            if (attributes.length > numTokens && notANull(attributes[numTokens])) {
                try {
                    Integer v = (Integer)sortOrderMap.get(attributes[numTokens]);
                    if (v != null) setSortOrder(v.intValue());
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
