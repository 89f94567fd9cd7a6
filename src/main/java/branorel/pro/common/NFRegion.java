package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * The area around a text or a chart part: fill color, border, border width, image, image layout
 * and border color.
 * <p>
 * CDL: <code>(fillColor, BORDER, borderWidth, "image", IMAGELAYOUT, borderColor)</code>, where
 * BORDER is NONE, SHADOW, RAISED, RECESS or FRAME and IMAGELAYOUT is TILE, CENTER or SCALE; for
 * example <code>(gray,SHADOW,1,null,TILE,black)</code> or <code>(white,RAISED,2)</code>.
 * Attributes that were never set are written as empty slots, and empty slots at the end are left
 * out.
 */
public class NFRegion extends NFBaseClass implements NFCDLGenerator
{
	/** no border */
	public static final int NONE = 0;
	/** drop shadow border */
	public static final int SHADOW = 1;
	/** raised border */
	public static final int RAISED = 2;
	/** recessed border */
	public static final int RECESS = 3;
	/** plain frame border */
	public static final int FRAME = 4;

	/** the image is repeated over the area */
	public static final int TILE = 0;
	/** the image is centered in the area */
	public static final int CENTER = 1;
	/** the image is scaled to the area */
	public static final int SCALE = 2;

	/** Two-way table of the border names and constants. */
	public static Hashtable borderMap = null;
	/** Two-way table of the image layout names and constants. */
	public static Hashtable imageLayoutMap = null;
	static
	{
		borderMap = new Hashtable();
		String borders[] = {"NONE", "SHADOW", "RAISED", "RECESS", "FRAME"};
		for (int i = 0; i < borders.length; i++)
		{
			borderMap.put(borders[i], Integer.valueOf(i));
			borderMap.put(Integer.valueOf(i), borders[i]);
		}
		imageLayoutMap = new Hashtable();
		String layouts[] = {"TILE", "CENTER", "SCALE"};
		for (int i = 0; i < layouts.length; i++)
		{
			imageLayoutMap.put(layouts[i], Integer.valueOf(i));
			imageLayoutMap.put(Integer.valueOf(i), layouts[i]);
		}
	}

	/**
	 * A null field was never set: the getter gives the default and getCDL leaves the slot empty.
	 */
	private Color fillColor = null;
	private Integer border = null;
	private Integer borderWidth = null;
	private String imageURL = null;
	private Integer imageLayout = null;
	private Color borderColor = null;

	/**
	 * Constructs an empty NFRegion.
	 */
	public NFRegion()
	{
	}

