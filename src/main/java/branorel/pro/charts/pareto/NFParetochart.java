package branorel.pro.charts.pareto;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JGraph;
import branorel.graphics.JParetoChart;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.barset.NFAbstractBarchart;
import branorel.pro.common.lineset.NFLineSetLine;
import branorel.pro.common.lineset.NFLineSetSymbol;
import branorel.pro.common.lineset.NFValueLabelConstants;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFParamException;

/**
  * Pareto chart: bars combined with a cumulative percentage line
  * and optional 80% / 20% lines.
  */
public class NFParetochart extends NFAbstractBarchart implements NFValueLabelConstants
{
	// Draw Order Types
	public static final int DRAWBAR 		= 0;
	public static final int DRAWLINE 		= 1;
	public static final int DRAWFILL 		= 2;

	/** Paretochart Drawing order types */
	private static Hashtable drawOrderNames = null;

	
	/** Hashtable of Line value label styles */
	private static Hashtable labelStyleNames = null;

	/** The graph object that gets drawn. */
	protected JParetoChart pareto = null;

	/** The default graph data */
	protected static String defaultData = null;

 	// Fields 
	private		int				barDepth					= -1;
	private		int				lineDepth					= -1;
	private		int[]			drawOrder					= null;
					
	private		Integer			lineWidth					= null;
	private		Integer			cumulativeLineValueLabelStyle	= null;
					
	private		Boolean			lineLabelsEnabled			= null;
	private		Boolean			showEightyTwentyLines		= null;
	
	private		NFModalLabel	cumulativeLineValueLabel		= null;
	private		NFRegion		cumulativeLineValueLabelRegion	= null;
					
	private		NFLineSetSymbol cumulativeLineSymbol		= null;
	private		NFLineSetSymbol eightyTwentyLineSymbol		= null;
	private		NFLineSetLine	cumulativeLineStyle			= null;
	private		NFLineSetLine	eightyTwentyLineStyle		= null;
					
	private		String			cumulativeLineSetName		= null;
	private		String			eightyLineSetName			= null;
	private		String			twentyLineSetName			= null;

	// Initialize class
	static
	{
		// Each table maps both ways, name to Integer code and code to name, in one Hashtable.
		// String and Integer keys never collide, so the same table serves both parsing and
		// writing.
		drawOrderNames = new Hashtable();
		drawOrderNames.put( "BAR", new Integer( DRAWBAR ) );
		drawOrderNames.put( "LINE", new Integer( DRAWLINE ) );
		drawOrderNames.put( "LINEFILL", new Integer( DRAWFILL ) );

		drawOrderNames.put( new Integer( DRAWBAR ), "BAR" );
		drawOrderNames.put( new Integer( DRAWLINE ), "LINE" );
		drawOrderNames.put( new Integer( DRAWFILL), "LINEFILL" );

		labelStyleNames = new Hashtable();
		labelStyleNames.put( "NONE", new Integer( NONE ) );
		// The style codes are not consecutive: 0, then 3 to 11, with 1 and 2 left out.
		labelStyleNames.put( "RIGHT", new Integer( RIGHT ) );
		labelStyleNames.put( "LEFT", new Integer( LEFT ) );
		labelStyleNames.put( "TOP", new Integer( TOP ) );
		labelStyleNames.put( "BOTTOM", new Integer( BOTTOM ) );
		labelStyleNames.put( "TOPLEFT", new Integer( TOPLEFT ) );
		labelStyleNames.put( "TOPRIGHT", new Integer( TOPRIGHT ) );
		labelStyleNames.put( "BOTTOMLEFT", new Integer( BOTTOMLEFT ) );
		labelStyleNames.put( "BOTTOMRIGHT", new Integer( BOTTOMRIGHT ) );
		labelStyleNames.put( "CENTER", new Integer( CENTER ) );

		labelStyleNames.put( new Integer( NONE ), "NONE" );
		labelStyleNames.put( new Integer( RIGHT ) , "RIGHT" );
		labelStyleNames.put( new Integer( LEFT ) , "LEFT" );
		labelStyleNames.put( new Integer( TOP ) , "TOP" );
		labelStyleNames.put( new Integer( BOTTOM ) , "BOTTOM" );
		labelStyleNames.put( new Integer( TOPLEFT ) , "TOPLEFT" );
		labelStyleNames.put( new Integer( TOPRIGHT ) , "TOPRIGHT" );
		labelStyleNames.put( new Integer( BOTTOMLEFT ) , "BOTTOMLEFT" );
		labelStyleNames.put( new Integer( BOTTOMRIGHT ) , "BOTTOMRIGHT" );
		labelStyleNames.put( new Integer( CENTER ) , "CENTER" );

		// CDL statements for a new chart, each ending in ';'. Bar3DDepth here is 0, while the
		// barDepth field stays at -1 until getBarDepth reads it from state.
		defaultData = "ChartType\t\t\t= PARETOCHART;"+
				"ChartWidth       = 500;"+
				"ChartHeight      = 400;"+
				"AntiAlias       \t= ON;"+
				"Background      \t= (white,NONE,4,null,TILE,black);"+
				"BarLayout        = STACK;"+
				"BarWidth        \t= 100;"+
				"Bar3DDepth      \t= 0;"+
				"GraphType\t   \t= STACK;"+
				"BottomTics       = (\"ON\",black,\"SansSerif\",10,null,null);"+
				"LeftTics         = (\"ON\",black,\"SansSerif\",10,null,null);"+
				"RightTics        = (\"ON\",black,\"SansSerif\",10,null,null);"+
				"Header           = (\"Title\",black,\"SansSerif\",12,0);"+
				"DataAxis       \t= (BOTTOM,LEFT);"+
				"DataSets         = (\"Server 1\", dodgerblue);"+
				"DataSet1         = 100, 125, 245.78, 147, 67;"+
				"BarLabels        = \"Mon\", \"Tue\", \"Wed\", \"Thu\", \"Fri\";"+
				"DwellLabel      \t= (,black,\"SansSerif\",10,0);";
	}

