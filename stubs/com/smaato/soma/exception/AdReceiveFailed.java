/* Stand-in for the Smaato SDK's AdReceiveFailed: a listener's failure to take a banner answer. */
package com.smaato.soma.exception;

public class AdReceiveFailed extends Exception {
}
