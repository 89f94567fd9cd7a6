package branorel.pro.common;

import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 * Class for linking data mappers to an axes on a plot.
 * @see         NFBaseClass
 * @see         NFCDLGenerator
 */
public class NFAxisMap extends NFBaseClass implements NFCDLGenerator 
{
	// Maps side names to constants and back
	public static Hashtable axisSideMap = null;
    /**
     * XAXIS and YAXIS only choose which axis parseAxisSpec fills, and they share values with RIGHT
     * and LEFT. Side and mapping codes go through axisSideMap, which maps names to Integers and
     * back.
     */
    public static final int	XAXIS = 0;
    public static final int	YAXIS = 1;
    public static final int	BOTTOM = 3;
    public static final int	TOP = 2;
    public static final int	LEFT = 1;
    public static final int	RIGHT = 0;
    public static final int PIXEL = 9;
    public static final int PERCENT = 10;

    static
    {
		axisSideMap  = new Hashtable();
		axisSideMap.put("LEFT", new Integer(LEFT));
		axisSideMap.put("RIGHT", new Integer(RIGHT));
		axisSideMap.put("TOP", new Integer(TOP));
		axisSideMap.put("BOTTOM", new Integer(BOTTOM));
		axisSideMap.put("PIXEL", new Integer(PIXEL));
		axisSideMap.put("PERCENT", new Integer(PERCENT));
		axisSideMap.put(new Integer(LEFT), "LEFT");
		axisSideMap.put(new Integer(RIGHT), "RIGHT");
		axisSideMap.put(new Integer(TOP), "TOP");
		axisSideMap.put(new Integer(BOTTOM), "BOTTOM");
		axisSideMap.put(new Integer(PIXEL), "PIXEL");
		axisSideMap.put(new Integer(PERCENT), "PERCENT");
	}

	// X axis
	private Integer xAxisMap = null;
	private int xAxisMapIndex = 0;
	
	// Y axis
	private Integer yAxisMap = null;	
	private int yAxisMapIndex = 0;	

	// Data mappers of the axes
	private NFDataMapper xAxis = null;
	private NFDataMapper yAxis = null;	

	/**
	 * <i>constructor</i>: Constructor of a AxisMap.   
	 */
	public NFAxisMap()
	{
	}

	/**
	 * <i>constructor</i>: Constructor of a AxisMap.   
	 */
	public NFAxisMap(int xAxisMap, int yAxisMap)
	{
		setXAxisMap(xAxisMap);
		setYAxisMap(yAxisMap);
		modified = true;

	}

	/**
	 * <i>constructor</i>: Constructor of a AxisMap.   
	 */
	public NFAxisMap(NFDataMapper xAxis, NFDataMapper yAxis)
	{
		// Unlike setXAxis and setYAxis, this stores the mappers without deriving the axis maps
		// from their sides. The maps keep their defaults, BOTTOM and LEFT.
		this.xAxis = xAxis;
		this.yAxis = yAxis;
		modified = true;	
	}

	/**
	 * <i>setXAxis</i>: Sets the x axis data mapper
	 */	
	public void setXAxis(NFDataMapper xAxis)
	{
		this.xAxis = xAxis;
		if (xAxis != null)
		{
			// The mapper's side, in any case, must name an X mapping: TOP, BOTTOM, PIXEL or
			// PERCENT. A Y side makes setXAxisMap throw, and a name missing from axisSideMap fails
			// on the null lookup.
			setXAxisMap(((Integer)axisSideMap.get(xAxis.getSide().toUpperCase())).intValue());
		}
		setModified(true);
	}

	/**
	 * <i>getXAxis</i>: Returns a reference to the x axis data mapper
	 */	
	public NFDataMapper getXAxis()
	{
		return this.xAxis;
	}

	/**
	 * <i>setYAxis</i>: Sets the y axis data mapper
	 */	
	public void setYAxis(NFDataMapper yAxis)
	{
		this.yAxis = yAxis;
		if (yAxis != null)
		{
			// The same rule applies to the Y axis: the side must be LEFT, RIGHT, PIXEL or PERCENT.
			setYAxisMap(((Integer)axisSideMap.get(yAxis.getSide().toUpperCase())).intValue());
		}
		setModified(true);
	}

	/**
	 * <i>getYAxis</i>: Returns a reference to the y axis data mapper
	 */	
	public NFDataMapper getYAxis()
	{
		return this.yAxis;
	}

