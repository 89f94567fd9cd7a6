/*
 * Holds the box-plot data sets of a chart, one NFBoxSet per element, and converts them to and from
 * CDL. initializeFromHashtable builds the sets from a table of CDL entries, splitting series-wide
 * rows such as DataSets or BoxFillPattern into one tuple per set and reading numbered keys such as
 * DataSet1 for each set. getCDLVector goes the other way: it recomputes the modified flags, then
 * turns only changed rows and changed per-set entries into key/value pairs. Fill pattern and
 * symbol rows given as non-string objects are kept as series-wide user objects and take precedence
 * over per-set values.
 */
package branorel.pro.charts.box;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFBaseSet;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.NFSet;
import branorel.pro.common.NFVector;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

public class NFBoxSeries extends NFVector
{
	/**
	 * The table the sets were read from; transient, so Java serialization skips it.
	 */
	private transient Hashtable source = null;
	/**
	 * These flags tell getCDLVector which series-wide rows to emit; updateModifiedFlags overwrites
	 * them at the start of each call.
	 */
	boolean appearanceModified = false;
	boolean fillPatternModified = false;
	boolean axisMapModified = false;
	boolean dataPointSymbolModified = false;
	boolean outlierSymbolModified = false;
	boolean meanSymbolModified = false;
	
	public NFBoxSeries()
	{
		super();
	}
	
	public NFBoxSeries(Hashtable h)
	{
		super();
		source = h;
		initializeFromHashtable();
	}
	
	/**
	 * Numbered per-set keys append the 1-based set index to these prefixes, e.g. DataSet3 for the
	 * third set; the appearance row adds an s, giving DataSets.
	 */
	protected String getCDLSetPrefix()
	{
		return "DataSet";
	}
	
	protected String getCDLActiveLabelsPrefix()
	{
		return "ActiveLabels";
	}
	
	protected String getCDLDataPointsActiveLabelsPrefix()
	{
		return "DataPointActiveLabels";
	}
	
	protected String getCDLFenceActiveLabelsPrefix()
	{
		return "FenceActiveLabels";
	}
	
	protected String getCDLOutlierActiveLabelsPrefix()
	{
		return "OutlierActiveLabels";
	}
	
	protected String getCDLAxisMapParam()
	{
		return "DataAxis";
	}
	
	
	
	/**
	 * Joins the appearance CDL of all sets, comma separated.
	 */
	
	public String getCDLAppearance()
	{
		// Null elements are skipped, and a comma precedes every entry after index 0.
		StringBuffer buff = new StringBuffer();
		NFBoxSet set = null;
		for(int i = 0;i < size();++i)
		{
			set = (NFBoxSet)elementAt(i);		
			if(set != null)
			{
				if(i > 0)
					buff.append(",");
				buff.append(set.getCDLAppearance());
			}
		}
		return buff.toString();
	}
	
	public String getCDLAxisMap()
	{
		
		NFSet set = null;
		// Each non-null set's axis map goes into one vector in set order, and that vector's CDL is
		// returned.
		NFVector vect = new NFVector();
		for(int i = 0;i < size();++i)
		{
			set = (NFBoxSet)elementAt(i);		
			if(set != null)
			{
				vect.addElement(set.getAxisMap());
			}
		}
		return vect.getCDL();
	}
	
