/*
 * Holds a list of NFPie objects and converts it to and from the pie-level CDL attributes
 * PieLabels, PieLabel, PieLabelBox, PieAngles and PieBackgrounds. The Hashtable constructor parses
 * string values into per-pie titles, angles and backgrounds, while any non-string value is stored
 * as a user object under a short key and left unparsed. getCDLVector first recomputes the five
 * dirty bits through checkModified, then emits one key-value pair per dirty group. Each getCDL
 * method prefers the stored user object's CDL and otherwise builds a list from the pies.
 */
package branorel.pro.charts.multipie;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFModalLabel;
import branorel.pro.common.NFRegion;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

// *******************************************************************
// Multi Pie support



public class NFPieSeries extends NFVector {

////////// Data

protected Hashtable         state       = null;

// dirty bits
protected boolean modifiedTitleText             = false;
protected boolean modifiedTitleLabelStyles      = false;
protected boolean modifiedTitleRegions          = false;
protected boolean modifiedAngles                = false;
/**
 * checkModified overwrites all five flags on every getCDLVector call, so the values set while
 * parsing only matter until then.
 */
protected boolean modifiedBackgrounds           = false;

////////// Method

public NFPieSeries() { }

/*
 * Creates an NFPieSeries instance initialized with a hashtable containing values
 * associated with the relevant CDL attributes.
 */
 
public NFPieSeries(Hashtable s) {
    state = s;
    initializeFromHashtable();
}

public String getCDLTitleTextStrings() {
    // A stored labels user object wins; the pies are read only when there is none or it converts
    // to null.
    String cdl  = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,  "labels"));
    if (cdl != null)      return cdl;
    NFVector v      = new NFVector();
    // A pie without a title is written as an empty string, so it keeps its slot instead of
    // shifting later titles down one position.
    v.setCDLNullString("");
    v.setQuoteStrings(true);
    for(int i = 0; i < size(); i++) {
        NFPie p = (NFPie)elementAt(i);
        if (p != null) {
            NFPieTitle title    = p.getTitle();
            if (title != null) {
                v.addElement(title.getText());
            } else {
                v.addElement(null);
            }
        }
    }
    return v.getCDL();
}

public String getCDLTitleLabels() {
    String cdl  = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,  "style"));
    if (cdl != null)      return cdl;
    NFVector v      = new NFVector();
    // Label styles are tuples, so a missing one is written as the empty tuple ().
    v.setCDLNullString("()");
    v.setQuoteStrings(true);
    for(int i = 0; i < size(); i++) {
        NFPie p = (NFPie)elementAt(i);
        if (p != null) {
            NFPieTitle title    = p.getTitle();
            if (title != null) {
                v.addElement(title.getLabel());
            } else {
                v.addElement(null);
            }
        }
    }
    return v.getCDL();
}

public String getCDLTitleRegions() {
    String cdl  = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,  "region"));
    if (cdl != null)      return cdl;
    NFVector v      = new NFVector();
    v.setCDLNullString("()");
    for(int i = 0; i < size(); i++) {
        NFPie p = (NFPie)elementAt(i);
        if (p != null) {
            NFPieTitle title    = p.getTitle();
            if (title != null) {
                // NFPieTitle never holds a null region, so a titled pie with no region set
                // contributes a default NFRegion rather than ().
                v.addElement(title.getRegion());
            } else {
                v.addElement(null);
            }
        }
    }
    return v.getCDL();
}

public String getCDLAngles() {
    String cdl  = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,  "angles"));
    if (cdl != null)      return cdl;
    NFVector v      = new NFVector();
    v.setCDLNullString("null");
    for(int i = 0; i < size(); i++) {
        NFPie p = (NFPie)elementAt(i);
        if (p != null) {
            // A pie whose angle is not set gets the chart's default angle; -1 would turn it to
            // 359 degrees.
            v.addElement(p.getAngle() == NFPie.DEFAULT_ANGLE ? null : new Integer(p.getAngle()));
        }
    }
    return v.getCDL();
}

