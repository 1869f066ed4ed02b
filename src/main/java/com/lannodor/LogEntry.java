/*
 * Holds one log line with a newline appended, plus the byte count of the line without that
 * newline.
 */
package com.lannodor;

class LogEntry
{
    final String text;
    final int byteLength;

    LogEntry(String text)
    {
        this.text = new StringBuilder(String.valueOf(text)).append("\n").toString();
        byteLength = text.getBytes().length;
    }
}
