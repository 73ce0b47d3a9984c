/* Stand-in for the AdMob mediation SDK's NetworkExtras: a marker for an adapter's extras type. */
package com.google.ads.mediation;

public interface NetworkExtras {
}
