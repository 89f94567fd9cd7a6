/*
 * Holds the text, label style and box region of one pie's title, with a flag recording that the
 * text was set.
 */
package branorel.pro.charts.multipie;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;

// *******************************************************************
// Multi Pie support

/**
 * Manages the Title object.
 */

public class NFPieTitle extends NFBaseClass {

	////////// Data

	private String 		text  						= null;
        private NFModalLabel	label 						= null;
        private NFRegion	region 						= null;
        
	// Dirty bits for cdl encoding
	private	boolean textModified				= false;

	////////// Method

	public NFPieTitle() {
		this(null, null, null);
	}

	public NFPieTitle(String text) {
		this(text, null, null);
	}

	public NFPieTitle(String text, NFModalLabel label) {
		this(text, label, null);
	}

	/**
	 * Every constructor ends here and calls all three setters, so a new title reports its text as
	 * modified and holds a non-null label and region marked modified, even when nulls are passed.
	 */
	public NFPieTitle(String text, NFModalLabel label, NFRegion region) {
		setText(text);
		setLabel(label);
		setRegion(region);
	}

	public String getText() {
		return text;
	}

	public void setText(String s) {
		text = s;
		textModified = true;
	}

	public boolean getTextModified() {
		return textModified;
	}

	public void setTextModified(boolean b) {
		textModified = b;
	}

        public void setLabel(NFModalLabel ll) {
                label = ll;
		// A null argument is replaced by a fresh NFModalLabel, so getLabel never returns null.
		if (label == null) label = new NFModalLabel();
                label.setModified(true);
        }

        public NFModalLabel getLabel() {
                return label;
        }

        public void setRegion(NFRegion r) {
                region = r;
		if (region == null) region = new NFRegion();
                region.setModified(true);
        }

        public NFRegion getRegion() {
                return region;
        }
	
	/**
	 * The copy gets label and region from their own clone() calls, set through the setters, which
	 * mark them modified again.
	 */
	public synchronized Object clone() throws CloneNotSupportedException {
		NFPieTitle t = (NFPieTitle) super.clone();
		if (label != null)
			t.setLabel((NFModalLabel)label.clone());
		if (region != null)
			t.setRegion((NFRegion)region.clone());
		return t;
	}
}
