package branorel.pro.charts.box;

import java.awt.Color;

import branorel.pro.common.NFActiveLabel;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFVector;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * One box-and-whisker data set of an NFBoxSeries: its values (Doubles), its appearance, its fill
 * pattern and axis map, the symbols of its data points, outliers and mean, and active labels for
 * the box, the data points, the fences and the outliers.
 * <p>
 * NFBoxSeries writes the parts of all its sets under one key each, for example
 * <code>DataSets = ("Plant A",blue),("Plant B",red);</code> and
 * <code>OutlierSymbol = (CIRCLE,2,1,red),();</code>, and the values and labels of set n under
 * numbered keys: <code>DataSet1 = 1.0,2.5,7.0;</code>, <code>ActiveLabels1 = ...;</code>.
 */
public class NFBoxSet extends NFDataSet
{
	/** Null until set. */
	private Color color = null;
	private NFFillPattern fillPattern = null;
	private NFLineSetSymbol dataPointSymbol = null;
	private NFLineSetSymbol outlierSymbol = null;
	private NFLineSetSymbol meanSymbol = null;
	private NFVector dataPointActiveLabels = null;
	private NFVector fenceActiveLabels = null;
	private NFVector outlierActiveLabels = null;

	private boolean modifiedAppearance = false;

	/**
	 * Constructs an empty set. A new set counts as appearance-modified, so the series writes its
	 * appearance.
	 */
	public NFBoxSet()
	{
		modifiedAppearance = true;
	}

