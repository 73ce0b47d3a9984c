package com.torroza.android.internal;

import org.json.JSONArray;

/**
 * This class is for internal diagnostics, to be used to identify/mitigate issues with customer usage and SDK deployment.
 * 
 */
public class Diagnostics {

    /** whether diagnostics are enabled */
    public static final boolean DIAGNOSTICS_ENABLED = false;

    /** current mode of diagnostic submission */
    public static int DIAGNOSTIC_SUBMIT_MODE = Diagnostics.SUBMIT_ALL_VIA_REPORT;

	/** submit any accumulated diagnostics as part of the report URL call */
	public static final int SUBMIT_VIA_URL = 1;

	/** submit all accumulated diagnostics as part of the reports (req, disp, click) */
	public static final int SUBMIT_ALL_VIA_REPORT = 2;

	/** submit a single (oldest) diagnostic message via the reports (req, disp, click) */
	public static final int SUBMIT_SAMPLE_VIA_REPORT = 3;

    /** Message type designator: informational */
    public static final int DIAGNOSTIC_TYPE_INFO = 1;
    /** Message type designator: warning */
    public static final int DIAGNOSTIC_TYPE_WARNING = 2;
    /** Message type designator: error */
    public static final int DIAGNOSTIC_TYPE_ERROR = 3;

    /** limit the number of messages kept */
    static final int MAX_MESSAGES = 10;

    /** keep track of the types of messages */
	static int[] diagnosticMessagesTypes = new int[MAX_MESSAGES];

    /** collect actual diagnostic messages here to compile on the fly when needed */
	static String[] diagnosticMessages = new String[MAX_MESSAGES];

    /** Count of diagnostic messages in the array */
    private static int count = 0;

    /** Add an information-type diagnostic message */
    public static void addDiagnosticMessage(String message) {
        addDiagnosticMessage(DIAGNOSTIC_TYPE_INFO, message);
    }

    /**
     * Add a diagnostic message of the given type. Only the first MAX_MESSAGES diagnostics are tracked.
     * @param type diagnostic message type, choose from DIAGNOSTIC_TYPE_INFO, DIAGNOSTIC_TYPE_WARNING, DIAGNOSTIC_TYPE_ERROR
     * @param message diagnostic message contents
     */
    public static void addDiagnosticMessage(int type, String message) {
        // Messages beyond the tenth are dropped silently. This is unsynchronized, so concurrent
        // callers can race on count.
        if (count < MAX_MESSAGES) { // do best effort, no synchronization
            diagnosticMessagesTypes[count] = type;
            diagnosticMessages[count++] = message;
        }
    }

    /**
     * Flush the current diagnostics messages from the tracking array and return them as
     * a JSON array. The array is null if no diagnostic messages have been submitted.
     * @return a JSONArray with the diagnostic messages in it, or <code>null</code> if empty
     */
    public static JSONArray flushToJsonArray() {
    	JSONArray diagnosticArray = null;
    	// Returns null rather than an empty array when nothing is queued. Reading clears the
    	// buffer.
    	if (0 != count) {
            diagnosticArray = new JSONArray();
            for (int i = 0; i < count; i++) {
            	// Each entry is a type code followed by the message, for example "W:" + message.
            	// Unknown types get "X:".
            	diagnosticArray.put(getCode(diagnosticMessagesTypes[i]) + diagnosticMessages[i]);
            }
            // Only the count is reset. Old strings stay in the arrays until they are overwritten.
            count = 0;
    	}
    	return diagnosticArray;
    }

	/** Return a short code for the designated diagnostic type */
	private static String getCode(int diagnosticMessagesType) {
		String code = "X:"; // unknown
		switch (diagnosticMessagesType) {
		case DIAGNOSTIC_TYPE_ERROR:
			code = "E:";
			break;
		case DIAGNOSTIC_TYPE_WARNING:
			code = "W:";
			break;
		case DIAGNOSTIC_TYPE_INFO:
			code = "I:";
			break;
		}
		return code;
	}

}
