/*
 * Declares an empty class with no fields or methods.
 */
package com.jb.zerosms.ui.zerocontact;

class EmptyHolder {
}
