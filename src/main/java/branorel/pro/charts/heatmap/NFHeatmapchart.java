/*
 * Keeps a heatmap chart's grid-block settings in typed objects and mirrors each change into the
 * chart's string-keyed state as CDL text under a fixed key such as "GridBlockValues". Each setter
 * first calls ensureInitialized, then caches the given object and sends its CDL, or in most cases
 * an empty string for null. Each getter builds its object lazily from the stored state text on
 * first use and caches it. initializeObjects walks the state keys and calls the matching getters,
 * so the caches are filled from state. writeChart writes only the cached objects, after the
 * superclass output, and resetState drops every cache before delegating upward.
 */
package branorel.pro.charts.heatmap;

import java.applet.Applet;
import java.awt.Color;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JHeatmapChart;
import branorel.pro.common.NFColorSpectrum;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFGraph;
import branorel.pro.common.NFLine;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFVector;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * Heatmap chart configuration; positions 0 to 3 select one of four edge label sets, each with its
 * own pair of state keys.
 */
public class NFHeatmapchart extends NFGraph {
    /**
     * Label positions index gridBlockLabels, gridBlockLabelItems and labelString, so their values
     * must stay 0 to 3 and in the same order as labelString.
     */
    public static final int TOP_LABEL = 0;

    public static final int LEFT_LABEL = 1;

    public static final int BOTTOM_LABEL = 2;

    public static final int RIGHT_LABEL = 3;

    /**
     * Size of both per-position arrays and the exclusive upper bound checked by isValidPosition.
     */
    private static final int labelCount = 4;

    /**
     * Names appended to "GridBlock" to form per-position keys, for example LEFT_LABEL gives
     * "GridBlockLeft".
     */
    private static final String labelString[] = { "Top", "Left", "Bottom", "Right" };

    /**
     * Set by createGraph to the rendering component it returns.
     */
    protected JHeatmapChart heatmap = null;

    /**
     * Chart definition text of semicolon-terminated key = value entries, returned by
     * getDefaultData; its keys are among those the getters read from state.
     */
    protected static String defaultData = new String(
	    "ChartType\t\t      = HEATMAPCHART;"
		    + "ChartWidth             = 500;"
		    + "ChartHeight            = 400;"
		    + "AntiAlias       \t      = OFF;"
		    + "GridBlockValues\t      = 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000;"
		    + "GridBlockLabels\t      = \"Label1\", \"Label2\", \"Label3\", \"Label4\", \"Label5\", \"Label6\", \"Label7\", \"Label8\", \"Label9\", \"Label10\"; "
		    + "GridBlockColorSpectrum = (blue,red,,);"
		    + "Header                 = (\"Title\",black,\"SansSerif\",12,0);");

    /**
     * Caches of state values; null means not yet read or set, and writeChart skips any entry that
     * is null. The arrays are indexed by label position.
     */
    private NFVector colorExpressions = null, gridBlockLabels[] = new NFVector[labelCount], cellLabels = null, cellValues = null,
	    activeLabels = null;

    private NFHeatmapCellTextStyle cellLabelStyle = null, cellValueStyle = null;

    private NFFormat valueFormat = null;

    private NFModalLabel gridBlockLabelItems[] = new NFModalLabel[labelCount];

    private NFColorTable colorTable = null;

    private NFColorSpectrum colorSpectrum = null;

    private NFHeatmapGridBlockLayout layout = null;

    private NFHeatmapGridBlockSort sort = null;

    private NFLine line = null;

    private Color backgroundColor = null;

    /**
     * -1 marks the threshold as unset: the getter reads state only while it is -1, and writeChart
     * omits it.
     */
    private int autoColorThreshold = -1;

    // Constructors
    public NFHeatmapchart() {
    }

    public NFHeatmapchart(JPanel panel) {
	super(panel);

    }

    public NFHeatmapchart(Properties info) {
	super(info);
    }

    public NFHeatmapchart(JPanel panel, Properties info) {
	super(panel, info);

    }

    protected void setChartType() {
	this.chartType = "HEATMAPCHART";
    }

    /**
     * Keeps the created chart in heatmap as well as returning it to the caller.
     */
    protected JGraph createGraph(Applet applet) {
	heatmap = new JHeatmapChart(applet);
	return heatmap;
    }

