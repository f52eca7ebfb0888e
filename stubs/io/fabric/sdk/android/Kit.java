/*
 * Stand-in for the crash reporting framework's kit type.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
