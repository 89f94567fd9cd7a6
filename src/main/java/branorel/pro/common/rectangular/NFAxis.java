package branorel.pro.common.rectangular;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import branorel.graphics.JDataChart;
import branorel.graphics.NFAbstractAxis;
import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFDataMapper;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRange;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFTitle;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/** 
 Describes an axis.
<p>
 The following parameters can be set
 <pre>
   //GENERAL PARAMETERS
    setSide(String) stores the side (left, right, bottom, or top).
    setSize(int)    stores size in pixels.
    setGap(int)     stores gap in pixels.
    
   //SCALE PARAMETERS
    setLineColor(Color) stores color.  If not set, default will be used.
    setScrollRange(double min, double max) stores the scroll range.  
    setScale(double min, double max, double step)   set the scale for this axis
    setScale(NFAxisRange)       set the scale for this axis
    setScaleSets(NFVector)      set multiple axis scales.  Can be null or empty.
    setAxisScaleMode(NFAxis.LINEAR | NFAxis.LOG)
                Sets the axis scale mode to standard (linear) or logarithmic
                Logarithmic mode requires that the scale minimum and maximum are not 0.
    setAxisScaleBase(double)
                The logarithmic base for calculating tic marks.

   //TIC AND TIC LABEL PARAMETERS
    setTicLabel(NFModalLabel)   stores the tic label text, size, and color
    setTicFormat(NFFormat)      stores the tic format.  This is the formatter for the tic labels.
    setTicLabels(NFVector)      stores a vector of labels to appear on the axis.
    setTicLocations(NFVector)   stores a vector of locations for tics
    setTicLayoutMode(NFAxis.NORMAL | NFAxis.SKIP | NFAxis.STAGGER | NFAxis.SKIPSTAGGER |
                    NFAxis.AUTO | NFAxis.AUTOSKIP | NFAxis.AUTOSTAGGER)
                This mode determines how tic labels are laid out on the axis.

                NFAxis.NORMAL means all labels will be on the axis and may overlap
                NFAxis.AUTO means the chart will lay out non-overlapping labels, using skipping and
                staggering as required.
                NFAxis.AUTOSKIP means the chart will leave out some labels to prevent overlapping
                NFAxis.AUTOSTAGGER means the chart will stagger labels to prevent overlapping
                NFAxis.SKIP means every nth label will be laid out
                NFAxis.STAGGER means use alternate tic lines for labels
                NFAxis.SKIPSTAGGER means use both SKIP and STAGGER
    setSkipCount(int) this sets the number of Tic Labels to be skipped.
    setStaggerLevels(int) this sets the number of tic levels (tic lines) to be used for staggering the axis

   //TITLE PARAMETERS
    setTitleLabel(NFLabel)  Set the axis title label, size, and color -- any information about the
                            text itself.
    setTitleRegion(NFRegion) Set the location of the axis title.
    setTitleActiveLabel(NFActiveLabel) Set information for popups for the axis title.
    
   //ACTIVE LABEL PARAMETERS
    setActiveLabels(NFVector) Set the active labels for this axis.
    
   //SCROLL PARAMETERS
    setAutoScrollRange() 
    setScrollRange(double min, double max)
    </pre>
<p>
   The following parameters can be read
   <pre>
   //General
    getSide()
    getSize()
    getGap()
    
   // Scale
    getLineColor()
    getScrollRange()
    getScale()
    getScaleSets()
    getAxisScaleMode()
    getAxisScaleBase()
    
   // Tic & tic labels
    getTicLocations()
    getTicLabel()
    getTicFormat()
    getTicLabels()
    getTicLayoutMode()
    getSkipCount()
    getStaggerLevels()

   // Title
    getTitleLabel()
    getTitleRegion()
    getTitleActiveLabel()
    
   // Active labels
    getActiveLabels()
    </pre>
*/
public class NFAxis extends NFBaseClass implements NFDataMapper
{
    public static final int NORMAL=1;
    public static final int SKIP=2;
    public static final int STAGGER=3;
    public static final int SKIPSTAGGER=4;
    public static final int AUTOSKIP=5;
    public static final int AUTOSTAGGER=6;
    public static final int AUTO=7;

    public static final int LINEAR=0;
    public static final int LOG=1;
    
    public static final int NORMAL_LAYOUT=0;
    public static final int OUTWARD=1;

    /**
     * This table maps both ways: the name string to an Integer, and the Integer back to its name.
     * Parsing CDL uses the first direction and getCDLVector uses the second. String and Integer
     * keys never equal each other, so the two directions cannot collide.
     */
    public static Hashtable ticModeMap=null;
    static
    {
        ticModeMap=new Hashtable();
        ticModeMap.put("NORMAL", new Integer(NORMAL));
        ticModeMap.put("SKIP", new Integer(SKIP));
        ticModeMap.put("STAGGER", new Integer(STAGGER));
        ticModeMap.put("SKIPSTAGGER", new Integer(SKIPSTAGGER));
        ticModeMap.put("AUTOSKIP", new Integer(AUTOSKIP));
        ticModeMap.put("AUTOSTAGGER", new Integer(AUTOSTAGGER));
        ticModeMap.put("AUTO", new Integer(AUTO));
        ticModeMap.put(new Integer(NORMAL), "NORMAL");
        ticModeMap.put(new Integer(SKIP), "SKIP");
        ticModeMap.put(new Integer(STAGGER), "STAGGER");
        ticModeMap.put(new Integer(SKIPSTAGGER), "SKIPSTAGGER");
        ticModeMap.put(new Integer(AUTOSKIP), "AUTOSKIP");
        ticModeMap.put(new Integer(AUTOSTAGGER), "AUTOSTAGGER");
        ticModeMap.put(new Integer(AUTO), "AUTO");
    }

