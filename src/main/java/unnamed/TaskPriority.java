/*
 * Task priorities in ascending order; compareTo uses the ordinal, so HIGH outranks NORMAL.
 */
package unnamed;

public enum TaskPriority {
   LOW,
   NORMAL,
   HIGH,
   IMMEDIATE;
}
