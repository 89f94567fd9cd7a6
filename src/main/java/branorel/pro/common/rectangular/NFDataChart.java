package branorel.pro.common.rectangular;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/** Base class for charts with rectangular axes and coordinate grids.
*/
public abstract class NFDataChart extends branorel.pro.common.zoomable.NFZoomableChart {

	
	/**
	 * Each field stays null until it is set or loaded from state. writeChart skips null fields, so
	 * only values that were set or read are written out.
	 */
	private NFGridSeries gridSeries = null;
	private NFAxis leftAxis = null, rightAxis = null;
	protected NFAxis topAxis=null, bottomAxis=null;
	private NFAxisSeries leftAxisSeries = null, rightAxisSeries = null, bottomAxisSeries=null, topAxisSeries=null;
	private Integer axisThickness = null, gridDepth = null;
	private Double autoscalePad = null;
	private NFAxesSize axesSizes = null;
	public NFDataChart() {
	}

	
	public NFDataChart(Properties props) {
	super(props);
	}

	
	public NFDataChart(javax.swing.JPanel panel) {
		super(panel);
	}

	
	public NFDataChart(javax.swing.JPanel panel, Properties props) { 
	super(panel, props);
	}

	
/** set axis thickness
* @param thick - axis thickness
*/
	public void setAxisThickness(int thick) {
		this.axisThickness = new Integer(thick);
		// The value is cached and also sent under "AxisThickness", the same key the getter reads
		// from state.
		sendData("AxisThickness",thick+"");
	}

/** get axis thickness
*/
	public int getAxisThickness() {
		String value;
		// Loaded from state on the first call. An unparseable value is logged and left unset, so
		// the next call tries again. Returns 0 when unset.
		if(axisThickness == null)
		{
			try {
			value = (String)state.get("AxisThickness");
			if(value != null)
			{
				try {
					axisThickness = new Integer(value);
				} catch(Exception ex) {
					branorel.util.NFDebug.exception("NFDataChart.getAxisThickness: ",ex);
				}
			}
			} catch(Exception ex) {
				branorel.util.NFDebug.exception("NFDataChart.getAxisThickness: ",ex);
			}
		}
		if(axisThickness == null)
			return 0;
		return axisThickness.intValue();
	}

	
/** thickness of 3d grid
* @param d - thickness of 3d grid
*/
	public void setGridDepth(int d) {
		this.gridDepth = new Integer(d);
		sendData("Grid3DDepth",d+"");
	}

/** get thickness of 3d grid
*/
	public int getGridDepth() {
		String gd;
		if(gridDepth == null)
		{
			try {
			gd = (String)state.get("Grid3DDepth");
			if(gd != null)
			{
				try {
					gridDepth = new Integer(gd);
				} catch(Exception ex) {
					branorel.util.NFDebug.exception("NFDataChart.getGridDepth: ",ex);
				}
			}
			} catch(Exception ex) {
				branorel.util.NFDebug.exception("NFDataChart.getAxisThickness: ",ex); }
		}
		// Returns -1 when unset, unlike getAxisThickness, which returns 0.
		if(gridDepth == null)
			return -1;
		return gridDepth.intValue();
	}
/** set the padding the autoscale algorithm uses on the upper and lower bounds of autoscaled axes
* @param pad - The default value is 1.0
*/ 
	public void setAutoscalePad(double pad) {
		this.autoscalePad = new Double(pad);
		sendData("AutoscalePad",pad+"");
	}

/** get the padding the autoscale algorithm uses on the upper and lower bounds of autoscaled axes
*/
	public double getAutoscalePad() {
		String value;
		if(autoscalePad == null)
		{
			try {
			value = (String)state.get("AutoscalePad");
			if(value != null)
			{
				try {
					autoscalePad = new Double(value);
				} catch(Exception ex) {
					branorel.util.NFDebug.exception("NFDataChart.getAutoscalePad: ",ex);
				}
			}
			} catch(Exception ex) {branorel.util.NFDebug.exception("NFDataChart.getAutoscalePad: ",ex); }
		}
		// Returns 1.0 when unset.
		if(autoscalePad == null)
			return 1.0;
		return autoscalePad.doubleValue();
	}
	

/**  add a NFGrid object to draw a coordinate grid on the chart
* @see NFGrid
* @param gl - NFGrid object
*/
	public void addGrid(NFGrid gl) {
		if(gridSeries == null)
			gridSeries = new NFGridSeries();
		gridSeries.addElement(gl);
		// The whole series is sent again after each add, not only the new grid.
		sendData(gridSeries.getCDLVector());
		setAnyGridImages();
	}
	
/** set a NFGrid object to draw a coordinate grid on the chart (overrides any other grids)
* @see NFGrid
* @param gl - NFGrid object or null to remove
*/
	public void setGrid(NFGrid gl) {
		// Null drops the local series only. No data is sent.
		if(gl == null)
		{
			gridSeries = null;
			return;
		}
		gridSeries = new NFGridSeries();
		gridSeries.addElement(gl);
		sendData(gridSeries.getCDLVector());
		setAnyGridImages();
	}
	
/** get grid or null if non is set
*/
	public NFGrid getGrid() { 
		if(gridSeries == null)
			gridSeries = new NFGridSeries(state);
		// The series is built from state on the first call. Null is returned when it holds no
		// grids.
		if(gridSeries != null && gridSeries.size() >= 1)
			return (NFGrid) gridSeries.elementAt(0);
		return null;
	}
	
/** 
		@param gs - set the <EM>NFGridSeries</EM> used to draw a coordinate grid on the chart
	*/
	public void setGridSeries(NFGridSeries gs) {
		gridSeries = gs;
		if(gridSeries == null)
			return;
		sendData(gridSeries.getCDLVector());
		setAnyGridImages();
	}
	
/** @return NFGridSeries object for the list of grids being drawn on the chart
*/
	public NFGridSeries getGridSeries() {
		if(gridSeries == null)
			gridSeries = new NFGridSeries(state);
		return gridSeries;
	}
	
