/*
 * Saves and loads the isOpen, musicType and musicPosition fields of a ContactRecord in one
 * SharedPreferences table named contactRecord; keys never saved read back as false, 0 and 0.
 */
package com.pelnevex.musicassistant.util;

import android.content.SharedPreferences;

import com.drarifen.customlibrary.record.ContactRecord;
import com.drarifen.customlibrary.record.DateRecord;
import com.pelnevex.musicassistant.AppContext;

public class SpUtil {
    private static final String TABLE_NAME="contactRecord";

    /**
     * commit writes synchronously, so the values are stored by the time save returns.
     */
    public static void save(ContactRecord contactRecord){
        SharedPreferences.Editor editor = DateRecord.getsharedPreferencesEditor(AppContext.mContext, TABLE_NAME );
        editor.putBoolean("isOpen",contactRecord.isOpen());
        editor.putInt("musicType",contactRecord.getMusicType());
        editor.putInt("musicPosition",contactRecord.getMusicPosition());
        editor.commit() ;
    }

    /**
     * Builds a new record on each call, so callers get a snapshot rather than live values.
     */
    public static ContactRecord get(){
        ContactRecord contactRecord = new ContactRecord(false);
        SharedPreferences preferences= DateRecord.getsharedPreferences(AppContext.mContext, TABLE_NAME );
        contactRecord.setOpen(preferences.getBoolean("isOpen",false));
        contactRecord.setMusicType(preferences.getInt("musicType",0));
        contactRecord.setMusicPosition(preferences.getInt("musicPosition",0));
        return contactRecord;
    }
}
