/*
 * Configures a bar chart through CDL key/value pairs. Each setter caches its value in a field and
 * pushes the matching entry with sendData. Each getter returns the cached value or, while the
 * field is still unset (null, or -1 for depth), parses it lazily from the inherited state table.
 * initializeObjects fills these caches from the keys state holds, and writeChart appends only the
 * cached values after the superclass CDL. resetState clears every cache before the superclass
 * resets.
 */
package branorel.pro.charts.bar;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JBarchart;
import branorel.graphics.JGraph;
import branorel.pro.common.NFVector;
import branorel.pro.common.barset.NFAbstractBarchart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;

public class NFBarchart extends NFAbstractBarchart
{
	// data members
	protected JBarchart bar = null;
	// default CDL for a new chart
	protected static String defaultData = 
      "ChartType = BARCHART;" +
      "DwellLabel = (\"\",black,\"SansSerif\",10,0);" +
      "Background = (white, RAISED, 2);" +
      "Header = (\"Default Title\",black,\"SansSerif\",10);" +
      "Footer = (\"Default Title\",black,\"SansSerif\",10);" +
      "BottomTics = (ON,black,\"SansSerif\",10,0);" +
      "LeftTics = (ON,black,\"SansSerif\",10,0);" +
      "DataSets = (\"Server 1\", dodgerblue);" +
      "DataSet1 = 100, 125, 245.78, 147, 67;" +
      "BottomTicLayout = (AUTO);" +
      "BarLabels\t= \"Mon\", \"Tue\", \"Wed\", \"Thu\", \"Fri\";";
	// data members for 3d bars
	private int depth = -1;
	/**
	 * These caches stay null (depth stays -1) until a setter or getter fills them, and writeChart
	 * emits only the ones no longer unset.
	 */
	private NFVector groupStackSegmentLabels = null;
	private NFVector groupStackLabels = null;
	private Integer orientationKey = null;
	private Integer barchartTypeKey = null;
	private Boolean showGroupStackLabels = null;

	// constructors
	public NFBarchart()
	{
		super();
	}

	public NFBarchart(JPanel panel)
	{
		super(panel);
	}
	public NFBarchart(Properties p)
	{
		super(p);
	}

	public NFBarchart(JPanel panel, Properties p)
	{
		super(panel,p);
	}


	protected void setChartType()
	{
		chartType = "BARCHART";
	}


	protected JGraph createGraph(Applet applet)
	{
		bar = new JBarchart(applet);
		return bar;
	}

	public String getDefaultData()
	{
		return defaultData;
	}


	public void setOrientation(int type)
	{
		// A type with no entry in orientationMap sends VERTICAL and leaves the key null, so
		// writeChart omits GraphLayout and getOrientation rereads state.
		orientationKey = new Integer(type);
		String value = (String)orientationMap.get(orientationKey);
		if(value == null)
		{
			orientationKey = null;
			value = "VERTICAL";
		}
		sendData("GraphLayout",value);
	}

	public int getOrientation()
	{
		if(orientationKey == null)
			try
			{
				// The map is queried with the CDL string to get the integer back; a failed cast or
				// lookup is swallowed, and the result falls back to VERTICAL without caching.
				String s = (String)state.get("GraphLayout");
				if(s != null)
				{
					orientationKey = (Integer)orientationMap.get(s);
				}
			} catch (Exception e)
			{
			}
		if(orientationKey == null)
			return VERTICAL;
		else
			return orientationKey.intValue();
	}

	public void setBarchartType(int type)
	{
		// Unknown types send GROUP and leave barchartTypeKey null, in the same way as
		// setOrientation.
		barchartTypeKey = new Integer(type);
		String value = (String)barchartTypeMap.get(barchartTypeKey);
		if(value == null)
		{
			barchartTypeKey = null;
			value = "GROUP";
		}
		sendData("GraphType",value);
	}

