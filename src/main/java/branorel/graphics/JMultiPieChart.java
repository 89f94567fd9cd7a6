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

/* multiPie
	Draws several pie charts laid out in a grid, one pie for each value
	position of the slice sets. Loads the slice sets, slice values, slice
	positions, pie labels, pie backgrounds and the pie layout.
 */

public class JMultiPieChart extends JAbstractPieChart
{
	// constants
	private static final int DEFAULT_MAX_DATA_SETS = 10;	
	private static final int DEFAULT_LAYOUT_TYPE = 2;	// horizontal
	
	// parameters
	private Vector pieCharts = new Vector();	// vector of single pie charts
	private Vector dataSeries = new Vector();	// vector of data sets, i.e. set of slice values
	private Vector pieAngles = new Vector();
	private Vector slicePositions = new Vector();	// vector of vectors of positions
	private Vector pieLabels = new Vector();
	private Vector pieLabelStyles = new Vector();
	private Vector pieLabelRegions = new Vector();
	private Vector activeLabelLists = new Vector();
	private Vector pieBackgrounds = new Vector();	// vector of NFRegionS
	private Vector sliceSetEnabled = new Vector();
	
	private boolean bestFit = false;
	private int pieMargin = -1;
	private int configuredRows = 0;		// rows specified by user for entire layout
	private int configuredColumns = 0;	// columns specified by user for entire layout
	private int rowCount = 0;			// rows used for number of pie charts
	private int columnCount = 0;		// column used for number of pie charts
	private int layoutType = DEFAULT_LAYOUT_TYPE;
	private JSinglePieChart pieTemplate = new JSinglePieChart();
	
	/**
	 *  JMultiPieChart Constructor.
	 */
	public JMultiPieChart(Applet applet)
	{
		super();
		initGraph(applet);
	}
	
	/**
	 * Creates the chart and sets its bounds.
	 */
	public JMultiPieChart(Applet applet, int x, int y, int width, int height)
	{
		this(applet);
		this.reshape(x,y,width,height);
	}
	/**
	 * Forwards a change of the dwell settings to every pie chart.
	 */
	public void dwellChanged()
	{
		super.dwellChanged();
		for ( int i = 0; i < pieCharts.size(); i++)
		{
			JSinglePieChart pc = (JSinglePieChart)pieCharts.get(i);
			pc.dwellChanged();
		}
	}

	/**
	 *  Sets the scale of the graph and of every pie chart drawn.
	 */
	public void setScale(double s)
	{
		super.setScale(s);
		for ( int i = 0; i < pieCharts.size(); i++)
		{
			JSinglePieChart pc = (JSinglePieChart)pieCharts.get(i);
			pc.setPieScale(s);
		}
	}
	
	// PUBLIC AND PROTECTED METHODS - GRAPHICS COMPONENT
	/**
	 * Called to internally draw pie charts.
	 *
	 * @param g the graphics context.
	 * @param r the space allocated to the graph.
	 */
	protected void drawGraph(Graphics g, Rectangle r)
	{
		if (g == null || r == null)
			return;
		
		// if no pie charts, just draw the notes
		if (pieCharts.size() == 0)
		{
			// With no pies the notes are still drawn.
			if (notesets != null && notesets.size() > 0)
				NFNoteSet.drawAllNoteSets(notesets, g, null);
			return;
		}

		// if rectangle too small, replot can never happen.
		// check for this here.
		if (r.width <= 0 || r.height <= 0)
		{
			NFDebug.print("*** Insufficient room to display graph ***");
			// A zero or negative area could never be drawn, so listeners are told the graph is too
			// small.
			this.fireGraphTooSmall(new Dimension(r.width, r.height));
			return;
		}
		
		// draw the pies
		drawPies(g, r);
				
		// draw notes on top
		if (notesets != null && notesets.size() > 0)
			NFNoteSet.drawAllNoteSets(notesets, g, null);
		
		// draw legend on top, if embedded
		if (legend != null && legend.enabled() && legend.isInside())
		{
			Graphics lg = g.create();
			// The legend draws on a clipped copy so it stays inside r and the caller's clip is
			// untouched.
			NF12GraphicsUtil.clipRect(lg, r);
			legend.draw(applet, lg, r, GAP, colorTable);
			lg.dispose();
		}	
	}
	
