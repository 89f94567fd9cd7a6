/*
 * Keeps an ordered list of NFLineSet objects for a radial chart and converts it to and from CDL
 * key/value pairs. initializeFromHashtable splits the series-wide keys (appearance, line style,
 * symbol, fill pattern and value label style) into per-set tuples. It then builds one NFLineSet
 * per index and adds the numbered per-set keys, whose index is 1-based. getCDLVector goes the
 * other way: updateModifiedFlags first recomputes the five modified flags, only series-wide keys
 * whose flag is set are emitted, and then come numbered data and active-label keys for each set. A
 * non-String fill pattern, line style or symbol is stored as a user object and written back
 * through NFProUtil.userObject2CDL in place of the per-set values.
 */
package branorel.pro.common.circular;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.common.lineset.NFLineSet;
import branorel.pro.common.lineset.NFLineSetLine;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

public class NFBaseRadialLineSeries extends NFVector
{

	/**
	 * The CDL table given to the constructor. It is read only by initializeFromHashtable and is
	 * transient, so it is not serialized with the series.
	 */
	private transient Hashtable	hashtable	= null;

	/**
	 * Decide which series-wide keys getCDLVector writes. updateModifiedFlags overwrites them
	 * before every write, so values set while reading matter only through the user objects they
	 * accompany.
	 */
	private boolean	modifiedAppearance		= false;
	private boolean	modifiedFillPattern		= false;
	private boolean	modifiedSymbol			= false;
	private boolean	modifiedLine			= false;
	private boolean	modifiedValueLabel		= false;
	

	public NFBaseRadialLineSeries() {
		super();
	}

	/**
	 * Builds the sets at once from ht; a null table leaves the series empty.
	 */
	public NFBaseRadialLineSeries(Hashtable ht) {
		super();
		
		hashtable = ht;
		initializeFromHashtable();
	}
	

	/** The keys that the line sets write, as a pattern. */
	public static final String CDL_KEYS = "(LineSet|ActiveLabels|LineColorTable).*"
			+ "|LineStyle|LineSymbol|LineFillPattern|LineValueLabelStyle|LineAxis";

	/**
	 * Reading and writing both use these prefixes, so an override renames the keys on both sides.
	 */
	protected String getCDLSetPrefix()				{ return "LineSet"; }
	protected String getCDLActiveLabelsPrefix()		{ return "ActiveLabels"; }
	protected String getCDLColorTablePrefix()		{ return "LineColorTable"; }
	

	/**
	 * Joins the appearance string of each non-null set with commas in list order; sets A, B and C
	 * give "A,B,C".
	 */
	protected String getCDLAppearance()
	{
		StringBuffer	str = new StringBuffer();
		NFLineSet		ls	= null;
		
		for (int i = 0; i < size(); i++) {
			ls = (NFLineSet) elementAt(i);
			if (ls != null) {
				if (i > 0) str.append(",");
				str.append(ls.getCDLAppearance());
			}
		}

		return str.toString();
	}
	
