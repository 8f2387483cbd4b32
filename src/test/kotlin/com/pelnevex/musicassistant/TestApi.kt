package com.pelnevex.musicassistant

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.sun.net.httpserver.HttpServer
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import musicapi.MusicApiServer
import org.greenrobot.eventbus.EventBus
import java.net.InetSocketAddress
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Shared by the screen tests: the music API stand-in on a loopback port, and waiting on the main looper. */
object TestApi {
    val server by lazy { MusicApiServer().start() }

    /** Points the app's own setting at the stand-in. */
    fun use() {
        BaseUtil.baseUrl = server.baseUrl
    }

    /**
     * [use], and each screen test starts from a fresh app: utilcode's Utils (its start-up provider does not run
     * under Robolectric), no sticky events, and no view models left in the process-wide VMScope stores.
     */
    fun fresh() {
        use()
        Utils.init(RuntimeEnvironment.getApplication())
        EventBus.getDefault().removeAllStickyEvents()
        @Suppress("UNCHECKED_CAST")
        val stores = Class.forName("com.pelnevex.musicassistant.viewmodelmodule.custom.VMScopeKt")
            .getDeclaredField("scopeStores").apply { isAccessible = true }.get(null) as HashMap<String, ViewModelStore>
        synchronized(stores) { stores.values.forEach { it.clear() }; stores.clear() }
    }

    /** A server that answers every request with success and no content, as a site does for an album it no longer has. */
    fun noContentServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") {
            val body = """{"code":200,"content":null,"message":"no album","status":0}""".toByteArray()
            it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.write(body); it.close()
        }
        start()
    }

    /** Runs the main looper, where the answers come back, until [done] holds; fails after 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "not reached in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** [v] and every view below it. */
    fun views(v: View): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    /** A row holder of [adapter], in a list of its own, to bind to one row after another as a recycled row is. */
    fun <VH : RecyclerView.ViewHolder> rowHolder(adapter: RecyclerView.Adapter<VH>): VH {
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        return adapter.createViewHolder(list, 0)
    }

    /** A tap on [v] reaches the nearest view, itself or a parent, that listens for clicks. */
    fun tap(v: View) = generateSequence(v) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /** Lets pending answers arrive for [ms] while running the main looper. */
    fun settle(ms: Long = 1000) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