	/**
	 * Draws all the pie charts at once, using the rectangle passed in.
	 * @param g the graphics context.
	 * @param r the space allocated to the graph.
	 */
	protected void drawPies(Graphics g, Rectangle r)
	{	
		// if configured to display no pies, return
		if (rowCount == 0 || columnCount == 0)
			return;
		
		// The margin and best fit move and shrink a copy, so the caller's r, where the embedded
		// legend goes, stays as given.
		r = new Rectangle(r);
		
		// use initial margin if available
		double margin = pieMargin;
		if (pieMargin == -1)
		{
			// if no margin specified, compute from r:
			// compute the margin as a part of the max of the width and
			// height of r.
			margin = (int) (Math.max(r.width, r.height) * .04);
			// Auto margin is 4% of the larger side. For a 400x300 area the margin is 16.
		}
		
		// margins between and around the charts
		double marginsWidth = (columnCount + 1) * margin;
		double marginsHeight = (rowCount + 1) * margin;
		
		// initial pie charts dimensions. make them all the same size
		int insetW = (int) ((r.width - marginsWidth) / columnCount);
		// Every cell gets the same size. With the 400x300 area, margin 16, 3 columns and 2 rows:
		// insetW = (400 - 64) / 3 = 112 and insetH = (300 - 48) / 2 = 126.
		int insetH = (int) ((r.height - marginsHeight) / rowCount);
		
		// initial position: top left
		r.x += margin;
		r.y += margin;
		
		// handle best fit for diminsions
		if (bestFit)
		{
			// Best fit makes cells square and centres the grid on the long axis. With 112x126
			// cells and 2 rows, h = 28, so cells become 112x112, r.y moves down 14 and r.height
			// shrinks by 28.
			if (insetW < insetH)
			{
				int h = (insetH - insetW) * rowCount;
				insetH = insetW;
				r.y += h/2;
				r.height -= h;
			}
			else
			{
				int h = (insetW - insetH) * columnCount;
				insetW = insetH;
				r.x += h/2;
				r.width -= h;
			}
		}
		// keep a reference to the piechart bounds
		Rectangle chartRectOutside = new Rectangle(r.x, r.y, insetW, insetH);
		// keep a reference (copy) to the piechtart bounds if no background is present
		Rectangle chartRectInside = new Rectangle(chartRectOutside);		
				
		// The origins are taken after the margin and best fit shifts, so every new row or column
		// starts from the centred position.
		int xOrigin = r.x;
		int yOrigin = r.y;

		int row = 0, col = 0;
		// offsets of the pie charts  from the top left corner of r
		int xDelta = r.x;
		int yDelta = r.y;
		
		// compute the right bounds to use, based on max pie label
		// dimension
		Dimension maxLabelSize = getMaxPieLabelDimension(g);
		
		int numPies = pieCharts.size();
		// Pies beyond the grid capacity are not drawn and get no rectangle for this pass.
		if (numPies > (columnCount * rowCount))
			numPies = columnCount * rowCount;
		
		for ( int i = 0; i < numPies; i++)
		{
			JSinglePieChart pc = (JSinglePieChart)pieCharts.get(i);

			// set max pie label size
			pc.setMaxLabelSize(maxLabelSize);
	
			// border (if one exists)
			if (pieBackgrounds != null && i < pieBackgrounds.size())
			{
				NFRegion rgn = (NFRegion)pieBackgrounds.get(i);
				if (rgn != null)
				{
					rgn.draw(g, chartRectOutside.x, chartRectOutside.y, chartRectOutside.width, chartRectOutside.height);
					
					// adjust available space (assume all
					// sides of chart occupy the same space)
					NFRegionBorder b = rgn.getBorder();
					// The larger of each pair of opposite border widths is taken from both sides,
					// so the pie stays centred inside its background.
					int leftright = Math.max(b.right, b.left);
					int topbottom = Math.max(b.top, b.bottom);
					chartRectOutside.x += leftright;
					chartRectOutside.y += topbottom;
					chartRectOutside.width -= leftright * 2;
					chartRectOutside.height -= topbottom * 2;
					chartRectInside.setBounds(chartRectOutside.x, chartRectOutside.y, chartRectOutside.width, chartRectOutside.height);
				}
			}
			
			// draw the pie.
			pc.drawPie(g, chartRectOutside, chartRectInside, false, false);
			
			// update xDelta and yDelta
			if (layoutType == 2)	// horizontal
			{
				// update xDelta and yDelta
				col++;
				if (col >= columnCount)
				{
					// new row
					col = 0;
					xDelta = xOrigin;	// back to first column
					yDelta += (insetH + margin);
				}
				else
				{
					// same row, next column
					xDelta += (insetW + margin);
				}
			}
			else	// vertical
			{
				// update xDelta and yDelta
				row++;
				if (row >= rowCount)
				{
					// new col
					row = 0;
					yDelta = yOrigin;	// back to first row
					xDelta += (insetW + margin);
				}
				else
				{
					// same col, next row
					yDelta += (insetH + margin);
				}
			}
			
			// new rectangles for next pie chart
			chartRectOutside.setBounds(xDelta, yDelta, insetW, insetH);
			// Both rectangles are reset to a full cell, so one pie's border inset never carries
			// over to the next pie.
			chartRectInside.setBounds(xDelta, yDelta, insetW, insetH);
		} 
	}

	// PUBLIC AND PROTECTED METHODS - INTERNAL ROLL-UP
	/**
	 *  Add the parameters that this class recognizes.
	 */
	protected void defineParams()
	{
		// ensure parameters have not already been defined
		if (param != null)
			return;
		
		super.defineParams();
		
		// add the parameters to the parameter set.
		param.defineChartType("ChartType", 20);
		
		// The template shares this chart's parameter set, so its definitions land in the same set
		// and its loadParams later reads the same values.
		pieTemplate.param = this.param;		
		pieTemplate.defineParams();
			
		defineMultiPieParams();
	}

