package branorel.pro.charts.line;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JLineChart;
import branorel.pro.common.lineset.NFAbstractLineChart;

/**
 *  This class implements a linechart for ClassFramework.
 *  <p>
 *  The set/get methods provide the same functionality as the tags in the
 *  CDL specification.  Any tags you find in the BranoRel documentation
 *  can be set using this class.
 *  <p>
 *  <b>Example:</b><br>
 *  <pre><code>
 *          ...
 *          NFLinechart linechart = new NFLinechart();
 *          linechart.setData(myData);
 *          ...
 *          linechart.setLineSeries(lineSeries);
 *          ...
 *  </code></pre>
 *
 *  <p><hr><p>
 *
 *  <b>Style Object:</b><br>
 *  You can set the styles of the chart using a style file.  The style file
 *  is a resource file used to store look and feel settings, such as the
 *  settings given in the chart class, instead of hard coding them in
 *  your program.  The style file is passed in as a property list.  The
 *  implementation of the file is up to you.  Here is an example:
 *
 *  <pre><code>
 *          ....
 *      try
 *          {
 *              Properties prop = new Properties();
 *              prop.load( new FileInputStream( "style.css" ) );
 *              NFLinechart linechart = new NFLinechart();
 *              linechart.applyStyle( prop );
 *              ...
 *          }
 *          catch (Exception e) {};
 *  </code></pre>
 *
 *  <p><hr><p>
 *
 *  <b>Default Data:</b><br>
 *  The linechart class has default data that is used when the chart is created.
 *  You will need to consult the BranoRel CDL manual to understand the values
 *  in the default data.  It is important to know that LineSet1 is used as the
 *  default line set to draw.  Your data values will most likely go into
 *  LineSet1.
 *
 *  <p><hr><p>
 *
 *  <b>Linechart Modes:</b><br>
 *  The linechart has special modes to change its display.  These modes
 *  are ROWS, STACK, and PERCENT.  ROWS displays the linechart as normal.
 *  STACK does a summary grouping of the sets and PERCENT makes the stacks
 *  100%.  The default mode is STACK.
 *
 *  <p><hr><p>
 *
 *  <b>Stack Types:</b><br>
 *  You can display the stacks on a linechart by total value or item count.
 *  You may also display the stacks by their percent of the total.  The
 *  default stack type is TOTAL.
 *  <p>
 *  See the BranoRel CDL manual for an in-depth discussion on linecharts and
 *  their stack types.
 */
public class NFLinechart extends NFAbstractLineChart
{
    //------------------
    //-- Public Static Data
    //------------------
        /**
         *  Static integer constant used to set the linechart type.
         */
        public static final int ROWS    = 1;
        /**
         *  Static integer constant used to set the linechart type.
         */
        public static final int STACK   = ROWS + 1;
        /**
         *  Static integer constant used to set the linechart type.
         */
        public static final int PERCENT = STACK + 1;


        /**
         *  Static integer constant used to set the stack type.
         */
        public static final int TOTAL = 1;
        /**
         *  Static integer constant used to set the stack type.
         */
        public static final int ITEM = TOTAL + 1;

    //------------------
    //-- Default State Data
    //------------------
        /**
         *  The default linechart type.
         */
        private int defaultLinechartType = STACK;

        /**
         *  The default stack type.
         */
        private int defaultStackType = TOTAL;

    //------------------
    //-- Maps
    //------------------
        /**
         *  Maps linechart types to string constants.
         */
        public static Hashtable linechartTypeMap = null;

        /**
         *  Maps stack types to string constants.
         */
        public static Hashtable stackTypeMap = null;

    //-------------------
    //-- Chart
    //-------------------
        /**
         *  The linechart object.
         */
        protected JLineChart line = null;

    //-------------------
    //-- Default Data
    //-------------------
        /**
         *  The default data information used when creating the chart.
         */
        protected static String defaultData = null;

    //-------------------
    //-- State Data
    //-------------------
        /**
         *  The linechart's stack type.
         */
        private Integer stackType = null;

        /**
         *  The linechart's type.
         */
        private Integer linechartType = null;

    //------------------
    //-- Static Constructor
    //------------------
        /**
         *  The original static constructor.  Sets up the maps.
         */
        static
        {
            // The table holds both directions: name to Integer for reading CDL, and Integer to
            // name for writing it. String and Integer keys never compare equal, so the two halves
            // cannot collide. For example, "STACK" maps to 2 and 2 maps back to "STACK".
            linechartTypeMap = new Hashtable();
            linechartTypeMap.put("ROWS", new Integer(ROWS));
            linechartTypeMap.put("STACK", new Integer(STACK));
            linechartTypeMap.put("PERCENT", new Integer(PERCENT));

            linechartTypeMap.put(new Integer(ROWS), "ROWS");
            linechartTypeMap.put(new Integer(STACK), "STACK");
            linechartTypeMap.put(new Integer(PERCENT), "PERCENT");
        }


