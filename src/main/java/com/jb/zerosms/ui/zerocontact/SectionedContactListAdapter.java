/*
 * Feeds a SwipeMenuListView with contact rows and drives its letter index and pinned section
 * headers. setContacts is the entry point: it builds section labels and per-section counts from
 * the starred list and the contacts' pinyin, inserts letter rows into the contacts, sorts them,
 * wraps the result in a ContactSectionIndexer, then builds the search-key header row. Every
 * position-based method splits positions in the same order, headers then starred then contacts,
 * and subtracts the header count before asking the indexer. getView picks a row builder by view
 * type, and each builder restyles its row only when the ThemeManager version has changed.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jb.zerosms.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.contacts.ContactSectionIndexer;
import com.jb.zerosms.ui.contacts.PinnedHeaderAdapter;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenu;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuLayout;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter for contacts. Outside search mode the rows are laid out as header items, then
 * starred contacts, then contacts; in search mode only contacts are shown. It also serves section
 * indexing and pinned headers.
 */
public class SectionedContactListAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderAdapter {

    private Context context;

    private ThemeManager themeManager;

    private boolean sectionsEnabled = true;

    private boolean headersEnabled = true;

    /**
     * Also used as the key into SelectionCache when rows are bound in mode 2.
     */
    private int selectionMode = 0;

    private boolean searchMode = false;

    private boolean avatarsHidden = false;

    /**
     * Holds ContactDataItem entries, both real contacts and inserted type-3 letter rows. The
     * adapter keeps and changes the caller's list reference.
     */
    private List contacts;

    /**
     * After an index build outside search mode, the first element is a type-3 star row added by
     * collectSectionLetters.
     */
    private List starredContacts;

    private android.content.res.ColorStateList textColors;

    /**
     * Null until rebuildIndex succeeds and reset to null when it fails. Every index lookup checks
     * for that.
     */
    private ContactSectionIndexer indexer;

    /**
     * Search-key rows shown above the starred rows. It stays null until the first setContacts call
     * with headers enabled.
     */
    private List headerItems;

    /**
     * Filled by collectSectionLetters and reused across rebuilds. insertStarredLetters reads it,
     * so it must be filled first.
     */
    private List sectionLabels;

    private ContactUpdateListener lastHolder;

    /**
     * Themed fallback avatar. It is set in applyContactTheme and passed to getAvatar for every
     * contact row.
     */
    private Drawable defaultAvatar;

    public SectionedContactListAdapter(Context context) {
        this.context = context;
        themeManager = ThemeManager.getInstance();
    }

    /**
     * Holds exactly one search-key row whose value is 0. The list is reused across calls rather
     * than reallocated.
     */
    private void rebuildHeaders() {
        if (headerItems == null) {
            headerItems = new ArrayList();
        }

        headerItems.clear();
        ContactSearchKey key = new ContactSearchKey(this);
        key.setText(context.getResources().getString(R.string.contact_search_keys));
        key.setValue(0);
        headerItems.add(key);
    }

