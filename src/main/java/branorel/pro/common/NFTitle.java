package branorel.pro.common;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
	NFTitle holds the information needed to draw a title. A title consists of:
	<ul>
	<li>Label -- information about the title label's font, color, and rotation angle</li>
	<li>Region -- information about the area around the text</li>
	<li>Active Label -- URL information if the title is a link</li>
	</ul><br>
	<b>(DynaCharts Pro)</b> <br>
*/
public class NFTitle extends NFBaseClass
{
	/** left alignment */
	public static final int LEFT = 1;
	/** right alignment */
	public static final int RIGHT = 0;
	/** center alignment */
	public static final int CENTER = 4;
	/** top alignment */
	public static final int TOP = 2;
	/** bottom alignment */
	public static final int BOTTOM = 3;

        /**
         * Two-way table like the one in NFTextStyle. LEFT, RIGHT and CENTER have the same values
         * as there, and TOP and BOTTOM are added for the external alignment.
         */
        private static Hashtable alignmentNames = null;
        static
        {
                alignmentNames = new Hashtable();
                alignmentNames.put("LEFT", new Integer(LEFT));
                alignmentNames.put("RIGHT", new Integer(RIGHT));
                alignmentNames.put("CENTER", new Integer(CENTER));
                alignmentNames.put("TOP", new Integer(TOP));
                alignmentNames.put("BOTTOM", new Integer(BOTTOM));
                alignmentNames.put(new Integer(LEFT), "LEFT");
                alignmentNames.put(new Integer(RIGHT), "RIGHT");
                alignmentNames.put(new Integer(CENTER), "CENTER");
                alignmentNames.put(new Integer(TOP), "TOP");
                alignmentNames.put(new Integer(BOTTOM), "BOTTOM");
        }  
 
	private Hashtable hashtable = null;
	private String parameterName = null;
 
	// externally managed attributes
	private NFActiveLabel activeLabel = null;
	private NFLabel label = null;
	private NFRegion region = null;

	/**
	 * The external alignment is written as the seventh CDL attribute of the title parameter, after
	 * the label's own attributes. The flag records that setExternalAlignment was called.
	 */
	private Integer externalAlignment = null;
	private boolean externalAlignmentSet = false;

	/**
	* Constructs an empty NFTitle object. <br><b>(DynaCharts Pro)</b>
	*/
	public NFTitle()
	{
	}

	/**
	* Constructs an NFTitle object from a NFLabel and NFRegion object.
	* <br><b>(DynaCharts Pro)</b>
	*/
	public NFTitle(NFLabel label, NFRegion region)
	{
		setLabel(label);
		setRegion(region);
		setModified(true);
	}

	/**
	* Constructs a NFTitle from a hashtable of CDL parameters and a parameter name.
	* (*used internally<br><b>(DynaCharts Pro)</b>
	*/
	public NFTitle(Hashtable hashtable, String parmName)
	{
		this.hashtable = hashtable;
		// parameterName must be set before initializeFromHashtable, which builds its lookup keys
		// from it.
		this.parameterName = parmName;
		initializeFromHashtable(hashtable);
	}

