package model;

/**
 * Read side of a range, with int start and end positions and a label.
 */
public interface RangeInfo {

	int getStart();

	int getEnd();

	String getLabel();
}
