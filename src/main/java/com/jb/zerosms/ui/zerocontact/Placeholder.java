/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.jb.zerosms.ui.zerocontact;

class Placeholder {}