	/** Sets the fill color; null leaves the area unfilled. */
	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
		modified = true;
	}

	/** Returns the fill color, or null when not set. */
	public Color getFillColor()
	{
		return fillColor;
	}

	/** Sets the border: NONE, SHADOW, RAISED, RECESS or FRAME. */
	public void setBorder(int border)
	{
		NFProUtil.verifyConstant(borderMap, border, "Region border ");
		this.border = Integer.valueOf(border);
		modified = true;
	}

	/** Returns the border; NONE when not set. */
	public int getBorder()
	{
		if (border == null)
			return NONE;
		return border.intValue();
	}

	/** Sets the border width in pixels. */
	public void setBorderWidth(int borderWidth)
	{
		this.borderWidth = Integer.valueOf(borderWidth);
		modified = true;
	}

	/** Returns the border width in pixels; 1 when not set. */
	public int getBorderWidth()
	{
		if (borderWidth == null)
			return 1;
		return borderWidth.intValue();
	}

	/** Sets the URL or file name of the background image. */
	public void setImageURL(String imageURL)
	{
		this.imageURL = imageURL;
		modified = true;
	}

	/** Returns the URL or file name of the background image, or null when not set. */
	public String getImageURL()
	{
		return imageURL;
	}

	/** Sets the image layout: TILE, CENTER or SCALE. */
	public void setImageLayout(int imageLayout)
	{
		NFProUtil.verifyConstant(imageLayoutMap, imageLayout, "Region image layout ");
		this.imageLayout = Integer.valueOf(imageLayout);
		modified = true;
	}

	/** Returns the image layout; TILE when not set. */
	public int getImageLayout()
	{
		if (imageLayout == null)
			return TILE;
		return imageLayout.intValue();
	}

	/** Sets the border color; null leaves it to the chart. */
	public void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
		modified = true;
	}

	/** Returns the border color, or null when not set. */
	public Color getBorderColor()
	{
		return borderColor;
	}

	/**
	 * Returns the CDL tuple of this region. A style object set through setCDL(Object) is written
	 * in its place.
	 */
	public String getCDL()
	{
		StringBuffer buffer = new StringBuffer();
		getCDL(buffer, true);
		return buffer.toString();
	}

	/**
	 * Appends the slots of this region, in parentheses when parens is true. Trailing slots that
	 * were never set are left out; with nothing set, only the parentheses (if any) are written.
	 */
	public void getCDL(StringBuffer buffer, boolean parens)
	{
		String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
		if (styleCdl != null)
		{
			buffer.append(styleCdl);
			return;
		}
		String slots[] = new String[6];
		slots[0] = fillColor == null ? "" : NFColor.toString(fillColor);
		slots[1] = border == null ? "" : (String) borderMap.get(border);
		slots[2] = borderWidth == null ? "" : borderWidth.toString();
		slots[3] = imageURL == null ? "" : NFProUtil.getQuotedString(imageURL);
		slots[4] = imageLayout == null ? "" : (String) imageLayoutMap.get(imageLayout);
		slots[5] = borderColor == null ? "" : NFColor.toString(borderColor);
		int count = slots.length;
		while (count > 0 && slots[count - 1].length() == 0)
			count--;
		if (parens)
			buffer.append("(");
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
				buffer.append(",");
			buffer.append(slots[i]);
		}
		if (parens)
			buffer.append(")");
	}

	public String toString()
	{
		return getCDL();
	}

	/**
	 * Strings are parsed as CDL. Any other object is kept as the style object, which getCDL then
	 * writes instead of the attributes.
	 */
	public void setCDL(Object cdl)
	{
		if (cdl == null)
			return;
		if (cdl instanceof String)
			setCDL((String) cdl);
		else
		{
			NFProUtil.setStyleObject(this, cdl);
			modified = true;
		}
	}

	/**
	 * Sets the attributes from a CDL region tuple; the parentheses may be left out.
	 */
	public void setCDL(String cdl)
	{
		if (cdl == null)
			return;
		setCDL(NFProUtil.getAttributeArray(cdl), 0);
	}

	/**
	 * Reads the six region slots from index on. Empty and null slots leave their attribute as it
	 * was, and unknown border or layout names are ignored. Returns the index past the six slots,
	 * or -1 after a logged failure.
	 */
	public int setCDL(String attrs[], int index)
	{
		try
		{
			if (attrs.length > index && notANull(attrs[index]))
				setFillColor(NFColor.get(attrs[index]));
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				Integer b = lookup(borderMap, attrs[index]);
				if (b != null)
					setBorder(b.intValue());
			}
			index++;
			if (attrs.length > index && notANull(attrs[index]))
				setBorderWidth((int) Double.parseDouble(attrs[index]));
			index++;
			if (attrs.length > index && notANull(attrs[index]))
				setImageURL(NFProUtil.trimQuotes(attrs[index]));
			index++;
			if (attrs.length > index && notANull(attrs[index]))
			{
				Integer l = lookup(imageLayoutMap, attrs[index]);
				if (l != null)
					setImageLayout(l.intValue());
			}
			index++;
			if (attrs.length > index && notANull(attrs[index]))
				setBorderColor(NFColor.get(attrs[index]));
			index++;
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDL ", e);
			index = -1;
		}
		return index;
	}

	/** A name looked up as written, then in upper case, as the charts read it. */
	private static Integer lookup(Hashtable map, String name)
	{
		Integer value = (Integer) map.get(name);
		if (value == null)
			value = (Integer) map.get(name.toUpperCase());
		return value;
	}
}
