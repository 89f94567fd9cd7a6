package branorel.pro.charts.multipie;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JMultiPieChart;
import branorel.pro.charts.pie.NFAbstractPiechart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

/**
 *  A multi piechart is used to show several piecharts with the same null-to-value
 *  scale.  This piechart class makes this information complicated because it offers
 *  many set methods that aren't available to other charts and a new notion of
 *  sets called the slice series.  Multi piechart also allows complete and precise
 *  control over the pieces.
 *  <p>
 *  The set/get methods provide the same functionality as the tags in the
 *  CDL specification.  Any tags you find in the BranoRel documentation
 *  can be set using this class.
 *  <p>
 *  <b>Example:</b><br>
 *  <pre><code>
 *          ...
 *          NFMultiPiechart piechart = new NFMultiPiechart();
 *          piechart.setSliceSeries(sliceSeries);
 *          ...
 *          piechart.setPieSeries(pieSeries);
 *          ...
 *  </code></pre>
 *
 *  <p><hr><p>
 *
 *  <b>Slice Series:</b><br>
 *  The slice series represents the set values for the pie.  The values are
 *  stored in slice sets.  Each slice set gives a value for each pie.  For
 *  example, if there is one slice set called "Slice Set Value" with values
 *  100, 125, and 200.  This means there are 3 pies to be created and the
 *  first pie gives the slice a value of 100.
 *
 *  <p><hr><p>
 *
 *  <b>Pie Series:</b><br>
 *  The pie series is an object that is used to manage the stored pies.  Many
 *  different properties can be set on the pie, such as pie title and layout.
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
 *              NFMultiPiechart piechart = new NFMultiPiechart();
 *              piechart.applyStyle( prop );
 *              ...
 *          }
 *          catch (Exception e) {};
 *  </code></pre>
 *
 *  <p><hr><p>
 *
 *  <b>Default Data:</b><br>
 *  The piechart class has default data that is used when the chart is created.
 *  You will need to consult the BranoRel CDL manual to understand the values
 *  in the default data.  It is important to know that SliceSet1 is used as the
 *  default set to chart.  Your data values will most likely go into
 *  SliceSet1.
 */
