package branorel.graphics;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import branorel.util.NFDataSet;
import branorel.util.NFDebug;
import branorel.util.NFParamDef;
import branorel.util.NFParamException;
import branorel.util.NFUtil;

/**
* Multiple Pie Chart class (many charts laid out in a grid)
* 
*/
public class NFMultiPieChart extends JGraph {

    // Composition attributes:
    private Vector slicePies = new Vector();  // NFSinglePieCharts

    // Data Set attributes:
    private Vector dataSeries = new Vector(); // NFDataSeries

    // Pie Attributes:
    private Vector pieAngles = new Vector();  // Numbers
    private Vector slicePositions = new Vector(); // Numbers
    private Vector pieLabels = new Vector();  // Strings
    private Vector pieLabelStyles = new Vector();  // NFLabels
    private Vector pieLabelRegions = new Vector(); // NFRegions
    private Vector activeLabelSets = new Vector(); // Vectors of NFActiveLabels
    private Vector pieBackgrounds = new Vector();  // NFRegions

    private Vector sliceSetEnabled = new Vector(); // Booleans

    // Pie layout and sizing attributes: 
    private boolean bestFit = false;
    /**
     * -1 means the default margin of 4% of the larger side of the drawing area.
     */
    private int pieMargin = -1;

    /**
     * 0 means not configured; updatePieLayout derives the missing value from the pie count.
     */
    private int configuredRows = 0;
    private int configuredColumns = 0;
    private int rows = 0;
    private int columns = 0;
    private int layoutType = LAYOUT_HORIZONTAL;

    private NFSinglePieChart template = new NFSinglePieChart();

    private static final int DEFAULT_MAX_DATA_SETS = 10;

    /**
     * Matches the "HORIZONTAL" symbol of the layoutType parameter; "VERTICAL" is 1.
     */
    private static final int LAYOUT_HORIZONTAL = 2;

    /**
    * Construct the chart, specifying the applet to use.
    */
    public NFMultiPieChart(Applet applet) {
        initGraph(applet);
    }

    /**
    * Construct the chart, specifying the applet to use and the location
    * to place the graph on the screen.
    */
    public NFMultiPieChart(Applet applet, int x, int y, int width, 
        int height) {
        this(applet);
        reshape(x, y, width, height);
    }


    /***********************************************************************
     *
     * Display and Graphics Methods:
     *
     **********************************************************************/

    /**
    * Handle change in dwell threshold.
    */
    public void dwellChanged() {
        super.dwellChanged();
        for (int i=0; i<slicePies.size(); i++) {
            NFSinglePieChart pie = (NFSinglePieChart)slicePies.get(i);
            pie.dwellChanged();
        }
    }

    /**
    * Handles normally scale events by passing on scale to all individual pies.
    */
    public void setScale(double scale) {
        // Each pie gets the same scale as the chart.
        super.setScale(scale);
        for (int i=0; i<slicePies.size(); i++) {
            NFSinglePieChart pie = (NFSinglePieChart)slicePies.get(i);
            pie.setPieScale(scale);
        }
    }

    /**
    * Draws the set of pie charts in the specified region of the display.
    */
    protected void drawGraph(Graphics g, Rectangle r) {

        if (g == null || r == null) return;

        // With no pies only the notes are drawn, and no size check or legend follows.
        if (slicePies.size() == 0) {

            // Just render notes and shortcut
            if (notesets != null && notesets.size() > 0) {
                NFNoteSet.drawAllNoteSets(notesets, g, null);
            }

        } else {

            // Too little room skips everything, notes and legend included, and raises the
            // too-small event.
            if (r.width <= 0 || r.height <= 0) {

                NFDebug.print("*** Insufficient room to display graph ***");
                fireGraphTooSmall(new Dimension(r.width, r.height));

            } else {

                drawPies(g, r);

                if (notesets != null && notesets.size() > 0) {
                    NFNoteSet.drawAllNoteSets(notesets, g, null);
                }

                if (legend != null && legend.enabled() && legend.isInside()) {
                    // The legend draws in a clipped copy of the graphics so the clip does not
                    // spread to later drawing.
                    Graphics gLegend = g.create();
                    NF12GraphicsUtil.clipRect(gLegend, r);

                    legend.draw(applet, gLegend, r, GAP, colorTable);

                    gLegend.dispose();
                }
            }
        }
    }

