package branorel.pro.common;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * Location and size of an area.
 * @see         NFBaseClass
 * @see         NFCDLGenerator
 */
public class NFAreaSize extends NFBaseClass implements NFCDLGenerator
{
	/**
	 * Each field stays null until set. The getters then report -1, while getCDL leaves that slot
	 * empty.
	 */
	protected Double xLocation = null;
	protected Double yLocation = null;
	protected Double width = null;
	protected Double height = null;
	
	public NFAreaSize()
	{
	}

	public NFAreaSize(double width, double height)
	{
		setWidth(width);
		setHeight(height);
		// The setters above raise the modified flag. Clearing it here makes a freshly built size
		// start out unmodified.
		setModified(false);
	}

	public NFAreaSize(double xLocation, double yLocation, double width, double height)
	{
		setXLocation(xLocation);
		setYLocation(yLocation);
		setWidth(width);
		setHeight(height);
		setModified(false);	
	}

	/**
	 * <i>getCDL</i>: Returns the current CDL-string of this object.
	 * 
	 * @see   #setCDL
	 */
	public String getCDL()
	{
		StringBuffer sb = new StringBuffer();
		getCDL(sb);
		return sb.toString();

	}	
	/**
	 * Writes four comma-separated slots in the fixed order x, y, width, height, and leaves unset
	 * slots empty. For example, new NFAreaSize(100, 50) gives "(,,100.0,50.0)".
	 */
	public void getCDL(StringBuffer sb)
	{
		sb.append("(");
		if (xLocation != null)
		{
			sb.append(getXLocation()+"");
		}
		sb.append(",");
		if (yLocation != null)
		{
			sb.append(getYLocation()+"");
		}
		sb.append(",");
		if (width != null)
		{
			sb.append(getWidth()+"");
		}
		sb.append(",");
		if (height != null)
		{
			sb.append(getHeight()+"");
		}
		sb.append(")");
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
		// Attributes are read by position, in the order getCDL writes them. A missing or null
		// slot, or one that does not parse to a Double, leaves that field as it was.
		int index = 0;
    	try
		{
			if (attrs.length > index && notANull(attrs[index]))
			{
				Object o = NFProUtil.getDataObject(attrs[index]);
				if (o instanceof Double)
				{
					setXLocation(((Double)o).doubleValue());
				}
			}
			index++;

			if (attrs.length > index && notANull(attrs[index]) )
			{
				Object o = NFProUtil.getDataObject(attrs[index]);
				if (o instanceof Double)
				{
					setYLocation(((Double)o).doubleValue());
				}
			}
			index++;

			if (attrs.length > index && notANull(attrs[index]) )
			{
				Object o = NFProUtil.getDataObject(attrs[index]);
				if (o instanceof Double)
				{
					setWidth(((Double)o).doubleValue());
				}
			}
			index++;

			if (attrs.length > index && notANull(attrs[index]) )
			{
				Object o = NFProUtil.getDataObject(attrs[index]);
				if (o instanceof Double)
				{
					setHeight(((Double)o).doubleValue());
				}
			}

		} catch (Exception ex)
		{
			// The exception is logged, not thrown. Fields set before it keep their new values.
			NFDebug.exception("setCDL ",ex);
		}
	}

	/**
	 * <i>setXLocation</i>: Sets the x position of the area.
	 * @param  x  the x position
	 * @see #getXLocation
	 */
	public void setXLocation(double x)
	{
		this.xLocation = new Double(x);
		setModified(true);
	}

	/**
	 * <i>getXLocation</i>: Gets the x position of the area, or -1 if not set.
	 * @see #setXLocation
	 */
	public double getXLocation()
	{
		if (xLocation == null) return -1;
		return xLocation.doubleValue();
	}

	/**
	 * <i>setYLocation</i>: Sets the y position of the area.
	 * @param  y  the y position
	 * @see #getYLocation
	 */
	public void setYLocation(double y)
	{
		this.yLocation = new Double(y);
		setModified(true);
	}

	/**
	 * <i>getYLocation</i>: Gets the y position of the area, or -1 if not set.
	 * @see #setYLocation
	 */
	public double getYLocation()
	{
		if (yLocation == null) return -1;
		return yLocation.doubleValue();
	}

	/**
	 * <i>setWidth</i>: Sets the width.
	 * @param  width  the width
	 * @see #getWidth
	 */
	public void setWidth(double width)
	{
		this.width = new Double(width);
		setModified(true);
	}

	/**
	 * <i>getWidth</i>: Gets the current width.
	 * @see #setWidth
	 */
	public double getWidth()
	{
		if (width == null) return -1;
		return width.doubleValue();
	}

	/**
	 * <i>setHeight</i>: Sets the height.
	 * @param  height  the height
	 * @see #getHeight
	 */
	public void setHeight(double height)
	{
		this.height = new Double(height);
		setModified(true);
	}

	/**
	 * <i>getHeight</i>: Gets the current height.
	 * @see #setHeight
	 */
	public double getHeight()
	{
		if (height == null) return -1;
		return height.doubleValue();
	}
}