public String getCDLBackgroundRegions() {
    String cdl  = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this,  "backgrounds"));
    if (cdl != null)      return cdl;
    NFVector v      = new NFVector();
    v.setCDLNullString("()");
    for(int i = 0; i < size(); i++) {
        NFPie p = (NFPie)elementAt(i);
        if (p != null) {
            // Backgrounds come straight from the pie, and a null one is written as ().
            v.addElement(p.getBackground());
        }
    }
    return v.getCDL();
}

public Vector getCDLVector() {

    Vector v = new Vector();
    // Flags are recomputed here, so edits made to pies after construction are picked up before the
    // flags are read below.
    checkModified();

    if (modifiedTitleText)          v.addElement(new NFKeyValue("PieLabels",       getCDLTitleTextStrings()));    
    if (modifiedTitleLabelStyles)   v.addElement(new NFKeyValue("PieLabel",        getCDLTitleLabels()));
    if (modifiedTitleRegions)       v.addElement(new NFKeyValue("PieLabelBox",     getCDLTitleRegions()));
    if (modifiedAngles) {
        // When the angles user object can be turned into key-value pairs, those pairs go into v
        // directly; only otherwise is a single PieAngles entry built.
        if (NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "angles"), "PieAngles", v) == false) {
            v.addElement(new NFKeyValue("PieAngles",       getCDLAngles()));
        }
    }
    if (modifiedBackgrounds)        v.addElement(new NFKeyValue("PieBackgrounds",  getCDLBackgroundRegions()));

    // An empty series has no pies: the keys that nothing set are cleared, so the chart draws no
    // titles, angles or backgrounds.
    if (size() == 0) {
        String keys[] = {"PieLabels", "PieLabel", "PieLabelBox", "PieAngles", "PieBackgrounds"};
        for (int i = 0; i < keys.length; i++) {
            boolean found = false;
            // Keys already written above are kept, so a key is cleared only when nothing was
            // emitted for it.
            for (int j = 0; j < v.size() && !found; j++)
                found = keys[i].equals(((NFKeyValue) v.elementAt(j)).getKey());
            if (!found)
                v.addElement(new NFKeyValue(keys[i], null));
        }
    }

    return v;

}

