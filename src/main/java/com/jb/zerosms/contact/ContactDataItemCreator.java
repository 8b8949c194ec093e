package com.jb.zerosms.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a ContactDataItem through its readFromParcel.
 */
final class ContactDataItemCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel source) {
    return create(source);
  }

  @Override
  public Object[] newArray(int size) {
    return createArray(size);
  }

  public ContactDataItem create(Parcel source) {
    ContactDataItem item = new ContactDataItem();
    item.readFromParcel(source);
    return item;
  }

  public ContactDataItem[] createArray(int size) {
    return new ContactDataItem[size];
  }
}