    public static Hashtable axisModeMap=null;
    static
    {
        axisModeMap=new Hashtable();
        axisModeMap.put("LINEAR", new Integer(LINEAR));
        axisModeMap.put("LOG", new Integer(LOG));
        axisModeMap.put(new Integer(LINEAR), "LINEAR");
        axisModeMap.put(new Integer(LOG), "LOG");
    }

    public static final int RIGHT=0;
    public static final int LEFT=1;
    public static final int CENTER=2;
    public static Hashtable ticLabelRotationPointMap=null;
    static
    {
        ticLabelRotationPointMap=new Hashtable();
        ticLabelRotationPointMap.put("RIGHT", new Integer(RIGHT));
        ticLabelRotationPointMap.put("LEFT", new Integer(LEFT));
        ticLabelRotationPointMap.put("CENTER", new Integer(CENTER));
        ticLabelRotationPointMap.put(new Integer(RIGHT), "RIGHT");
        ticLabelRotationPointMap.put(new Integer(LEFT), "LEFT");
        ticLabelRotationPointMap.put(new Integer(CENTER), "CENTER");
    }

    /**
     * NORMAL_LAYOUT is written as "NORMAL", the same name ticModeMap uses for NORMAL (1). The two
     * tables are kept separate so the name resolves to 0 here and to 1 there.
     */
    public static Hashtable axisLayoutDirectionMap=null;
    static
    {
        axisLayoutDirectionMap=new Hashtable();
        axisLayoutDirectionMap.put("NORMAL", new Integer(NORMAL_LAYOUT));
        axisLayoutDirectionMap.put("OUTWARD", new Integer(OUTWARD));
        axisLayoutDirectionMap.put(new Integer(NORMAL_LAYOUT), "NORMAL");
        axisLayoutDirectionMap.put(new Integer(OUTWARD), "OUTWARD");
    }

    //GENERAL PARAMETERS
    private String side="Left";
    /**
     * Kept as a string and appended to every attribute key. The empty default means no suffix.
     */
    private String modifier="";

    private Color lineColor=null;
    private Color majorTicColor=null;
    private Color minorTicColor=null;

    private NFModalLabel ticLabel=null;
    private NFFormat ticFormat=null;
    private NFVector ticLabels=null;
    private NFVector activeLabels=null;
    private NFTitle title=null;
    private NFRange scrollRange=null;

    private NFRange range=null;
    private NFAxisRange scale=null;
    private NFVector scaleSets=null;
    private NFVector ticLocations=null;
    private NFAxisMargin axisMargins=null;

    private Integer ticLayoutMode=null;
    private Integer skipCount=null;
    private Integer staggerLevels=null;
    private Integer axisScaleMode=null;
    private Integer layoutDirection=null;
    private Integer ticLabelRotationPoint=null;

    private Double axisScaleBase = null;
    private Boolean drawMinorTics=null;

    /**
     * Each flag gates whether getCDLVector writes its keys. colorModified is shared by the line,
     * major tic and minor tic colors. Setting any one of them therefore causes every non-null
     * color among the three to be written.
     */
    private boolean colorModified=false;
    private boolean ticLayoutModified=false;
    private boolean axisScaleModified=false;
    private boolean layoutDirectionModified=false;

    private int size=0;
    private int gap=0;

    /**
     * Not serialized. initializeFromHashtable does nothing when this is null.
     */
    private transient Hashtable attributes=null;


    /**
     Set the axis layout direction.  Permitted values are NORMAL_LAYOUT and OUTWARD.
    */
    public void setLayoutDirection(int param)
    {
        NFProUtil.verifyConstant(axisLayoutDirectionMap, param, "Axis layout direction type ");

        layoutDirection=new Integer(param);
        layoutDirectionModified=true;
    }

    /** return the axis layout direction */
    public int getLayoutDirection()
    {
        // The default is NORMAL_LAYOUT when never set.
        if(layoutDirection==null) return NORMAL_LAYOUT;
        return layoutDirection.intValue();
    }

    public boolean getLayoutDirectionModified()
    {
        return layoutDirectionModified;
    }

    /**
     * Creates the tic label on demand. The getters return null rather than creating one.
     */
    public void setTextFont(Font font)
    {
        if(ticLabel==null)
        {
            ticLabel=new NFModalLabel(true);
        }
        ticLabel.setFont(font);
    }
    
    public Font getTextFont()
    {
        if(ticLabel==null) return null;
        return ticLabel.getFont();
    }

    public void setTextColor(Color color)
    {
        if(ticLabel==null)
        {
            ticLabel=new NFModalLabel(true);
        }
        ticLabel.setColor(color);
    }

    public Color getTextColor()
    {
        if(ticLabel==null) return null;
        return ticLabel.getColor();
    }

    
    /**
     Set the axis scale mode. Permitted values are LOG and LINEAR
    */
    public void setAxisScaleMode(int param)
    {
        NFProUtil.verifyConstant(axisModeMap, param, "Axis scale mode type ");
        // LOG needs setScale to have been called first with nonzero min and max. A null scale also
        // counts as invalid, so setAutoScaleRange followed by LOG throws.
        if( (param==LOG) && ((scale==null) || (scale.getMin()==0) || (scale.getMax()==0)) )
        {
            throw new IllegalArgumentException("Cannot use LOG if axis scale min=0 or max=0");
        }
        
        axisScaleMode = new Integer(param);
        axisScaleModified=true;
    }