	/**
	 * Defines the slice set, pie label, layout and background parameters.
	 */
	protected void defineMultiPieParams()
	{
		// add the Slice set parameters if not already defined
  		int maxds = NFUtil.getNumber(getRuntimeProperties().getProperty("MaxDataSets"), DEFAULT_MAX_DATA_SETS);

		// parameters for each slice set (i.e. slice), that must be
		// replicated for each set.		
		Vector t = new Vector();
		t.addElement(param.defineString("SliceSetLabel",null));
		t.addElement(param.defineColor("SliceSetColor",null));
		t.addElement(param.defineString("SliceSetLabelEnabled", "ON"));
		param.defineVector("SliceSets",param.defineTuple("SliceSetTuple",t) );
		NFParamDef valueItem = param.defineNumber("SliceValueItem",new Integer(10));
		NFParamDef posItem = param.defineNumber("SlicePosItem", new Double(0));
		
		for (int i = 0; i < maxds; i++) 
		{
			// slice values must be defined for each set
			param.defineVector("SliceSet"+(i+1),valueItem);
			// slice active labels
			param.defineActiveLabel("SliceActiveLabels"+(i+1));
			// slice position must be defined for each set
			param.defineVector("SlicePos"+(i+1),posItem);
		}
		
		// pie angle attribute
		param.defineVector("PieAngles", param.defineNumber("Angle", new Integer(0)));
		// pie labels
		param.defineVector("PieLabels", param.defineString("PieLabelItem"));
		param.defineVector("PieLabel", param.defineLabel("PieLabelStyleTuple", true, false));

		// pie label boxes
		param.defineVector("PieLabelBox", param.defineRegion("PieLabelBoxTuple"));
		
		
		// layout tuple
		Hashtable plt = new Hashtable();
		plt.put("VERTICAL", new Integer(1));
		plt.put("HORIZONTAL", new Integer(2));	//default
		Vector layoutTuple = new Vector();
		layoutTuple.addElement(param.defineSymbol("layoutType", plt, new Integer(DEFAULT_LAYOUT_TYPE)));
		layoutTuple.addElement(param.defineNumber("NumRows",null));
		layoutTuple.addElement(param.defineNumber("NumColumns",null));
		param.defineTuple("PieLayout", layoutTuple);			
		
		param.defineString("BestFit","OFF");
		param.defineVector("PieBackgrounds", param.defineRegion("PieBackgroundTuple"));	
		
		param.defineNumber("PieMargin", new Integer(-1));
		
	}
	
	/**
	 * Loads and checks the parameters in the HashMap.  The parameters are
	 * checked for changes and dealt with accordingly.  All the data is not
	 * reloaded every time, but only those parameters that have changed.
	 *
	 * Any exceptions at this point is thrown back up to the caller.
	 *
	 */
	protected synchronized void loadParams()
		throws Exception
	{
		boolean sliceSetChanged, slicechanged[];
		
		// load common parameters
		super.loadParams();
		
		// load single pie chart common parameters
		pieTemplate.loadParams();
		if (pieTemplate.graphChanged)
			graphChanged = true;
		if (pieTemplate.layoutChanged)
			layoutChanged = true;
		// share the legend
		pieTemplate.legend = this.legend;
		pieTemplate.setLegendItems();
			
		// load slice sets
		sliceSetChanged = loadSliceSets();
		
		// load slice values.
		slicechanged = loadSliceData( sliceSetChanged);
		
		// load active labels
		loadActiveLabels(sliceSetChanged, slicechanged);
		
		// load slice positions
		loadPieSlicePositions(sliceSetChanged, slicechanged);
		
		// load pie angles
		loadPieAngles();
		
		// load pie labels
		loadPieLabels();
		
		// load pie label styles
		loadPieLabelStyles();
		
		// layout information and dimensions of the whole layout
		loadPieLayout();
		
		// backgrounds/borders
		loadPieBackgrounds();
		
		// best fit
		loadBestFit();
		
		// margins, absolute for all borders...
		loadPieMargin();
	
		// notes
		updateNotes();
		
		// update all pie slices in the pie chart
		updatePies(sliceSetChanged, slicechanged);

	}
	
	/**
	 *  Loads the slice set and the slice set color parameters.  The
	 *  slice set label and color are stored in the	data sets for
	 *  later use.<BR>
	 */
	protected boolean loadSliceSets()
		throws Exception
	{
		boolean sliceSetChanged = false;

		if ( param.changed("SliceSets"))
		{
			sliceSetChanged = true;
			graphChanged = true;
			legendChanged = true;
	
			// clear nfdataseries and slice details
			dataSeries.clear();
			sliceSetEnabled.clear();
			
			Vector sliceSets = (Vector) param.get("SliceSets");
			
			// layout has likely changed if 
			// number of slice sets went to zero
			if ( sliceSets != null && sliceSets.size() != 0)
			{
				for (int i = 0; i < sliceSets.size(); i++) 
				{
					// set data sets
					NFDataSeries ds = new NFDataSeries();
					dataSeries.addElement(ds);
					ds.dataset = new NFDataSet();
					
					// get the i'th data slice from the list.
					// slice set order is: Label, Color, Enabled
					Vector et = (Vector) sliceSets.get(i);
					
					// add the slice label and color to the data set
					ds.name = (String) et.get(0);
					ds.c = (Color) et.get(1);
					
					// determine if slice set is enabled in the legend
					boolean enabled = true;
					// The tuple order is label, color, enabled. Only "OFF", in any case, disables
					// a set; null or any other text keeps it enabled.
					String enableText = (String)et.get(2);
					if (enableText != null)
						if (enableText.equalsIgnoreCase("OFF"))
							enabled = false;
					sliceSetEnabled.add(new Boolean(enabled));
				}
			}
			else
			{
				// layout has changed
				this.layoutChanged = true;
			}
		}
		
		return sliceSetChanged;
	}
	
