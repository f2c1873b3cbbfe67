package model;

/**
 * Write side of a range; nothing here enforces that start is at most end.
 */
public interface RangeSetter {
	void setStart(int pos);
	void setEnd(int pos);
}
