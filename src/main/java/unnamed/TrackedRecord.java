/*
 * An abstract record adding a public timestamp and index to BaseRecord.
 */
package unnamed;

/**
 * 一条跟踪记录
 */
public abstract class TrackedRecord extends BaseRecord {
  public long timestamp;
  public int index;
}