	/**
	 * Loads the slice values of every slice set whose parameter
	 * changed, and returns which slice sets changed.
	 */	
	protected boolean[] loadSliceData(boolean sliceSetChanged) 
		throws Exception
	{
		String param_name;
                // set the first position of the set.
                int set_number = 1;
                NFDataSeries ds;
                boolean changed[] = new boolean[dataSeries.size()];
		
		// loop through each slice set and set its datasets
		for (int i = 0; i < dataSeries.size(); i++) 
		{
			// Slice set parameters are numbered from 1 while i counts from 0.
			param_name = "SliceSet"+set_number;
			// check if the parameter has changed and update
			// the dataset only if the parameter has changed
			if ((param.changed(param_name)) || sliceSetChanged)
			{
				graphChanged = true;
				legendChanged = true;
				changed[i] = true;
				// set the slice values.
				// get i'th dataset from vector.
				ds = (NFDataSeries) dataSeries.get(i);
				// clear previous data
				ds.dataset.clear();
				// get new list of slice values
				Vector values = (Vector) param.get(param_name);

				if (values != null) 
				{
					// loop through all the values in the vector and
					// add them to the slice.
					for (int k = 0; k < values.size(); k++) {
						// add into the dataset
						Double d = (Double)values.get(k);
						ds.dataset.addPoint(d.doubleValue());
					}
				}
			}
			++set_number;
		}
		
		return changed;
	}

	/**
	 * Loads the best fit flag.
	 */
	protected void loadBestFit()
		throws Exception
	{
		// determine if best fit is "ON"
		if ( param.changed("BestFit"))
		{
			graphChanged = true;
			String sym = NFUtil.getString(param.get("BestFit"), "OFF");
			if (sym.equalsIgnoreCase("ON"))
				bestFit = true;
			else
				bestFit = false;
		}

	}
	
	
	/**
	 *  Load the angles for each pie chart.
	 */
	protected void loadPieAngles()
		throws Exception
	{
		if ( param.changed("PieAngles"))
		{
			graphChanged = true;
			pieAngles = (Vector) param.get("PieAngles");
		}
	}
	
	// loads pie backgrounds and their regions
	protected void loadPieBackgrounds()
		throws Exception
	{
		if (param.changed("PieBackgrounds"))
		{
			graphChanged = true;
			Vector rgnlst = (Vector)param.get("PieBackgrounds");
			// re-initialise vector - don't do the check for equality between the previous region
			// and current one. Whole list must me flushed and reloaded.
			pieBackgrounds.clear();
			if (rgnlst == null)
				return;
			for (int i = 0; i < rgnlst.size(); i++)
			{
				NFRegion r = NFRegion.loadParams(this.param, rgnlst.get(i));
				pieBackgrounds.add(r);
			}
		}
	}

	/**
	 * active labels
	 */
	protected void loadActiveLabels(boolean sliceSetChanged, boolean changed[] )
		throws Exception
	{
		int set_number = 1;
		for (int i = 0; i < dataSeries.size(); i++) {
			String paramname = "SliceActiveLabels"+set_number;
			if ( ( param.changed( paramname)) || sliceSetChanged || changed[i] )
  			{
 				graphChanged = true;
 			}
			Vector v = NFActiveLabel.loadAllParams(param, paramname);
			// The list is kept aligned by index with dataSeries, replacing entries in place or
			// appending new ones.
			if (activeLabelLists.size() > i)
				activeLabelLists.set(i,v);
			else
				activeLabelLists.add(v);
				
			++set_number;
		}	
	}
	
	/**
	 * Loads the slice positions of every slice set.
	*/
	protected void loadPieSlicePositions(boolean sliceSetChanged, 
		boolean[] changed)
		throws Exception
	{
		String param_name;
		int set_number = 1;
		
		for (int i = 0; i < dataSeries.size(); i++)
		{
			// get the slice position parameter name
			param_name = "SlicePos" + set_number;

			// determine if the slice position has changed
			if ((param.changed(param_name)) || (sliceSetChanged) || (changed[i]))
			{
				// slices position for the current dataseries has changed.
 				graphChanged = true;
			}
			// get the slice positions
			Vector v = (Vector) param.get(param_name);
			if (slicePositions.size() > i)
				slicePositions.set(i, v);
			else
				slicePositions.add(v);
			++set_number;
		}

	}
 
	/**
	 *  Load the Labels for each pie chart.
	 */
	protected void loadPieLabels()
		throws Exception
	{
		if ( param.changed("PieLabels"))
		{
			graphChanged = true;
			layoutChanged = true;
			pieLabels = (Vector) param.get("PieLabels");
		}
	}
	/**
	 * Load and Check for changes on the Pie Label parameters.
	 * Also loads the pie label regions.
	 *
	 */
	protected void loadPieLabelStyles()
		throws NFParamException
	{
		// get the pie label parameter
  		if (param.changed("PieLabel"))
  		{
			graphChanged = true;
			Vector v = (Vector) param.get("PieLabel");
			pieLabelStyles.clear();
			if ( v != null) {
				NFLabel l = null;
				for (int i=0; i<v.size(); i++) {
					l = NFLabel.loadParams(param, v.get(i));
					if (l == null)
						l = new NFLabel();
					pieLabelStyles.add(l);
				}
 			}
 		}
		loadPieLabelRegions();
	}

