package branorel.pro.charts.multipie;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFBaseSet;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

// *******************************************************************
// Multi Pie support



public class NFSliceSeries extends NFVector {

// *******************************************************************
// Data

// Runtime data
private transient Hashtable     state               = null;

// dirty bits
private boolean modifiedAppearance = false;


// *******************************************************************
// Methods
public NFSliceSeries() { }

/*
 * Creates an NFSliceSeries instance initialized with a hashtable containing values
 * associated with the relevant CDL attributes.
 */

public NFSliceSeries(Hashtable s) {
    state = s;
    initializeFromHashtable();
}

protected String getCDLSetPrefix() {
	return "SliceSet"; 
}
protected String getCDLActiveLabelsPrefix() { 
	return "SliceActiveLabels";  
}
protected String getCDLSlicePositionPrefix() { 
	return "SlicePos";  
}

/**
 * Each set's appearance tuple is joined with commas. For example, two sets give "(...),(...)".
 */
public String getCDLAppearance() {

    StringBuffer s = new StringBuffer();

    for(int i = 0; i < size(); i++) {
        NFSliceSet set = (NFSliceSet)elementAt(i);
        if (set != null) {
            if (i > 0) s.append(",");
            s.append(set.getCDLAppearance());
        }
    }
    return s.toString();
}
public String getCDLActiveLabels(int setindex) {
 	try {
 		NFBaseSet set = (NFSliceSet)elementAt(setindex);
 		if (set != null)
 			return set.getActiveLabels().getCDL();
 	}
 	catch (Exception e) {
 		NFDebug.exception("getCDLActiveLabels", e);
 	}
 	return "";
}
public String getCDLSlicePositions(int setindex) {
	try {
		NFSliceSet set = (NFSliceSet)elementAt(setindex);
		if (set != null)
			return set.getSlicePositions().getCDL();
	}
	catch (Exception e) {
		NFDebug.exception("getCDLSlicePositions", e);
	}
	return "";
}

/**
 * Per-set keys are numbered from 1. The set at index 0 is written as SliceSet1, SliceActiveLabels1
 * and SlicePos1, which are the keys initializeFromHashtable reads.
 */
public Vector getCDLVector() {
	
	Vector v = new Vector();

    	updateModifiedAppearance();
    	if (modifiedAppearance)
        	v.addElement(new NFKeyValue(getCDLSetPrefix()+"s", getCDLAppearance()));
	// An empty series has no slice sets: its key is cleared, which leaves the chart no pies.
	if (size() == 0)
		v.addElement(new NFKeyValue(getCDLSetPrefix()+"s", null));

	// Once any set has a data object, partial stays true for the rest of the loop. After that
	// point, a modified set with no data object and no elements is not written.
	boolean partial = false;
    	for(int i = 0; i < size(); i++) {
        	NFSliceSet set = (NFSliceSet)elementAt(i);
		try {
	        	// We have to also check the partial return mechanism here
			if (NFProUtil.getDataObject(set) != null) partial = true;
				
	        	if (set.getModified() && 
	        			(NFProUtil.getDataObject(set) != null ||
	        			set.size() != 0 ||
	        			partial == false))
	        		set.getCDLKeyValues(getCDLSetPrefix()+(i+1), v);
	        	NFVector vv = set.getActiveLabels();
	        	if (vv != null && vv.getModified())
	        		vv.getCDLKeyValues(getCDLActiveLabelsPrefix()+(i+1), v);
 	        	vv = set.getSlicePositions();
	        	if (vv != null && vv.getModified())
	        		vv.getCDLKeyValues(getCDLSlicePositionPrefix()+(i+1), v);
		}
		catch (Exception e) {
			// A failure in one set is logged, and the remaining sets are still encoded.
			NFDebug.exception("getCDLVector: ", e);
		}
	} 
	return v;
}

protected void initializeFromHashtable() {

	if (state == null) return;

	// SliceSets must be a String, otherwise the cast throws. Only the count of these tuples
	// decides how many sets are built. SliceSetN keys beyond that count are ignored.
	String s = (String)state.get(getCDLSetPrefix()+"s");
	String[] sets = null;
	if (s != null) 		sets = NFProUtil.getTupleArray(s);
	// Existing sets are discarded before the series is rebuilt.
	setSize(0);

	// Determine number of item constructers we need
	// The keys may be inconsistent, so construct all up to the biggest
	// array of keys and the remainder arrays will have null elements

	int len = 0;
	if (sets != null && sets.length > len)  len = sets.length;

	// construct a new array of NFSliceSets
	for(int i = 0; i < len; i++) {

		NFSliceSet set = new NFSliceSet();
		try {
	    		if (sets != null && i < sets.length)	set.setCDLAppearance(sets[i]);
            		Object o = state.get(getCDLSetPrefix()+(i+1));
            		if (o != null) set.setCDL(o, Double.class);

	    		Object oo = state.get(getCDLActiveLabelsPrefix()+(i+1));
	    		NFVector vv = null;
            		if (oo != null) { vv = new NFVector(); vv.setCDL(oo, branorel.pro.common.NFActiveLabel.class); }
            		if (vv != null) set.setActiveLabels(vv);
	    		oo = state.get(getCDLSlicePositionPrefix()+(i+1));
	    		vv = null;
            		if (oo != null) { vv = new NFVector(); vv.setCDL(oo, Double.class); }
            		if (vv != null) set.setSlicePositions(vv);

        		addElement(set);
		}
        	catch (Exception e) {
            		NFDebug.exception("NFSliceSeries.initializeFromHashtable", e);
            		// kept with what was read, so later sets keep their index
            		addElement(set);
        	}
    	}
}

/**
 * This is recomputed on every call and is true if any set reports an appearance change. Elements
 * must be non-null.
 */
private void updateModifiedAppearance() {
	modifiedAppearance = false;

    	for(int i = 0; i < size(); i++) {
        	NFSliceSet set = (NFSliceSet)elementAt(i);
        	if (set.getModifiedAppearance())
        		modifiedAppearance = true;
        }
}

}
