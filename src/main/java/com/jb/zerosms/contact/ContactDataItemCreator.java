package com.jb.zerosms.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a ContactDataItem through its readFromParcel.
 */
final class ContactDataItemCreator implements Parcelable.Creator {
  @Override
  public Object createFromParcel(Parcel paramParcel) {
    return create(paramParcel);
  }

  @Override
  public Object[] newArray(int paramInt) {
    return createArray(paramInt);
  }

  public ContactDataItem create(Parcel paramParcel) {
    ContactDataItem localContactDataItem = new ContactDataItem();
    localContactDataItem.readFromParcel(paramParcel);
    return localContactDataItem;
  }

  public ContactDataItem[] createArray(int paramInt) {
    return new ContactDataItem[paramInt];
  }
}