	public NFParetochart()
	{ super(); }

	public NFParetochart( JPanel container )
	{ super( container ); }

	public NFParetochart( Properties cdl )
	{ super( cdl ); }

	public NFParetochart( JPanel container, Properties cdl )
	{ super( container, cdl ); }

	/**
	  * Each <CODE>NFGraphObject</CODE> subclass must set its chartType
	  * appropriately.
	  */
	protected void setChartType()
	{
		// Matches the ChartType statement in defaultData.
		chartType = "PARETOCHART";
	}

	/**
	  * Creates the graph.  This method abstracts the graph creation
	  * hierarchy from the methods.
	  */
	protected JGraph createGraph( Applet applet )
	{
		// The reference is also kept in pareto, as well as handed to the caller.
		pareto = new JParetoChart( applet );
		return pareto;
	}

	public String getDefaultData( )
	{
		return defaultData;
	}


	/**
	  * Returns the type of this chart object.
	  */
	public int getType()
	{
		return 18;
	}

	public int getBarchartType() 
	{
		return STACK;
	}

	public int getOrientation() 
	{
		return VERTICAL;
	}

	protected int getBarWidthDefault()
	{
		// Same value as BarWidth in defaultData.
		return 100;
	}

	/**
	  * Sets the depth value of the bars used as a percentage of the 
	  * width of a bar.  Depth determines the depth that is used for
	  * 3D effects.  
	  * @param int value depth
	  */
	public void setBarDepth( int depth )
	{
		ensureInitialized();
		barDepth = depth;
		sendData( "Bar3DDepth", depth+"" );
	}

	/**
	  * Returns depth of the bars used as a percentage of the 
	  * width of a bar.  Depth determines the depth that is used for
	  * 3D effects.  
	  */
	public int getBarDepth( )
	{
		// -1 means "not yet known" and makes the getter read state. A depth explicitly set to -1
		// is therefore never cached, and writeChart never writes it.
		if (barDepth==-1)
		{
			try 
			{
				// If state is null this throws and the outer catch swallows it, so the result
				// stays -1.
				String value = (String) state.get("Bar3DDepth");
				if ( value!=null)
				{
					try 
					{
						barDepth = Integer.parseInt(value);
					} 
					catch (Exception e)
					{
						// A value that does not parse is logged and barDepth stays -1, so every
						// later call parses it again.
						NFDebug.exception("NFParetochart.getBarDepth: ", e);
					}
				}
			} 
			catch (Exception e) {}
		}
		return barDepth;
	}

