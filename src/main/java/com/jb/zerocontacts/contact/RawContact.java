/*
 * Holds one contact as plain fields plus lists of DataItem entries: phones, other details in
 * contactInfos, and group ids. The add methods create each list on first use, but code that reads
 * the fields directly must allow for null. equals compares the name value, account, ringtone,
 * photo bytes, group ids, phones and other details. For each list, a null list and a non-null list
 * differ, sizes must agree, and entries are matched in any order through the private helpers.
 */
package com.jb.zerocontacts.contact;

import android.provider.Contacts.ContactMethods;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * RawContact data item.
 *
 */
public class RawContact implements Serializable {
    public static int MODE_LOCAL = 0;
    public static int MODE_SIM = 1;
    public static int MODE_SERVER = 2;

    /**
     * Starts at -1. ContactRepository's call-log loader leaves it at -1, and the SIM loader sets
     * it to the SIM row id.
     */
    public int id;
    public DataItem name;
    public byte[] photo;
    public ArrayList phones;
    public ArrayList groupsList;
    public String ringtone;
    public DataItem primaryPhone;
    public long timestamp;
    public String accountType;
    public String accountName;
    public boolean hidden;
    public boolean readOnly;
    /**
     * An int written straight to RawContacts.STARRED, so the default 0 means not starred.
     */
    public int starred;
    public int slot;
    /**
     * Holds boxed Integer ids. insertRawContact unboxes each one, and equals compares them through
     * groupIdsMatch.
     */
    public ArrayList groupIds;
    public boolean deleted;

    public boolean dirty;
    public int sortKey;
    public String sourceKey;
    public ArrayList contactInfos;
    public int accountIndex;
    public int[] indexes;
    public ArrayList extras;
    public int version;
    public int accountVersion;
    public SparseArray sparseValues;

    public RawContact() {
        id = -1;
        slot = -1;
        dirty = false;
        name = null;
        photo = null;
        timestamp = -1;
        phones = null;
        groupsList = null;
        contactInfos = null;
        primaryPhone = null;
        hidden = false;
        readOnly = false;
        starred = 0;
        groupIds = null;
        accountIndex = 0;
        accountVersion = 1;
    }

    public void addPhone(DataItem di) {
        getPhones().add(di);
    }

    public void addContactInfo(DataItem di) {
        getContactInfos().add(di);
    }

    /**
     * Integer boxing makes contains compare by value, so adding the same id twice keeps only one
     * entry.
     */
    public void addGroupId(int groupId) {
        ArrayList groups = getGroupIds();
        if (!groups.contains(groupId)) {
            groups.add(groupId);
        }
    }

    /**
     * Public and created on first use, unlike the private list getters, so callers can read or
     * fill the list and never get null.
     */
    public ArrayList getGroupIds() {
        if (groupIds == null) {
            groupIds = new ArrayList();
        }
        return groupIds;
    }

    private ArrayList getContactInfos() {
        if (contactInfos == null) {
            contactInfos = new ArrayList();
        }
        return contactInfos;
    }

    private ArrayList getPhones() {
        if (phones == null) {
            phones = new ArrayList();
        }
        return phones;
    }

