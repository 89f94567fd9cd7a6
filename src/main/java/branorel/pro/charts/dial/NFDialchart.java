/*
 * Configures a dial chart by keeping each dial setting in a nullable cache field and pushing every
 * change to the chart as a key and value string through the inherited sendData. Getters fill a
 * null cache lazily from the inherited state table. They fall back to a default when the key is
 * absent or cannot be read. initializeObjects calls those getters for each matching key found in
 * state, then calls sendUpdate. writeChart emits a "Key\t= value;" line for every non-null cache
 * field, so a setting appears in the output once it has been set or read, and resetState clears
 * all caches before delegating to the superclass.
 */
package branorel.pro.charts.dial;

import java.applet.Applet;
import java.io.IOException;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JPanel;

import branorel.graphics.JDialChart;
import branorel.graphics.JGraph;
import branorel.pro.common.NFFillPattern;
import branorel.pro.common.circular.NFSizedChart;
import branorel.pro.util.NFProUtil;
import branorel.util.NFParamException;

public class NFDialchart extends NFSizedChart {

    /**
     * Set by createGraph to the same object it returns, so the concrete dial type stays reachable.
     */
    protected JDialChart dial = null;
    protected static String defaultData = "";
    /**
     * Null means not yet loaded. getDial and getDialSeries rebuild it from state, while addDial
     * starts an empty series instead.
     */
    private NFDialSeries dialSeries = null;
    /**
     * Tri-state caches: null means neither set nor read, and writeChart then skips the key. Their
     * getters turn null into true unless state holds another value.
     */
    private Boolean handActiveLabelsEnabled = null;
    private Boolean dialActiveLabelsEnabled = null;
    private Boolean sectorActiveLabelsEnabled = null;
    private Boolean dialSquare = null;

    private NFDialOuterBorder dialOuterBorder = null;
    private NFFillPattern dialOuterFillPattern = null;

    /**
     * After NONE, the clip positions run counterclockwise from TOPRIGHT (1) through TOP, LEFT and
     * BOTTOM to RIGHT (8).
     */
    public static final int NONE			= 0;
    public static final int TOPRIGHT		= 1;
    public static final int TOP				= 2;
    public static final int TOPLEFT			= 3;
    public static final int LEFT			= 4;
    public static final int BOTTOMLEFT		= 5;
    public static final int BOTTOM			= 6;
    public static final int BOTTOMRIGHT		= 7;
    public static final int RIGHT			= 8;

    /**
     * Maps in both directions: each name String to its Integer, and each Integer back to its name.
     * A String key never equals an Integer key, so one table serves both parsing names and writing
     * them.
     */
    public static Hashtable dialClipMap = null;
    static {
        dialClipMap = new Hashtable();
        dialClipMap.put("NONE",			new Integer(NONE));
        dialClipMap.put("TOP",			new Integer(TOP));
        dialClipMap.put("BOTTOM",		new Integer(BOTTOM));
        dialClipMap.put("LEFT",			new Integer(LEFT));
        dialClipMap.put("RIGHT",		new Integer(RIGHT));
        dialClipMap.put("TOPLEFT",		new Integer(TOPLEFT));
        dialClipMap.put("TOPRIGHT",		new Integer(TOPRIGHT));
        dialClipMap.put("BOTTOMLEFT",	new Integer(BOTTOMLEFT));
        dialClipMap.put("BOTTOMRIGHT",	new Integer(BOTTOMRIGHT));
        //--- REVERSE
        dialClipMap.put(new Integer(NONE),		"NONE");
        dialClipMap.put(new Integer(TOP),		"TOP");
        dialClipMap.put(new Integer(BOTTOM),	"BOTTOM");
        dialClipMap.put(new Integer(LEFT),		"LEFT");
        dialClipMap.put(new Integer(RIGHT),		"RIGHT");
        dialClipMap.put(new Integer(TOPLEFT),	"TOPLEFT");
        dialClipMap.put(new Integer(TOPRIGHT),	"TOPRIGHT");
        dialClipMap.put(new Integer(BOTTOMLEFT),	"BOTTOMLEFT");
        dialClipMap.put(new Integer(BOTTOMRIGHT),	"BOTTOMRIGHT");
    }

    /**
     * Null until setDialClip or a successful getDialClip runs; writeChart writes DialClip only
     * when this is non-null.
     */
    private Integer dialClip = null;
    private Integer dialClipPad = null;

    public NFDialchart() {}

    public NFDialchart(JPanel parent) {
        super(parent);
    }