    /**
     * Takes effect at the next setContacts call. Existing header items stay until then.
     */
    public void setHeadersEnabled(boolean enabled) {
        headersEnabled = enabled;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
        notifyDataSetChanged();
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Read only when a row is bound, so the change shows once rows are rebound. No refresh is
     * triggered here.
     */
    public void setAvatarsHidden(boolean hidden) {
        avatarsHidden = hidden;
    }

    /**
     * The index is rebuilt before the headers because rebuildIndex mutates the list passed in: it
     * inserts letter rows and sorts it. The caller's list is changed as a result.
     */
    public void setContacts(List contacts) {
        this.contacts = contacts;
        if (sectionsEnabled) {
            rebuildIndex();
        }
        if (headersEnabled) {
            rebuildHeaders();
        }
        notifyDataSetChanged();
    }

    /**
     * Must be set before setContacts, because collectSectionLetters and computeSectionCounts read
     * this list while the index is built. Setting it alone does not refresh the list.
     */
    public void setStarredContacts(List starredContacts) {
        this.starredContacts = starredContacts;
    }

    /**
     * Only the first color list is kept. The other two are ignored.
     */
    public void setTextColors(
            android.content.res.ColorStateList nameColors, android.content.res.ColorStateList snippetColors,
            android.content.res.ColorStateList headerColors) {
        // Colors reach a row only when its theme is refreshed. A row that is already themed keeps
        // its old colors until the theme version changes.
        textColors = nameColors;
    }

    /**
     * Return the pinned header state for the requested position: -1 when no
     * pinned header applies, 2 when the position is the last one of its
     * section and the header should be pushed up by the next one, 1 otherwise.
     */
    @Override
    public int getHeaderState(int position) {
        // Position 0 never gets a pinned header. Positions are shifted by the header count so they
        // map onto the indexer's coordinates.
        if (indexer == null || searchMode || position == 0) {
            return -1;
        }

        int headerCount = getHeaderCount();
        // With one header row, list position 4 becomes indexer position 3, and the indexer maps
        // that to its section.
        int section = getSectionForPosition(position - headerCount);
        int nextSectionPosition = getPositionForSection(section + 1);
        // If position is the row just before the next section starts, state 2 lets the header be
        // pushed up. For example, if the next section starts at 5, the row at 4 returns 2.
        if (nextSectionPosition != -1 && position - headerCount == nextSectionPosition - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Configures the pinned header's title for the requested position.
     */
    @Override
    public void configureHeader(View view, int position) {
        // The TextHolder is cached in the view's tag, so the header's text view is looked up only
        // once per header view.
        TextHolder holder = (TextHolder) view.getTag();
        if (holder == null) {
            holder = new TextHolder();
            holder.textView = (TextView) view.findViewById(R.id.header_text);
            view.setTag(holder);
        }

        int section = getSectionForPosition(position - getHeaderCount());
        // When the section is -1, the header view keeps its previous text.
        if (section != -1) {
            // The section number is also an index into the labels array, so the starred section
            // shows the star label as its title.
            String title = (String) getSections()[section];
            holder.textView.setText(title);
            holder.textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three indexer methods below delegate to the indexer. Their positions are in indexer
     * coordinates, which exclude the header rows.
     */
    @Override
    public Object[] getSections() {
        return indexer == null ? null : indexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        return indexer == null ? -1 : indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return indexer == null ? -1 : indexer.getSectionForPosition(position);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (searchMode) {
            count += getContactCount();
        } else {
            // Search mode drops the header and starred rows. This must match the branch order in
            // getItem and getItemViewType.
            count += getHeaderCount() + getStarredCount() + getContactCount();
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        if (searchMode) {
            // In search mode positions map straight onto contacts, so header and starred rows
            // cannot be reached.
            obj = contacts.get(position);
        } else if (position < getHeaderCount()) {
            obj = headerItems.get(position);
        } else if (starredContacts != null && position < (getHeaderCount() + getStarredCount())) {
            obj = starredContacts.get(position - getHeaderCount());
        } else {
            obj = contacts.get(position - getHeaderCount() - getStarredCount());
        }

        return obj;
    }

    /**
     * Returns 0 in search mode even when header items exist. This is what makes every other method
     * drop the header rows in that mode.
     */
    public int getHeaderCount() {
        int count = 0;
        if (headerItems != null) {
            count += headerItems.size();
        }

        if (!searchMode) {
            return count;
        } else {
            return 0;
        }
    }

    public int getStarredCount() {
        int count = 0;
        if (starredContacts != null) {
            count += starredContacts.size();
        }

        return count;
    }

    public int getContactCount() {
        int count = 0;
        if (contacts != null) {
            count += contacts.size();
        }

        return count;
    }

    /**
     * Type 0 is a search-key header, 1 a starred contact, 2 a regular contact or any search-mode
     * row, and 3 a letter or star row. For example, with one header and starred [star row, S1],
     * position 1 is type 3 and position 2 is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        if (searchMode) {
            viewType = 2;
        } else if (position < getHeaderCount()) {
            viewType = 0;
        } else if (starredContacts != null && position < (getHeaderCount() + getStarredCount())) {
            viewType =
                    ((ContactDataItem) starredContacts.get(position - getHeaderCount())).getType() == 3 ? 3
                            : 1;
        } else if (contacts != null) {
            viewType =
                    ((ContactDataItem) contacts.get(position - getHeaderCount() - getStarredCount()))
                            .getType() == 3 ? 3 : 2;
        } else {
            // Reached only when contacts is null and the position lies past the header and starred
            // rows.
            viewType = -1;
        }

        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Types range from 0 to 3 and search rows use type 2, so four are reported in both
        // modes.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Type -1 matches no case, so null is returned.
        switch (getItemViewType(position)) {
            case 0:
                view = getHeaderView(position, convertView, parent);
                break;
            case 1:
            case 2:
                view = getContactView(position, convertView, parent);
                break;
            case 3:
                view = getLetterView(position, convertView, parent);
                break;
        }

        return view;
    }

    /**
     * Builds or reuses a conversation-list style row and caches its views in a ContactRowHolder
     * tag. The tag must be set before applyHeaderTheme runs, because that method reads it.
     */
    private View getHeaderView(int position, View convertView, ViewGroup parent) {
        ContactRowHolder holder = null;
        if (convertView == null) {
            holder = new ContactRowHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.conversation_list_adapter_item, parent, false);
            holder.iconView = (ImageView) convertView.findViewById(R.id.conv_icon);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.labelView = (TextView) convertView.findViewById(R.id.conv_title);
            holder.extraView = convertView.findViewById(R.id.conv_title_container);
            // kind stores the theme version that was last applied. Starting at 0 forces
            // applyHeaderTheme to run on the first bind.
            holder.kind = 0;
            holder.rowView = convertView.findViewById(R.id.row_background);
            convertView.setTag(holder);
        } else {
            holder = (ContactRowHolder) convertView.getTag();
        }

        applyHeaderTheme(convertView);
        // Header positions always hold the ContactSearchKey items from rebuildHeaders, so this
        // cast holds.
        ContactSearchKey contacts = (ContactSearchKey) getItem(position);
        holder.labelView.setText(contacts.getText());
        return convertView;
    }

    /**
     * Letter rows show the name of their type-3 item, which is the uppercase letter or the star
     * set when the row was inserted.
     */
    private View getLetterView(int position, View convertView, ViewGroup parent) {
        ContactSectionTag holder = null;
        if (convertView == null) {
            holder = new ContactSectionTag();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView =
                    inflater.inflate(R.layout.zero_contact_list_item_normal, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.headerText);
            holder.themeVersion = 0;
            convertView.setTag(holder);
        } else {
            holder = (ContactSectionTag) convertView.getTag();
        }

        ContactDataItem contact = (ContactDataItem) getItem(position);
        holder.label.setText(contact.getName());
        applyLetterTheme(convertView);
        return convertView;
    }

    /**
     * A new row wraps the inflated content in a SwipeMenuLayout with its own menu and stores the
     * ContactItemHolder on that layout. A recycled row is already such a layout, because only
     * types 1 and 2 reach this method and ListView hands back views by view type.
     */
    private View getContactView(int position, View convertView, ViewGroup parent) {
        SwipeMenuLayout swipeMenuLayout = null;
        ContactItemHolder holder = null;
        if (convertView == null) {
            holder = new ContactItemHolder();
            // Only the most recently created holder is remembered. Reused rows do not update this
            // field.
            lastHolder = holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView =
                    inflater.inflate(R.layout.zero_contact_list_item_swipemenulayout3, parent,
                            false);
            holder.nameView = (TextView) contentView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) contentView.findViewById(R.id.select_checkbox);
            holder.rowBackground = contentView.findViewById(R.id.conv_title_container);
            holder.avatarView = (ImageView) contentView.findViewById(R.id.avatar);
            holder.themeVersion = 0;
            holder.menuBackground = contentView.findViewById(R.id.row_background);

            SwipeMenu menu = new SwipeMenu(context);
            setupMenu(menu);

            // The parent must be a SwipeMenuListView; any other parent causes a
            // ClassCastException.
            SwipeMenuView menuView =
                    new SwipeMenuView(menu, (SwipeMenuListView) parent);
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            swipeMenuLayout =
                    new SwipeMenuLayout(context);
            swipeMenuLayout.addContentView(contentView);
            swipeMenuLayout.initView(menuView, listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());
            swipeMenuLayout.setPosition(position);
            swipeMenuLayout.setTag(holder);
        } else {
            holder = (ContactItemHolder) convertView.getTag();
            swipeMenuLayout = (SwipeMenuLayout) convertView;
            // A recycled row may still have its menu open from another position. It is closed and
            // repositioned before it is rebound.
            swipeMenuLayout.closeMenu();
            swipeMenuLayout.setPosition(position);
        }

        // Theming runs before binding because applyContactTheme is what sets defaultAvatar, which
        // bindContactHolder then uses.
        applyContactTheme(swipeMenuLayout);
        bindContactHolder(position, holder);

        return swipeMenuLayout;
    }

    /**
     * Called once for each newly created contact row, so each row owns a separate SwipeMenu built
     * from the same settings.
     */
    public void setupMenu(SwipeMenu menu) {
        SwipeMenuItem menuItem = new SwipeMenuItem(context);
        // The single menu item is as wide as the screen.
        menuItem.setWidth(context.getResources().getDisplayMetrics().widthPixels);
        menuItem.setTitleSize(20);
        menuItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(menuItem);
    }

    /**
     * Points the holder at this position's contact, then sets name, avatar and checkbox from
     * current state, so nothing from the row's previous contact is left behind.
     */
    private void bindContactHolder(int position, ContactItemHolder holder) {

        ContactDataItem contact = (ContactDataItem) getItem(position);
        // The holder registers as a listener each time it binds. A recycled holder may then
        // receive updates for older contacts, and updateAvatar filters these by contactId.
        contact.addListener(holder);

        holder.contactId = (int) contact.getId();
        holder.nameView.setText(contact.getName());

        // The default avatar stays null until applyContactTheme has run once.
        holder.avatarView.setImageDrawable(defaultAvatar);
        if (contact != null) {
            holder.avatarView.setImageDrawable(contact.getAvatar(context, defaultAvatar,
                    !avatarsHidden));
        }

        // Only selection mode 2 shows the checkbox
        if (selectionMode == 0 || selectionMode == 1) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (selectionMode == 2) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is read from SelectionCache on every bind, not kept in the row, so
            // a recycled row shows the selection of its new contact.
            boolean contains =
                    SelectionCache.getInstance().getCache(selectionMode).containsContactId(contact.getId());
            holder.checkBox.setChecked(contains);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * The index and header items are not rebuilt here. They keep the shape built at the last
     * setContacts call, and only the position mapping switches.
     */
    public void setSearchMode(boolean mode) {
        searchMode = mode;
        notifyDataSetChanged();
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    /**
     * Any failure, such as a null list or an empty pinyin, leaves the indexer null. Indexing calls
     * then return -1 or null.
     */
    private void rebuildIndex() {
        try {
            // This call also inserts the star row into starredContacts and fills sectionLabels,
            // and both steps below rely on that.
            String letters[] = collectSectionLetters(contacts);
            if (!searchMode) {
                // Letter rows are added only outside search mode. Sorting then places each one
                // ahead of its contacts.
                insertStarredLetters(contacts);
                Collections.sort(contacts);
            }

            // Counts are taken after the letter rows were added, so each letter section also
            // counts its own letter row.
            int counts[] = computeSectionCounts(contacts);
            // For example, starred S1, S2 and contacts Amy, Anna, Bob give labels star, A, B. Once
            // the rows are grouped by letter, the counts are 3, 3 and 2: the star row plus two
            // starred, a letter row plus Amy and Anna, and a letter row plus Bob.
            indexer = new ContactSectionIndexer(letters, counts);
        } catch (Exception ex) {
            ex.printStackTrace();
            indexer = null;
        }
    }

    /**
     * Returns labels in the order the indexer pairs with the counts: the star label first when
     * there are starred contacts outside search mode, then one uppercase first letter per run of
     * contacts.
     */
    private String[] collectSectionLetters(List contacts) {
        if (sectionLabels == null) {
            sectionLabels = new ArrayList();
        }

        sectionLabels.clear();
        // The star item is inserted only if the first starred item is not already a letter row.
        // This stops repeated calls from adding a second star item.
        if (!searchMode && starredContacts != null && starredContacts.size() != 0) {
            // The label and the counts both come from starredContacts. The star item inserted here
            // counts toward that section's size.
            sectionLabels.add("\u2606");
            if (((ContactDataItem) starredContacts.get(0)).getType() != 3) {
                ContactDataItem starItem = new ContactDataItem();
                starItem.setName("\u2606");
                starItem.setType(3);
                starredContacts.add(0, starItem);
            }
        }

        String prevLetter = null;
        for (int i = 0; i < contacts.size(); i++) {
            ContactDataItem contact = (ContactDataItem) contacts.get(i);
            String letter =
                    contact.getCanonicalPinyin().substring(0, 1).toUpperCase();
            // A label is added whenever the first letter changes between neighbouring contacts.
            // This assumes the contacts are already grouped by letter; otherwise duplicate labels
            // appear.
            if (!letter.equalsIgnoreCase(prevLetter)) {
                sectionLabels.add(letter);
            }

            prevLetter = letter;
        }

        String letters[] = new String[sectionLabels.size()];
        sectionLabels.toArray(letters);
        return letters;
    }

    /**
     * Produces one count per label from collectSectionLetters, in the same order, provided the
     * contacts are grouped by letter.
     */
    private int[] computeSectionCounts(List contacts) {
        ArrayList counts = new ArrayList();
        // The starred group is counted as one section, including the inserted star item.
        if (!searchMode && starredContacts != null && starredContacts.size() != 0) {
            int starredCount = starredContacts.size();
            counts.add(Integer.valueOf(starredCount));
        }

        int count = 0;
        String letter;
        String prevLetter = null;
        for (int i = 0; i < contacts.size(); i++) {
            ContactDataItem contact = (ContactDataItem) contacts.get(i);
            letter = contact.getCanonicalPinyin().substring(0, 1).toUpperCase();
            // Counts runs of the same first letter. For example, A, A, B gives counts 2 and then
            // 1.
            if (letter.equalsIgnoreCase(prevLetter != null ? prevLetter : letter)) {
                count++;
            } else {
                counts.add(Integer.valueOf(count));
                count = 1;
            }

            prevLetter = letter;
        }

        // The last run is only added here. An empty contacts list adds no letter counts.
        if (count != 0) {
            counts.add(Integer.valueOf(count));
        }

        int intcounts[] = new int[counts.size()];
        for (int j = 0; j < intcounts.length; j++) {
            int countObj = ((Integer) counts.get(j)).intValue();
            intcounts[j] = countObj;
        }

        return intcounts;
    }

    public void insertStarredLetters(List contacts) {
        // Each letter label other than the star becomes a type-3 row at the front of contacts. The
        // later sort moves it into place using its lowercase sort key.
        for (String s : (List<String>) sectionLabels) {
            if (s.equals("\u2606")) {
                continue;
            }
            ContactDataItem fromItem = new ContactDataItem();
            fromItem.setName(String.valueOf(s));
            fromItem.setType(3);
            fromItem.setSortKey(String.valueOf(s).toLowerCase());
            fromItem.setPinyin(String.valueOf(s).toLowerCase());
            // Each insert goes to index 0, so the rows arrive in reverse label order until the
            // sort runs.
            contacts.add(0, fromItem);
        }

    }

    /**
     * Returns -1 when no index exists. Otherwise the position is in indexer coordinates, so a list
     * position also needs getHeaderCount added.
     */
    public int getPositionForLetter(String letter) {
        return indexer == null ? -1 : indexer.getPositionForSectionName(letter);
    }

    /**
     * Lists are cleared before the references are dropped. This empties any lists the caller still
     * shares with the adapter.
     */
    public void clearAll() {
        if (contacts != null) {
            contacts.clear();
        }
        if (starredContacts != null) {
            starredContacts.clear();
        }
        if (sectionLabels != null) {
            sectionLabels.clear();
        }
        if (headerItems != null) {
            headerItems.clear();
        }

        // The indexer is kept and no refresh is triggered here.
        contacts = null;
        starredContacts = null;
        sectionLabels = null;
        headerItems = null;
        lastHolder = null;
    }

    /**
     * Reads a ContactRowHolder from the row tag, so it only works on rows built by getHeaderView.
     */
    private void applyHeaderTheme(View rowView) {
        ContactRowHolder rowHolder = (ContactRowHolder) rowView.getTag();
        // The theme is applied only when the theme version has changed since this row was last
        // styled.
        if (rowHolder.kind == themeManager.getVersion()) {
            return;
        }

        rowHolder.kind = themeManager.getVersion();
        rowHolder.iconView.setImageDrawable(themeManager.getDrawable(R.drawable.tw_ic_action_search_holo_dark));
        TextView titleView = rowHolder.labelView;
        if (titleView != null && textColors != null) {
            titleView.setTextColor(textColors);
        }

        Drawable extraBackground =
                themeManager.getDrawable(R.drawable.ic_launcher_message_selected_holo);
        rowHolder.extraView.setBackgroundDrawable(extraBackground);
        // Drawables that are not nine-patch carry no padding, so the padding is zeroed explicitly.
        if (extraBackground != null && !(extraBackground instanceof NinePatchDrawable)) {
            rowHolder.extraView.setPadding(0, 0, 0, 0);
        }

        rowHolder.rowView.setBackgroundDrawable(themeManager
                .getDrawable(R.drawable.contact_list_item_background));
    }

    /**
     * Rows start at version 0, so a row is styled on its first bind only when the theme manager
     * reports a version other than 0.
     */
    private void applyLetterTheme(View rowView) {
        ContactSectionTag tag = (ContactSectionTag) rowView.getTag();
        if (tag.themeVersion == themeManager.getVersion()) {
            return;
        }

        tag.themeVersion = themeManager.getVersion();
        tag.label.setTextColor(themeManager.getColorStateList(R.color.mms_title_background));
        rowView.setBackgroundDrawable(themeManager
                .getDrawable(R.drawable.recipients_item_choose_background));
    }

    /**
     * Because rows are checked against the theme version, a theme change restyles recycled rows as
     * they are rebound, including the checkbox button and swipe background.
     */
    private void applyContactTheme(View rowView) {
        ContactItemHolder tag = (ContactItemHolder) rowView.getTag();
        if (tag.themeVersion == themeManager.getVersion()) {
            return;
        }

        tag.themeVersion = themeManager.getVersion();
        TextView nameView = tag.nameView;
        if (nameView != null && textColors != null) {
            nameView.setTextColor(textColors);
        }

        // The default avatar is shared across the adapter and refreshed whenever any contact row
        // is themed.
        defaultAvatar = themeManager.getDrawable(R.drawable.ic_contact_picture);
        Drawable background =
                themeManager.getDrawable(R.drawable.ic_launcher_message_selected_holo);
        tag.rowBackground.setBackgroundDrawable(background);
        if (background != null && !(background instanceof NinePatchDrawable)) {
            tag.rowBackground.setPadding(0, 0, 0, 0);
        }

        tag.checkBox.setButtonDrawable(themeManager
                .getDrawable(R.drawable.contact_list_selected_button));
        tag.menuBackground.setBackgroundDrawable(themeManager
                .getDrawable(R.drawable.contact_list_item_background));
    }

}
