/*
 * Stores time entries as four-slot arrays holding a start date, end date, color and label, and
 * converts them to and from CDL text. setCDL parses a list of tuples into entries, and getCDL
 * writes each entry back as a tuple through formatValue. The legend name and default region form a
 * separate appearance tuple, read and written by setCDLAppearance and getCDLAppearance. The legend
 * and color table setters mark that appearance as modified for the owning series.
 */
package branorel.pro.charts.time;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFTextStyle;
import branorel.pro.common.rectangular.NFDataSet;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 * A set of time entries, each holding a start date, an end date,
 * a color and a label, together with its appearance (legend name and region).
 */
public class NFTimeSet extends NFDataSet implements NFCDLGenerator
{
	private NFRegion defaultRegion = null;
	private boolean modifiedAppearance=false;
	private NFColorTable colorTable = null;
	/**
	 * Tried first when setCDL parses dates, before the NFProUtil default format.
	 */
	protected static String DEFAULT_DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";
	public SimpleDateFormat dateFormat = new SimpleDateFormat( DEFAULT_DATE_FORMAT );

	public NFTimeSet()
	{
		setCDLNullString("null");
		// A new set starts with its appearance marked as modified, so its legend and region are
		// included the first time the series builds its output.
		modifiedAppearance = true;
	}

	/**
	 * Gives the copy its own clone of the default region, so changing one set's region leaves the
	 * other unchanged.
	 */
	public synchronized Object clone() throws CloneNotSupportedException
	{
		NFTimeSet ts = (NFTimeSet) super.clone();

		if ( defaultRegion != null )
			ts.setDefaultRegion((NFRegion) defaultRegion.clone());
		return ts;
	}
	public void setDefaultRegion( NFRegion region )
	{
		defaultRegion = region;
	}

	public NFRegion getDefaultRegion()
	{
		return defaultRegion;
	}
	public void setLegendName( String legendName )
	{
		super.setSetName(legendName);
		modifiedAppearance = true;
	}

	public String getLegendName()
	{
		return super.getSetName();
	}

	/**
	 * The color slot stays null, and the label is stored as a String rather than an NFLabel;
	 * formatValue quotes it on output.
	 */
	public void addElement(Date start, Date end, String label)
	{
		Object[] entry = new Object[4];
		entry[0] = start; entry[1] = end; entry[3] = label;
		addElement(entry);
	}

	public void addElement(Date start, Date end, Color color, NFLabel label)
	{
		Object[] entry = new Object[4];
		entry[0] = start; entry[1] = end;entry[2] = color;entry[3] = label;
		addElement(entry);
	}

	/**
	 * Get an series attribute in the format (legend,region)
	 */
	public String getCDLAppearance( )
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("(");

		// A null legend is appended unquoted, and StringBuffer writes it as null, giving (null); a
		// legend Tasks with no region gives ("Tasks").
		if (getLegendName() != null )
			sb.append("\"");

		sb.append( getLegendName() );
		if (getLegendName() != null )
			sb.append("\"");

		if ( defaultRegion != null )
		{
			sb.append(",");
			defaultRegion.getCDL(sb, false);
		}

		sb.append(")");