	/**
	  * Enable display of line group labels
	  * @param boolean enable line labels
	  */
	public void setLineLabelsEnabled( boolean enabled )
	{
		ensureInitialized();
		lineLabelsEnabled = new Boolean( enabled );
		sendData( "LineLabelsEnabled", (enabled ? "ON" : "OFF" ) );
	}

	/**
	  * Returns true if line group labels are enabled.
	  */
	public boolean getLineLabelsEnabled( )
	{
		if ( lineLabelsEnabled==null )
		{
			if ( state!=null )
			{
				// A missing key and a missing state both give true; any value that
				// NFProUtil.checkString does not match to ON gives false.
				String val = (String)state.get("LineLabelsEnabled");
				if ( val==null)
				{
					lineLabelsEnabled = new Boolean( true );
				} 
				else if ( NFProUtil.checkString( val, NFProUtil.ON ) )
				{
					lineLabelsEnabled = new Boolean( true );
				} 
				else
				{
					lineLabelsEnabled = new Boolean( false );
				}
			}
			else
			{
				lineLabelsEnabled = new Boolean( true );
			}
		}
		return lineLabelsEnabled.booleanValue();
	}

	/**
	  * Sets the depth value of the lines used as a percentage of the 
	  * width of a line.  Depth determines the depth that is used for
	  * 3D effects.
	  * @param int value depth
	  */
	public void setLineDepth( int depth )
	{
		ensureInitialized();
		lineDepth = depth;
		sendData( "Line3DDepth", depth+"" );
	}

	/**
	  * Returns depth of the lines used as a percentage of the 
	  * width of a line.  Depth determines the depth that is used for
	  * 3D effects.
	  */
	public int getLineDepth( )
	{
		if (lineDepth==-1)
		{
			try 
			{
				// Same -1 sentinel and null-state handling as getBarDepth.
				String value = (String) state.get("Line3DDepth");
				if ( value!=null)
				{
					try 
					{
						lineDepth = Integer.parseInt(value);
					} 
					catch (Exception ex )
					{
						NFDebug.exception("NFParetochart.getLineDepth: ", ex);
					}
				}
			} 
			catch (Exception e) {}
		}
		return lineDepth;
	}

	/**
	  * Sets the width of a line display.  Width determines the width of the 
	  * line symbol or line bar.
	  * @param int value width
	  */
	public void setLineZWidth( int width )
	{
		ensureInitialized();
		lineWidth = new Integer( width );
		sendData( "LineWidth", width+"" );
	}

	/**
	  * Returns the width of a line (or line bar) display.
	  * Width determines the width of the line symbol or line bar.
	  */
	public int getLineZWidth( )
	{
		if ( lineWidth==null )
		{
			try 
			{
				String value = (String) state.get("LineWidth");
				if ( value!=null)
				{
					try 
					{
						lineWidth = new Integer(value);
					} 
					catch (Exception e)
					{
						NFDebug.exception("NFParetochart.getLineZWidth: ", e);
					}
				}
			} 
			catch (Exception e) {}
		}

		// When nothing is cached this returns 0 but leaves lineWidth null, so writeChart still
		// omits LineWidth.
		if (lineWidth==null)
		{
			return 0;
		}
		else
		{
			return lineWidth.intValue();
		}
	}

	/**
	  * Set the cumulative line value label attributes.
	  * @param NFModalLabel label
	  */
	public void setCumulativeLineValueLabel( NFModalLabel label )
	{
		ensureInitialized();
		cumulativeLineValueLabel = label;
		if ( label==null ) 
		{
			// An empty value is sent to clear the label; the field itself is left null.
			sendData("CumulativeLineValueLabel", "");
		}
		else
		{
			cumulativeLineValueLabel.setModified(true);
			sendData( "CumulativeLineValueLabel", label.getCDL() );
		}
	}

	/**
	  * Returns the attributes of a cumulative line label
	  */
	public NFModalLabel getCumulativeLineValueLabel( )
	{
		if ( cumulativeLineValueLabel==null )
		{
			// The empty label is cached before the state lookup. If state is missing or the lookup
			// fails, that empty label is still kept, and writeChart will then write it.
			cumulativeLineValueLabel = new NFModalLabel();
			try 
			{
				cumulativeLineValueLabel.setCDL( state.get( "CumulativeLineValueLabel" ));
			} 
			catch (Exception e) {}
		}
		return cumulativeLineValueLabel;
	}