    protected void drawPies(Graphics g, Rectangle r) {

        // If there are no rows, columns, or pies, just return:
        if (rows == 0 || columns == 0) return;

        // The margin and best fit move and shrink a copy, so the caller's r, where the embedded
        // legend goes, stays as given.
        r = new Rectangle(r);

        // Currently not calculating left and right margins separately
        double margin = pieMargin;
        // -1 selects the default; e.g. a 500 x 300 area gets (int)(500 * 0.04) = 20.
        if (pieMargin == -1) {
            // Default ---- 4% of the larger dimension of the display area
            margin = (int)(Math.max(r.width, r.height) * 0.04);
        }

        // One margin before each column and one after the last. E.g. a 500 x 300 area with the
        // default margin (4% of 500 = 20), 3 columns and 2 rows: widths (500 - 80) / 3 = 140 and
        // heights (300 - 60) / 2 = 120.
        double marginsWidth = (columns + 1) * margin;
        double marginsHeight = (rows + 1) * margin;

        int pieWidth = (int)((r.width - marginsWidth) / columns);
        int pieHeight = (int)((r.height - marginsHeight) / rows);

        // Apply margin to outer edge of display area:
        r.x += margin;
        r.y += margin;

        // Best fit makes every cell square at the smaller size and centres the whole grid. In the
        // example above, pieWidth becomes 120, the freed (140 - 120) * 3 = 60 pixels are split,
        // and r.x moves right by 30.
        if (bestFit) {
            if (pieWidth < pieHeight) {
                // Square off the pie dimension using the smallest size:
                int adjust = (pieHeight - pieWidth) * rows;
                pieHeight = pieWidth;

                // Adjust top and bottom of display area:
                //  note that the pies will be centered vertically
                r.y += adjust / 2;
                r.height -= adjust;

            } else {
                // Square off the pie dimension using the smallest size:     
                int adjust = (pieWidth - pieHeight) * columns; 
                pieWidth = pieHeight;

                // Adjust left and right of display area:
                //  note that the pies will be centered horizontally
                r.x += adjust / 2;
                r.width -= adjust;
            } 
        }

        Rectangle pieRect = new Rectangle(r.x, r.y, pieWidth, pieHeight);
        Rectangle border = new Rectangle(pieRect);

        // The pie position shifts with every new pie based on current
        // column/row:
        int initialX = r.x;
        int initialY = r.y;
        int currentX = r.x;
        int currentY = r.y;

        int currentColumn = 0;
        int currentRow = 0;

        // Get the largest label for all the pies:
        Dimension largestPieLabel = getMaxPieLabelDimension(g);

        int numPies = slicePies.size();

        // Clip off the end pies if user has chosen
        // rows and columns that won't otherwise fit all pies:
        if (numPies > columns * rows) {
            numPies = columns * rows;
        }

        // Every pie gets the same maximum label size, so all pies reserve the same label band and
        // come out the same size.
        for (int i=0; i<numPies; i++) {

            NFSinglePieChart pie =
                (NFSinglePieChart)slicePies.get(i);

            // Use largest pie label to adjust each pie's pie size
            // to regularize them:
            pie.setMaxLabelSize(largestPieLabel);

            // Draw pie background if available:
            if (pieBackgrounds != null && i < pieBackgrounds.size()) {

                NFRegion background = (NFRegion)pieBackgrounds.get(i);

                if (background != null) {
                    background.draw(g, pieRect.x, pieRect.y, pieRect.width, pieRect.height);

                    // Adjust smaller rect to accomodate region border:
                    NFRegionBorder rb = background.getBorder();
                    int borderWidthX = Math.max(rb.right, rb.left);
                    int borderWidthY = Math.max(rb.top, rb.bottom);
                    pieRect.x += borderWidthX;
                    pieRect.y += borderWidthY;
                    pieRect.width -= 2 * borderWidthX;
                    pieRect.height -= 2 * borderWidthY;

                    border.setBounds(pieRect.x, pieRect.y, pieRect.width, pieRect.height);
                }
            }

            // Modify pie rectangle and draw:
            pie.drawPie(g, pieRect, border, false, false);

            // Now set location for the next pie:
            if (layoutType == LAYOUT_HORIZONTAL) {
                currentColumn++;
                if (currentColumn >= columns) {
                    currentColumn = 0;
                    currentX = initialX;
                    currentY += pieHeight + margin;
                } else {
                    currentX += pieWidth + margin;
                }

            } else {
                // Pie layout proceeds in a vertical direction first:
                currentRow++;
                if (currentRow >= rows) {
                    currentRow = 0;
                    currentX += pieWidth + margin;
                    currentY = initialY;
                } else {
                    currentY += pieHeight + margin;
                }
            }

            // Reset area and border, which a background may have shrunk:
            pieRect.setBounds(currentX, currentY, pieWidth, pieHeight);
            border.setBounds(currentX, currentY, pieWidth, pieHeight);
        }
    }

    /***********************************************************************
     *
     * Parameter Loading and Validation Methods:
     *
     **********************************************************************/

    protected void defineParams() {

        // Parameters are defined only once, while param is still unset. The template shares this
        // same param table, so its single-pie parameters become part of this chart's parameters.
        if (param == null) {

            super.defineParams();

            // Must identify the chart type to define supporting
            // types:
            param.defineChartType("ChartType", 20);

            template.param = param;
            template.defineParams();

            defineMultiPieParams();
        }
    }

