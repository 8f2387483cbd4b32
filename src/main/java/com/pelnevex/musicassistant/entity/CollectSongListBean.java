/*
 * Declares an empty class that holds no fields and defines no methods.
 */
package com.pelnevex.musicassistant.entity;

public class CollectSongListBean {
}
