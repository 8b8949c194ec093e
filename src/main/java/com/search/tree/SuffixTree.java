package com.search.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Search index of keys (keypad digits or phone numbers) to ids: search gives the ids whose key
 * contains the query text anywhere, that is, starts one of the key's suffixes.
 */
public class SuffixTree {
    private ArrayList<String> keys = new ArrayList<String>();
    private ArrayList<Integer> ids = new ArrayList<Integer>();

    public void add(String key, int id) {
        keys.add(key);
        ids.add(id);
    }

    /**
     * Ids in the order their first matching key was added, each once; max -1 means no limit.
     */
    public Collection search(String query, int max) {
        LinkedHashSet<Integer> result = new LinkedHashSet<Integer>();
        for (int i = 0; i < keys.size() && (max == -1 || result.size() < max); i++) {
            if (keys.get(i).indexOf(query) != -1) {
                result.add(ids.get(i));
            }
        }
        return result;
    }
}