    /** return the axis scale mode. Permitted values are LOG and LINEAR */
    public int getAxisScaleMode()
    {
        if(axisScaleMode==null) return LINEAR;
        return axisScaleMode.intValue();
    }

    /** Set the base for the logarithmic scale. Default is 10. */
    public void setAxisScaleBase( double param)
    {
        axisScaleBase = new Double(param);
        axisScaleModified=true;
    }

    /** Get the base for the logarithmic scale. Default is 10. */
    public double getAxisScaleBase()
    {
        // 10 is used only when no base was set. scaleModeString omits the base in that case.
        if(axisScaleBase==null) return 10;
        return axisScaleBase.doubleValue();
    }

    /** Set the color of this axis */
    public void setLineColor(Color param)
    {
        lineColor=param;
        colorModified=true;
    }

    /** Return the color of this axis */
    public Color getLineColor()
    {
        return lineColor;
    }
    /**
      Set a vector of values at which the tic marks will be drawn.<br>
      <br> <strong>Note:</strong> The vector may only contain numbers or dates.
    */
    public void setTicLocations( NFVector param)
    {
        // null clears without checks. Validation runs before assignment, so when an element is
        // rejected the previous value stays and param is not marked modified.
        if(param==null)
        {
            ticLocations=param;
            return;
        }
        for(int i=0; i<param.size(); ++i)
        {
            Object o=param.elementAt(i);
            if(
                (o instanceof Number) || 
                (o instanceof Date)
            )
            {
                continue;
            }
            else
            {
                throw new IllegalArgumentException("Vector contains illegal types.  Must be numeric or date, found "
                                                    +o.getClass().getName());
            }
        }
        ticLocations=param;
        // Marking the vector modified is what makes getCDLVector write TicLocations.
        param.setModified(true);
    }

    /** Get the vector of tic locations */
    public NFVector getTicLocations()
    {
        return ticLocations;
    }

    /** Set the label on the tic marks. */
    public void setTicLabel( NFModalLabel param)
    {
        ticLabel=param;
        if(param!=null)
            param.setModified(true);
    }

    /** Get the label on the tic marks. */
    public NFModalLabel getTicLabel()
    {
        return ticLabel;
    }

    /**
      Format to apply to default tic labels.
      These are the labels that are generated automatically when you don't specify
      your own labels.
    */
    public void setTicFormat(NFFormat param)
    {
        ticFormat=param;
        if(param!=null)
            param.setModified(true);
    }

    /** Get the format to apply to tic labels. */
    public NFFormat getTicFormat()
    {
        return ticFormat;
    }


    /** Set a vector of labels to be placed on tic marks.  
      If tic labels are specified the chart uses them instead of the axis values.
    */
    public void setTicLabels( NFVector param)
    {
        // Assigned before the null check, so null clears the labels. Strings are quoted when
        // serialized.
        ticLabels = param;
        if(param==null) return;
        param.setQuoteStrings(true);
        param.setModified(true);
    }
    
    /** Get the Vector of labels applied to the tic line. */
    public NFVector getTicLabels()
    {
        return ticLabels;
    }

    /**
     Set the active labels for this axis.
    */
    public void setActiveLabels(NFVector value)
    {
        // All-or-nothing, like setTicLocations: one wrong element leaves activeLabels unchanged.
        if(value==null)
        {
            activeLabels=value;
            return;
        }
        
        for(int i=0; i<value.size(); ++i)
        {
            Object o=value.elementAt(i);
            if(o instanceof NFActiveLabel)
            {
                continue;
            }
            else
            {
                throw new IllegalArgumentException("Vector has one or more invalid objects.  Looking for NFActiveLabel. Found "
                                                    +o.getClass().getName());
            }
        }
        activeLabels = value;
        value.setModified(true);
    }
    
    /** Get the axis active labels */
    public NFVector getActiveLabels( )
    {
        return activeLabels;
    }

    /**
     * The parameter name comes from side, and setSide keeps it in sync. attributes is null for the
     * no-argument constructors.
     */
    protected void createTitle()
    {
        if(title==null)
        {
            title = new NFTitle (attributes, side+"AxisTitle");
        }
    }
    
    /**
      Set the label for the title. The title is for the axis,
      such as 'Year' or 'Cars per household'.
     */
    public void setTitleLabel( NFLabel value)
    {
        // Even a null value creates the title. From then on getCDLVector always delegates to it.
        if(title==null) createTitle();
        if(value!=null) value.setModified(true);
        title.setLabel(value);
    }

    /** Get the axis title label */
    public NFLabel getTitleLabel()
    {
        if(title==null) return null;
        return title.getLabel();
    }


    /** Set the size and position of the title for this axis */
    public void setTitleRegion(NFRegion value)
    {
        if(title==null)
        {
            createTitle();
        }
        if(value!=null) value.setModified(true);
        title.setRegion(value);
    }

    /** Get the title region */
    public NFRegion getTitleRegion( )
    {
        if(title==null) return null;
        return title.getRegion();
    }
    
    /** Set the active label for the axis title */
    public void setTitleActiveLabel(NFActiveLabel value)
    {
        if(title==null)
        {
            createTitle();
        }
        if(value!=null) value.setModified(true);
        title.setActiveLabel(value);
    }

