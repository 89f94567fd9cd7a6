package branorel.pro.charts.pie;

import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.pro.common.NFLine;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFSizedChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;
import branorel.util.NFParamException;

/**
 * Defines Pie slice and label characteristics for the Pie chart.
 * @see NFSizedChart
 * @see NFPiechart
 * @see NFSliceLabel
 */
public abstract class NFAbstractPiechart extends NFSizedChart
{
	// Objects
	private NFSliceLabel sliceLabel = null;
	/**
	 * Not only the literal "SliceLabel": startsWith also matches "SliceLabels", the slice names
	 * NFPiechart reads, so a state holding only slice names still builds an NFSliceLabel here.
	 */
	private NFLine sliceBorder = null;
	private int depth = -1;
	private Boolean pieSquare = null;
	private NFVector sliceFillPatterns = null;
	// Default Chart Data
	protected static String defaultData = null;
	/** The CDL keys of the slice label, as NFSliceLabel reads and writes them. */
	private static final String SLICE_LABEL_KEYS[] = {"SliceLabel", "SliceLabelBox",
		"SliceLabelLine", "SliceFormat", "LabelPos", "SliceLabelStyle", "SliceLabelContent",
		"SliceLabelContentDelimiter"};

/**
 * NFAbstractPiechart
 */
public NFAbstractPiechart() {
	super();
}

/**
 * NFAbstractPiechart constructor with given properties.
 */
public NFAbstractPiechart(Properties props) {
	super(props);
}
/**
 * NFAbstractPiechart
 * @param parent javax.swing.JPanel
 */
public NFAbstractPiechart(JPanel parent) {
	super(parent);
}

/**
 * NFAbstractPiechart constructor with given properties.
 */
public NFAbstractPiechart(JPanel parent, Properties props) 
{
	super(parent, props);
}

/**
 * Sets the size of the pie.
 */
public void setPieSize(int x, int y, int width, int height) throws NFParamException {
	super.setSize(x, y, width, height);
}

/**
 * Name of the CDL parameter that holds the pie size.
 */
protected String getSizeParam() {
	// Must match the literal "PieSize" that initializeObjects hands to initSize.
	return "PieSize";
}

/**
 * Set content of the label on the pie slices (sets member).
 * Specifies what data goes into the pie slice label, and how it
 * is decorated.
 * <P>Code example:
 * <PRE>
	myPiechart.setSliceLabel(mySliceLabel);
 * </PRE>
 * <P>Nothing is sent to the chart when the label is null.
 * @param NFSliceLabel sliceLabel
 */
public void setSliceLabel(NFSliceLabel sliceLabel) {
	this.sliceLabel = sliceLabel;
	// A null label clears the member but sends nothing, so the chart keeps its current slice label
	// statements.
	if (sliceLabel == null) {
		return;
	}
	sendData(sliceLabel.getCDLVector());
}
/**
 * Get method of the sliceLabel member.
 * @return NFSliceLabel sliceLabel
 */
public NFSliceLabel getSliceLabel() {
	// Built from state on first use only; later state changes are seen after resetState.
	if (sliceLabel == null) {
		sliceLabel = new NFSliceLabel(state);
	}
	return sliceLabel;
}

/**
 * Set method of the sliceBorder member.
 * @param NFLine sliceBorder
 */
public void setSliceBorder(NFLine sliceBorder) {
	this.sliceBorder = sliceBorder;
	if (sliceBorder == null) {
		return;
	}
	sendData("SliceBorder", sliceBorder.getCDL());
}
/**
 * Get method of the sliceBorder member.
 * @return NFLine sliceBorder
 */
public NFLine getSliceBorder() {
	if (sliceBorder == null) {
		sliceBorder = new NFLine();
		if (state != null) {
			sliceBorder.setCDL(state.get("SliceBorder"));
		}
	}
	return sliceBorder;
}
/**
 * Set method of the depth member.
 * @param int depth
 */
public void setDepth(int depth) {
	// The objects of the state are read first: read later, they would replace a depth of -1.
	ensureInitialized();
	this.depth = depth;
	sendData("Pie3DDepth", depth+"");
}
/**
 * Get method of the depth member.
 * @return int depth
 */
public int getDepth() {
	// -1 doubles as the "not yet read" marker. A stored value that fails to parse, or is itself -1
	// as in the default data, is parsed again on every call.
	if (depth == -1 && state != null) {
		String cdl = (String)state.get("Pie3DDepth");
		if (cdl != null) {
			try {
				depth = Integer.parseInt(cdl);
			}
			catch(Exception e) {
				NFDebug.exception("NFPiechart.getDepth: ", e);
			}
		}
	}
	return depth;
}
/**
 * Set method of the pieSquare member.
 * @param boolean pieSquare
 */
public void setPieSquare(boolean pieSquare) {
	this.pieSquare = new Boolean(pieSquare);
	sendData("PieSquare", pieSquare ? "ON" : "OFF");
}
/**
 * Get method of the pieSquare member.
 * @return boolean pieSquare
 */
public boolean getPieSquare() {
	// No state or no PieSquare key means true; any value that does not match ON reads as false.
	if (pieSquare == null) {
		if (state != null) {
			String cdl = (String)state.get("PieSquare");
			if (cdl == null) {
				pieSquare = new Boolean(true);
			}
			else if (NFProUtil.checkString(cdl, NFProUtil.ON, true)) {
				pieSquare = new Boolean(true);
			}
			else {
				pieSquare = new Boolean(false);
			}
		}
		else {
			pieSquare = new Boolean(true);
		}
	}
	return pieSquare.booleanValue();
}
/**
 * Set method of the sliceFillPatterns member.
 * @param NFVector sliceFillPatterns NFFillPattern
 */
public void setSliceFillPatterns(NFVector sliceFillPatterns) 
	throws NFParamException
{
	this.sliceFillPatterns = sliceFillPatterns;
	if (sliceFillPatterns == null) {
		return;
	}
	sendData("SliceFillPattern", sliceFillPatterns.getCDL());

}

/**
 * Get method of the sliceFillPatterns member.
 * @return NFVector sliceFillPatterns
 */
public NFVector getSliceFillPatterns() {
	if (sliceFillPatterns == null) {
		sliceFillPatterns = new NFVector();
		if (state != null) {
			sliceFillPatterns.setCDL(
				state.get("SliceFillPattern"),
				branorel.pro.common.NFFillPattern.class
			);
		}
	}
	return sliceFillPatterns;
}
/**
 * Write the CDL of this NFAbstractPiechart to the given output.
 * @param ObjectOutput out
 */
public void writeExternal(ObjectOutput out) throws IOException {
	StringBuffer buf = new StringBuffer();
	writeChart(buf);
	// getBytes uses the platform default charset.
	out.write(buf.toString().getBytes());
}
public void writeChart(StringBuffer buf) {
	// Base chart statements come first; then the members that were set or read from state. A
	// member set to null sent nothing, so the chart keeps drawing its key as state holds it.
	super.writeChart(buf);
	// Write out the object member data...
	Vector written = sliceLabel != null ? sliceLabel.getCDLVector() : new Vector();
	writeVector(buf, written);
	// A slice label set later need not carry every key; the chart keeps drawing the others as
	// they were sent, so they are written from state.
	for (int i = 0; i < SLICE_LABEL_KEYS.length; i++) {
		boolean found = false;
		for (int j = 0; j < written.size() && !found; j++) {
			found = SLICE_LABEL_KEYS[i].equals(((NFKeyValue) written.elementAt(j)).getKey());
		}
		if (!found) {
			writeStateKeys(buf, new String[] {SLICE_LABEL_KEYS[i]});
		}
	}
	if (sliceBorder != null) {
		buf.append("SliceBorder\t= ").append(sliceBorder.getCDL()).append(";\n");
	}
	else {
		writeStateKeys(buf, new String[] {"SliceBorder"});
	}
	// Depth -1 is never written, so setDepth(-1) reaches the chart but is dropped from the written
	// CDL.
	if (depth != -1) {
		buf.append("Pie3DDepth\t= ").append(depth).append(";\n");
	}
	if (pieSquare != null) {
		if (pieSquare.booleanValue()) {
			buf.append("PieSquare\t= ON;\n");
		}
		else {
			buf.append("PieSquare\t= OFF;\n");
		}
	}
	if (sliceFillPatterns != null) {
		buf.append("SliceFillPattern\t= ").append(sliceFillPatterns.getCDL()).append(";\n");
	}	
	else {
		writeStateKeys(buf, new String[] {"SliceFillPattern"});
	}
}
/**
 * Initialize this NFAbstractPiechart
 */
protected void initializeObjects() {
	// Piechart
	if (state == null) {
		// Without state there is nothing to read, and the base class is not initialized either.
		return;
	}

	super.initializeObjects();

	// Iterate through current state
	Enumeration keys = state.keys();
	String key;

	while (keys.hasMoreElements()) {
		key = (String)keys.nextElement();
		
		// startsWith also matches "SliceLabels", so that key builds an NFSliceLabel here as well
		// as the data labels in NFPiechart.
		if (key.startsWith("SliceLabel") || 
			key.equals("SliceFormat") || 
			key.equals("LabelPos"))
		{
			getSliceLabel();
		}

		if (key.equals("SliceBorder")) {
			getSliceBorder();
		}
		if (key.equals("Pie3DDepth")) {
			getDepth();
		}
		if (key.equals("PieSize")) {
			initSize();
		}
		if (key.equals("PieSquare")) {
			getPieSquare();
		}
		if (key.equals("SliceFillPattern")) {
			getSliceFillPatterns();
		}
	}
	// Send current state
	sendUpdate();

}
/**
 * Members go back to their unread markers (null, -1) so each getter reads state again on its next
 * call.
 */
public void resetState() {
	sliceLabel = null;
	sliceBorder = null;
	depth = -1;
	pieSquare = null;
	sliceFillPatterns = null;
	super.resetState();
}	
}
