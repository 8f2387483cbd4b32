/*
 * Actions that OptionBottomView reports to its listener, one for each tappable row.
 */
package com.pelnevex.musicassistant.uimodule.custom

/**
 *@Description    : 歌曲选项，收藏，添加到歌曲列表，查找专辑，查找歌手，定时关闭
 *
 */
enum class songoption {
    collect,addtolist,checkalbum,checksinger,timer
}