    /** Return the active label for this axis title */
    public NFActiveLabel getTitleActiveLabel( )
    {
        if(title==null) return null;
        return title.getActiveLabel();
    }

    /**
     The tic layout mode for this axis.  This setting causes the tics and labels to be laid out in a particular way.  
     <p>
     NFAxis.NORMAL lays out all tic labels on the same tic line; labels may overlap.
     NFAxis.SKIP shows only every nth tic label, NFAxis.STAGGER puts tic labels on alternate tic lines,
     and NFAxis.SKIPSTAGGER does both.
     NFAxis.AUTOSKIP and NFAxis.AUTOSTAGGER skip or stagger labels automatically to prevent overlapping,
     and NFAxis.AUTO uses both as required.
      @param param Must be one of the values of NFAxis.NORMAL, NFAxis.SKIP, NFAxis.STAGGER, NFAxis.SKIPSTAGGER,
       NFAxis.AUTO, NFAxis.AUTOSKIP, or NFAxis.AUTOSTAGGER.
    */
    public void setTicLayoutMode(int param)
    {
        NFProUtil.verifyConstant(ticModeMap, param, "Layout mode type ");
        
        
        ticLayoutMode = new Integer(param);
        ticLayoutModified=true;
    }
    
    /**
     Returns the tic layout mode for this axis. Default is NFAxis.AUTO.
     */
    public int getTicLayoutMode()
    {
        // The default is AUTO when unset.
        if(ticLayoutMode==null) return AUTO;
        return ticLayoutMode.intValue();
    }
    
    /**
      Set the point about which rotated tic labels are aligned to their tic mark.
      
      @param param The rotation point.  Must be either NFAxis.LEFT, NFAxis.RIGHT, NFAxis.CENTER
    */
    public void setTicLabelRotationPoint(int param)
    {
        NFProUtil.verifyConstant(ticLabelRotationPointMap, param, "Label rotation point ");
        
        ticLabelRotationPoint= new Integer(param);
        // The rotation point also sets ticLayoutModified, but the rotation point itself travels
        // inside the Tics entry, not TicLayout.
        ticLayoutModified=true;
    }
    /** Returns the rotation point for rotated labels on the axis.  Default is NFAxis.CENTER */
    public int getTicLabelRotationPoint()
    {
        if(ticLabelRotationPoint==null) return CENTER;
        return ticLabelRotationPoint.intValue();
    }

    /** Set the number of tic labels that will be skipped.  Legal values are 0 or more. */
    public void setSkipCount(int param)
    {
        if(param < 0)
        {
            throw new IllegalArgumentException("Illegal skipCount value.  Must be >= 0.  Was "+param);
        }
        skipCount=new Integer(param);
        ticLayoutModified=true;
    }
    /** return the number of tic labels to be skipped */
    public int getSkipCount()
    {
        // The default is 1 when unset, though the setter also accepts 0.
        if(skipCount==null) return 1;
        return skipCount.intValue();
    }
    
     /** 
     Set a flag the determines whether minor tics will 
     be drawn on an axis.
     By default these are drawn.
    */
    public void setDrawMinorTics( boolean param)
    {
        drawMinorTics=new Boolean(param);
    }
    /** return the flag that indicates whether minor tics are being drawn */    
    public boolean getDrawMinorTics()
    {
        if(drawMinorTics==null) return true;
        return drawMinorTics.booleanValue();
    }
    
    /** Set the number of stagger levels used to lay out tic labels.  Legal values are 0 or more.
    */
    public void setStaggerLevels(int param)
    {
        if(param < 0)
        {
            throw new IllegalArgumentException("Illegal staggerLevels value.  Must be >= 0.  Was "+param);
        }
        staggerLevels=new Integer(param);
        ticLayoutModified=true;
    }
    /** Return the number of stagger levels used to lay out tic labels.  */
    public int getStaggerLevels()
    {
        // The default is 2 when unset.
        if(staggerLevels==null) return 2;
        return staggerLevels.intValue();
    }
    
    /** Call this with no parameters to turn off the scrolling on this axis.
      @see setScrollRange(double, double)
      @see setScale(NFAxisRange)
    */
    public void setAutoScrollRange()
    {
        // A 0..0 range is the value that turns scrolling off.
        setScrollRange(0, 0);
    }
    /**
        Set the scroll range, in data units.
      @see setAutoScrollRange()
      @see setScale(NFAxisRange)
    */
    public void setScrollRange(double min, double max)
    {
        // Unlike setScrollRange(NFRange), this does not call setModified. The Scroll entry is
        // written only if the new NFRange reports itself modified.
        scrollRange=new NFRange(min, max);
    }
    /**
      Set the scroll range for the axis.  See setScrollRange(double, double)
    */
    public void setScrollRange( NFRange param)
    {
        scrollRange=param;
        if(param!=null)
            param.setModified(true);
    }
    /**
         Returns the scroll range set by setScrollRange(double, double).
    */
    public NFRange getScrollRange()
    {
        return scrollRange;
    }
    
    /**
      Tell the chart to automatically size the axis.  The axis min, max, and step are automatically calculated.
    */
    public void setAutoScaleRange()
    {
        // With scale null, getCDLVector writes an empty Scale entry, unless scale sets or a user
        // object take over.
        scale=null;
    }
    