	public String getCDLFillPattern()
	{
		// A series-wide user object, such as a non-string BoxFillPattern read by
		// initializeFromHashtable, replaces the per-set fill patterns whenever it yields CDL.
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,"fillPattern"));
		if(cdl != null)
			return cdl;

		
		NFBoxSet set = null;
		NFVector vect = new NFVector();
		for(int i = 0;i < size();++i)
		{
			set = (NFBoxSet)elementAt(i);		
			if(set != null)
			{
				vect.addElement(set.getFillPattern());
			}
		}
		return vect.getCDL();
	}
	
	
	/**
    * Get the mean symbol CDL; a set without a mean symbol gives "()".
    */
	public String getCDLMeanSymbols()
	{
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,"meanSymbol"));
		if(cdl != null)
			return cdl;
			
		
		NFBoxSet set = null;
		NFVector vect  = new NFVector();
		for(int i = 0;i < size();++i)
		{
			set = (NFBoxSet)elementAt(i);		
			if(set != null)
			{
				// The "()" placeholder keeps later symbols aligned with their set: symbols A, none
				// and B give the entries A, "()" and B.
				if(set.getMeanSymbol() == null)
					vect.addElement("()");
				else
					vect.addElement(set.getMeanSymbol());
			}
		}
		return vect.getCDL();
	}
	
	/**
    * Get the outlier symbol CDL; a set without an outlier symbol gives "()".
    */
	public String getCDLOutlierSymbols()
	{
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,"outlierSymbol"));
		if(cdl != null)
			return cdl;
			
			
		NFBoxSet set = null;
		NFVector vect  = new NFVector();
		for(int i = 0;i < size();++i)
		{
			set = (NFBoxSet)elementAt(i);		
			if(set != null)
			{
				if(set.getOutlierSymbol() == null)
					vect.addElement("()");
				else
					vect.addElement(set.getOutlierSymbol());
			}
		}
		return vect.getCDL();
	}
	
	/**
    * Get the data point symbol CDL; a set without a data point symbol gives "()".
    */
	public String getCDLDataPointSymbols()
	{
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,"dataPointSymbol"));
		if(cdl != null)
			return cdl;
			
			
		NFBoxSet set = null;
		NFVector vect  = new NFVector();
		for(int i = 0;i < size();++i)
		{
			set = (NFBoxSet)elementAt(i);		
			if(set != null)
			{
				if(set.getDataPointSymbol() == null)
					vect.addElement("()");
				else
					vect.addElement(set.getDataPointSymbol());
			}
		}
		return vect.getCDL();
	}
	
	public String getCDLActiveLabels(int set)
	{

		try
		{
			// Any exception, for example when the set has no active labels, is logged and gives an
			// empty string, as does a null element.
			NFBaseSet ps = (NFBoxSet)elementAt(set);
			if (ps != null)
			{
				return ps.getActiveLabels().getCDL();
			}
		} catch (Exception e) { NFDebug.exception("getActiveLabelCDL",e);}
		return "";
	}
	
	public String getCDLDataPointsActiveLabels(int set)
	{

		try
		{
			NFBoxSet ps = (NFBoxSet)elementAt(set);
			if (ps != null)
			{
				return ps.getDataPointActiveLabels().getCDL();
			}
		} catch (Exception e) { NFDebug.exception("getCDLDataPointsActiveLabels",e);}
		return "";
	}
	
	public String getCDLFenceActiveLabels(int set)
	{

		try
		{
			NFBoxSet ps = (NFBoxSet)elementAt(set);
			if (ps != null)
			{
				return ps.getFenceActiveLabels().getCDL();
			}
		} catch (Exception e) { NFDebug.exception("getCDLFenceActiveLabels",e);}
		return "";
	}
	
	public String getCDLOutlierActiveLabels(int set)
	{

		try
		{
			NFBoxSet ps = (NFBoxSet)elementAt(set);
			if (ps != null)
			{
				return ps.getOutlierActiveLabels().getCDL();
			}
		} catch (Exception e) { NFDebug.exception("getCDLOutlierActiveLabels",e);}
		return "";
	}
	
	public Vector getCDLVector()
	{
		Vector v = new Vector();

		// Because flags are recomputed first, a row is written if any set changed it or a
		// series-wide user object exists for it.
		updateModifiedFlags();

		if(appearanceModified)
		{
			// Series-wide rows come first, each a single key covering every set.
			v.addElement(new NFKeyValue(getCDLSetPrefix() + "s",getCDLAppearance()));
		}

		if(axisMapModified)
		{
			v.addElement(new NFKeyValue(getCDLAxisMapParam(),getCDLAxisMap()));
		}

		if(fillPatternModified)
		{
			v.addElement(new NFKeyValue("BoxFillPattern",getCDLFillPattern()));
		}

		if (dataPointSymbolModified)
			v.addElement(new NFKeyValue("DataPointSymbol", getCDLDataPointSymbols()));

		if (outlierSymbolModified)
			v.addElement(new NFKeyValue("OutlierSymbol", getCDLOutlierSymbols()));

		if (meanSymbolModified)
			v.addElement(new NFKeyValue("MeanSymbol", getCDLMeanSymbols()));

		// an empty modified set is still written until a set with a data object has been seen
		boolean hasData = false;
		// Example: sets 1 and 2 are both modified, set 1 has a data object and set 2 is empty with
		// none. DataSet1 is written; set 2 is skipped because hasData is already true. If set 2
		// came first, it would be written.
		for(int i = 0;i < size();++i)
		{
			NFBoxSet set = (NFBoxSet)elementAt(i);
			try
			{
				if(NFProUtil.getDataObject(set) != null)
					hasData = true;

			if ((set.getModified()) &&
				(NFProUtil.getDataObject(set) != null || set.size() != 0 || !hasData))
			{
				// The element at index 0 writes DataSet1, ActiveLabels1 and so on.
				set.getCDLKeyValues(getCDLSetPrefix() + (i+1),v);
			}

			// Each label vector is written on its own modified flag, whether or not the set's data
			// was written.
			NFVector avect = set.getActiveLabels();
			if(avect != null && avect.getModified())
			{
				avect.getCDLKeyValues(getCDLActiveLabelsPrefix() + (i+1),v);
			}
				
			avect = set.getDataPointActiveLabels();
			if(avect != null && avect.getModified())
			{
				avect.getCDLKeyValues(getCDLDataPointsActiveLabelsPrefix() + (i+1),v);
			}
			
			avect = set.getFenceActiveLabels();
			if(avect != null && avect.getModified())
			{
				avect.getCDLKeyValues(getCDLFenceActiveLabelsPrefix() + (i+1),v);
			}
			
			avect = set.getOutlierActiveLabels();
			if(avect != null && avect.getModified())
			{
				avect.getCDLKeyValues(getCDLOutlierActiveLabelsPrefix() + (i+1),v);
			}

			} catch (Exception e)
			{
				// A failure in one set is logged and the loop moves on; entries already added to v
				// for that set stay in it.
				NFDebug.exception("getCDLVector: ",e);
			}
		}
		return v;
	}
	
	
	protected void initializeFromHashtable()
	{
		// Without a source table the series keeps its current sets, since the clearing below is
		// never reached.
		if(source == null)
			return;
		
		String s = (String)source.get(getCDLSetPrefix() + "s");
		String axisMapS = (String)source.get(getCDLAxisMapParam());
		Object fillPatternO = source.get("BoxFillPattern");
		Object outlierO = source.get("OutlierSymbol");
		Object meanO = source.get("MeanSymbol");
		Object dataPointO = source.get("DataPointSymbol");
		
		int gMax = 0;
		
		String[] sTokens = null;
		String[] axisMapTokens = null;
		String[] fillPatternTokens = null;
		String[] outlierTokens = null;
		String[] meanTokens = null;
		String[] dataPointTokens = null;
		
		if(s != null)
			sTokens = NFProUtil.getTupleArray(s);
		if(axisMapS != null)
			axisMapTokens = NFProUtil.getTupleArray(axisMapS);
		// A string row is split into one tuple per set; any other object is kept whole as a
		// series-wide user object, marked modified, and adds no sets.
		if(fillPatternO != null)
		{
			if(fillPatternO instanceof String)
				fillPatternTokens = NFProUtil.getTupleArray((String)fillPatternO);
			else
			{
				NFProUtil.setUserObject(this,fillPatternO,"fillPattern");
				fillPatternModified = true;
			}
		}
		if(outlierO != null)
		{
			if(outlierO instanceof String)
				outlierTokens = NFProUtil.getTupleArray((String)outlierO);
			else
			{
				NFProUtil.setUserObject(this,outlierO,"outlierSymbol");
				outlierSymbolModified = true;
			}		
		}
		if(meanO != null)
		{
			if(meanO instanceof String)
				meanTokens = NFProUtil.getTupleArray((String)meanO);
			else
			{
				NFProUtil.setUserObject(this,meanO,"meanSymbol");
				meanSymbolModified = true;
			}
		}
		if(dataPointO != null)
		{
			if(dataPointO instanceof String)
				dataPointTokens = NFProUtil.getTupleArray((String)dataPointO);
			else
			{
				NFProUtil.setUserObject(this,dataPointO,"dataPointSymbol");
				dataPointSymbolModified = true;
			}

		}
			
		// Existing sets are dropped before rebuilding, so the series holds exactly the sets
		// created below.
		setSize(0);

		// gMax becomes the largest number of entries in any of the rows read above
		
		if(sTokens != null && sTokens.length > gMax)
			gMax = sTokens.length;

		if(axisMapTokens != null && axisMapTokens.length > gMax)
			gMax = axisMapTokens.length;
		
		if (fillPatternTokens != null && fillPatternTokens.length > gMax)
			gMax = fillPatternTokens.length;
		
		if (outlierTokens != null && outlierTokens.length > gMax)
			gMax = outlierTokens.length;
		
		if (meanTokens != null && meanTokens.length > gMax)
			gMax = meanTokens.length;
		
		if (dataPointTokens != null && dataPointTokens.length > gMax)
			gMax = dataPointTokens.length;
			

		NFBoxSet set;
		// Example: DataSets with 2 tuples and BoxFillPattern with 3 give gMax 3, so a third set is
		// created with a fill pattern but no appearance. A DataSet4 key alone creates no set.
		for(int i = 0;i < gMax;++i)
		{ 
			// A failing set is kept with what was read before the failure, so later sets keep
			// their index and numbered key.
			set = new NFBoxSet();
			try
			{

				if (sTokens != null)
				{
					if (i < sTokens.length)
						set.setCDLAppearance(sTokens[i]);
				}
		
				
				// Values are parsed as Double, with the raw entry passed whatever its type.
				Object value = source.get(getCDLSetPrefix() + (i+1));
				if(value != null)
				{
					set.setCDL(value,Double.class);
				}

				value = source.get(getCDLActiveLabelsPrefix() + (i+1));
				if(value != null)
				{
					NFVector avect = new NFVector();
					avect.setCDL(value,branorel.pro.common.NFActiveLabel.class);
					set.setActiveLabels(avect);
				}
				
				value = source.get(getCDLDataPointsActiveLabelsPrefix() + (i+1));
				if(value != null)
				{
					NFVector avect = new NFVector();
					avect.setCDL(value,branorel.pro.common.NFActiveLabel.class);
					set.setDataPointActiveLabels(avect);
				}
				
				value = source.get(getCDLFenceActiveLabelsPrefix() + (i+1));
				if(value != null)
				{
					NFVector avect = new NFVector();
					avect.setCDL(value,branorel.pro.common.NFActiveLabel.class);
					set.setFenceActiveLabels(avect);
				}
				
				value = source.get(getCDLOutlierActiveLabelsPrefix() + (i+1));
				if(value != null)
				{
					NFVector avect = new NFVector();
					avect.setCDL(value,branorel.pro.common.NFActiveLabel.class);
					set.setOutlierActiveLabels(avect);
				}

				// Rows shorter than gMax leave the later sets without that property.
				if (axisMapTokens != null)
				{
					if (i < axisMapTokens.length)
					{
						NFAxisMap axisMap = new NFAxisMap();
						axisMap.setCDL(axisMapTokens[i]);
						set.setAxisMap(axisMap);
					}
				}
								
				if (fillPatternTokens != null)
				{
					if (i < fillPatternTokens.length)
					{
						NFFillPattern fillPattern = new NFFillPattern();
						fillPattern.setCDL(fillPatternTokens[i]);
						set.setFillPattern(fillPattern);
					}				
				}
				if (outlierTokens != null)
				{
					if (i < outlierTokens.length)
					{
						NFLineSetSymbol outlier = new NFLineSetSymbol();
						outlier.setCDL(outlierTokens[i]);
						set.setOutlierSymbol(outlier);
					}				
				}
				if (meanTokens != null)
				{
					if (i < meanTokens.length)
					{
						NFLineSetSymbol mean = new NFLineSetSymbol();
						mean.setCDL(meanTokens[i]);
						set.setMeanSymbol(mean);
					}				
				}
				if (dataPointTokens != null)
				{
					if (i < dataPointTokens.length)
					{
						NFLineSetSymbol dataPoint = new NFLineSetSymbol();
						dataPoint.setCDL(dataPointTokens[i]);
						set.setDataPointSymbol(dataPoint);
					}				
				}
				
				this.addElement(set);

			}
			catch( Exception e)
			{
				NFDebug.exception("NFBoxSeries.initializeFromHashtable",e);
				this.addElement(set);
			}
		}
	}

	private void updateModifiedFlags()
	{
		// Appearance and axis flags start false, while fill and symbol flags start true whenever a
		// series-wide user object exists; each set can then only turn a flag on.
		appearanceModified = false;
		axisMapModified = false;

		fillPatternModified = (NFProUtil.getUserObject(this,"fillPattern") != null);
		dataPointSymbolModified = (NFProUtil.getUserObject(this,"dataPointSymbol") != null);
		meanSymbolModified = (NFProUtil.getUserObject(this,"meanSymbol") != null);
		outlierSymbolModified = (NFProUtil.getUserObject(this,"outlierSymbol") != null);
		
		for(int i = 0;i < size();++i)
		{
			NFBoxSet set = (NFBoxSet)elementAt(i);
			if (set.getModifiedAppearance()) 
				this.appearanceModified = true;			
			if (set.getModifiedMeanSymbols()) 
				this.meanSymbolModified = true;
			if (set.getModifiedDataPointSymbols())
				this.dataPointSymbolModified = true;
			if (set.getModifiedOutlierSymbols())
				this.outlierSymbolModified = true;			
		
			NFBaseClass bc;
			// Fill patterns and axis maps carry their own modified flag, and a null one counts as
			// unchanged.
			if((bc = set.getFillPattern()) != null && bc.getModified())
			{
				fillPatternModified = true;
			}
			
			if((bc = set.getAxisMap()) != null && bc.getModified())
			{
				axisMapModified = true;
			}			
		}
	}

}
