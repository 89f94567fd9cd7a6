/*
 * Holds one set of numeric slice values plus its legend name, color, slice-label switch and
 * optional slice positions. Values go in only through addElement and setElementAt overloads that
 * check each item is numeric. The appearance trio is written by getCDLAppearance and read back by
 * setCDLAppearance as a tuple. Every appearance setter raises modifiedAppearance, which nothing
 * here clears.
 */
package branorel.pro.charts.multipie;

import java.awt.Color;

import branorel.pro.common.NFBaseSet;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

// *******************************************************************
// Multi Slice support



public class NFSliceSet extends NFBaseSet {

// *******************************************************************
// Data
private Color color;
private NFVector  slicePositions;
private boolean showSliceLabel = true;

// Only for cdl encoding
private boolean modifiedAppearance = false;

// *******************************************************************
// Methods
public NFSliceSet() {
	// Null data entries are written as null, and a new set starts out with its appearance marked
	// as modified.
	setCDLNullString("null");
	modifiedAppearance = true;
}

public NFSliceSet(Color c) {
	this();
	setColor(c);
}
public NFSliceSet(String n, Color c) {
	this(c);
	setLegendName(n);
}
public NFSliceSet(String n, Color c, boolean showSliceLegend) {
	this(c);
	setLegendName(n);
	setShowSliceLabel(showSliceLegend);
}


public void setLegendName(String name) {
	super.setSetName(name);
	modifiedAppearance = true;
}
public String getLegendName() {
	return super.getSetName();
}

public void setColor(Color c) {
	color = c;
	modifiedAppearance = true;
}
public Color getColor() {
	return color;
}

public void setShowSliceLabel(boolean b) {
	showSliceLabel = b;
	modifiedAppearance = true;
}
public boolean getShowSliceLabel() {
	return showSliceLabel;
}

public void setSlicePositions(NFVector positions) {
	if (positions != null) {
		// The first element picks the check: if it is an Object[], every element is cast to
		// Object[] and each non-null entry must be a Number; otherwise the whole vector is checked
		// against Number.
		if (positions.size() > 0 &&
				positions.elementAt(0) instanceof Object[]) {
		for(int i = 0; i < positions.size(); i++) {
			Object[] os = (Object[]) positions.elementAt(i);
			if (os != null) {
				for(int j = 0; j < os.length; j++) {
					if (os[j] != null) {
						if (os[j] instanceof Number == false) {
							String msg = "Vector has one or more invalid objects. Looking for numeric data. Found " + os[j].getClass().getName();
							throw new IllegalArgumentException(msg);
						}
					}
				}
			}
		}
		}
		else {
			// Vector must only have valid elements
			NFProUtil.verifyVectorContent(positions, Number.class);
		}
	}
	slicePositions = positions;
	// A null positions vector is accepted and clears the positions.
	if (slicePositions != null)
		slicePositions.setModified(true);
}
public NFVector getSlicePositions() {
	return slicePositions;
}


/**
 * Creates a clone of this Slice Set instance.
 */

public synchronized Object clone() throws CloneNotSupportedException {
	NFSliceSet s = (NFSliceSet) super.clone();
	// The copy's positions are replaced by slicePositions.clone(), set through setSlicePositions,
	// which checks them again and marks them modified.
	if (slicePositions != null)
		s.setSlicePositions((NFVector)slicePositions.clone());
	return s;
}


public void addElement(int value) {
	super.addElement(new Integer(value));
}
public void addElement(double value) {
	super.addElement(new Double(value));
}
public void addElement(Object value) {
	NFProUtil.verifyNumericData(value);
	super.addElement(value);
}
public void addElement(Object[] value) {
	if (value != null) {
		for(int i = 0; i < value.length; i++) 
			NFProUtil.verifyNumericData(value[i]);
	}
	super.addElement(value);
}
public void setElementAt(Object value, int index) {
	NFProUtil.verifyNumericData(value);
	super.setElementAt(value, index);
}
public void setElementAt(Object[] value, int index) {
	if (value != null) {
		for(int i = 0; i < value.length; i++) 
			NFProUtil.verifyNumericData(value[i]);
	}
	super.setElementAt(value, index);
}


public boolean getModifiedAppearance() {
	return modifiedAppearance;
}
public String getCDLAppearance() {
	StringBuffer s = new StringBuffer();
	s.append("(");
	// For example, legend Sales with no color and labels shown gives ("Sales",null,ON).
	s.append("\""+getLegendName()+"\"");
	s.append(",");
	if (getColor() == null)
		s.append("null");
	else
		s.append(NFColor.toString(getColor()));
	s.append(",");
	if (getShowSliceLabel())
		s.append("ON");
	else
		s.append("OFF");
	s.append(")");
	return s.toString();
}
public void setCDLAppearance(String cdl) {
	try {
		String[] values = NFProUtil.getAttributeArray(cdl);
		if (values.length > 0)
			setLegendName(NFProUtil.trimQuotes(values[0]));
		// Fields that notANull rejects leave the current value unchanged.
		if (values.length > 1 && notANull(values[1]))
			setColor(NFColor.get(values[1]));
		if (values.length > 2 && notANull(values[2])) {
			String str = NFProUtil.trimQuotes(values[2]);
			// Only OFF, in any letter case, hides slice labels; any other value shows them.
			if (str != null && str.equalsIgnoreCase("OFF"))
				setShowSliceLabel(false);
			else
				setShowSliceLabel(true);
		}
	}
	catch (Exception e) {
		// Fields applied before the exception stay set.
		NFDebug.exception("setCDLAppearance: ", e);
	}
}

}
