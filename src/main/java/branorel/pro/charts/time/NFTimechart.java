/*
 * Configures a time chart by sending parameters to a JTimeChart graph and keeping local copies of
 * the time series, the unique-task-color flag and the task height. Each setter caches its value
 * and sends it at once. Each getter returns the cached value or, when there is none, reads it from
 * the state table and caches it. initializeObjects fills these caches from state after the
 * parent's setup, writeChart writes them as text, and resetState clears them.
 */
package branorel.pro.charts.time;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JTimeChart;
import branorel.pro.common.rectangular.NFDataChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

public class NFTimechart extends NFDataChart
{
	/////////////////////////////
	///      Members          ///
	/////////////////////////////
	protected JTimeChart time = null;
	protected static String defaultData = "";
	protected static final int DEFAULT_TASK_HEIGHT = 75;

	//////////////////////////
	///     Constructors   ///
	//////////////////////////

	public NFTimechart()
	{
		super();
	}

	public NFTimechart(JPanel panel)
	{
		super(panel);
	}

	public NFTimechart(Properties initObj)
	{
		super(initObj);
	}

	public NFTimechart(JPanel panel, Properties initObj) {
		super(panel, initObj);
	}

	/////////////////////////////
	///   Initialization      ///
	/////////////////////////////

	protected void setChartType()
	{
		chartType = "TIMECHART";
	}
 
	protected JGraph createGraph(Applet applet)
	{
		// The created graph is kept in time as well as returned to the parent.
		time = new JTimeChart(applet);
		return time;
	}

	public String getDefaultData()
	{
		return defaultData;
	}
	/**
	 * Creates the series on first use, then sends the output of the whole series, not just the new
	 * set.
	 */
	public void addTimeSet(NFTimeSet data) 
	{
		if(timeSeries == null)
			timeSeries = new NFTimeSeries();

		timeSeries.addElement(data);
		sendData(timeSeries.getCDLVector());
	}
	/////////////////////////////
	///     Parameters        ///
	/////////////////////////////

	private NFTimeSeries timeSeries = null;
	public void setTimeSeries(NFTimeSeries series)
		throws NFParamException
	{
		timeSeries = series;
		// A null series is stored and nothing is sent; otherwise the output goes out with a
		// pattern matching the DataSet, ActiveLabels and TaskColorTable keys and DataAxis.
		if (series == null) {
			return;
		}

		sendSeries(series.getCDLVector(), "(DataSet|ActiveLabels|TaskColorTable).*|DataAxis");
	}

	public NFTimeSeries getTimeSeries()
	{
		if (timeSeries == null)
		{
			// Built from state on first call, so a series loaded from parameters is parsed only
			// once until resetState clears it.
			timeSeries = new NFTimeSeries(state);
		}

		return timeSeries;
	}

	public int getType()
	{
		return 8;
	} 

        protected Boolean uniqueTaskColors = null;

        public void setUseUniqueTaskColors(boolean unique)
        {
                uniqueTaskColors = new Boolean(unique);
                sendData("UniqueTaskColors",uniqueTaskColors.booleanValue() ? "ON" : "OFF");
        }

        public boolean getUseUniqueTaskColors()
        {
                try
                {
                        if (uniqueTaskColors == null)
                        {
                                // The stored text has its quotes trimmed and counts as on only
                                // when it equals ON, ignoring case. A missing key leaves the cache
                                // empty, so the method returns false.
                                String temp = (String) state.get("UniqueTaskColors");

                                if (temp != null)
                                {
                                        temp = NFProUtil.trimQuotes(temp);
                                        uniqueTaskColors = new Boolean(temp.equalsIgnoreCase("ON"));
                                }
                        }
                }
                catch(Exception e)
                {
                        NFDebug.exception("NFTimechart.getUseUniqueTaskColors: ", e);
                }

                return (uniqueTaskColors == null) ? false : uniqueTaskColors.booleanValue();
        }


	private Integer taskHeight = null;

	public void setTaskHeight(int height) {
		taskHeight = new Integer(height);
		sendData("TaskHeight",height+"");
	}

	public int getTaskHeight() {
		try {
			// A missing TaskHeight returns 75 without caching it. Text that is not a whole number
			// makes new Integer throw, which is logged and also gives 75.
			if (taskHeight == null) {
				String temp = (String) state.get("TaskHeight");
				if (temp == null) {
					return DEFAULT_TASK_HEIGHT;
				}
				taskHeight = new Integer(temp);
			}
		}
		catch(Exception e){
			NFDebug.exception("getTaskHeight ", e);
			return DEFAULT_TASK_HEIGHT;
		}
		return taskHeight.intValue();
	}

        protected void initializeObjects()
        {
                // Returns before the parent's initialization when there is no state to read.
                if(state == null)
                        return;

		super.initializeObjects();

		for(Enumeration e = state.keys() ; e.hasMoreElements() ; )
		{		
			String key = (String)e.nextElement();
	
			// Any key starting with DataSet, DataSets included, triggers the series parse;
			// getTimeSeries parses only once.
			if (key.startsWith("DataSet"))
			{
				getTimeSeries();
			}
			if (state.containsKey("UniqueTaskColors"))
                                getUseUniqueTaskColors();
			if (state.containsKey("TaskHeight"))
				getTaskHeight();

		}
	}

        public void writeExternal(ObjectOutput out) throws IOException
        {
                StringBuffer sb = new StringBuffer();

                writeChart(sb);
                // getBytes encodes the text with the platform default charset.
                out.write(sb.toString().getBytes());
        }

        public void writeChart(StringBuffer sb)
        {
                super.writeChart(sb);

                // Only values that were set or loaded are written, each as a line such as
                // TaskHeight, a tab, = 80;.
                if(timeSeries != null)
                        writeVector(sb,timeSeries.getCDLVector());
                if (uniqueTaskColors != null)
                        sb.append("UniqueTaskColors"+"\t= "
                                + (uniqueTaskColors.booleanValue() ? "ON" : "OFF") + ";\n");
                if (taskHeight != null) {
                	sb.append("TaskHeight"+"\t= "+
                          taskHeight+";\n");
		}
        }

	public void resetState() {
		// Clears the caches so the getters read from state again.
		timeSeries = null;
		uniqueTaskColors = null;
		taskHeight = null;
		super.resetState();
	}
}