	/**
	 * Builds one entry per grid, in grid order, with null where a grid or its background is
	 * missing, so entries line up with grid indices. Objects are set and an update sent only when
	 * at least one background has an image.
	 */
	protected void setAnyGridImages() {
		if(gridSeries == null)
			return;
		Vector v = new Vector();
		 NFGrid gl;
                 NFGridBackground lb;
                boolean anyImages = false;
		for(int i=0; i< gridSeries.size(); i++)
                {
                        gl = (NFGrid)gridSeries.elementAt(i);
			if(gl == null)
			{
                        	v.add(null);
				continue;
			}
			lb = gl.getBackground();
			if(lb == null)
			{
				v.add(null);
				continue;
			}
			anyImages =(anyImages || lb.getImage() != null);
			v.add(lb.getObjects());
		}
		if(anyImages)
		{
			setObjects("Grid",v);
			sendUpdate();
		}
	}
	
/** set the left axis for a chart (only one axis per side)
@param la - axis object or null
*/
	public void setLeftAxis(NFAxis la) {
		// The single axis and the axis series for a side are kept apart. writeChart writes both
		// when both are set.
		leftAxis = la;
		if(leftAxis == null)
			return;
		// The side is forced to match this setter, whatever the axis held before.
		leftAxis.setSide("Left");
		sendData(leftAxis.getCDLVector());
	}

/** get the left axis for a chart (only one axis per side)
*/
	public NFAxis getLeftAxis() {
		if(leftAxis == null)
			leftAxis = new NFAxis(state,"Left");
		return leftAxis;
	}

/** set the left axis series for a chart (multiple axes per side allowed)
@param la - axis series object
*/
	public void setLeftAxisSeries(NFAxisSeries la) {
		leftAxisSeries = la;
		if(leftAxisSeries == null)
			return;
		leftAxisSeries.setSide("Left");
		sendData(leftAxisSeries.getCDLVector());
	}

/** get the left axis series for a chart (multiple axes per side allowed)
*/
	public NFAxisSeries getLeftAxisSeries() {
		if(leftAxisSeries == null)
			leftAxisSeries = new NFAxisSeries(state,"Left");
		return leftAxisSeries;
	}

/** set the right axis for a chart (only one axis per side)
@param ra - axis object or null
*/
	public void setRightAxis(NFAxis ra) {
		rightAxis = ra;
		if(rightAxis == null)
			return;
		rightAxis.setSide("Right");
		sendData(rightAxis.getCDLVector());
	}

/** get the right axis for a chart (only one axis per side)
*/
	public NFAxis getRightAxis() {
		if(rightAxis == null)
			rightAxis = new NFAxis(state,"Right");
		return rightAxis;
	}

/** set the right axis series for a chart (multiple axes per side allowed)
@param ra - axis series object
*/
	public void setRightAxisSeries(NFAxisSeries ra) {
		rightAxisSeries = ra;
		if(rightAxisSeries == null)
			return;
		rightAxisSeries.setSide("Right");
		sendData(rightAxisSeries.getCDLVector());
	}

/** get the right axis series for a chart (multiple axes per side allowed)
*/
	public NFAxisSeries getRightAxisSeries() {
		if(rightAxisSeries == null)
			rightAxisSeries = new NFAxisSeries(state,"Right");
		return rightAxisSeries;
	}

/** set the bottom axis for a chart (only one axis per side)
@param ba - axis object or null
*/
	public void setBottomAxis(NFAxis ba) {
		bottomAxis = ba;
		if(bottomAxis == null)
			return;
		bottomAxis.setSide("Bottom");
		sendData(bottomAxis.getCDLVector());
	}

/** get the bottom axis for a chart (only one axis per side)
*/
	public NFAxis getBottomAxis() {
		if(bottomAxis == null)
			bottomAxis = new NFAxis(state,"Bottom");
		return bottomAxis;
	}

/** set the bottom axis series for a chart (multiple axes per side allowed)
@param ba - axis series object
*/
	public void setBottomAxisSeries(NFAxisSeries ba) {
		bottomAxisSeries = ba;
		if(bottomAxisSeries == null)
			return;
		bottomAxisSeries.setSide("Bottom");
		sendData(bottomAxisSeries.getCDLVector());
	}

/** get the bottom axis series for a chart (multiple axes per side allowed)
*/
	public NFAxisSeries getBottomAxisSeries() {
		if(bottomAxisSeries == null)
			bottomAxisSeries = new NFAxisSeries(state,"Bottom");
		return bottomAxisSeries;
	}

/** set the top axis for a chart (only one axis per side)
@param ta - axis object or null
*/
	public void setTopAxis(NFAxis ta) {
		topAxis = ta;
		if(topAxis == null)
			return;
		topAxis.setSide("Top");
		sendData(topAxis.getCDLVector());
	}

/** get the top axis for a chart (only one axis per side)
*/
	public NFAxis getTopAxis() {
		if(topAxis == null)
			topAxis = new NFAxis(state,"Top");
		return topAxis;
	}

/** set the top axis series for a chart (multiple axes per side allowed)
@param ta - axis series object
*/
	public void setTopAxisSeries(NFAxisSeries ta) {
		topAxisSeries = ta;
		if(topAxisSeries == null)
			return;
		topAxisSeries.setSide("Top");
		sendData(topAxisSeries.getCDLVector());
	}

/** get the top axis series for a chart (multiple axes per side allowed)
*/
	public NFAxisSeries getTopAxisSeries() {
		if(topAxisSeries == null)
			topAxisSeries = new NFAxisSeries(state,"Top");
		return topAxisSeries;
	}
	
/** set axes sizes for all axes.  The final size of an axis is proportional to that of the chart.
	The value were the proportions of the chart for all the axes are added up, they should equal 1 .
	@param as - axes size object
	*/
	public void setAxesSizes(NFAxesSize as) {
		axesSizes = as;
		if(axesSizes == null)
			return;
		// Proportions are sent as text, for example "(0.25,0.75,,)". Nothing here checks that they
		// add up to 1.
		sendData("AxesSizes",as.getCDL());
	}
	
/** get axes sizes for all axes.  The final size of an axis is proportional to that of the chart.
	The value were the proportions of the chart for all the axes are added up, they should equal 1.
*/
	public NFAxesSize getAxesSizes() {
		if(axesSizes == null)
		{
			// A missing or unparseable "AxesSizes" entry leaves all four sides unset, so each
			// getter returns -1.
			axesSizes = new NFAxesSize();
			try { 
			axesSizes.setCDL((String)state.get("AxesSizes")); }
			catch(Exception ex) { branorel.util.NFDebug.exception("NFDataChart.getAxesSizes: ",ex); }
		}
		return axesSizes;
	}

/** @exclude */
  protected void initializeObjects() {
	// Without state nothing is loaded, and the superclass initialization is skipped as well.
	if(state == null)
		return;
	super.initializeObjects();
	Enumeration e = state.keys();
	String nxt = null;
	// Each state key loads its matching object. A side uses its axis series when keys with suffix
	// "2" exist, otherwise the single axis. Later keys for the same side hit the cached object.
	while(e.hasMoreElements()) {
		nxt = (String)e.nextElement();
		if(nxt.startsWith("Grid"))
                	getGrid();
		if(nxt.startsWith("Left"))
		{
			if(branorel.pro.common.rectangular.NFAxisSeries.hasCDLSeries(state,"Left","2"))
				getLeftAxisSeries();
			else
				getLeftAxis();
		}
		if(nxt.startsWith("Right"))
		{
			if(branorel.pro.common.rectangular.NFAxisSeries.hasCDLSeries(state,"Right","2"))
				 getRightAxisSeries();
			else
				 getRightAxis();
		}
		if(nxt.startsWith("Top"))
		{
			if(branorel.pro.common.rectangular.NFAxisSeries.hasCDLSeries(state,"Top","2"))
				getTopAxisSeries();
			else
				getTopAxis();
		}
		if(nxt.startsWith("Bottom"))
		{
			if(branorel.pro.common.rectangular.NFAxisSeries.hasCDLSeries(state,"Bottom","2"))
				getBottomAxisSeries();
			else
				getBottomAxis();
		}
		if(nxt.equals("AxisThickness"))
                	getAxisThickness();
		if(nxt.equals("Grid3DDepth"))
                	getGridDepth();
		if(nxt.equals("AutoscalePad"))
                	getAutoscalePad();
		if(nxt.equals("AxesSizes"))
			getAxesSizes();
	}
  }

/** @exclude */
	public void writeExternal(ObjectOutput  wr) throws IOException {
		StringBuffer buf = new StringBuffer();
		writeChart(buf);
		// getBytes uses the platform default charset.
		wr.write(buf.toString().getBytes());
	}

/** @exclude */
	public void writeChart(StringBuffer buf) {
		// Superclass entries come first. After them come grids, single axes, axis series, then the
		// scalar values.
		super.writeChart(buf);
		if(gridSeries != null)
			writeVector(buf,gridSeries.getCDLVector());
		if(leftAxis != null)
			writeVector(buf,leftAxis.getCDLVector());
		if(rightAxis != null)
			writeVector(buf,rightAxis.getCDLVector());
		if(topAxis != null)
			writeVector(buf,topAxis.getCDLVector());
		if(bottomAxis != null)
			writeVector(buf,bottomAxis.getCDLVector());
		if(leftAxisSeries != null)
                        writeVector(buf,leftAxisSeries.getCDLVector());
                if(rightAxisSeries != null)
                        writeVector(buf,rightAxisSeries.getCDLVector());
                if(topAxisSeries != null)
                        writeVector(buf,topAxisSeries.getCDLVector());
                if(bottomAxisSeries != null)
                        writeVector(buf,bottomAxisSeries.getCDLVector());
		if(axisThickness != null)
			buf.append("AxisThickness\t= "+axisThickness.intValue()+";\n");
		if(gridDepth != null)
			buf.append("Grid3DDepth\t= "+gridDepth.intValue()+";\n");
		if(autoscalePad != null)
			buf.append("AutoscalePad\t= "+autoscalePad.doubleValue()+";\n");
		if(axesSizes != null)
			buf.append("AxesSizes\t= "+axesSizes.getCDL()+";\n");
	}
	
/** @exclude */
	public void resetState() {
		// Clearing the cached fields makes each getter read from state again on its next call.
		gridSeries = null;
		leftAxis = null; rightAxis = null; topAxis=null; bottomAxis=null;
		leftAxisSeries = null; rightAxisSeries = null; bottomAxisSeries=null; topAxisSeries=null;
		axisThickness = null; gridDepth = null;
		autoscalePad = null;
		axesSizes = null;
		super.resetState();
	}
}
