/*
 * Converts a list of radial axes to and from the key/value text kept under the RadialAxes,
 * RadialAxesLabel, RadialAxesTitleActiveLabels, RadialAxesTitles and RadialAxesScales keys.
 * getCDLVector calls checkModified first, so the two label flags reflect the current axes, then
 * writes one entry per key, the label entries only when their flag is set. initializeFromHashtable
 * goes the other way, rebuilding one axis per index from these parallel lists. For each key, a
 * non-string value is kept whole as a user or data object and written back in place of the
 * generated per-axis text.
 */
package branorel.pro.charts.radar;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFRange;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFBaseRadialAxis;
import branorel.pro.common.circular.NFBaseRadialAxisSeries;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * a lists of radial axies for a chart
 */
public class NFRadialAxisSeries extends NFBaseRadialAxisSeries {


    /**
     * did we have labels?
     */
    protected boolean modifiedLabel = false;

    /**
     * did we have active labels?
     */
    protected boolean modifiedActiveLabels = false;



    public NFRadialAxisSeries() {
	super();
    }



    public NFRadialAxisSeries(Hashtable v) {
	super(v);
    }



    /**
     * Gets the cdl string representing the axes with
     * their names, ranges and colors.
     *
     *
     */
    protected String getCDLAxisRange() {
	// Each non-null axis becomes one tuple of name, min, max, step and color; null axes are
	// skipped, so tuple positions can differ from element indexes.
	NFRadialAxis t;
	String colorCDL;
	NFRange r; 
	String rangeCDL;
	Color c;
	NFVector v = new NFVector();
	v.setCDLNullString("()");
	for (int i = 0; i < size(); i++) {
	    t = (NFRadialAxis) elementAt(i);
	    if (t != null) {
		r = t.getScale();
		if (r == null) {
		    // Three empty fields keep the tuple at five fields when the axis has no scale, e.g. an
		    // unscaled axis named Speed with no color gives ("Speed",,,,null).
		    rangeCDL = ",,";
		} else {
		    rangeCDL = r.getCDL();
		}
		// The range's own parentheses are dropped so min, max and step sit as flat fields of the
		// axis tuple, which initializeFromHashtable reads back as tmp[1] to tmp[3].
		rangeCDL = NFProUtil.trimParens(rangeCDL);
		c = t.getColor();
		// The literal null is what the reader checks for to leave the color unset.
		colorCDL = "null";
		if (c != null) {
		    colorCDL = NFColor.toString(c);
		}
		// The name is quoted with its quotes and backslashes escaped, as RadialAxesTitles
		// writes it.
		v.addElement("(" + NFProUtil.getQuotedString(t.getAxisName()) + "," +
			     rangeCDL + "," + colorCDL + ")");
	    }
	}
	return v.getCDL();
    }



