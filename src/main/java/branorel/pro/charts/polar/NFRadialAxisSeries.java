package branorel.pro.charts.polar;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisRange;
import branorel.pro.common.NFVector;
import branorel.pro.common.circular.NFBaseRadialAxis;
import branorel.pro.common.circular.NFBaseRadialAxisSeries;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 * This class descends from NFBaseRadialAxisSeries.
 * It implements the default axis series for NFPolarchart.  It
 * is used as a series of axes, NFBaseRadialAxis(s),
 * for circular diagrams such as the PolarChart.
 */

public class NFRadialAxisSeries extends NFBaseRadialAxisSeries {

  protected boolean modifiedAngles = false;
  protected boolean modifiedScales = false;

  public NFRadialAxisSeries() {
    super();
  }

  public NFRadialAxisSeries(Hashtable h) {
    super(h);
  }

  protected String getCDLColors() {
    NFBaseRadialAxis axis=null;

    NFVector v = new NFVector();
    v.setCDLNullString("null");

    for (int i=0; i<size(); i++) {
      // Every element must be an NFRadialAxis. Null entries are skipped, not written as null, so
      // later colors shift to earlier positions.
      axis = (NFRadialAxis)elementAt(i);
      if (axis != null)
        v.addElement(axis.getColor( ));
    }

    return v.getCDL( );
  }

  /**
   * Like getCDLColors, null axes are skipped, so positions can shift.
   */
  protected String getCDLAngles() {
    NFRadialAxis axis=null;

    NFVector v = new NFVector();
    v.setCDLNullString("null");

    for (int i=0; i<size(); i++) {
      axis = (NFRadialAxis)elementAt(i);
      if (axis != null)
        v.addElement(axis.getAngle());
    }

    return v.getCDL( );
  }

  /**
   * The radius scales of the axes, "()" for an axis without one.
   */
  protected String getCDLScales() {
    NFVector v = new NFVector();
    v.setCDLNullString("()");

    for (int i=0; i<size(); i++) {
      NFRadialAxis axis = (NFRadialAxis)elementAt(i);
      if (axis != null)
        v.addElement(axis.getScale());
    }

    return v.getCDL( );
  }

  public Vector getCDLVector() {
    Vector v = super.getCDLVector();

    checkModified();

    // Angles are emitted only when modified. A stored non-string object takes precedence, and the
    // computed list is the fallback when it yields no key-values.
    if (modifiedAngles) {
      Object o = NFProUtil.getUserObject(this, "angles");

      if (!NFProUtil.userObject2KeyValues(o, "RadialAxesAngles", v)) {
        v.addElement(new NFKeyValue("RadialAxesAngles", getCDLAngles()));
      }
    }
    if (modifiedScales)
      v.addElement(new NFKeyValue("RadialAxesScales", getCDLScales()));
    return v;
  }

  protected void initializeFromHashtable() {
    if (state == null)
      return;

    String angles[] = null; 
    String scales[] = null;
    int numAxes = 0;

    Object o = state.get("RadialAxesAngles");
    if (o != null) {
      // A non-string value is kept as a user object and always marks the angles as modified.
      if (o instanceof String)
        angles = NFProUtil.getAttributeArray( (String)o ); 
      else {
        NFProUtil.setUserObject(this, o, "angles");
        modifiedAngles = true;
      }
    }

    o = state.get("RadialAxesScales");
    if (o instanceof String)
      scales = NFProUtil.getTupleArray( (String)o );

    NFRadialAxis axis;

    // Clearing the series means every axis in the loop below is newly created. The axis count is
    // the longer of the angle and scale lists; for example, three angles give three axes.
    setSize(0);

    if (angles != null && angles.length>numAxes)
      numAxes = angles.length;
    if (scales != null && scales.length>numAxes)
      numAxes = scales.length;

    for (int i=0; i<numAxes; i++) {
      try {
        if (size() <= i)
          axis = null;
        else
          axis = (NFRadialAxis)elementAt(i);

        if (axis == null) {
          axis = (NFRadialAxis)createRadialAxis();
          addElement(axis);
        }

        if (angles != null && i<angles.length) {
          try {
            // An angle that does not parse leaves that axis at its default angle.
            axis.setAngle(new Double(angles[i]));
          } catch (Exception e) { 
          }
        }

        if (scales != null && i<scales.length && NFProUtil.notANull(scales[i])) {
          NFAxisRange range = new NFAxisRange();
          range.setCDL(scales[i]);
          axis.setScale(range);
        }
      } catch (Exception e) {
        NFDebug.exception("NFRadialAxisSeries.initializeFromHashtable", e);
      }
    }

    // Runs after the axes exist, so the base attributes are applied to the axes created here.
    super.initializeFromHashtable();
  }

  protected void checkModified() {
    super.checkModified();
    // The flag is true if a stored angles object exists or any single axis reports a modified
    // angle. Null elements are skipped, as the getCDL methods skip them.
    modifiedAngles = NFProUtil.getUserObject(this, "angles") != null;

    modifiedScales = false;
    for (int i=0; i<size(); i++) {
      if (elementAt(i) == null)
        continue;
      if ( ((NFRadialAxis)elementAt(i)).getAngleModified( ) )
        modifiedAngles = true;
      if ( ((NFRadialAxis)elementAt(i)).getScale( ) != null )
        modifiedScales = true;
    }
  }

  protected NFBaseRadialAxis createRadialAxis() {
    return new NFRadialAxis();
  }
}