	/**
	 * loads the PieLabelBox parameter values
	 */
	protected void loadPieLabelRegions()
		throws NFParamException
	{
		if (param.changed("PieLabelBox"))
		{
			graphChanged = true;
			Vector rgnlst = (Vector)param.get("PieLabelBox");
			// re-initialise vector - don't do the check for equality between the previous region
			// and current one. Whole list must me flushed and reloaded.
			this.pieLabelRegions.clear();
			if (rgnlst == null)
				return;
			for (int i = 0; i < rgnlst.size(); i++)
			{
				NFRegion r = NFRegion.loadParams(this.param, rgnlst.get(i));
				pieLabelRegions.add(r);
			}
		}
	}

	
	protected void loadPieMargin()
		throws Exception
	{
		if (param.changed("PieMargin"))
		{
			graphChanged = true;
			pieMargin = NFUtil.getNumber(param.get("PieMargin"), -1);
			// Any negative margin means auto mode, the 4% margin computed in drawPies.
			if (pieMargin < 0)
				pieMargin = -1;		// auto mode
		}
	}
	
	protected void loadPieLayout()	
		throws Exception
	{
		// ---- layout tuple
		if (param.changed("PieLayout"))
		{
			graphChanged = true;
			// actual layout has changed
			layoutChanged = true;
   			Vector layoutTuple = (Vector) param.get("PieLayout");
			// layout type, horizontal by default
			layoutType = NFUtil.getNumber(layoutTuple, 0, DEFAULT_LAYOUT_TYPE);
			// rows
			configuredRows = NFUtil.getNumber(layoutTuple, 1, 0);
			// columns
			configuredColumns = NFUtil.getNumber(layoutTuple, 2, 0);
		}
		
		// update rows and columns based on number of pies
		updatePieLayout();
	}

	/**
	 * Computes the rows and columns used for the current number of pies.
	 */
	protected void updatePieLayout()
	{
		int count = getNumPies();

		// Set up number of columns and rows. Apply several rules
		// for any number of pie charts	
		rowCount = configuredRows;
		columnCount = configuredColumns;
		if (count == 0)
		{
			// no pie charts
			// size may have changed...
			columnCount = rowCount = 0;
		}
		else
		{
			// When both rows and columns are configured they are used as given, even if they hold
			// fewer cells than pies; drawPies then draws only the first rows x columns pies.
			if ((rowCount <= 0) && (columnCount <= 0))
			{
				// if neither dimensions defined, make square matrix
				columnCount = (int) Math.sqrt(count);
				// With neither dimension given the grid is near square. For 5 pies, columns = 2
				// and rows = 3; for 10 pies, columns = 3 and rows = 4.
				rowCount = count / columnCount;
				if ((count % columnCount) != 0)
					rowCount++;
			}
			else if (rowCount <= 0)
			{
				// column defined: compute rows
				rowCount = count / columnCount;
				if ((count % columnCount) != 0)
					rowCount++;
			}
			else if (columnCount <= 0)
			{
				// row defined: compute columns
				columnCount = count / rowCount;
				if ((count % rowCount) != 0)
					columnCount++;
			}
		}
	}
		
	/**
	 *  Updates the Notes on the chart.
	 */
	protected void updateNotes()
		throws Exception
	{
  		if ((notesets != null) && notesets.size()>0)
		{
			//Set the notesets to this chart to update.
	 		NFNoteSet.setAllMapComponent(this,notesets);
			int len = notesets.size();
			//Refresh each noteset if necessary.
			for (int i=0; i<len; i++) {
				//Call this to get rid of existing axis maps
				//and have it refreshed during the replot.
				((NFNoteSet)notesets.elementAt(i)).setAxisMap(null);
			}
		}
	}


