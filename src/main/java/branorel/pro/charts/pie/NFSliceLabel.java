package branorel.pro.charts.pie;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * Defines the placement, content, style and label format of the Pie slice labels.
 * <P>Pie slice labels are read from and written to these CDL statements:
 * <UL>
 * <LI>SliceLabel: NFModalLabel properties for the slice labels</LI>
 * <LI>SliceLabelBox: NFRegion properties</LI>
 * <LI>SliceLabelLine: NFLine properties</LI>
 * <LI>SliceFormat: NFFormat properties</LI>
 * <LI>LabelPos: radial position of the labels</LI>
 * <LI>SliceLabelStyle: NONE, EXTERIOR or RADIAL</LI>
 * <LI>SliceLabelContent: up to three content types</LI>
 * <LI>SliceLabelContentDelimiter: delimiter between content types</LI>
 * </UL>
 */

public class NFSliceLabel extends NFBaseClass
{
	// Slice data contents
	public static final int NONE = -1; // no label
	// Percentage of pie slice relative to total data set.
	public static final int PERCENTAGE = 0;
	// Data value of the pie slice.
	public static final int DATA = 1;
	// Pie slice label
	public static final int LABEL = 2;
	// Percentage of pie slice relative to total data set, display
	// as floating point number.
	public static final int PERCENTAGE_FLOAT = 3;
	// Percentage of pie slice relative to total data set, display
	// as integer number.
	public static final int PERCENTAGE_INT = 4;
	// Placement styles
	// Default to place label external to pie slice
	public static final int EXTERIOR = 1;
	// Place label along the radial position of the slice
	public static final int RADIAL = 2;
	// Map types
	public static Hashtable contentTypeMap = null;
	public static Hashtable styleMap = null;
	private int style = EXTERIOR;
	/**
	 * When not null, this always has three slots and unused slots hold -1. Only a null passed to
	 * setContent(int[]), directly or from applyContent, leaves it null.
	 */
	private int [] content = null;
	private String contentDelimiter = "\n";
	private double radialPosition = 1.1;
	private NFFormat format = null;
	private NFLine line = null;
	private NFModalLabel label = null;
	private NFRegion region = null;
	private boolean radialPositionModified = false;
	private boolean styleModified = false;
	private boolean contentModified = false;
	private transient Hashtable table = null;
	static {
		// Table for slice label content types
		contentTypeMap = new Hashtable();
		// Each map holds both directions, name to Integer and Integer to name. The key types
		// differ, so the two directions never collide.
		contentTypeMap.put("NONE", new Integer(NFSliceLabel.NONE));
		contentTypeMap.put("PERCENTAGE", new Integer(NFSliceLabel.PERCENTAGE));
		contentTypeMap.put("DATA", new Integer(NFSliceLabel.DATA));
		contentTypeMap.put("LABEL", new Integer(NFSliceLabel.LABEL));
		contentTypeMap.put("PERCENTAGE_FLOAT", new Integer(NFSliceLabel.PERCENTAGE_FLOAT));
		contentTypeMap.put("PERCENTAGE_INT", new Integer(NFSliceLabel.PERCENTAGE_INT));
		// Reverse position mapping
		contentTypeMap.put(new Integer(NFSliceLabel.NONE), "NONE");
		contentTypeMap.put(new Integer(NFSliceLabel.PERCENTAGE), "PERCENTAGE");
		contentTypeMap.put(new Integer(NFSliceLabel.DATA), "DATA");
		contentTypeMap.put(new Integer(NFSliceLabel.LABEL), "LABEL");
		contentTypeMap.put(new Integer(NFSliceLabel.PERCENTAGE_FLOAT), "PERCENTAGE_FLOAT");
		contentTypeMap.put(new Integer(NFSliceLabel.PERCENTAGE_INT), "PERCENTAGE_INT");
		// Table for slice label styles
		styleMap = new Hashtable();
		styleMap.put("NONE",new Integer(NFSliceLabel.NONE));
		styleMap.put("EXTERIOR",new Integer(NFSliceLabel.EXTERIOR));
		styleMap.put("RADIAL",new Integer(NFSliceLabel.RADIAL));
		// Reverse style mapping
		styleMap.put(new Integer(NFSliceLabel.NONE), "NONE");
		styleMap.put(new Integer(NFSliceLabel.EXTERIOR), "EXTERIOR");
		styleMap.put(new Integer(NFSliceLabel.RADIAL), "RADIAL");
	}
	/**
	 * NFSliceLabel
	 */
	public NFSliceLabel() {
		// Default label to ON
		setSliceLabelEnabled(true);
	}