        /**
         *  The original static constructor.  Sets up the maps.
         */
        static
        {
            // This map uses the same two-way layout. The stack PERCENT entry takes the linechart
            // PERCENT value 3, one past ITEM = 2, so the stack values run TOTAL 1, ITEM 2, PERCENT
            // 3.
            stackTypeMap = new Hashtable();
            stackTypeMap.put("TOTAL", new Integer(TOTAL));
            stackTypeMap.put("ITEM", new Integer(ITEM));
            stackTypeMap.put("PERCENT", new Integer(PERCENT));

            stackTypeMap.put(new Integer(TOTAL), "TOTAL");
            stackTypeMap.put(new Integer(ITEM), "ITEM");
            stackTypeMap.put(new Integer(PERCENT), "PERCENT");
        }

        /**
         *  The original static constructor.  Sets up the default data.
         */
        static
        {
            // CDL used the first time the chart is built. LineSet1 holds seven sample points for
            // the single default line set; user data normally replaces this set.
            defaultData = "ChartType       = LINECHART;"
                    + "ChartWidth      = 400;"
                    + "ChartHeight     = 300;"
                    + "Background      = (white,NONE,4,null,TILE,black);"
                    + "Header          = (\"Title\",black,\"SansSerif\",14,0);"
                    + "BottomTics      = (\"ON\",black,\"SansSerif\",10,null,null);"
                    + "LeftTics        = (\"ON\",black,\"SansSerif\",10,null,null);"
                    + "LeftScale       = (null,null,null);"
                    + "BottomAxisTitle = (\"Periods\",black,\"SansSerif\",10,0);"
                    + "LineSets        = (\"Server #1\",xa76100);"
                    + "LineSymbol      = (NONE,0,FILLED,null,0,null);"
                    + "LineStyle       = (SOLID,3,xa76100,null);"
                    + "LineSet1        = 10,21,18,25,22,8,14;"
                    + "LineAxis        = (BOTTOM,LEFT);"
                    + "BottomTicLayout = (AUTO,1,1);"
                    + "BottomFormat    = (INTEGER,\"%s\",null,null);"
                    + "GridLine        = (BOTH,SOLID,1);"
                    + "Grid            = (gainsboro,xc6c6c2,grey,null,TILE);"
                    + "AntiAlias       = \"ON\";"
                    + "RightTitleBox   = (,NONE,2,,TILE,);"
                    + "RightTitle      = (\" \",black,\"SansSerif\",12,0);";
        }


    //---------------------
    //-- Abstract Method Implementation
    //--      NFChart.setChartType()
    //--      NFChart.createGraph()
    //--      NFChart.getType()
    //---------------------
    /**
     *  Sets the chart type.  In our CDL we are using LINECHART for this
     *  type of chart.
     */
    protected void setChartType()
    {
        // Matches the ChartType entry in defaultData.
        chartType = "LINECHART";
    }

    /**
     * This method instantiates a new JGraph object for
     * this chart object .
     */
    protected JGraph createGraph( Applet app )
    {
        // Keeps a typed reference to the graph alongside the JGraph returned to the caller.
        line = new JLineChart( app );
        return line;
    }

    /**
     *  Returns the linechart's default data.
     *  @return  The CDL string for the default data.
     */
    public String getDefaultData()
    {
        return defaultData;
    }

    /**
     *  Sets the linechart's display type.  This value changes the appearance
     *  of the linechart.
     *
     *  @param  type    One of the following LINECHART static constants
     *                      ROWS, STACK, PERCENT.<br>
     *                  Default = STACK.
     */
    public void setLinechartType(int type)
    {
        // A type missing from the map is still cached here, but the chart is sent the name of the
        // default type, STACK, instead.
        linechartType = new Integer(type);
        String s = (String) linechartTypeMap.get(linechartType);
        if (s == null)
        {
            s = (String) linechartTypeMap.get(new Integer(defaultLinechartType));
        }
        sendData("GraphType", s);
    }

    /**
     *  Returns the linechart's display type.  This value changes the appearance
     *  of the linechart.
     *
     *  <br><b>Constants:</b></br>
     *  <li>1.  ROWS</li>
     *  <li>2.  STACK</li>
     *  <li>3.  PERCENT</li><br>
     *  Default = STACK.
     */
    public int getLinechartType()
    {
        // Lazy read: the cache is filled from the GraphType string in state on first use. A name
        // not in the map leaves the cache null, so the default is returned and the next call reads
        // state again.
        if (linechartType == null)
        {
            String s = (String) state.get("GraphType");
            if (s != null)
            {
                linechartType = (Integer) linechartTypeMap.get(s);
            }
        }

        if (linechartType == null)
        {
            return defaultLinechartType;
        }

        return linechartType.intValue();
    }

    /**
     *  Sets the linechart's stack type.  This value changes the appearance
     *  of the data sets in the linechart.  For more information on the changes
     *  made in the linechart see the CDL documentation for StackLabel.
     *
     *  @param  type    One of the following LINECHART static constants
     *                      TOTAL, ITEM, or PERCENT.  <br>
     *                  Default = TOTAL.
     */
    public void setStackType(int type)
    {
        // Same fallback as setLinechartType: an unnamed type is cached but the name of TOTAL is
        // sent.
        stackType = new Integer(type);
        String s = (String) stackTypeMap.get(stackType);
        if (s == null)
        {
            s = (String) stackTypeMap.get(new Integer(defaultStackType));
        }
        sendData("StackLabel", s);
    }

