/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jb.zerosms.ui;

class PlaceholderHolder {
}
