/*
 * Holds an ordered list of values, each a single object or an Object array, renders it as CDL text
 * or as key/value pairs, and parses CDL text back into values. Nulls are stored as a NullObj
 * placeholder, and elementAt turns that placeholder back into null. Values come from a data model,
 * from reflective calls to int-indexed getters, or from setCDL. Each output method first asks
 * NFProUtil to render any user data object attached by setCDL and only falls back to the elements
 * when that yields nothing. Methods that add values set the inherited modified flag.
 */
package branorel.pro.common;

import java.awt.Color;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Vector;

import branorel.pro.datamodel.NFDataModel;
import branorel.pro.util.NFProUtil;
import branorel.util.NFColor;
import branorel.util.NFDataBean;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

/**
 *	NFVector is a utility class used to pass Vectors to the NFChart API.
 *	Its elements may be simple objects or Object arrays (tuples).
 */

public class NFVector extends NFBaseClass  {
	/**
	 * Holds values or the placeholder; slots created when setSize grows the vector hold a plain
	 * null, which elementAt also returns as null.
	 */
	private Vector elements = new Vector();
	/**
	 * Widened only by addElement(Object[]) and reset to 1 only when the size drops to zero, so
	 * removing elements never lowers it.
	 */
	private int maxDimensions = 1;	// NFVector can contain Object arrays or simple Objects
	private boolean quoteStrings = false;
	private boolean cdlHasTuples = false; // Wrap each element in parentheses in the CDL
	/**
	 * Its text is what output writes for a null and what setCDL reads back as a null.
	 */
	private NullObj nullObj = new NullObj(); // For "null" objects, if addElement null
	/**
	 * When true, getCDL leaves out elements that read as null.
	 */
	private boolean skipNullValues = false;

	/**
	 * The default constructor creates an empty vector.
	 */
	public NFVector () {
	}	// Empty constructor

