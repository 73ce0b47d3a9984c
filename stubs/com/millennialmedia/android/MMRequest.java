/* Stand-in for the Millennial Media SDK's MMRequest: no ad server here, so a request carries nothing. */
package com.millennialmedia.android;

public class MMRequest {
}
