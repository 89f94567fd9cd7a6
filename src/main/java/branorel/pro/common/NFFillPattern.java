/*
 * Describes how an area is filled: a hatch, gradient or image type, foreground and background
 * colours, and an image URL. It converts this to and from a positional CDL string: type,
 * foreground, background, image URL. Type names and codes sit in one static two-way table that
 * setType checks against, getCDL uses to write the name and setCDL uses to read it. A style object
 * attached through setCDL(Object) takes precedence: when NFProUtil turns it into CDL text, getCDL
 * writes that text instead of the fields.
 */
package branorel.pro.common;

import java.awt.Color;
import java.util.Hashtable;

import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;

public class NFFillPattern extends NFBaseClass
  implements NFCDLGenerator
{
  public static final int NONE = 0;
  public static final int FSLASH = 1;
  public static final int BSLASH = 2;
  public static final int DGRID = 3;
  public static final int HORIZONTAL = 4;
  public static final int VERTICAL = 5;
  public static final int GRID = 6;

  public static final int GRADIENTVERTICAL = 7;
  public static final int GRADIENTHORIZONTAL = 8;
  public static final int GRADIENTFDIAG = 9;
  public static final int GRADIENTBDIAG = 10;
  public static final int GRADIENTRADIAL = 11;
  public static final int GRADIENTCENTERHORIZONTAL = 12;
  public static final int GRADIENTCENTERVERTICAL = 13;

  public static final int IMAGE = 15;


  private int type = NONE;
  private Color foreground = null;
  private Color background = null;
  private String imageURL = null;


  /**
   * Maps each name to its Integer code and each Integer code back to its name in the same table. A
   * lookup with a String key returns an Integer and a lookup with an Integer key returns a String,
   * so one table serves both directions.
   */
  public static Hashtable fillTypeMap = null;
  static {
    fillTypeMap = new Hashtable();
    fillTypeMap.put("NONE",                new Integer(NONE));
    fillTypeMap.put("FSLASH",              new Integer(FSLASH));
    fillTypeMap.put("BSLASH",              new Integer(BSLASH));
    fillTypeMap.put("DGRID",               new Integer(DGRID));
    fillTypeMap.put("HORIZONTAL",          new Integer(HORIZONTAL));
    fillTypeMap.put("VERTICAL",            new Integer(VERTICAL));
    fillTypeMap.put("GRID",                new Integer(GRID));
    fillTypeMap.put("GRADIENTVERTICAL",    new Integer(GRADIENTVERTICAL));
    fillTypeMap.put("GRADIENTHORIZONTAL",  new Integer(GRADIENTHORIZONTAL));
    fillTypeMap.put("GRADIENTFDIAG",       new Integer(GRADIENTFDIAG));
    fillTypeMap.put("GRADIENTBDIAG",       new Integer(GRADIENTBDIAG));
    fillTypeMap.put("GRADIENTRADIAL",      new Integer(GRADIENTRADIAL));
    fillTypeMap.put("GRADIENTCENTERHORIZONTAL",new Integer(GRADIENTCENTERHORIZONTAL));
    fillTypeMap.put("GRADIENTCENTERVERTICAL",new Integer(GRADIENTCENTERVERTICAL));
    fillTypeMap.put("IMAGE",               new Integer(IMAGE));

    fillTypeMap.put(new Integer(NONE),              "NONE");
    fillTypeMap.put(new Integer(FSLASH),            "FSLASH");
    fillTypeMap.put(new Integer(BSLASH),            "BSLASH");
    fillTypeMap.put(new Integer(DGRID),             "DGRID");
    fillTypeMap.put(new Integer(HORIZONTAL),        "HORIZONTAL");
    fillTypeMap.put(new Integer(VERTICAL),          "VERTICAL");
    fillTypeMap.put(new Integer(GRID),              "GRID");
    fillTypeMap.put(new Integer(GRADIENTVERTICAL),  "GRADIENTVERTICAL");
    fillTypeMap.put(new Integer(GRADIENTHORIZONTAL),"GRADIENTHORIZONTAL");
    fillTypeMap.put(new Integer(GRADIENTFDIAG),     "GRADIENTFDIAG");
    fillTypeMap.put(new Integer(GRADIENTBDIAG),     "GRADIENTBDIAG");
    fillTypeMap.put(new Integer(GRADIENTRADIAL),    "GRADIENTRADIAL");
    fillTypeMap.put(new Integer(GRADIENTCENTERHORIZONTAL),"GRADIENTCENTERHORIZONTAL");
    fillTypeMap.put(new Integer(GRADIENTCENTERVERTICAL),"GRADIENTCENTERVERTICAL");
    fillTypeMap.put(new Integer(IMAGE),             "IMAGE");
  }


  public NFFillPattern() {
    // Default constructor
  }
  /**
   * Unlike setType, the constructors store the code without checking it against fillTypeMap.
   * getCDL then writes NONE for a code the map lacks.
   */
  public NFFillPattern(int type) {
    this.type = type;
    setModified(true);
  }
  public NFFillPattern(int type, Color foreground, Color background) {
    this.type = type;
    this.foreground = foreground;
    this.background = background;
    setModified(true);
  }
  public void setType(int type) {
    NFProUtil.verifyConstant(fillTypeMap, type, "Fill type ");
    this.type = type;
    setModified(true);
  }
  public int getType() { return type; }
  public void setForeground(Color foreground) { this.foreground = foreground; setModified(true); }
  public Color getForeground() { return foreground; }
  public void setBackground(Color background) { this.background = background; setModified(true); }
  public Color getBackground() { return background; }
  public void setImageURL(String imageURL) { this.imageURL = imageURL; setModified(true); }
  public String getImageURL() { return imageURL; }


  public String getCDL() {
    StringBuffer cdl = new StringBuffer();
    getCDL(cdl, true);
    return cdl.toString();
  }
  /**
   * Without style text the output is (TYPE,fg,bg,url), with the literal null for a missing colour.
   * The URL is quoted and written only for IMAGE with a URL set, so other types end with a
   * trailing comma, for example (GRID,c1,null,). The parenthesis flag has no effect when the style
   * text is used.
   */
  public void getCDL(StringBuffer cdl, boolean parenthesis)
  {
    String styleCdl = NFProUtil.userObject2CDL(NFProUtil.getStyleObject(this));
    if (styleCdl != null) {
      cdl.append(styleCdl);
      return;
    }
    if (parenthesis)    cdl.append("(");
    String typeText = (String)fillTypeMap.get(new Integer(this.getType()));
    if (typeText == null) typeText = "NONE";
    cdl.append(typeText);
    cdl.append(",");
    Color tempColor = getForeground();
    if (tempColor == null) cdl.append("null");
    else cdl.append(NFColor.toString(tempColor));
    cdl.append(",");
    tempColor = getBackground();
    if (tempColor == null) cdl.append("null");
    else cdl.append(NFColor.toString(tempColor));
    cdl.append(",");
    if ((getType() == IMAGE) && (getImageURL() != null)) {
      cdl.append("\"" + getImageURL() + "\"");
    }
    if (parenthesis)    cdl.append(")");
  }


  /**
   * A String is parsed. Any other object is kept as the style object and marks this pattern
   * modified, so later getCDL calls return the style object's CDL instead of the fields.
   */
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
  public void setCDL(String cdl)
  {
    if (cdl == null) return;
    setCDL(NFProUtil.getAttributeArray(cdl), 0);
  }


  /**
   * Reads up to four tokens from startIndex. On success it returns startIndex+4 whatever the array
   * length, and a null array returns startIndex unchanged. If a lookup throws, the exception is
   * logged and the index reached so far is returned, with the earlier fields already applied.
   */
  public int setCDL(String[] tokens, int startIndex)
  {
    if (tokens == null) return startIndex;
    int index= startIndex;
    try {
      if ((tokens.length > index) && notANull(tokens[index]))  {
	// An unknown type name resets the type to NONE instead of keeping the old one.
	Integer typeObject = (Integer)fillTypeMap.get(tokens[index]);
	if (typeObject != null) this.setType(typeObject.intValue());
	else this.setType(NFFillPattern.NONE);
      }
      index++;
      if ((tokens.length > index) && notANull(tokens[index])) this.setForeground(NFColor.get(tokens[index]));
      index++;
      if ((tokens.length > index) && notANull(tokens[index])) this.setBackground(NFColor.get(tokens[index]));
      index++;
      // Quotes written by getCDL are stripped before the URL is stored.
      if ((tokens.length > index) && notANull(tokens[index])) this.setImageURL(NFProUtil.trimQuotes(tokens[index]));
      index++;
    } catch (Exception e) {NFDebug.exception("setCDL ", e);}
    return index;
  }


  public String toString() {
    return getCDL();
  }


}
