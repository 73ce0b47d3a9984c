/* Stand-in for the Smaato SDK's AdDownloaderInterface: the sender of a banner answer. */
package com.smaato.soma;

public interface AdDownloaderInterface {
}
