/* Stand-in for the Torroza SDK's stored-report reader: nothing is stored, so no records are read. */
package com.torroza.android.reports2;

class ReportPersistMgr {
    static void updateAndReadRecords() {
    }
}