	/**
	 * Clones this set with copies of its fill pattern, symbols and active labels.
	 */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFBoxSet copy = (NFBoxSet) super.clone();
		if (fillPattern != null)
			copy.setFillPattern((NFFillPattern) fillPattern.clone());
		if (dataPointSymbol != null)
			copy.setDataPointSymbol((NFLineSetSymbol) dataPointSymbol.clone());
		if (outlierSymbol != null)
			copy.setOutlierSymbol((NFLineSetSymbol) outlierSymbol.clone());
		if (meanSymbol != null)
			copy.setMeanSymbol((NFLineSetSymbol) meanSymbol.clone());
		if (dataPointActiveLabels != null)
			copy.setDataPointActiveLabels((NFVector) dataPointActiveLabels.clone());
		if (fenceActiveLabels != null)
			copy.setFenceActiveLabels((NFVector) fenceActiveLabels.clone());
		if (outlierActiveLabels != null)
			copy.setOutlierActiveLabels((NFVector) outlierActiveLabels.clone());
		return copy;
	}

	/**
	 * Whether the appearance (legend and color) was set.
	 */
	public boolean getModifiedAppearance()
	{
		return modifiedAppearance;
	}

	/**
	 * Returns the appearance tuple ("legend", color). An unset legend or color is written as
	 * null.
	 */
	public String getCDLAppearance()
	{
		return "(" + NFProUtil.getQuotedString(getSetName()) + "," + NFColor.toString(color) + ")";
	}

	/**
	 * Sets the legend and color from an appearance tuple ("legend", color); the parentheses may
	 * be left out. Empty and null slots leave their part as it was. A failure is logged.
	 */
	public void setCDLAppearance(String cdl)
	{
		try
		{
			String attrs[] = NFProUtil.getAttributeArray(cdl);
			if (attrs.length > 0 && notANull(attrs[0]))
				setSetName(NFProUtil.trimQuotes(attrs[0]));
			if (attrs.length > 1 && notANull(attrs[1]))
				color = NFColor.get(attrs[1]);
			modifiedAppearance = true;
		}
		catch (Exception e)
		{
			NFDebug.exception("setCDLAppearance: ", e);
		}
	}

	/**
	 * Sets the fill pattern of the box; it is marked modified so the series writes it.
	 */
	public void setFillPattern(NFFillPattern fillPattern)
	{
		this.fillPattern = fillPattern;
		if (fillPattern != null)
			fillPattern.setModified(true);
	}

	/**
	 * Returns the fill pattern of the box, or null when not set.
	 */
	public NFFillPattern getFillPattern()
	{
		return fillPattern;
	}

	/**
	 * Sets the symbol of the data points; it is marked modified so the series writes it.
	 */
	public void setDataPointSymbol(NFLineSetSymbol symbol)
	{
		dataPointSymbol = symbol;
		if (symbol != null)
			symbol.setModified(true);
	}

	/**
	 * Returns the symbol of the data points, or null when not set.
	 */
	public NFLineSetSymbol getDataPointSymbol()
	{
		return dataPointSymbol;
	}

	/**
	 * Whether the data point symbol is set and modified.
	 */
	public boolean getModifiedDataPointSymbols()
	{
		return dataPointSymbol != null && dataPointSymbol.getModified();
	}

	/**
	 * Sets the symbol of the outliers; it is marked modified so the series writes it.
	 */
	public void setOutlierSymbol(NFLineSetSymbol symbol)
	{
		outlierSymbol = symbol;
		if (symbol != null)
			symbol.setModified(true);
	}

	/**
	 * Returns the symbol of the outliers, or null when not set.
	 */
	public NFLineSetSymbol getOutlierSymbol()
	{
		return outlierSymbol;
	}

	/**
	 * Whether the outlier symbol is set and modified.
	 */
	public boolean getModifiedOutlierSymbols()
	{
		return outlierSymbol != null && outlierSymbol.getModified();
	}

	/**
	 * Sets the symbol of the mean; it is marked modified so the series writes it.
	 */
	public void setMeanSymbol(NFLineSetSymbol symbol)
	{
		meanSymbol = symbol;
		if (symbol != null)
			symbol.setModified(true);
	}

	/**
	 * Returns the symbol of the mean, or null when not set.
	 */
	public NFLineSetSymbol getMeanSymbol()
	{
		return meanSymbol;
	}

	/**
	 * Whether the mean symbol is set and modified.
	 */
	public boolean getModifiedMeanSymbols()
	{
		return meanSymbol != null && meanSymbol.getModified();
	}

	/**
	 * Sets the active labels of the data points; null clears them. The vector holds NFActiveLabel
	 * objects or arrays of them, as for setActiveLabels, and is marked modified.
	 */
	public void setDataPointActiveLabels(NFVector labels)
	{
		dataPointActiveLabels = checkLabels(labels);
	}

	/**
	 * Returns the active labels of the data points, or null when not set.
	 */
	public NFVector getDataPointActiveLabels()
	{
		return dataPointActiveLabels;
	}

	/**
	 * Sets the active labels of the fences; null clears them. The vector holds NFActiveLabel
	 * objects or arrays of them, as for setActiveLabels, and is marked modified.
	 */
	public void setFenceActiveLabels(NFVector labels)
	{
		fenceActiveLabels = checkLabels(labels);
	}

	/**
	 * Returns the active labels of the fences, or null when not set.
	 */
	public NFVector getFenceActiveLabels()
	{
		return fenceActiveLabels;
	}

	/**
	 * Sets the active labels of the outliers; null clears them. The vector holds NFActiveLabel
	 * objects or arrays of them, as for setActiveLabels, and is marked modified.
	 */
	public void setOutlierActiveLabels(NFVector labels)
	{
		outlierActiveLabels = checkLabels(labels);
	}

	/**
	 * Returns the active labels of the outliers, or null when not set.
	 */
	public NFVector getOutlierActiveLabels()
	{
		return outlierActiveLabels;
	}

	/**
	 * Checks a labels vector as setActiveLabels does and marks it modified. If its first element
	 * is an array, every element must be an array whose entries are null or NFActiveLabel;
	 * otherwise every element must be null or an NFActiveLabel. Null passes unmarked.
	 */
	private static NFVector checkLabels(NFVector labels)
	{
		if (labels == null)
			return null;
		if (labels.size() > 0 && labels.elementAt(0) instanceof Object[])
		{
			for (int i = 0; i < labels.size(); i++)
			{
				Object arr[] = (Object[]) labels.elementAt(i);
				if (arr == null)
					continue;
				for (int j = 0; j < arr.length; j++)
					if (arr[j] != null && !(arr[j] instanceof NFActiveLabel))
						throw new IllegalArgumentException("Vector has one or more invalid objects.  Looking for NFActiveLabel. Found "
								+ arr[j].getClass().getName());
			}
		}
		else
			NFProUtil.verifyVectorContent(labels, NFActiveLabel.class);
		labels.setModified(true);
		return labels;
	}
}
