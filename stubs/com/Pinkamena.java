/*
 * Stand-in for the call left where the app's ad calls were taken out: it does nothing.
 */
package com;

public class Pinkamena {

    public static void DianePie() {
    }
}
