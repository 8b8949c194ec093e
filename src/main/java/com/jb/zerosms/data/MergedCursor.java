/*
 * Presents several cursors as one continuous row sequence: rows of the first non-null cursor come
 * first, then the next, with null entries skipped. onMove maps a global position to one wrapped
 * cursor and a local offset, storing the choice in currentCursor and currentIndex, which every
 * typed getter then reads. A synthetic "dbSrc" column maps to index 65535, and getInt on that
 * index returns the source id of the cursor holding the current row. Close, deactivate and
 * observer calls are passed to every non-null wrapped cursor.
 */
package com.jb.zerosms.data;

import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;

public class MergedCursor extends AbstractCursor {
  private Cursor[]         cursors;             // The wrapped cursors

  /**
   * Set to -1 by onMove when no wrapped cursor holds the requested position.
   */
  protected int            currentIndex;        // The index of the current cursor

  /**
   * Cursor the getters read from; starts as cursors[0] and is replaced by each successful match in
   * onMove.
   */
  private Cursor           currentCursor;

  /**
   * Parallel to cursors: sourceIds[i] is reported for rows coming from cursors[i], so it needs at
   * least as many entries as cursors.
   */
  private int[]            sourceIds;

  private DataSetObserver  observer = new CursorObserver(this);

  /*
   * @param cursors
   * The cursors to wrap
   * @param sourcesIds
   * The source ids corresponding to the cursors, reported through the "dbSrc" column
   */
  public MergedCursor(Cursor[] cursors, int[] sourcesIds) {
    // cursors[0] is read unguarded, so an empty array throws ArrayIndexOutOfBoundsException, and a
    // null first entry leaves currentCursor null until onMove finds a row.
    this.sourceIds = sourcesIds;
    currentIndex = 0;
    this.cursors = cursors;
    this.currentCursor = cursors[0];
    for (int index = 0; index < this.cursors.length; index++) {
      if(this.cursors[index] != null) {
        this.cursors[index].registerDataSetObserver(observer);
      }
    }
  }

  @Override
  public int getCount() {
    // Sum of the non-null cursors' counts; counts 3 and 5 give 8, and a null entry adds nothing.
    int count = 0;
    for (Cursor c : cursors) {
      if(c != null) {
        count += c.getCount();
      }
    }
    return count;
  }

  @Override
  public boolean onMove(int oldPosition, int newPosition) {
    // Find the right cursor
    currentIndex = -1;
    // count accumulates the rows of cursors before the match, so newPosition - count is the local
    // row; with counts 3 and 5 and newPosition 4, cursor 0 fails (4 < 3 is false) and count
    // becomes 3, then cursor 1 matches (4 < 8) and moves to local row 1.
    int count = 0;
    for (int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        if (newPosition < (count + cursors[i].getCount())) {
          currentCursor = cursors[i];
          currentIndex = i;
          break;
        }
        count += cursors[i].getCount();
      }
    }

    // Position the cursor
    if((currentIndex != -1) && (currentCursor != null)) {
      return currentCursor.moveToPosition(newPosition - count);
    }
    // Position beyond every cursor: currentIndex stays -1 while currentCursor keeps its previous
    // value.
    return false;
  }

  @Override
  public String[] getColumnNames() {
    // Names come from the current cursor only, and getters pass indexes straight through, so all
    // wrapped cursors need the same column layout.
    if (currentCursor != null) {
      return currentCursor.getColumnNames();
    } else {
      return new String[0];
    }
  }

  @Override
  public int getColumnIndex(String columnName) {
    // Only getInt recognises index 65535; the other getters forward it to the wrapped cursor
    // unchanged.
    if (columnName.contentEquals("dbSrc")) {
      return 65535; // a non-existent column
    }
    return super.getColumnIndex(columnName);
  }

  @Override
  public int getColumnIndexOrThrow(String columnName) {
    if (columnName.contentEquals("dbSrc")) {
      return 65535; // a non-existent column
    }
    return super.getColumnIndexOrThrow(columnName);
  }

  @Override
  public String getString(int columnIndex) {
    return currentCursor.getString(columnIndex);
  }

  @Override
  public short getShort(int columnIndex) {
    return currentCursor.getShort(columnIndex);
  }

  @Override
  public int getInt(int columnIndex) {
    if (columnIndex == 65535) {
      // fake column -- the source id of the cursor holding the current row
      return currentIndex != -1 ? sourceIds[currentIndex] : -1;
    }
    return currentCursor.getInt(columnIndex);
  }

  @Override
  public long getLong(int columnIndex) {
    return currentCursor.getLong(columnIndex);
  }

  @Override
  public float getFloat(int columnIndex) {
    return currentCursor.getFloat(columnIndex);
  }

  @Override
  public double getDouble(int columnIndex) {
    return currentCursor.getDouble(columnIndex);
  }

  @Override
  public boolean isNull(int columnIndex) {
    return currentCursor.isNull(columnIndex);
  }

  @Override
  public byte[] getBlob(int columnIndex) {
    return currentCursor.getBlob(columnIndex);
  }

  /**
   * Wrapped cursors are deactivated first, then this cursor's own state.
   */
  public void deactivate() {
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        cursors[i].deactivate();
      }
    }
    super.deactivate();
  }

  public void close() {
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        cursors[i].close();
      }
    }
    super.close();
  }

  @Override
  public void registerContentObserver(ContentObserver observer) {
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        cursors[i].registerContentObserver(observer);
      }
    }
  }

  @Override
  public void unregisterContentObserver(ContentObserver observer) {
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        cursors[i].unregisterContentObserver(observer);
      }
    }
  }

  @Override
  public void registerDataSetObserver(DataSetObserver observer) {
    // Observers go to the wrapped cursors directly, so they are notified by whichever wrapped
    // cursor changes.
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        cursors[i].registerDataSetObserver(observer);
      }
    }
  }

  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        cursors[i].unregisterDataSetObserver(observer);
      }
    }
  }

  @Override
  public boolean requery() {
    // Stops at the first wrapped cursor whose requery fails; later cursors are not requeried and
    // false is returned.
    for(int i = 0, length = cursors.length; i < length; i++) {
      if(cursors[i] != null) {
        if(!cursors[i].requery()) {
          return false;
        } 
      }
    }
    return true;
  }
}