    public String getDefaultData() {
	return defaultData;
    }

    public int getType() {
	return 19;
    }

    /**
     * Caches the table and sends its CDL under GridBlockColors only when it is non-null; passing
     * null clears the cache without calling sendData.
     */
    public void setGridBlockColorTable(NFColorTable colorTable) {
	ensureInitialized();
	this.colorTable = colorTable;
	if (colorTable != null)
	    sendData("GridBlockColors", colorTable.getCDL());
    }

    /**
     * On first call, parses GridBlockColors into Color entries. Any exception, including one from
     * a null state, is swallowed and leaves an empty table, which is cached and returned on later
     * calls.
     */
    public NFColorTable getGridBlockColorTable() {
	if (colorTable == null) {
	    colorTable = new NFColorTable();
	    try {
		colorTable.setCDL(state.get("GridBlockColors"), Color.class);
	    } catch (Exception e) {
	    }

	}
	return colorTable;
    }

    public void setGridBlockCellLabels(NFVector labels) {
	ensureInitialized();

	cellLabels = labels;
	if (cellLabels == null)
	    sendData("GridBlockLabels", "");
	else {
	    // Quoting is switched on before sending, so each label is written as a quoted string like
	    // the entries in defaultData.
	    cellLabels.setQuoteStrings(true);
	    sendData("GridBlockLabels", cellLabels.getCDL());
	}
    }

    /**
     * Same lazy pattern as getGridBlockColorTable, parsing GridBlockLabels as String elements with
     * quoting enabled before the parse.
     */
    public NFVector getGridBlockCellLabels() {

	if (cellLabels == null) {
	    cellLabels = new NFVector();
	    cellLabels.setQuoteStrings(true);
	    try {
		cellLabels.setCDL(state.get("GridBlockLabels"), String.class);
	    } catch (Exception e) {
	    }
	}
	return cellLabels;
    }

    /**
     * Unlike the cell label setter, this one leaves quoting unchanged; null sends an empty string
     * for GridBlockValues.
     */
    public void setGridBlockCellValues(NFVector values) {
	ensureInitialized();
	cellValues = values;
	if (cellValues == null)
	    sendData("GridBlockValues", "");
	else
	    sendData("GridBlockValues", cellValues.getCDL());
    }

    /**
     * Parses GridBlockValues as Double elements, so the default entry "100, 200, ..." is read as
     * numbers, not text.
     */
    public NFVector getGridBlockCellValues() {
	if (cellValues == null) {
	    cellValues = new NFVector();
	    try {
		cellValues.setCDL(state.get("GridBlockValues"), Double.class);
	    } catch (Exception e) {
	    }
	}

	return cellValues;
    }

    public void setGridBlockCellLabelStyle(NFHeatmapCellTextStyle style) {
	ensureInitialized();
	cellLabelStyle = style;
	if (cellLabelStyle == null)
	    sendData("GridBlockLabel", "");
	else {
	    // The style is marked modified before its CDL is taken; the value style, format, line,
	    // spectrum and edge label setters do the same.
	    cellLabelStyle.setModified(true);
	    sendData("GridBlockLabel", cellLabelStyle.getCDL());

	}
    }

    /**
     * The cell label style lives under the singular key GridBlockLabel, which is distinct from
     * GridBlockLabels, the key that holds the cell label texts.
     */
    public NFHeatmapCellTextStyle getGridBlockCellLabelStyle() {
	if (cellLabelStyle == null) {

	    cellLabelStyle = new NFHeatmapCellTextStyle();
	    try {
		cellLabelStyle.setCDL(state.get("GridBlockLabel"));
	    } catch (Exception e) {
	    }
	}
	return cellLabelStyle;

    }

    public void setGridBlockCellValueStyle(NFHeatmapCellTextStyle style) {
	ensureInitialized();
	cellValueStyle = style;
	if (cellValueStyle == null)
	    sendData("GridBlockValueStyle", "");
	else {
	    cellValueStyle.setModified(true);
	    sendData("GridBlockValueStyle", cellValueStyle.getCDL());
	}
    }

