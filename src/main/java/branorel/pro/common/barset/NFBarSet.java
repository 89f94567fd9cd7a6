package branorel.pro.common.barset;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * The NFBarSet class represents a data set used for bar and bar_line charts.
 */
public class NFBarSet extends NFDataSet 
{          
  /**
   * Bar symbol of type bar.
   */
  public static final int BAR                  = 9;

  /**
   * Bar symbol of type triangle bar.
   */
  public static final int TRIANGLEBAR          = 10;

  /**
   * Bar symbol of type diamond bar.
   */
  public static final int DIAMONDBAR           = 11;

  /**
   * Bar symbol of type cylinder.
   */
  public static final int CYLINDER             = 12;

  /**
   * Bar symbol of type vertical pie.
   */
  public static final int PIEVERTICAL          = 13;

  /**
   * Bar symbol of type horizontal pie.
   */
  public static final int PIEHORIZONTAL        = 14;

  /**
   * The value label style of type none.
   */
  public static final int NONE                 = 0;

  /**
   * The value label style of type external.
   * <p>
   * When using this value label style always use a barStyle equal to a BAR symbol.
   */
  public static final int EXTERNAL             = 1;

  /**
   * The value label style of type top.
   */
  public static final int TOP                  = 2;

  /**
   * The value label style of type middle.
   */
  public static final int MIDDLE               = 3;

  /**
   * The value label style of type bottom.
   */
  public static final int BOTTOM               = 4;

  
  /**
   * Two-way lookup: each style name maps to its Integer constant, and each Integer constant maps
   * back to its name. verifyConstant checks against it, and both CDL methods read it in opposite
   * directions.
   */
  public static Hashtable barValueLabelStyleMap = null; 
  
  static
  { 
    barValueLabelStyleMap = new Hashtable();
    barValueLabelStyleMap.put("NONE", new Integer(NONE));
    barValueLabelStyleMap.put("EXTERNAL", new Integer(EXTERNAL));
    barValueLabelStyleMap.put("TOP", new Integer(TOP));
    barValueLabelStyleMap.put("MIDDLE", new Integer(MIDDLE));
    barValueLabelStyleMap.put("BOTTOM", new Integer(BOTTOM));
    barValueLabelStyleMap.put(new Integer(NONE), "NONE");
    barValueLabelStyleMap.put(new Integer(EXTERNAL), "EXTERNAL");
    barValueLabelStyleMap.put(new Integer(TOP), "TOP");
    barValueLabelStyleMap.put(new Integer(MIDDLE), "MIDDLE");
    barValueLabelStyleMap.put(new Integer(BOTTOM), "BOTTOM");
  }

  /**
   * Holds the bar type and color. setBarStyle, getBarStyle, setColor and setColorTable create it
   * on first use.
   */
  private NFBarSymbol symbol = null;
  /**
   * Null means never set; getBarValueLabelStyle then reports NONE.
   */
  private Integer barValueLabelStyle = null;
  private NFFillPattern fillPattern = null;
  private NFColorTable colorTable = null;
  private NFVector groupStackFillPatterns = null;
  
  private boolean modifiedAppearance = false;
  private boolean modifiedValueLabel = false;
  
  /** 
   * Constructs an empty data set.
   */
  public NFBarSet()
  { 
    // Every constructor sets the same CDL null marker and raises modifiedAppearance, so a new set
    // reports getModifiedAppearance() as true.
    super.setCDLNullString("null");
    modifiedAppearance = true;
  }

  /** 
   * Constructs an empty data set.
   * 
   * @param color The color to use to display the data set.
   */
  public NFBarSet(Color color)
  { 
    super.setCDLNullString("null");
    // setColor creates the symbol, so a set built with a color always has one.
    setColor(color);
    modifiedAppearance = true;
  }

  /** 
   * Constructs an empty data set.
   * 
   * @param legendString Text to be displayed for the data set.
   * @param color The color to use to display the data set.
   */
  public NFBarSet(String legendString, Color color)
  { 
    super.setCDLNullString("null");
    setColor(color);
    setLegendName(legendString);
    modifiedAppearance = true;
  }

