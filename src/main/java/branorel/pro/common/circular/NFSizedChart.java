/*
 * Abstract chart that adds optional minimum and maximum width and height limits, each held as a
 * nullable Integer where null means unset and -1 is what callers pass and receive for unset. Each
 * setter checks the opposite bound and stores the value, then sendSizeData pushes all four limits
 * under the key from the abstract getSizeParam. initSize reads the same key from the inherited
 * state and applies it through the setters. writeChart appends the limits to the chart text.
 */
package branorel.pro.common.circular;

import java.util.Properties;

import javax.swing.JPanel;

import branorel.pro.common.NFGraph;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

public abstract class NFSizedChart extends NFGraph
{
	/**
	 * The setters treat a value equal to these as "clear the limit". They are public and not
	 * final, while the range checks use a literal -1.
	 */
	public static int SIZE_MIN_WIDTH_DEFAULT			= -1;
	public static int SIZE_MIN_HEIGHT_DEFAULT			= -1;
	public static int SIZE_MAX_WIDTH_DEFAULT			= -1;
	public static int SIZE_MAX_HEIGHT_DEFAULT			= -1;
	
	/**
	 * A null limit is sent and written as the text "null".
	 */
	protected Integer	minWidth		= null;
	protected Integer	minHeight		= null;
	protected Integer	maxWidth		= null;
	protected Integer	maxHeight		= null;


	public NFSizedChart()
	{
	}
	
	public NFSizedChart(JPanel jpanel)
	{
		super(jpanel);
	}

	public NFSizedChart(Properties properties)
	{
		super(properties);
	}

	public NFSizedChart(JPanel jpanel, Properties properties)
	{
		super(jpanel,properties);
	}
	

	/**
	 * Accepts -1 or more; -1 clears the limit. Otherwise the value may not exceed the stored
	 * maximum: with a maximum of 300, 400 throws and 300 is accepted.
	 */
	public void setMinWidth(int value) throws NFParamException 
	{
		ensureInitialized();
		if (value < -1)
			throw new NFParamException("Invalid Minimum Width");
		if (value == SIZE_MIN_WIDTH_DEFAULT)
			minWidth = null;
		else {
			if (maxWidth != null) {
				if (value > maxWidth.intValue())
					throw new NFParamException("Invalid Minimum Width (greater than maximum)");
			}
			minWidth = new Integer(value);
		}
		// Sent even when the limit is cleared.
		sendSizeData();
	}

	public int getMinWidth() throws NFParamException 
	{
		ensureInitialized();
		// An unset limit reads back as -1.
		if (minWidth == null) return -1;
		return minWidth.intValue();
					
	}

	public void setMinHeight(int value) throws NFParamException 
	{
		ensureInitialized();
		if (value < -1)
			throw new NFParamException("Invalid Minimum Height (invalid value)");
		if (value == SIZE_MIN_HEIGHT_DEFAULT)
			minHeight = null;
		else {
			if (maxHeight != null) {
				if (value > maxHeight.intValue())
					throw new NFParamException("Invalid Minimum Height (greater than maximum)");
			}
			minHeight = new Integer(value);
		}
		sendSizeData();
	}


	public int getMinHeight() 
	{
		ensureInitialized();
		if (minHeight == null) return -1;
		return minHeight.intValue();
					
	}

	/**
	 * Checked against the stored minimum: with a minimum of 100, 50 throws.
	 */
	public void setMaxHeight(int value) throws NFParamException 
	{
		ensureInitialized();
		if (value < -1)
			throw new NFParamException("Invalid Maximum Height (invalid value)");
		if (value == SIZE_MAX_HEIGHT_DEFAULT)
			maxHeight = null;
		else {
			if (minHeight != null) {
				if (value < minHeight.intValue())
					throw new NFParamException("Invalid Maximum Height (smaller than minimum)");
			}
			maxHeight = new Integer(value);
		}
		sendSizeData();
	}


	public int getMaxHeight() 
	{
		ensureInitialized();
		if (maxHeight == null) return -1;
		return maxHeight.intValue();
					
	}

	public void setMaxWidth(int value) throws NFParamException 
	{
		ensureInitialized();
		if (value < -1)
			throw new NFParamException("Invalid Maximum Width (invalid value)");
		if (value == SIZE_MAX_WIDTH_DEFAULT)
			maxWidth = null;
		else {
			if (minWidth != null) {
				if (value < minWidth.intValue())
					throw new NFParamException("Invalid Maximum Width (smaller than minimum)");
			}
			maxWidth = new Integer(value);
		}
		sendSizeData();
	}

	public int getMaxWidth() 
	{
		ensureInitialized();
		if (maxWidth == null) return -1;
		return maxWidth.intValue();
					
	}