	/**
	* Clones the NFTitle. <br><b>(DynaCharts Pro)</b>
	*/
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies references, so each part is replaced by its own clone to keep the
		// copy independent. The setters also mark the cloned parts modified, so getCDLVector
		// writes them for the copy.
		NFTitle cloned = (NFTitle) super.clone();
		if (this.label != null)
			cloned.setLabel((NFLabel) label.clone());
		if (this.region != null)
			cloned.setRegion((NFRegion) region.clone());
		if (this.activeLabel != null)
			cloned.setActiveLabel((NFActiveLabel) activeLabel.clone());
		return cloned;
	}

	/**
	* Sets the text of the title label. Equivalent to label.setText(). 
	* @see branorel.pro.common.NFLabel#setText(String)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setText(String value)
	{
		// The text setters create the label on first use; the getters return defaults without
		// creating it.
		if (label == null)
			this.label = new NFLabel();
		label.setText(value);
	}
	/**
	* Returns the text of the title label. Equivalent to label.getText()
	* @see branorel.pro.common.NFLabel#getText()
	* <br><b>(DynaCharts Pro)</b>

	*/
	public String getText()
	{
		if (label == null)
			return null;
		return label.getText();
	}
	/**
	* Sets the font used by the title label. Equivalent to label.setFont()
	* @see branorel.pro.common.NFLabel#setFont(Font)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setFont(java.awt.Font value)
	{
		if (label == null)
			this.label = new NFLabel();
		label.setFont(value);
	}
	/**
	* Gets the font used by the title label. Equivalent to label.getFont()
	* @see branorel.pro.common.NFLabel#getFont()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public java.awt.Font getFont()
	{
		if (label == null)
			return null;
		return label.getFont();
	}
	/**
	* Sets the rotation angle of the title label. Equivalent to label.setAngle()
	* @see branorel.pro.common.NFLabel#setAngle(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextAngle(int value)
	{
		if (label == null)
			this.label = new NFLabel();
		label.setAngle(value);
	}
	/**
	* Gets the rotation angle of the title label. Equivalent to label.getAngle()
	* @see branorel.pro.common.NFLabel#getAngle()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getTextAngle()
	{
		if (label == null)
			return 0;
		return label.getAngle();
	}
	/**
	* Sets the color of the text part of the title. Equivalent to label.setColor()
	* @see branorel.pro.common.NFLabel#setColor(Color)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextColor(Color value)
	{
		if (label == null)
			this.label = new NFLabel();
		label.setColor(value);
	}
	/**
	* Gets the color of the text part of the title. Equivalent to label.getColor()
	* @see branorel.pro.common.NFLabel#getColor()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public Color getTextColor()
	{
		if (label == null)
			return null;
		return label.getColor();
	}
	/**
	* Sets the decoration of the title label. Equivalent to label.setDecoration()
	* @see branorel.pro.common.NFLabel#setDecoration(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextDecoration(int value)
	{
		if (label == null)
			this.label = new NFLabel();
		label.setDecoration(value);
	}
	/**
	* Gets the decoration of the title label. Equivalent to label.getDecoration()
	* @see branorel.pro.common.NFLabel#getDecoration()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getTextDecoration()
	{
		if (label == null)
			return 0;
		return label.getDecoration();
	}
	/**
	* Sets the fill color of the area around the text of the title. Equivalent to region.setFillColor()
	* @see branorel.pro.common.NFRegion#setFillColor(Color)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setFillColor(Color value)
	{
		if (region == null)
			this.region = new NFRegion();
		region.setFillColor(value);
	}
	/**
	* Gets the fill color of the area around the text of the title. Equivalent to region.getFillColor()
	* @see branorel.pro.common.NFRegion#getFillColor()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public Color getFillColor()
	{
		if (region == null)
			return null;
		return region.getFillColor();
	}
	/**
	* Sets the active label (hotspot) of the title.
	* @see branorel.pro.common.NFActiveLabel
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setActiveLabel(NFActiveLabel value)
	{
		// Null is replaced by a new empty object rather than clearing the active label, and the
		// object is marked modified.
		this.activeLabel = value;
		if (this.activeLabel == null)
			this.activeLabel = new NFActiveLabel();
		this.activeLabel.setModified(true);
	}
	/**
	* Gets the active label (hotspot) of the title.
	* @see branorel.pro.common.NFActiveLabel
	* <br><b>(DynaCharts Pro)</b>
	*/
	public NFActiveLabel getActiveLabel()
	{
		return this.activeLabel;
	}
	/**
	* Sets the label (text) of the title.
	* @see branorel.pro.common.NFLabel
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setLabel(NFLabel value)
	{
		// As with the active label, null yields a new empty label that is marked modified.
		this.label = value;
		if (this.label == null)
			this.label = new NFLabel();
		this.label.setModified(true);
	}
	/**
	* Gets the label (text) of the title.
	* @see branorel.pro.common.NFLabel
	* <br><b>(DynaCharts Pro)</b>
	*/
	public NFLabel getLabel()
	{
		return this.label;
	}

	/**
	* Sets the region (area around the text) of the title.
	* @see branorel.pro.common.NFRegion
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setRegion(NFRegion value)
	{
		this.region = value;
		if (this.region == null)
			this.region = new NFRegion();
		this.region.setModified(true);
	}
	/**
	* Gets the region (area around the text) of the title.
	* @see branorel.pro.common.NFRegion
	* <br><b>(DynaCharts Pro)</b>
	*/
	public NFRegion getRegion()
	{
		return this.region;
	}

        /**
         * Gets a vector of NFKeyValue objects which represent the CDL for this object.
         * This will only add Region and ActiveLabel attributes if the modification
         * flag of the related object is true.
         * <br><b>(DynaCharts Pro)</b>
         * @param prefix If not null, this string will precede the CDL attribute name. <b>
         * @param postfix If not null, this string will follow the CDL attribute name.
         * @return a vector of NFKeyValue objects.
         */
	public Vector getCDLVector(Vector rvector, String prefix, String postfix)
        {
		if (rvector == null)
        		rvector = new Vector();
		try
                {
			String str = null;
			boolean usesStyleObject = false;
			StringBuffer buffer = new StringBuffer();
			// The label is written only when it is modified; otherwise str stays null.
			if ((label != null) && label.modified)
			{
				str = label.getCDL();
				Object styleObject = NFProUtil.getStyleObject(label);
				usesStyleObject = styleObject != null;
			}
			// When the label uses a style object, its CDL is written as is, without the external
			// alignment.
			if (!usesStyleObject && (externalAlignment != null) && externalAlignmentSet)
			{
				// str is null here if the label was not written. If the array then comes back
				// null, only the padding and the alignment remain, giving (,,,,,,LEFT) for LEFT.
				String cdlAttr[] = NFProUtil.getAttributeArray(str);
				 
				// getCDL pads for missing attributes to label alignment
				int originalAttrCount = 0;
        			buffer = new StringBuffer();		
			
				buffer.append("(");
				if (cdlAttr != null)
				{
					for(int i = 0; i < cdlAttr.length; i++)
					{
						buffer.append(cdlAttr[i]);
						buffer.append(",");
						originalAttrCount++;
					}
				}
				// pad for missing text alignment
				for(int i=0; i < (6 - originalAttrCount); i++)
					buffer.append(",");

				// Each label attribute is followed by a comma, and padding fills up to six. This
				// places the external alignment as the seventh attribute, index 6, which is where
				// initializeFromHashtable reads it. For example, five label attributes get one
				// extra comma. With more than six attributes the padding loop adds nothing.
				buffer.append(alignmentNames.get(externalAlignment));
				
				buffer.append(")");
				
			}
			else if (str != null)
			{
				buffer = new StringBuffer();		
				buffer.append(str);
			}
			// buffer is set at the start and is never null here, so the title key is always added.
			// With no label output and no external alignment, its value is empty.
			if (buffer != null)
			{	
                                rvector.addElement(
					new NFKeyValue(prefix + parameterName +  postfix, buffer.toString()));
                        }

			// The "Box" and "ActiveLabel" suffixes must match the keys read in
			// initializeFromHashtable.
			if ((region != null) && region.modified)
			{
				rvector.addElement(
					new NFKeyValue(prefix + parameterName + "Box" + postfix, 
					region.getCDL()));
                        }
			if ((activeLabel != null) && activeLabel.modified)
			{	
                                rvector.addElement(
					new NFKeyValue(prefix + parameterName +  "ActiveLabel" + postfix, 
					activeLabel.getCDL()));
			}
		}
                catch(Exception e)
                {
                        // A failure is logged, and entries added before it stay in the returned
                        // vector.
                        NFDebug.exception("getCDLVector failed:", e);
                }

		return rvector;
	}

        /**
         * Gets a vector of NFKeyValue objects which represent the CDL for this object.
         * This will only add Region and ActiveLabel attributes if the modification
         * flag of the related object is true. The prefix and postfix strings will be the default
         * values of ""
         * <br><b>(DynaCharts Pro)</b>
         * @return a vector of NFKeyValue objects.
         */
	public Vector getCDLVector(Vector rvector)
        {
		return getCDLVector(rvector, "","");
	}

        /**
         * Gets a vector of NFKeyValue objects which represent the CDL for this object.
         * This will only add Region and ActiveLabel attributes if the modification
         * flag of the related object is true. The prefix and postfix strings will be the default
         * values of ""
         * <br><b>(DynaCharts Pro)</b>
         * @return a vector of NFKeyValue objects.
         */
	public Vector getCDLVector()
        {
		return getCDLVector(null);
	}

	/**
	* Inits the label, region, and activeLabel objects from the hashtable
 	* (*used internally<br><b>(DynaCharts Pro)</b>
	*/
	protected void initializeFromHashtable(Hashtable hashtable)
	{
		if (hashtable == null)
			return;

		// The value under the plain name may be any object and is passed on to label.setCDL. The
		// ActiveLabel value is cast to String, so a non-String value throws here.
		Object valueObject = hashtable.get(this.parameterName);
		Object regionObject = hashtable.get(this.parameterName + "Box");
		String activeLabelStr = (String)hashtable.get(this.parameterName + "ActiveLabel");

		if (valueObject != null)
		{
			label = new NFLabel();
			label.setCDL(valueObject);

			// The external alignment is only read from a String value, taken from its seventh
			// attribute. An unrecognised name leaves the external alignment unset.
			if (valueObject instanceof String)
			{
				String str = (String) valueObject;	
				 
				String cdlAttr[] = NFProUtil.getAttributeArray(str);
				if (cdlAttr.length > 6)
				{
					Integer alignmentValue = (Integer)alignmentNames.get(cdlAttr[6]);
					if (alignmentValue != null) 
						this.setExternalAlignment(alignmentValue.intValue());
				}
			}
		} 

		if (regionObject != null)
		{
			region = new NFRegion();
			region.setCDL(regionObject);
		}
 
		if (activeLabelStr != null)
		{
        		activeLabel = new NFActiveLabel();
        		activeLabel.setCDL(activeLabelStr);
		}
 
	}

	/**
 	* Sets the CDL parameter name of the title. (*used internally<br><b>(DynaCharts Pro)</b>
	*/
	public void setCDLParameterName(String value)
	{
		parameterName = value;
	}

	/**
	* Sets the "external" alignment; this is the alignment specified as an attribute of the CDL parameter.
	* 
	* <br>POSSIBLE VALUES: <br> CENTER, LEFT, RIGHT, TOP, BOTTOM
	* @see #getExternalAlignment
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setExternalAlignment(int value)
	{
                // Accepts TOP and BOTTOM as well as the label alignments. Only this setter sets
                // externalAlignmentSet, which getCDLVector requires before writing the external
                // alignment.
                NFProUtil.verifyConstant(alignmentNames, value, "Title External Alignment ");
		externalAlignment = new Integer(value);
		externalAlignmentSet = true;
	}

	/**
	* Returns the "external" alignment; this is the alignment specified as an attribute of the CDL parameter.
	* 
	* <br>POSSIBLE VALUES: <br> CENTER, LEFT, RIGHT, TOP, BOTTOM
	* @see #setExternalAlignment
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getExternalAlignment()
	{
		// The CENTER default applies only when reading; an unset external alignment is not
		// written.
		if (externalAlignment == null)
			return CENTER;
		return externalAlignment.intValue();
	}

	/**
	* Sets the alignment of the title label. Equivalent to label.setAlignment()
	* @see branorel.pro.common.NFLabel#setAlignment(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setLabelAlignment(int value)
	{
		// Unlike the other label setters, this does not create a label. With no label the value is
		// dropped, though the title is still marked modified.
		if (label != null)
			label.setAlignment(value);
		this.modified = true;
	}

	/**
	* Gets the alignment of the title label. Equivalent to label.getAlignment()
	* @see branorel.pro.common.NFLabel#getAlignment()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getLabelAlignment()
	{
		if (label != null)
			return label.getAlignment();
		return CENTER;
	}

	/**
 	* Sets the CDL parameter name of the title. (*used internally<br><b>(DynaCharts Pro)</b>
	*/
	public void setParameterName(String value)
	{
		parameterName = value;
	}
	
	/**
	* Sets the ascent property. The ascent property, along with the 
	* descent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @see branorel.pro.common.NFTextStyle#setAscent(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextAscent(int value)
	{
		if (this.label == null)
		{
			this.label = new NFLabel();
		}
		this.label.setAscent(value);
	}
	/**
	* Gets the ascent property. The ascent property, along with the 
	* descent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* returns NFTextStyle.NO_ASCENT if there is no stored label or the ascent field is null.
	* @see branorel.pro.common.NFTextStyle#getAscent()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getTextAscent()
	{
		if (this.label == null)
		{
			// With no label, the unset sentinel from NFTextStyle is returned.
			return NFTextStyle.NO_ASCENT;
		}
		return this.label.getAscent();
	}
	/**
	* Sets the descent property. The descent property, along with the 
	* ascent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @see branorel.pro.common.NFTextStyle#setDescent(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextDescent(int value)
	{
		if (this.label == null)
		{
			this.label = new NFLabel();
		}
		this.label.setDescent(value);
	}
	/**
	* Gets the descent property. The descent property, along with the 
	* ascent, leading, and maximumLineAdvance properties, specify the font metrics of the text. 
	* returns NFTextStyle.NO_DESCENT if there is no stored label or the descent field is null.
	* @see branorel.pro.common.NFTextStyle#getDescent()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getTextDescent()
	{
		if (this.label == null)
		{
			return NFTextStyle.NO_DESCENT;
		}
		return this.label.getDescent();
	}
	/**
	* Sets the leading property. The leading property, along with the 
	* ascent, descent, and maximumLineAdvance properties, specify the font metrics of the text. 
	* @see branorel.pro.common.NFTextStyle#setLeading(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextLeading(int value)
	{
		if (this.label == null)
		{
			this.label = new NFLabel();
		}
		this.label.setLeading(value);
	}
	/**
	* Gets the leading property. The leading property, along with the 
	* ascent, descent, and maximumLineAdvance properties, specify the font metrics of the text. 
	* returns NFTextStyle.NO_LEADING if there is no stored label or the leading field is null.
	* @see branorel.pro.common.NFTextStyle#getLeading()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getTextLeading()
	{
		if (this.label == null)
		{
			return NFTextStyle.NO_LEADING;
		}
		return this.label.getLeading();
	}
	/**
	* Sets the maximumLineAdvance property. The maximumLineAdvance property, along with the 
	* ascent, leading, and descent properties, specify the font metrics of the text. 
	* @see branorel.pro.common.NFTextStyle#setMaxLineAdvance(int)
	* <br><b>(DynaCharts Pro)</b>
	*/
	public void setTextMaxLineAdvance(int value)
	{
		if (this.label == null)
		{
			this.label = new NFLabel();
		}
		this.label.setMaxLineAdvance(value);
	}
	/**
	* Gets the maximumLineAdvance property. The maximumLineAdvance property, along with the 
	* ascent, leading, and descent properties, specify the font metrics of the text. 
	* returns NFTextStyle.NO_MAXLINEADVANCE if there is no stored label or the maximumLineAdvance field is null.
	* @see branorel.pro.common.NFTextStyle#getMaxLineAdvance()
	* <br><b>(DynaCharts Pro)</b>
	*/
	public int getTextMaxLineAdvance()
	{
		if (this.label == null)
		{
			return NFTextStyle.NO_MAXLINEADVANCE;
		}
		return this.label.getMaxLineAdvance();
	}
}