    public NFDialchart(Properties props) {
        super(props);
    }

    public NFDialchart(JPanel parent, Properties props) {
        super(parent, props);
    }

    protected void setChartType() {
        chartType = "DIALCHART";
    }

    protected JGraph createGraph(Applet app) {
        dial = new JDialChart(app);
        return dial;
    }

    /**
     * Each call appends one dial and resends the whole series' CDL vector, so after two calls the
     * chart receives both dials. A null series is replaced by a new empty one, not by one built
     * from state as getDialSeries does.
     */
    public void addDial(NFDial dial) throws NFParamException {
        if (dialSeries == null) dialSeries = new NFDialSeries();
        dialSeries.addElement(dial);
        sendData(dialSeries.getCDLVector());
    }

    /**
     * Replaces any series with a one-dial series. Passing null only clears the cache and sends
     * nothing.
     */
    public void setDial(NFDial dial) throws NFParamException {
        if (dial == null) {
            dialSeries = null;
            return;
        }
        dialSeries = new NFDialSeries();
        dialSeries.addElement(dial);
        sendData(dialSeries.getCDLVector());
    }

    /**
     * Returns the first dial, loading the series from state when none is cached, or null when the
     * series holds no dials.
     */
    public NFDial getDial() {
        if (dialSeries == null) dialSeries = new NFDialSeries(state);
        if (dialSeries == null || dialSeries.size() < 1) return null;
        return (NFDial)dialSeries.elementAt(0);
    }

    /**
     * Assignment and null test happen in one step: a null argument clears the cache and returns
     * without sending anything.
     */
    public void setDialSeries(NFDialSeries dialSeries) throws NFParamException {
        if ((this.dialSeries = dialSeries) == null)
            return;
        sendData(dialSeries.getCDLVector());
    }

    public NFDialSeries getDialSeries() {
        if (dialSeries == null) dialSeries = new NFDialSeries(state);
        return dialSeries;
    }

    /**
     * verifyConstant checks clip against dialClipMap first. The name found through the reverse
     * entries is what gets sent, with NONE used if that lookup finds nothing.
     */
    public void setDialClip(int clip) {
        NFProUtil.verifyConstant(dialClipMap, clip, "Dial Clip");
        dialClip = new Integer(clip);
        String s = (String)dialClipMap.get(dialClip);
        if (s == null) s = "NONE";
        sendData("DialClip", s);
    }

    public void setDialClipPad(int pad) {
        dialClipPad = new Integer(pad);
        sendData("DialClipPad", dialClipPad.toString());
    }

    /**
     * Reads the name stored under DialClip and maps it back to its number, e.g. TOPLEFT gives 3.
     * Any exception, such as a null state, is ignored. A missing or unknown name yields NONE
     * without caching, so state is consulted again on the next call.
     */
    public int getDialClip() {
        if (dialClip == null) {
            try {
                String s = (String)state.get("DialClip");
                if (s != null) dialClip = (Integer)dialClipMap.get(s);
            } catch (Exception e) {}
        }
        if (dialClip == null) return NONE;
        return dialClip.intValue();
    }

    /**
     * new Integer(s) throws on a null or non-numeric value; the exception is swallowed and 0 is
     * returned. So "12" gives 12, while a missing key gives 0 and is retried on the next call.
     */
    public int getDialClipPad() {
        if (dialClipPad == null) {
            try {
                String s = (String)state.get("DialClipPad");
                dialClipPad = new Integer(s);
            } catch (Exception e) {}
        }
        if (dialClipPad == null) return 0;
        return dialClipPad.intValue();
    }

    public void setSectorActiveLabelsEnabled(boolean enabled) {
        sectorActiveLabelsEnabled = new Boolean(enabled);
        sendData("SectorActiveLabelsEnabled", (enabled?"ON":"OFF"));
    }

    /**
     * Defaults to true when state is null or lacks the key; otherwise the result is true only when
     * NFProUtil.checkString matches the value against ON. The result is cached, so writeChart
     * afterwards emits the key even if it was only read.
     */
    public boolean getSectorActiveLabelsEnabled() {
        if (sectorActiveLabelsEnabled == null) {
            if (state != null) {
                String s = (String)state.get("SectorActiveLabelsEnabled");
                if (s == null) sectorActiveLabelsEnabled = new Boolean(true);
                else if (NFProUtil.checkString(s, NFProUtil.ON))
                    sectorActiveLabelsEnabled = new Boolean(true);
                else    sectorActiveLabelsEnabled = new Boolean(false);
            } else sectorActiveLabelsEnabled = new Boolean(true);
        }
        return sectorActiveLabelsEnabled.booleanValue();
    }

