package branorel.pro.common;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;
import branorel.util.NFParam;
import branorel.util.NFParamException;

/**
 * The base of every chart bean. A bean keeps the CDL value of each parameter it knows in
 * <code>state</code> (name to CDL text), creates its renderer in createGraph, and hands every
 * change to it with sendData, which records the value in state and loads the entry into the
 * renderer. writeChart writes the chart back out as CDL: the chart type, the header, footer,
 * background, dwell and size that this class keeps, then what each subclass keeps.
 * <p>
 * The constructors load the chart from getDefaultData(), or from the given Properties (parameter
 * name to CDL value, as writeChart writes them), and may add the renderer to a panel.
 * initializeObjects, which reads the objects of the keys in state so that writeChart writes
 * them, runs before the first change is sent and before writeChart; it cannot run in these
 * constructors, because the subclasses' field initializers run after them and would clear what it
 * read.
 */
public abstract class NFGraph
{
	/** The CDL value of each parameter, by name. */
	protected Hashtable state = new Hashtable();
	/** The ChartType of the bean, set by setChartType. */
	protected String chartType = null;

	private JGraph graph = null;
	private NFTitle header = null;
	private NFTitle footer = null;
	private NFRegion background = null;
	private boolean initialized = false;

	/** Keys written from state as they are, when present. */
	private static final String PLAIN_KEYS[] = {"ChartWidth", "ChartHeight", "AntiAlias",
			"DwellLabel", "DwellLabelBox", "RightTitle", "RightTitleBox"};

	public NFGraph()
	{
		this(null, null);
	}

	public NFGraph(Properties props)
	{
		this(null, props);
	}

	public NFGraph(JPanel panel)
	{
		this(panel, null);
	}

	public NFGraph(JPanel panel, Properties props)
	{
		setChartType();
		graph = createGraph(null);
		if (panel != null)
		{
			panel.setLayout(new BorderLayout());
			panel.add(graph, BorderLayout.CENTER);
		}
		if (props == null)
			loadDefaultData();
		else
			loadProperties(props);
	}

	/** Sets chartType to the ChartType of the bean. */
	protected abstract void setChartType();

	/** Creates the renderer; the applet may be null. */
	protected abstract JGraph createGraph(Applet applet);

	/** The CDL of a new chart of this type. */
	public abstract String getDefaultData();

	private void loadDefaultData()
	{
		try
		{
			Vector v = NFParam.statements(getDefaultData());
			for (int i = 0; i < v.size(); i++)
			{
				String st[] = (String[]) v.elementAt(i);
				state.put(st[0], st[1]);
			}
		}
		catch (NFParamException e)
		{
			NFDebug.exception("NFGraph: default data ", e);
		}
		sendAll();
	}