    public NFHeatmapCellTextStyle getGridBlockCellValueStyle() {

	if (cellValueStyle == null) {
	    cellValueStyle = new NFHeatmapCellTextStyle();
	    try {
		cellValueStyle.setCDL(state.get("GridBlockValueStyle"));
	    } catch (Exception e) {
	    }
	}

	return cellValueStyle;
    }

    public void setGridBlockCellValueFormat(NFFormat format) {
	ensureInitialized();
	valueFormat = format;
	if (valueFormat == null)
	    sendData("GridBlockValueFormat", "");
	else {
	    valueFormat.setModified(true);
	    sendData("GridBlockValueFormat", valueFormat.getCDL());
	}
    }

    /**
     * Reads GridBlockValueFormat; if the parse fails, a default NFFormat is cached.
     */
    public NFFormat getGridBlockCellValueFormat() {

	if (valueFormat == null) {
	    valueFormat = new NFFormat();
	    try {
		valueFormat.setCDL(state.get("GridBlockValueFormat"));
	    } catch (Exception e) {
	    }
	}
	return valueFormat;
    }

    public void setGridBlockActiveLabels(NFVector labels) {
	ensureInitialized();
	activeLabels = labels;
	if (activeLabels == null)
	    sendData("GridBlockActiveLabels", "");
	else
	    sendData("GridBlockActiveLabels", activeLabels.getCDL());
    }

    /**
     * Elements are parsed as NFActiveLabel objects from GridBlockActiveLabels.
     */
    public NFVector getGridBlockActiveLabels() {

	if (activeLabels == null) {
	    activeLabels = new NFVector();
	    try {
		activeLabels.setCDL(state.get("GridBlockActiveLabels"), branorel.pro.common.NFActiveLabel.class);
	    } catch (Exception e) {
	    }
	}
	return activeLabels;

    }

    public void setGridBlockLayout(int rows, int columns) {
	ensureInitialized();

	// A fresh layout is built from the row and column counts, replacing any cached layout, and is
	// sent marked modified.
	layout = new NFHeatmapGridBlockLayout(rows, columns);
	if (layout == null)
	    sendData("GridBlockLayout", "");
	else {
	    layout.setModified(true);
	    sendData("GridBlockLayout", layout.getCDL());
	}
    }

    /**
     * This overload sends the given layout's CDL without marking it modified.
     */
    public void setGridBlockLayout(NFHeatmapGridBlockLayout layout) {
	ensureInitialized();
	this.layout = layout;
	if (this.layout == null)
	    sendData("GridBlockLayout", "");
	else
	    sendData("GridBlockLayout", this.layout.getCDL());

    }

    public NFHeatmapGridBlockLayout getGridBlockLayout() {

	if (layout == null) {
	    layout = new NFHeatmapGridBlockLayout();
	    try {
		// The state value is cast to String, so a value of another type throws ClassCastException
		// inside the try, and the default layout is kept.
		layout.setCDL((String) state.get("GridBlockLayout"));
	    } catch (Exception e) {
	    }
	}

	return layout;
    }

    public void setGridBlockSort(NFHeatmapGridBlockSort sort) {
	ensureInitialized();
	this.sort = sort;
	if (sort == null)
	    sendData("GridBlockSort", "");
	else
	    sendData("GridBlockSort", sort.getCDL());
    }

    public NFHeatmapGridBlockSort getGridBlockSort() {
	if (sort == null) {
	    sort = new NFHeatmapGridBlockSort();
	    try {
		sort.setCDL((String) state.get("GridBlockSort"));
	    } catch (Exception e) {
	    }
	}

	return sort;
    }

    public void setGridBlockBackgroundColor(Color color) {
	ensureInitialized();
	backgroundColor = color;
	// Sends NFColor.toString(color) directly; there is no separate null branch like the one in the
	// other setters.
	sendData("GridBlockBackgroundColor", NFColor.toString(color));
    }

    /**
     * Unlike the other getters, a failure here is logged through NFDebug rather than ignored, and
     * backgroundColor stays null, so the next call tries again.
     */
    public Color getGridBlockBackgroundColor() {
	if (backgroundColor == null)
	    try {
		backgroundColor = NFColor.get((String) state.get("GridBlockBackgroundColor"));

	    } catch (Exception e) {
		NFDebug.exception("getGridBlockBackgroundColor ", e);
	    }
	return backgroundColor;
    }

