/*
 * Holds the enabled flag, colour and font for heatmap cell text. It converts them to and from a
 * comma-separated CDL form with four slots: state, colour, font name and font size. Each setter
 * marks the object modified. When a style object has been attached through NFProUtil, getCDL emits
 * that object's CDL instead of the fields.
 */
package branorel.pro.charts.heatmap;

import java.awt.Color;
import java.awt.Font;

import branorel.graphics.NFLabel;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFCDLGenerator;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFUtil;

public class NFHeatmapCellTextStyle extends NFBaseClass implements NFCDLGenerator {

    /**
     * Null means never set, and getState then reports true.
     */
    private Boolean enabled = null;
    private Color color = null;
    private Font font = null;

    public NFHeatmapCellTextStyle() {
    }

    public NFHeatmapCellTextStyle(boolean enabled) {
        setState(enabled);
    }

    public NFHeatmapCellTextStyle(boolean enabled, Color col, Font fnt) {
        setState(enabled);
        setColor(col);
        setFont(fnt);
    }

    public boolean getState() {
        if (enabled == null) return true;
        else return enabled.booleanValue();
    }

    /**
     * Also stores ON, or null when disabled, as the style object data through NFProUtil, keeping
     * that data in step with the flag.
     */
    public void setState(boolean v) {
        enabled = new Boolean(v);
        NFProUtil.setStyleObjectData(this, v?"ON":null);
        setModified(true);
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color col) {
        color = col;
        setModified(true);
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font fnt) {
        font = fnt;
        setModified(true);
    }

    /**
     * Strings are parsed as CDL. Any other object is attached as the style object, and the flag
     * becomes true unless the object's data is null or OFF in any case.
     */
    public void setCDL(Object obj) {
        if (obj == null) return;
        if (obj instanceof String) {
            setCDL((String)obj);
        } else {
            NFProUtil.setStyleObject(this, obj);
            String s = (String)NFProUtil.getStyleObjectData(this);
            this.enabled = new Boolean((s != null) && !s.equalsIgnoreCase("OFF"));
            setModified(true);
        }
    }

    public void setCDL(String cdl) {
        if (cdl == null) return;
        setCDL(NFProUtil.getAttributeArray(cdl), 0);
    }

    /**
     * Reads slots from startIndex and returns the index just past them, so success always gives
     * startIndex+4 (0 gives 4). Absent or empty slots leave their field alone but are still
     * counted. A state token other than OFF, compared with quotes trimmed and case ignored,
     * enables the text. An exception is logged.
     */
    public int setCDL(String[] attributes, int startIndex) {
        int numTokens = startIndex;
        try {
            if (attributes.length > numTokens && notANull(attributes[numTokens]))
                if (NFProUtil.trimQuotes(attributes[numTokens]).equalsIgnoreCase("OFF"))
                    setState(false);
                else    setState(true);
            numTokens++;

            if (attributes.length > numTokens && notANull(attributes[numTokens]))
                setColor(NFColor.get(attributes[numTokens]));
            numTokens++;

            // The font is set only when both the name and size tokens are present. A name without
            // a style word is bold, as getCDL writes a bold font, and a size that is not a number
            // gives -1.
            if (attributes.length > numTokens+1
                && notANull(attributes[numTokens])
                && notANull(attributes[numTokens+1]))
                setFont(NFUtil.getFont(
                    (String)NFLabel.extractFontDecorationAndMetrics(
                        NFProUtil.trimQuotes(attributes[numTokens]))[0],
                    Font.BOLD,
                    Integer.parseInt(attributes[numTokens+1])));
            numTokens += 2;
        } catch (Exception e) {
            NFDebug.exception("setCDL ", e);
            return -1;
        }
        return numTokens;
    }

    public String getCDL() {
        StringBuffer astr = new StringBuffer();
        getCDL(astr, true);
        return astr.toString();
    }

    public String toString() {
        return getCDL();
    }

    /**
     * An attached style object wins, and parens are then ignored. Otherwise the slots are written
     * in setCDL's order; with no colour or font the result is (ON,,,), the extra comma standing
     * for the empty size slot. Italic and non-bold fonts add Italic or Plain unless the name
     * already contains that word.
     */
    public void getCDL(StringBuffer sb, boolean parens) {
        String styleObj = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
        if (styleObj != null) {
            sb.append(styleObj);
            return;
        }
        if (parens) sb.append("(");
        if (getState())    sb.append("ON");
        else    sb.append("OFF");
        sb.append(",");
        if (getColor() != null)
            sb.append(NFColor.toString(getColor()));
        sb.append(",");
        if (getFont() == null)
            sb.append(",");
        else {
            sb.append("\"");
            String s = font.getName();
            sb.append(s);
            if (font.isItalic() && s.toLowerCase().trim().indexOf("italic") == -1)
                sb.append(" Italic");
            if (!font.isBold() && s.toLowerCase().trim().indexOf("plain") == -1)
                sb.append(" Plain");

            sb.append("\"," + font.getSize());
        }
        if (parens) sb.append(")");
    }
}
