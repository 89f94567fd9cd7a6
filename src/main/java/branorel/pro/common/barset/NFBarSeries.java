/*
 * Holds a chart's bar data sets as NFBarSet elements and converts them to and from CDL key/value
 * pairs. getCDLVector first refreshes the group-level change flags through updateModifiedFlags. It
 * then writes joined series-wide entries (appearance, axis map, fill pattern, symbol, value label
 * style) only for changed aspects, followed by numbered per-set entries for color tables,
 * group-stack patterns, data and active labels. The Hashtable constructor goes the other way:
 * initializeFromHashtable splits series-wide tuples by set index and reads numbered keys in
 * whole-vector form or in numbered point form. Point values are merged through
 * loadPointBasedVector, and savePointBased chooses which form is written.
 */
package branorel.pro.common.barset;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFSet;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

public class NFBarSeries extends branorel.pro.common.NFVector {
    /**
     * CDL key/value table passed to the constructor and read only by initializeFromHashtable;
     * being transient, it is not serialized with the series.
     */
    private transient Hashtable cdlValues = null;

    /**
     * Group-level change flags. updateModifiedFlags recomputes them at the start of each
     * getCDLVector call, and getCDLVector writes an aggregate key only when its flag is true.
     */
    private boolean appearanceModified = false;
    private boolean fillPatternModified = false;
    private boolean groupStackModified = false;
    private boolean symbolModified = false;
    private boolean axisMapModified = false;
    private boolean valueLabelModified = false;

    /**
     * When true, color tables, data sets and active labels are written with
     * getCDLKeyValuesHasPoints instead of getCDLKeyValues; group-stack fill patterns always use
     * the point writer.
     */
    private boolean savePointBased = false;

    public void setSaveAsPointBasedCDL(boolean value) {
        savePointBased = value;
    }

    /**
     * Key prefixes and names are used both when writing and when reading, and subclasses can
     * override them to reuse this logic under other keys. The set prefix plus "s" names the joined
     * appearance entry, and the prefix plus a 1-based index names each set's data, e.g. DataSets
     * and DataSet1.
     */
    protected String getCDLSetPrefix() {
        return "DataSet";
    }

    protected String getCDLActiveLabelsPrefix() {
        return "ActiveLabels";
    }

    protected String getCDLColorTablePrefix() {
        return "BarColorTable";
    }

    protected String getCDLAxisMapParam() {
        return "DataAxis";
    }

    protected String getCDLFillPatternPrefix() {
        return "BarFillPattern";
    }

    // Hashtable could be null, Default Constructor
    public NFBarSeries() {
    }

    /**
     * Builds the sets at once from values; a null table leaves the series empty because
     * initializeFromHashtable returns immediately.
     */
    public NFBarSeries(Hashtable values) {
        cdlValues = values;
        initializeFromHashtable();
    }