	public int getBarchartType()
	{
		if(barchartTypeKey == null)
		{
			try
			{
				String s = (String)state.get("GraphType");
				if(s != null)
				{
					barchartTypeKey = (Integer)barchartTypeMap.get(s);
				}
			} catch (Exception e)
			{
			}
		}
		if(barchartTypeKey == null)
			return GROUP;
		else
			return barchartTypeKey.intValue();
	}


	/** Set the depth of the 3D bar.
	 */
	public void setDepth(int d)
	{
		// -1 doubles as the unset marker, so setDepth(-1) still sends the value, but writeChart
		// skips it and getDepth goes back to state.
		depth = d;
		sendData("Bar3DDepth",d + "");
	}

	/** get the depth value of the 3D bar.
	 */
	public int getDepth()
	{
		// A Bar3DDepth that is not an integer is logged and leaves depth at -1, so every later
		// call retries the parse.
		if(depth == -1)
		{
			try
			{
				String s = (String)state.get("Bar3DDepth");
				if(s != null)
				{
					try
					{
						depth = Integer.parseInt(s);
					}
					catch (Exception e)
					{
						NFDebug.exception("NFBarchart.getDepth: ",e);
					}
				}
			}	catch (Exception e)
			{
			}
		}
		return depth;
	}

	protected boolean getPointBasedCDL()
	{
		boolean pointBasedCDL = false;

		// Only GROUPSTACK charts are point-based; every other type, including the GROUP fallback,
		// gives false.
		if(getBarchartType() == GROUPSTACK)
		pointBasedCDL = true;
	
		return pointBasedCDL;
	}


   /**
    * Turns the group stack labels ON/OFF.
    * Default = OFF
    */
	public void setShowGroupStackLabels(boolean flag)
	{
		showGroupStackLabels = new Boolean(flag);
		sendData("ShowGroupStackLabels",flag ? "ON" : "OFF");
	}

   /**
    * Returns whether the group stack labels are shown; false when not set.
    */
	public boolean getShowGroupStackLabels()
	{
		if (showGroupStackLabels == null)
		{
			try
			{
				String s = (String) state.get("ShowGroupStackLabels");
				if (s != null)
				{
					// Quotes are stripped before comparing, so ON and "on" both count as true; any
					// other value caches false.
					showGroupStackLabels = new Boolean(NFProUtil.trimQuotes(s).equalsIgnoreCase("ON"));
				}
			} catch (Exception e)
			{
			}
		}
		if(showGroupStackLabels == null)
			return false;
		else
			return showGroupStackLabels.booleanValue();
	}


	/**
	 * Sets the label for each group; null clears them.
	 */
	public void setGroupStackLabels(NFVector labels)
	{
		groupStackLabels = labels;
		if(labels == null)
		{
			// Clearing sends an empty value and leaves the field null, so writeChart omits the
			// entry.
			sendData("GroupStackLabels","");
		}
		else
		{
			groupStackLabels.setQuoteStrings(true);
			sendData("GroupStackLabels",groupStackLabels.getCDL());
		}
	}


	/**
	 * Returns the group labels from the chart state, or null if there are none.
	 */
	public NFVector getGroupStackLabels()
	{
		if(groupStackLabels == null)
		{
			try
			{
				Object s = state.get("GroupStackLabels");
				if(s != null)
				{
					groupStackLabels = new NFVector();
					// The state entry is parsed with String elements whatever its stored type; the
					// vector is cached before parsing, so a swallowed failure leaves it partly
					// filled.
					groupStackLabels.setCDL(s,String.class);
				}
			} catch (Exception e)
			{ }
			if(groupStackLabels != null)
				groupStackLabels.setQuoteStrings(true);
		}
		return groupStackLabels;
	}


	/**
	 * Sets the label for each group stack segment; null clears them.
	 */
	public void setGroupStackSegmentLabels(NFVector gssl)
	{
		groupStackSegmentLabels = gssl;
		if(gssl == null)
		{
			sendData("GroupStackSegmentLabels","");
		}
		else
		{
			groupStackSegmentLabels.setQuoteStrings(true);
			sendData("GroupStackSegmentLabels",groupStackSegmentLabels.getCDL());
		}
	}