	/**
	 * Unlike the no-argument constructor, this does not enable the label. Without a SliceLabel
	 * key, label stays null and getSliceLabelEnabled returns false.
	 */
	public NFSliceLabel(Hashtable table) {
		this.table = table;
		initializeFromHashtable();
	}
	/**
	 * Clone this NFSliceLabel
	 * @return Object clone
	 */
	public Object clone()
		throws CloneNotSupportedException 
	{
		NFSliceLabel clone =
			(NFSliceLabel)super.clone();
		if (content != null) {
			clone.content = content.clone();
		}
		// Nested objects are replaced with their own clones through the setters, which also mark
		// them modified in the clone.
		if (format != null) {
			clone.setFormat((NFFormat)format.clone());
		}
		if (line != null) {
			clone.setLine((NFLine)line.clone());
		}
		if (label != null) {
			clone.setLabel((NFModalLabel)label.clone());
		}
		if (region != null) {
			clone.setRegion((NFRegion)region.clone());
		}
		return clone;
	}
	/**
	 * Set method enables and disables this slice label.
	 * @param boolean sliceLabelEnabled
	 */
	public void setSliceLabelEnabled(boolean sliceLabelEnabled) {
		// The label is created on demand, so disabling it also creates one.
		if (label == null) {
			label = new NFModalLabel();
		}
		label.setState(sliceLabelEnabled);

	}
	/**
	 * Get method, returns whether the NFModalLabel associated with this
	 * label is enabled, i.e. returns the state of the NFModalLabel label.
	 * @return boolean sliceLabelEnabled
	 */
	public boolean getSliceLabelEnabled() {
		if (label == null) {
			return false;
		}
		return label.getState();
	}
	/**
	 * Set method sets the label of this NFSliceLabel.
	 * @param NFModalLabel label
	 */
	public void setLabel(NFModalLabel label) {
		this.label = label;
		// null is replaced by a new NFModalLabel, so label is never null after this call.
		// setRegion does the same.
		if (label == null) {
			this.label = new NFModalLabel();
		}
		this.label.setModified(true);
	}
	/**
	 * Get method, returns the label of this NFSliceLabel.
	 * @return NFModalLabel label
	 */
	public NFModalLabel getLabel() {
		return label;
	}
	/**
	 * Set method sets the region of this NFSliceLabel.
	 * @param NFRegion region
	 */
	public void setRegion(NFRegion region) {
		this.region = region;
		if (region == null) {
			this.region = new NFRegion();
		}
		this.region.setModified(true);
	}
	/**
	 * Get method, returns the region of this NFSliceLabel.
	 * @return NFRegion region
	 */
	public NFRegion getRegion() {
		return region;
	}
	/**
	 * Specifies the one type of content to show in the slice
	 * label.
	 * @param int content	Slice label content type:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 */
	public void setContent(int content) {
		NFProUtil.verifyConstant(contentTypeMap,content,"Slice data content type ");
		// Always three slots; the unused ones hold -1.
		this.content = new int[3];
		this.content[0] = content;
		this.content[1] = -1;
		this.content[2] = -1;
		contentModified = true;
	}
	/**
	 * Specifies two types of content to show in the slice
	 * label.
	 * @param int content1	First Slice label content type:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 * @param int content2	Second Slice label content type:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 */
	public void setContent(int content1, int content2) {
		NFProUtil.verifyConstant(contentTypeMap,content1,"Slice data content type ");
		NFProUtil.verifyConstant(contentTypeMap,content2,"Slice data content type ");
		this.content = new int[3];
		this.content[0] = content1;
		this.content[1] = content2;
		this.content[2] = -1;
		contentModified = true;
	}
	/**
	 * Specifies the one to three types of content to show in the slice
	 * label.
	 * @param int content1	First Slice label content type:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 * @param int content2	Second Slice label content type:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 * @param int content3	Third Slice label content type:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 */
	public void setContent(int content1, int content2, int content3) {
		NFProUtil.verifyConstant(contentTypeMap,content1,"Slice data content type");
		NFProUtil.verifyConstant(contentTypeMap,content2,"Slice data content type");
		NFProUtil.verifyConstant(contentTypeMap,content3,"Slice data content type");
		this.content = new int[3];
		this.content[0] = content1;
		this.content[1] = content2;
		this.content[2] = content3;
		contentModified = true;
	}
	/**
	 * Specifies the one to three types of content to show in the slice
	 * label.
	 * @param int [] content	Array of Slice label content types:
	 *	<LI>NONE: default
	 *	<LI>PERCENTAGE: the data point as a percentage of
	 *			the total data set
	 *	<LI>DATA: the data values
	 *	<LI>LABEL: the label
	 */
	public void setContent(int [] content) {
		if (content == null) {
			this.content = content;
			contentModified = true;
			return;
		}
		// Checked before anything is stored, so an oversize array leaves the current content
		// unchanged.
		if (content.length > 3) {
			throw new IllegalArgumentException("Up to 3 content types maximum can be included in the Slice data content type array.");
		}
		// Every value is checked before the field is replaced.
		for (int i = 0;i < content.length;i++) {
			NFProUtil.verifyConstant(contentTypeMap,content[i],"Slice data content type");
		}
		// Shorter arrays are padded with -1. An empty array becomes {-1, -1, -1}, which writes no
		// content.
		if (content.length < 3) {
			int [] clone = new int[3];
			System.arraycopy(content,0,clone,0,content.length);
			for (int i = content.length;i < 3;i++) {
				clone[i] = -1;
			}
			this.content = clone;
		} else {
			// A three-element array is stored as given, not copied, so later changes by the caller
			// show through. getContent returns this same array.
			this.content = content;
		}
		contentModified = true;
	}
	/**
	 * Gets the collection of one to three types of content shown in the
	 * slice label.
	 * @return int [] content of this slice label.
	 */
	public int [] getContent() {
		return content;
	}
	/**
	 * Sets the character sequence that delimits content elements 
	 * in the case when the user has chosen two or three types of 
	 * content to display in a slice label.
	 * <P>Defaults to new line "\n" if not set with this method.
	 * @param String contentDelimiter
	 */
	public void setContentDelimiter(String contentDelimiter) {
		this.contentDelimiter = contentDelimiter;
		contentModified = true;
	}
	/**
	 * Gets the delimiter that separates the slice label content
	 * string when more than one type of content (data, label or
	 * percentage) is to be printed in the label.
	 * <P>Defaults to new line "\n" if not set explicitely.
	 * @return String contentDelimiter
	 */
	public String getContentDelimiter() {
		return contentDelimiter;
	}
	/**
	 * Sets the relative radial position of each slice label
	 * using the approximation formula:
	 * <P><B>(Pie Radius) * radiusLabelPos</B></P> where
	 * <P><B>radiusLabelPos</B></P> is the value passed by the 
	 * user.
	 * <P>Defaults radius factor to 1.1 if not set.
	 * @param double radiusLabelPos
	 */
	public void setRadialPosition(double radiusLabelPos) {
		this.radialPosition = radiusLabelPos;
		radialPositionModified = true;
	}
	/**
	 * Gets the approximate relative radial position of each
	 * slice label based on the formula:
	 * <P><B>(Pie Radius) * radiusLabelPos</B></P> where
	 * <P><B>radiusLabelPos</B></P> is the value passed by the 
	 * user.
	 * <P>Defaults to 1.1 if not set explicitely.
	 * @return double radiusLabelPos
	 */
	public double getRadialPosition() {
		return radialPosition;
	}
	/**
	 * Sets the placement style of the slice label with respect
	 * to the pie chart slices (<B>NONE, EXTERIOR or RADIAL</B>).
	 * <P>Defaults to <B>EXTERIOR</B> if not set with this method.
	 * @param int style
	 */
	public void setStyle(int style) {
		NFProUtil.verifyConstant(styleMap,style,"Label style type ");
		this.style = style;
		styleModified = true;
	}
	/**
	 * Gets the slice label's style (<B>NONE, EXTERIOR or RADIAL</B>).
	 * <P>Defaults to <B>EXTERIOR</B> if not set explicitely.
	 * @return int style
	 */
	public int getStyle() {
		return style;
	}
	/**
	 * Set method for the format member.
	 * Sets the NFFormat properties for the slice labels.
	 * @param NFFormat format
	 */
	public void setFormat(NFFormat format) {
		this.format = format;
		// Unlike setLabel, a null format is kept, and getCDLVector then emits no SliceFormat.
		if (format != null) {
			format.setModified(true);
		}
	}
	/**
	 * Get method for the format member.
	 * Gets the NFFormat properties for the slice labels.
	 * <P>To determine if NFFormat properties for this label were
	 * set, call the <B>NFFormat.getModified(()</B> method on the
	 * return value.
	 * @return NFFormat format
	 */
	public NFFormat getFormat() {
		// DO NOT CONSTRUCT FORMAT OBJECT
		return format;
	}
	/**
	 * Set method for the line member.
	 * Sets the NFLine that defines the lead lines for the slices.
	 * @param NFLine line
	 */
	public void setLine(NFLine line) {
		this.line = line;
		if (line != null) {
			line.setModified(true);
		}
	}
	/**
	 * Gets the NFLine variable used to draw the lines associated
	 * with the label for the pie slice.
	 * @return NFLine line
	 */
	public NFLine getLine() {
		return line;
	}
	
