/* Stand-in for the Torroza SDK's MRAID logger: logs as the SDK's TorrozaLog stand-in does, to android.util.Log. */
package com.torroza.android.mraid;

import com.torroza.android.internal.TorrozaLog;

public class MraidLog extends TorrozaLog {
}