    public void setGridBlockLine(NFLine line) {
	ensureInitialized();
	this.line = line;
	if (line == null)
	    sendData("GridBlockLine", "");
	else {
	    line.setModified(true);
	    sendData("GridBlockLine", line.getCDL());
	}
    }

    public NFLine getGridBlockLine() {
	if (line == null) {
	    line = new NFLine();
	    try {
		line.setCDL(state.get("GridBlockLine"));
	    } catch (Exception e) {
	    }
	}
	return line;
    }

    public void setColorSpectrum(NFColorSpectrum spectrum) {
	ensureInitialized();
	colorSpectrum = spectrum;
	if (colorSpectrum == null)
	    sendData("GridBlockColorSpectrum", "");
	else {
	    colorSpectrum.setModified(true);
	    sendData("GridBlockColorSpectrum", colorSpectrum.getCDL());
	}
    }

    public NFColorSpectrum getColorSpectrum() {

	if (colorSpectrum == null) {
	    colorSpectrum = new NFColorSpectrum();
	    try {
		colorSpectrum.setCDL((String) state.get("GridBlockColorSpectrum"));
	    } catch (Exception e) {
	    }

	}
	return colorSpectrum;
    }

    /**
     * Sends the vector under GridBlockExpressions; the getter parses the same key into
     * NFColorExpression elements.
     */
    public void setColorExpressions(NFVector expressions) {
	ensureInitialized();
	colorExpressions = expressions;
	if (colorExpressions == null)
	    sendData("GridBlockExpressions", "");
	else
	    sendData("GridBlockExpressions", expressions.getCDL());
    }

    public NFVector getColorExpressions() {
	if (colorExpressions == null) {
	    colorExpressions = new NFVector();
	    try {
		// Each NFColorExpression writes its own parentheses, so the vector adds none.
		colorExpressions.setCDL(state.get("GridBlockExpressions"), branorel.pro.common.NFColorExpression.class);
	    } catch (Exception e) {
	    }
	}

	return colorExpressions;
    }

    /**
     * Stores the labels for one edge under a key built from its position, e.g. RIGHT_LABEL gives
     * "GridBlockRightLabels". Quoting is turned on before sending, and a position outside 0 to 3
     * throws IllegalArgumentException after ensureInitialized has already run.
     */
    public void setGridBlockLabels(int labelPosition, NFVector labels) {
	ensureInitialized();
	if (isValidPosition(labelPosition)) {
	    gridBlockLabels[labelPosition] = labels;
	    String command = blockPrefix(labelPosition) + "Labels";
	    if (gridBlockLabels[labelPosition] == null)
		sendData(command, "");
	    else {
		gridBlockLabels[labelPosition].setQuoteStrings(true);
		sendData(command, gridBlockLabels[labelPosition].getCDL());
	    }

	} else
	    throw new IllegalArgumentException("Label position is not valid. " + labelPosition);
    }

    /**
     * Creates the edge vector lazily and reads state only when state is non-null. There is no try
     * block, so any runtime exception from setCDL reaches the caller, and quoting is set after the
     * parse rather than before it.
     */
    public NFVector getGridBlockLabels(int position) {
	if (isValidPosition(position)) {
	    if (gridBlockLabels[position] == null) {
		gridBlockLabels[position] = new NFVector();
		if (state != null) {
		    String command = blockPrefix(position) + "Labels";
		    gridBlockLabels[position].setCDL(state.get(command), String.class);
		}
		gridBlockLabels[position].setQuoteStrings(true);
	    }

	} else
	    throw new IllegalArgumentException("Label position is not valid. " + position);

	return gridBlockLabels[position];
    }

    /**
     * Edge title for one position, stored under e.g. "GridBlockTopLabel"; the label is marked
     * modified before sending, and null sends an empty string.
     */
    public void setGridBlockLabel(int position, NFModalLabel label) {
	ensureInitialized();
	if (isValidPosition(position)) {
	    gridBlockLabelItems[position] = label;
	    String command = blockPrefix(position) + "Label";
	    if (gridBlockLabelItems[position] == null)
		sendData(command, "");
	    else {
		gridBlockLabelItems[position].setModified(true);
		sendData(command, gridBlockLabelItems[position].getCDL());

	    }
	} else
	    throw new IllegalArgumentException("Label position is not valid. " + position);
    }

