package com.pelnevex.musicassistant.viewmodelmodule.custom

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * Marks a ViewModel field that injectViewModel fills with the ViewModel of its scope.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class VMScope(val scopeName: String)

private val scopeStores = HashMap<String, ViewModelStore>()

/**
 * Sets every @VMScope field of target to the ViewModel of that scope: one per scope name (and
 * type), shared by the whole process.
 */
fun AppCompatActivity.injectViewModel(target: Any = this) {
    for (field in target.javaClass.declaredFields) {
        val scope = field.getAnnotation(VMScope::class.java) ?: continue
        val store = synchronized(scopeStores) { scopeStores.getOrPut(scope.scopeName) { ViewModelStore() } }
        @Suppress("UNCHECKED_CAST")
        val viewModel = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())
            .get(field.type as Class<ViewModel>)
        field.isAccessible = true
        field.set(target, viewModel)
    }
}