    /**
     * Compares each phone value as an exact string, so different formatting of one number counts
     * as a mismatch. A null or empty phone list gives false.
     */
    public boolean containsNumber(String number) {
        if (phones == null || phones.size() == 0) {
            return false;
        }
        Iterator iterator = phones.iterator();
        while (iterator.hasNext()) {
            if (((DataItem) iterator.next()).value.equals(number)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Names are compared by value only when both exist. A name on only one side fails at once.
        if (obj instanceof RawContact) {
            RawContact other = (RawContact) obj;
            if (((this.name != null && other.name == null) || (this.name == null && other.name != null))) {
                return false;
            }
            if (this.name != null && other.name != null) {
                if (!this.name.value.equals(other.name.value)) return false;
            }
            if (((this.accountType != null && other.accountType == null) || (this.accountType == null && other.accountType != null))) {
                return false;
            }
            if (this.accountType != null) {
                if (!this.accountType.equals(other.accountType)) return false;
            }
            // Unlike the other fields, a null accountName on either side is not compared. A named
            // and an unnamed account can therefore still be equal if everything else matches.
            if ((this.accountName != null) && (other.accountName != null)
                    && (!this.accountName.equals(other.accountName))) {
                return false;
            }
            if (((this.ringtone != null && other.ringtone == null) || (this.ringtone == null && other.ringtone != null))) {
                return false;
            }
            if (this.ringtone != null) {
                if (!this.ringtone.equals(other.ringtone)) return false;
            }
            if (((this.photo != null && other.photo == null) || (this.photo == null && other.photo != null))) {
                return false;
            }
            if (this.photo != null && other.photo != null) {
                // The length check lets photoMatch index other.photo up to this photo's length
                // without running past its end.
                if (this.photo.length != other.photo.length) return false;
                if (!photoMatch(other.photo)) return false;
            }
            if (((this.groupIds != null && other.groupIds == null) || (this.groupIds == null && other.groupIds != null))) {
                return false;
            }
            if (this.groupIds != null && other.groupIds != null) {
                // Sizes must agree because the helpers only check that each entry of this list
                // finds some match in the other list.
                if (this.groupIds.size() != other.groupIds.size()) return false;
                if (!groupIdsMatch(other.groupIds)) return false;
            }
            if (((this.phones != null && other.phones == null) || (this.phones == null && other.phones != null))) {
                return false;
            }
            if (this.phones != null && other.phones != null) {
                if (this.phones.size() != other.phones.size()) return false;
                if (!phonesMatch(other.phones)) return false;
            }
            if (((this.contactInfos != null && other.contactInfos == null) || (this.contactInfos == null && other.contactInfos != null))) {
                return false;
            }
            if (this.contactInfos != null && other.contactInfos != null) {
                if (this.contactInfos.size() != other.contactInfos.size()) return false;
                if (!contactInfosMatch(other.contactInfos)) return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Order is ignored. Each id of this list is searched for in the whole other list, which costs
     * one scan of the other list per id.
     */
    private boolean groupIdsMatch(ArrayList otherGroups) {
        boolean isMatch;
        Iterator iter1 = groupIds.iterator();
        while (iter1.hasNext()) {
            Integer id = (Integer) iter1.next();
            isMatch = false;
            Iterator iter2 = otherGroups.iterator();
            while (iter2.hasNext()) {
                Integer otherId = (Integer) iter2.next();
                if (id.equals(otherId)) {
                    isMatch = true;
                    break;
                }
            }
            if (!isMatch) return false;
        }
        return true;
    }

    private boolean phonesMatch(ArrayList otherPhones) {
        boolean isMatch;
        Iterator iter1 = phones.iterator();
        while (iter1.hasNext()) {
            DataItem item1 = (DataItem) iter1.next();
            isMatch = false;
            Iterator iter2 = otherPhones.iterator();
            while (iter2.hasNext()) {
                DataItem item2 = (DataItem) iter2.next();
                // Phones match only within the same type.
                if (item1.subtype != item2.subtype) {
                    continue;
                }
                // For custom-typed phones, two null labels match whatever the numbers are; for
                // example, '123' and '456' with null labels match. If both labels are set, the
                // labels and the numbers must both be equal. If only one label is null, the
                // entries never match.
                if (item1.subtype == Phone.TYPE_CUSTOM) {
                    if ((item1.label == null) && (item2.label == null)) {
                        isMatch = true;
                        break;
                    }
                    if ((item1.label != null) && (item2.label != null)
                            && (item1.label.equals(item2.label)) && (item1.value.equals(item2.value))) {
                        isMatch = true;
                        break;
                    }
                } else {
                    // Every other type compares the numbers as exact strings.
                    if (item1.value.equals(item2.value)) {
                        isMatch = true;
                        break;
                    }
                }
            }
            if (!isMatch) return false;
        }
        return true;
    }

    private boolean contactInfosMatch(ArrayList otherInfos) {
        boolean isMatch;
        Iterator iter1 = contactInfos.iterator();
        while (iter1.hasNext()) {
            DataItem item1 = (DataItem) iter1.next();
            isMatch = false;
            Iterator iter2 = otherInfos.iterator();
            while (iter2.hasNext()) {
                DataItem item2 = (DataItem) iter2.next();
                // Kind and subtype must both agree before any value is compared.
                if ((item1.kind != item2.kind)
                        || (item1.subtype != item2.subtype)) {
                    continue;
                }
                if ((item1.kind == 5)
                        && (item1.subtype == 3)) {
                }
                // For custom subtypes, when both labels are set the label and the value must both
                // be equal. If either label is null, only the value is compared.
                if (item1.subtype == ContactMethods.TYPE_CUSTOM
                        || item1.subtype == Event.TYPE_CUSTOM) {
                    if ((item1.label != null) && (item2.label != null)) {
                        if ((item1.label.equals(item2.label)) && (item1.value.equals(item2.value))) {
                            isMatch = true;
                            break;
                        }
                    } else {
                        if (item1.value.equals(item2.value)) {
                            isMatch = true;
                            break;
                        }
                    }
                } else {
                    // Non-custom subtypes compare only the values, as exact strings.
                    if (item1.value.equals(item2.value)) {
                        isMatch = true;
                        break;
                    }
                }
            }
            if (!isMatch) return false;
        }
        return true;
    }

    /**
     * Relies on equals having already checked that both arrays have the same length. Returns false
     * at the first differing byte.
     */
    private boolean photoMatch(byte[] otherPhotos) {
        boolean isMatch = false;
        int index = 0;
        for (; index < this.photo.length; index++) {
            if (this.photo[index] != otherPhotos[index]) return isMatch;
        }
        isMatch = true;
        return isMatch;
    }
}
