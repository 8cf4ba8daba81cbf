/*
 * Empty type with no state or behavior, taken by NoopListener's constructor.
 */
package ad.util;

public class DummyState {
}