    /**
     * Gets the cdl string representing the axis label
     *
     *
     */
    protected String getCDLTitleLabel() {
	// A label object stored whole during loading takes precedence over the per-axis title labels.
	String s = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "label"));
	if (s != null) {
	    return s;
	}

	NFRadialAxis t;
	NFVector v = new NFVector();
	v.setCDLNullString("()");
	for (int i = 0; i < size(); i++) {
	    t = (NFRadialAxis) elementAt(i);
	    if (t != null) {
		v.addElement(t.getTitleLabel());
	    }
	}
	return v.getCDL();
    }



    /**
     * Gets the cdl string representing the axis active labels
     *
     *
     */
    protected String  getCDLTitleActiveLabels() {
	NFRadialAxis t;
	NFVector v = new NFVector();
	v.setCDLNullString("()");
	for (int i = 0; i < size(); i++) {
	    t = (NFRadialAxis) elementAt(i);
	    if (t != null) {
		v.addElement(t.getTitleActiveLabel());
	    }
	}
	return v.getCDL();
    }


    /**
     * Gets the cdl string representing the axis labels.
     *
     */
    protected String getCDLTitles() {
	String s;
	NFRadialAxis t;

	s = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "titles"));
	if (s != null) {
	    return s;
	}


	NFVector v = new NFVector();
	// Names are written quoted into a flat list, which initializeFromHashtable parses with
	// getAttributeArray rather than as tuples.
	v.setCDLNullString("");
	v.setQuoteStrings(true);
	for (int i = 0; i < size(); i++) {
	    t = (NFRadialAxis) elementAt(i);
	    if (t != null) {
		v.addElement(t.getAxisName());
	    }
	}
	return v.getCDL();
    }


    /**
     * Gets the cdl string representing the axis scales.
     */
    protected String getCDLScales() {


	String s = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "scales"));
	if (s != null) {
	    return s;
	}

	NFRadialAxis t;
	NFVector v = new NFVector();
	v.setCDLNullString("()");
	for (int i = 0; i < size(); i++) {
	    t = (NFRadialAxis) elementAt(i);
	    // Unlike the other lists, a null axis keeps its place here as a null entry, so scale
	    // positions line up with element indexes.
	    if (t == null) {
		v.addElement(null);
	    } else {
		v.addElement(t.getScale());
	    }
	}
	return v.getCDL();
    }



    /**
     * Gets the axis series as  vector of key/values
     *
     * @return a KeyValue vector.
     */
    public Vector getCDLVector() {

	Vector v;

	v = super.getCDLVector();
	// Must run before the flags below are read; it recomputes them from the current axes.
	checkModified();
	
	// If a whole data object was loaded for RadialAxes, it is written back as is instead of the
	// generated tuples.
	if (!NFProUtil.userObject2KeyValues(NFProUtil.getDataObject(this), "RadialAxes", v)) {
	    v.addElement(new NFKeyValue("RadialAxes", getCDLAxisRange()));
	}

	// Label lists are written only when some label was stored or modified, so untouched series
	// carry no RadialAxesLabel key.
	if (modifiedLabel) {
	    v.addElement(new NFKeyValue("RadialAxesLabel", getCDLTitleLabel()));
	}

	if (modifiedActiveLabels) {
	    v.addElement(new NFKeyValue("RadialAxesTitleActiveLabels",
				 getCDLTitleActiveLabels()));
	}

	if (!NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "titles"),
				   "RadialAxesTitles", v)) {
	    v.addElement(new NFKeyValue("RadialAxesTitles", getCDLTitles()));
	}
	
	if (!NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "scales"),
				   "RadialAxesScales", v)) {
	    v.addElement(new NFKeyValue("RadialAxesScales", getCDLScales()));
	}
	return v;
    }



    /**
     * Initializes an axis series from the state
     *
     */
    protected void initializeFromHashtable() {

	if (state == null) {
	    return;
	}
	Object oaxes, olabels, otitles, oscales;
	oaxes = state.get("RadialAxes");
	olabels = state.get("RadialAxesLabel");
	String saxislabels =
	    (String) state.get("RadialAxesTitleActiveLabels");
	otitles = state.get("RadialAxesTitles");
	oscales = state.get("RadialAxesScales");

	String[] axes = null;
	String[] labels = null;
	String[] axislabels = null;
	String[] titles = null;
	String[] scales = null;

	int count = 0;

	if (oaxes != null) {
	    if (oaxes instanceof String) {
		axes = NFProUtil.getTupleArray((String) oaxes);
	    } else {
		NFProUtil.setDataObject(this, oaxes);
	    }
	}


	if (olabels != null) {
	    if (olabels instanceof String) {
		labels = NFProUtil.getTupleArray((String) olabels);
	    } else {
		NFProUtil.setUserObject(this, olabels, "label");
		modifiedLabel = true;
	    }
	}

	if (saxislabels != null) {
	    axislabels = NFProUtil.getTupleArray(saxislabels);
	}

	if (otitles != null) {
	    // getCDLTitles writes a plain list of names, not a list of tuples.
	    if (otitles instanceof String) {
		titles = NFProUtil.notANull((String) otitles) ?
		    NFProUtil.getAttributeArray((String) otitles) : null;
	    } else {
		NFProUtil.setUserObject(this, otitles, "titles");
		modifiedLabels = true;
	    }
	}

	if (oscales != null) {
	    if (oscales instanceof String) {
		scales = NFProUtil.getTupleArray((String) oscales);
	    } else {
		NFProUtil.setUserObject(this, oscales, "scales");
		modifiedLabels = true;
	    }
	}

	// Existing axes are cleared, so loading replaces rather than appends.
	setSize(0);

	// The axis count is the longest of the five lists; e.g. 3 axes tuples and 5 titles give 5
	// axes, the last two made by createRadialAxis and given only a name.
	if (axes != null && axes.length > count) {
	    count = axes.length;
	}

	if (labels != null && labels.length > count) {
	    count = labels.length;
	}

	if (axislabels != null && axislabels.length > count) {
	    count = axislabels.length;
	}

	if (titles != null && titles.length > count) {
	    count = titles.length;
	}

	if (scales != null && scales.length > count) {
	    count = scales.length;
	}

	for (int i = 0; i < count; i++) {
	    try {
		NFRadialAxis am = null;
		if (axes != null && i < axes.length) {
		    // tmp[0] is the name and tmp[1] to tmp[3] are joined back into a min,max,step range; a
		    // tuple with fewer than four fields throws, and the catch below drops that axis.
		    String[] tmp = NFProUtil.getAttributeArray(axes[i]);
		    am = new NFRadialAxis(NFProUtil.trimQuotes(tmp[0]));
		    StringBuffer rs = new StringBuffer();
		    for (int j = 1; j < 4; j++) {
			if (j > 1) {
			    rs.append(",");
			}
			rs.append(tmp[j]);
		    }
		    NFAxisRange er = new NFAxisRange();
		    er.setCDL(rs.toString());
		    // see if there's a color.
		    if (tmp.length == 5 && !tmp[4].equalsIgnoreCase("null")) {
			am.setColor(NFColor.get(tmp[4]));
		    }
		    am.setScale(er);
		} else {
		    am = (NFRadialAxis) createRadialAxis();
		}

		if (labels != null && i < labels.length) {
		    NFLabel label = new NFLabel();
		    label.setCDL(labels[i]);
		    am.setTitleLabel(label);
		}

		if (axislabels != null && i < axislabels.length) {
		    NFActiveLabel activelabel = new NFActiveLabel();
		    activelabel.setCDL(axislabels[i]);
		    am.setTitleActiveLabel(activelabel);
		}

		// Titles override the name taken from the axes tuple.
		if (titles != null && i < titles.length) {
		    am.setAxisName(NFProUtil.removeQuotes(titles[i]));
		}

		// Scale fields override min, max and step one by one; an empty or unparseable field keeps
		// the value from the axes tuple, so a scale whose first and third fields are empty changes
		// only the max.
		if (scales != null && i < scales.length) {
		    String vals[] = null;
		    vals = NFProUtil.getAttributeArray(scales[i]);
		    if (vals != null) {
			// load up a range.
			NFAxisRange r = am.getScale();
			if (r == null) {
			    r = new NFAxisRange();
			}
			if (vals.length > 0 && vals[0] != null && !vals[0].equals("")) {
			    try {
				r.setMin(new Double(vals[0]));
			    } catch (NumberFormatException nfe) {}
			} 
			if (vals.length > 1 && vals[1] != null && !vals[1].equals("")) {
			    try {
				r.setMax(new Double(vals[1]));
			    } catch (NumberFormatException nfe) {}
			} 
			if (vals.length > 2 && vals[2] != null && !vals[2].equals("")) {
			    try {
				r.setStep(new Double(vals[2]));
			    } catch (NumberFormatException nfe) {}
			} 
			am.setScale(r);
		    }
		}
		addElement(am);
	    } catch (Exception anything) {
		NFDebug.exception("NFRadialAxisSeries.initializeFromHashtable", anything);
	    }
	}
	// Runs only after the list is rebuilt, so the base class sees the new axes.
	super.initializeFromHashtable();
    }


    protected void checkModified() {
	super.checkModified();
	// Flags are reset from current content on every call; null axes are skipped, as the
	// getCDL methods skip them.
	modifiedLabel = NFProUtil.getUserObject(this, "label")
	    != null;
	modifiedActiveLabels = false;
	for (int i = 0; i < size(); i++) {
	    NFBaseRadialAxis axis = (NFRadialAxis) elementAt(i);
	    if (axis == null) {
		continue;
	    }
	    NFBaseClass o = axis.getTitleLabel();
	    if (o != null && o.getModified()) {
		modifiedLabel = true;
	    }
	    o = axis.getTitleActiveLabel();
	    if (o != null && o.getModified()) {
		modifiedActiveLabels = true;
	    }
	}
    }

    /**
     * Factory for axes made without an axes tuple; it must return an NFRadialAxis because every
     * loop here casts elements to that type.
     */
    protected NFBaseRadialAxis createRadialAxis() {
	return new NFRadialAxis();
    }




}
