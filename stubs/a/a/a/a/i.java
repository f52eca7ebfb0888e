/*
 * Stand-in for the crash reporting framework's kit type, under the name the app calls.
 */
package a.a.a.a;

public abstract class i {
}