	/**
	 *  Rebuilds one single pie chart for every value position of
	 *  the slice sets.
	 */	
	protected void updatePies(boolean sliceSetChanged, boolean[] changed)
		throws Exception
	{

		// The pies are built anew below; the active labels of the old ones leave the dwell.
		for (int i = 0; i < pieCharts.size(); i++)
			((JSinglePieChart) pieCharts.get(i)).removeSliceActiveLabels();

		// get number of pie charts to generate and display
		int count = getNumPies();
		if (count <= 0)
		{
			// there is nothing to put in the pie chart and
			// display.  drop the old pies and just exit.
			pieCharts.clear();
			return;
		}
		
		// prepare vectors to send to JSinglePieCharts
		Vector labels = new Vector();
		Vector colors = new Vector();
		Vector enabledStates = new Vector();
		for (int i = 0; i < dataSeries.size(); i++)
		{
			NFDataSeries ds = (NFDataSeries)dataSeries.get(i);
			labels.add(ds.name);
			colors.add(ds.c);
			enabledStates.add(sliceSetEnabled.get(i));
		}
		
		// loop through each pie
		Vector values = new Vector();
		Vector points = new Vector();
		Vector activeLabels = new Vector();
		pieCharts.clear();
		for (int pie = 0; pie < count; pie++)
		{
			// create a new and independant single pie chart from the template
			JSinglePieChart pcart = new JSinglePieChart();
			pieCharts.add(pcart);
			pcart.copyFrom(pieTemplate);
			// set handler for pie chart
			pcart.setGraphicsHandler(this);			
			// set up labels, colors and slice status
			pcart.setSliceLabels(labels);
			pcart.setSliceColors(colors);
			pcart.setSliceVisibility(enabledStates);
			
			// set up active labels
			if (activeLabelLists != null)
			{
				activeLabels.clear();
				for (int j = 0; j < activeLabelLists.size(); j++)
				{
					Vector v = (Vector) activeLabelLists.get(j);
					if (v != null && v.size() > pie)
						activeLabels.add(v.elementAt(pie));
					else
						activeLabels.add(new NFActiveLabel());
				}
				pcart.setActiveLabels(activeLabels);
			}

			// set up slice values
			values.clear();
			for (int j = 0; j < dataSeries.size(); j++)
			{
				NFDataSeries ds = (NFDataSeries)dataSeries.get(j);
				if (ds.dataset.size() > pie)
					values.add(new Double(ds.dataset.getNth(pie)));
				else
					values.add(new Double(Double.NaN));
			}
			pcart.setSliceValues(values);
			// set up exploded slice position
			if (slicePositions != null)
			{
				points.clear();
				for (int j = 0; j < slicePositions.size(); j++)
				{
					Vector v = (Vector) slicePositions.get(j);
					if (v != null && v.size() > pie)
						points.add(v.elementAt(pie));
					else
						points.add(null);
				}
				pcart.setSlicePos(points);
			}
			
			// pie label text
			if (pieLabels != null && pieLabels.size() > pie)
				pcart.setPieLabelText( (String) pieLabels.get(pie));
				
			// pie label style
			NFLabel l = null;
			if (pieLabelStyles != null && pieLabelStyles.size() > pie)
				l = (NFLabel) pieLabelStyles.get(pie);
			else
				l = new NFLabel();

			// pie label region
			if (pieLabelRegions != null && pieLabelRegions.size() > pie)
			{
				NFRegion rgn = (NFRegion) pieLabelRegions.get(pie);
				if (rgn != null)
					l.setRegion(rgn);
			}

			// set pie label style
			pcart.setPieLabel(l);

			// angle
			if (pieAngles != null && pieAngles.size() > pie)
			{
				Number n = (Number)pieAngles.get(pie);
				if (n != null)
					pcart.setAngle(n.intValue());
			}
			
			// update correctly the slice according to what
			// graph state (enabled or not) this pie chart is in
			pcart.updateSlices();
			
			//Re-set the legend items.
			if (pie == 0)
				pcart.setLegendItems();
		}
	}
	
	/**
	 * Returns the largest number of values in any slice set.
	 */
	protected int getNumPies()
	{
		int count = 0;
		NFDataSeries ds;
		for ( int i = 0; i < dataSeries.size(); i++)
		{
			ds = (NFDataSeries) dataSeries.elementAt(i);
			if (ds.dataset != null && ds.dataset.size() > count)
				count = ds.dataset.size();
		}
		return count;
	}
	
	/**
	 * Delete all the data of this chart in preparation for a new
	 * chart to be drawn.
	 */
	public void clean()
	{
		super.clean();
		this.bestFit = false;
		this.rowCount = 0;
		this.columnCount = 0;
		this.pieMargin = -1;
		this.layoutType = DEFAULT_LAYOUT_TYPE;
		this.pieTemplate = new JSinglePieChart();
		// The new template reads the same parameter set, whose definitions clean keeps.
		this.pieTemplate.param = this.param;
		
		if (pieCharts != null)
			pieCharts.clear();
		if (dataSeries != null)
			dataSeries.clear();
		if (pieAngles != null)
			pieAngles.clear();
		if (slicePositions != null)
			slicePositions.clear();
		if (pieLabels != null)
			pieLabels.clear();
		if (pieLabelStyles != null)
			pieLabelStyles.clear();
		if (pieLabelRegions != null)
			pieLabelRegions.clear();
		if (activeLabelLists != null)
			activeLabelLists.clear();
		if (pieBackgrounds != null)
			pieBackgrounds.clear();
		if (sliceSetEnabled != null)
			sliceSetEnabled.clear();
	}
	
	// AWT EVENT HANDLERS
	/**
	 *  Passes the mouse press to the graph first; if it is not
	 *  handled there, passes it to the pie under the cursor.
	 */
	public synchronized boolean mouseDown(Event e, int x, int y)
	{
		boolean handled = false;
		// The press goes to the graph first and reaches the pie under the cursor only if the graph
		// does not handle it.
		if (super.mouseDown(e,x,y)) {
			handled = true;
		} else {
			JAbstractPieChart pc = findPie(x,y);
			if (pc != null) {
				pc.handleMouseDown(e,x,y);
				handled = true;
			}
		}
		return handled;
	}
	
	/**
	 *  Lets the pie under the cursor handle the drag; if it does
	 *  not, the graph handles it.
	 */
	public synchronized boolean mouseDrag(Event e, int x, int y)
	{
		boolean handled = false;
		
		// find which pie the cursor is located inside
		JAbstractPieChart pc = findPie(x, y);
		// A drag goes to the pie first, the reverse of mouseDown.
		if (pc != null)
			handled = pc.dragPie(x,y);

		// if the event was not handled by the current pie, forward
		// the event to the super-class.
		if (handled == false)
			handled = super.mouseDrag(e,x,y);
		return handled;
	}

	/**
	 *  Passes the mouse release to the pie under the cursor,
	 *  then to the graph.
	 */
	public synchronized boolean mouseUp(Event e, int x, int y)
	{
		JAbstractPieChart pc = findPie(x,y);
		// The pie is always told about the release, and the graph gets it as well.
		if (pc != null) {
			pc.endPieDrag(x,y);
		}
		return super.mouseUp(e,x,y);
	}
	
