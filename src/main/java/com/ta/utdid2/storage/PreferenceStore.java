/*
 * Wraps one private SharedPreferences file: getString reads it directly, while putString and
 * remove only stage changes on a lazily created editor that commit writes out before re-fetching
 * the file. Callers must call commit after edits; with a null Context, reads return "" and writes
 * are dropped.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ta.utdid2.common.utils.StringUtils;

public class PreferenceStore
{
  private SharedPreferences.Editor editor;
  private String fileName = "";
  private Context mContext;
  private SharedPreferences sharedPreferences;
  private boolean timestampEnabled;

  public PreferenceStore(Context context, String label, String fileName, boolean flag, boolean timestampEnabled)
  {
    this.timestampEnabled = timestampEnabled;
    this.fileName = fileName;
    this.mContext = context;
    if (this.mContext != null)
      this.sharedPreferences = context.getSharedPreferences(fileName, 0);
  }

  /**
   * Creates the editor once and reuses it across commits, and only when the preferences were
   * opened.
   */
  private void ensureEditor()
  {
    if ((this.editor == null) && (this.sharedPreferences != null))
      this.editor = this.sharedPreferences.edit();
  }

  /**
   * Returns false only when the editor's commit fails; with no staged editor it writes nothing and
   * returns true.
   */
  public boolean commit()
  {
    boolean result = true;
    long now = System.currentTimeMillis();
    if (this.editor != null)
    {
      if (!this.timestampEnabled && (this.sharedPreferences != null))
        this.editor.putLong("", now);
      if (!this.editor.commit())
        result = false;
    }
    // reload the preferences after writing
    if ((this.sharedPreferences != null) && (this.mContext != null))
      this.sharedPreferences = this.mContext.getSharedPreferences(this.fileName, 0);
    return result;
  }

  public String getString(String key)
  {
    if (this.sharedPreferences != null)
    {
      // A missing key and a stored value that StringUtils.isEmpty rejects both yield "", so
      // callers cannot tell an absent key from an empty one.
      String value = this.sharedPreferences.getString(key, "");
      if (!StringUtils.isEmpty(value))
        return value;
    }
    return "";
  }

  public void putString(String key, String value)
  {
    if ((StringUtils.isEmpty(key)) || (key.equals("")))
      return;
    ensureEditor();
    if (this.editor != null)
      this.editor.putString(key, value);
  }

  public void remove(String key)
  {
    if ((StringUtils.isEmpty(key)) || (key.equals("")))
      return;
    ensureEditor();
    if (this.editor != null)
      this.editor.remove(key);
  }
}