protected void initializeFromHashtable() {

    // Without a state table nothing is parsed and the series stays as it is.
    if (state == null) return;

    Object labels = state.get("PieLabels");
    Object styles = state.get("PieLabel");
    Object regions = state.get("PieLabelBox");
    Object angles = state.get("PieAngles");
    Object backgrounds = state.get("PieBackgrounds");
    
    String[] ls = null;
    String[] ms = null;
    String[] rs = null;
    String[] as = null;
    String[] bs = null;
    
    // Strings are parsed, any other object is kept as a user object

    if (labels != null) {
        // Labels and angles are split as flat lists, while styles, regions and backgrounds are
        // split as tuples, each of which is later handed to setCDL.
        if (labels instanceof String)      ls = NFProUtil.getAttributeArray((String)labels);
        else { NFProUtil.setUserObject(this, labels, "labels");              modifiedTitleText = true; }
    }
    if (styles != null) {
        if (styles instanceof String)      ms = NFProUtil.getTupleArray((String)styles);
        else { NFProUtil.setUserObject(this, styles, "style");               modifiedTitleLabelStyles = true; }
    }
    if (regions != null) {
        if (regions instanceof String)     rs = NFProUtil.getTupleArray((String)regions);
        else { NFProUtil.setUserObject(this, regions, "region");             modifiedTitleRegions = true; }
    }
    if (angles != null) {
        if (angles instanceof String)      as = NFProUtil.getAttributeArray((String)angles);
        else { NFProUtil.setUserObject(this, angles, "angles");              modifiedAngles = true; }
    }
    if (backgrounds != null) {
        if (backgrounds instanceof String) bs = NFProUtil.getTupleArray((String)backgrounds);
        else { NFProUtil.setUserObject(this, backgrounds, "backgrounds");    modifiedBackgrounds = true; }
    }
    

    // Determine number of pie item constructers we need
    // The keys may be inconsistent, so construct all up to the biggest
    // array of keys and the remainder arrays will have null elements

    int len = 0;
    // For example, 3 labels and 5 angles give len 5: pies 0 to 2 get a title and an angle, and
    // pies 3 and 4 get only an angle.
    if (ls != null && ls.length > len)      len = ls.length;
    if (ms != null && ms.length > len)      len = ms.length;
    if (rs != null && rs.length > len)      len = rs.length;
    if (as != null && as.length > len)      len = as.length;
    if (bs != null && bs.length > len)      len = bs.length;

    // construct the pies
    for(int i = 0; i < len; i++) {
    
        try {
        
            NFPie p;

            if (i < size()) {
                p = (NFPie)elementAt(i);
            }
            else {
                p = new NFPie();
            }

            NFPieTitle t = null;
            
            // A title is made only if text, style or region exists at this index; whichever part
            // comes first creates it and the others reuse it.
            if (ls != null && i < ls.length) {
                t = new NFPieTitle();
                t.setText(NFProUtil.removeQuotes(ls[i]));
            }
            if (ms != null && i < ms.length) {
                NFModalLabel m = new NFModalLabel();
                m.setCDL(ms[i]);
                if (t == null) t = new NFPieTitle();
                t.setLabel(m);
            }
            if (rs != null && i < rs.length) {
                NFRegion r = new NFRegion();
                r.setCDL(rs[i]);
                if (t == null) t = new NFPieTitle();
                t.setRegion(r);
            }
            if (t != null)  p.setTitle(t);
            
            if (as != null && i < as.length) {
                try {
                    // A value that is not an integer is ignored, and the pie keeps the angle it
                    // already had.
                    p.setAngle(Integer.parseInt(as[i]));
                } catch (Exception iae) { }
            }
            
            if (bs != null && i < bs.length) {
                NFRegion r = new NFRegion();
                r.setCDL(bs[i]);
                p.setBackground(r);
            }
            
            // Reached only when every step above succeeded; an exception jumps to the catch, which
            // logs it and adds no pie for this index.
            addElement(p);
        }
        catch (Exception e) {
            NFDebug.exception("NFPieSeries.initializeFromHashtable", e);
        }
    }
}

/**
 * A flag is set when its user object exists or when any pie reports that part as modified; all
 * five are first assigned from the user objects, not combined with earlier values.
 */
protected void checkModified() {

    // check for dirty userobjects
    modifiedTitleText       = NFProUtil.getUserObject(this, "labels") != null;
    modifiedTitleLabelStyles= NFProUtil.getUserObject(this, "style") != null;
    modifiedTitleRegions    = NFProUtil.getUserObject(this, "region") != null;
    modifiedAngles          = NFProUtil.getUserObject(this, "angles") != null;
    modifiedBackgrounds     = NFProUtil.getUserObject(this, "backgrounds") != null;

    for(int i = 0; i < size(); i++) {

        NFPie p         = (NFPie)elementAt(i);
        // Every NFPieTitle constructor marks its text, label and region as modified, so one titled
        // pie turns on all three title flags.
        NFPieTitle t    = p.getTitle();
        if (t != null) {

            if (t.getTextModified())                modifiedTitleText       = true;
            NFBaseClass b = t.getLabel();
            if (b != null && b.getModified())       modifiedTitleLabelStyles= true;
            b = t.getRegion();
            if (b != null && b.getModified())       modifiedTitleRegions    = true;
            
        }
        // The angle and background flags come from the pie itself, whether or not it has a title.
        if (p.getAngleModified())       modifiedAngles          = true;
        if (p.getBackgroundModified())  modifiedBackgrounds     = true;

    }

}

}