public class NFMultiPiechart
    extends NFAbstractPiechart
{
    //------------------
    //-- Public Static Data
    //------------------

        /**
         *  Used to set and get the pie title location.  Note that not all
         *  of these values are valid settings for every slice style.  For
         *  example, top and bottom are not options for a circular pie and
         *  are basically ignored.
         */
        public static final int TOP    = 2;
        /**
         *  Used to set and get the pie title location.  Note that not all
         *  of these values are valid settings for every slice style.  For
         *  example, top and bottom are not options for a circular pie and
         *  are basically ignored.
         */
        public static final int BOTTOM = 3;
        /**
         *  Used to set and get the pie title location.  Note that not all
         *  of these values are valid settings for every slice style.  For
         *  example, top and bottom are not options for a circular pie and
         *  are basically ignored.
         */
        public static final int LEFT   = 1;
        /**
         *  Used to set and get the pie title location.  Note that not all
         *  of these values are valid settings for every slice style.  For
         *  example, top and bottom are not options for a circular pie and
         *  are basically ignored.
         */
        public static final int RIGHT  = 0;

        /**
         *  The default pie margin of this chart.
         */
        public static final int DEFAULT_PIE_MARGIN = -1;

    //------------------
    //-- Maps
    //------------------

        /**
         *  Maps the title location constants to a string.
         */
        public static Hashtable pieTitleLocationMap = null;

    //------------------
    //-- Chart Object
    //------------------

        /**
         *  The particular chart object.
         */
        protected JMultiPieChart multiPie = null;

    //------------------
    //-- Default Data
    //------------------

        /**
         *  The default data that is used when this chart type is created.
         */
        protected static String defaultData = null;

    //------------------
    //-- State Data
    //------------------

        /**
         *  The slice series for this chart.
         */
        private NFSliceSeries sliceSeries = null;

        /**
         *  The pie series for this chart.
         */
        private NFPieSeries pieSeries = null;

        /**
         *  The pie layout for this chart.
         */
        private NFPieLayout pieLayout = null;

        /**
         *  The pie title location.  Notice that this is an integer like the
         *  other chart objects.  The default location is TOP.
         */
        private Integer pieTitleLocation = null;

        /**
         *  Turns the "BEST_FIT" mode on or off.  This is used to stretch
         *  the pie data.
         */
        private Boolean bestFit = null;

        /**
         *  The pie margin. Negative values are stored as DEFAULT_PIE_MARGIN,
         *  which marks the value as not set.
         */
        private int pieMargin = DEFAULT_PIE_MARGIN;


    //------------------
    //-- Static Method
    //------------------

        /**
         *  The static constructor for the NFMultiPiechart class.  Used to
         *  initialize the maps.
         */
        static
        {
            // Two-way map, as in the other chart classes: name to Integer and Integer to name. The
            // numeric values are RIGHT 0, LEFT 1, TOP 2 and BOTTOM 3.
            pieTitleLocationMap = new Hashtable();
            pieTitleLocationMap.put("TOP", new Integer(TOP));
            pieTitleLocationMap.put("BOTTOM", new Integer(BOTTOM));
            pieTitleLocationMap.put("LEFT", new Integer(LEFT));
            pieTitleLocationMap.put("RIGHT", new Integer(RIGHT));

            pieTitleLocationMap.put(new Integer(TOP), "TOP");
            pieTitleLocationMap.put(new Integer(BOTTOM), "BOTTOM");
            pieTitleLocationMap.put(new Integer(LEFT), "LEFT");
            pieTitleLocationMap.put(new Integer(RIGHT), "RIGHT");
        }

        /**
         *  The static constructor for the NFMultiPiechart class.  Used to
         *  initialize the default data.
         */
        static
        {
            // Two slice sets with two values each give two pies. SliceSet1 supplies one slice to
            // each pie, 100 to the first and 125 to the second.
            defaultData = "ChartType = MULTIPIECHART;"
                + "LabelPos = 0.6;"
                + "Pie3DDepth = -1;"
                + "SliceLabelStyle = EXTERIOR;"
                + "SliceLabelContent = LABEL;"
                + "SliceLabelContentDelimiter = \"\n\";"
                + "PieSquare = ON;"
                + "SliceSets = (\"Blue\", blue),(\"Yellow\", yellow);"
                + "SliceSet1 = 100, 125;"
                + "SliceSet2 = 100, 125;"
                + "SliceLabelLine = SOLID, 1, null;"
                + "SliceLabel = (ON, black, \"TimesRoman\", 12);"
                + "SliceLabelBox = (null,RAISED,2);"
                + "DwellLabel = (\"\",black,\"Courier\",12,0);"
                + "DwellLabelBox = (gray,SHADOW,1,null,TILE,black);"
                + "Background = (white, RAISED, 4);"
                + "Header = (\"Default Title\",white,\"TimesRoman\",10);"
                + "HeaderBox = (gray,RECESS,3);"
                ;
        }


    //------------------
    //-- Constructors
    //------------------

        /**
         *  Default constructor for this class.  Does nothing except what
         *  the super class does.
         */
        public NFMultiPiechart()
        {
        }

        /**
         *  Constructor for the chart object.  Takes the same properties
         *  list that the super class takes.  See NFChart for more information
         *  on how to use properties correctly.  In this case the properties are
         *  not necessarily important since the data is being passed in after
         *  the chart is created.
         */
        public NFMultiPiechart( Properties style )
        {
            super(style);
        }

        /**
         *  Creates a new multi piechart placed in the given console.
         */
        public NFMultiPiechart( JPanel console )
        {
            super(console);
        }

        /**
         *  Creates a new multi piechart placed in the given console, using
         *  the properties passed in.
         */
        public NFMultiPiechart( JPanel console, Properties style )
        {
            super(console, style);
        }


    //---------------------------------------
    //-- Abstract Methods
    //---------------------------------------

        /**
         *  Sets the chart type.  This method must be defined in order
         *  to further implement the pieSeries data added to this class.  If
         *  you plan on overriding this class, make sure you change the
         *  string if necessary.
         */
        protected void setChartType()
        {
            // Matches the ChartType entry in defaultData.
            chartType = "MULTIPIECHART";
        }

        /**
         * This method instantiates a new JGraph object for this chart.
         */
        protected JGraph createGraph( Applet app )
        {
            multiPie = new JMultiPieChart( app );
            return multiPie;
        }

        /**
         *  Returns the CDL of the default data.  This CDL is assumed
         *  to be valid NF CDL.  This data is used the first time that
         *  the chart is created.
         */
        public String getDefaultData()
        {
            return defaultData;
        }

        /**
         * Sets or resets the state of the BestFit flag.
         * @param bf The state to set the BestFit flag. true is ON, false is OFF.
         */
        public void setBestFit( boolean bf )
        {
            // The cached Boolean and the "ON"/"OFF" string sent to the chart always agree.
            bestFit = new Boolean( bf );
            sendData( "BestFit", (bf ? "ON" : "OFF")  );
        }


        /**
         * Returns T/F state of BestFit.
         * @return true is BESTFIT ON, return false is BESTFIT OFF.
         */
        public boolean getBestFit( )
        {
            // Lazy read from state, cached once. A missing key or a null state both give false.
            // Only a string that NFProUtil.checkString accepts as ON gives true. The cached value
            // is not reread until resetState clears it.
            if ( bestFit == null ) {
                if( state != null ) {
                    String str = (String)state.get( "BestFit" );
                    if ( str == null )
                        bestFit = new Boolean( false );
                    else {
                        if ( NFProUtil.checkString( str, NFProUtil.ON, true ) )
                            bestFit = new Boolean( true );
                        else
                            bestFit = new Boolean( false );
                    }
                } else {
                    bestFit = new Boolean( false );
                }
            }
            return ( bestFit.booleanValue() );
        }

        /**
         *  Used to set the PieLabelLocation information in the CDL file.  This
         *  information is used to position the titles of the pies.
         *
         *  <br><b>Constants:</b></br>
         *  <li>1.  TOP    - the default value</li>
         *  <li>2.  BOTTOM</li>
         *  <li>3.  LEFT</li>
         *  <li>4.  RIGHT</li>
         */
        public void setPieTitleLocation(int location)
        {
            // The objects of the state are read first: read later, they would replace a value that
            // is also their "not set" mark.
            ensureInitialized();
            // An unknown location is not cached. The field is cleared and "TOP" is sent, so
            // writeChart omits the entry and the getter falls back to state.
            pieTitleLocation = new Integer(location);

            String s = (String) pieTitleLocationMap.get(pieTitleLocation);
            if (s == null)
            {
                pieTitleLocation = null;
                s = "TOP";
            }
            sendData("PieLabelLocation", s);
        }

        /**
         *  Used to get the PieLabelLocation information in the CDL file.  This
         *  information is used to position the titles of the pies.
         *
         *  <br><b>Constants:</b></br>
         *  <li>1.  TOP    - the default value</li>
         *  <li>2.  BOTTOM</li>
         *  <li>3.  LEFT</li>
         *  <li>4.  RIGHT</li>
         */
        public int getPieTitleLocation()
        {
            if (pieTitleLocation == null)
            {
                // Any failure while reading, including a null state, is swallowed and handled as
                // "not found".
                try
                {
                    String s = (String) state.get("PieLabelLocation");
                    if (s != null)
                    {
                        pieTitleLocation = (Integer) pieTitleLocationMap.get(s);
                    }
                }
                catch (Exception e) {};

                // Fall back to the default when nothing was found
                if (pieTitleLocation == null)
                {
                    // TOP is returned without caching it, so a later call reads state again.
                    return (TOP);
                }
            }

            return (pieTitleLocation.intValue());
        }


    //---------------------------------------
    //-- Slice Series
    //---------------------------------------

        /**
         *  Sets the slice series for this chart.  Sending the slice series
         *  to the backend means that all the slices that were stored there
         *  will be erased.
         */
        public void setSliceSeries(NFSliceSeries series)
        {
            // The objects of the state are read first: read later, they would replace a value that
            // is also their "not set" mark.
            ensureInitialized();
            // Null clears the slices in the chart by sending an empty series. The field stays
            // null, so getSliceSeries rebuilds it from state afterwards.
            sliceSeries = series;
            if (sliceSeries == null)
            {
                sendData(new NFSliceSeries().getCDLVector());
            }
            else
            {
                sendData(sliceSeries.getCDLVector());
            }
        }


        /**
         *  Returns the slice series associated with the pie.  Creates a
         *  new slice series if one didn't exist.
         */
        public NFSliceSeries getSliceSeries()
        {
            // Built from the chart's current state on first use, so it reflects slice sets loaded
            // from CDL.
            if (sliceSeries == null)
            {
                sliceSeries = new NFSliceSeries(state);
            }
            return sliceSeries;
        }


        /**
         *  Adds a slice set to the slice series.
         *  @param  slice   The slice set to add.
         */
        public void addSliceSet(NFSliceSet slice)
        {
            if (sliceSeries == null)
            {
                // A new series here starts empty rather than from state, and the whole series is
                // then sent, replacing what the chart stored. For loaded charts, initializeObjects
                // builds the series from state whenever slice keys exist.
                sliceSeries = new NFSliceSeries();
            }

            sliceSeries.addElement(slice);

            sendData(sliceSeries.getCDLVector());
        }


    //---------------------------------------
    //-- Piechart Managers
    //---------------------------------------

        /**
         *  Sets the pie series.  Sending this information to the backend
         *  removes all the information that was in the piechart's series.
         */
        public void setPieSeries(NFPieSeries pies)
        {
            // The objects of the state are read first: read later, they would replace a value that
            // is also their "not set" mark.
            ensureInitialized();
            pieSeries = pies;
            if (pieSeries == null)
            {
                // Same pattern as setSliceSeries: null sends an empty series and leaves the field
                // null.
                sendData(new NFPieSeries().getCDLVector());
            }
            else
            {
                sendData(pieSeries.getCDLVector());
            }
        }


        /**
         *  Returns the pie series associated with the pie.  Creates a
         *  new pie series if one didn't exist.
         */
        public NFPieSeries getPieSeries()
        {
            if (pieSeries == null)
            {
                // Built from state on first use, like getSliceSeries.
                pieSeries = new NFPieSeries(state);
            }
            return pieSeries;
        }


        /**
         *  Adds a pie to the pie series.
         */
        public void addPie(NFPie pie)
        {
            if (pieSeries == null)
            {
                // Starts empty when nothing was built yet. The full series sent next replaces the
                // pies stored in the chart.
                pieSeries = new NFPieSeries();
            }

            pieSeries.addElement(pie);

            sendData(pieSeries.getCDLVector());
        }


    //---------------------------------------
    //-- Layout
    //---------------------------------------

        /**
         *  Sets the pieLayout for this chart.  Sending the pie layout
         *  to the backend means that all the settings that were stored there
         *  will be erased.
         */
        public void setPieLayout(NFPieLayout layout)
        {
            // The objects of the state are read first: read later, they would replace a value that
            // is also their "not set" mark.
            ensureInitialized();
            pieLayout = layout;
            if (pieLayout == null)
            {
                // An empty value clears the layout in the chart.
                sendData("PieLayout", "");
            }
            else
            {
                sendData("PieLayout", pieLayout.getCDL());
            }
        }


        /**
         *  Returns the layout associated with the multipie chart.  Creates a
         *  new layout from the chart's data if one didn't exist.
         */
        public NFPieLayout getPieLayout()
        {
            if (pieLayout == null)
            {
                pieLayout = new NFPieLayout();
                // A missing key passes null to setCDL, which leaves the layout at its defaults. A
                // null state throws here and is ignored, with the same result.
                try
                {
                    pieLayout.setCDL((String) state.get("PieLayout"));
                }
                catch (Exception e) {};
            }

            return pieLayout;
        }

    //-------------------------
    //-- Set/Get Pie Margin
    //-------------------------

        public void setPieMargin(int margin) {
            // The objects of the state are read first: read later, they would replace a value that
            // is also their "not set" mark.
            ensureInitialized();
            pieMargin = margin;
            // Any negative margin collapses to DEFAULT_PIE_MARGIN, meaning not set, while zero is
            // kept as a real margin. For example, -5 is stored and sent as "-1".
            if ( pieMargin < 0 )
                pieMargin = DEFAULT_PIE_MARGIN;
            sendData( "PieMargin", pieMargin + "" );
        }

        public int getPieMargin() {
            // State is consulted only while the margin is unset. A value that does not parse is
            // logged and the margin stays at -1. A null state is ignored.
            if ( pieMargin == DEFAULT_PIE_MARGIN ) {
                try {
                    String str = (String)state.get( "PieMargin" );
                    if ( str != null ) {
                       try {
                            pieMargin = Integer.parseInt( str );
                       } catch ( Exception e ) {
                            NFDebug.exception(
                                "NFMultiPiechart.getPieMargin(): ", e);
                       }
                    }
                } catch ( Exception ex ) {
                    // just ignore error and return default
                }
            }
            return ( pieMargin );
        }

    //-------------------
    //-- Misc Methods
    //-------------------

        /**
         *  Returns the internal type constant for this chart.  Used
         *  internally so ClassFramework knows what it is dealing with.
         */
        public int getType()
        {
            // Internal type code for this chart class. The linechart returns 10.
            return 20;
        }

        /**
         * Implements the Externalizable interface.  Called internally
         * for writing this class object to a stream.  You should not
         * need to call this method.
         */
        public void writeExternal(ObjectOutput out) throws IOException
        {
            // Raw bytes in the platform default charset, as in the linechart class.
            StringBuffer sb = new StringBuffer();
            writeChart( sb );
            out.write( sb.toString().getBytes() );
        }

        /**
         * Appends CDL description of the current multi piechart
         * to the StringBuffer passed in.
         * @param sb    StringBuffer into which current object CDL is appended
         */
        public void writeChart( StringBuffer sb )
        {
            super.writeChart( sb );

            // Now add the slice series information
            if (sliceSeries != null)
            {
                // Series are written only when they exist, either set by the caller or loaded in
                // initializeObjects.
                writeVector(sb, sliceSeries.getCDLVector());
            }

            if (pieSeries != null)
            {
                writeVector(sb, pieSeries.getCDLVector());
            }

            // A null flag means it was never set or read, so no BestFit entry is written.
            if ( bestFit != null ) {
                if( bestFit.booleanValue() ) {
                    sb.append("BestFit" + "\t= ON;\n");
                } else {
                    sb.append("BestFit" + "\t= OFF;\n");
                }
            }

            if (pieTitleLocation != null)
            {
                String s = (String) pieTitleLocationMap.get(pieTitleLocation);
                if (s != null)
                {
                    sb.append("PieLabelLocation\t= " + s + ";\n");
                }
            }

            if ( pieLayout != null ) {
                sb.append("PieLayout\t= " + pieLayout.getCDL() + ";\n");
            }

            // The -1 sentinel means unset, so no entry is written; a margin of 0 is written.
            if ( pieMargin != DEFAULT_PIE_MARGIN) {
                sb.append("PieMargin\t= " + pieMargin + ";\n");
            }
        }


    //---------------------------------------
    //-- initialization and reset methods
    //---------------------------------------

        /*
         * Init objects and setup defaults
         */
        protected void initializeObjects()
        {
            if ( state == null )
                // Error.  We didn't get anything to initialize.
                return;

            // Call super so it can do what it needs to.
            super.initializeObjects();

            // do the basics first
            Enumeration enumerator = state.keys();
            while (enumerator.hasMoreElements())
            {
                String key = (String) enumerator.nextElement();

                // Any key belonging to the slice series builds the series from state. Later
                // matching keys reuse the series already built.
                if ( key.startsWith("SliceSet") ||
                     key.startsWith("SliceActiveLabels") ||
                     key.startsWith("SlicePos")
                   )
                {
                    getSliceSeries();
                }

                // PieLabelLocation also starts with "PieLabel" but belongs to the title location,
                // so it is excluded here and handled below.
                if ( (key.startsWith("PieLabel") ||
                      key.equals("PieAngles") ||
                      key.equals("PieBackgrounds")) &&
                      ! key.equals("PieLabelLocation")
                    )
                {
                    getPieSeries();
                }

                if (key.equals("PieLabelLocation"))
                {
                    getPieTitleLocation();
                }

                if (key.equals("BestFit"))
                {
                    getBestFit();
                }

                if (key.equals("PieLayout"))
                {
                    getPieLayout();
                }

                if (key.equals("PieMargin"))
                {
                    getPieMargin();
                }

            }

            // Runs only after every key has been visited, so all loaded values are in place before
            // the update.
            sendUpdate();
        }

        /**
         * This method is called internally to empty the vectors and
         * hashtables of information in the chart.  Normally you
         * won't need to call this method.
         */
        public void resetState()
        {
            // All caches return to their unset values so the getters rebuild them from state. The
            // margin goes back to its -1 sentinel, not 0.
            sliceSeries = null;
            pieSeries = null;
            bestFit = null;
            pieTitleLocation = null;
            pieLayout = null;
            pieMargin = DEFAULT_PIE_MARGIN;

            super.resetState();
        }

}  //- End NFMultiPiechart Class.