 /**
  * Create a copy of this NFBarSet. Uses clone to create a copy of this 
  * NFBarSet.
  * 
  * @return the copy
  */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		// super.clone copies all fields, including both modified flags. The lines below then
		// replace or re-set the mutable members.
		NFBarSet clone = null;
		//call to super class clone returns shallow copy, must explicitly set
		//mutable members using clone if they exist
		clone = (NFBarSet)super.clone();
		// The clone gets its own fill pattern, and setFillPattern marks that copy modified.
		if (fillPattern != null) clone.setFillPattern
		                         ((NFFillPattern)fillPattern.clone());
		// The clone gets its own symbol, so its color and bar style change apart from this set's.
		if (symbol != null) clone.setSymbol((NFBarSymbol)symbol.clone());
		if (barValueLabelStyle != null) clone.setBarValueLabelStyle
		                                (barValueLabelStyle);
		if (barValueLabelStyle != null) clone.setBarValueLabelStyle
		                                (barValueLabelStyle);
		// Going through setGroupStackFillPatterns validates the cloned vector again and marks it
		// modified.
		if (groupStackFillPatterns != null) clone.setGroupStackFillPatterns
		                                    ((NFVector)groupStackFillPatterns.clone());
		
		return clone;
	 }	

  /** 
   * Adds an integer value to the data set.
   * 
   * @param value The value to add.
   * 
   * @see Vector#addElement
   */
  public void addElement(int value) 
  { 
    // Boxed as Integer and stored without the verifyDiscreteData check the Object overloads apply.
    super.addElement(new Integer(value));
  }

  /**
   * Adds an double value to the data set.
   * 
   * @param value The value to add.
   * 
   * @see Vector#addElement
   */
  public void addElement(double value)
  {
    super.addElement(new Double(value));
  }

  /** 
   * Adds an object to the data set.
   * 
   * @param value The value to add.
   * 
   * @see Vector#addElement
   */
  public void addElement(Object value)
  {
    // Checked before storing, so a value that verifyDiscreteData rejects never enters the set.
    NFProUtil.verifyDiscreteData(value);
    super.addElement(value);
  }

  /** 
   * Adds an object array to the data set.
   * 
   * @param value The value to add.
   * 
   * @see Vector#addElement
   */
  public void addElement(Object[] value)
  {
    // A null array is stored as-is. Otherwise every entry is checked, and the whole array is
    // stored as one element.
    if(value != null)
      for(int i = 0; i < value.length; ++i)
        NFProUtil.verifyDiscreteData(value[i]);
    super.addElement(value);
  }

  /** 
   * Set the object element of the data set.
   * @param value 
   * @param index 
   */
  public void setElementAt(Object value, int index)
  {
   NFProUtil.verifyDiscreteData(value);
   super.setElementAt(value, index);
  }
  
  /** 
   * Set the object element of the data set.
   * @param value 
   * @param index 
   */
  public void setElementAt(Object[] value, int index)
  {
    if(value != null)
      for(int i = 0; i < value.length; ++i)
        NFProUtil.verifyDiscreteData(value[i]);
    super.setElementAt(value, index);
  }
  
  /**
   * Check if the appearance has been modified
   * @return true if appearance has been modified, otherwise false
   */
  public boolean getModifiedAppearance() { return modifiedAppearance || (getSymbol() != null && getSymbol().getModified()); }

  /**
   * Check if the value label has been modified
   * @return true if value label has been modified, otherwise false
   */
  public boolean getModifiedValueLabel() { return modifiedValueLabel; }

  /**
   * Sets the symbol of the bar.
   * 
   * Bar Style Type
   * <ul>
   * <li> BAR
   * <li> TRIANGLEBAR
   * <li> DIAMONDBAR
   * <li> CYLINDER
   * <li> PIEVERTICAL
   * <li> PIEHORIZONTAL
   * </ul>
   * 
   * @param symbol 
   */
  public void setSymbol(NFBarSymbol symbol)
  {
    this.symbol = symbol;
    // Requires a non-null symbol. Marking it modified makes getModifiedAppearance() true even if
    // modifiedAppearance is false.
    symbol.setModified(true);
  }
  
  /**
   * Gets the symbol of the bar.
   */
  public NFBarSymbol getSymbol()
  {
    return symbol;
  }
  
  /**
   * Sets the bar style.  The symbol is the object to change if the appearance needs to change.
   * Note if a color fill pattern or color table has been set, they will be used on the bar's color.
   * 
   * Bar Style Type
   * <ul>
   * <li> BAR
   * <li> TRIANGLEBAR
   * <li> DIAMONDBAR
   * <li> CYLINDER
   * <li> PIEVERTICAL
   * <li> PIEHORIZONTAL
   * </ul>
   * 
   * @param barStyle 
   */
  public void setBarStyle(int barStyle)
  {
    NFBarSymbol symbol = getSymbol();

    if(symbol == null)
      setSymbol(symbol = new NFBarSymbol());

    symbol.setType(barStyle);
    modifiedAppearance = true;
  }
  
  /**
   * Gets the bar style.  Creates a symbol if undefined.
   */
  public int getBarStyle()
  {
    // This getter has a side effect: with no symbol it creates one through setSymbol, which marks
    // the symbol modified. After that, getModifiedAppearance() returns true.
    NFBarSymbol symbol = getSymbol();

    if(symbol == null)
      setSymbol(symbol = new NFBarSymbol());
    
    return symbol.getType();
  }
  
  /**
   * Sets the color for the bar style, if necessary a symbol will be created.
   * Note if a color fill pattern or color table has been set, they will be used on the bar's color.
   * 
   * @param color The color to set
   */
  public void setColor(Color color) 
  {
    NFBarSymbol symbol = getSymbol();

    if(symbol == null)
      setSymbol(symbol = new NFBarSymbol());

    symbol.setColor(color); 
    modifiedAppearance = true;
  }

  /**
   * Sets the color table for the bar style, if necessary a symbol will be created.
   * Note if a color fill pattern or color table has been set, they will be used on the bar's color.
   * 
   * @param colorTable The color table to set
   */
  public void setColorTable(NFColorTable colorTable) 
  { 
    // Passing null clears both the table and the symbol color.
    if(colorTable == null)
    {
      this.colorTable = null;
      setColor(null);
    }
    else
    {
      NFBarSymbol symbol = getSymbol();
      
      if(symbol == null)
        setSymbol(symbol = new NFBarSymbol());
    
      this.colorTable = colorTable; 
      
      // The symbol color comes from the table's first entry. A non-Color first entry clears the
      // color, and an empty table leaves the color unchanged.
      if(colorTable.size() > 0)
      {
        if(colorTable.elementAt(0) instanceof Color)
          symbol.setColor((Color)colorTable.elementAt(0));
        else
          symbol.setColor(null);
      }
    }
    
    modifiedAppearance = true;
  }
  
  /**
   * Gets the color.
   * @return color. Null if undefined.
   */
  public Color getColor()
  {
    return getSymbol() == null ? null : getSymbol().getColor();
  }
  
  /**
   * Gets the color table.
   * @return colorTable. Null if undefined.
   */
  public NFColorTable getColorTable()
  {
    return colorTable;
  }
  
  /**
   * Sets the fill pattern for the bar style.
   * Note this will override any color or color table fill set.
   * 
   * @param fillPattern The fill pattern to set
   */
  public void setFillPattern(NFFillPattern fillPattern) 
  { 
    // Requires a non-null pattern; it is marked modified at once.
    this.fillPattern = fillPattern; 
    fillPattern.setModified(true);
  }
  
  /**
   * Gets the fill pattern
   * 
   * @return fillPattern. Null if undefined.
   */
  public NFFillPattern getFillPattern() 
  { 
    return fillPattern; 
  }

  /**
   * Sets the vector for that contains the fill patterns when the datasets are
   * defined as "group_stack" or "stack_group".
   * 
   * @param groupStackFillPatterns The vector object to set
   */
  public void setGroupStackFillPatterns(NFVector groupStackFillPatterns) 
  { 
    // Null clears the patterns without marking anything modified.
    if(groupStackFillPatterns == null)
    {
      this.groupStackFillPatterns = groupStackFillPatterns;
      return;
    }
      
    // The first element decides the shape. Either each element is an Object[] row whose non-null
    // entries must be NFFillPattern (null rows and entries allowed), or each element is checked
    // against the NFFillPattern class.
    if( groupStackFillPatterns.size () > 0 && groupStackFillPatterns.elementAt(0) instanceof Object[])
    {
      for(int i = 0; i < groupStackFillPatterns.size(); ++i)
      {
        Object[] values = (Object[])groupStackFillPatterns.elementAt(i);
        
        if(values != null)
          for(int j = 0; j < values.length; ++j)
            if(values[j] != null && !(values[j] instanceof NFFillPattern))
              throw new IllegalArgumentException("Vector has one or more invalid objects.  Looking for " +
                                                 "NFFillPattern. Found " + values[j].getClass().getName());
      }
    }
    else
      NFProUtil.verifyVectorContent(groupStackFillPatterns, NFFillPattern.class);
    // Stored only after validation, so a rejected vector leaves the previous one in place.
    this.groupStackFillPatterns = groupStackFillPatterns;
    this.groupStackFillPatterns.setModified(true);
  }

  /**
   * Gets the vector for that contains the fill patterns when the datasets are
   * defined as "group_stack" or "stack_group".
   * 
   * @return groupStackFillPatterns. Null if undefined.
   */
  public NFVector getGroupStackFillPatterns() { return groupStackFillPatterns; }
  
  /**
   * Sets the bar value label style.
   * 
   * Bar Value Label Style Type
   * <ul>
   * <li> NONE
   * <li> EXTERNAL
   * <li> TOP
   * <li> MIDDLE
   * <li> BOTTOM
   * </ul>
   * 
   * @param barValueLabelStyle 
   */
  public void setBarValueLabelStyle(int barValueLabelStyle)
  {
    // Checked against the Integer keys of barValueLabelStyleMap, i.e. NONE through BOTTOM (0..4),
    // before anything is stored or flagged.
    NFProUtil.verifyConstant(barValueLabelStyleMap, barValueLabelStyle, "Bar value label style type ");
    this.barValueLabelStyle = new Integer(barValueLabelStyle);
    modifiedValueLabel = true;
  }
  
  /**
   * Gets the bar value label style.  Returns NONE if undefined.
   */
  public int getBarValueLabelStyle()
  {
    return barValueLabelStyle == null ? NONE : barValueLabelStyle.intValue();
  }

  /**
   * Sets the text to be displayed in the legend for this data set.
   * 
   * @param legendString The text for the data set.
   */
  public void setLegendName(String legendString)
  {
    super.setSetName(legendString);
    modifiedAppearance = true;
  }

  /**
   * BranoRel classic compatibility for getLegendName.
   * 
   * @return string
   */
  public String getLegendName()
  {
    return super.getSetName();
  }

  /**
   * BranoRel classic compatibility for creating a comma delimited
   * tuple. 
   * 
   * Used internally.
   * 
   * @return A string tuple with legend name, color, and bar style.
   */
  public String getCDLAppearance()
  {
   // Output shape: ("legend",color,styleName). A null legend is written as "null" in quotes by
   // string concatenation. Calling getBarStyle creates a symbol if none exists.
   StringBuffer sb = new StringBuffer();

   sb.append("(");
   sb.append("\"" + getLegendName() + "\"");
   sb.append(",");
   Color color = getColor();
   
   if(color == null)
     sb.append("null");
   else
     sb.append(NFColor.toString(getColor()));
   
   sb.append(",");
   
   sb.append((String)NFBarSymbol.typeMap.get(new Integer(getBarStyle())));
     
   sb.append(")");

   return sb.toString();
  }

  /**
   * BranoRel classic compatibility to setting the appearance of the bar set
   * using a comma delimited tuple.
   * 
   * Used internally.
   * 
   * @param cdl A comma delimited string containing the tuple data to set.             
   */
  public void setCDLAppearance(String cdl)
  {
   // Any exception is logged and swallowed. Fields set before the failure keep their new values.
   try
   {
    // Field 0 is the legend, 1 the color, 2 the bar style name. Fields for which notANull is false
    // are left untouched.
    String str[] = NFProUtil.getAttributeArray(cdl);
    
    if(str.length > 0) setLegendName(NFProUtil.trimQuotes(str[0]));
    if(str.length > 1 && notANull(str[1])) setColor(NFColor.get(str[1]));
    if(str.length > 2 && notANull(str[2]))
    {
      Integer val = (Integer)NFBarSymbol.typeMap.get(str[2]);
      // A style name missing from NFBarSymbol.typeMap falls back to BAR.
      if(val == null) setBarStyle(BAR);
      else setBarStyle(val);
    }
   }
   catch(Exception e)
   {
    NFDebug.exception("setCDLAppearance: ", e);
   }
  }

  /**
   * BranoRel classic compatibility to getCDLBarValueLabelStyle.
   * 
   * Used internally.
   */
  public String getCDLBarValueLabelStyle()
  {
   // Reverse lookup from Integer to name. An unset style yields the name for NONE.
   return (String)barValueLabelStyleMap.get(new Integer(getBarValueLabelStyle()));
  }

  /**
   * BranoRel classic compatibility to setting the bar value label style.
   * 
   * Used internally.
   * 
   * @param cdl          
   */
  public void setCDLBarValueLabelStyle(String cdl)
  {
   try
   {
    // An unknown name leaves the style unchanged. The Integer is unboxed for the int setter.
    Integer val = (Integer)barValueLabelStyleMap.get(cdl);
    if(val != null) setBarValueLabelStyle(val);
   }
   catch(Exception e)
   {
    NFDebug.exception("setCDLBarValueLabelStyle: ", e);
   }
  }

}