	/**
	  * Set the cumulative line value label background region attributes.
	  * @param NFRegion labelBox
	  */
	public void setCumulativeLineValueLabelRegion( NFRegion labelBox )
	{
		ensureInitialized();
		cumulativeLineValueLabelRegion = labelBox;
		if ( labelBox==null ) 
		{
			sendData("CumulativeLineValueLabelBox", "");
		}
		else
		{
			cumulativeLineValueLabelRegion.setModified(true);
			sendData( "CumulativeLineValueLabelBox", labelBox.getCDL() );
		}
	}

	/**
	  * Returns the attributes of a line label background region
	  */
	public NFRegion getCumulativeLineValueLabelRegion( )
	{
		if ( cumulativeLineValueLabelRegion==null )
		{
			cumulativeLineValueLabelRegion = new NFRegion();
			try 
			{
				cumulativeLineValueLabelRegion.setCDL( state.get( "CumulativeLineValueLabelBox" ));
			} 
			catch (Exception e) {}
		}
		return cumulativeLineValueLabelRegion;
	}

	/**
	  * Set the cumulative line value label style.
	  * @param int labelStyle
	  */
	public void setCumulativeLineValueLabelStyle( int labelStyle )
	{
		ensureInitialized();
		// The style is checked against labelStyleNames before the field is set.
		NFProUtil.verifyConstant( labelStyleNames, labelStyle, "Cumulative line value label style type " );
		cumulativeLineValueLabelStyle = new Integer( labelStyle );
		sendData( "CumulativeLineValueLabelStyle", getCDLCumulativeLineValueLabelStyle() );
	}

	/**
	  * Returns the attributes of a cumulative line label style
	  */
	public int getCumulativeLineValueLabelStyle( )
	{
		if ( cumulativeLineValueLabelStyle==null && state!=null )
		{
			// The style is kept in state by name; an unknown name leaves it unset.
			Object value = state.get("CumulativeLineValueLabelStyle");
			if ( value!=null )
			{
				cumulativeLineValueLabelStyle = (Integer) labelStyleNames.get(
					NFProUtil.trimQuotes( value.toString() ).toUpperCase() );
			}
		}
		if ( cumulativeLineValueLabelStyle==null )
		{
			// With no style set, 4 is returned, which labelStyleNames names "BOTTOM". The field
			// stays null, so writeChart omits the style.
			return BOTTOM;
		}
		else
		{
			return cumulativeLineValueLabelStyle.intValue();
		}
	}

	public String getCDLCumulativeLineValueLabelStyle()
	{
		return (String) labelStyleNames.get( new Integer( getCumulativeLineValueLabelStyle() ) );
	}

	public void setCDLCumulativeLineValueLabelStyle( String value )
	{
		try 
		{
			// Names not in the table give null and are ignored without a message. The Integer is
			// unboxed into the int parameter.
			Integer labelConstant = (Integer) labelStyleNames.get ( value );
			if ( labelConstant!=null )
			{
				setCumulativeLineValueLabelStyle( labelConstant );
			}
		}
		catch ( Exception ex )
		{
			NFDebug.exception( "setCDLCumulativeLineValueLabelStyle: ", ex );
		}
	}

	/**
	  * Defines if the respective 80% and 20% Value lines will be drawn.
	  * @param boolean showEightyTwenty
	  */
	public void setShowEightyTwentyLines( boolean showEightyTwenty )
	{
		ensureInitialized();
		showEightyTwentyLines = new Boolean( showEightyTwenty);
		sendData( "ShowEightyTwentyLines", ( showEightyTwenty ? "ON" : "OFF" ) );
	}

	/**
	  * Returns true if the respective 80% and 20% Value lines 
	  * will be drawn.
	  */
	public boolean getShowEightyTwentyLines( )
	{
		if ( showEightyTwentyLines==null )
		{
			// The default is cached before state is read, so a null state or a failed lookup
			// leaves false.
			showEightyTwentyLines = new Boolean( false );
			try 
			{
				String value = (String) state.get("ShowEightyTwentyLines");
				if ( value!=null )
				{
					if ( NFProUtil.checkString( value, NFProUtil.ON ) )
					{
						showEightyTwentyLines = new Boolean( true );
					} 
					else
					{
						showEightyTwentyLines = new Boolean( false );
					}
				}
			} 
			catch (Exception e) {}
		}
		return showEightyTwentyLines.booleanValue();
	}

