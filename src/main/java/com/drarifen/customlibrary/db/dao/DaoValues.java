package com.drarifen.customlibrary.db.dao;

/**
 * DBUtil keeps every value as text: these turn numbers into text and back (null stays null).
 */
class DaoValues {
    static String text(Long value) {
        return value == null ? null : String.valueOf(value);
    }

    static Long toLong(String value) {
        return value == null ? null : Long.valueOf(value);
    }

    static int toInt(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
