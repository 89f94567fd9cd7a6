package branorel.pro.common;

/**
 * An object that reads and writes itself as one CDL value (usually a tuple such as
 * "(SOLID,1,black)"). NFVector writes such elements with getCDL, and builds them from CDL with a
 * no-argument constructor and setCDL.
 */
public interface NFCDLGenerator
{
	/**
	 * Returns the CDL value of this object.
	 */
	public String getCDL();

	/**
	 * Sets this object from a CDL value.
	 */
	public void setCDL(String cdl);
}