    /**
    * Parameter definitions specific to this chart type.
    */
    protected void defineMultiPieParams() {

        // The number of SliceSetN, SliceActiveLabelsN and SlicePosN parameters defined is
        // MaxDataSets from the runtime properties, default 10. Slice sets past that count have no
        // definitions to read from.
        int maxDataSets = NFUtil.getNumber(
            getRuntimeProperties().getProperty("MaxDataSets"), 
            DEFAULT_MAX_DATA_SETS);

        // Slice set params:    -------------------------------
        Vector v = new Vector();
        v.addElement(param.defineString("SliceSetLabel", null));
        v.addElement(param.defineColor("SliceSetColor", null));
        v.addElement(param.defineString("SliceSetLabelEnabled", "ON"));
        param.defineVector("SliceSets", param.defineTuple("SliceSetTuple", v));

        NFParamDef valueItem = param.defineNumber("SliceValueItem", new Integer(10));
        NFParamDef posItem = param.defineNumber("SlicePosItem", new Double(0));

        for (int i=0; i<maxDataSets; i++) {
            param.defineVector("SliceSet" + (i + 1), valueItem);
            param.defineActiveLabel("SliceActiveLabels" + (i + 1));
            param.defineVector("SlicePos" + (i + 1), posItem);
        }

        // Pie-by-pie data:  ---------------------------------------
        param.defineVector("PieAngles", param.defineNumber("Angle", new Integer(0)));
        param.defineVector("PieLabels", param.defineString("PieLabelItem"));
        param.defineVector("PieLabel", param.defineLabel("PieLabelStyleTuple", true, false));
        param.defineVector("PieLabelBox", param.defineRegion("PieLabelBoxTuple"));

        // Pie layout and sizing:  ---------------------------------
        Hashtable states = new Hashtable();
        states.put("VERTICAL", new Integer(1));
        states.put("HORIZONTAL", new Integer(LAYOUT_HORIZONTAL));
        v = new Vector();
        v.addElement(param.defineSymbol("layoutType", states, new Integer(LAYOUT_HORIZONTAL)));
        v.addElement(param.defineNumber("NumRows", null));
        v.addElement(param.defineNumber("NumColumns", null));
        param.defineTuple("PieLayout", v);
        param.defineString("BestFit", "OFF");
        param.defineVector("PieBackgrounds", param.defineRegion("PieBackgroundTuple"));
        param.defineNumber("PieMargin", new Integer(-1));    // -1 == default margin
    }

    /**
    * Parameter assignment and re-validation.
    */
    protected synchronized void loadParams() throws Exception {

        super.loadParams();

        // Make certian default drawing for a single pie appears in each
        // pie that makes up each slice.

        template.loadParams();

        // Force fulLayout-like behavior:
        if (template.graphChanged) { graphChanged = true; }
        if (template.layoutChanged) { layoutChanged = true; }

        // The template gets the shared legend so the per-pie legend items go into this chart's
        // legend.
        template.legend = legend;
        template.setLegendItems();

        // Order matters: slice sets must load first because loadSliceData sizes its result array
        // by dataSeries, and the later slice loaders index that array. The pie count that
        // loadPieLayout uses comes from the data just loaded, and updatePies needs every per-pie
        // vector in place.
        boolean slicesChanged = loadSliceSets();
        boolean dataChanged[] = loadSliceData(slicesChanged);
        loadActiveLabels(slicesChanged, dataChanged);
        loadPieSlicePositions(slicesChanged, dataChanged);
        loadPieAngles();
        loadPieLabels();
        loadPieLabelStyles();
        loadPieLayout();
        loadPieBackgrounds();
        loadBestFit();
        loadPieMargin();

        // Force an update to the notesets to insure there is access
        // to component of this map.
        updateNotes();

        // Set labels and pie data for all pies:
        updatePies(slicesChanged, dataChanged);
    }


    protected boolean loadSliceSets() throws Exception {

        boolean retval = false;

        if (param.changed("SliceSets")) {
            retval = true;
            graphChanged = true;
            legendChanged = true;
            dataSeries.clear();

            sliceSetEnabled.clear();

            Vector v = (Vector)param.get("SliceSets");
            if (v != null  && v.size() != 0) {
                NFDataSeries ds;
                int i;
                for (i = 0; i < v.size(); ++i) {
                    ds = new NFDataSeries();
                    dataSeries.addElement(ds);
                    ds.dataset = new NFDataSet();

                    // Each SliceSets tuple holds the label at 0, the colour at 1 and the enabled
                    // flag at 2.
                    Vector vds = (Vector)v.get(i);
                    ds.name = (String)vds.get(0);
                    ds.c = (Color)vds.get(1);

                    boolean enabled = true;

                    String flag = (String)vds.get(2);
                    // Only "OFF", in any case, hides a slice set; a missing flag leaves it shown.
                    // sliceSetEnabled stays index-aligned with dataSeries.
                    if (flag != null && flag.equalsIgnoreCase("OFF")) {
                        enabled = false;
                    }

                    sliceSetEnabled.add(new Boolean(enabled));
                }
            } else {
                layoutChanged = true;
            }
        }

        return retval;
    }