	/**
	 * Wraps the elements of the given Vector.
	 */
	public NFVector (Vector userVector) {
		// Each setElementAt call grows the vector to i+1, and nulls from the source become the
		// placeholder.
		if ( userVector==null) return;

		for (int i=0; i<userVector.size(); i++) {
			setElementAt(userVector.elementAt(i),i);
		}
	}	// Constructor
	protected String getPointPrefix() {

		return "P";
	}
	/**
	 * A non-array row returns the whole element for any i; an array row returns null when i is
	 * past its length.
	 */
	public Object elementAt(int row, int i) {
		Object obj = elements.elementAt(row);
		if (!(obj instanceof Object[]))
			return elementAt(row); // single elements...
		Object oo[] = (Object[])obj;
		if (oo.length > i)
			return oo[i];
		return null;
	}
	public Object elementAt(int row) {
		Object obj = elements.elementAt(row);
		if (obj instanceof NullObj)
			return null;
		return obj;
	}
	/**
	 * A null is stored as the placeholder, because the output and clone code read nulls back
	 * through elementAt.
	 */
	public void addElement(Object obj) {
		if (obj == null)
			elements.addElement(nullObj);
		else
			elements.addElement(obj);
		modified = true;
	}
	/**
	 * Growing leaves the skipped slots null; for example, with size 2, setElementAt(x,5) gives
	 * size 6 with slots 2 to 4 null.
	 */
	public void setElementAt(Object obj, int row) {
		if (row >= elements.size())
			setSize(row+1);
		if (obj == null)
			elements.setElementAt(nullObj, row);
		else
		 	elements.setElementAt(obj, row);
		modified = true;
	}
	/**
	 * A row at or past the end is ignored, while a negative row still throws from Vector.
	 */
	public void removeElementAt(int row) {
		if (row >= elements.size())
			return;
		elements.removeElementAt(row);
		modified = true;
	}
	/**
	 * Example: with maxDimensions at 1, adding {a,b,c} raises it to 3, so getCDL writes the items
	 * of each array separately.
	 */
	public void addElement(Object obj[]) {
		if (obj == null) {
			elements.addElement(nullObj);
			return;
		} else {
			if (obj.length > maxDimensions)
				maxDimensions = obj.length;
			elements.addElement(obj);
		}
		modified = true;
	}
	/**
	 * Only shrinking to zero resets maxDimensions.
	 */
	public void setSize(int i) {
		elements.setSize(i);
		if (i == 0)
			maxDimensions = 1;
	}
	public int getSize() {
		return elements.size();
	}
	public int size() {
		return elements.size();
	}
	public void reset() {
	  setSize(0);
	}
	public int getMaxDimensions (){
		return maxDimensions;
	}
	public void setQuoteStrings(boolean quoteStrings) {
		this.quoteStrings = quoteStrings;
	}
	public boolean getQuoteStrings() {
		return quoteStrings;
	}
	/**
	 * Checks run in order, so quoting applies only to Strings and only when quoteStrings is set;
	 * both a null and the placeholder produce the null text.
	 */
	protected String makeString(Object obj) {
		if (obj instanceof String && quoteStrings) 
			return NFProUtil.getQuotedString((String)obj);
		if (obj instanceof java.util.Date)
			return NFProUtil.dateToCDLString((java.util.Date) obj, true);
		if (obj instanceof Color)
			return NFColor.toString((Color) obj);
		if (obj != null && !(obj instanceof NullObj))
			if (obj instanceof NFCDLGenerator) {
				return ((NFCDLGenerator)obj).getCDL();
			} else {
				return obj.toString();
			}
		return nullObj.toString();
	}
	public void loadDataModel(NFDataModel dataModel) {
		setSize(0);
		if (dataModel == null)
			return;
		int dataDim = dataModel.getDataDimensions();
		// Rows are read while both the row count and hasMoreData allow, and each row becomes an
		// array of dataDim items when dataDim exceeds 1.
		for (int i=0; i < dataModel.getNRows() && dataModel.hasMoreData(); i++) {
			if (dataDim > 1) {
				Object oo[] = new Object[dataDim];
				for(int j=0; j<dataDim; j++)
					oo[j] = dataModel.elementAt(i,j);
				addElement(oo);			
			
			} else addElement(dataModel.elementAt(i));
		}
		
		modified = true;
	}
	public void loadDataModel(Object obj, String method, int times) 
		throws NoSuchMethodException,  SecurityException {
	  setSize(0);
		Class[] parms = { int.class };
		Object args[] = new Object[1];
		// A missing public method with one int parameter throws before anything is added; an
		// exception during invocation is logged and ends the loop, keeping the rows added so far.
		Method m = obj.getClass().getMethod(method,parms);
		try {
			for (int i=0; i<times; i++) {
				args[0] = new Integer(i);
				addElement(m.invoke(obj,args));
		  }
	  } catch (Exception ex) { NFDebug.exception("Error loading Data Model.", ex);}
	}

	public void loadDataModel(Object obj, String method[], int times) 
		throws NoSuchMethodException,  SecurityException {
	  setSize(0);

		// An empty name array leaves the vector empty, and a single name delegates, so its rows
		// are single objects, not arrays.
		int size = method.length;
		if (size < 1)
			return;
		if (size == 1) {
			loadDataModel(obj, method[0], times);
			return;
		}

		Class[] parms = { int.class };
		Object args[] = new Object[1];
		Method m[] = new Method[size];
		for (int i=0; i<size; i++)
			m[i] = obj.getClass().getMethod(method[i],parms);
		try {
			for (int i=0; i<times; i++) {
				args[0] = new Integer(i);
				Object oo[] = new Object[size];
				for (int j=0; j<size; j++)
					oo[j] = m[j].invoke(obj,args);
				// Each row is an array with one result per method, all called with the same index.
				addElement(oo);
		  }
	  } catch (Exception ex) { NFDebug.exception("Error loading Data Model.", ex);}
	}

	public void skipNulls(boolean bool) {
		skipNullValues = bool;
	}
	public void setCDLHasTuples(boolean bool) {
		cdlHasTuples = bool;
	}
	public boolean getCDLHasTuples() {
		return cdlHasTuples;
	}

	public String getCDL() {
		StringBuffer buf = new StringBuffer();
		// A user data object's own rendering takes priority over the elements.
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getDataObject(this));
		if (cdl != null)
			return cdl;



