/*
 * Callback for an option picked in an OptionAttachPopupview, given its label and position.
 */
package com.pelnevex.musicassistant.uimodule.custom

/**
 *@Description    :歌曲部分操作对应的监听
 * text:文字
 * position:排列顺序位置
 *
 */
interface onOptionSelectListener {
    fun onSelect(text: String, position: Int, optionAttachPopupview: OptionAttachPopupview)
}
