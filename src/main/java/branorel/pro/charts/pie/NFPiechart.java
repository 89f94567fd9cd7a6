package branorel.pro.charts.pie;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JPiechart;
import branorel.pro.common.NFVector;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

/**
 * Piechart represents and controls all aspects of a piechart:
 * slice data, labels, positions, colors and active labels.
 */
public class NFPiechart extends NFAbstractPiechart
{
	// Graphics pointer
	protected JPiechart pie = null;
	/**
	 * Hides NFAbstractPiechart.defaultData; getDefaultData below returns this copy. Its Pie3DDepth
	 * = -1 equals the unread marker used by getDepth.
	 */
	protected static String defaultData =
	"ChartType = PIECHART;" +
	"LabelPos = 0.6;Pie3DDepth = -1;SliceLabelStyle = EXTERIOR;SliceLabelContent = LABEL;" +
	"SliceLabelContentDelimiter = \"\n\";PieSquare = ON;" +
	"SliceLabelLine = SOLID, 1, null;SliceData = 200, 300, 400, 500;" +
	"SliceLabels = Blue, Red, Green, Yellow;SliceLabel = (ON, black, \"TimesRoman\", 12);" +
	"SliceLabelBox = (null,RAISED,2);DwellLabel = (\"\",black,\"Courier\",12,0);" +
	"DwellLabelBox = (gray,SHADOW,1,null,TILE,black);Background = (white, RAISED, 4);" +
	"Header = (\"Default Title\",white,\"TimesRoman\",10);HeaderBox = (gray,RECESS,3);";

	// Objects
	private int angle = -1;
	private NFVector slicePos = null;
	private NFVector dataLabels = null; // String
	private NFVector dataSet = null; // Double
	private NFVector activeLabels = null; // NFActiveLabel
	private NFVector sliceColors = null; // Color

	public NFPiechart() {
		super();
	}
	/** NFPiechart constructor with given properties.
		@param   props			Properties
	 */
	public NFPiechart(Properties props) {
		super(props);
	}

	public NFPiechart(JPanel parent) {
		super(parent);
	}

	/** NFPiechart constructor with given properties.
		@param   parent			Panel to dock NFChartPanel onto.
		@param   props			Properties
	 */
	public NFPiechart(JPanel parent, Properties props) {
		super(parent, props);
	}

	protected void setChartType() {
		chartType = "PIECHART";
	}
	/**
	 * createGraph
	 * @return branorel.graphics.JPiechart
	 */
	protected JGraph createGraph(Applet parent) {
		// Keeps a typed reference to the same graph that is returned.
		pie = new JPiechart(parent);
		return pie;
	}
	/**
	 * Designate the angle the first pie slice will start at.
	 * Default: -1, not set: the chart starts the first slice at its default angle.
	 * @param int angle
	 */
	public void setAngle(int angle) {
		// The objects of the state are read first: read later, they would replace an angle of
		// -1.
		ensureInitialized();
		this.angle = angle;
		// -1 clears PieAngle rather than sending it, which the chart would turn into 359 degrees.
		sendData("PieAngle", angle == -1 ? null : ""+angle+"");
	}
	/**
	 * Get method for angle.
	 * @return int angle
	 */
	public int getAngle() {
		// Same -1 unread marker as getDepth: setAngle(-1) clears PieAngle and is never written by
		// writeChart, and a stored -1 is parsed again on every call.
		if (angle == -1 && state != null) {
			String cdl = (String)state.get("PieAngle");
			if (cdl != null) {
				try {
					angle = Integer.parseInt(cdl);
				}
				catch(Exception e) {
					NFDebug.exception("NFPiechart.getAngle: ", e);
				}
			}
		}
		return angle;
	}

	/** setDataSet
	 * @param NFVector Double
	 */
	public void setDataSet(NFVector dataSet) 
		throws NFParamException
	{
		// Unlike the other setters, null is ignored: the current data set stays and nothing is
		// sent.
		if (dataSet == null) {
			return;
		}
		this.dataSet = dataSet;
		sendData("SliceData", dataSet.getCDL());
	}
	/** getDataSet
	 * @return NFVector
	 */
	public NFVector getDataSet() {
		if (dataSet == null) {
			dataSet = new NFVector();
			if (state != null) {
				dataSet.setCDL(
					state.get("SliceData"),
					Double.class
				);
			}
		}
		return dataSet;
	}
	/** setDataLabels
	 * @param NFVector String
	 */
	public void setDataLabels(NFVector dataLabels) 
		throws NFParamException
	{
		this.dataLabels = dataLabels;
		if (dataLabels == null) {
			return;
		}
		// Quoting is switched on before the CDL is built here, and in getDataLabels before it is
		// parsed, so both directions use the same setting.
		dataLabels.setQuoteStrings(true);
		sendData("SliceLabels", dataLabels.getCDL());
	}
	/** getDataLabels
	 * @return NFVector String
	 */
	public NFVector getDataLabels() {
		if (dataLabels == null) {
			dataLabels = new NFVector();
			dataLabels.setQuoteStrings(true);
			if (state != null) {
				dataLabels.setCDL(
					state.get("SliceLabels"), 
					String.class
				);
			}
		}
		return dataLabels;
	}
	/** setSlicePos
	 * @param NFVector Double
	 */
	public void setSlicePos(NFVector slicePos) 
		throws NFParamException
	{
		this.slicePos = slicePos;
		if (slicePos == null) {
			return;
		}
		sendData("SlicePos", slicePos.getCDL());
	}
	
