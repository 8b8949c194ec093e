/*
 * Serializable wrapper around a list of strings. getItems returns the live list, so changes made
 * through it show in this object, and removeItem drops only the first equal entry.
 */
package com.jb.zerosms.contact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表对象
 */
public class StringList implements Serializable {
   
   private List items = new ArrayList();
   
   public void addItem(String str) {
      items.add(str);
   }
   
   public List getItems() {
      return items;
   }
   
   public void removeItem(String str) {
      items.remove(str);
   }
   
}