    /**
     *  Returns the linechart's stack type.  This value changes the appearance
     *  of the data sets in the linechart.
     *
     *  <br><b>Constants:</b></br>
     *  <li>1.  TOTAL</li>
     *  <li>2.  ITEM</li><br>
     *  Default = TOTAL.
     */
    public int getStackType()
    {
        // Reads StackLabel from state once. Unknown names fall through to TOTAL without being
        // cached.
        if (stackType == null)
        {
            String s = (String) state.get("StackLabel");
            if (s != null)
            {
                stackType = (Integer) stackTypeMap.get(s);
            }
        }

        if (stackType == null)
        {
            return defaultStackType;
        }

        return stackType.intValue();
    }

    /**
     *  Returns the linechart's internal type.
     *  @return  The internal type code of a linechart.
     */
    public int getType()
    {
        // Internal type code for this chart class. The multi piechart returns 20.
        return 10;
    }

    /**
     *  Called internally to initialize the objects in the chart.  You
     *  shouldn't need to call this method.
     */
    protected void initializeObjects()
    {
        // Error check.
        if (state == null)
        {
            // Without state there is nothing to copy into the cached fields, so the superclass
            // step is skipped as well.
            return;
        }

        // The superclass initializes first. This class then handles only its own two keys.
        super.initializeObjects();

        // Fill the objects with this hashtable information.
        Enumeration keyList = state.keys();
        while (keyList.hasMoreElements())
        {
            String key = (String) keyList.nextElement();

            if (key.equals("GraphType"))
            {
                // Called for its side effect: it fills linechartType from state, so writeChart
                // later writes the loaded value back out.
                getLinechartType();
            }

            if (key.equals("StackLabel"))
            {
                getStackType();
            }
        }
    }

    /**
     * Implements the Externalizable interface.  Called internally
     * for writing this class object to a stream.  You should not
     * need to call this method.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The CDL text is written as raw bytes in the platform default charset, with no length
        // prefix.
        StringBuffer sb = new StringBuffer();
        writeChart( sb );
        out.write( sb.toString().getBytes() );
    }

    /**
     * Appends CDL description of the current linechart chart
     * to the StringBuffer passed in.
     * @param sb    StringBuffer into which current object CDL is appended
     */
    public void writeChart( StringBuffer sb )
    {
        // Only fields set through this class or loaded by initializeObjects are appended. Null
        // fields are omitted, so the chart's own values apply.
        super.writeChart( sb );

        if (linechartType != null)
        {
            String s = (String) linechartTypeMap.get(linechartType);
            if (s != null)
            {
                // A cached type that has no name in the map produces no GraphType entry.
                sb.append("GraphType\t= " + s + ";\n");
            }
        }

        if (stackType != null)
        {
            String s = (String) stackTypeMap.get(stackType);
            if (s != null)
            {
                sb.append("StackLabel\t= " + s + ";\n");
            }
        }
    }
    
    //--------------------------------
    //-- Normal Set Methods
    //--------------------------------
    /**
     *  Creates a new, empty NFLinechart.
     */
    public NFLinechart()
    {
    }
    /**
     *  Creates a new linechart using console's font.
     *  @param  console The console that this chart will go into.
     */
    public NFLinechart(JPanel console)
    {
        super(console);
    }

    /**
     *  Creates a new linechart using the properties passed in.  This method
     *  allows you to use a styles file to set this chart's look and feel.<br>
     *  <b>Example:</b><br>
     *  <code>
     *      <pre>.load( new FileInputStream( "style.css" ) );
     *              // style.css is the style file.
     *              ...
     *              NFLinechart linechart = new NFLinechart( prop );
     *              linechart.setData( myData );
     *              ...
     *      </pre>
     *  </code>
     */
    public NFLinechart(Properties style)
    {
        super(style);
    }

    /**
     *  Creates a new linechart using the properties passed in.  This method
     *  allows you to use a styles file to set this chart's look and feel.<br>
     *  <b>Example:</b><br>
     *  <code>
     *      <pre>.load( new FileInputStream( "style.css" ) );
     *              // style.css is the style file.
     *              ...
     *              NFLinechart linechart = new NFLinechart( console, prop );
     *              linechart.setData( myData );
     *              ...
     *      </pre>
     *  </code>
     *  @param  console The console in which this chart should be placed.  This
     *                  is important because the console provides default fonts.
     */
    public NFLinechart(JPanel console, Properties style)
    {
        super(console, style);
    }

    /**
     *  This method essentially resets the state of the chart to
     *  it's original default state.  Any state variables that were
     *  set before this method was called will be reset.
     */
    public void resetState()
    {
        // Clearing the caches makes later getters read from state again instead of returning
        // values from before the reset.
        stackType = null;
        linechartType = null;

        super.resetState();
    }


}  //- End NFLinechart