	/**
	 * Every check runs before any assignment, so a throw leaves the old limits in place. Checks
	 * compare the new values with each other, not with stored ones: (50,-1,40,-1) throws, while
	 * (500,-1,600,-1) passes even if the stored maximum width is 100.
	 */
	protected void setSize(int newMinWidth, int newMinHeight, int newMaxWidth, int newMaxHeight) throws NFParamException
	{
		// The limits held in state are read first, so that reading them later cannot overwrite
		// these; the single setters and the getters do the same.
		ensureInitialized();
		if (newMinWidth >= -1 && newMinHeight >= -1 && newMaxWidth >= -1 && newMaxHeight >= -1) {
			if (newMinWidth != SIZE_MIN_WIDTH_DEFAULT) {
				if (newMaxWidth != SIZE_MAX_WIDTH_DEFAULT && newMinWidth > newMaxWidth)
					throw new NFParamException("Invalid Minimum Width (greater than maximum)");
			}
			if (newMaxWidth != SIZE_MAX_WIDTH_DEFAULT) {
				if (newMaxWidth < newMinWidth)
					throw new NFParamException("Invalid Maximum Width (smaller than minimum)");
			}
			if (newMinHeight != SIZE_MIN_HEIGHT_DEFAULT) {
				if (newMaxHeight != SIZE_MAX_HEIGHT_DEFAULT && newMinHeight > newMaxHeight)
					throw new NFParamException("Invalid Minimum Height (greater than maximum)");
			}
			if (newMaxHeight != SIZE_MAX_HEIGHT_DEFAULT) {
				if (newMaxHeight < newMinHeight)
					throw new NFParamException("Invalid Maximum Height (smaller than minimum)");
			}

			if (newMinWidth == SIZE_MIN_WIDTH_DEFAULT)
				minWidth = null;
			else
				minWidth = new Integer(newMinWidth);
			if (newMinHeight == SIZE_MIN_HEIGHT_DEFAULT)
				minHeight = null;
			else
				minHeight = new Integer(newMinHeight);
			if (newMaxWidth == SIZE_MAX_WIDTH_DEFAULT)
				maxWidth = null;
			else
				maxWidth = new Integer(newMaxWidth);
			if (newMaxHeight == SIZE_MAX_HEIGHT_DEFAULT)
				maxHeight = null;
			else
				maxHeight = new Integer(newMaxHeight);

			// Sends once for all four, unlike the single setters.
			sendSizeData();

		} else {
			throw new NFParamException("Invalid Parameter (invalid value)");			
		}
	}

	/**
	 * Positions are min width, min height, max width and max height. Each is parsed and applied on
	 * its own, and a bad one only logs a warning. Order matters: with a stored maximum width of
	 * 100 and settings (200,,300,), the minimum fails and the maximum is accepted. Each accepted
	 * value also sends size data.
	 */
	protected void initSize()
	{	
		if(state == null) return;
		String settings = (String) state.get(getSizeParam());
		if(settings != null) {
			String[] values = NFProUtil.getAttributeArray(settings);
			if (values == null || values.length < 1)
				return;

			try {
				if (values.length > 0 && NFProUtil.notANull(values[0]))
					setMinWidth(Integer.parseInt(values[0]));				
			} catch (Exception e) {
				NFDebug.warning("Invalid Minimum Width (skipping...)");
			}
			try {
				if (values.length > 1 && NFProUtil.notANull(values[1]))
					setMinHeight(Integer.parseInt(values[1]));				
			} catch (Exception e) {
				NFDebug.warning("Invalid Minimum Height (skipping...)");
			}
			try {
				if (values.length > 2 && NFProUtil.notANull(values[2]))
					setMaxWidth(Integer.parseInt(values[2]));				
			} catch (Exception e) {
				NFDebug.warning("Invalid Maximum Width (skipping...)");
			}
			try {
				if (values.length > 3 && NFProUtil.notANull(values[3]))
					setMaxHeight(Integer.parseInt(values[3]));				
			} catch (Exception e) {
				NFDebug.warning("Invalid Maximum Height (skipping...)");
			}
		}
	}

	/**
	 * Only width 100 set gives "(100,null,null,null)".
	 */
	protected void sendSizeData()
	{
		StringBuffer	sb = new StringBuffer();
		sb.append("(");
		sb.append(minWidth);
		sb.append(",");
		sb.append(minHeight);
		sb.append(",");
		sb.append(maxWidth);
		sb.append(",");
		sb.append(maxHeight);
		sb.append(")");
		sendData(getSizeParam(), sb.toString());
	}
	
	/**
	 * The key used both for reading state and for sending size data.
	 */
	protected abstract String getSizeParam();
	

	/**
	 * Clears all limits without sending any size data, then the objects NFGraph keeps, so they
	 * are read from the state again.
	 */
	public void resetState()
	{
		// Getters return -1 afterwards.
		minWidth = null;
		minHeight = null;
		maxHeight = null;
		maxWidth = null;
		super.resetState();
	}


	public void writeChart(StringBuffer sb)
	{
		
		super.writeChart(sb);

		// Written only when at least one limit is set, in the same tuple form as sendSizeData,
		// ending with ";" and a newline.
		if (minWidth != null || minHeight != null || maxWidth != null || maxHeight != null)
			sb.append(getSizeParam() + "\t= (" + minWidth + "," + minHeight + "," + maxWidth + "," + maxHeight + ");\n");

	}



}