	/**
	  * Sets the style of the cumulative percentage line.
	  * @param NFLineSetLine style
	  */
	public void setCumulativeLineStyle( NFLineSetLine style )
	{
		ensureInitialized();
		cumulativeLineStyle = style;
		if ( style==null )
		{
			sendData( "CumulativeLineStyle", "" );
		}
		else
		{
			style.setModified(true);
			sendData( "CumulativeLineStyle", style.getCDL() );
		}
	}

	/**
	  * Returns the style of the cumulative percentage line.
	  */
	public NFLineSetLine getCumulativeLineStyle( )
	{
		if ( cumulativeLineStyle==null )
		{
			cumulativeLineStyle = new NFLineSetLine();
			try 
			{
				cumulativeLineStyle.setCDL(state.get("CumulativeLineStyle"));
			} 
			catch (Exception e) {}
		}
		return cumulativeLineStyle;
	}

	/**
	  * Sets the symbol of the cumulative percentage line.
	  * @param NFLineSetSymbol symbol
	  */
	public void setCumulativeLineSymbol( NFLineSetSymbol symbol )
	{
		ensureInitialized();
		cumulativeLineSymbol = symbol;
		if ( symbol==null )
		{
			sendData( "CumulativeLineSymbol", "" );
		}
		else
		{
			symbol.setModified(true);
			sendData( "CumulativeLineSymbol", symbol.getCDL() );
		}
	}

	/**
	  * Returns the symbol of the cumulative percentage line.
	  */
	public NFLineSetSymbol getCumulativeLineSymbol( )
	{
		if ( cumulativeLineSymbol==null )
		{
			cumulativeLineSymbol = new NFLineSetSymbol();
			try 
			{
				cumulativeLineSymbol.setCDL(state.get("CumulativeLineSymbol"));
			} 
			catch (Exception e) {}
		}
		return cumulativeLineSymbol;
	}

	/**
	  * Sets the name for the cumulative percentage line lineset.
	  * @param String name
	  */
	public void setCumulativeLineSetName( String setName )
	{
		ensureInitialized();
		cumulativeLineSetName = setName;
		if ( setName==null )
		{
			setName = "";
		}
		// The name is sent wrapped in double quotes. For example, "Top" is sent as "\"Top\"", and
		// null is sent as an empty quoted string while the field stays null.
		sendData( "CumulativeLineSetName", "\""+setName+"\"" );
	}

	/**
	  * Returns the name for the cumulative percentage line lineset.
	  */
	public String getCumulativeLineSetName( )
	{
		if ( cumulativeLineSetName==null )
		{
			// Once this getter has run, the field is non-null, default included. From then on
			// writeChart emits CumulativeLineSetName even if it was never set.
			cumulativeLineSetName = "Cumulative Percentage";
			try 
			{
				String value = (String) state.get("CumulativeLineSetName");
				if (value!=null)
				{
					// Values are stored with their surrounding quotes removed, which undoes the
					// quoting added by the setter.
					cumulativeLineSetName = NFProUtil.trimQuotes(value);
				}
			}		
			catch (Exception e) {}
		}
		return cumulativeLineSetName;
	}

	/**
	  * Sets the style of the 80 / 20 lines.
	  * @param NFLineSetLine style
	  */
	public void setEightyTwentyLineStyle( NFLineSetLine style )
	{
		ensureInitialized();
		eightyTwentyLineStyle = style;
		if ( style==null )
		{
			sendData( "EightyTwentyLineStyle", "" );
		}
		else
		{
			style.setModified(true);
			sendData( "EightyTwentyLineStyle", style.getCDL() );
		}
	}

	/**
	  * Returns the style of the eighty and twenty lines.
	  */
	public NFLineSetLine getEightyTwentyLineStyle( )
	{
		if ( eightyTwentyLineStyle==null )
		{
			eightyTwentyLineStyle = new NFLineSetLine();
			try 
			{
				eightyTwentyLineStyle.setCDL(state.get("EightyTwentyLineStyle"));
			} 
			catch (Exception e) {}
		}
		return eightyTwentyLineStyle;
	}

