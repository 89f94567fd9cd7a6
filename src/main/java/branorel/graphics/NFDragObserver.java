package branorel.graphics;

/**
 * Listens to the dragging of a chart part (a pie being turned, a legend slider being moved). The
 * value is what the drag changes, such as the pie angle, and the index tells which item it
 * belongs to.
 */
public interface NFDragObserver
{
	/** Called after a drag has changed the value. */
	void notifyPostDrag(double value, int index);

	/**
	 * Called before a drag changes oldValue into newValue; returning true vetoes the change.
	 */
	boolean abortPreDrag(double oldValue, int oldIndex, double newValue, int newIndex);
}
