/*
 * Reads and writes a few settings in the private SharedPreferences file "musicassistant". Each
 * setter calls commit(), so the write is synchronous and blocks the calling thread. Unset booleans
 * read as false and unset ints read as 0.
 */
package com.pelnevex.musicassistant.baseumodule

import android.content.Context

class MusicSharePreferences constructor(var context: Context){
    private val sharedPreferences =
        context.getSharedPreferences("musicassistant", Context.MODE_PRIVATE)
    fun setthridpagejump(result:Boolean){
        sharedPreferences.edit().putBoolean("thirdpage",result).commit()
    }
    fun getthridpagejump():Boolean{
      return sharedPreferences.getBoolean("thirdpage",false)
    }

    fun setPlaymode(playmode:Int){
        sharedPreferences.edit().putInt("playmode",playmode).commit()
    }
    fun getPlaymode():Int{
        return sharedPreferences.getInt("playmode",0)
    }

    fun setDarkmode(darkmode:Boolean){
        sharedPreferences.edit().putBoolean("darkmode",darkmode).commit()
    }
    fun getDarkmode():Boolean{
        return sharedPreferences.getBoolean("darkmode",false)
    }

    /**
     * The stored value is 0, 1 or 2, which MusicMainApplication.initDarkmode maps to
     * follow-system, night and day.
     */
    fun setsysDarkmode(followsys:Int){
        sharedPreferences.edit().putInt("sysdarkmode",followsys).commit()
    }
    fun getsysDarkmode():Int{
        return sharedPreferences.getInt("sysdarkmode",0)
    }
}
