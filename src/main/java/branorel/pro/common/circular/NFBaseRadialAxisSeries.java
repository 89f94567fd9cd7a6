/*
 * Converts a list of radial axes to and from keyed CDL strings for four properties: tic format,
 * tic label, tic label lists and colors. The Hashtable constructor stores the table and parses
 * each key into per-index values, applying them to axes that it reuses or creates through the
 * subclass's createRadialAxis. A non-string value for a key is kept as a user object instead.
 * getCDLVector first calls checkModified to recompute the four flags, then emits only the flagged
 * keys, each taken from its user object when one is stored.
 */
package branorel.pro.common.circular;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFFormat;
import branorel.pro.common.NFLabel;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

public abstract class NFBaseRadialAxisSeries extends NFVector 
{          
  public NFBaseRadialAxisSeries() {}

  public NFBaseRadialAxisSeries(Hashtable state)
  { 
    // The table must be assigned before parsing, because initializeFromHashtable reads it and
    // returns at once when it is null.
    this.state = state;
    initializeFromHashtable();
  }
  
  protected Hashtable state = null;
  protected boolean modifiedFormat = false;
  protected boolean modifiedTics = false;
  protected boolean modifiedLabels = false;
  protected boolean modifiedColors = false;
  
  /**
   * A user object stored under "tics" is returned as is; otherwise each non-null axis adds its tic
   * label, and a null label is written as "()".
   */
  protected String getCDLTicLabel()
  {
    String userCDL = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "tics")); 
    if(userCDL != null) return userCDL;
    
    NFVector s = null;
  
    s = new NFVector();
    s.setCDLNullString("()");   
    
    // Null axes add nothing, so a position in the output can differ from the element index once a
    // null slot precedes it.
    for(int i = 0; i < size(); ++i)
    {
      NFBaseRadialAxis radialAxis = (NFBaseRadialAxis)elementAt(i);
      if(radialAxis != null)
      {
        s.addElement(radialAxis.getTicLabel());
      }
    }
    
    return s.getCDL();
  }
  
  protected String getCDLLabels()
  {
    String userCDL = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "labels")); 
    if(userCDL != null) return userCDL;
    
    NFVector s = null;   
    
    s = new NFVector();
    // Each axis adds a whole vector of label strings, so the output is written as tuples and a
    // missing vector is written as "null".
    s.setCDLHasTuples(true); 
    s.setCDLNullString("null");
    for(int i = 0; i < size(); ++i)
    {
      NFBaseRadialAxis radialAxis = (NFBaseRadialAxis)elementAt(i);
      if(radialAxis != null)
      {
        s.addElement(radialAxis.getTicLabels());
      }
    }
    
    return s.getCDL();
  }
  
  protected String getCDLTicFormat()
  {
    String userCDL = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "format")); 
    if(userCDL != null) return userCDL;
    
    NFVector s = null;  

    s = new NFVector();
    s.setCDLNullString("()");
    
    for(int i = 0; i < size(); ++i)
    {
      NFBaseRadialAxis radialAxis = (NFBaseRadialAxis)elementAt(i);
      if(radialAxis != null)
      {
        s.addElement(radialAxis.getTicFormat());
      }
    }
    
    return s.getCDL();
  }
  
  protected String getCDLColors()
  {
    String userCDL = NFProUtil.userObject2CDL(NFProUtil.getUserObject(this, "colors")); 
    if(userCDL != null) return userCDL;
    
    NFVector s = null;
  
    s = new NFVector();
    // A missing color is written as an empty entry rather than "null".
    s.setCDLNullString("");   
    
    for(int i = 0; i < size(); ++i)
    {
      NFBaseRadialAxis radialAxis = (NFBaseRadialAxis)elementAt(i);
      if(radialAxis != null)
      {
        s.addElement(radialAxis.getColor());
      }
    }
    
    return s.getCDL();
  }
	
  public Vector getCDLVector()
  {
    Vector s = new Vector();
    
    // The flags are rebuilt on every call, so the values set while parsing the Hashtable do not
    // carry over on their own.
    checkModified();
    
    // For example, if only one axis has had its color changed and no user objects are stored, the
    // result holds the single key RadialAxesColors.
    if(modifiedFormat)
      s.addElement(new NFKeyValue("RadialAxesFormat", getCDLTicFormat()));
    
    if(modifiedLabels)
    {
      s.addElement(new NFKeyValue("RadialAxesLabels", getCDLLabels()));
    }
    
    if(modifiedTics)
    {
      s.addElement(new NFKeyValue("RadialAxesTics", getCDLTicLabel()));
    }
    
    if(modifiedColors)
    {
      // Falls back to the per-axis colors when no user object supplies the key values
      if(!NFProUtil.userObject2KeyValues(NFProUtil.getUserObject(this, "colors"),
                                        "RadialAxesColors", s))
      {
        s.addElement(new NFKeyValue("RadialAxesColors", getCDLColors()));
      }
    }
    
    return s;
  }
  
  /*
  * Custom method to initialize this vector from an initHashtable.
  */
  protected void initializeFromHashtable ()
  { 
    if(state == null) return;
    
    Object userRadialAxesFormat = state.get("RadialAxesFormat"); 
    Object userRadialAxesTics = state.get("RadialAxesTics"); 
    Object userRadialAxesLabels = state.get("RadialAxesLabels"); 
    Object userRadialAxesColors = state.get("RadialAxesColors"); 
    String radialAxesFormat[] = null;
    String radialAxesTics[] = null;
    String radialAxesLabels[] = null;
    String radialAxesColors[] = null;

    int n = 0;
  
    if(userRadialAxesFormat != null)
    {
      // A string value is split into one tuple per axis; any other object is stored as a user
      // object, and its flag is set so the key is written back.
      if(userRadialAxesFormat instanceof String)
        radialAxesFormat = NFProUtil.getTupleArray((String)userRadialAxesFormat);
      else
      {
        // User object
        NFProUtil.setUserObject(this, userRadialAxesFormat, "format"); 
        modifiedFormat = true;
      }
    } 
  
    if(userRadialAxesTics != null)
    {
      if(userRadialAxesTics instanceof String)
        radialAxesTics = NFProUtil.getTupleArray((String)userRadialAxesTics);
      else
      {
        // User object
        NFProUtil.setUserObject(this, userRadialAxesTics, "tics"); 
        modifiedTics = true;
      }
    } 
  
    if(userRadialAxesLabels != null)
    {
      if(userRadialAxesLabels instanceof String)
        radialAxesLabels = NFProUtil.getTupleArray((String)userRadialAxesLabels);
      else
      {
        // User object
        NFProUtil.setUserObject(this, userRadialAxesLabels, "labels"); 
        modifiedLabels = true;
      }
    } 
  
    if(userRadialAxesColors != null)
    {
      // getCDLColors writes a plain list of colours, not a list of tuples.
      if(userRadialAxesColors instanceof String)
        radialAxesColors = NFProUtil.notANull((String)userRadialAxesColors) ?
                           NFProUtil.getAttributeArray((String)userRadialAxesColors) : null;
      else
      {
        // User object
        NFProUtil.setUserObject(this, userRadialAxesColors, "colors"); 
        modifiedColors = true;
      }
    } 
  
    // n is the length of the longest parsed array. For example, 3 formats and 5 colors give n = 5:
    // axes 0 to 4 get colors, and only axes 0 to 2 get formats.
    if(radialAxesFormat != null)
      if(radialAxesFormat.length > n) n = radialAxesFormat.length;

    if(radialAxesTics != null)
      if(radialAxesTics.length > n) n = radialAxesTics.length;

    if(radialAxesLabels != null)
      if(radialAxesLabels.length > n) n = radialAxesLabels.length;
  
    if(radialAxesColors != null)
      if(radialAxesColors.length > n) n = radialAxesColors.length;
  
    for(int i = 0; i < n; ++i)
    {
      try
      {               
        // When i is at or beyond the current size, a fresh axis is created and appended.
        NFBaseRadialAxis radialAxis = (size() <= i ? null : (NFBaseRadialAxis)elementAt(i));

        if(radialAxis == null)
        {
          // This call runs during construction, before the subclass constructor body and its field
          // initializers have run.
          radialAxis = createRadialAxis();
          addElement(radialAxis);
        }
                  
        if(radialAxesFormat != null && i < radialAxesFormat.length)
        {
          NFFormat format = new NFFormat();
          // Each entry becomes a new NFFormat that replaces the axis's format; it is not merged
          // into the existing one.
          format.setCDL(radialAxesFormat[i]);
          radialAxis.setTicFormat(format);
        }
                  
        if(radialAxesTics != null && i < radialAxesTics.length)
        {
          NFLabel tic = new NFLabel();
          tic.setCDL(radialAxesTics[i]);
          radialAxis.setTicLabel(tic);
        }
        
        if(radialAxesLabels != null && i < radialAxesLabels.length)
        {
          NFVector vec = new NFVector();
          // Each entry is parsed as a list of strings and marked to be quoted again when it is
          // written out.
          vec.setCDL(radialAxesLabels[i], String.class);
          vec.setQuoteStrings(true);                        
          radialAxis.setTicLabels(vec);
        }
        
        // An entry that is literally null leaves that axis's existing color untouched.
        if(radialAxesColors != null && i < radialAxesColors.length && NFProUtil.notANull(radialAxesColors[i]))
        {
          radialAxis.setColor(NFColor.get(radialAxesColors[i]));
        }
      }
      catch (Exception e)
      {
        // A failure at one index is logged, and the loop goes on to the next axis, so later axes
        // are still set.
        NFDebug.exception("NFBaseRadialAxisSeries.initializeFromHashtable", e);
      }
    }
  }
  
  /**
   * Called for each index that has no axis yet while the Hashtable is parsed; it must return the
   * concrete axis type this series holds.
   */
  protected abstract NFBaseRadialAxis createRadialAxis();
  
  /**
   * A flag is true when a user object exists for its key or any axis reports that part modified.
   * Null elements are skipped, as the getCDL methods skip them.
   */
  protected void checkModified()
  {
    modifiedFormat = NFProUtil.getUserObject(this, "format") != null;
    modifiedTics = NFProUtil.getUserObject(this, "tics") != null;
    modifiedLabels = NFProUtil.getUserObject(this, "labels") != null;
    modifiedColors = NFProUtil.getUserObject(this, "colors") != null;
    
    for(int i = 0; i < size(); ++i)
    {
      NFBaseRadialAxis radialAxis = (NFBaseRadialAxis)elementAt(i);
      if(radialAxis == null)
        continue;
      
      NFBaseClass format = radialAxis.getTicFormat();
      if(format != null && format.getModified()) 
        modifiedFormat = true;
      
      NFBaseClass tics = radialAxis.getTicLabel();
      if(tics != null && tics.getModified()) 
        modifiedTics = true;
      
      NFBaseClass labels = radialAxis.getTicLabels();
      if(labels != null && labels.getModified()) 
        modifiedLabels = true;
      
      // Unlike the other three properties, a color is not an object with its own modified flag, so
      // the axis keeps a separate flag for it.
      if(radialAxis.getColorModified()) 
        modifiedColors = true;
    }
  }

}