	private void loadProperties(Properties props)
	{
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			String value = props.getProperty(key).trim();
			// A value read from a CDL file keeps the statement's closing ';'.
			if (value.endsWith(";"))
				value = value.substring(0, value.length() - 1).trim();
			state.put(key.trim(), value);
		}
		sendAll();
	}

	/**
	 * Loads the whole state into the renderer and applies it at once; an entry that the renderer
	 * refuses is logged and costs only itself.
	 */
	private void sendAll()
	{
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			try
			{
				graph.getParam().set(key, String.valueOf(state.get(key)));
			}
			catch (NFParamException ex)
			{
				NFDebug.exception("NFGraph: " + key + " ", ex);
			}
		}
		load(null);
	}

	private void load(String cdl)
	{
		try
		{
			graph.loadCDL(cdl);
		}
		catch (NFParamException e)
		{
			NFDebug.exception("NFGraph.sendData ", e);
		}
	}

	/**
	 * Reads the objects of the state as loaded, once, before anything changes it. A subclass
	 * whose setters change fields that initializeObjects reads calls it before changing them.
	 */
	protected void ensureInitialized()
	{
		if (!initialized)
		{
			initialized = true;
			initializeObjects();
		}
	}

	/** Records one parameter in state and loads it into the renderer; null removes it. */
	protected void sendData(String key, String value)
	{
		if (value == null)
			state.remove(key);
		else
			state.put(key, value);
		// After the state change: a setter has already changed its field, and a getter reading
		// the old value of its key here would bring back what the setter cleared.
		ensureInitialized();
		load(key + " = " + (value == null ? "" : value) + ";");
	}

	/** Records and loads a list of NFKeyValue entries at once. */
	protected void sendData(Vector keyValues)
	{
		if (keyValues == null)
			return;
		StringBuffer cdl = new StringBuffer();
		for (int i = 0; i < keyValues.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) keyValues.elementAt(i);
			if (kv.getValue() == null)
				state.remove(kv.getKey());
			else
				state.put(kv.getKey(), kv.getValue());
			cdl.append(kv.getKey()).append(" = ").append(kv.getValue() == null ? "" : kv.getValue()).append(";\n");
		}
		ensureInitialized();
		load(cdl.toString());
	}

	/**
	 * Records and loads the entries of a series after clearing the keys of state that match
	 * keys (a pattern), so that nothing is left of a series set before.
	 */
	protected void sendSeries(Vector keyValues, String keys)
	{
		Vector all = new Vector();
		for (Enumeration e = state.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			if (key.matches(keys))
				all.addElement(new NFKeyValue(key, null));
		}
		all.addAll(keyValues);
		sendData(all);
	}

	/** Redraws the renderer. */
	protected void sendUpdate()
	{
		graph.display(true);
	}

	/** Hands objects that CDL cannot carry, such as images, to the renderer. */
	protected void setObjects(String name, Vector objects)
	{
		graph.setObjects(name, objects);
	}

	/** Appends NFKeyValue entries as CDL statements. */
	protected void writeVector(StringBuffer sb, Vector keyValues)
	{
		if (keyValues == null)
			return;
		for (int i = 0; i < keyValues.size(); i++)
		{
			NFKeyValue kv = (NFKeyValue) keyValues.elementAt(i);
			if (kv.getValue() != null)
				sb.append(kv.getKey()).append("\t= ").append(lineValue(kv.getValue())).append(";\n");
		}
	}

	/**
	 * A value as one line of the written chart, which is read back as Properties: a line break
	 * in it, such as a quoted "\n" delimiter, is written as the escape that Properties reads back
	 * as that line break.
	 */
	private static String lineValue(Object value)
	{
		return value.toString().replace("\r", "\\r").replace("\n", "\\n");
	}

	/** The renderer, a JPanel that can be added to any container. */
	public JGraph getRootPanel()
	{
		return graph;
	}

	/** The look of the chart's dwell label, from DwellLabel and DwellLabelBox. */
	public NFDwell getDwell()
	{
		return new NFDwell(state.get("DwellLabel"), state.get("DwellLabelBox"));
	}

	/** A name for the chart: its header text, else its chart type. */
	public String getChartName()
	{
		NFTitle h = getHeader();
		if (h != null && h.getText() != null && h.getText().length() > 0)
			return h.getText();
		return chartType;
	}

	public void setHeader(NFTitle title)
	{
		header = title;
		if (title != null)
		{
			title.setCDLParameterName("Header");
			// A title without a region keeps no box of the header before it.
			Vector keyValues = title.getCDLVector();
			keyValues.insertElementAt(new NFKeyValue("HeaderBox", null), 0);
			sendData(keyValues);
		}
	}

	/** The header, read from state on first use; null when the chart has none. */
	public NFTitle getHeader()
	{
		if (header == null && state.get("Header") != null)
			header = new NFTitle(state, "Header");
		return header;
	}

	public void setFooter(NFTitle title)
	{
		footer = title;
		if (title != null)
		{
			title.setCDLParameterName("Footer");
			sendData(title.getCDLVector());
		}
	}

	/** The footer, read from state on first use; null when the chart has none. */
	public NFTitle getFooter()
	{
		if (footer == null && state.get("Footer") != null)
			footer = new NFTitle(state, "Footer");
		return footer;
	}

	/** Sets the region behind the whole chart. */
	public void setBackground(NFRegion region)
	{
		background = region;
		if (region != null)
			sendData("Background", region.getCDL());
	}

	public NFRegion getBackground()
	{
		if (background == null && state.get("Background") != null)
		{
			background = new NFRegion();
			background.setCDL(state.get("Background"));
		}
		return background;
	}

	/** Reads the objects of the keys present in state, so that writeChart writes them. */
	protected void initializeObjects()
	{
		if (state == null)
			return;
		if (state.get("Header") != null)
			getHeader();
		if (state.get("Footer") != null)
			getFooter();
		if (state.get("Background") != null)
			getBackground();
	}

	/** Drops the cached objects, so the getters read state again. */
	public void resetState()
	{
		initialized = false;
		header = null;
		footer = null;
		background = null;
	}

	/** Writes the chart as CDL statements. */
	public void writeChart(StringBuffer sb)
	{
		ensureInitialized();
		if (chartType != null)
			sb.append("ChartType\t= ").append(chartType).append(";\n");
		writeStateKeys(sb, PLAIN_KEYS);
		if (header != null)
			writeVector(sb, header.getCDLVector());
		if (footer != null)
			writeVector(sb, footer.getCDLVector());
		if (background != null)
			sb.append("Background\t= ").append(background.getCDL()).append(";\n");
	}

	/** Writes the given keys as they are in state, those that are present. */
	protected void writeStateKeys(StringBuffer sb, String keys[])
	{
		for (int i = 0; i < keys.length; i++)
		{
			Object v = state.get(keys[i]);
			if (v != null)
				sb.append(keys[i]).append("\t= ").append(lineValue(v)).append(";\n");
		}
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		writeChart(sb);
		out.write(sb.toString().getBytes());
	}
}