	/**
	  * Sets the symbol of the 80 / 20 lines.
	  * @param NFLineSetSymbol symbol
	  */
	public void setEightyTwentyLineSymbol( NFLineSetSymbol symbol )
	{
		ensureInitialized();
		eightyTwentyLineSymbol = symbol;
		if ( symbol==null )
		{
			sendData( "EightyTwentyLineSymbol", "" );
		}
		else
		{
			symbol.setModified(true);
			sendData( "EightyTwentyLineSymbol", symbol.getCDL() );
		}
	}

	/**
	  * Returns the symbol of the 80 % and 20 % lines.
	  */
	public NFLineSetSymbol getEightyTwentyLineSymbol( )
	{
		if ( eightyTwentyLineSymbol==null )
		{
			eightyTwentyLineSymbol = new NFLineSetSymbol();
			try 
			{
				eightyTwentyLineSymbol.setCDL(state.get("EightyTwentyLineSymbol"));
			} 
			catch (Exception e) {}
		}
		return eightyTwentyLineSymbol;
	}

	/**
	  * Sets the name for the 80% line.
	  * @param String name
	  */
	public void setEightyLineSetName( String setName )
	{
		ensureInitialized();
		eightyLineSetName = setName;
		if ( setName==null )
		{
			setName = "";
		}
		sendData( "EightyLineSetName", "\""+setName+"\"" );
	}

	/**
	  * Returns the name for the 80 percent line lineset.
	  */
	public String getEightyLineSetName( )
	{
		if ( eightyLineSetName==null )
		{
			try 
			{
				String value = (String) state.get("EightyLineSetName");
				if (value!=null)
				{
					eightyLineSetName = NFProUtil.trimQuotes(value);
				}
			}		
			catch (Exception e) {}
		}
		// The default is applied only after the state lookup, so a stored name takes precedence.
		// As with the cumulative name, calling this getter makes writeChart emit the name.
		if ( eightyLineSetName==null )
		{
			eightyLineSetName = "80% Line";
		}
		return eightyLineSetName;
	}

	/**
	  * Sets the name for the 20% line.
	  * @param String name
	  */
	public void setTwentyLineSetName( String setName )
	{
		ensureInitialized();
		twentyLineSetName = setName;
		if ( setName==null )
		{
			setName = "";
		}
		sendData( "TwentyLineSetName", "\""+setName+"\"" );
	}

	/**
	  * Returns the name for the 20 percent line lineset.
	  */
	public String getTwentyLineSetName( )
	{
		if ( twentyLineSetName==null )
		{
			try 
			{
				String value = (String) state.get("TwentyLineSetName");
				if (value!=null)
				{
					twentyLineSetName = NFProUtil.trimQuotes(value);
				}
			}		
			catch (Exception e) {}
		}
		// Same order as for the 80% line: the stored name is used first, then "20% Line".
		if ( twentyLineSetName==null )
		{
			twentyLineSetName = "20% Line";
		}
		return twentyLineSetName;
	}

	/**
	  * Sets the drawing order.
	  * This defines the order the components will be drawn, for the case
	  * that some of the components overlap.
	  * Drawing order can be bars, lines, or fill under the lines.	
	  * Valid drawing modes: DRAWBAR, DRAWLINE, and DRAWFILL.
	  * @param drawMode array of drawing modes in drawing order
	  */
	public void setDrawOrder( int[] drawMode ) throws NFParamException
	{
		ensureInitialized();
		// The array is kept by reference. A null array only clears the cached order and sends
		// nothing.
		drawOrder = drawMode;
		if ( drawMode==null )
		{
			return;
		}
		else
		{
			StringBuffer value = new StringBuffer();
			// Codes are mapped to names and comma-joined. For example, {DRAWLINE, DRAWBAR} is sent
			// as "LINE,BAR".
			for ( int i=0 ; i<drawMode.length ; i++ )
			{
				String stringDrawMode = (String)drawOrderNames.get(new Integer(drawMode[i]));
				if (i>0) 
				{
					value.append(",");
				}
				value.append(stringDrawMode);
			}	
			sendData( "DrawOrder", value.toString() );
		}
	}
	
