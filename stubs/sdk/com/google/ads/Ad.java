// Stand-in for the AdMob ad service's Ad type, for local runs and tests.
package com.google.ads;

/**
 * Something that shows ads; handed to an AdListener.
 */
public interface Ad {
}