	/**
	 * Returns the group stack segment labels; never null.
	 */
	public NFVector getGroupStackSegmentLabels()
	{
		if(groupStackSegmentLabels == null)
		{
			// Unlike getGroupStackLabels, this getter creates and caches an empty vector even when
			// state has no entry. It never returns null, and once it has been called, writeChart
			// always passes the vector to getCDL.
			groupStackSegmentLabels = new NFVector();
			try
			{
				groupStackSegmentLabels.setCDL(state.get("GroupStackSegmentLabels"),String.class);
			}catch (Exception e)
			{	}
			groupStackSegmentLabels.setQuoteStrings(true);
		}
		return groupStackSegmentLabels;
	}

	public int getType()
	{
		return 1;
	}

	protected void initializeObjects()
	{
		// Without state there is nothing to read, so even the superclass initialization is
		// skipped.
		if(state == null)
			return;
		super.initializeObjects();
		// Each recognized key calls its getter only to fill the cache; label keys match by prefix,
		// the others only by exact name.
		Enumeration keys = state.keys();

		String key;
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			if(key.startsWith("GroupStackLabels"))
			{
				getGroupStackLabels();
			}
			if(key.startsWith("GroupStackSegmentLabels"))
			{
				getGroupStackSegmentLabels();
			}
			if(key.equals("Bar3DDepth"))
			{
				getDepth();
			}
			if(key.equals("GraphLayout"))
			{
				getOrientation();
			}
			if(key.equals("GraphType"))
			{
				getBarchartType();
			}
			if(key.equals("ShowGroupStackLabels"))
			{
				getShowGroupStackLabels();
			}
		}
	}

	public void writeExternal (ObjectOutput out) throws IOException
	{
		// The whole chart is serialized as CDL text, encoded by getBytes() with the platform
		// default charset.
		StringBuffer CDL = new StringBuffer();
		writeChart(CDL);
		out.write(CDL.toString().getBytes());
	}

	public void writeChart(StringBuffer sb)
	{
		// Entries follow the superclass CDL in a fixed order, each as key, tab, "= value;" and a
		// newline; for example, depth 10 appends "Bar3DDepth\t= 10;\n".
		super.writeChart(sb);

		// write this bar type out
		if(barchartTypeKey != null)
		{
			String value = (String)barchartTypeMap.get(barchartTypeKey);
			if(value != null)
			{
				sb.append("GraphType\t= " + value+ ";\n");
			}
		}

		// write out the depth, when it was set or read
		if(depth != -1)
		{
			sb.append("Bar3DDepth\t= " + depth + ";\n");
		}

		// write out the vector of groupStackLabels
		if (groupStackLabels != null)
		{
			groupStackLabels.getCDL("GroupStackLabels", sb);
		}

		// write out the vector for the groupStackSegmentLabels
		if (groupStackSegmentLabels != null)
		{
			groupStackSegmentLabels.getCDL("GroupStackSegmentLabels",sb);
		}

		// write out this orientation of the bar
		if(orientationKey != null)
		{
			String value = (String)orientationMap.get(orientationKey);
			if(value != null)
			{
				sb.append("GraphLayout\t= " + value+ ";\n");
			}
		}

		if(showGroupStackLabels != null)
		{
			// Unlike the other entries, this flag is written as a quoted ON or OFF.
			sb.append("ShowGroupStackLabels\t= \"" + (showGroupStackLabels.booleanValue() ? "ON" : "OFF") + "\";\n");
		}
	}

	public void resetState()
	{
		// Caches are cleared before the superclass resets, so later getters read whatever state
		// exists afterwards.
		depth = -1;
		groupStackLabels = null;
		groupStackSegmentLabels = null;
		orientationKey = null;
		barchartTypeKey = null;
		showGroupStackLabels = null;
		super.resetState();		
	}
}
