package com.jb.zerosms.contact;

/**
 * Plain holder of one contact's display fields.
 */
public class ContactEntry
{
  public String displayName;
  public String email;
  public String lookupKey;
  public String phoneNumber;
  public String accountType;
  public String labelRes;
  public String photoUri;
  public int rawId;
  public int sortOrder;
}
