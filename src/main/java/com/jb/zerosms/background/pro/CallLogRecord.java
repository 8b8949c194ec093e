package com.jb.zerosms.background.pro;

/**
 * A call log record (flush path).
 */
public class CallLogRecord extends LogRecord {
}
