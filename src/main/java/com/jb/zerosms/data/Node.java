/*
 * Singly linked list cell holding one value and a link to the next cell.
 */
package com.jb.zerosms.data;

class Node {

	Node next;
	Object value;

	Node(Object value, Node next) {
		this.value = value;
		this.next = next;
	}
}