	/**
	  * Returns the drawing order.
	  * Valid drawing modes: DRAWBAR, DRAWLINE, and DRAWFILL.
	  */
	public int[] getDrawOrder( )
	{
		if (drawOrder==null)
		{
			String value = null;
			try 
			{
				value=(String) state.get("DrawOrder");
			} 
			catch (Exception e) {}
			if (value==null)
			{
				// No DrawOrder key means null, and nothing is cached, so state is read again on
				// the next call.
				return null;
			}
			String data[] = NFProUtil.getAttributeArray(value);
			drawOrder = new int[data.length];
			for (int i=0; i<data.length ; i++ )
			{
				// A name not in drawOrderNames leaves its slot at 0, which is the DRAWBAR code.
				Integer integerDrawMode = (Integer)drawOrderNames.get(data[i]);
				if ( integerDrawMode!=null ) 
				{
					drawOrder[i] = integerDrawMode.intValue();
				}
			}
		}
		return drawOrder;
	}


	protected void initializeObjects()
	{
		// Without state the superclass initialisation is skipped as well.
		if (state==null) 
		{
			return;
		}
		super.initializeObjects();
		// For each key present in state, the matching getter is called so that its value is cached
		// in a field. writeChart writes only cached fields, so this is what lets a loaded chart be
		// written back out.
		Enumeration en = state.keys();	
		while ( en.hasMoreElements() )
		{
			String keyName = (String) en.nextElement();
			if (keyName.equals("Bar3DDepth"))
			{					
				getBarDepth();
			}
			if (keyName.equals("CumulativeLineSymbol"))
			{					
				getCumulativeLineSymbol();
			}
			if (keyName.equals("CumulativeLineStyle"))
			{					
				getCumulativeLineStyle();
			}
			if (keyName.equals("CumulativeLineSetName"))
			{					
				getCumulativeLineSetName();
			}
			if (keyName.equals("ShowEightyTwentyLines"))
			{					
				getShowEightyTwentyLines();
			}
			if (keyName.equals("EightyTwentyLineStyle"))
			{					
				getEightyTwentyLineStyle();
			}
			if (keyName.equals("EightyTwentyLineSymbol"))
			{					
				getEightyTwentyLineSymbol();
			}
			if (keyName.equals("EightyLineSetName"))
			{					
				getEightyLineSetName();
			}
			if (keyName.equals("TwentyLineSetName"))
			{					
				getTwentyLineSetName();
			}
			if (keyName.equals("LineLabelsEnabled"))
			{					
				getLineLabelsEnabled();
			}
			if (keyName.equals("Line3DDepth"))
			{					
				getLineDepth();
			}
			if (keyName.equals("LineWidth"))
			{					
				getLineZWidth();
			}
			if (keyName.equals("CumulativeLineValueLabel"))
			{					
				getCumulativeLineValueLabel();
			}
			if (keyName.equals("CumulativeLineValueLabelBox"))
			{					
				getCumulativeLineValueLabelRegion();
			}
			if (keyName.equals("CumulativeLineValueLabelStyle"))
			{					
				getCumulativeLineValueLabelStyle();
			}
			if (keyName.equals("DrawOrder"))
			{					
				getDrawOrder();
			}			
		}
	}


	/**
	  * Writes a textual statement for this Paretochart object as a statement 
	  * in a data file or the setData() method to reproduce the same 
	  * Paretochart.    
	  * The statement can then be processed in this or another graph program to  
	  * create Paretochart exactly as this one.    
	  * 
	  * @param ObjectOutput output The output location to write the Paretochart
	  * definition.
	  */
	public void writeExternal( ObjectOutput output ) throws IOException
	{
		StringBuffer body = new StringBuffer();
		writeChart( body );
		// String.getBytes() uses the platform default charset.
		output.write( body.toString().getBytes() );
	}

