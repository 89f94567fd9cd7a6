package branorel.pro.common.rectangular;

import java.util.Hashtable;

import branorel.util.NFKeyValue;

/**  This class contains a series of axes and is used to specify a set of axes for each side of a chart.
@see NFAxis
*/
public class NFAxisSeries extends branorel.pro.common.NFVector {

	/**
	 * Defaults to "Left". Every axis added is given this side.
	 */
	private String side = "Left";
	private Hashtable h = null;

	public NFAxisSeries() {}
	
	public NFAxisSeries(Hashtable h, String side) {
		this.h = h;
		this.side = side;
		initializeFromHashtable();
	}
	
/** constructor
*	@param side - initial side of axes (i.e. "Left")
*/
	public NFAxisSeries(String side) {
		this.side = side;
	}

/** set the side for this series ("Left","Right","Top","Bottom")
* @param side - side of this chart
*/
	public void setSide(String side) {
		this.side = side;
	}

/** add an axis to this series
*/
        public void addElement(Object obj) {
		if(obj == null)
		{
			// Null entries are stored as they are, with no side or modifier.
			super.addElement(obj);
			return;
		}
		try {
		// An object that is not an NFAxis is logged and not added.
		NFAxis ax = (NFAxis)obj;
		// The modifier is the axis's 1-based position, taken from size() before the add. The third
		// axis added gets modifier 3.
		ax.setModifier(size()+1);
                ax.setSide(side);
                super.addElement(obj);
		} catch(Exception ex){branorel.util.NFDebug.exception("Unable to add NFAxis element",ex);}
        }
	
/** @exclude */
	public void setElementAt(Object obj, int i) {
		super.setElementAt(obj,i);
		// Replacing an element renumbers every axis so each modifier stays equal to its index+1
		// and each side matches the series.
		updateAxes();
	}
	
/** @exclude */
	private void updateAxes() {
		for(int i=0;i<size(); i++)
		{
			NFAxis a = (NFAxis) elementAt(i);
			if(a != null) {
			a.setSide(side);
			a.setModifier(i+1);
			}
		}
	}
/** @exclude */
	public java.util.Vector getCDLVector() {
		java.util.Vector vector = new java.util.Vector();
		branorel.pro.common.NFVector gaps = new branorel.pro.common.NFVector();
		branorel.pro.common.NFVector sizes = new branorel.pro.common.NFVector();
		NFAxis a = null, last = null;
		for(int i=0;i< size(); i++)
		{
			a = (NFAxis) elementAt(i);
			if(a != null) {
				last = a;
				// Side and modifier are applied again before each axis writes its keys, so the
				// output follows the current order and side.
				a.setSide(side);
				a.setModifier(i+1);
				vector = a.getCDLVector(vector);
				gaps.addElement(new Integer(a.getGap()));
				sizes.addElement(new Integer(a.getSize()));
			}
		}
		// The gaps list is cut or padded to one entry fewer than the element count, and is empty for
		// an empty series. For example, three axes write only the first two gaps.
		gaps.setSize(Math.max(size()-1, 0));
		vector.addElement(new NFKeyValue(side+"AxesGaps",gaps.getCDL()));
                vector.addElement(new NFKeyValue(side+"AxesLayout",sizes.getCDL()));	
		// Only the last non-null axis decides whether a layout direction is written. A value
		// missing from the map is written as NORMAL, and a series with no axis writes none.
		if(last != null && last.getLayoutDirectionModified())
		{
			String layoutString = (String)NFAxis.axisLayoutDirectionMap.get(new Integer(last.getLayoutDirection()));
                	NFKeyValue n;
                	if(layoutString != null)
                        	n = new NFKeyValue(side+"AxesLayoutDirection",layoutString);
                	else
                        	n = new NFKeyValue(side+"AxesLayoutDirection","NORMAL");
                	vector.addElement(n);
		}
		return vector;
	}
	
	
/** @exclude */	
	protected static boolean hasCDLSeries(Hashtable h, String side, String test) {
		if(h == null)
			return false;
        // True if any per-axis key exists for this side and suffix. For example, side "Left" with
        // test "2" looks for "LeftScale2", "LeftColor2" and the others below.
        if (h.get(side+"ScaleSet"+test) != null)
                return true;
        if (h.get(side+"Scale"+test) != null)
                return true;
        if (h.get(side+"ScaleMode"+test) != null)
                return true;
        if (h.get(side+"Scroll"+test) != null)
                return true;
        if (h.get(side+"Color"+test) != null)
                return true;
        if (h.get(side+"Tics"+test) != null)
                return true;
        if (h.get(side+"Format"+test) != null)
                return true;
        if (h.get(side+"Labels"+test) != null)
                return true;
        if (h.get(side+"ActiveLabels"+test) != null)
                return true;
        if (h.get(side+"AxisTitle"+test) != null)
                return true;
        if (h.get(side+"AxisTitleBox"+test) != null)
                return true;
        if (h.get(side+"AxisTitleActiveLabel"+test) != null)
                return true;
        if (h.get(side+"AxesLayoutDirection"+test) != null)
                return true;
        if (h.get(side+"TicLocations"+test) != null)
                return true;
        if (h.get(side+"TicLayout"+test) != null)
                return true;
        if (h.get(side+"DrawMinorTics"+test) != null)
                return true;
        if (h.get(side+"Margins"+test) != null)
		return true;
	return false;
	}
	
/** @exclude */
	public void initializeFromHashtable() {
		int cnt = 1;
		// Axis 1 may be stored either unnumbered or with suffix "1". With no "1" keys, the first
		// axis comes from the unnumbered keys and numbered reading starts at 2. Reading stops at
		// the first suffix with no keys, so numbered axes must be consecutive.
		boolean alreadydone = hasCDLSeries(h,side,"1");
		if(!alreadydone) 
		{
			NFAxis axis = new NFAxis(h,side);
			axis.setModifier(1);
			addElement(axis);
			alreadydone = hasCDLSeries(h,side,"2");
			cnt = 2;
		}
		while(alreadydone)
		{
			NFAxis axis = new NFAxis(h,side,cnt);
			addElement(axis);
			cnt++;
			alreadydone = hasCDLSeries(h,side,cnt+"");
		}
		try {
		if(h != null)
		{
			// Gaps and layout sizes are applied by position to the axes already built. A
			// non-integer entry ends parsing of the rest, and the error is logged.
			String gapstr = (String)h.get(side+"AxesGaps");
			String sizestr = (String)h.get(side+"AxesLayout");
			if(gapstr != null) {
				String[] gaps = branorel.pro.util.NFProUtil.getAttributeArray(gapstr);
				for(int i=0;i<gaps.length;i++)
				{
					int gapval = Integer.parseInt(gaps[i]);
					NFAxis a = (NFAxis) elementAt(i);
					if(a != null)
						a.setGap(gapval);
				}
			}
			if(sizestr != null) {
                                String[] sizes = branorel.pro.util.NFProUtil.getAttributeArray(sizestr);
                                for(int i=0;i<sizes.length;i++)
                                {
                                        int sizeval = Integer.parseInt(sizes[i]);
                                        NFAxis a = (NFAxis) elementAt(i);
                                        if(a != null)
                                                a.setSize(sizeval);
                                }
			
			}
		}
		} catch(Exception ex) {
			branorel.util.NFDebug.exception("NFAxisSeries CDL parse error ",ex);
		}
	}
}
