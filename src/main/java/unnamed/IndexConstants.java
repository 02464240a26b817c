/*
 * Holds one shared array of the index values zero, one and two.
 */
package unnamed;

public interface IndexConstants {

	/**
	 * 下标参数
	 */
	int[] indexValues = new int[] { 0, 1, 2 };
}
