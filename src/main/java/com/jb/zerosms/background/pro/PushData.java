package com.jb.zerosms.background.pro;

/**
 * A push record (push path).
 */
public class PushData extends LogRecord {
}
