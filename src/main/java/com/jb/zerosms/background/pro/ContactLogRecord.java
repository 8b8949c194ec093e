package com.jb.zerosms.background.pro;

/**
 * A contact log record (message path).
 */
public class ContactLogRecord extends LogRecord {
}