    public void setDialActiveLabelsEnabled(boolean enabled) {
        dialActiveLabelsEnabled = new Boolean(enabled);
        sendData("DialActiveLabelsEnabled", (enabled?"ON":"OFF"));
    }

    /**
     * Same lookup, default-to-true rule and caching side effect as getSectorActiveLabelsEnabled,
     * for the DialActiveLabelsEnabled key.
     */
    public boolean getDialActiveLabelsEnabled() {
        if (dialActiveLabelsEnabled == null) {
            if (state != null) {
                String s = (String)state.get("DialActiveLabelsEnabled");
                if (s == null) dialActiveLabelsEnabled = new Boolean(true);
                else if (NFProUtil.checkString(s, NFProUtil.ON))
                    dialActiveLabelsEnabled = new Boolean(true);
                else    dialActiveLabelsEnabled = new Boolean(false);
            } else dialActiveLabelsEnabled = new Boolean(true);
        }
        return dialActiveLabelsEnabled.booleanValue();
    }

    public void setHandActiveLabelsEnabled(boolean enabled) {
        handActiveLabelsEnabled = new Boolean(enabled);
        sendData("HandActiveLabelsEnabled", (enabled?"ON":"OFF"));
    }

    /**
     * Same lookup, default-to-true rule and caching side effect as getSectorActiveLabelsEnabled,
     * for the HandActiveLabelsEnabled key.
     */
    public boolean getHandActiveLabelsEnabled() {
        if (handActiveLabelsEnabled == null) {
            if (state != null) {
                String s = (String)state.get("HandActiveLabelsEnabled");
                if (s == null) handActiveLabelsEnabled = new Boolean(true);
                else if (NFProUtil.checkString(s, NFProUtil.ON))
                    handActiveLabelsEnabled = new Boolean(true);
                else    handActiveLabelsEnabled = new Boolean(false);
            } else handActiveLabelsEnabled = new Boolean(true);
        }
        return handActiveLabelsEnabled.booleanValue();
    }

    public void setDialSquare(boolean enabled) {
        dialSquare = new Boolean(enabled);
        sendData("DialSquare", (enabled?"ON":"OFF"));
    }

    /**
     * Follows the active-label getters, but matches with the three-argument checkString. A missing
     * key or a null state still gives true.
     */
    public boolean getDialSquare() {
        if (dialSquare == null) {
            if (state != null) {
                String s = (String)state.get("DialSquare");
                if (s == null) dialSquare = new Boolean(true);
                else if (NFProUtil.checkString(s, NFProUtil.ON, true))
                    dialSquare = new Boolean(true);
                else    dialSquare = new Boolean(false);
            } else dialSquare = new Boolean(true);
        }
        return dialSquare.booleanValue();
    }

    /**
     * Passes the four bounds straight to the inherited setSize under a dial-specific name.
     */
    public void setDialSize(int minWidth, int minHeight, int maxWidth, int maxHeight) throws NFParamException {
        super.setSize(minWidth, minHeight, maxWidth, maxHeight);
    }

    /**
     * Size key for this chart; initializeObjects calls initSize when state holds this same key.
     */
    protected String getSizeParam() {
        return "DialSize";
    }

    /**
     * A null border is sent as an empty value and also nulls the cache, so writeChart then omits
     * the DialOuterBorder line.
     */
    public void setDialOuterBorder(NFDialOuterBorder border) {
        dialOuterBorder = border;
        if (dialOuterBorder == null) sendData("DialOuterBorder", "");
        else sendData("DialOuterBorder", dialOuterBorder.getCDL());
    }

    /**
     * Never returns null: a new border is created and filled from the DialOuterBorder entry in
     * state. Any failure while filling, such as a null state, leaves the border as constructed.
     * The object is cached, so writeChart writes it from then on.
     */
    public NFDialOuterBorder getDialOuterBorder() {
        if (dialOuterBorder == null) {
            dialOuterBorder = new NFDialOuterBorder();
            try {
                dialOuterBorder.setCDL((String)state.get("DialOuterBorder"));
            } catch (Exception e) {
            }
        }
        return dialOuterBorder;
    }

    /**
     * Same null-to-empty-value rule as setDialOuterBorder.
     */
    public void setDialOuterFillPattern(NFFillPattern pattern) {
        dialOuterFillPattern = pattern;
        if (dialOuterFillPattern == null) sendData("DialOuterFillPattern", "");
        else sendData("DialOuterFillPattern", dialOuterFillPattern.getCDL());
    }

