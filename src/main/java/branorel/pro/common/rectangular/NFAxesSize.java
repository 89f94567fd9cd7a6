package branorel.pro.common.rectangular;

/** This class is used to control the size of individual axes
* @see NFAxis
* @see NFAxisMargin
*/
public class NFAxesSize extends branorel.pro.common.NFBaseClass implements branorel.pro.common.NFCDLGenerator {
	/**
	 * Each side stays null until set. Null means unset: getCDL leaves that field empty and the
	 * getter returns -1.
	 */
	protected Double top = null, bottom = null, left = null, right = null;
	
/** constructor
*/
	public NFAxesSize() {
	}

/** constructor - initialize proportions
	* @param top - proportion of top axis
	* @param bottom - proportion of bottom axis
	* @param left - proportion of left axis
	* @param right - proportion of right axis
	*/
	public NFAxesSize(double top,double bottom,double left,double right) {
		setTop(top);
		setBottom(bottom);
		setLeft(left);
		setRight(right);
		// Values given here do not count as a change. Each setter marks the object modified, so
		// the flag is cleared once all four are set.
		setModified(false);
	}
/** @exclude */	
	public String getCDL() {
		StringBuffer buf = new StringBuffer();
		getCDL(buf);
		return buf.toString();
	}

/** @exclude */	
	public void getCDL(StringBuffer buf) {
		// Writes four comma-separated fields in the order top, bottom, left, right. For example,
		// with only top 0.25 and bottom 0.75 set, the output is "(0.25,0.75,,)".
		buf.append("(");
		if(top != null)
		buf.append(getTop()+"");
		buf.append(",");
		if(bottom != null)
		buf.append(getBottom()+"");
		buf.append(",");
		if(left != null)
		buf.append(getLeft()+"");
		buf.append(",");
		if(right != null)
		buf.append(getRight()+"");
		buf.append(")");
	}
	
/** @exclude */
	public void setCDL(String buf) {
		if(buf == null)
			return;
		// Fields are read by position, in the same order getCDL writes them. A missing, empty or
		// non-Double field leaves that side as it was, and count still advances so later fields
		// keep their place.
		String[] attribs = branorel.pro.util.NFProUtil.getAttributeArray(buf);
		int count = 0;
		try {
		Object obj;

		if(attribs.length > count && notANull(attribs[count]))
		{
			obj = branorel.pro.util.NFProUtil.getDataObject(attribs[count]);
			if(obj instanceof Double)
				setTop(((Double)obj).doubleValue());
		}
		count++;
		if(attribs.length > count && notANull(attribs[count]))
		{
			obj = branorel.pro.util.NFProUtil.getDataObject(attribs[count]);
			if(obj instanceof Double)
				setBottom(((Double)obj).doubleValue());
		}
		count++;
		if(attribs.length > count && notANull(attribs[count]))
                {
                        obj = branorel.pro.util.NFProUtil.getDataObject(attribs[count]);
                        if(obj instanceof Double)
                                setLeft(((Double)obj).doubleValue());
                }
		count++;
		if(attribs.length > count && notANull(attribs[count]))
                {
                        obj = branorel.pro.util.NFProUtil.getDataObject(attribs[count]);
                        if(obj instanceof Double)
                                setRight(((Double)obj).doubleValue());
                }
		}
		catch(Exception ex) {
			// A parse exception is logged and not rethrown. Sides set before it keep their new
			// values.
			branorel.util.NFDebug.exception("setCDL ",ex);
		}
	}
	
/** set proportion of top axis
	* @param size - top axis proportion
	*/
	public void setTop(double size) {
		top = new Double(size);
		setModified(true);
	}

/** get proportion of top axis
	*/
	public double getTop() {
		// -1 stands for an unset side.
		if(top == null)
			return -1;
		return top.doubleValue();
	}
	
/** set proportion of bottom axis
	* @param size - bottom axis proportion
	*/
	public void setBottom(double size) {
                bottom = new Double(size);
                setModified(true);
        }

/** get proportion of bottom axis
	*/
	public double getBottom() {
                if(bottom == null)
                        return -1;
                return bottom.doubleValue();
        }

/** set proportion of left axis
	* @param size - left axis proportion
	*/
	public void setLeft(double size) {
                left = new Double(size);
                setModified(true);
        }

/** get proportion of left axis
	*/
	public double getLeft() {
                if(left == null)
                        return -1;
                return left.doubleValue();
        }

/** set proportion of right axis
	* @param size - right axis proportion
	*/
	public void setRight(double size) {
                right = new Double(size);
                setModified(true);
        }

/** get proportion of right axis
	*/
	public double getRight() {
                if(right == null)
                        return -1;
                return right.doubleValue();
        }
}