		return sb.toString();
	}
	/**
	 * Sets the appearance attributes of a time set from a (legend,region) tuple.
	 */
	public void setCDLAppearance(String set)
	{
		try
		{
			// The first attribute becomes the legend with its quotes trimmed. Attributes from
			// index 1 on go to a new region, which is created only when they exist. Errors are
			// logged, and anything already set is kept.
			String[] sets = branorel.pro.util.NFProUtil.getAttributeArray(set);

			if (sets.length > 0)
				setLegendName(branorel.pro.util.NFProUtil.trimQuotes(sets[0]));

			if (sets.length > 1)
			{
				NFRegion region = new NFRegion();
				region.setCDL(sets, 1);
				setDefaultRegion(region);
			}
		}
		catch(Exception e)
		{		
			NFDebug.exception("setCDLAppearance: ",e);
		}
	}

	/**
	 * Picks the output form by runtime type. Strings are re-quoted after trimming, dates and
	 * colors use their CDL converters, and styles and labels write their own CDL. Null becomes
	 * null, and anything else uses toString.
	 */
	private String formatValue(Object v)
	{
		if( v instanceof String )
			return "\"" + branorel.pro.util.NFProUtil.trimQuotes((String) v) + "\"";
		else if( v instanceof Date )
			return branorel.pro.util.NFProUtil.dateToCDLString((Date) v, true);
		else if( v instanceof Color )
			return branorel.util.NFColor.toString((Color) v);
		else if( v instanceof NFTextStyle )
		{
			StringBuffer sb = new StringBuffer();

			((NFTextStyle) v).getCDL(sb, false);
			return sb.toString();
		}
		else if( v instanceof NFLabel )
		{
			StringBuffer sb = new StringBuffer();

			((NFLabel) v).getCDL(sb, false);
			return sb.toString();
		}
		else if( v == null )
			return "null";
		else
			return v.toString();
	}

	/**
	 * Parses tuples of (start,stop,color,label) and adds each as an entry.
	 */
	public void setCDL(String set)
	{
		try
		{
			Date startDate,endDate;
			Color color;
			NFLabel ts;
			String []tsas;
			// A start or stop time that neither format can parse throws, ending the whole loop:
			// entries from earlier tuples stay, later tuples are dropped, and the error is logged.
			String []tuples = branorel.pro.util.NFProUtil.getTupleArray(set);

			for(int i = 0 ; i < tuples.length; i++)
			{
				startDate = endDate = null;
				color = null;
				// Each entry gets a fresh empty label, which is filled from the attributes
				// starting at index 3 when they are present.
				ts = new NFLabel("");
				tsas = branorel.pro.util.NFProUtil.getAttributeArray(tuples[i]);

				if (tsas.length > 0){
					if (notANull(tsas[0])) {
						String[] dateFormats = { DEFAULT_DATE_FORMAT, 
							NFProUtil.DEFAULT_DATE_FORMAT };
						 startDate = NFProUtil.convertToDate(dateFormats,
							 NFProUtil.trimQuotes(tsas[0]));
						if (startDate == null)
							throw new Exception("Could not parse start time of "+tsas[0]);
					}
				}
				if (tsas.length > 1) {
					if (notANull(tsas[1])) {
						String[] dateFormats = { DEFAULT_DATE_FORMAT, 
							NFProUtil.DEFAULT_DATE_FORMAT };
						endDate = NFProUtil.convertToDate(dateFormats,
							 NFProUtil.trimQuotes(tsas[1]));
						if (endDate == null) 
							throw new Exception("Could not parse stop time of "+tsas[1]);
					}
				}

				if ( tsas.length > 2 && notANull(tsas[2]) )
					color = NFColor.get(tsas[2]);

				if ( tsas.length > 3 && notANull(tsas[3]) )
					ts.setCDL(tsas,3);
				addElement(startDate,endDate,color,ts);
			}
		}
		catch(Exception e)
		{
			NFDebug.exception("setCDL()",e);
		}
	}

	/**
	 * Writes entries as comma-separated tuples. A null entry gives (), and an entry with no color
	 * writes that slot as null, for example (start,end,null,label).
	 */
	public String getCDL()
	{
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < size(); i++ )
		{
                        Object item = elementAt(i);
			if ( i > 0 )
				sb.append(",");

			sb.append("(");
			if (item != null)
			{
				Object[] array = (Object[])item;

				for(int aIt = 0 ; aIt < array.length; aIt++)
				{
					if (aIt > 0)
						sb.append(",");
					sb.append(formatValue(array[aIt]));
				}

				sb.append(")");
			}
			else
			{
				sb.append(")");
			}
		}
		return sb.toString();
	}

	public String toString()
	{
		return getCDL();
	}
	public boolean getModifiedAppearance() {
		return modifiedAppearance;
	}

	public NFColorTable getColorTable() {
		return colorTable;
	}
	public void setColorTable(NFColorTable table) {
		this.colorTable = table;
		modifiedAppearance = true;
	}
}