	/**
	  * Requests the object to write it's definition to a specified 
	  * StringBuffer for storage to a file.
	  * 
	  * @param body A StringBuffer to insert the object's definition into.
	  */
	public void writeChart( StringBuffer body )
	{
		// Superclass statements come first, followed by the Pareto-specific ones.
		super.writeChart( body );
		// The bar layout has no object of its own; it is written as state holds it.
		writeStateKeys( body, new String[] {"BarLayout"} );

		// Each statement is written only when its field holds a value, meaning it was set or
		// cached by a getter. The -1 depths and null fields are skipped.
		if (lineDepth!=-1)
		{
			body.append("Line3DDepth\t= "+lineDepth+";\n");
		}
		if (barDepth!=-1)
		{
			body.append("Bar3DDepth\t= "+barDepth+";\n");
		}
		if (showEightyTwentyLines!=null)
		{
			String value = ((showEightyTwentyLines.booleanValue())?"ON":"OFF");
			body.append("ShowEightyTwentyLines\t= "+value+";\n");
		}
		if (cumulativeLineStyle!=null)
		{
			body.append("CumulativeLineStyle\t= "+cumulativeLineStyle.getCDL()+";\n");
		}
		if (cumulativeLineSymbol!=null)
		{
			body.append("CumulativeLineSymbol\t= "+cumulativeLineSymbol.getCDL()+";\n");
		}
		if (cumulativeLineSetName!=null)
		{
			// The name is written wrapped in quotes, matching the form the setters send.
			body.append("CumulativeLineSetName\t= \""+cumulativeLineSetName+"\";\n");
		}
		if ((eightyLineSetName!=null))
		{
			body.append("EightyLineSetName\t= \""+eightyLineSetName+"\";\n");
		}
		if ((twentyLineSetName!=null))
		{
			body.append("TwentyLineSetName\t= \""+twentyLineSetName+"\";\n");
		}
		if (eightyTwentyLineStyle!=null)
		{
			body.append("EightyTwentyLineStyle\t= "+eightyTwentyLineStyle.getCDL()+";\n");
		}
		if (eightyTwentyLineSymbol!=null)
		{
			body.append("EightyTwentyLineSymbol\t= "+eightyTwentyLineSymbol.getCDL()+";\n");
		}
		if (lineLabelsEnabled!=null)
		{
			String value = ((lineLabelsEnabled.booleanValue())?"ON":"OFF");
			body.append("LineLabelsEnabled\t= "+value+";\n");
		}
		if (lineWidth!=null)
		{
			body.append("LineWidth\t= "+lineWidth+";\n");
		}
		if (cumulativeLineValueLabel!=null)
		{
			body.append("CumulativeLineValueLabel\t= "+cumulativeLineValueLabel.getCDL()+";\n");
		}
		if (cumulativeLineValueLabelRegion!=null)
		{
			body.append("CumulativeLineValueLabelBox\t= "+cumulativeLineValueLabelRegion.getCDL()+";\n");
		}
		if (cumulativeLineValueLabelStyle!=null)
		{
			// The style is written by name, for example 4 as BOTTOM, in the same form
			// setCDLCumulativeLineValueLabelStyle accepts.
			body.append("CumulativeLineValueLabelStyle\t= "+getCDLCumulativeLineValueLabelStyle()+";\n");
		}
		if (drawOrder!=null)
		{
			body.append("DrawOrder\t= ");
			for ( int i=0 ; i<drawOrder.length ; i++ )
			{
				// Same comma-joined name form as setDrawOrder, so getDrawOrder can parse it back.
				String stringDrawMode = (String)drawOrderNames.get(new Integer(drawOrder[i]));
				if (i>0) 
				{
					body.append(",");
				}
				body.append(stringDrawMode);
			}
			body.append(";\n");
		}
	}

	/**
	  * Causes all of the state attributes to be reset to their default
	  * values.
	  */
	public void resetState()
	{
		// Setting the sentinels and nulls makes every getter read from state again, and makes
		// writeChart skip these statements until they are set or read again.
		barDepth					= -1;
		lineDepth					= -1;		
		cumulativeLineStyle			= null;
		cumulativeLineSymbol		= null;
		cumulativeLineSetName		= null;
		showEightyTwentyLines		= null;
		eightyTwentyLineStyle		= null;
		eightyTwentyLineSymbol		= null;
		eightyLineSetName			= null;
		twentyLineSetName			= null;
		lineLabelsEnabled			= null;
		lineWidth					= null;
		cumulativeLineValueLabel	= null;
		cumulativeLineValueLabelRegion	= null;
		cumulativeLineValueLabelStyle = null;
		drawOrder					= null;		
		super.resetState();
	}	
}
