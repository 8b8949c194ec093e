/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.jb.zerosms.ui.zerocontact;

class EmptyHolder2 {
}