	/**
	 * <i>setXAxisMap</i>: Sets mapping for the X axis.
	 * @param  map  mapping for the X axis
	 * <p>
	 * <table>
	 * <tr><td>Parameter</td><td>Description</td></tr>
	 * <tr><td><i>TOP</i></td><td>top of the plot area</td></tr>
	 * <tr><td><i>BOTTOM</i></td><td>bottom of the plot area</td></tr>
	 * <tr><td><i>PIXEL</i></td><td>pixel mapping</td></tr>
	 * <tr><td><i>PERCENT</i></td><td>percent mapping</td></tr>
	 * </table>
	 * @see #setXAxisMapIndex
	 * @see #getXAxisMap
	 */
	public void setXAxisMap(int map)
	{
		// Only X mappings are accepted here, so LEFT and RIGHT throw.
		switch (map)
		{
			case TOP:
			case BOTTOM:
			case PIXEL:
			case PERCENT:
			{
				this.xAxisMap = new Integer(map);
				setModified(true);
				return;
			}
			default:
			{
				throw new IllegalArgumentException("XAxis map is not valid: "+map);
			}
		}
	}

	/**
	 * <i>getXAxisMap</i>: Gets mapping of the X axis
	 * @see #setXAxisMap
	 * @see #setXAxisMapIndex
	 * @see #getXAxisMapIndex
	 */
	public int getXAxisMap()
	{
		if (xAxisMap == null)
		{
			return BOTTOM;
		}
		return xAxisMap.intValue();
	}
	
	/**
	 * <i>setXAxisMapIndex</i>: Sets mapping index for the X axis.
	 * @param  index mapping index for the X axis
	 * @see #setXAxisMap
	 * @see #getXAxisMapIndex
	 */
	public void setXAxisMapIndex(int index)
	{
		xAxisMapIndex = index;
		setModified(true);
	}

	/**
	 * <i>getXAxisMapIndex</i>: Returns index of X axis mapping index
	 * @see #setXAxisMapIndex
	 * @see #getXAxisMap
	 * @see #setXAxisMap
	 */
	public int getXAxisMapIndex()
	{
		return xAxisMapIndex;
	}

	/**
	 * <i>setYAxisMap</i>: Sets mapping for the Y axis
	 * @param  map  mapping for the Y axis
	 * <p>
	 * <table>
	 * <tr><td>Parameter</td><td>Description</td></tr>
	 * <tr><td><i>LEFT</i></td><td>left side of the plot area</td></tr>
	 * <tr><td><i>RIGHT</i></td><td>right side of the plot area</td></tr>
	 * <tr><td><i>PIXEL</i></td><td>pixel mapping</td></tr>
	 * <tr><td><i>PERCENT</i></td><td>percent mapping</td></tr>
	 * </table>
	 * @see #setYAxisMapIndex
	 * @see #getYAxisMap
	 */
	public void setYAxisMap(int map)
	{
		// Only Y mappings are accepted here, so TOP and BOTTOM throw.
		switch (map)
		{
			case LEFT:
			case RIGHT:
			case PIXEL:
			case PERCENT:
			{
				this.yAxisMap = new Integer(map);
				setModified(true);
				return;
			}
			default:
			{
				throw new IllegalArgumentException("YAxis map is not valid: "+map);
			}
		}
	}

	/**
	 * <i>getYAxisMap</i>: Gets the Y axis map mode flag
	 * @see #setYAxisMap
	 * @see #setYAxisMapIndex
	 * @see #getYAxisMapIndex
	 */
	public int getYAxisMap()
	{
		if (yAxisMap == null)
		{
			return LEFT;
		}
		return yAxisMap.intValue();
	}

	/**
	 * <i>setYAxisMapIndex</i>: Sets mapping index for the Y axis.
	 * @param  index mapping index for the Y axis
	 * @see #setYAxisMap
	 * @see #getYAxisMapIndex
	 */
	public void setYAxisMapIndex(int index)
	{
		yAxisMapIndex = index;
		setModified(true);
	}

	/**
	 * <i>getYAxisMapIndex</i>: Returns index of Y axis mapping index
	 * @see #setYAxisMapIndex
	 * @see #getYAxisMap
	 * @see #setYAxisMap
	 */
	public int getYAxisMapIndex()
	{
		return yAxisMapIndex;
	}

	/**
	 * <i>setCDL</i>: Initialize from a CDL-string holding the X axis map
	 * followed by the Y axis map.
	 * <p>
	 * <ul>
	 * <li>Plot mapping to top of the plot area and left side of the plot area: "TOP", "LEFT"
	 * <li>Plot mapping to top of the plot area and right side of the plot area: "TOP", "RIGHT"
	 * <li>Plot mapping to bottom of the plot area and left side of the plot area: "BOTTOM", "LEFT"
	 * <li>Plot mapping to bottom of the plot area and right side of the plot area: "BOTTOM", "RIGHT"
	 * </ul>
	 * 
	 * @see   #getCDL
	 */
	public void setCDL(String cdl)
	{
		String[] attrs = NFProUtil.getAttributeArray(cdl);
		// Anything other than exactly two attributes is ignored, and both mappings stay unchanged.
		if (attrs.length == 2)
		{		
			parseAxisSpec(attrs[0], XAXIS);
			parseAxisSpec(attrs[1], YAXIS);
		}
	}

