/*
 * Keeps a named list of contact ids without duplicates and turns them into sorted contact items by
 * looking each id up in the shared contacts cache. The ids sit in a copy-on-write list, so a loop
 * over it reads a snapshot even if ids are added or removed during the loop.
 */
package com.jb.zerosms.contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 联系人ID组
 */
public class ContactIdGroup {

	private int type;
	private String name; // 组名称
	private long lastUpdate = -1;
	private int flags = 0;
	private int position = -1;
   // 只包含有电话号码的联系人
   public boolean phoneOnly;
	
	/**
	 * Elements are boxed Long values from addId, and getItems and addId cast each one back to
	 * Long.
	 */
	public CopyOnWriteArrayList ids = new CopyOnWriteArrayList();
	
	public void setType(int type) {
	   this.type = type;
	}
	
	public void setName(String name) {
	   // A null name is stored as an empty string, and surrounding spaces are trimmed.
	   if (name == null) {
	      name = "";
	   }
	   this.name = name.trim();
	}
	
	public void setLastUpdate(long lastUpdate) {
	   this.lastUpdate = lastUpdate;
	}
	
	// The group id is kept in lastUpdate.
	public void setId(long id) {
	   this.lastUpdate = id;
	}
	
	public long getId() {
	   return lastUpdate;
	}
	
	public String getName() {
	   return name;
	}
	
	public long getLastUpdate() {
	   return lastUpdate;
	}
	
	public int getSize() {
	   return ids.size();
	}
	
	// 添加ID
	public void addId(long id) {
	   // Ids of zero or below are ignored, and a linear scan drops repeats. For example, calling
	   // addId(5) twice leaves a size of 1.
	   if (id > 0) {
	      for (Object _id : ids) {
	         if (((Long)_id).longValue() == id) {
	            return;
	         }
	      }
	      ids.add(id);
	   }
	}
	
	public ArrayList getIds() {
	   ArrayList ids = new ArrayList();
      if (this.ids != null) {
         try {
            for (int i=0; i<this.ids.size(); i++) {
               ids.add(this.ids.get(i));
            }
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
	   return ids;
	}
	
	public ArrayList getItems() {
	   ArrayList items = new ArrayList();
	   long id;
	   // Ids not found in the contacts cache are skipped. With phoneOnly set, items whose
	   // mHasPhone is 0 are skipped as well, and the rest are sorted by ContactDataItem's natural
	   // order.
	   for (Object id_ : ids) {
	      id = ((Long)id_).longValue();
	      ContactDataItem item = ContactCacheManager.getInstance().getContactsCache().getItem(id);
	      if (item != null) {
	         if (phoneOnly) {
	            if (item.mHasPhone != 0) {
	               items.add(item);
	            }
	         }
	         else {
	            items.add(item);
	         }
	      }
	   }
	   if (! items.isEmpty()) {
         Collections.sort(items);
      }
	   return items;
	}
	
	public void removeIds(List ids) {
      if (this.ids != null) {
         this.ids.removeAll(ids);
      }	   
	}
	
	public void clearIds() {
      ids.clear();
	}
	
	@Override
	public String toString() {
	   StringBuilder sb = new StringBuilder(name);
	   // For example, a name of "Family" with 3 ids gives "Family(3)".
	   sb.append("(").append(getSize()).append(")");
	   return sb.toString();
	}
	
}