    /**
     * Returns the min and max currently held by the chart's axis for this side. side is always one
     * of the four names, since validateSide guards every assignment and the default is "Left".
     */
    public NFRange getAutoScaleRange(NFGraph graph)
    {
        JDataChart chart = (JDataChart)graph.getRootPanel();

        String side = this.side;
        
        NFAbstractAxis abstractAxis=null;
        if(side.equalsIgnoreCase("left")) abstractAxis=chart.leftAxis;
        else if(side.equalsIgnoreCase("right")) abstractAxis=chart.rightAxis;
        else if(side.equalsIgnoreCase("top")) abstractAxis=chart.topAxis;
        else if(side.equalsIgnoreCase("bottom")) abstractAxis=chart.bottomAxis;       
        
        double min=abstractAxis.getMin();
        double max=abstractAxis.getMax();
        
        NFRange autoRange = new NFRange(min,max);
        
        return autoRange;
    }

    /**
       Set minimum data value, maximum data value, and step size between adjacent 
         labels on this axis.
      @param min Minimum value allowed on this axis
      @param max Maximum value allowed on this axis.
      @param step Size of step -- in axis units.
     <p>
     Setting the scale causes the axis to no longer automatically size itself.
     @see NFAxisRange
    */
    public void setScale(double min, double max, double step)
    {
        // Unlike setScale(NFAxisRange), this overload does not call setModified. Whether
        // getCDLVector writes the scale depends on the new range's own modified state.
        scale=new NFAxisRange(min,max,step);
    }

    public void setScale(NFAxisRange param)
    {
        scale=param;
        if(param!=null)
            param.setModified(true);
    }
    
    public NFAxisRange getScale()
    {
        return scale;
    }
    

    /**
    Add an axis scale set with min, max, major and minor step.
    */
    public void addScaleSet(double min, double max, double major, double minor)
    {
        // The vector is created on first use. Adding a set does not mark the vector modified, and
        // getCDLVector writes ScaleSet only for a modified vector. While scaleSets is non-empty,
        // scale is never written.
        NFScaleSetAxisRange scaleSet=new NFScaleSetAxisRange(min,max,major,minor);

        if(scaleSets==null) scaleSets=new NFVector();
        scaleSets.addElement(scaleSet);
    }

    public NFVector getScaleSets()
    {
        return scaleSets;
    }
    public void setScaleSets(NFVector param)
    {
        scaleSets=param;

        if(param!=null)
        {
            param.setModified(true);
        }
    }

    /** 
     Set the margins of the axis.
    */
    public void setAxisMargins(NFAxisMargin param)
    {
        axisMargins=param;
        param.setModified(true);
    }

    /** Get the axis margins */
    public NFAxisMargin getAxisMargins( )
    {
        return axisMargins;
    }

    /**
     * Used by initializeFromHashtable to build the range parsed from the Scale string. Subclasses
     * can return a more specific range.
     */
    protected NFAxisRange makeNewAxisRange()
    {
        return new NFAxisRange();
    }

    /**
       Set the color of the major tic marks.
    */
    public void setMajorTicColor(Color param)
    {
        majorTicColor=param;
        colorModified=true;
    }

    /** Return the major tic color */    
    public Color getMajorTicColor()
    {
        return majorTicColor;
    }

    /**
        Set the color of the minor tic marks.
        This will also set the flag that turns on minor tic marks.
    */
    public void setMinorTicColor(Color param)
    {
        minorTicColor=param;
        // Setting a minor color also turns minor tics on, so DrawMinorTics ON is written.
        drawMinorTics=Boolean.TRUE;
        colorModified=true;
    }
    
    /** return the minor tic color */
    public Color getMinorTicColor()
    {
        return minorTicColor;
    }

    public void setModifier(int modifier)
    {
        // Stored as decimal text, e.g. 2 becomes "2".
        this.modifier = modifier+"";
    }
    
    public int getModifier()
    {
        try
        {
            // The empty default fails to parse and yields 0.
            return Integer.parseInt(modifier);
        }
        catch(Exception x)
        {
            return 0;
        }
    }
    
    /**
     * With LOG and base 2 set, this gives "(LOG,2.0)". With LINEAR it gives "(LINEAR)". The base
     * appears only when it was set explicitly, not for the default 10.
     */
    private String scaleModeString()
    {
        StringBuffer sb=new StringBuffer();
        
        String modeStr=(String)axisModeMap.get(new Integer(getAxisScaleMode()));
        if(modeStr==null) modeStr = "LINEAR";
        sb.append("("+modeStr);
        if( (getAxisScaleMode()==LOG) && (axisScaleBase!=null) )
        {
            sb.append(","+getAxisScaleBase());
        }
        sb.append(")");
       
        return sb.toString();
    }
    
    private void parseScaleMode(String mode)
    {
        // The first field is the mode name and the second is the base. An unknown mode name is
        // ignored, and a bad base is only logged. An IllegalArgumentException from
        // setAxisScaleMode is outside the try and leaves this method.
        String[] modeArr = NFProUtil.getAttributeArray(mode);
        if(modeArr.length>0)
        {
            Integer modeInt=(Integer)axisModeMap.get(modeArr[0]);
            if(modeInt!=null)
                setAxisScaleMode(modeInt.intValue());
        }
        if(modeArr.length>1)
        {
            try
            {
                Double base=new Double(modeArr[1]);
                setAxisScaleBase(base.doubleValue());
            }
            catch(Exception x)
            {
                NFDebug.exception("NFAxis.setCDLScaleMode "+mode+" ", x);
            }
        }
    }
    
