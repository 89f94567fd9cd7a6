package branorel.pro.common;

import java.io.Serializable;

import branorel.pro.util.NFProUtil;

/**
 * Base of the style, series and set objects of the bean layer. It carries the modified flag that
 * decides whether an object's CDL is written, and the copy support the objects build on.
 * <p>
 * Setters of a subclass set modified to true; a chart writes the CDL of an object only while it
 * reports getModified() true.
 */
public class NFBaseClass implements Cloneable, Serializable
{
	/** True once an attribute was set (or read from CDL). */
	protected boolean modified = false;

	/**
	 * Returns whether an attribute of this object was set.
	 */
	public boolean getModified()
	{
		return modified;
	}

	/**
	 * Sets or clears the modified flag.
	 */
	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	/**
	 * Whether a CDL attribute holds a value: false for null, an empty slot and the word null.
	 * @see NFProUtil#notANull(String)
	 */
	protected boolean notANull(String attribute)
	{
		return NFProUtil.notANull(attribute);
	}

	/**
	 * Returns a field by field copy. Subclasses replace the mutable members of the copy with
	 * copies of their own.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