    /**
     * Same lazy pattern as getGridBlockLabels, for the single NFModalLabel keyed by the position's
     * "Label" suffix.
     */
    public NFModalLabel getGridBlockLabel(int position) {
	if (isValidPosition(position)) {
	    if (gridBlockLabelItems[position] == null) {
		gridBlockLabelItems[position] = new NFModalLabel();
		if (state != null) {
		    String command = blockPrefix(position) + "Label";
		    gridBlockLabelItems[position].setCDL(state.get(command));
		}
	    }
	} else
	    throw new IllegalArgumentException("Label position is not valid. " + position);

	return gridBlockLabelItems[position];
    }

    /**
     * Any int is stored and sent as its decimal text; storing -1 makes writeChart omit it and lets
     * the getter read state again.
     */
    public void setCellTextAutoColorThreshold(int threshold) {
	ensureInitialized();
	autoColorThreshold = threshold;
	sendData("CellTextAutoColorThreshold", autoColorThreshold + "");
    }

    public int getCellTextAutoColorThreshold() {
	// State is parsed only while the cache holds the -1 marker. An absent key leaves -1;
	// unparsable text also leaves -1 and is logged through NFDebug.
	if (autoColorThreshold == -1 && state != null) {
	    String data = (String) state.get("CellTextAutoColorThreshold");
	    if (data != null) {
		try {
		    autoColorThreshold = Integer.parseInt(data);
		} catch (Exception e) {
		    NFDebug.exception("NFHeatmapchart.getAutoTextCellColor: ", e);
		}
	    }
	}

	return autoColorThreshold;
    }

    /**
     * Accepts 0 through labelCount - 1, so both 4 and -1 are rejected.
     */
    private boolean isValidPosition(int position) {
	if (position < 0 || position >= labelCount)
	    return false;
	else
	    return true;
    }

    /**
     * Returns "" for an invalid position; every caller here passes either a validated position or
     * a loop index from 0 to labelCount - 1.
     */
    private String blockPrefix(int position) {
	String s = "";
	if (isValidPosition(position))
	    s = "GridBlock" + labelString[position];

	return s;
    }

    protected void initializeObjects() {
	// Returns before the superclass step when there is no state, so nothing is initialised in that
	// case.
	if (state == null)
	    return;

	// Superclass objects are initialised first; after that, each state key that is present
	// triggers the getter that caches it.
	super.initializeObjects();

	// Only keys present in state are visited, so absent settings stay null and are left out of
	// writeChart.
	Enumeration e = state.keys();

	while (e.hasMoreElements()) {
	    String key = (String) e.nextElement();

	    // getX() called to ensure this is retrieved from state and not
	    // overwritten
	    if (key.equals("GridBlockColors"))

		getGridBlockColorTable();

	    if (key.equals("GridBlockLabels"))
		getGridBlockCellLabels();

	    if (key.equals("GridBlockValues"))
		getGridBlockCellValues();

	    if (key.equals("GridBlockLabel"))
		getGridBlockCellLabelStyle();

	    if (key.equals("GridBlockValueStyle"))
		getGridBlockCellValueStyle();

	    if (key.equals("GridBlockActiveLabels"))
		getGridBlockActiveLabels();

	    if (key.equals("GridBlockLayout"))
		getGridBlockLayout();

	    if (key.equals("GridBlockSort"))
		getGridBlockSort();

	    if (key.equals("GridBlockBackgroundColor"))
		getGridBlockBackgroundColor();

	    if (key.equals("GridBlockLine"))
		getGridBlockLine();

	    if (key.equals("GridBlockColorSpectrum"))
		getColorSpectrum();

	    if (key.equals("GridBlockExpressions"))
		getColorExpressions();

	    if (key.equals("GridBlockValueFormat"))
		getGridBlockCellValueFormat();

	    if (key.equals("CellTextAutoColorThreshold"))
		getCellTextAutoColorThreshold();

	    // Per-edge keys are matched by building all four prefixes; e.g. the key
	    // "GridBlockBottomLabels" matches i = 2 and calls getGridBlockLabels(2).
	    for (int i = 0; i < labelCount; i++) {
		String initString = blockPrefix(i);
		if (key.equals(initString + "Label"))
		    getGridBlockLabel(i);
		else if (key.equals(initString + "Labels"))
		    getGridBlockLabels(i);
	    }

	}

    }

