package branorel.pro.common;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * Line with end point style, arrow shape and arrow size.
 * @see         NFLine
 * @see         NFCDLGenerator
 */
public class NFArrowLine extends NFLine implements NFCDLGenerator
{
	/**
	 * End point styles and arrow shapes share numbers (FROMTO and LINE are both 1). A value
	 * therefore means something only together with the setter it is passed to.
	 */
	public final static int FROMTO 		= 1;
	public final static int TOFROM 		= 2;
	public final static int BOTH		= 3;
	public final static int NONE		= 0;

	public final static int RECTANGLE	= 4;
	public final static int ELLIPSE		= 5;

	public final static int LINE 		= 1;
	public final static int BLOCK 		= 2;
	public final static int SHARP		= 3;
	public final static int ROUND		= 4;

	/**
	 * Each map holds both directions, name to Integer and Integer to name. String and Integer keys
	 * never collide, so one table serves both parsing and writing.
	 */
	public static Hashtable endPointStyleMap = null;
	public static Hashtable arrowShapeMap = null;

	// Create maps for end points and arrow shapes
    static
    {
		endPointStyleMap = new Hashtable();
		endPointStyleMap.put("NONE", new Integer(NONE));
		endPointStyleMap.put("FROMTO", new Integer(FROMTO));
		endPointStyleMap.put("TOFROM", new Integer(TOFROM));
		endPointStyleMap.put("BOTH", new Integer(BOTH));
		endPointStyleMap.put("RECTANGLE", new Integer(RECTANGLE));
		endPointStyleMap.put("ELLIPSE", new Integer(ELLIPSE));
		endPointStyleMap.put(new Integer(NONE), "NONE");
		endPointStyleMap.put(new Integer(FROMTO), "FROMTO");
		endPointStyleMap.put(new Integer(TOFROM), "TOFROM");
		endPointStyleMap.put(new Integer(BOTH), "BOTH");
		endPointStyleMap.put(new Integer(RECTANGLE), "RECTANGLE");
		endPointStyleMap.put(new Integer(ELLIPSE), "ELLIPSE");

		arrowShapeMap = new Hashtable();
		arrowShapeMap.put("NONE",  	new Integer(NONE));
		arrowShapeMap.put("LINE",  	new Integer(LINE));
		arrowShapeMap.put("BLOCK", 	new Integer(BLOCK));
		arrowShapeMap.put("SHARP", 	new Integer(SHARP));
		arrowShapeMap.put("ROUND", 	new Integer(ROUND));
		arrowShapeMap.put(new Integer(NONE), "NONE");
		arrowShapeMap.put(new Integer(LINE), "LINE");
		arrowShapeMap.put(new Integer(BLOCK), "BLOCK");
		arrowShapeMap.put(new Integer(SHARP), "SHARP");
		arrowShapeMap.put(new Integer(ROUND), "ROUND");
    }

	private	Dimension arrowSize = null;
	private Integer endPointStyle = null;
	private Integer arrowShape = null;

	public NFArrowLine()
	{
	}

	public NFArrowLine(int thickness, int lineStyle, Color color, int endPointStyle)
	{
		super(thickness, lineStyle, color);
		setEndPointStyle(endPointStyle);
	}
	/**
	 * <i>setEndPointStyle</i>: Sets the end point style    
	 * @param  style  the end point style
	 * <p> 
	 * <table>
	 * <tr><td>Value</td><td>Description</td></tr>
	 * <tr><td><i>NONE</i></td><td>None</td></tr>
	 * <tr><td><i>FROMTO</i></td><td>Arrow head on the "from" end of the line</td></tr>
	 * <tr><td><i>TOFROM</i></td><td>Arrow head on the "to" end of the line</td></tr>
	 * <tr><td><i>BOTH</i></td><td>Arrow head on both ends of the line</td></tr>
	 * <tr><td><i>RECTANGLE</i></td><td>Rectangle on the "to" end of the line</td></tr>
	 * <tr><td><i>ELLIPSE</i></td><td>Ellipse on the "to" end of the line</td></tr>
	 * </table>
	 * 
	 * @see #getEndPointStyle
	 */
	public void setEndPointStyle(int style)
	{
		// Reject unknown styles
        NFProUtil.verifyConstant(endPointStyleMap, style,"End point style ");	
		this.endPointStyle = new Integer(style);
		setModified(true);
	}

	/**
	 * <i>getEndPointStyle</i>: Returns the current end point style
	 * @see #setEndPointStyle
	 */
	public int getEndPointStyle()
	{
		// An unset style reads as FROMTO, but getCDL writes nothing for it.
		if (endPointStyle == null) return FROMTO;
		return endPointStyle.intValue();
	}

