package branorel.pro.datamodel;

/**
 * A source of table data that a program implements to fill an NFVector
 * (NFVector.loadDataModel). The vector reads rows 0 to getNRows()-1 and stops early once
 * hasMoreData() returns false. With more than one dimension each row is read as an array of
 * getDataDimensions() values.
 */
public interface NFDataModel
{
	/**
	 * Returns the number of values in each row (1 for a plain list).
	 */
	public int getDataDimensions();

	/**
	 * Returns the number of rows.
	 */
	public int getNRows();

	/**
	 * Returns whether more rows can be read.
	 */
	public boolean hasMoreData();

	/**
	 * Returns the value of a row of a one dimensional model.
	 */
	public Object elementAt(int row);

	/**
	 * Returns value i of a row.
	 */
	public Object elementAt(int row, int i);
}
