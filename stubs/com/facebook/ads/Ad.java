// Stand-in for the ad network SDK (no ad server here); see README.md.
package com.facebook.ads;

/** An ad the listeners are told about. */
public interface Ad {
}