	/**
	 * A stored user object wins. Otherwise each set's fill pattern is collected into a temporary
	 * NFVector that renders null as "(NONE)", so a set without one keeps its position.
	 */
	protected String getCDLFillPattern()
	{
		String		str	= null;

		str = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "fillPattern"));
		if (str != null) return str;

		NFLineSet	ls	= null;
		NFVector	v	= new NFVector();
		
		v.setCDLNullString("(NONE)");
		for (int i = 0; i < size(); i++) {
			ls = (NFLineSet) elementAt(i);
			if (ls != null) v.addElement(ls.getFillPattern());
		}

		return v.getCDL();
	}
	
	protected String getCDLLineSymbol()
	{
		String		str	= null;

		str = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "symbol"));
		if (str != null) return str;

		NFLineSet	ls	= null;
		NFVector	v	= new NFVector();
		
		v.setCDLNullString("(NONE)");
		for (int i = 0; i < size(); i++) {
			ls = (NFLineSet) elementAt(i);
			if (ls != null) v.addElement(ls.getSymbol());
		}

		return v.getCDL();
	}
	
	protected String getCDLLineStyle()
	{
		String		str	= null;

		str = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "line"));
		if (str != null) return str;

		NFLineSet		ls	= null;
		NFLineSetLine	ll	= null;
		NFVector		v	= new NFVector();
		
		v.setCDLNullString("(NONE)");
		for (int i = 0; i < size(); i++) {
			ls = (NFLineSet) elementAt(i);
			if (ls != null) {
				ll = ls.getLine();
				// This changes the set's own line object before it is collected, so the spline
				// attribute is left out of the series-wide line style.
				ll.includeCDLSplineAttribute = false;
				v.addElement(ll);
			}
		}

		return v.getCDL();
	}
	
	/**
	 * Same comma join as the appearance, using each set's value label style.
	 */
	protected String getCDLLineValueLabelStyle()
	{
		StringBuffer	str = new StringBuffer();
		NFLineSet		ls	= null;
		
		for (int i = 0; i < size(); i++) {
			ls = (NFLineSet) elementAt(i);
			if (ls != null) {
				if (i > 0) str.append(",");
				str.append(ls.getCDLLineValueLabelStyle());
			}
		}

		return str.toString();
	}
	
	/**
	 * Keys are the prefix plus the 1-based index, e.g. "LineColorTable2" for the second set. A
	 * table is written only when it has entries or a data object.
	 */
	protected void getCDLLineColorTable(String prefix, Vector cdlKeyValues)
	{
		NFLineSet	ls	= null;
		NFVector	v	= null;
		
		for (int i = 0; i < size(); i++) {
			ls = (NFLineSet) elementAt(i);
			v = ls.getColorTable();
			if (v != null) {
				if (v.size() > 0 || NFProUtil.getDataObject(v) != null) {
					v.getCDLKeyValues(prefix + (i + 1), cdlKeyValues);
				}
			}
		}
	}


	public Vector getCDLVector()
	{
		boolean		firstNonNull;
		NFLineSet	lineSet;
		Vector		cdlKeyValues;

		cdlKeyValues = new Vector();
		
		// Must run first, because the flags decide which series-wide keys are written below.
		updateModifiedFlags();

		if (modifiedAppearance) {
			cdlKeyValues.addElement(new NFKeyValue(getCDLSetPrefix()+"s", getCDLAppearance()));
			// Color tables are written only together with the appearance key.
			getCDLLineColorTable(getCDLColorTablePrefix(), cdlKeyValues);
		}
		if (modifiedLine)
			cdlKeyValues.addElement(new NFKeyValue("LineStyle", getCDLLineStyle()));
		if (modifiedFillPattern)
			cdlKeyValues.addElement(new NFKeyValue("LineFillPattern", getCDLFillPattern()));
		if (modifiedSymbol)
			cdlKeyValues.addElement(new NFKeyValue("LineSymbol", getCDLLineSymbol()));
		if (modifiedValueLabel)
			cdlKeyValues.addElement(new NFKeyValue("LineValueLabelStyle", getCDLLineValueLabelStyle()));

		// Becomes true at the first set with a data object and stays true. An empty modified set
		// is therefore written only if no set up to its index has a data object: with data at
		// index 0, an empty set at index 1 is skipped.
		firstNonNull = false;
		for (int i = 0; i < size(); i++) {
			lineSet = (NFLineSet) elementAt(i);
			try {
				if (NFProUtil.getDataObject(lineSet) != null)
					firstNonNull = true;
				
				if (lineSet.getModified() && (NFProUtil.getDataObject(lineSet) != null || lineSet.size() != 0 || firstNonNull == false))
				{
					// Sets with a data object write their own keys under the numbered name. Others
					// write their tuples as one value, e.g. key "LineSet2".
					if (NFProUtil.getDataObject(lineSet) != null)
						lineSet.getCDLKeyValues(getCDLSetPrefix() + (i + 1), cdlKeyValues);
					else {
						String cdl = lineSet.getCDLTuples();
						cdlKeyValues.addElement(new NFKeyValue(getCDLSetPrefix()+(i+1), cdl));						
					}
				}

				// Active labels are written whenever their own vector is modified, whether or not
				// the set itself is.
				NFVector activeLabels = lineSet.getActiveLabels();
				if (activeLabels != null) {
					if (activeLabels.getModified()) {
						activeLabels.getCDLKeyValues(getCDLActiveLabelsPrefix() + (i + 1), cdlKeyValues);
					}
				}
			} catch (Exception e) {
				NFDebug.exception("NFBaseRadialLineSeries.getCDLVector: ", e);
			}
		}

		return cdlKeyValues;
	}

	protected void initializeFromHashtable()
	{
		if (hashtable == null) return;

		// Appearance and value label style must be Strings. The other three may be any object.
		String	lineSeriesAppearance	= (String) hashtable.get(getCDLSetPrefix() + "s");

		Object	lineStyle				=  hashtable.get("LineStyle");
		Object	symbol					=  hashtable.get("LineSymbol");
		Object	fillPattern				=  hashtable.get("LineFillPattern");
		String	lineValueLabelStyle		= (String) hashtable.get("LineValueLabelStyle");

		String[]	appearanceTuples	= null;
		String[]	fillPatternTuples	= null;
		String[] 	lineStyleTuples		= null;
		String[] 	symbolTuples		= null;
		String[]	valueLabelTuples	= null;
		
		int			maxSets				= 0;
		NFLineSet	set					= null;
		

		if (lineSeriesAppearance != null)
			appearanceTuples = NFProUtil.getTupleArray(lineSeriesAppearance);
		
		// A non-String value is kept whole as a user object and yields no per-set tuples.
		if (fillPattern != null) {
			if (fillPattern instanceof String)
				fillPatternTuples = NFProUtil.getTupleArray((String) fillPattern);
			else {
				NFProUtil.setUserObject(this, fillPattern, "fillPattern");
				modifiedFillPattern = true;
			}
		}
		
		if (lineStyle != null) {
			if (lineStyle instanceof String)
				lineStyleTuples = NFProUtil.getTupleArray((String) lineStyle);
			else {
				NFProUtil.setUserObject(this, lineStyle, "line");
				modifiedLine = true;
			}
		}
		
		if (symbol != null) {
			if (symbol instanceof String)
				symbolTuples = NFProUtil.getTupleArray((String) symbol);
			else {
				NFProUtil.setUserObject(this, symbol, "symbol");
				modifiedSymbol = true;
			}
		}
		
		// Parsed as attributes rather than tuples, and not counted in maxSets, so label entries
		// past the last set are dropped.
		if (lineValueLabelStyle != null)
			valueLabelTuples = NFProUtil.getAttributeArray(lineValueLabelStyle);

		// Existing sets are discarded before the rebuild.
		setSize(0);

		// The set count is the longest of the four tuple arrays. With 3 appearance and 5 line
		// style tuples, 5 sets are built and the last two keep the default appearance.
		if (appearanceTuples != null && appearanceTuples.length > maxSets)
			maxSets = appearanceTuples.length;
		if (fillPatternTuples != null && fillPatternTuples.length > maxSets)
			maxSets = fillPatternTuples.length;
		if (lineStyleTuples != null && lineStyleTuples.length > maxSets)
			maxSets = lineStyleTuples.length;
		if (symbolTuples != null && symbolTuples.length > maxSets)
			maxSets = symbolTuples.length;
		
		for (int i = 0; i < maxSets; i++) {
			// A failure drops only this set. Later sets then move down one position and are
			// numbered one lower on the next write.
			try {
				set = new NFLineSet();

				if (appearanceTuples != null && i < appearanceTuples.length)
					set.setCDLAppearance(appearanceTuples[i]);

				Object o = hashtable.get(getCDLSetPrefix() + (i + 1));
				if (o != null) {
					set.setCDL(o,null);
				}
				
				o = hashtable.get(getCDLActiveLabelsPrefix() + (i + 1));
				if (o != null) {
					NFVector v = new NFVector();
					v.setCDL(o, branorel.pro.common.NFActiveLabel.class);
					set.setActiveLabels(v);
				}
				
				o = hashtable.get(getCDLColorTablePrefix() + (i + 1));
				// Called even when the key is absent, so every set receives a fresh NFColorTable.
				initColorTableFromHashtable(o, set);
				
				if (fillPatternTuples != null && i < fillPatternTuples.length) {
					NFFillPattern fp = new NFFillPattern();
					fp.setCDL(fillPatternTuples[i]);
					set.setFillPattern(fp);
				}

				if (lineStyleTuples != null && i < lineStyleTuples.length) {
					NFLineSetLine ll = new NFLineSetLine();
					ll.setCDL(lineStyleTuples[i]);
					set.setLine(ll);
				}

				if (symbolTuples != null && i < symbolTuples.length) {
					NFLineSetSymbol ls = new NFLineSetSymbol();
					ls.setCDL(symbolTuples[i]);
					set.setSymbol(ls);
				}

				if (valueLabelTuples != null && i < valueLabelTuples.length) {
					set.setCDLLineValueLabelStyle(valueLabelTuples[i]);
				}

				addElement(set);
			} catch (Exception e) {
				NFDebug.exception("NFBaseRadialLineSeries.initializeFromHashtable", e);
			}
		}
	}

	/**
	 * Overridable hook. The entries are parsed as java.awt.Color values.
	 */
	protected void initColorTableFromHashtable(Object o, NFLineSet set)
	{
		NFColorTable ct = new NFColorTable();
		ct.setCDL(o,java.awt.Color.class);
		set.setColorTable(ct);
	}
	
	/**
	 * The three style flags start true when a series-wide user object exists; appearance and value
	 * label start false. Any one non-null set whose part is modified turns a flag on.
	 */
	private void updateModifiedFlags()
	{
		NFBaseClass bc;
		
		modifiedAppearance = false;
		modifiedFillPattern = NFProUtil.getUserObject(this, "fillPattern") != null;
		modifiedSymbol		= NFProUtil.getUserObject(this, "symbol") != null;
		modifiedLine		= NFProUtil.getUserObject(this, "line") != null;
		modifiedValueLabel = false;
		
		for (int i = 0; i < size(); i++) {
			NFLineSet ls = (NFLineSet) elementAt(i);
			if (ls != null) {
				if (ls.getModifiedAppearance()) modifiedAppearance = true;
				if (ls.getModifiedValueLabel()) modifiedValueLabel = true;
				
				bc = ls.getFillPattern();
				if (bc != null) {
					if (bc.getModified()) modifiedFillPattern = true;
				}
				
				bc = ls.getSymbol();
				if (bc != null) {
					if (bc.getModified()) modifiedSymbol = true;
				}
				
				bc = ls.getLine();
				if (bc != null) {
					if (bc.getModified()) modifiedLine = true;
				}
			}
		}
		
	}
}