	/**
	 * Called when the user presses a key.
	 */
	public boolean keyDown(Event evt, int key)
	{
		int listen[] = {Event.PGDN,Event.PGUP,Event.LEFT,Event.RIGHT,Event.UP,Event.DOWN};
		boolean processed = false;
		
		// does this key matter to the pies
		for (int i = 0; i < listen.length && !processed; i++)
		{
			if (key == listen[i])
				processed = true;
		}
		
		// Listed navigation keys go to every pie and are always reported as handled; other keys go
		// to the graph.
		if (processed)
		{
			// pass event to all pies
			for (int i = 0; i < pieCharts.size(); i++)
			{
				JSinglePieChart pcart = (JSinglePieChart)pieCharts.get(i);
				pcart.keyDown(evt, key);
			}
		}
		else
			return super.keyDown(evt, key);

		// if we get here, we handled the key press
		return true;
	}
		
	/**
	 * Find the pie the user is actually interacting with
	 * Returns null if no pie is found.
	 */
	protected JSinglePieChart findPie( int x, int y)
	{
		JSinglePieChart pc = null;
		boolean found = false;
		
		// The first pie in pieCharts order whose rectangle contains the point wins.
		for (int i = 0; !found && i < pieCharts.size(); i++)
		{
			pc = (JSinglePieChart)pieCharts.get(i);
			if (pc != null &&
				pc.getRectangle() != null && 
				pc.getRectangle().contains(x,y))
			{
				found = true;				
			}
		}
		if (!found)
			pc = null;
			
		return pc;
	}

	/**
	 * Returns the largest width and height of the enabled pie labels.
	 */	
	protected Dimension getMaxPieLabelDimension(Graphics g)
	{
		int maxHeight = 0;
		int maxWidth = 0;
		String text;
		NFLabel l;
		Dimension d;
		if (pieLabels != null)
		{
			for (int i = 0; i < pieLabels.size(); i++)
			{
				text = (String) pieLabels.get(i);
				if (text != null)
				{
					// determine label style
					if (pieLabelStyles != null && pieLabelStyles.size() > i)
					{
						l = (NFLabel) pieLabelStyles.get(i);
						if (l == null)
							l = new NFLabel();
					}
					else
						l = new NFLabel();

					// determine if enabled
					String s = l.getLabel();
					if (s == null || s.equalsIgnoreCase("OFF"))
						continue;

					// setLabel changes the stored style object; drawPieLabel sets each pie's own
					// text again before drawing.
					l.setLabel(text);
					d = l.getBounds(g);
					
					if (d.width > maxWidth)
						maxWidth = d.width;
					if (d.height > maxHeight)
						maxHeight = d.height;
				}
			}
		}
		// The maximum over all enabled labels is used so every cell reserves the same band and all
		// pies keep the same size. No enabled labels gives 0x0, and then adjustForPieLabel takes
		// no room.
		return new Dimension(maxWidth, maxHeight);
	}
	// ****************************************************************
	// ****************************************************************
	// ************** PIECHART INTERNAL CLASS *************************
	// ****************************************************************
	// ****************************************************************
	private class JSinglePieChart extends JAbstractPieChart
	{
		// constants
		private static final int LABEL_PADDING = 4;		// room around the pie label
		private static final int DEFAULT_LABEL_LOCATION = 2;	// top
		
		// parameters
		private String pieLabelText = null;
		private NFLabel pieLabel = null;
		private int labelLocation = DEFAULT_LABEL_LOCATION;
		private Dimension maxLabelSize = new Dimension(0, 0);
		private Vector sliceVisibility = null;
	
		// reference to the outer chart
		private final JMultiPieChart outerChart = JMultiPieChart.this;
					
		protected JSinglePieChart()
		{
		}
		/***
		 * Defines the common pie parameters and the pie label location.
		 */		
		protected void defineParams()
		{
			defineCommonParams();
			Hashtable rt = new Hashtable();
			rt.put("TOP", new Integer(2));			// default
			rt.put("LEFT", new Integer(1));
			rt.put("BOTTOM", new Integer(3));
			rt.put("RIGHT", new Integer(0));
    		param.defineSymbol("PieLabelLocation", rt, new Integer(DEFAULT_LABEL_LOCATION));	
		}

		/***
		 * Loads the common pie parameters and the pie label location.
		 */
		protected synchronized void loadParams()
			throws Exception
		{
			loadCommonParams();
			loadSliceFormat();
			loadActiveLabelsEnabled();
			loadSliceLabel();
			loadSliceFillPattern(param, "SliceFillPattern");
			if (param.changed("PieLabelLocation"))
			{
				this.graphChanged = true;
				labelLocation = NFUtil.getNumber(param.get("PieLabelLocation"), DEFAULT_LABEL_LOCATION);
			}
		}
		
		/**
		 * Copies the shared settings from the template chart.
		 */
		void copyFrom(JSinglePieChart src)
		{
			activeLabelsEnabled = src.activeLabelsEnabled;
			borderLine = src.borderLine;
			// Fields assigned directly, such as patterns and contentVector, refer to the
			// template's own objects; only sliceLabel gets a new NFLabel per pie.
			contentVector = src.contentVector;
			formatStr = src.formatStr;
			formatType = src.formatType;
			labelContentDelimiter = src.labelContentDelimiter;
			labelRatio = src.labelRatio;
			labelStyle = src.labelStyle;
			patterns = src.patterns;
			pie3D = src.pie3D;
			labelLocation = src.labelLocation;
			pieMinSize = src.pieMinSize;
			pieMaxSize = src.pieMaxSize;
			setSquare = src.setSquare;
			sliceLabel = new NFLabel(src.sliceLabel);
			sliceLabelLine = src.sliceLabelLine;
			useColoredLabels = src.useColoredLabels;
			useColoredLines = src.useColoredLines;
		}