    /**
     * Slice set parameters are numbered from 1 while dataSeries is indexed from 0, so slice set i
     * is read from "SliceSet" + (i + 1). The result holds one change flag per slice set.
     */
    protected boolean[] loadSliceData(boolean slicesChanged) throws Exception {

        int slice = 1;
        boolean retval[] = new boolean[dataSeries.size()];

        for (int i=0; i<dataSeries.size(); i++) {

            String str = "SliceSet" + slice;

            // A changed SliceSets list rebuilds dataSeries with empty datasets, so every slice
            // set's values must reload even if its own parameter is unchanged.
            if (param.changed(str) || slicesChanged) {

                graphChanged = true;
                legendChanged = true;

                retval[i] = true;  // slice data has changed

                NFDataSeries ds = (NFDataSeries)dataSeries.get(i);
                ds.dataset.clear();

                Vector v = (Vector)param.get(str);
                if (v != null) {
                    Double val;
                    for (int j = 0; j < v.size(); ++j) {
                        val = (Double)v.get(j);
                        ds.dataset.addPoint(val.doubleValue());
                    }
                }
            }
            slice++;
        }

        return retval;

    }

    protected void loadBestFit() throws Exception {

        if (param.changed("BestFit")) {
            graphChanged = true;
            String bestFitString = NFUtil.getString(param.get("BestFit"), "OFF");
            if (bestFitString.equalsIgnoreCase("ON")) {
                bestFit = true;
            } else {
                bestFit = false;
            }
        }
    }


    /**
    * Read in new pie angles (1 angle per pie).
    */
    @SuppressWarnings("unchecked")
	protected void loadPieAngles() throws Exception {

        if (param.changed("PieAngles")) {
            graphChanged = true;
            pieAngles = (Vector)param.get("PieAngles");
        }
    }

    /**
    * Read in new pie backgrounds (1 background per pie).
    */
    @SuppressWarnings("unchecked")
	protected void loadPieBackgrounds() throws Exception {

        if (param.changed("PieBackgrounds")) {

            graphChanged = true;

            Vector backgrounds = (Vector)param.get("PieBackgrounds");

            pieBackgrounds.clear();

            if (backgrounds != null) {
                for (int i=0; i<backgrounds.size(); i++) {
                    NFRegion bg = NFRegion.loadParams(param, backgrounds.get(i));
                    pieBackgrounds.add(bg);
                }
            }
        }
    }

    /**
     * Active labels are reloaded on every call, whether or not they changed. Setting by index
     * keeps entry i matched to slice set i.
     */
    protected void loadActiveLabels(boolean slicesChanged, boolean dataChanged[]) 
    throws Exception {

        int slice = 1;

        for (int i=0; i<dataSeries.size(); i++) {

            String str = "SliceActiveLabels" + slice;

            if (param.changed(str) || slicesChanged || dataChanged[i]) {
                graphChanged = true;
            }

            Vector activeLabels = NFActiveLabel.loadAllParams(param, str);

            if (activeLabelSets.size() > i)
                activeLabelSets.set(i, activeLabels);
            else
                activeLabelSets.add(activeLabels);

            slice++;
        }
    }

    /**
     * Slice positions are kept per slice set, index-aligned with dataSeries. Each entry is that
     * set's raw vector, which may be null.
     */
    protected void loadPieSlicePositions(boolean slicesChanged, boolean dataChanged[]) 
    throws Exception {

        int slice = 1;

        for (int i=0; i<dataSeries.size(); i++) {

            String str = "SlicePos" + slice;

            if (param.changed(str) || slicesChanged || dataChanged[i]) {
                graphChanged = true;
            }

            Vector v = (Vector)param.get(str);

            if (slicePositions.size() > i)
                slicePositions.set(i, v);
            else
                slicePositions.add(v);

            slice++;
        }
    }

    @SuppressWarnings("unchecked")
	protected void loadPieLabels() throws Exception {
        if (param.changed("PieLabels")) {
            graphChanged = true;
            layoutChanged = true;
            pieLabels = (Vector)param.get("PieLabels");
        }
    }

    @SuppressWarnings("unchecked")
	protected void loadPieLabelStyles() throws NFParamException {

        if (param.changed("PieLabel")) {

            graphChanged = true;

            Vector v = (Vector)param.get("PieLabel");
            pieLabelStyles.clear();

            if (v != null) {

                for (int i=0; i<v.size(); i++) {
                    NFLabel lb = NFLabel.loadParams(param, v.get(i));
                    // A null style becomes a default label so that entry i still belongs to pie i.
                    if (lb == null) lb = new NFLabel();
                    pieLabelStyles.add(lb);
                }
            }
        }

        // Must also load the pie label regions:
        loadPieLabelRegions();
    }

