/*
 * Stand-in for the crash-report SDK's log levels (the SDK is not served by any registry); only
 * what LogBuffer uses.
 */
package com.lannodor;

enum LogLevel {
    WARN
}
