/*
 * Holds optional begin and end margins for an axis and converts them to and from a comma-separated
 * text form. An unset margin stays null: its getter returns the default of zero, while the writer
 * leaves its slot empty. Parsing reads two consecutive entries from an attribute array, starting
 * at a given index.
 */
package branorel.pro.common.rectangular;

/**  This class is used to provide extra space / padding in individual axes
	* @see NFAxis
*/
public class NFAxisMargin extends branorel.pro.common.NFBaseClass implements branorel.pro.common.NFCDLGenerator {
	/**
	 * Null means never set, and only a non-null margin is written by getCDL.
	 */
	private Integer beginMargin = null, endMargin = null;
	private int defaultEndMargin = 0, defaultBeginMargin = 0;

/** constructor
*/
	public NFAxisMargin() {
	}

/** constructor - initialize margins
*/
	public NFAxisMargin(int beginMargin, int endMargin) {
		// Unlike NFAxesSize, this constructor leaves the modified flag set by the setters.
		setBeginMargin(beginMargin);
		setEndMargin(endMargin);
	}
	
/** set beginning margin
* @param beginMargin - beginning margin
*/
	public void setBeginMargin(int beginMargin) {
		this.beginMargin = new Integer(beginMargin);
		setModified(true);
	}

/** get beginning margin
*/
	public int getBeginMargin() {
		if(beginMargin == null)
			return defaultBeginMargin;
		return beginMargin.intValue();
	}
	
	
/** set ending margin
*	@param endMargin
*/
	public void setEndMargin(int endMargin) {
		this.endMargin = new Integer(endMargin);
		setModified(true);
	}

/** get ending margin
*/
	public int getEndMargin() {
		if(endMargin == null)
			return defaultEndMargin;
		return endMargin.intValue();
	}
	
/** return CDL String
*/
	public String toString() {
		return getCDL();
	}
	
/** @exclude 
*/
	public String getCDL() {
		StringBuffer buf = new StringBuffer();
		getCDL(buf,true);
		return buf.toString();
	}

	/**
	 * The comma is always written, so two unset margins give "(,)", and with parentheses false
	 * only ",".
	 */
	public void getCDL(StringBuffer buf, boolean parentheses) {

		if(parentheses)
		buf.append("(");
		if(beginMargin != null)
		buf.append(getBeginMargin()+"");
		buf.append(",");
		if(endMargin != null)
                buf.append(getEndMargin()+"");
		if(parentheses)
		buf.append(")");
	}
	
/** @exclude */
	public void setCDL(String buf) {
		if(buf == null)
			return;
		setCDL(branorel.pro.util.NFProUtil.getAttributeArray(buf),0);
	}
	
/** @exclude */
	public int setCDL(String[] attribs, int count) {
		try {
			if(attribs.length > count && notANull(attribs[count]))
			{
				// A non-numeric entry is warned about and skipped, but count still advances, so
				// the next entry keeps its slot.
				try { setBeginMargin(Integer.parseInt(attribs[count]));} catch(Exception ex) { branorel.util.NFDebug.warning("Invalid margin value - Ignoring");}
			}
			count++;
			if(attribs.length > count && notANull(attribs[count]))
			{
				try { setEndMargin(Integer.parseInt(attribs[count]));} catch(Exception ex) { branorel.util.NFDebug.warning("Invalid margin value - Ignoring");}
			}
			count++;
			// Returns the index past both slots even when they are absent, for example 0 returns
			// 2; -1 means parsing failed, such as a null array.
			return count;
		}
		catch(Exception ex) {
			branorel.util.NFDebug.exception("setCDL ",ex);
		}
		return -1;
	}
}