    /**
     * Same create-then-fill and caching rule as getDialOuterBorder; the raw state value is handed
     * to setCDL without a cast.
     */
    public NFFillPattern getDialOuterFillPattern() {
        if (dialOuterFillPattern == null) {
            dialOuterFillPattern = new NFFillPattern();
            try {
                dialOuterFillPattern.setCDL(state.get("DialOuterFillPattern"));
            } catch (Exception e) {
            }
        }
        return dialOuterFillPattern;
    }

    public String getDefaultData() {
        return defaultData;
    }

    public int  getType() {
        return 12;
    }

    /**
     * Serializes the text built by writeChart; getBytes encodes it with the platform default
     * charset.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        StringBuffer buf = new StringBuffer();
        writeChart(buf);
        out.write(buf.toString().getBytes());
    }

    /**
     * Superclass lines come first, then the dial series vector, then one line per non-null cache;
     * e.g. a clip of 3 writes "DialClip\t= TOPLEFT;". A clip number with no reverse name writes no
     * line.
     */
    public void writeChart(StringBuffer buf) {
        super.writeChart(buf);
        if (dialSeries != null) writeVector(buf, dialSeries.getCDLVector());
        if (dialClip != null) {
            String s = (String)dialClipMap.get(dialClip);
            if (s != null)
                buf.append("DialClip\t= " + s +";\n");
        }
        if (dialClipPad != null) {
            buf.append("DialClipPad\t= " + dialClipPad +";\n");
        }
        if (dialSquare != null) {
            if (dialSquare.booleanValue())
                buf.append("DialSquare\t= ON;\n");
            else    buf.append("DialSquare\t= OFF;\n");
        }
        if (dialActiveLabelsEnabled != null) {
            String s = (dialActiveLabelsEnabled.booleanValue()?"ON":"OFF");
            buf.append("DialActiveLabelsEnabled\t= " + s +";\n");
        }
        if (sectorActiveLabelsEnabled != null) {
            String s = (sectorActiveLabelsEnabled.booleanValue()?"ON":"OFF");
            buf.append("SectorActiveLabelsEnabled\t= " + s +";\n");
        }
        if (handActiveLabelsEnabled != null) {
            String s = (handActiveLabelsEnabled.booleanValue()?"ON":"OFF");
            buf.append("HandActiveLabelsEnabled\t= " + s +";\n");
        }
        if (dialOuterBorder != null)
            buf.append("DialOuterBorder\t= " + dialOuterBorder.getCDL() +";\n");
        if (dialOuterFillPattern != null)
            buf.append("DialOuterFillPattern\t= " + dialOuterFillPattern.getCDL() +";\n");
    }

    /**
     * With no state there is nothing to load, so even the superclass step is skipped. Each
     * recognised key triggers its getter only for the side effect of caching the state value,
     * which lets writeChart reproduce it. sendUpdate runs once, after all keys are visited.
     */
    protected void initializeObjects() {
        if (state == null) return;
        super.initializeObjects();
        for (Enumeration keys = state.keys(); keys.hasMoreElements(); ) {
            String name = (String)keys.nextElement();
            if (name.equals("Dials"))
                getDialSeries();
            if (name.equals("DialClip"))
                getDialClip();
            if (name.equals("DialClipPad"))
                getDialClipPad();
            if (name.equals("DialActiveLabelsEnabled"))
                getDialActiveLabelsEnabled();
            if (name.equals("SectorActiveLabelsEnabled"))
                getSectorActiveLabelsEnabled();
            if (name.equals("HandActiveLabelsEnabled"))
                getHandActiveLabelsEnabled();
            if (name.equals("DialSize"))
                initSize();
            if (name.equals("DialSquare"))
                getDialSquare();
            if (name.equals("DialOuterBorder"))
                getDialOuterBorder();
            if (name.equals("DialOuterFillPattern"))
                getDialOuterFillPattern();
        }
        sendUpdate();
    }

    /**
     * Clearing every cache makes later getters reread state; the superclass then resets its own
     * data.
     */
    public void resetState() {
        dialSeries = null;
        dialClip = null;
        dialClipPad = null;
        handActiveLabelsEnabled = null;
        dialActiveLabelsEnabled = null;
        sectorActiveLabelsEnabled = null;
        dialSquare = null;
        dialOuterBorder = null;
        dialOuterFillPattern = null;
        super.resetState();
    }
}
