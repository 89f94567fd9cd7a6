package branorel.pro.common;

/**
 * An object that data can be mapped to, such as an axis: NFAxisMap writes its side and modifier
 * into the axis map CDL ("(BOTTOM2,LEFT)").
 */
public interface NFDataMapper
{
	/**
	 * Returns the side name: Left, Right, Top or Bottom (any case).
	 */
	public String getSide();

	/**
	 * Returns the index of the mapper on its side; 0 or less for the first (unnumbered) one.
	 */
	public int getModifier();
}