    /**
     * Joins each set's appearance CDL in index order. A null element adds no text, and the comma
     * choice depends only on the index, so a comma precedes every element after index 0.
     */
    public String getCDLAppearance() {
        StringBuffer sb = new StringBuffer();

        NFBarSet set = null;
        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);
            if (set != null) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(set.getCDLAppearance());
            }
        }

        return sb.toString();
    }

    /**
     * Same joining rule as getCDLAppearance, applied to each set's value label style.
     */
    public String getCDLBarValueLabelStyle() {
        StringBuffer sb = new StringBuffer();

        NFBarSet set = null;
        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);
            if (set != null) {
                if (i > 0) {
                    sb.append(",");
                }
                sb.append(set.getCDLBarValueLabelStyle());
            }
        }

        return sb.toString();
    }

    public String getCDLBarSymbol() {
        // A non-string BarSymbol value, kept by initializeFromHashtable as the "symbol" user
        // object, takes precedence over the per-set symbols whenever it converts to non-null CDL.
        String userValue = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "symbol"));
        if (userValue != null) return userValue;

        NFBarSet set = null;
        NFVector symbols = new NFVector();
        // "()" is the null-element text, so a set without a symbol still takes a slot in the
        // tuple; a null set adds nothing at all.
        symbols.setCDLNullString("()");

        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);
            if (set != null)
                symbols.addElement(set.getSymbol());
        }

        return symbols.getCDL();
    }

    public String getCDLAxisMap() {
        NFSet set = null;
        NFVector axisMaps = new NFVector();
        axisMaps.setCDLNullString("()");

        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);
            if (set != null)
                axisMaps.addElement(set.getAxisMap());
        }

        return axisMaps.getCDL();
    }

    public String getCDLFillPattern() {
        // A non-string BarFillPattern value, kept as the "fillPattern" user object, overrides the
        // per-set fill patterns in the same way as the symbol override.
        String userValue = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "fillPattern"));
        if (userValue != null) return userValue;

        NFBarSet fBarSet = null;
        NFVector patterns = new NFVector();
        patterns.setCDLNullString("()");

        for (int i=0; i<size(); i++) {
            fBarSet = (NFBarSet)elementAt(i);
            if (fBarSet != null)
                patterns.addElement(fBarSet.getFillPattern());
        }

        return patterns.getCDL();
    }

    /**
     * Appends entries for each set whose group-stack pattern vector is non-empty or carries a data
     * object. The key is header plus the 1-based set index, so header BarFillPattern at index 0
     * gives BarFillPattern1. The point-based writer is used whatever savePointBased holds.
     */
    public void getCDLGroupStackFillPatterns(String header, Vector v) {
        NFBarSet set = null;
        NFVector fVector = null;

        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);
            if (set != null) {
                fVector = set.getGroupStackFillPatterns();

                if (fVector != null) {
                    if (fVector.size() > 0 || NFProUtil.getDataObject(fVector) != null) {
                        fVector.setCDLNullString("()");
                        fVector.getCDLKeyValuesHasPoints(header+(i+1), v);
                    }
                }
            }
        }
    }

    /**
     * Returns the active-label CDL of the set at index i, or "" for a null slot. An out-of-range
     * index or a set without active labels throws inside the try, is logged, and also yields "".
     */
    public String getCDLActiveLabels(int i) {
        try {
            NFBarSet set = (NFBarSet)elementAt(i);
            if (set != null)
                return set.getActiveLabels().getCDL();
        }
        catch (Exception e) {
            NFDebug.exception("getCDLActiveLabels", e);
        }
        return "";
    }

    /**
     * Writes each set's color table under header plus the 1-based index, e.g. BarColorTable2 for
     * index 1. Tables that are empty and carry no data object are skipped, and savePointBased
     * picks the writer.
     */
    protected void getCDLLineColorTable(String header, Vector v) {
        NFBarSet  set = null;
        NFVector colorTable = null;

        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);
            colorTable = set.getColorTable();

            if (colorTable != null) {
                if (colorTable.size() > 0 || NFProUtil.getDataObject(colorTable) != null) {

                    if (savePointBased) {
                        colorTable.getCDLKeyValuesHasPoints(header+(i+1), v);
                    }
                    else {
                        colorTable.getCDLKeyValues(header+(i+1), v);
                    }
                }
            }
        }
    }

    public java.util.Vector getCDLVector() {
        NFBarSet set = null;
        java.util.Vector v = new java.util.Vector();

        // Flags must be refreshed first, since every group-level entry below is gated by them.
        updateModifiedFlags();

        if (appearanceModified) {
            v.addElement(new NFKeyValue(getCDLSetPrefix()+"s", getCDLAppearance()));
            // Color tables are written only together with the joined appearance entry, that is,
            // only when some set reports a modified appearance.
            getCDLLineColorTable(getCDLColorTablePrefix(), v);
        }

        if (axisMapModified)
            v.addElement(new NFKeyValue(getCDLAxisMapParam(), getCDLAxisMap()));

        // The key is the literal BarFillPattern rather than getCDLFillPatternPrefix(), so
        // overriding that prefix changes only the group-stack keys.
        if (fillPatternModified)
            v.addElement(new NFKeyValue("BarFillPattern", getCDLFillPattern()));

        if (groupStackModified)
            getCDLGroupStackFillPatterns(getCDLFillPatternPrefix(), v);

        if (symbolModified)
            v.addElement(new NFKeyValue("BarSymbol", getCDLBarSymbol()));

        if (valueLabelModified)
            v.addElement(new NFKeyValue("BarValueLabelStyle", getCDLBarValueLabelStyle()));

        // dataStored turns true at the first set, counting the current one, that carries a data
        // object, and it stays true for the rest of the loop.
        boolean dataStored = false;
        for (int i=0; i<size(); i++) {
            set = (NFBarSet)elementAt(i);

            try {
                if (NFProUtil.getDataObject(set) != null)
                    dataStored = true;

                if (set.getModified()) {
                    // A modified set is written if it has a data object or elements, or if no set
                    // so far has had a data object. Example: set 1 holds a data object and set 2
                    // is modified but empty, so DataSet1 is written and DataSet2 is skipped. With
                    // no data objects anywhere, an empty modified set is still written.
                    if (NFProUtil.getDataObject(set) != null || set.size () != 0 || !dataStored) {

                        if (savePointBased) {
                            set.getCDLKeyValuesHasPoints(getCDLSetPrefix()+(i+1), v);
                        }
                        else {
                            set.getCDLKeyValues(getCDLSetPrefix()+(i + 1), v);
                        }
                    }
                }

                // Active labels are written independently of the data entry, and only when their
                // own vector reports a change.
                NFVector aSet = set.getActiveLabels();
                if (aSet != null && aSet.getModified()) {
                    if (savePointBased) {
                        aSet.getCDLKeyValuesHasPoints(getCDLActiveLabelsPrefix()+(i+1), v);
                    }
                    else {
                        aSet.getCDLKeyValues(getCDLActiveLabelsPrefix()+(i+1), v);
                    }
                }
            }
            catch (Exception e) {
                // A failure on one set, such as a null element, is logged, and the loop continues
                // with the next index.
                NFDebug.exception("getCDLVector: ", e);
            }
        }

        return v;
    }

    /************************************************************************/
    /********         Instantiating from CDL values methods       ***********/

    protected void initializeFromHashtable() {
        // Use cdlValues

        if (cdlValues == null) return;

        NFAxisMap       fAxisMap = null;
        NFFillPattern   pattern = null;
        NFBarSymbol     symbol = null;
        NFColorTable    fColor = null;
        NFVector        groupPattern = null;
        NFVector        vector = null;
        NFBarSet        set = null;

        // Series-wide tuples hold one entry per set; entry i is applied to the set at index i.
        String fType = (String)cdlValues.get(getCDLSetPrefix()+"s");
        String fAxis = (String)cdlValues.get(getCDLAxisMapParam());
        Object fPattern = cdlValues.get("BarFillPattern");
        String valueLabelStyle = (String)cdlValues.get("BarValueLabelStyle");
        Object symValue = cdlValues.get("BarSymbol");

        String[] styles   = null;
        String[] axises   = null;
        String[] patterns = null;
        String[] valueLabelStyles = null;
        String[] symbols  = null;

        // MaxPoints bounds how many numbered point keys are probed per set. System.getProperty
        // returns null when the property is unset, and the point loops then fall back to 50. The
        // catch covers a SecurityException from the lookup.
        String maxPoints  = "50";
        try {
            maxPoints = System.getProperty("MaxPoints");
        }
        catch (Exception e) {
            maxPoints = "50";
        }

        int maxsize = 0;

        if (fType != null)
            styles = NFProUtil.getTupleArray(fType);
        if (fAxis != null)
            axises = NFProUtil.getTupleArray(fAxis);
        // A string fill pattern is split into per-set entries. Any other object is kept whole as a
        // user object and marks the pattern modified, and getCDLFillPattern later writes it in
        // place of the per-set patterns.
        if (fPattern != null) {
            if (fPattern instanceof String)
                patterns = NFProUtil.getTupleArray((String)fPattern);
            else {
                NFProUtil.setUserObject(this, fPattern, "fillPattern");
                fillPatternModified = true;
            }
        }
        if (symValue!= null) {
            if (symValue instanceof String)
                symbols = NFProUtil.getTupleArray((String)symValue);
            else {
                NFProUtil.setUserObject(this, symValue, "symbol");
                symbolModified = true;
            }
        }

        // Value label styles are split with getAttributeArray rather than getTupleArray.
        if (valueLabelStyle!= null)
            valueLabelStyles = NFProUtil.getAttributeArray(valueLabelStyle);

        // Any existing sets are discarded before rebuilding.
        setSize(0);

        // The number of sets created is the length of the longest of the five arrays. Example: 3
        // styles and 5 symbols create 5 sets, the last two with symbols only. Numbered keys such
        // as DataSet6 are not read when every array is shorter than 6.
        if (styles != null && styles.length > maxsize)
            maxsize = styles.length;
        if (axises != null && axises.length > maxsize)
            maxsize = axises.length;
        if (patterns != null && patterns.length > maxsize)
            maxsize = patterns.length;
        if (valueLabelStyles != null && valueLabelStyles.length > maxsize)
            maxsize = valueLabelStyles.length;
        if (symbols != null && symbols.length > maxsize)
            maxsize = symbols.length;

        for (int i=0; i<maxsize; i++) {
            try {
                set = new NFBarSet();

                if (styles != null && i < styles.length)
                    set.setCDLAppearance(styles[i]);

                // BarColorTable:n, :nPoint:y or :nPoints
                Object colValue = cdlValues.get(getCDLColorTablePrefix()+(i+1) );
                // A color table is always attached, and it stays empty when no color key exists.
                // The prefix-plus-number key is read as a whole vector of Colors; failing that, a
                // non-string first point value becomes the table's data object.
                fColor = new NFColorTable();
                if (colValue != null) {
                    fColor.setCDL(colValue, java.awt.Color.class);
                    fColor.setModified(true);
                }
                else {
                    colValue = cdlValues.get(getCDLColorTablePrefix()+(i+1)+ getPointPrefix()+"1");
                    if (colValue != null && !(colValue instanceof String)) {
                        NFProUtil.setDataObject(fColor, colValue);
                        fColor.setModified(true);
                    }
                }

                // Point keys are probed whenever either form was found, even after a whole-vector
                // read. Point j is merged into slot j of every color entry.
                if (colValue != null) {

                    // Get to the MaxPoints CDLValue
                    int MAX = Integer.parseInt((maxPoints != null) ? maxPoints:"50");
                    // Points 1 through MAX are probed one by one and gaps are skipped, so a
                    // missing point 2 does not stop point 3 from loading.
                    for (int jj=0; jj<MAX; jj++) {
                        colValue = cdlValues.get(getCDLColorTablePrefix()+(i+1)+getPointPrefix()+(jj+1) );

                        if (colValue != null) {
                            vector = new NFVector();
                            vector.setCDL(colValue, java.awt.Color.class);
                            loadPointBasedVector(fColor, vector, jj);
                        }
                    }
                }
                set.setColorTable(fColor);

                vector = new NFVector();
                vector.setCDLNullString("()");

                // Group-stack fill patterns exist only in point form. A string first point value
                // is not stored as a data object, but it still starts the point loop.
                Object pValue = cdlValues.get(getCDLFillPatternPrefix()+(i+1) + getPointPrefix()+"1" );
                if (pValue != null && !(pValue instanceof String)) {
                    NFProUtil.setDataObject(vector, pValue);
                    vector.setModified(true);
                }

                if (pValue != null) {
                    // Get to the MaxPoints CDLValue
                    int MAX = Integer.parseInt((maxPoints != null) ? maxPoints:"50");

                    for (int jj=0; jj<MAX; jj++) {
                        pValue = cdlValues.get(getCDLFillPatternPrefix()+(i+1)+getPointPrefix()+(jj+1) );

                        if (pValue != null) {
                            groupPattern = new NFVector();
                            groupPattern.setCDL(pValue, NFFillPattern.class);
                            loadPointBasedVector(vector, groupPattern, jj);
                        }
                    }
                }

                // Only a non-empty pattern vector is attached, so a set with no pattern points
                // gets no setGroupStackFillPatterns call.
                if (vector.getSize() != 0)
                    set.setGroupStackFillPatterns(vector);

                // Handle DataSet:n values, Both Point Based and Vector Based
                // First as Vector Based
                Object dValue = cdlValues.get(getCDLSetPrefix()+(i+1));

                // The whole-vector key is parsed as Doubles. When it is absent, a non-string first
                // point value becomes the set's data object and marks the set modified.
                if (dValue != null) {
                    set.setCDL(dValue, Double.class);
                }
                else {
                    dValue = cdlValues.get(getCDLSetPrefix()+(i+1)+getPointPrefix()+"1" );

                    if (dValue != null && !(dValue instanceof String)) {
                        NFProUtil.setDataObject(set, dValue);
                        set.setModified(true);
                    }
                }

                // Point values are merged into the set itself, so each of its elements becomes an
                // Object[] indexed by point.
                if (dValue != null) {
                    // Get to the MaxPoints CDLValue
                    int MAX = Integer.parseInt((maxPoints != null) ? maxPoints:"50");
                    for (int jj=0; jj<MAX; jj++) {
                        dValue = cdlValues.get(getCDLSetPrefix()+(i+1)+getPointPrefix()+(jj+1) );

                        if (dValue != null) {
                            vector = new NFVector();
                            vector.setCDL(dValue, Double.class);

                            loadPointBasedVector(set, vector, jj);
                        }
                    }
                }

                // Handle ActiveLabels:n values, Both Point Based and Vector Based
                // Pick up the vector Based DataObject Values
                Object aValue = cdlValues.get(getCDLActiveLabelsPrefix()+(i+1));
                // vector stays null unless some active-label key exists, so a set without labels
                // gets no setActiveLabels call.
                vector = null;

                if (aValue != null) {
                    vector = new NFVector();
                    vector.setCDL(aValue, branorel.pro.common.NFActiveLabel.class);
                }
                else {
                    // Pick up the Point Based DataObject Values
                    aValue = cdlValues.get(getCDLActiveLabelsPrefix()+(i+1)+getPointPrefix()+"1" );

                    if (aValue != null && !(aValue instanceof String)) {
                        if (vector == null)
                            vector = new NFVector();
                        NFProUtil.setDataObject(vector, aValue);
                        vector.setModified(true);
                    }
                }

                if (aValue != null) {
                    // Get to the MaxPoints CDLValue
                    int MAX = Integer.parseInt((maxPoints != null) ? maxPoints:"50");
                    for (int jj=0; jj<MAX; jj++) {
                        aValue = cdlValues.get(getCDLActiveLabelsPrefix()+(i+1)+getPointPrefix()+(jj+1) );

                        if (aValue != null) {
                            if (vector == null) {
                                vector = new NFVector();
                            }
                            groupPattern = new NFVector();
                            groupPattern.setCDL(aValue, branorel.pro.common.NFActiveLabel.class);
                            loadPointBasedVector(vector, groupPattern, jj);
                        }
                    }
                }

                if (vector != null)
                    set.setActiveLabels(vector);

                // Per-set values from the series-wide tuples are applied only where the tuple
                // reaches index i.
                if (axises != null && i < axises.length) {
                    fAxisMap = new NFAxisMap();
                    fAxisMap.setCDL(axises[i]);
                    set.setAxisMap(fAxisMap);
                }
                if (patterns != null && i < patterns.length) {
                    pattern = new NFFillPattern();
                    pattern.setCDL(patterns[i]);
                    set.setFillPattern(pattern);
                }
                if (symbols != null && i<symbols.length) {
                    symbol = new NFBarSymbol();
                    symbol.setCDL(symbols[i]);
                    set.setSymbol(symbol);
                }
                if (valueLabelStyles != null && i<valueLabelStyles.length) {
                    set.setCDLBarValueLabelStyle(valueLabelStyles[i]);
                }
                // A failing set is logged and kept with what was read before the failure, so later
                // sets keep their index. A non-numeric MaxPoints fails the set the same way, once
                // any point loop parses it.
                addElement(set);
            }
            catch (Exception e) {
                NFDebug.exception("NFBarSeries.initializeFromHashtable", e);
                addElement(set);
            }
        }
    }

    /**
     * Recomputes the group flags from scratch. Fill pattern and symbol start true when a
     * series-wide user object exists, and each flag then turns true if any set reports the
     * matching change.
     */
    private void updateModifiedFlags() {
        NFBarSet nf = null;
        NFBaseClass nfm = null;

        appearanceModified = false;
        groupStackModified = false;
        fillPatternModified = (NFProUtil.getUserObject(this, "fillPattern") != null);
        symbolModified = (NFProUtil.getUserObject(this, "symbol") !=null);
        axisMapModified = false;
        valueLabelModified = false;

        for (int i=0; i<size(); i++) {
            nf = (NFBarSet)elementAt(i);
            if (nf.getModifiedAppearance())
                appearanceModified = true;
            if (nf.getModifiedValueLabel())
                valueLabelModified = true;

            nfm = nf.getFillPattern();
            if (nfm != null && nfm.getModified()) {
                fillPatternModified = true;
            }
            nfm = nf.getGroupStackFillPatterns();
            if (nfm != null && nfm.getModified()) {
                groupStackModified = true;
            }

            nfm = nf.getSymbol();
            if (nfm != null && nfm.getModified()) {
                symbolModified = true;
            }
            nfm = nf.getAxisMap();
            if (nfm != null && nfm.getModified()) {
                axisMapModified = true;
            }
        }
    }

    /**
     * Merges one point's values into formVector: afterwards element ii of formVector is an
     * Object[] whose slot pointId holds element ii of setVector, or null when setVector is
     * shorter. Example: formVector [5.0], setVector [7.0, 8.0] and pointId 1 give [{5.0, 7.0},
     * {null, 8.0}].
     */
    protected static void loadPointBasedVector(NFVector formVector, NFVector setVector, int pointId) {
        Object userVector[] = null;
        Object obj = null;
        Object objArray[] = null;

        // The bound is re-read on each pass, and the padding step in the body keeps formVector at
        // least ii+1 long.
        for (int ii=0; ii< Math.max(formVector.size(), setVector.size()); ii++) {

            // Pad formVector up to the index; every element ends up as an
            // Object[] holding one value per point, so single values get wrapped.
            if (ii >= formVector.size()) {
                formVector.addElement(null);
            }

            obj = formVector.elementAt(ii);
            if (!(obj instanceof Object[])) {
                // A plain value is wrapped as point 0, so a value read earlier in whole-vector
                // form becomes the first point; a null starts as an empty array.
                objArray = (obj == null) ? new Object[0]:new Object[] {obj};
            }
            else {
                objArray = (Object[])obj;
            }

            // A short array is grown to pointId+1 by copying, which leaves the new slots null; an
            // array that is already long enough is written in place.
            if (pointId >= objArray.length) {
                userVector = new Object[pointId+1];
                System.arraycopy(objArray, 0, userVector, 0, objArray.length);
            }
            else {
                userVector = objArray;
            }

            userVector[pointId] = (ii >= setVector.size()) ? null : setVector.elementAt(ii);

            if (formVector instanceof NFBarSet) {
                ((NFBarSet)formVector).setElementAt(userVector, ii);
            }
            else {
                formVector.setElementAt(userVector, ii);
            }
        }
    }

}
