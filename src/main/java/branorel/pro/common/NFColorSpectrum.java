/*
 * Holds a two-colour spectrum with an optional minimum, maximum and step count, and converts it to
 * and from a comma-separated CDL string. Setters store a value and raise the modified flag. getCDL
 * writes the five fields in a fixed order and leaves a field empty when it is unset. setCDL reads
 * them back by position from the tokens NFProUtil.getAttributeArray produces, so the two methods
 * must keep the same field order.
 */
package branorel.pro.common;

import java.awt.Color;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

public class NFColorSpectrum extends NFBaseClass
  implements NFCDLGenerator
{
  /**
   * Marks numSteps as never set. setNumSteps can never store it because it raises values to
   * MIN_STEPS, so getCDL writes an empty step field only for an instance whose steps were never
   * set.
   */
  public static final int DEFAULT_NUM_STEPS = -1;
  public static final double DEFAULT_MIN = java.lang.Double.MIN_VALUE;
  public static final double DEFAULT_MAX = java.lang.Double.MAX_VALUE;

  public static final int MIN_STEPS = 2;

  private Color color1 = null;
  private Color color2 = null;
  /**
   * Boxed so that an unset bound can be told apart from a set one; while a bound is null, its
   * getter returns DEFAULT_MIN or DEFAULT_MAX instead.
   */
  private Double min = null;
  private Double max = null;
  private int numSteps = DEFAULT_NUM_STEPS;


  public NFColorSpectrum() {
    // Default constructor
  }
  public NFColorSpectrum(Color color1, Color color2) {
    setColor1( color1 );
    setColor2( color2 );
  }
  public NFColorSpectrum(Color color1, Color color2, int numSteps) {
    setColor1( color1 );
    setColor2( color2 );
    setNumSteps( numSteps );
  }
  public NFColorSpectrum(Color color1, Color color2, double min, double max, int numSteps) {
    setColor1( color1 );
    setColor2( color2 );
    setMin( min );
    setMax( max );
    setNumSteps( numSteps );
  }
  public void setColor1(Color color1) { this.color1 = color1; setModified(true); }
  public Color getColor1() { return color1; }
  public void setColor2(Color color2) { this.color2 = color2; setModified(true); }
  public Color getColor2() { return color2; }
  public void setMin(double min) { this.min = new Double(min); setModified(true); }
  public double getMin() { if (min == null) return DEFAULT_MIN; return min.doubleValue(); }
  public void setMax(double max) { this.max = new Double(max); setModified(true); }
  public double getMax() { if (max == null) return DEFAULT_MAX; return max.doubleValue(); }
  /**
   * Raises values below MIN_STEPS, so setNumSteps(0) or setNumSteps(-1) stores 2.
   */
  public void setNumSteps(int numSteps)
  {
    if (numSteps < MIN_STEPS) numSteps = MIN_STEPS;
    this.numSteps = numSteps;
    setModified(true);
  }
  public int getNumSteps() { return numSteps; }

  public String getCDL() {
    StringBuffer cdl = new StringBuffer();
    getCDL(cdl, true);
    return cdl.toString();
  }
  /**
   * Writes color1,color2,min,max,steps and leaves a slot empty for each unset value. A bound equal
   * to its default is also left empty, so setting only the colours gives (c1,c2,,,). All four
   * commas are always written, which keeps every field at a fixed position for setCDL.
   */
  public void getCDL(StringBuffer cdl, boolean parenthesis)
  {
    if (parenthesis)    cdl.append("(");
    if (getColor1() != null)
      cdl.append(NFColor.toString(getColor1()));
    cdl.append(",");
    if (getColor2() != null)
      cdl.append(NFColor.toString(getColor2()));
    cdl.append(",");
    if (getMin() != DEFAULT_MIN)
      cdl.append(getMin()+"");
    cdl.append(",");
    if (getMax() != DEFAULT_MAX)
      cdl.append(getMax() + "");
    cdl.append(",");
    if (getNumSteps() != DEFAULT_NUM_STEPS)
      cdl.append(getNumSteps()+"");
    if (parenthesis)    cdl.append(")");
  }


  public String toString()
  {
    return getCDL();
  }

  public void setCDL(String cdl)
  {
    if (cdl == null) return;
    setCDL(NFProUtil.getAttributeArray(cdl), 0);
  }

  /**
   * Consumes five positions from startIndex and returns startIndex+5 (3 gives 8), even when tokens
   * is shorter. A missing token, or one notANull rejects, leaves that value unchanged. Returns -1
   * if anything outside the number parsing throws, including a null tokens array.
   */
  public int setCDL(String[] tokens, int startIndex)
  {
    int index= startIndex;
    try {
      if ((tokens.length > index) && notANull(tokens[index])) this.setColor1(NFColor.get(tokens[index]));
      index++;
      if ((tokens.length > index) && notANull(tokens[index])) this.setColor2(NFColor.get(tokens[index]));
      index++;
      // An unparseable number is dropped silently, and the previous value stays.
      if ((tokens.length > index) && notANull(tokens[index]))
        try { this.setMin(java.lang.Double.parseDouble(tokens[index])); } catch (Exception ee) {}
      index++;
      if ((tokens.length > index) && notANull(tokens[index]))
        try { this.setMax(java.lang.Double.parseDouble(tokens[index])); } catch (Exception ee) {}
      index++;
      if ((tokens.length > index) && notANull(tokens[index]))
        try {this.setNumSteps(java.lang.Integer.parseInt(tokens[index])); } catch (Exception ee) {}
      index++;
    } catch (Exception e) {
      NFDebug.exception("setCDL ", e);
      return -1;
    }
    return index;
  }

}
