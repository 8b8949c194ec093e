package com.jb.zerosms.contact;

/**
 * Callback that receives a changed contact item.
 */
public abstract interface ContactUpdateListener
{
  public abstract void onUpdate(ContactDataItem dataItem);
}