	/**
	 * <i>toString</i>: Overrides standard toString() method.
	 * @see   #getCDL
	 */
	public String toString()
	{
		return getCDL();
	}
	
	/**
	 * <i>getCDL</i>: Returns the current CDL-string of this object.
	 * @see   #setCDL
	 * @see   #toString
	 */
	public String getCDL()
	{ 
		StringBuffer sb = new StringBuffer();
		getCDL(sb);
		return sb.toString();
	}

	public void getCDL(StringBuffer cdlBuffer)
	{
		try
		{
			String yIndexStr  = "";
			String xIndexStr  = "";
	
			String xAxisMapStr = (String)axisSideMap.get(new Integer(getXAxisMap()));
			String yAxisMapStr = (String)axisSideMap.get(new Integer(getYAxisMap()));
	
			// An index of 0 or less is left out, so the mapping name appears bare.
			if (xAxisMapIndex > 0)
			{
				xIndexStr = xAxisMapIndex+"";
			}
	
			if (yAxisMapIndex > 0)
			{
				yIndexStr = yAxisMapIndex+"";
			}
	
			// For side mappings, a positive modifier from the data mapper replaces the stored
			// index. PIXEL and PERCENT always use the stored index. Example: map TOP, stored index
			// 1 and mapper modifier 3 give "TOP3".
			if ((xAxis != null) && 
			( (getXAxisMap() == NFAxisMap.LEFT) ||
			  (getXAxisMap() == NFAxisMap.RIGHT) || 
			  (getXAxisMap() == NFAxisMap.TOP) || 
			  (getXAxisMap() == NFAxisMap.BOTTOM)) )
			{
				if (xAxis.getModifier() > 0)
				{
					xIndexStr = xAxis.getModifier()+"";		
				}
			}
	
			if ((yAxis != null) && 
			( (getYAxisMap() == NFAxisMap.LEFT) ||
			  (getYAxisMap() == NFAxisMap.RIGHT) || 
			  (getYAxisMap() == NFAxisMap.TOP) || 
			  (getYAxisMap() == NFAxisMap.BOTTOM)) )
			{
				if (yAxis.getModifier() > 0)
				{
					yIndexStr = yAxis.getModifier()+"";		
				}
			}
			// Output is appended only after every part is built. For example, bottom mapping with
			// index 2 and an unindexed left mapping give "(BOTTOM2,LEFT)".
			cdlBuffer.append("(");
			cdlBuffer.append(xAxisMapStr+xIndexStr);
			cdlBuffer.append(",");
			cdlBuffer.append(yAxisMapStr+yIndexStr);
			cdlBuffer.append(")");
		} catch (Exception ex)
		{
			NFDebug.exception("getCDL",ex);
		}
	}

	/**
	 * <i>parseAxisSpec</i>: Determines which plot axis the axis is associated from a CDL string
	 * @see #setCDL
	 */
	private void parseAxisSpec(String name, int axisIdentifier)
	{
		name = NFProUtil.trimQuotes(name);
		Integer identifier = null;
		String[] nameAndIndex = null;
		try 
		{
			// The upper-cased name is split by splitNameAndSetIndex. Its first element is looked
			// up as a mapping name, falling back to BOTTOM for X or LEFT for Y when unknown. A
			// non-empty second element is parsed as the index.
			if (axisIdentifier == XAXIS)			
			{	
				nameAndIndex = NFProUtil.splitNameAndSetIndex(name.toUpperCase());
				identifier= (Integer)axisSideMap.get(nameAndIndex[0]);
				setXAxisMap(identifier == null ? BOTTOM : identifier.intValue());
				if (nameAndIndex.length > 1 && nameAndIndex[1].length() > 0) 
				{
					setXAxisMapIndex(Integer.parseInt(nameAndIndex[1]));
				}
			} else
			{
				nameAndIndex = NFProUtil.splitNameAndSetIndex(name.toUpperCase());
				identifier= (Integer)axisSideMap.get(nameAndIndex[0]);
				setYAxisMap(identifier == null ? LEFT : identifier.intValue());
				if (nameAndIndex.length > 1 && nameAndIndex[1].length() > 0) 
				{
					setYAxisMapIndex(Integer.parseInt(nameAndIndex[1]));
				}
	
			}
		} catch (Exception ex)
		{
			// A name from the wrong axis or a non-numeric index ends up logged here. A mapping set
			// before the failure stays set.
			NFDebug.exception("setCDLAxisIndex",ex);
		}
	}

}
