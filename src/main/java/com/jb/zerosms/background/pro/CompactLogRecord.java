package com.jb.zerosms.background.pro;

/**
 * A compact record of the old format (old path).
 */
public class CompactLogRecord extends LogRecord {
}