    public Vector getCDLVector()
    {
        return getCDLVector(new Vector());
    }
    
    /**
     * Scale output follows a fixed precedence. A non-string user object stored under "scale" wins
     * and is written by userObject2KeyValues. Otherwise a non-empty scaleSets vector wins, and it
     * is written only if that vector is modified, so then no Scale entry appears at all. Otherwise
     * a modified scale is written. In every remaining case an empty Scale entry is written.
     */
    public Vector getCDLVector(Vector out)
    {
        if(out==null) out = new Vector();

        if(axisScaleModified)
        {
            out.addElement(new NFKeyValue(side+"ScaleMode"+modifier, scaleModeString()));
        }
        
        Object scaleObject = NFProUtil.getUserObject(this, "scale");
        if(!NFProUtil.userObject2KeyValues(scaleObject, side+"Scale"+modifier, out))
        {
            if((scaleSets!=null)&&(scaleSets.size()>0))
            {
                if(scaleSets.getModified())
                {
                    out.addElement(new NFKeyValue(side+"ScaleSet"+modifier, scaleSets.getCDL()));
                }
            }
            else if((scale!=null) && (scale.getModified()))
            {
                out.addElement(new NFKeyValue(side+"Scale"+modifier, scale.getCDL()));
            }
            else
            {
                out.addElement(new NFKeyValue(side+"Scale"+modifier, ""));
            }
        }

        if((scrollRange!=null) && (scrollRange.getModified()))
        {
            out.addElement(new NFKeyValue(side+"Scroll"+modifier, scrollRange.getCDL()));
        }
        
        if((lineColor!=null) && (colorModified))
        {
            out.addElement(new NFKeyValue(side+"Color"+modifier, NFColor.toString(lineColor)));
        }

        // Two extra fields go to getCDL: an empty string, then the rotation point name or "".
        // initializeFromHashtable reads the rotation point back from index 7 of the Tics
        // attribute.
        String ticLabelRotationPointString = 
                (ticLabelRotationPoint==null)?null:(String)ticLabelRotationPointMap.get(ticLabelRotationPoint);
        String[] ticLabelRotationPointArr = {"", ticLabelRotationPointString==null?"":ticLabelRotationPointString};
        
        // With no tic label, a fresh NFModalLabel(false) is serialized, so a Tics entry is always
        // written. A tic label that is set but not modified writes nothing.
        if(ticLabel==null)
        {
            out.addElement(new NFKeyValue(side+"Tics"+modifier, new NFModalLabel(false).getCDL(ticLabelRotationPointArr)));
        }
        else if(ticLabel.getModified())
        {
            out.addElement(new NFKeyValue(side+"Tics"+modifier, ticLabel.getCDL(ticLabelRotationPointArr)));
        }

        if((ticFormat!=null) && (ticFormat.getModified()))
        {
            out.addElement(new NFKeyValue(side+"Format"+modifier, ticFormat.getCDL()));
        }

        if((ticLabels!=null) && (ticLabels.getModified()))
        {
            ticLabels.getCDLKeyValues(side+"Labels"+modifier, out);
        }

        if((activeLabels!=null) && (activeLabels.getModified()))
        {
            out.addElement(new NFKeyValue(side+"ActiveLabels"+modifier, activeLabels.getCDL()));
        }
        
        if(title!=null)
        {
            out = title.getCDLVector(out,"",modifier);
        }

        if((ticLocations!=null) && (ticLocations.getModified()))
        {
            ticLocations.getCDLKeyValues(side+"TicLocations"+modifier, out);
        }

        // Written as (mode,skip,stagger). With no setters called this is "(AUTO,1,2)". All
        // constructors except NFAxis(Hashtable, String) set ticLayoutModified, so those axes write
        // this entry even at defaults.
        if(ticLayoutModified)
        {
            String ticModeName = (String)ticModeMap.get(new Integer(getTicLayoutMode()));
            if(ticModeName!=null)
            {
                String ticLayoutStr="("+ticModeName+
                                                    ","+
                                                    getSkipCount()+
                                                    ","+
                                                    getStaggerLevels()+
                                                    ")";
                out.addElement(new NFKeyValue(side+"TicLayout"+modifier, ticLayoutStr));
            }
        }

        if((axisMargins!=null)&&(axisMargins.getModified()))
        {
            out.addElement(new NFKeyValue(side+"Margins"+modifier, axisMargins.getCDL()));
        }

        // Written only after an explicit set or a minor color, as ON or OFF. Otherwise the default
        // of true stays implicit.
        if(drawMinorTics!=null)
        {
            String drawMinorTicsStr=getDrawMinorTics()?"ON":"OFF";
            out.addElement(new NFKeyValue(side+"DrawMinorTics"+modifier, drawMinorTicsStr));
        }
        
        if((majorTicColor!=null) && (colorModified))
        {
            out.addElement(new NFKeyValue(side+"MajorTicColor"+modifier, NFColor.toString(majorTicColor)));
        }

        if((minorTicColor!=null) && (colorModified))
        {
            out.addElement(new NFKeyValue(side+"MinorTicColor"+modifier, NFColor.toString(minorTicColor)));
        }
        
        return out;
    }

    /**
     * This constructor leaves ticLayoutModified false. TicLayout is therefore written only if the
     * hashtable or a later setter changes the layout. The side is validated before the attributes
     * are read, because every key is built from it.
     */
    public NFAxis(Hashtable hashtable, String side)
    {
        attributes = hashtable;
        setSide(side);

        initializeFromHashtable();
    }

