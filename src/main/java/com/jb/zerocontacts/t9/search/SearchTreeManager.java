/*
 * Builds and holds the suffix trees used for keypad search: a number tree and a name tree from the
 * contact list, and a stranger tree from call-log contacts. Each tree maps keys to the contact's
 * position in the list it was built from, and rebuildTrees keeps that list so the positions can be
 * resolved later. Name keys are PinyinExpander entries converted by KeypadFacade.toDigits, and the
 * maps nameToPatterns and keyToEntry are replaced together when a name build ends. While the
 * upload preference flag is unset, each build also logs timing and device details through
 * BackgroundUploader.logEvent.
 */
package com.jb.zerocontacts.t9.search;

import android.content.Intent;
import android.os.Build;
import android.os.Debug;

import com.search.tree.SuffixTree;
import com.jb.zerocontacts.contact.DataItem;
import com.jb.zerocontacts.contact.RawContact;
import com.jb.zerocontacts.search.ContactSearcher;
import com.jb.zerocontacts.search.keypad.KeypadFacade;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.background.pro.BackgroundUploader;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.RegionUtils;
import com.jb.zerosms.device.ServerConfig;
import com.jb.zerosms.ui.Prefs;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SearchTreeManager {
    private SuffixTree nameTree;
    private SuffixTree numberTree;
    private SuffixTree strangerTree;
    private static SuffixTree sharedTree = null;
    /**
     * Selects buildTypeFirst for the first rebuild only; both types build the same entries and
     * differ only in the type value that gets logged.
     */
    boolean firstBuild = true;
    private int buildTypeNormal = 0;
    private int buildTypeFirst = 1;
    /**
     * Maps a contact name to the distinct digit keys made for it; contacts that share a name share
     * one list.
     */
    private HashMap nameToPatterns = new HashMap();
    /**
     * Maps the digit key plus '&' plus the contact's getId() to its MatchEntry; a later entry with
     * the same key replaces an earlier one.
     */
    private ConcurrentHashMap keyToEntry = new ConcurrentHashMap();
    /**
     * The contacts the trees were last built from; tree ids are positions in this list.
     */
    private List<ContactDataItem> contacts = null;
    public static volatile SearchTreeManager instance = null;

    /**
     * Double-checked creation: the volatile field and the lock on ContactSearcher.class allow only
     * one instance to be made.
     */
    public static SearchTreeManager getInstance() {
        if (instance == null) {
            synchronized (ContactSearcher.class) {
                if (instance == null) {
                    instance = new SearchTreeManager();
                }
            }
        }
        return instance;
    }

    public SuffixTree getNameTree() {
        return this.nameTree;
    }

    public SuffixTree getNumberTree() {
        return this.numberTree;
    }

    public SuffixTree getStrangerTree() {
        return this.strangerTree;
    }

    public List<ContactDataItem> getContacts() {
        return this.contacts;
    }

    /**
     * buildStrangerTree never returns null, so the tree is always replaced, and the broadcast is
     * sent either way.
     */
    public void updateStrangerTree(List<RawContact> callLogContacts) {
        SuffixTree newStrangerTree = buildStrangerTree(callLogContacts);
        if (newStrangerTree != null) {
            if (this.strangerTree == null) {
                this.strangerTree = newStrangerTree;
            } else {
                this.strangerTree = newStrangerTree;
            }
        }
        MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_TREE_BUILDED"));
    }

    /**
     * Builds the number tree, then the name tree, then stores the list and sets the upload flag;
     * an Exception or Error at any step is logged and skips the remaining steps. The broadcast
     * goes out only when a name tree exists, while the searcher is invalidated every time.
     */
    public void rebuildTrees(List<ContactDataItem> contacts) {
        SuffixTree tree;
        boolean noNameTree = this.nameTree == null;
        if (contacts.size() >= 0) {
            if (Loger.isD()) {
                Loger.d("T9SuffixTreeBuilder", "noBuildTree:" + noNameTree + "  mFiltPhoneContactPairList.size():" + contacts.size());
            }
            try {
                // The caller clears its list after this call, so the trees keep a copy.
                contacts = new ArrayList<ContactDataItem>(contacts);
                SuffixTree newNumberTree = buildNumberTree(contacts);
                if (newNumberTree != null) {
                    if (this.numberTree == null) {
                        this.numberTree = newNumberTree;
                    } else {
                        this.numberTree = newNumberTree;
                    }
                }
                // firstBuild is cleared only after the first build returns, so an exception thrown
                // inside it makes the next call build as first again.
                if (this.firstBuild) {
                    tree = buildNameTreeFirst(contacts);
                    if (tree != null) {
                        this.nameTree = tree;
                    }
                    this.firstBuild = false;
                } else {
                    tree = buildNameTreeNormal(contacts);
                }
                if (tree != null) {
                    if (this.nameTree == null) {
                        this.nameTree = tree;
                    } else {
                        this.nameTree = tree;
                    }
                }
                this.contacts = contacts;
                // Runs after both builds, so the builders keep logging events on every rebuild
                // until one rebuild completes.
                markUploaded();
            } catch (Exception e) {
                Loger.e("T9SuffixTreeBuilder", "SearchTreeBuildFaild:" + e.getMessage());
                e.printStackTrace();
            } catch (Error e2) {
                Loger.e("T9SuffixTreeBuilder", "SearchTreeBuildFaild:" + e2.getMessage());
                e2.printStackTrace();
            }
        }
        if (Loger.isD()) {
            if (this.nameTree != null) {
                Loger.d("T9SuffixTreeBuilder", "generateSuffixFree:build success");
            } else {
                Loger.d("T9SuffixTreeBuilder", "mNameSuffixTree == null");
            }
        }
        if (this.nameTree != null) {
            MmsApp.getApplication().sendBroadcast(new Intent("com.jb.zerodialer.ACTION_TREE_BUILDED"));
        }
        ContactSearcher.getInstance().invalidate();
    }

    /**
     * A null list gives an empty tree. Ids here are positions in callLogContacts, not in contacts.
     */
    private SuffixTree buildStrangerTree(List<RawContact> callLogContacts) {
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildStrangerNumberSuffixTree start");
        }
        SuffixTree tree = new SuffixTree();
        if (callLogContacts == null) {
            return tree;
        }
        HashSet<String> phoneNumberSet = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        long startCT = Debug.threadCpuTimeNanos();
        int cNum = 0;
        int i = 0;
        while (i < callLogContacts.size()) {
            RawContact mContactDataItem = callLogContacts.get(i);
            ArrayList<DataItem> phones = mContactDataItem.phones;
            if (phones != null) {
                String nameStr = mContactDataItem.name.value;
                if (nameStr == null || nameStr.length() == 0) {
                    Loger.w("T9SuffixTreeBuilder", "contact name = null");
                }
                int next = 0;
                while (true) {
                    int j = next;
                    if (j >= phones.size()) {
                        break;
                    }
                    // Every character other than a digit, '+' or '^' becomes '?'; for example, '+1
                    // (555)' becomes '+1??555?'.
                    String number = phones.get(j).value.replaceAll("[^0-9^\\+]", "?");
                    sb.setLength(0);
                    sb.append(nameStr);
                    sb.append("&");
                    sb.append(number);
                    String nameNumber = sb.toString();
                    // The name&number pair is the duplicate check, so a number repeated under the
                    // same name, even on another contact, is added once, with the first id.
                    if (!phoneNumberSet.contains(nameNumber)) {
                        phoneNumberSet.add(nameNumber);
                        addKey(tree, number, i);
                        cNum++;
                    }
                    next = j + 1;
                }
            }
            i++;
        }
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildStrangerNumberSuffixTree end count:" + cNum);
        }
        return tree;
    }

    void markUploaded() {
        Prefs.getCommonPreferences(MmsApp.getApplication()).edit().putBoolean("pref_key_has_upload_t9_build_data", true).commit();
    }

    boolean isUploaded() {
        return Prefs.getCommonPreferences(MmsApp.getApplication()).getBoolean("pref_key_has_upload_t9_build_data", false);
    }

    /**
     * Works as buildStrangerTree does, but reads ContactDataItem phones, and its ids are positions
     * in contacts.
     */
    private SuffixTree buildNumberTree(List<ContactDataItem> contacts) {
        String nameStr;
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildNumberSuffixTree start");
        }
        SuffixTree tree = new SuffixTree();
        HashSet<String> phoneNumberSet = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        long startCT = Debug.threadCpuTimeNanos();
        int cNum = 0;
        int i = 0;
        while (i < contacts.size()) {
            ContactDataItem mContactDataItem = contacts.get(i);
            ArrayList<ContactDataItem.PhoneNumber> phones = mContactDataItem.getPhones();
            if (phones != null) {
                nameStr = mContactDataItem.getName();
                if (nameStr == null || nameStr.length() == 0) {
                    Loger.w("T9SuffixTreeBuilder", "contact name = null");
                }
                int next = 0;
                while (true) {
                    int j = next;
                    if (j >= phones.size()) {
                        break;
                    }
                    ContactDataItem.PhoneNumber phone = phones.get(j);
                    String number = phone.number;
                    String number2 = number.replaceAll("[^0-9^\\+]", "?");
                    sb.setLength(0);
                    sb.append(nameStr);
                    sb.append("&");
                    sb.append(number2);
                    String nameNumber = sb.toString();
                    if (!phoneNumberSet.contains(nameNumber)) {
                        phoneNumberSet.add(nameNumber);
                        addKey(tree, number2, i);
                        cNum++;
                    }
                    next = j + 1;
                }
            }
            i++;
        }
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildNumberSuffixTree end count:" + cNum);
        }
        // The thread CPU time spent, in milliseconds, is sent with the counts and device fields
        // only while the upload flag is unset.
        if (!isUploaded()) {
            long millisecond = (Debug.threadCpuTimeNanos() - startCT) / 1000000;
            StringBuilder valueStr = new StringBuilder();
            valueStr.append("contactsize:").append(contacts.size()).append(";");
            valueStr.append("numsize:").append(cNum).append(";");
            valueStr.append("millisecond:").append(millisecond).append(";");
            valueStr.append("country:").append(RegionUtils.getCountryCode(MmsApp.getApplication())).append(";");
            valueStr.append("versioncode:").append(ServerConfig.getVersionCode()).append(";");
            valueStr.append("aversion:").append(Build.VERSION.RELEASE.trim()).append(";");
            valueStr.append("model:").append(Build.MODEL.trim()).append(";");
            valueStr.append("display:").append(Build.DISPLAY.trim()).append(";");
            BackgroundUploader.logEvent("T9SearchNumBuild", valueStr.toString());
        }
        return tree;
    }

    private SuffixTree buildNameTreeNormal(List<ContactDataItem> contacts) {
        return buildNameTree(contacts, this.buildTypeNormal);
    }

    private SuffixTree buildNameTreeFirst(List<ContactDataItem> contacts) {
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildNumberSuffixTree start type:BUILD_FIRST");
        }
        return buildNameTree(contacts, this.buildTypeFirst);
    }

    /**
     * Fills fresh maps and swaps them into nameToPatterns and keyToEntry only after every contact
     * is processed, so lookups during a build see the previous maps. Between the clear calls and
     * the assignments, the fields briefly hold empty maps.
     */
    private SuffixTree buildNameTree(List<ContactDataItem> contacts, int type) {
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildNameSuffixTree start");
        }
        long startCT = Debug.threadCpuTimeNanos();
        HashMap<String, ArrayList<String>> name2Patterns = new HashMap<>();
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        SuffixTree tree = new SuffixTree();
        // Only its name field is written, by appendNameEntry; PinyinExpander works on its own
        // static state.
        ParseState parseState = new ParseState();
        StringBuilder sb = new StringBuilder();
        int nCount = 0;
        for (int id = 0; id < contacts.size(); id++) {
            ContactDataItem mContactDataItem = contacts.get(id);
            String nameStr2 = mContactDataItem.getName();
            nCount = appendNameEntry(contacts, tree, parseState, sb, nCount, id, nameStr2, nameStr2, type, name2Patterns, concurrentHashMap);
        }
        if (Loger.isD()) {
            Loger.d("T9SuffixTreeBuilder", "buildNameSuffixTree end count:" + nCount);
        }
        this.nameToPatterns.clear();
        this.keyToEntry.clear();
        this.nameToPatterns = name2Patterns;
        this.keyToEntry = concurrentHashMap;
        if (!isUploaded()) {
            long millisecond = (Debug.threadCpuTimeNanos() - startCT) / 1000000;
            StringBuilder valueStr = new StringBuilder();
            valueStr.append("contactsize:").append(contacts.size()).append(";");
            valueStr.append("namesize:").append(nCount).append(";");
            valueStr.append("millisecond:").append(millisecond).append(";");
            valueStr.append("type:").append(type).append(";");
            valueStr.append("country:").append(RegionUtils.getCountryCode(MmsApp.getApplication())).append(";");
            valueStr.append("versioncode:").append(ServerConfig.getVersionCode()).append(";");
            valueStr.append("aversion:").append(Build.VERSION.RELEASE.trim()).append(";");
            valueStr.append("model:").append(Build.MODEL.trim()).append(";");
            valueStr.append("display:").append(Build.DISPLAY.trim()).append(";");
            BackgroundUploader.logEvent("T9SearchNameBuild", valueStr.toString());
        }
        return tree;
    }

    /**
     * Returns currentNameNumber increased by the number of entries added for this name; any type
     * other than the two build types adds nothing and logs an error.
     */
    private int appendNameEntry(List<ContactDataItem> contacts, SuffixTree tree, ParseState parseState, StringBuilder sb, int currentNameNumber, int id, String nameStr, String nameStr2, int type, HashMap<String, ArrayList<String>> hashMap, ConcurrentHashMap concurrentHashMap) {
        parseState.name = nameStr;
        if (type == this.buildTypeNormal || type == this.buildTypeFirst) {
            ArrayList<MatchEntry> entries = PinyinExpander.expand(nameStr, sb);
            int count = entries.size();
            for (int key = 0; key < count; key++) {
                addNameEntry(tree, entries.get(key), id, contacts, hashMap, concurrentHashMap);
                currentNameNumber++;
            }
        } else {
            Loger.e("T9SuffixTreeBuilder", "error ty"
					+ "pe:" + type);
        }
        return currentNameNumber;
    }

    public ArrayList<String> getPatternsForName(String name) {
        return (ArrayList) this.nameToPatterns.get(name);
    }

    /**
     * id here is the contact's getId(), as stored by addNameEntry, not its position in the tree.
     */
    public MatchEntry getMatchEntry(String pattern, int id) {
        return (MatchEntry) this.keyToEntry.get(pattern + "&" + id);
    }

    /**
     * The tree receives the list position id, while keyToEntry is keyed by the contact's getId().
     * An empty digit key is skipped by addKey but is still recorded in both maps.
     */
    private void addNameEntry(SuffixTree tree, MatchEntry entry, int id, List<ContactDataItem> contacts, HashMap<String, ArrayList<String>> hashMap, ConcurrentHashMap concurrentHashMap) {
        ArrayList<String> found;
        String nameSuffixKey = KeypadFacade.toDigits(entry.getText());
        addKey(tree, nameSuffixKey, id);
        ContactDataItem item = contacts.get(id);
        String name = item.getName();
        ArrayList<String> found2 = hashMap.get(name);
        if (found2 == null) {
            found = new ArrayList<>();
        } else {
            found = found2;
        }
        if (!found.contains(nameSuffixKey)) {
            found.add(nameSuffixKey);
        }
        hashMap.put(name, found);
        concurrentHashMap.put(nameSuffixKey + "&" + item.getId(), entry);
    }

    /**
     * Empty keys are never inserted into a tree.
     */
    private static void addKey(SuffixTree tree, String key, int id) {
        if (key.length() != 0) {
            tree.add(key, id);
        }
    }
}