	/**
	 * Private method that gets the CDL string for the radialPosition member.
	 * @return String CDL for radialPosition
	 */
	private String radialPositionCDL() {
		// A user object stored under "radialPosition" by applyRadialPosition takes precedence over
		// the numeric field.
		String str = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,"radialPosition"));
		if (str != null) {
			return str;
		}
		return radialPosition+"";
	}
	/**
	 * Private method that parses and sets the value for the radialPosition
	 * member from an Object.
	 * @param Object cdl radialPosition
	 */
	private void applyRadialPosition(Object cdl) {
		if (cdl instanceof String) {
			parseRadialPosition((String)cdl);
		} else {
			NFProUtil.setUserObject(this,cdl,"radialPosition");
			radialPositionModified = true;
		}
	}
	/**
	 * Private method that parses and sets the value for the radialPosition
	 * member from a name-value pair (CDL)
	 * @param String radialPosition
	 */
	private void parseRadialPosition(String value) {
		try {
			setRadialPosition(new Double(value).doubleValue());
		} catch (NumberFormatException e) {
			// An unparseable value falls back to the 1.1 default and is still marked modified.
			setRadialPosition(1.1);
		}
	}
	/**
	 * Private method that gets the CDL string for the style member.
	 * @return String CDL for style
	 */
	private String styleCDL() {
		return (String)styleMap.get(new Integer(getStyle()));
	}
	
	/**
	 * Private method that parses and sets the value for the style
	 * member from a name-value pair (CDL)
	 * @param String style
	 */
	private void applyStyle(String value) {
		Integer style = (Integer)styleMap.get(value);
		if (style != null) {
			setStyle(style.intValue());
		} else {
			// An unknown style name falls back to EXTERIOR.
			setStyle(EXTERIOR);
		}
	}
	/**
	 * Private method that gets the CDL string for the content member.
	 * @return String CDL for content
	 */
	private String contentCDL() {
		int [] content = getContent();
		// A first slot of -1 means no content. NONE is therefore never written, and
		// SliceLabelContent is sent as an empty value.
		if ((content == null) || (content[0] == -1)) {
			return "";
		}
		String ret = null;
		StringBuffer buf = new StringBuffer();
		// Get first
		ret = (String)contentTypeMap.get(new Integer(content[0]));
		if (ret == null) {
			return "";
		}
		buf.append(ret);
		// Check for second
		if (content[1] == -1) {
			return buf.toString();
		}
		ret = (String)contentTypeMap.get(new Integer(content[1]));
		if (ret == null) {
			return buf.toString();
		}
		buf.append(",");
		buf.append(ret);
		// Check for third
		if (content[2] == -1) {
			return buf.toString();
		}
		ret = (String)contentTypeMap.get(new Integer(content[2]));
		if (ret == null) {
			return buf.toString();
		}
		buf.append(",");
		buf.append(ret);
		return buf.toString();		
	}
	
	/**
	 * Private method that parses and sets the value for the content
	 * member from a name-value pair (CDL)
	 * @param String content
	 */
	private void applyContent(String value) {
		
		int [] newContent = null;
		String [] strContent = NFProUtil.getAttributeArray(value);
		// A missing or empty list sets content to null and still marks it modified.
		if ((strContent == null) || (strContent.length < 1)) {
			setContent(newContent);
			return;
		}
		newContent = new int[3];
		// Check first
		Integer val = (Integer)contentTypeMap.get(strContent[0]);
		if (val == null) {
			newContent[0] = -1;
		} else {
			newContent[0] = val.intValue();
		}
		// Check second
		if (strContent.length < 2) {
			newContent[1] = -1;
			newContent[2] = -1;
			setContent(newContent);
			return;
		}
		val = (Integer)contentTypeMap.get(strContent[1]);
		
		if (val == null) {
			newContent[1] = -1;
		} else {
			newContent[1] = val.intValue();
		}
		// Check third
		if (strContent.length < 3) {
			newContent[2] = -1;
			setContent(newContent);
			return;
		}
		val = (Integer)contentTypeMap.get(strContent[2]);
		if (val == null) {
			newContent[2] = -1;
		} else {
			newContent[2] = val.intValue();
		}
		setContent(newContent);
	}

	/**
	 * Initialize this NFSliceLabel from a Hashtable
	 */
	protected void initializeFromHashtable() {
		
		if (table == null) {
			return;
		}
		// The whole object is marked modified as soon as a table is present, even when it holds no
		// slice label keys.
		setModified(true);
		Object obj = null;
		
		obj = table.get("SliceLabel");
		if (obj != null) {
			// label and region are assigned directly, not through setLabel and setRegion, so their
			// modified flag stays as setCDL leaves it. line and format go through their setters
			// and are always marked modified.
			label = new NFModalLabel();
			label.setCDL(obj);
		}
		
		obj = table.get("SliceLabelBox");
		if (obj != null) {
			region = new NFRegion();
			region.setCDL(obj);
		}
		
		obj = table.get("SliceLabelLine");
		if (obj != null) {
			line = new NFLine();
			line.setCDL(obj);
			setLine(line);
		}
		
		obj = table.get("SliceFormat");
		if (obj != null) {
			format = new NFFormat();
			format.setCDL(obj);
			setFormat(format);
		}
		
		// LabelPos, style and content go through their setters, so each one found here is emitted
		// again by getCDLVector.
		obj = table.get("LabelPos");
		if (obj != null) {
			applyRadialPosition(obj);
		}
		
		String str = null;
		
		str = (String)table.get("SliceLabelStyle");
		if (str != null) {
			applyStyle(str);
		}
		
		str = (String)table.get("SliceLabelContent");
		if (str != null) {
			applyContent(str);
		}
		
		str = (String)table.get("SliceLabelContentDelimiter");
		if (str != null) {
			setContentDelimiter(NFProUtil.trimQuotes(str));
		}
	
	}
	
	/**
	 * Gets the CDL for SliceLabels whose members have been modified.
	 * @return Vector of NFKeyValue pairs (key=CDL component, value=CDL
	 * vector string)
	 */
	public Vector getCDLVector() {
		
		Vector cdl = new Vector();
		
		
		try {
			
			if (label != null) {
				if (label.getModified()) {
					cdl.addElement(new NFKeyValue("SliceLabel",label.getCDL()));
				}
			}
			if (region != null) {
				if (region.getModified()) {
					cdl.addElement(new NFKeyValue("SliceLabelBox",region.getCDL()));
				}
			}
			if (line != null) {
				if (line.getModified()) {
					cdl.addElement(new NFKeyValue("SliceLabelLine",line.getCDL()));
				}
			}
			if (format != null) {
				if (format.getModified()) {
					cdl.addElement(new NFKeyValue("SliceFormat",format.getCDL()));
				}
			}
			
			if (radialPositionModified) {
				cdl.addElement(new NFKeyValue("LabelPos",radialPositionCDL()));
			}
			
			if (styleModified) {
				cdl.addElement(new NFKeyValue("SliceLabelStyle",styleCDL()));
			}
			
			// The delimiter is sent with every content change and whenever it is set, since both
			// mark contentModified.
			if (contentModified) {
				cdl.addElement(new NFKeyValue("SliceLabelContent",contentCDL()));
				// The quotes added here are stripped with trimQuotes when initializeFromHashtable
				// reads the value back.
				cdl.addElement(new NFKeyValue("SliceLabelContentDelimiter","\""+getContentDelimiter()+"\""));
			}
	
		} catch (Exception e) {
			// A failure is logged, and the entries gathered so far are still returned.
			NFDebug.exception("getCDLVector failed:",e);
		}
		
		return cdl;
		
	}
	
}
