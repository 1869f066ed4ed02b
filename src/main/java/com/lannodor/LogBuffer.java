/*
 * Keeps a bounded, process-wide log of UTC-timestamped breadcrumb lines and joins them into one
 * string. One instance is built by the static initializer and handed out by getInstance. Both
 * append and toString lock on that instance, so the entry list and the running byte total stay in
 * step. Each append adds its line, then trims the oldest entries until at most 500 lines and 65536
 * bytes remain.
 */
package com.lannodor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

class LogBuffer
{
    private static LogBuffer INSTANCE;
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS Z";
    private List entries;
    private int totalSize;
    /**
     * SimpleDateFormat is not thread-safe, and here it is only used inside the synchronized block
     * in append.
     */
    private SimpleDateFormat formatter;
    
    private LogBuffer() {
        entries = new ArrayList();
        totalSize = 0;
        
        formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    
    static LogBuffer getInstance() {
        return INSTANCE;
    }
    
    // Drops the oldest entries until both the line count and byte size limits hold.
    private void trim(int logLineCountLimit, int logDataSizeLimit) {
        int totalLines = entries.size();
        int indexFrom = 0;
        // Counts how many of the oldest entries to drop, subtracting their bytes as it goes,
        // before removing any; for example, 501 entries drop the first one.
        while (totalLines > logLineCountLimit || totalSize > logDataSizeLimit)
        {
            if (totalLines <= 0)
            {
                SdkLog.log(LogLevel.WARN, "Count or size of log data is strange.");
                break;
            }

            totalSize -= ((LogEntry)entries.get(indexFrom)).byteLength;
            --totalLines;
            ++indexFrom;
        }

        if (entries.size() > totalLines)
        {
            entries.subList(0, entries.size() - totalLines).clear();
        }
    }

    void append(String breadcrumb) {
        synchronized (this) {
           LogEntry entry = new LogEntry(new StringBuilder(String.valueOf(formatter.format(new Date()))).append(": ").append(breadcrumb).toString());
            entries.add(entry);
            totalSize += entry.byteLength;
            // Trimming runs after the add, so a single entry over 65536 bytes drains every entry,
            // itself included, and leaves the buffer empty.
            trim(500, 65536);
        }
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        synchronized (this) {
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                LogEntry e = (LogEntry)iterator.next();
                sb.append(e.text);
            }
        }
        return sb.toString();
    }

    static {
        INSTANCE = new LogBuffer();
    }
}
