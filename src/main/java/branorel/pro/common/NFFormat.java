/*
 * Holds a number or date display format: a type code, a pattern string and, for time values, a
 * base date and a time unit. It converts this to and from a CDL string. Type names and codes share
 * one static two-way table used for checking, writing and reading. A style object set through
 * setCDL(Object) overrides the fields when getCDL runs.
 */
package branorel.pro.common;

import java.util.Date;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFTimeUnit;

public class NFFormat extends NFBaseClass
  implements NFCDLGenerator
{
  public static final int NONE = 0;
  public static final int INTEGER = 1;
  public static final int FLOAT = 2;
  public static final int DATE = 3;
  public static final int SIMPLEDATE = 4;
  public static final int DECIMAL = 5;

  protected static final String DEFAULT_DATE_FORMAT = "dd-MMM-yyyy HH:mm:ss";


  /**
   * INTEGER is the default type. The two-argument constructor stores its type without checking it
   * and, unlike the setters, does not mark the object modified.
   */
  private int formatType = INTEGER;
  private String format = null;
  private Date timeBase = null;
  private NFTimeUnit timeUnit = null;


  public static Hashtable formatTypeMap = null;
  static {
    formatTypeMap = new Hashtable();
    formatTypeMap.put("NONE", new Integer(NONE));
    formatTypeMap.put("INTEGER", new Integer(INTEGER));
    formatTypeMap.put("FLOAT", new Integer(FLOAT));
    formatTypeMap.put("DATE", new Integer(DATE));
    formatTypeMap.put("SIMPLEDATE", new Integer(SIMPLEDATE));
    formatTypeMap.put("DECIMAL", new Integer(DECIMAL));
    formatTypeMap.put(new Integer(NONE), "NONE");
    formatTypeMap.put(new Integer(INTEGER), "INTEGER");
    formatTypeMap.put(new Integer(FLOAT), "FLOAT");
    formatTypeMap.put(new Integer(DATE), "DATE");
    formatTypeMap.put(new Integer(SIMPLEDATE), "SIMPLEDATE");
    formatTypeMap.put(new Integer(DECIMAL), "DECIMAL");
  }




  public NFFormat() {
    // Default constructor

  }
  public NFFormat(int type, String format) {
    this.formatType = type;
    this.format = format;
  }
  public void setFormatType(int formatType) {
    NFProUtil.verifyConstant(formatTypeMap, formatType, "Format type ");
    this.formatType = formatType;
    setModified(true);
  }
  public int getFormatType() { return formatType; }
  public void setFormat(String format) { this.format = format; setModified(true); }
  public String getFormat() { return format; }
  public void setTimeBase(Date timeBase) { this.timeBase = timeBase; setModified(true); }
  public Date getTimeBase() { return timeBase; }
  public void setTimeUnit(NFTimeUnit timeUnit) { this.timeUnit = timeUnit; setModified(true); }
  public NFTimeUnit getTimeUnit() { return timeUnit; }


  public void setCDL(Object cdl) {
    if (cdl == null)
      return;
    if (cdl instanceof String)
      setCDL((String)cdl);
    else {
      NFProUtil.setStyleObject(this, cdl);
      modified = true;
    }
  }
  /**
   * Any exception from splitting the text or parsing the tokens is logged with the input text and
   * swallowed.
   */
  public void setCDL(String cdl)
  {
    try {
      setCDL(NFProUtil.getAttributeArray(cdl));
    } catch (Exception e) {
      NFDebug.exception("setCDL cdl:"+cdl, e);
    }
  }
  /**
   * Marks the object modified before any check, so even an array with fewer than two tokens, which
   * is otherwise ignored, records a change.
   */
  public void setCDL(String[] tokens)
  {
    this.setModified(true);
    Integer typeObject;
    try {
      if (tokens.length < 2) return;
      // Type and pattern are taken only together. An unknown type name leaves the current type
      // unchanged, while the pattern is still applied.
      if ((tokens.length > 1) && notANull(tokens[0]) && notANull(tokens[1]))  {
	typeObject = (Integer)formatTypeMap.get(tokens[0]);
	if (typeObject != null) this.setFormatType(typeObject.intValue());
	this.setFormat(NFProUtil.trimQuotes(tokens[1]));
      }
      if ((tokens.length > 2) && notANull(tokens[2])) {
	// Tries both the local and the NFProUtil date patterns. A null result becomes an exception,
	// which is logged, and the time unit in the next token is then not read.
	Date timeBaseDate =  NFProUtil.convertToDate(new String[] {DEFAULT_DATE_FORMAT, NFProUtil.DEFAULT_DATE_FORMAT }, NFProUtil.trimQuotes(tokens[2]));

        if (timeBaseDate == null) throw new Exception("Could not parse time base of " + tokens[2]);
        this.setTimeBase(timeBaseDate);
      }
      if ((tokens.length > 3) && notANull(tokens[3])) this.setTimeUnit(new NFTimeUnit(NFProUtil.trimQuotes(tokens[3])));
    } catch (Exception e) {NFDebug.exception("setCDL", e);}
  }


  public String getCDL() {
    StringBuffer cdl = new StringBuffer();
    getCDL(cdl);
    return cdl.toString();
  }
  /**
   * Writes (TYPE,"pattern"[,timebase[,"unit"]]). An unset pattern leaves the second slot empty.
   */
  public void getCDL(StringBuffer cdl)
  {
    getCDL(cdl, true);
  }
  public void getCDL(StringBuffer cdl, boolean parenthesis)
  {
    String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
    if (styleCdl != null) {
      cdl.append(styleCdl);
      return;
    }
    try {
      String formatTypeText = (String)formatTypeMap.get(new Integer(formatType));
      if (parenthesis) cdl.append("(");
      cdl.append(formatTypeText);
      cdl.append(",");
      if (format != null) {
	cdl.append("\"");
	cdl.append(format);
	cdl.append("\"");
      }
      if (timeBase != null) {
	cdl.append(",");
	cdl.append(NFProUtil.dateToCDLString(timeBase, true));
      }
      // The unit is written only after a time base, because setCDL reads it by position as the
      // fourth token. A unit set without a base is left out of the output.
      if ((timeBase != null) && (timeUnit != null)) {
	cdl.append(",\"");
	cdl.append(timeUnit.toString());
	cdl.append("\"");
      }
      if (parenthesis) cdl.append(")");
    } catch (Exception e) {
      NFDebug.exception("getCDLAxisMap", e);
    }
  }




  public String toString() {
    return getCDL();
 }


}
