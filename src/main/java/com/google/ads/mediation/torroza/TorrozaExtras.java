/*
 * Carries no fields or methods; it exists only to be passed as network extras.
 */
package com.google.ads.mediation.torroza;

import com.google.ads.mediation.NetworkExtras;

public final class TorrozaExtras implements NetworkExtras{

}
