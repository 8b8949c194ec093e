/*
 * Class with no fields or behavior beyond an empty constructor.
 */
package com.jb.zerosms.ui.zerocontact;

class EmptyPlaceholder {
	EmptyPlaceholder() {
	}
}