    private void validateSide(String side)
    {
        boolean isValidSide=false;
        if( 
            (side.equalsIgnoreCase("Left")) ||
            (side.equalsIgnoreCase("Right")) ||
            (side.equalsIgnoreCase("Bottom"))||
            (side.equalsIgnoreCase("Top"))
            )
        {
            isValidSide=true;
        }
        
        if(!isValidSide)
        {
            throw new IllegalArgumentException
                    ("Side is not valid - Must be Left, Right, Bottom, or Top.  Was "+side);
        }
    }
    
    /** Create a new empty axis. */
    public NFAxis ()
    {
        // Set so the default tic layout is written out.
        ticLayoutModified=true;
    }
    
    /** Create a new empty axis with the given size and gap in pixels. */
    public NFAxis (int size, int gap)
    {
        setSize(size);
        setGap(gap);
        ticLayoutModified=true;
    }

    public NFAxis(Hashtable hashtable, String side, int modifier)
    {
        attributes = hashtable;
        setSide(side);
        setModifier(modifier);
        initializeFromHashtable();
        ticLayoutModified=true;
    }
    
    /**
     * The clone always gets modifier 1, so its keys differ from the original's, e.g. "LeftScale1".
     * Nested objects are cloned and passed through the setters, which marks them modified and
     * re-runs the type checks on the vectors.
     */
    public synchronized Object clone() throws CloneNotSupportedException
    {
        NFAxis axis = (NFAxis)super.clone();   
        axis.setModifier(1);
        if(ticLabel!=null) axis.setTicLabel( (NFModalLabel)ticLabel.clone() );
        if(ticFormat!=null) axis.setTicFormat( (NFFormat)ticFormat.clone() );
        if(ticLabels!=null) axis.setTicLabels( (NFVector)ticLabels.clone() );
        if(activeLabels!=null) axis.setActiveLabels( (NFVector)activeLabels.clone() );
        if(title!=null)
        {
            // The clone gets a title of its own, so its title setters and setSide leave this one alone.
            axis.title = (NFTitle)title.clone();
            if(title.getLabel()!=null) axis.setTitleLabel((NFLabel)title.getLabel().clone());
            if(title.getRegion()!=null) axis.setTitleRegion((NFRegion)title.getRegion().clone());
            if(title.getActiveLabel()!=null) axis.setTitleActiveLabel((NFActiveLabel)title.getActiveLabel().clone());
        }
        if(scrollRange!=null) axis.setScrollRange((NFRange)scrollRange.clone());
        if(scale!=null) axis.setScale((NFAxisRange)scale.clone());
        if(scaleSets!=null) axis.setScaleSets((NFVector)scaleSets.clone());
        if(ticLocations!=null) axis.setTicLocations( (NFVector)ticLocations.clone() );
        if(axisMargins!=null) axis.setAxisMargins( (NFAxisMargin)axisMargins.clone() );
          
        if(majorTicColor!=null) axis.majorTicColor = majorTicColor;
        // Keeps the clone's minor tic flag consistent with the copied minor color.
        if(minorTicColor!=null)
        {
            axis.drawMinorTics=Boolean.TRUE;
            axis.minorTicColor = minorTicColor;
        }
        return axis;
    }
    
    public void setSide(String param)
    {
        validateSide(param);
        
        side=param;
        // Keeps the title's keys matching the new side.
        if(title!=null) title.setParameterName(param+"AxisTitle");
    }
    
    /** Get the side of the chart occupied by the axis.  The values of interest will
        be Left, Right, Bottom, Top 
    */
    public String getSide()
    {
        return side;
    }
    
    /**
      Set the size of the axis in pixels.
    */
    public void setSize( int param)
    {
        size=param;
    }
    /** return the size of the axis */
    public int getSize()
    {
        return size;
    }
    
    /** 
      Set the gap of the axis in pixels.
    */
    public void setGap(int param)
    {
        gap=param;
    }
    
