/*
 * Declares a final class that holds no state and defines no methods.
 */
package stub;

public final class EmptySlot {
}
