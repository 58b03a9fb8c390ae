/*
 * Enum with exactly two constants, AT_LEAST and EXACT, and no other members.
 */
package unnamed;

public enum ChangeType {
   AT_LEAST,
   EXACT;
}