    /** Get the gap */
    public int getGap()
    {
        return gap;
    }
    /**
     * Reading order matters here. Scale is read before ScaleMode, because setAxisScaleMode(LOG)
     * needs a scale with nonzero min and max to already be in place. Every key is the side name
     * plus a suffix plus modifier, e.g. "LeftScale1", or "LeftScale" when modifier is empty.
     */
    protected void initializeFromHashtable()
    {
        //scale
        if(attributes==null) return;
        
        Object o = null;
        
        o= attributes.get( side+"ScaleSet"+modifier);
        if( o!=null)
        {
            scaleSets=new NFVector();
            // This is the element class used to parse each scale set entry.
            scaleSets.setCDL(o, NFScaleSetAxisRange.class);
            setScaleSets( scaleSets );
        }
        
        o = attributes.get(side+"Scale"+modifier);
        if(o!=null)
        {
            // A string is parsed into a new range. Any other object is kept as a user object and
            // written back unchanged by getCDLVector.
            if(o instanceof String)
            {
                scale=makeNewAxisRange();
                scale.setCDL((String)o);
                setScale(scale);
            }
            else
            {
                NFProUtil.setUserObject(this, o, "scale");
            }
        }

        String string = "";

        string = (String)attributes.get(side+"ScaleMode"+modifier);
        if(string!=null)
        {
            parseScaleMode(string);
        }
        
        string = (String)attributes.get(side+"Scroll"+modifier);
        if( string!=null )
        {
            scrollRange=new NFRange();
            scrollRange.setCDL(string);
            setScrollRange(scrollRange);
        }

        string =(String) attributes.get(side+"Color"+modifier);
        if( string!=null )
        {
            try
            {
                setLineColor( NFColor.get(string) );
            }
            catch(Exception ex)
            {
                NFDebug.exception("Color "+string+" failed ", ex);
            }
        }

        o =  attributes.get(side+"Tics"+modifier);
        if( o!=null )
        {
            ticLabel=new NFModalLabel();
            ticLabel.setCDL(o);
            setTicLabel(ticLabel);
            
            if(o instanceof String)
            {
                String[] strArr = NFProUtil.getAttributeArray((String)o);
                // Index 7 holds the rotation point, so at least eight fields are required. An
                // unknown name is ignored.
                if((strArr!=null)&&(strArr.length>7))
                {
                    Integer rotationPoint = (Integer)ticLabelRotationPointMap.get(strArr[7]);
                    if(rotationPoint!=null)
                    {
                        setTicLabelRotationPoint(rotationPoint.intValue());
                    }
                }
            }
        }

        o =  attributes.get(side+"Format"+modifier);
        if( o!=null )
        {
            ticFormat=new NFFormat();
            ticFormat.setCDL(o);
            setTicFormat(ticFormat);
        }
        
        o =  attributes.get(side+"Labels"+modifier);
        if( o!=null )
        {
            ticLabels=new NFVector();
            ticLabels.setCDL( o, String.class );
            ticLabels.setQuoteStrings(true);
            setTicLabels(ticLabels);
        }

        o =  attributes.get(side+"ActiveLabels"+modifier);
        if( o!=null )
        {
            activeLabels=new NFVector();
            activeLabels.setCDL( o, NFActiveLabel.class );

            setActiveLabels(activeLabels);
        }

        o = attributes.get( side+"AxisTitle"+modifier );
        if( o!=null )
        {
            NFLabel label = new NFLabel();
            label.setCDL(o);
            setTitleLabel(label);
        }

        o = attributes.get( side+"AxisTitleBox"+modifier );
        if( o!=null )
        {
            NFRegion region = new NFRegion();
            region.setCDL(o);
            setTitleRegion(region);
        }
        
        string = (String)attributes.get( side+"AxisTitleActiveLabel"+modifier );
        if( string!=null )
        {
            NFActiveLabel activeLabel = new NFActiveLabel();
            activeLabel.setCDL(string);
            setTitleActiveLabel(activeLabel);
        }

        // This key has no modifier suffix, so every modifier variant of this side reads the same
        // value.
        string = (String)attributes.get( side+"AxesLayoutDirection" );
        {
            if( string!=null )
            {
                Integer direction = (Integer)axisLayoutDirectionMap.get(string);
                if(direction!=null) setLayoutDirection(direction.intValue());
            }
        }
        
        o = attributes.get(side+"TicLocations"+modifier);
        if( o!=null )
        {
            ticLocations=new NFVector();
            // Elements are parsed with no fixed type. setTicLocations then rejects anything that
            // is not a Number or Date, and its IllegalArgumentException leaves the constructor.
            ticLocations.setCDL( o, null );
            setTicLocations(ticLocations);
        }

        string= (String)attributes.get(side+"TicLayout"+modifier);
        if( string!=null )
        {
            // Fields are applied one by one, and a failure is only logged. For "(SKIP,2,x)", SKIP
            // and a skip count of 2 are applied, and then the stagger parse fails.
            try
            {
                String[] strArr = NFProUtil.getAttributeArray(string);
                if(strArr.length>0)
                {
                    Integer ticMode = (Integer)ticModeMap.get(strArr[0]);
                    if(ticMode!=null) setTicLayoutMode(ticMode.intValue());
                }
                if(strArr.length>1)
                {
                    setSkipCount(Integer.parseInt(strArr[1]));
                }
                if(strArr.length>2)
                {
                    setStaggerLevels(Integer.parseInt(strArr[2]));
                }
            }
            catch(Exception ex)
            {
                NFDebug.exception("Initialize Tic Layout ", ex);
            }
        }

       
        string = (String) attributes.get( side+"DrawMinorTics"+modifier );
        if( string!=null )
        {
            // Case-insensitive. Any value other than "true" or "on" turns minor tics off.
            setDrawMinorTics((string.toLowerCase().equals("true"))||(string.toLowerCase().equals("on")));
        }
        
        
        string= (String)attributes.get(side+"Margins"+modifier);
        // Margins falls back to the key without the modifier, so one plain entry can serve every
        // modifier variant.
        if(string==null)
        {
            string= (String)attributes.get(side+"Margins");
        }
        if( string!=null )
        {
            axisMargins = new NFAxisMargin();
            axisMargins.setCDL(string);
            setAxisMargins(axisMargins);
        }

        string = (String)attributes.get( side+"MajorTicColor"+modifier );
        if( string!=null )
        {
            try
            {
                Color majorTicColor = NFColor.get(string);
                setMajorTicColor(majorTicColor);
            }
            catch(Exception ex)
            {
                NFDebug.exception("Color "+string+" failed ", ex);
            }
        }

        string = (String)attributes.get( side+"MinorTicColor"+modifier );
        if( string!=null )
        {
            try
            {
                Color minorTicColor = NFColor.get(string);
                setMinorTicColor(minorTicColor);
            }
            catch(Exception ex)
            {
                NFDebug.exception("Color "+string+" failed ", ex);
            }
        }

    }
}
