package com.jb.zerosms.background.pro;

/**
 * A full log record (upload and post paths).
 */
public class FullLogRecord extends LogRecord {
}
