package com.pelnevex.musicassistant.uimodule.fragments

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * The activity hosting the fragment, whose lifecycle the fragment runs in; null while the fragment
 * is not attached. Read as a property by some fragments and called as a getter by others.
 */
val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity

@JvmName("lifecycleActivityOf")
fun Fragment.getLifecycleActivity(): FragmentActivity? = activity