    @SuppressWarnings("unchecked")
	protected void loadPieLabelRegions() throws NFParamException {

        if (param.changed("PieLabelBox")) {

            graphChanged = true;

            Vector v = (Vector)param.get("PieLabelBox");
            pieLabelRegions.clear();

            if (v != null) {
                for (int i=0; i<v.size(); i++) {
                    // Regions may be null here; updatePies skips null entries.
                    NFRegion rg = NFRegion.loadParams(param, v.get(i));
                    pieLabelRegions.add(rg);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
	protected void loadPieMargin() throws Exception {
        if (param.changed("PieMargin")) {
            graphChanged = true;
            // Any negative margin is stored as -1, the sentinel for the default margin; 0 gives no
            // margin at all.
            pieMargin = NFUtil.getNumber(param.get("PieMargin"), -1);
            // Negative values select the default margin:
            if (pieMargin < 0) pieMargin = -1;
        }
    }

    @SuppressWarnings("unchecked")
	protected void loadPieLayout() throws Exception {

        if (param.changed("PieLayout")) {

            graphChanged = true;
            layoutChanged = true;

            Vector v = (Vector)param.get("PieLayout");

            layoutType = NFUtil.getNumber(v, 0, LAYOUT_HORIZONTAL);
            configuredRows = NFUtil.getNumber(v, 1, 0);
            configuredColumns = NFUtil.getNumber(v, 2, 0);
        }

        updatePieLayout();
    }

    protected void updatePieLayout() {

        int numPies = getNumPies();

        // Use the rows and columns as configured:
        rows = configuredRows;
        columns = configuredColumns;

        if (numPies == 0) {
            rows = columns = 0;               // No rows or columns if no pies
        } else if (rows <= 0 && columns <= 0) {
            // Neither rows nor columns were configured, so make it square:
            columns = (int)Math.sqrt(numPies);
            rows = numPies / columns;
            if ((numPies % columns) != 0) {
                rows++;    // Need to add an incomplete row
            }
        } else if (rows <= 0) {
            // Only columns set: e.g. 5 pies in 2 columns gives 5 / 2 = 2 rows, plus 1 for the
            // leftover pie, so 3 rows.
            rows = (numPies / columns);
            if ((numPies % columns) != 0) {
                rows++;    // Need to add an incomplete row
            }
        } else if (columns <= 0) {
            // Only rows set: e.g. 5 pies in 2 rows gives 2 columns plus 1, so 3 columns. When both
            // are set they stay as given, and drawPies drops pies beyond rows * columns.
            columns = (numPies / rows);
            if ((numPies % rows) != 0) {
                columns++;  // Need to add an incomplete column
            }
        }

    }

    /**
     * Notes are attached to this chart and have no axis map, because pies have no axes.
     */
    protected void updateNotes() throws Exception {

        if (notesets != null && notesets.size() > 0) {
            // Set this chart as the map component of the notesets
            // and clear their axis maps:
            NFNoteSet.setAllMapComponent(this, notesets);
            for (int i=0, n=notesets.size(); i < n; i++) {
                ((NFNoteSet)notesets.elementAt(i)).setAxisMap(null);
            }
        }
    }

    /**
     * All pies are rebuilt from scratch on every load. Pie i takes the ith value of every slice
     * set, so slice sets act as slices and value positions act as pies.
     */
    protected void updatePies(boolean slicesChanged, boolean dataChanged[]) throws Exception {

        // The pies are built anew below; the active labels of the old ones leave the dwell.
        for (int i=0; i<slicePies.size(); i++) {
            ((NFSinglePieChart)slicePies.get(i)).removeSliceActiveLabels();
        }

        int numPies = getNumPies();

        // If there are no pies available, drop the old ones and go away now:
        if (numPies <= 0) {
            slicePies.clear();
            return;
        }

        Vector labels = new Vector();
        Vector sliceColors = new Vector();
        Vector sliceVisibility = new Vector();

        // Slice labels, colours and visibility are common to every pie and indexed by slice set.
        for (int i=0; i<dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries)dataSeries.get(i);
            labels.add(ds.name);
            sliceColors.add(ds.c);
            sliceVisibility.add(sliceSetEnabled.get(i));
        }

        Vector pieSliceData = new Vector();
        Vector slicePos = new Vector();
        Vector sliceActiveLabels = new Vector();

        slicePies.clear();

        for (int i=0; i<numPies; i++) {

            // Allocate a new pie for this set of data
            NFSinglePieChart pie = new NFSinglePieChart();
            slicePies.add(pie);

            pie.copyFrom(template);

            // Assign this chart as the graphics handler of the new pie:
            pie.setGraphicsHandler(this);

            // Assign common labels to each pie:
            pie.setSliceLabels(labels);
            pie.setSliceColors(sliceColors);
            pie.setSliceVisibility(sliceVisibility);

            if (activeLabelSets != null) {

                sliceActiveLabels.clear();

                for (int j=0; j<activeLabelSets.size(); j++) {

                    Vector activeLabels = (Vector)activeLabelSets.get(j);

                    // A slice set with fewer active labels than pies gets a default active label
                    // for the missing ones.
                    if (activeLabels != null && activeLabels.size() > i) {
                        sliceActiveLabels.add(activeLabels.elementAt(i));
                    } else {
                        sliceActiveLabels.add(new NFActiveLabel());
                    }
                }
                pie.setActiveLabels(sliceActiveLabels);
            }

            // Assign specific data column values to each pie:
            pieSliceData.clear();
            for (int j=0; j<dataSeries.size(); j++) {
                NFDataSeries ds = (NFDataSeries)dataSeries.get(j);
                if (ds.dataset.size() > i) {
                    pieSliceData.add(new Double(ds.dataset.getNth(i)));
                } else {
                    // A slice set shorter than the pie count gives NaN for this pie's slice.
                    pieSliceData.add(new Double(Double.NaN));
                }
            }
            pie.setSliceValues(pieSliceData);

            if (slicePositions != null) {
                slicePos.clear();
                for (int j=0; j<slicePositions.size(); j++) {

                    Vector v = (Vector)slicePositions.get(j);

                    if (v != null && v.size() > i) {
                        slicePos.add(v.elementAt(i));
                    } else {
                        slicePos.add(null);
                    }
                }
                pie.setSlicePos(slicePos);
            }

            if (pieLabels != null && pieLabels.size() > i) { 
                pie.setLabelText((String)pieLabels.get(i));
            }

            NFLabel lb;

            if (pieLabelStyles != null && pieLabelStyles.size() > i) {
                lb = (NFLabel)pieLabelStyles.get(i);
            } else {
                lb = new NFLabel();
            }

            if (pieLabelRegions != null && pieLabelRegions.size() > i) { 

                NFRegion rg = (NFRegion)pieLabelRegions.get(i);

                if (rg != null) {
                    // The region is set onto the style object itself, so that style carries it
                    // afterwards.
                    lb.setRegion(rg);
                }
            }

            pie.setPieLabel(lb);

            if (pieAngles != null && pieAngles.size() > i) {
                Number angle = (Number)pieAngles.get(i);
                if (angle != null) {
                    pie.setAngle(angle.intValue());
                }
            }

            pie.updateLabelCount();

            // Every pie shares the same labels and colours, so the first pie alone supplies the
            // legend items.
            if (i == 0) {
                pie.setLegendItems();
            }
        }
    }

    /**
     * The pie count is the longest dataset among the slice sets. E.g. sets with 3 and 5 values
     * give 5 pies, with the shorter set's slices NaN in pies 4 and 5.
     */
    protected int getNumPies() {

        int numPies = 0;

        for (int i=0; i<dataSeries.size(); i++) {
            NFDataSeries ds = (NFDataSeries)dataSeries.elementAt(i);
            if (ds.dataset != null && ds.dataset.size() > numPies) {
                numPies = ds.dataset.size();
            }
        }

        return numPies;
    }

    /**
    * Returns object to original state, ready to build a new graph.
    */
    public void clean()  {
        super.clean();
        bestFit = false;
        columns = 0;
        rows = 0;
        pieMargin = -1;
        layoutType = LAYOUT_HORIZONTAL;

        // A fresh template drops every single-pie setting loaded earlier.
        template = new NFSinglePieChart();
        // The new template reads the same parameter set, whose definitions clean keeps.
        template.param = param;

        if (slicePies != null) {
            slicePies.clear();
        }

        if (dataSeries != null) {
            dataSeries.clear();
        }

        if (pieAngles != null) {
            pieAngles.clear();
        }

        if (slicePositions != null) {
            slicePositions.clear();
        }

        if (pieLabels != null) {
            pieLabels.clear();
        }

        if (pieLabelStyles != null) {
            pieLabelStyles.clear();
        }

        if (pieLabelRegions != null) {
            pieLabelRegions.clear();
        }

        if (activeLabelSets != null) {
            activeLabelSets.clear();
        }

        if (pieBackgrounds != null) {
            pieBackgrounds.clear();
        }

        if (sliceSetEnabled != null) {
            sliceSetEnabled.clear();
        }
    }

    /**
    * Pass along only mouse-down events in the boundary area of the
    * graph to the pie chart.
    */
    public synchronized boolean mouseDown(Event e, int x, int y) {

        boolean retval = false;

        // The base chart gets the first chance at a press; a pie gets it only if the base does not
        // handle it.
        if (super.mouseDown(e, x, y)) {
            retval = true;
        } else {
            JAbstractPieChart pie = findPie(x, y);

            if (pie != null) {
                pie.handleMouseDown(e, x, y);
                retval = true;
            }
        }

        return retval;
    }

    /**
    * Pass along only mouse-drag events in the boundary area of the
    * graph to the pie chart.
    */
    public synchronized boolean mouseDrag(Event e, int x, int y) {

        boolean retval = false;

        // For drags the pie gets the first chance, and the base chart handles them only if the pie
        // does not.
        JAbstractPieChart pie = findPie(x, y);

        if (pie != null) {
            retval = pie.dragPie(x, y);
        }

        if (!retval) {
            retval = super.mouseDrag(e, x, y);
        }

        return retval;
    }

    /**
    * Pass along only mouse-up events in the boundary area of the
    * graph to the pie chart.
    */
    public synchronized boolean mouseUp(Event e, int x, int y) {

        JAbstractPieChart pie = findPie(x, y);

        if (pie != null) {
            // The pie under the pointer is told of the release, but the base chart always gets the
            // release too.
            pie.endPieDrag(x, y);
        }

        return super.mouseUp(e, x, y);
    }

    /**
    * Passes arrow and page keypresses on to all pie charts.
    */
    public boolean keyDown(Event e, int key) {

        boolean canHandleKey = false;

        // List of keys handled:
        int keys[] = { 
            Event.LEFT, 
            Event.RIGHT, 
            Event.UP, 
            Event.DOWN, 
            Event.PGUP,
            Event.PGDN 
        };

        for (int i=0; i<keys.length && canHandleKey == false ; i++) {
            if (key == keys[i]) { 
                canHandleKey = true;
            }
        }

        // Arrow and page keys go to every pie and are consumed here; other keys go to the base
        // chart.
        if (canHandleKey) {
            // Send the keypress to all pies:
            for (int i=0; i<slicePies.size(); i++) {
                JAbstractPieChart pie = (JAbstractPieChart)slicePies.get(i);
                pie.keyDown(e, key);
            }
            return true;
        }
        return super.keyDown(e, key);
    }

    /**
     * Returns the first pie, in slicePies order, whose drawn rectangle contains the point, or
     * null.
     */
    protected NFSinglePieChart findPie(int x, int y) {

        NFSinglePieChart retval = null;
        boolean pieNotFound = true;

        for (int i=0; i<slicePies.size() && pieNotFound; i++) {
            NFSinglePieChart pie = 
                (NFSinglePieChart)slicePies.get(i);
            if (pie != null && pie.getRectangle() != null) {
                if (pie.getRectangle().contains(x, y))  {
                    retval = pie;
                    pieNotFound = false;
                } 
            }
        }

        return retval;
    }

    /**
     * Only labels whose style is not turned "OFF" are measured. With no measurable labels the
     * result is 0 x 0, and the pies then reserve no label space.
     */
    protected Dimension getMaxPieLabelDimension(Graphics g) {

        // Sets the label strings within all pie labels and returns
        // a Dimension object with the largest width and height
        // of these labels:

        int maxWidth = 0;
        int maxHeight = 0;

        if (pieLabels != null) {

            for (int i=0; i<pieLabels.size(); i++) {

                String s = (String)pieLabels.get(i);

                if (s != null) {
        
                    NFLabel lb;

                    if (pieLabelStyles != null && pieLabelStyles.size() > i) {
                        lb = (NFLabel)pieLabelStyles.get(i);

                        // Go with the default label if none is icluded in 
                        // the style.  This likely reflects a null value within
                        // a tuple for the style:
                        if (lb == null) lb = new NFLabel();
                    } else {
                        lb = new NFLabel();
                    }

                    String labelStr = lb.getLabel();
                    if (labelStr != null && !labelStr.equalsIgnoreCase("OFF")) {

                        // The pie's text is written into the style object so that getBounds
                        // measures that text.
                        lb.setLabel(s);
                        Dimension d = lb.getBounds(g);

                        if (d.width > maxWidth) {
                            maxWidth = d.width;
                        }
                        if (d.height > maxHeight) {
                            maxHeight = d.height;
                        }
                    }
                }
            }
        }

        return new Dimension(maxWidth, maxHeight);
    }

    /***********************************************************************
     *
     * Internal Single Pie Chart Class
     *
     **********************************************************************/

    private class NFSinglePieChart extends JAbstractPieChart {

        private String labelText = null;
        private NFLabel pieLabel = null;

        /**
         * 0 = right, 1 = left, 2 = top, 3 = bottom, matching the PieLabelLocation symbols.
         */
        private int labelLocation = DEFAULT_LABEL_LOCATION;
        private Dimension maxLabelSize = new Dimension(0, 0);

        private Vector sliceVisibility = null; // Booleans 

        private static final int LABEL_GAP = 4;
        // Label locations: 0 == right, 1 == left, 2 == top, 3 == bottom
        private static final int DEFAULT_LABEL_LOCATION = 2;

        protected NFSinglePieChart() {}

        protected void defineParams() {
            defineCommonParams();
            Hashtable ht = new Hashtable();
            ht.put("TOP", new Integer(2));
            ht.put("LEFT", new Integer(1));
            ht.put("BOTTOM", new Integer(3));
            ht.put("RIGHT", new Integer(0));

            param.defineSymbol("PieLabelLocation", ht, 
                new Integer(DEFAULT_LABEL_LOCATION));
        }

        protected synchronized void loadParams() throws Exception {

            loadCommonParams();
            loadSliceFormat();
            loadActiveLabelsEnabled();
            loadSliceLabel();
            loadSliceFillPattern(param, "SliceFillPattern");

            if (param.changed("PieLabelLocation")) {
                graphChanged = true;
                labelLocation = NFUtil.getNumber(param.get("PieLabelLocation"), 
                    DEFAULT_LABEL_LOCATION);
            }
        }

        /**
         * Copies the template's settings into this pie. sliceLabel gets its own NFLabel copy; the
         * other object fields, such as the patterns array, are assigned by reference and therefore
         * shared with the template.
         */
        void copyFrom(NFSinglePieChart pie) {

            // NFSinglePieChart attributes:
            this.activeLabelsEnabled = pie.activeLabelsEnabled;
            this.borderLine = pie.borderLine;
            this.contentVector = pie.contentVector;
            this.formatStr = pie.formatStr;
            this.formatType = pie.formatType;
            this.labelContentDelimiter = pie.labelContentDelimiter;
            this.labelRatio = pie.labelRatio;
            this.labelStyle = pie.labelStyle;
            this.patterns = pie.patterns;
            this.pie3D = pie.pie3D;
            this.labelLocation = pie.labelLocation;
            this.pieMinSize = pie.pieMinSize;
            this.pieMaxSize = pie.pieMaxSize;
            this.setSquare = pie.setSquare;
            this.sliceLabel = new NFLabel(pie.sliceLabel);
            this.sliceLabelLine = pie.sliceLabelLine;
            this.useColoredLabels = pie.useColoredLabels;
            this.useColoredLines = pie.useColoredLines;
        }

        /**
    	* Passes sliceSetEnabled attributes (for hidden pie slices)
        */
        void updateLabelCount() {
            labelCount = 0;
            for (int i=0; i<slices.size(); i++) {
                NFPieSlice sl = (NFPieSlice)slices.get(i);
                // Slices past the end of the pattern array get a null pattern.
                if (patterns != null && i < patterns.length) {
                    sl.pattern = patterns[i];
                } else {
                    sl.pattern = null;
                }
                sl.label = new NFLabel(sliceLabel);

                if (sliceVisibility != null && i < sliceVisibility.size()) {

                    sl.visible = (Boolean)sliceVisibility.get(i);

                } else {

                    sl.visible = true;
                }

                // In so doing, recalculate the label count:
                if ((labelDefined(sl.label) && sl.value >= 0 && 
                    !Double.isNaN(sl.value))) {
                    labelCount++;
                }
            }
        }

        void setMaxLabelSize(Dimension d) {
            maxLabelSize = d;
        }

        void setLabelText(String s) {
            labelText = s;
        }

        void setPieLabel(NFLabel lb) {
            pieLabel = lb;
        }

        void setSliceVisibility(Vector v) {
            sliceVisibility = v;
        }

        /**
         * Reserves the largest label's size plus LABEL_GAP on the chosen side and returns the pie
         * rectangle as it was before. E.g. a 60 x 12 label on top moves r.y down by 16 and
         * shortens r by 16.
         */
        protected Rectangle adjustForPieLabel(Graphics g, 
            Rectangle r, Rectangle pie) {

            Rectangle original = new Rectangle(pie);

            if (maxLabelSize == null || maxLabelSize.width <= 0) {
            } else if (labelLocation == 2) {
                // Top:
                int labelGap = maxLabelSize.height + LABEL_GAP;
                r.y += labelGap;
                r.height -= labelGap;
            } else if (labelLocation == 3) {
                // Bottom:
                int labelGap = maxLabelSize.height + LABEL_GAP;
                r.height -= labelGap;
            } else if (labelLocation == 1) {
                // Left:
                int labelGap = maxLabelSize.width + LABEL_GAP;
                r.x += labelGap;
                r.width -= labelGap;
                pie.x += labelGap;
                pie.width -= labelGap;
            } else if (labelLocation == 0) {
                // Right:
                int labelGap = maxLabelSize.width + LABEL_GAP;
                r.width -= labelGap;
                pie.width -= labelGap;
            }
            return original;
        }

        protected void drawPieLabel(Graphics g, Rectangle r) {

            if (labelText != null && pieLabel != null) {
                if (pieLabel.getLabel() != null && 
                    !pieLabel.getLabel().equalsIgnoreCase("OFF")) { 
        
                    // The label is anchored at the centre of its reserved band. E.g. on top with a
                    // 12-pixel label height: x is mid-width and y is r.y + (12 + 4) / 2 = r.y + 8.
                    // An unknown location leaves the anchor at r's corner.
                    Rectangle textRect = new Rectangle(r);

                    // Draw the pie label:
                    if (labelLocation == 2) {
                        textRect.x += (textRect.width / 2);
                        textRect.y += (maxLabelSize.height + LABEL_GAP) / 2;
                    } else if (labelLocation == 3) {
                        textRect.x += (textRect.width / 2);
                        textRect.y += 
                            (textRect.height - (maxLabelSize.height + LABEL_GAP) / 2);
                    } else if (labelLocation == 1) {
                        textRect.x += (maxLabelSize.width + LABEL_GAP) / 2;
                        textRect.y += textRect.height / 2;
                    } else if (labelLocation == 0) {
                        textRect.x +=
                            (textRect.width - (maxLabelSize.width + LABEL_GAP) / 2);
                        textRect.y += textRect.height / 2;
                    }

                    pieLabel.setLabel(labelText);
                    pieLabel.draw(g, textRect.x, textRect.y);
                }
            }
        }
    }
}