	/**
	 * <i>setArrowShape</i>: Sets the arrow head shape
	 * @param  shape  the arrow head shape
	 * <p> 
	 * <table>
	 * <tr><td>Value</td><td>Description</td></tr>
	 * <tr><td><i>NONE</i></td><td>None</td></tr>
	 * <tr><td><i>LINE</i></td><td>A simple arrow tip using two line segments</td></tr>
	 * <tr><td><i>BLOCK</i></td><td>An arrow tip drawn as a block arrow</td></tr>
	 * <tr><td><i>SHARP</i></td><td>A sharp-pointed arrow head</td></tr>
	 * <tr><td><i>ROUND</i></td><td>Arrow head with curved "barbs"</td></tr>
	 * </table>
	 * @see #getArrowShape 
	 * @see #setArrowSize
	 */
	public void setArrowShape(int shape)
	{
		// Reject unknown shapes
        NFProUtil.verifyConstant(arrowShapeMap, shape,"Arrow shape ");	
		arrowShape = new Integer(shape);
		setModified(true);
	}

	/**
	 * <i>getArrowShape</i>: Returns the current shape of the arrow head
	 * @see #setArrowShape
	 * @see #setArrowSize
	 */
	public int getArrowShape()
	{
		if (arrowShape == null) return BLOCK;
		return arrowShape.intValue();
	}

	/**
	 * <i>setArrowSize</i>: Sets the size of the arrow head
	 * @param  dim  the arrow head size
	 * @see #setArrowShape 
	 * @see #getArrowSize
	 */
	public void setArrowSize(Dimension dim)
	{
		this.arrowSize = dim;
		setModified(true);
	}

	/**
	 * <i>getArrowSize</i>: Returns the current size of the arrow head
	 * @see #setArrowShape 
	 * @see #setArrowSize
	 */
	public Dimension getArrowSize()
	{
		// The default is a new Dimension on each call, so changing it has no effect. A size set
		// earlier is returned as the stored object, and changing that alters this line without
		// marking it modified.
		if (arrowSize == null) return new Dimension(6,6);
		return arrowSize;
	}

	/**
	 * <i>toString</i>: Overrides standard toString() method.
	 * @see   #getCDL
	 */
	public String toString()
	{
		StringBuffer cdl = new StringBuffer();
		getCDL(cdl,true);
		return cdl.toString();
	}

	/**
	 * <i>getCDL</i>: Returns the current CDL-string of this object.
	 * @see   #setCDL
	 * @see   #toString
	 */
	public String getCDL()
	{
		StringBuffer cdl = new StringBuffer();
		getCDL(cdl,true);
		return cdl.toString();
	}
	/**
	 * Only values set explicitly are written, and defaults leave empty slots. The arrow size
	 * always takes two slots and is written as "," when unset, so the field count stays fixed.
	 * Example: style BOTH, no shape and size 8 by 10 end in "BOTH,,8,10".
	 */
	public void getCDL(StringBuffer cdlBuffer,boolean writeParens)
	{
		if (writeParens) cdlBuffer.append("(");
		super.getCDL(cdlBuffer,false);
		cdlBuffer.append(",");

		if (endPointStyle != null)
		{
			cdlBuffer.append((String)endPointStyleMap.get(new Integer(getEndPointStyle())));
		}
		cdlBuffer.append(",");

		if (arrowShape != null)
		{
			cdlBuffer.append((String)arrowShapeMap.get(new Integer(getArrowShape())));
		}
		cdlBuffer.append(",");

		if (arrowSize != null)
		{
			cdlBuffer.append(arrowSize.width+","+arrowSize.height);
		} else
		{
			cdlBuffer.append(",");
		}
		if (writeParens) cdlBuffer.append(")");

	}	
	/**
	 * <i>setCDL</i>: Initialize component from a CDL-string.
	 * 
	 * @param  cdlString  CDL-string
	 * @see   #getCDL
	 */
	public void setCDL(String cdlString)
	{
		if (cdlString == null) return;

		// Get a substring array of CDL attributes
		String[] attrs = NFProUtil.getAttributeArray(cdlString);
		setCDL(attrs, 0);
	}
	
	/**
	 * Reads this object's fields from index, after the NFLine fields. Returns the index just past
	 * them, or -1 after a logged failure, so an enclosing parser can continue from there.
	 */
	public int setCDL(String[] attrs, int index)
	{
		// The object counts as modified even when no field parses.
		this.modified = true;
		try 
		{	
			index = super.setCDL(attrs, index);
			if (attrs.length > index && notANull(attrs[index]) )
			{
				// Names not in the map are skipped, and the current value is kept.
				Integer key = (Integer)endPointStyleMap.get(attrs[index]);
				if (key != null) setEndPointStyle(key.intValue());
			}
			index++;
			if (attrs.length > index && notANull(attrs[index]) )
			{
				Integer key = (Integer)arrowShapeMap.get(attrs[index]);
				if (key != null) setArrowShape(key.intValue());
			}
			index++;
			// Both size slots must be present. The inner increment, or the else when they are empty,
			// and the one below together step past them.
			if (attrs.length > index + 1 && notANull(attrs[index]) && notANull(attrs[index + 1]) )
			{
				Dimension dimension = new Dimension();
	            dimension.width = Integer.parseInt(attrs[index]);
				index++;
                dimension.height = Integer.parseInt(attrs[index]);
				this.setArrowSize(dimension);
			} else
				index++;
			index++;

		} catch (Exception ex)
		{
			NFDebug.exception("setCDL ",ex);
			index = -1;
		}
		return index;
	}
}
