/*
 * Empty marker class whose simple name labels the second probe's synthetic frame.
 */
package debug;

final class ProbeTwo {
    public ProbeTwo() {
    }
}
