package branorel.pro.charts.radar;

import java.awt.Color;

import branorel.pro.common.NFCDLGenerator;
import branorel.pro.common.NFLine;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

/**
 *
 * A class to represent a grid spec.
 *
 */
public class NFRadialGrid extends NFLine implements NFCDLGenerator {

    /**
     * the axis value at which this grid will be drawn
     */

    private Double location = null;


    /**
     * the fill color of the grid.
     */

    private Color fillColor = null;



    /**
     * sets the loaction
     *
     * @param val the location
     */
    public void setLocation(double val) {
	location = new Double(val);
    }


    /**
     * gets the location
     *
     * @return the location
     */
    public double  getLocation() {
	if (location  == null) {
	    // -1 means unset. getCDL writes it as-is, so an unset grid round-trips with location -1.
	    return -1;
	} else {
	    return location.doubleValue();
	}
    }


    /**
     *  set the fill color
     *
     * @param f the color
     */
    public void setFillColor(Color f) {
	fillColor = f;
    }


    /**
     * gets the fill color
     *
     * @return the fill clolor.
     */
    public Color getFillColor() {
	return fillColor;
    }


    /**
     * gets the cdl  value for this grid spec
     *
     * @return  the cdl value.
     */
    public String getCDL()  {
	StringBuffer buf = new StringBuffer();
        buf.append("(");
        buf.append(getLocation() + "");
        buf.append(",");
        super.getCDL(buf, false);
	// The fill color is an optional trailing field. setCDL reads it only if a field remains after
	// the line fields.
	if (fillColor != null) {	
	    buf.append(",");
	    buf.append(NFColor.toString(getFillColor()));
	}
	buf.append(")");
	return buf.toString();	
    }


    /**
     * sets this off from a cdl string
     *
     * @param data the datat
     */
    public void setCDL(String data) {
	String fields[] = NFProUtil.getAttributeArray(data);
	if (fields == null || fields.length < 1) {
	    return;
        } 
	try {
	    int startie = 0;
	    if (fields.length > startie && notANull(fields[startie])) {
		setLocation(new Double(fields[startie]).doubleValue());

	    }
	    startie++;
	    // The superclass consumes the line fields and returns the index of the next unread field.
	    startie = super.setCDL(fields, startie);

	    if (fields.length > startie && notANull(fields[startie])) {
                setFillColor(NFColor.get(fields[startie]));
            }
	} catch (Exception ignore) {
	    NFDebug.exception("setCDL " + data + " ", ignore);
	}
    }


    /**
     * getCDL
     *
     * @return the cdl.
     */
    public String toString() {
	return getCDL();    
    }



}