		/**
		 * Applies patterns, slice labels and visibility to the slices
		 * and counts the labelled slices.
		 */
		void updateSlices()
		{
			labelCount = 0;
			NFPieSlice slice;
			for (int i = 0; i < slices.size(); i++)
			{
				slice = (NFPieSlice)slices.get(i);
				// update patterns. Update requires pie slice to 
				// exist: patterns can be null
				if (patterns != null && i < patterns.length)
					slice.pattern = patterns[i];
				else
					slice.pattern = null;
				// this may change
				slice.label = new NFLabel(sliceLabel);
				// update here according to Pie Chart visibility states
				if (sliceVisibility != null && i < sliceVisibility.size())
					slice.visible = ((Boolean)sliceVisibility.get(i)).booleanValue();
				else
					slice.visible = true;
				
				// Only slices whose label is defined and whose slice.value is neither negative nor NaN
				// are counted.
				if (labelDefined(slice.label) && (slice.value >= 0.0d && !Double.isNaN(slice.value)))
					labelCount++;
			}
		}
		
		void setMaxLabelSize(Dimension d)
		{
			maxLabelSize = d;
		}
		
		void setPieLabelText(String str)
		{
			pieLabelText = str;
		}
		
		void setPieLabel(NFLabel l)
		{
			pieLabel = l;
		}
		
		void setSliceVisibility(Vector sliceEnabled)
		{
			sliceVisibility = sliceEnabled;
		}
		
		/**
		 * Takes room for the pie label from the pie rectangles, on
		 * the side given by the label location, and returns a copy of
		 * the original pieRectNoLabel.
		 */
		protected Rectangle adjustForPieLabel(Graphics g, Rectangle pieRect, Rectangle pieRectNoLabel)
		{
			Rectangle origRect = new Rectangle(pieRectNoLabel);
			
			// determine the amount of room to take from pieRect based
			// on label location
			if (maxLabelSize != null && maxLabelSize.width > 0)
			{
				// Top and bottom shrink only pieRect; left and right also shrink pieRectNoLabel.
				// For a 12 pixel label at the top, diff = 16, so pieRect.y moves down 16 and its
				// height shrinks by 16.
				if (labelLocation == 2)	// top
				{
					// remove from top
					int diff = maxLabelSize.height + LABEL_PADDING;
					pieRect.y += diff;
					pieRect.height -= diff;
				}
				else if (labelLocation == 3)	// bottom
				{
					// remove from bottom
					int diff = maxLabelSize.height + LABEL_PADDING;
					pieRect.height -= diff;
				}
				else if (labelLocation == 1)	// left
				{
					// remove from left
					int diff = maxLabelSize.width + LABEL_PADDING;
					pieRect.x += diff;
					pieRect.width -= diff;
					pieRectNoLabel.x += diff;
					pieRectNoLabel.width -= diff;
				}
				else if (labelLocation == 0)	// right
				{
					// remove from right
					int diff = maxLabelSize.width + LABEL_PADDING;
					pieRect.width -= diff;
					pieRectNoLabel.width -= diff;					
				}
			}
			
			// The copy is taken before any adjustment, so callers get the rectangle as it was
			// passed in.
			return origRect;
		}
		
		/**
		 * Draws the pie label in the room taken for it
		 * by adjustForPieLabel.
		 */
		protected void drawPieLabel(Graphics g, Rectangle r)
		{
			// get pie label
			if (pieLabelText != null && pieLabel != null)
			{
				String lbl = pieLabel.getLabel();
				// A label style whose text is null or "OFF" in any case turns the pie label off;
				// the same rule decides the label size in getMaxPieLabelDimension.
				if (lbl != null && !lbl.equalsIgnoreCase("OFF"))
				{
					Rectangle b = new Rectangle(r);
					
					// determine the label position based on
					// label location
					if (labelLocation == 2)	// top
					{
						// centre of the top band
						b.x += b.width / 2;
						// The point is the centre of the reserved band. For a 12 pixel label
						// height, y = r.y + (12 + 4) / 2 = r.y + 8. A location other than 0 to 3
						// leaves the point at r's top left corner.
						b.y += (maxLabelSize.height + LABEL_PADDING) / 2;
					}
					else if (labelLocation == 3)	// bottom
					{
						// centre of the bottom band
						b.x += b.width / 2;
						b.y += b.height - ((maxLabelSize.height + LABEL_PADDING) / 2);
					}
					else if (labelLocation == 1)	// left
					{
						// centre of the left band
						b.x += (maxLabelSize.width + LABEL_PADDING) / 2;
						b.y += b.height / 2;
					}
					else if (labelLocation == 0)	// right
					{
						// centre of the right band
						b.x += b.width - ((maxLabelSize.width + LABEL_PADDING) / 2);
						b.y += b.height / 2;										
					}

					// position is located at center of the maxLabelSize rectangle
					pieLabel.setLabel(pieLabelText);
					pieLabel.draw(g, b.x, b.y);
				}
			}
		}
	}
	
}