    /**
     * Writes the chart definition through a StringBuffer
     */
    public void writeExternal(ObjectOutput out) throws IOException {
	// The chart text is written as bytes in the platform default charset, with no length prefix.
	StringBuffer buf = new StringBuffer();
	writeChart(buf);
	out.write(buf.toString().getBytes());
    }

    public void writeChart(StringBuffer localBuffer) {

	// Superclass entries come first. Heatmap entries follow in a fixed order, each either as
	// "Key\t= value;\n" or through the vector's own getCDL(key, buffer).
	super.writeChart(localBuffer);

	if (colorTable != null)
	    colorTable.getCDL("GridBlockColors", localBuffer);

	if (cellLabels != null)
	    cellLabels.getCDL("GridBlockLabels", localBuffer);

	if (cellValues != null)
	    cellValues.getCDL("GridBlockValues", localBuffer);

	if (cellLabelStyle != null)
	    localBuffer.append("GridBlockLabel\t= " + cellLabelStyle.getCDL() + ";\n");

	if (cellValueStyle != null)
	    localBuffer.append("GridBlockValueStyle\t= " + cellValueStyle.getCDL() + ";\n");

	if (activeLabels != null)
	    activeLabels.getCDL("GridBlockActiveLabels", localBuffer);

	if (valueFormat != null)
	    localBuffer.append("GridBlockValueFormat\t= " + valueFormat.getCDL() + ";\n");

	if (layout != null)
	    localBuffer.append("GridBlockLayout\t= " + layout.getCDL() + ";\n");

	if (sort != null)
	    localBuffer.append("GridBlockSort\t= " + sort.getCDL() + ";\n");

	if (line != null)
	    localBuffer.append("GridBlockLine\t= " + line.getCDL() + ";\n");

	if (backgroundColor != null)
	    localBuffer.append("GridBlockBackgroundColor\t= " + NFColor.toString(backgroundColor) + ";\n");

	if (colorSpectrum != null) {
	    localBuffer.append("GridBlockColorSpectrum\t= " + colorSpectrum.getCDL() + ";\n");
	}
	if (colorExpressions != null) {
	    colorExpressions.getCDL("GridBlockExpressions", localBuffer);
	}
	// -1 is the unset marker, so a threshold of -1 is never written.
	if (autoColorThreshold != -1) {
	    localBuffer.append("CellTextAutoColorThreshold\t= " + autoColorThreshold + ";\n");
	}

	if (gridBlockLabels != null) {
	    // Edge label vectors are written before the edge titles, each group in position order Top,
	    // Left, Bottom, Right.
	    for (int i = 0; i < labelCount; i++) {
		String command = blockPrefix(i) + "Labels";
		if (gridBlockLabels[i] != null)
		    gridBlockLabels[i].getCDL(command, localBuffer);
	    }
	}

	if (gridBlockLabelItems != null) {
	    for (int i = 0; i < labelCount; i++) {
		String command = blockPrefix(i) + "Label";

		if (gridBlockLabelItems[i] != null) {
		    localBuffer.append(command + "\t= " + gridBlockLabelItems[i].getCDL() + ";\n");

		}

	    }

	}

    }

    /**
     * Clears every heatmap cache and restores the -1 threshold, so later getter calls read from
     * state again.
     */
    public void resetState() {

	colorTable = null;

	cellLabels = null;
	cellValues = null;
	activeLabels = null;

	cellLabelStyle = null;
	cellValueStyle = null;

	valueFormat = null;

	colorSpectrum = null;

	colorExpressions = null;

	for (int i = 0; i < labelCount; i++) {

	    gridBlockLabels[i] = null;
	    gridBlockLabelItems[i] = null;

	}

	layout = null;
	sort = null;
	backgroundColor = null;
	line = null;
	autoColorThreshold = -1;
	// The superclass state is reset only after the heatmap fields have been cleared.
	super.resetState();

    }

}