	/** getSlicePos
	 * @return NFVector Double
	 */
	public NFVector getSlicePos() {
		if (slicePos == null) {
			slicePos = new NFVector();
			if (state != null) {
				slicePos.setCDL(
					state.get("SlicePos"), 
					Double.class
				);
			}
		}
		return slicePos;
	}
	
	/** setActiveLabels
	 * @param NFVector NFActiveLabel
	 */
	public void setActiveLabels(NFVector activeLabels) 
		throws NFParamException
	{
		this.activeLabels = activeLabels;
		if (activeLabels == null) {
			return;
		}
		sendData("ActiveLabels", activeLabels.getCDL());
	}

	/** getActiveLabels
	 * @return NFVector NFActiveLabel
	 */
	public NFVector getActiveLabels() {
		if (activeLabels == null) {
			activeLabels = new NFVector();
			if (state != null) {
 				activeLabels.setCDL(
					state.get("ActiveLabels"), 
					branorel.pro.common.NFActiveLabel.class
				);
			}
		}
		return activeLabels;
	}
	/** setSliceColors
	 * @param NFVector Color
	 */
	public void setSliceColors(NFVector sliceColors) 
		throws NFParamException
	{
		this.sliceColors = sliceColors;
		if (sliceColors == null) {
			return;
		}
		sendData("SliceColors", sliceColors.getCDL());
	}
	/** getSliceColors
	 * @return NFVector Color
	 */
	public NFVector getSliceColors() {
		if (sliceColors == null) {
			sliceColors = new NFVector();
			if (state != null) {
				sliceColors.setCDL(
					state.get("SliceColors"), 
					java.awt.Color.class
				);
			}
		}
		return sliceColors;
	}
	public String getDefaultData() {
		return defaultData;
	}
	public int getType() {
		return 5;
	}

	/**
	 * Write out the object...
	 * @param buf StringBuffer
	 */
	public void writeChart(StringBuffer buf) {
		// Parent statements (slice label, border, depth, square, fill patterns) precede the angle
		// and slice vectors.
		super.writeChart(buf);
		// Write out the object member data...
		if (angle != -1) {
			buf.append("PieAngle\t= ").append(angle).append(";\n");
		}
		// A vector set to null sent nothing, so the chart keeps drawing its key as state holds it.
		if (slicePos != null) {
			buf.append("SlicePos\t= ").append(slicePos.getCDL()).append(";\n");
		}
		else {
			writeStateKeys(buf, new String[] {"SlicePos"});
		}
		if (dataLabels != null) {
			dataLabels.getCDL("SliceLabels", buf);
		}
		else {
			writeStateKeys(buf, new String[] {"SliceLabels"});
		}
		if (dataSet != null) {
			dataSet.getCDL("SliceData", buf);
		}
		else {
			writeStateKeys(buf, new String[] {"SliceData"});
		}
		if (activeLabels != null) {
			activeLabels.getCDL("ActiveLabels", buf);
		}
		else {
			writeStateKeys(buf, new String[] {"ActiveLabels"});
		}
		if (sliceColors != null) {
			sliceColors.getCDL("SliceColors", buf);
		}
		else {
			writeStateKeys(buf, new String[] {"SliceColors"});
		}
	}
	/**
	 * Initialize this NFPiechart
	 */
	protected void initializeObjects() {
		// Piechart
		if (state == null) {
			return;
		}
		// The parent reads its own keys and calls sendUpdate first; this loop then reads the
		// pie-only keys and sends again.
		super.initializeObjects();

		// Iterate through current state
		Enumeration keys = state.keys();
		String key;
	
		while (keys.hasMoreElements()) {
			key = (String)keys.nextElement();
			
			if (key.equals("PieAngle")) {
				getAngle();
			}
			if (key.equals("SlicePos")) {
				getSlicePos();
			}
			if (key.equals("SliceLabels")) {
				getDataLabels();
			}
			if (key.equals("SliceData")) {
				getDataSet();
			}
			if (key.equals("ActiveLabels")) {
				getActiveLabels();
			}
			if (key.equals("SliceColors")) {
				getSliceColors();
			}
		}
		// Send current state
		sendUpdate();
	
	}
	public void resetState() {
		angle = -1;
		slicePos = null;
		dataLabels = null;
		dataSet = null;
		activeLabels = null;
		sliceColors = null;
		// This class's members are cleared before the parent's, so every getter reads state again
		// afterwards.
		super.resetState();
	}
	
}
