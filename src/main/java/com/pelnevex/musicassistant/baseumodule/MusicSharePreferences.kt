package com.pelnevex.musicassistant.baseumodule

import android.content.Context

class MusicSharePreferences constructor(var context: Context){
    /**
     * Every instance reads and writes the same "musicassistant" file; commit() writes
     * synchronously.
     */
    private val shareperfences =
        context.getSharedPreferences("musicassistant", Context.MODE_PRIVATE)
    fun setthridpagejump(result:Boolean){
        shareperfences.edit().putBoolean("thirdpage",result).commit()
    }
    fun getthridpagejump():Boolean{
      return shareperfences.getBoolean("thirdpage",false)
    }

    fun setPlaymode(playmode:Int){
        shareperfences.edit().putInt("playmode",playmode).commit()
    }
    fun getPlaymode():Int{
        return shareperfences.getInt("playmode",0)
    }

    fun setDarkmode(darkmode:Boolean){
        shareperfences.edit().putBoolean("darkmode",darkmode).commit()
    }
    fun getDarkmode():Boolean{
        return shareperfences.getBoolean("darkmode",false)
    }

    fun setsysDarkmode(followsys:Int){
        shareperfences.edit().putInt("sysdarkmode",followsys).commit()
    }
    /**
     * 0 follows the system, 1 forces night and 2 forces day, as read by initDarkmode.
     */
    fun getsysDarkmode():Int{
        return shareperfences.getInt("sysdarkmode",0)
    }
}