		// Example: elements {1,2} and x, with cdlHasTuples set and maxDimensions 2, give
		// "(1,2),(x)".
		for (int i=0; i<elements.size(); i++) {
			Object obj = elementAt(i);
			if (obj != null || skipNullValues == false) {
				if (i > 0)
					buf.append(",");
				// A data bean writes its own parameter text, without the tuple parentheses.
				if (obj instanceof NFDataBean) {
					NFDataBean gen = ((NFDataBean)obj);
			      gen.setExprParam("");
			      StringBuffer param = new StringBuffer();
			      gen.getParam("",param);
					buf.append(param.toString());
			    } else {
					if (cdlHasTuples)
						buf.append("(");
					if (obj == null) {
						buf.append(makeString(obj));
						if (cdlHasTuples)
							buf.append(")");
					} else if (maxDimensions != 1 && obj instanceof Object[]) {
						Object[] oo = (Object[])obj;
						for (int j=0; j<oo.length; j++) {
							if (j > 0)
								buf.append(",");
			              	buf.append(makeString(oo[j]));
		            }
			 	      if (cdlHasTuples)
			              	buf.append(")");
					} else {
			              	buf.append(makeString(obj));
			          		if (cdlHasTuples)
			              		buf.append(")");
					}
				}
			}
		}
		return buf.toString();
	}

	public void getCDL(String property, StringBuffer buf) {
		// Passing true means even an empty vector writes an entry, such as "FOO\t= ;".
		getCDL(property,buf, true);
	}

	/**
	 * Appends a property list entry to the given StringBuffer. For example, if
	 * property is the string FOO then the appended text is:
	 * "FOO	= (cdl list of elements);"
	 * Nothing is appended for an empty vector unless makeSureSemic is true.
	 */
	public void getCDL(String property, StringBuffer buf, boolean makeSureSemic) {
		String cdl = NFProUtil.userObject2CDL(NFProUtil.getDataObject(this),property);
		if (cdl != null) {
			buf.append(cdl);
		} else if (makeSureSemic || getSize() > 0) {
			buf.append(property + "\t= " + getCDL() +";\n");
		}
	}
	public void getCDLKeyValues(String property, Vector kvs) {
		Object userObj = NFProUtil.getDataObject(this);
		// A true result means the user data object has already added its pairs; otherwise one pair
		// maps property to getCDL().
		if (NFProUtil.userObject2KeyValues(userObj, property, kvs))
			return;
		kvs.addElement(new NFKeyValue(property, getCDL()));
	}
	/**
	 * Scans the elements actually present, unlike the maxDimensions field.
	 */
	protected int getMaximumDimensions() {
		int count = 1;
		for(int i=0; i<size(); i++) {
			Object obj  = elementAt(i);
			if (obj instanceof Object[]) {
				Object[] oo = (Object[])obj;
				count = Math.max(count, oo.length);
			}
		}
		return count;
	}

	/**
	 * Get a proper mix of P1, .., PN.
	 */
	public void getCDLKeyValuesHasPoints(String property, Vector kvs) {
		Object userObj = NFProUtil.getDataObject(this);

		if (NFProUtil.userObject2KeyValues(userObj, property+getPointPrefix()+"1", kvs))
			return;

		// Only the first element decides the layout. Example: elements {a,b}, {c} and x give dims
		// 2, then P1 = "a,c,x" and P2 = "b,null,null" with the default null text. An empty vector
		// gives an empty P1.
		if (size() > 0 && elementAt(0) instanceof Object[]) {

			int dims =  getMaximumDimensions();
			for (int dim=0; dim<dims; dim++) {
				StringBuffer buf = new StringBuffer();
				for (int j=0; j<size(); j++) {
					if (j > 0)
						buf.append(",");
					Object obj = elementAt(j);
					String str=null;
					if (obj instanceof Object[] && dim < ((Object[])obj).length) {
						str = makeString(((Object[])obj)[dim]);
					} else if (dim == 0){
						str = makeString(obj);
					} else {
						str = makeString(null); // force nulls
					}
					buf.append(str);
				}
				// Keys are the property, the prefix and the 1-based dimension, such as FOOP1 and
				// FOOP2.
				kvs.addElement(new NFKeyValue(property+getPointPrefix()+(dim+1),buf.toString()));
			}
		} else {
			// A first element that is not an array gives a single key ending in P1.
			getCDLKeyValues(property+getPointPrefix()+"1", kvs);
		}
	}
	/**
	 * Tries a Double first, then the Date constructor on the quote-trimmed text; for example,
	 * "3.5" gives Double and "abc" gives String.
	 */
	private Class guessClass(String str) {
			try {
				new Double(str);
				return Double.class;
			} catch (NumberFormatException ex) {
				try {
					new Date(NFProUtil.trimQuotes(str));
					return Date.class;
				} catch (Exception  ee) {
					return String.class;
				}
			}
	}
	/**
	 * @param  obj  the CDL string to set the vector with, or a user data object.
	 * @param cls  the Class of the elements: Integer, Double, Color, Date or an
	 * NFCDLGenerator; any other class yields strings. Guessed from the first
	 * element when null. Elements that fail to convert are logged.
	 */
	public void setCDL(Object obj, Class cls)	{

		// Clears the elements directly, so maxDimensions keeps its old value.
		elements.setSize(0);
		if (obj == null)
			return;

		// A non-String object is attached as the user data object for the NFProUtil hooks, and the
		// elements stay empty.
		if (!(obj instanceof String)) {
			NFProUtil.setDataObject(this, obj);
			modified = true;
			return;
		}

		String userCDL = (String)obj;
		if (userCDL == null || userCDL.length() < 1)
			return;

		boolean hasTuples = false;
		String tuples[] = NFProUtil.getTupleArray(userCDL);

		if (tuples.length > 0) { // Tuples are kept as Object arrays unless a class is given
			if (cls == null)
				hasTuples = true;
		} else {
			// Without tuples, the text is split as a plain list and the class is guessed from its
			// first item.
			tuples = NFProUtil.getAttributeArray(userCDL);
			if (cls == null) {
				cls = guessClass(tuples[0]); // Time to guess our class:
			}
		}
		String nullStr = nullObj.toString();
		for (int i=0; i<tuples.length; i++) {
			try {
				String str = tuples[i];
				// Text equal to the current null text, "null" by default, becomes the placeholder.
				if (str.equals(nullStr)==true) {
					addElement(nullObj);
				} else if (hasTuples) {
					Object values[] = NFProUtil.cdlTuple2ObjectArray(str);
					if (values == null)
						addElement(nullObj);
					else
						addElement(values);
				} else {
					Object element = null;
					try {
						// An instance is tried for every item; when that fails the element stays
						// null and the class checks below decide.
						element = cls.newInstance();
					} catch (Exception ee){}
					if (element != null && element instanceof NFCDLGenerator) {
						((NFCDLGenerator)element).setCDL(tuples[i]);
					} else if (cls == Integer.class)  {
						element = new Integer(tuples[i]);
					} else if (cls == Double.class)  {
						element = new Double(tuples[i]);
					} else if (cls == Color.class)  {
						element = NFColor.get(tuples[i]);
					} else if (cls == Date.class)  {
						element = new Date(NFProUtil.trimQuotes(tuples[i]));
					} else { // default: string
						element = NFProUtil.trimQuotes(tuples[i]);
					}
					addElement(element);
				}
			} catch (Exception ex) { NFDebug.exception("NFVector.setCDL " + obj+ " ", ex); }
		}
	}
	public String toString() {
		return getCDL();
	}
	public void setCDLNullString(String str){
		// Changes both the text written for nulls and the text setCDL treats as null.
		nullObj.setNullString(str);
	}
	protected void resetVector() {
		// Lets clone give the copy its own Vector.
		elements = new Vector();
	}
  /**
   * Returns a cloned copy of the Object.
   */
  public synchronized Object clone() throws CloneNotSupportedException {
    NFVector copy = (NFVector)super.clone();
		copy.resetVector();

    // Elements that are NFBaseClass are cloned and other elements are shared; placeholders read
    // back as null and are stored again as placeholders in the copy.
    for(int i = 0; i < size(); ++i) {
      Object obj = elementAt(i);
      if(obj instanceof NFBaseClass)
        copy.setElementAt(((NFBaseClass)obj).clone(), i);
      else
        copy.setElementAt(obj, i);
    }
    return copy;
  }

	public synchronized Object[] toArray(Object obj[]) {
		// The array receives the raw stored objects, so nulls show up as NullObj instances.
		if (elements == null) return null;
		else return elements.toArray(obj);
	}
	/**
	 * Placeholder whose text, "null" by default, stands for a null element.
	 */
	class NullObj {
		String nullString= "null";
		public void setNullString(String str){
			nullString = str;
		}
		public String toString() {
			return nullString;
		}
	}
}
