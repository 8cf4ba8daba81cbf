/*
 * Empty options type, accepted and ignored by NoopKeyValueStore's constructor.
 */
package ad.util;

public class EmptyOptions {
}
