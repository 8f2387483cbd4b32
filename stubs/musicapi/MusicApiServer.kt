// Stands in for the app's music API server: the 22 endpoints under /rest/music20/ that
// networkmodule.retrofit.GetRequestInterface calls, answered from the catalogue in catalogue.json,
// plus the audio (a generated WAV tone per song) and placeholder images the answers point at.
package musicapi

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.InputStreamReader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.imageio.ImageIO
import kotlin.math.PI
import kotlin.math.sin

/**
 * Loads catalogue.json once, when the object is built, and after start() answers HTTP on a free
 * loopback port using a cached pool of daemon threads. Requests are routed by path prefix: /media/
 * gives a generated WAV tone for a playable song, /img/ gives a one-colour PNG, /page/ gives a
 * small HTML page, and any other path is treated as an API endpoint under /rest/music20/. For API
 * calls, the URL query and the form-encoded body are merged into one map, with the body winning on
 * a repeated key. api() then picks the endpoint, looks items up in the catalogue and builds plain
 * maps, which Gson writes inside a {code, content, message, status} envelope. An ApiError becomes
 * a reply with its own HTTP code and status 0, any other exception becomes a 500, and the exchange
 * is closed in every case. Links in answers are built from baseUrl, which stays empty until
 * start() sets it. stop() stops the server and shuts down its threads.
 */
class MusicApiServer {
    private class Site(val site_id: String, val site_name: String)
    private class Artist(val site_id: String, val id: String, val name: String)
    private class Album(val site_id: String, val id: String, val name: String, val singer_name: String)
    private class Song(val site_id: String, val song_id: String, val song_name: String, val singer_name: String,
                       val album_id: String, val artist_id: List<String>, val can_play: Int, val pay_play: String,
                       val lrc: String)
    private class Playlist(val site_id: String, val id: String, val name: String, val introduction: String,
                           val songs: List<String>)
    private class Catalogue(val sites: List<Site>, val artists: List<Artist>, val albums: List<Album>,
                            val songs: List<Song>, val playlists: List<Playlist>, val banner: List<String>,
                            val recommend: List<String>, val declaration: String)
    private class ApiError(val code: Int, message: String) : Exception(message)

    private val cat: Catalogue = MusicApiServer::class.java.getResourceAsStream("catalogue.json")!!
        .use { Gson().fromJson(InputStreamReader(it, Charsets.UTF_8), Catalogue::class.java) }
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    var baseUrl = ""
        private set

    /** Serves on a free loopback port; [baseUrl] is "http://127.0.0.1:PORT/". */
    fun start(): MusicApiServer {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        executor = Executors.newCachedThreadPool { r -> Thread(r, "musicapi").apply { isDaemon = true } }
        s.executor = executor
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path.startsWith("/media/") -> send(ex, 200, "audio/wav", wav(findSong(path.removePrefix("/media/").removeSuffix(".wav"), true)))
                path.startsWith("/img/") -> send(ex, 200, "image/png", png(path.removePrefix("/img/").removeSuffix(".png")))
                path.startsWith("/page/") -> send(ex, 200, "text/html; charset=utf-8", page(path.removePrefix("/page/").removeSuffix(".html")).toByteArray())
                else -> {
                    val q = form(ex.requestURI.rawQuery) + form(ex.requestBody.readBytes().toString(Charsets.UTF_8))
                    val content = api(path.removePrefix("/rest/music20/"), q)
                    json(ex, 200, mapOf("code" to 200, "content" to content, "message" to "success", "status" to 1))
                }
            }
        } catch (e: ApiError) {
            json(ex, e.code, mapOf("code" to e.code, "message" to e.message, "status" to 0))
        } catch (e: Exception) {
            json(ex, 500, mapOf("code" to 500, "message" to e.toString(), "status" to 0))
        } finally {
            ex.close()
        }
    }

    private fun api(ep: String, q: Map<String, String>): Any = when (ep) {
        "search/songs", "search/more-songs" -> groups(q, ep, "songs", cat.songs, { it.site_id }, { listOf(it.song_name, it.singer_name) }) { song(it) }
        "search/albums", "search/more-albums" -> groups(q, ep, "albums", cat.albums, { it.site_id }, { listOf(it.name, it.singer_name) }) { album(it) }
        "search/artists", "search/more-artists" -> groups(q, ep, "artists", cat.artists, { it.site_id }, { listOf(it.name) }) { artist(it) }
        "search/playlists", "search/more-playlists" -> groups(q, ep, "playlists", cat.playlists, { it.site_id }, { listOf(it.name) }) { playlist(it) }
        "search/album-info" -> album(find(cat.albums, "album") { it.site_id == q.need("site_id") && it.id == q.need("album_id") })
        "search/artist-info" -> artist(find(cat.artists, "artist") { it.site_id == q.need("site_id") && it.id == q.need("artist_id") })
        "search/album-songs" -> find(cat.albums, "album") { it.site_id == q.need("site_id") && it.id == q.need("album_id") }
            .let { a -> paged(q, cat.songs.filter { it.site_id == a.site_id && it.album_id == a.id }).map { song(it) } }
        "search/artist-songs" -> find(cat.artists, "artist") { it.site_id == q.need("site_id") && it.id == q.need("artist_id") }
            .let { r -> paged(q, cat.songs.filter { it.site_id == r.site_id && r.id in it.artist_id }).map { song(it) } }
        "search/playlist-songs" -> songsOf(q, find(cat.playlists, "playlist") { it.site_id == q.need("site_id") && it.id == q.need("playlist_id") })
        "playlist/playlist-songs" -> songsOf(q, find(cat.playlists, "playlist") { it.id == q.need("playlist_id") })
        "playlist/banner-playlists" -> paged(q, cat.banner).map { id -> playlist(find(cat.playlists, "playlist") { it.id == id }) }
        "playlist/recommend-playlists" -> paged(q, cat.recommend).map { id -> playlist(find(cat.playlists, "playlist") { it.id == id }) }
        "play/song" -> song(findSong(q.need("song_id"), false, q.need("site_id")))
        "play/lrc" -> findSong(q.need("song_id"), false, q.need("site_id")).lrc
        "me/declaration" -> cat.declaration
        "me/feedback" -> q.need("feedback").ifBlank { throw ApiError(400, "empty feedback") }.let { "Feedback from ${q["contact"].orEmpty().ifEmpty { "anonymous" }} received: $it" }
        "collection/import-by-share" -> {
            val id = Regex("/playlist/([A-Za-z0-9_-]+)").find(q.need("share_str"))?.groupValues?.get(1)
                ?: throw ApiError(400, "no playlist link in the shared text")
            val p = find(cat.playlists, "playlist") { it.id == id }
            mapOf("playlist_name" to p.name, "playlist_pic_url" to img(p.id), "songs" to p.songs.map { song(findSong(it, false, p.site_id)) })
        }
        "collection/lighten-songs" -> {
            // each sent song gets the free, playable copy with the same name and singer, keeping the sent id
            val sent = JsonParser.parseString(q.need("songs")).asJsonArray.map { it.asJsonObject }
            val found = sent.mapNotNull { one ->
                cat.songs.firstOrNull { playable(it) && it.song_name.equals(one["song_name"]?.asString, true) &&
                        it.singer_name.equals(one["singer_name"]?.asString, true) }?.let { song(it, one["id"]?.asString) }
            }
            mapOf("data" to found, "success_count" to found.size, "failed_count" to sent.size - found.size, "total_count" to sent.size)
        }
        else -> throw ApiError(404, "no such endpoint: $ep")
    }

    /** One group per site with hits (plain search: the first [PREVIEW]); more-*: the asked site's group, paged. */
    private fun <T> groups(q: Map<String, String>, ep: String, key: String, items: List<T>, siteOf: (T) -> String,
                           names: (T) -> List<String>, json: (T) -> Any): List<Map<String, Any>> {
        val kw = q.need("keywords").lowercase()
        val more = ep.contains("/more-")
        val sites = if (more) listOf(find(cat.sites, "site") { it.site_id == q.need("site_id") }) else cat.sites
        val page = if (more) q.int("page", 1) else 1
        val pager = if (more) q.int("pager", 90) else PREVIEW
        return sites.mapNotNull { s ->
            val hits = items.filter { siteOf(it) == s.site_id && names(it).any { n -> n.lowercase().contains(kw) } }
            if (hits.isEmpty() && !more) null
            else mapOf("site_id" to s.site_id, "site_name" to s.site_name, "site_pic_url" to img(s.site_id),
                "has_more" to if (hits.size > page * pager) "1" else "0",
                key to hits.drop((page - 1) * pager).take(pager).map(json))
        }
    }

    private fun <T> paged(q: Map<String, String>, items: List<T>): List<T> {
        val pager = q.int("pager", 2000)
        return items.drop((q.int("page", 1) - 1) * pager).take(pager)
    }

    private fun songsOf(q: Map<String, String>, p: Playlist) = paged(q, p.songs).map { song(findSong(it, false, p.site_id)) }

    private fun <T> find(items: List<T>, what: String, match: (T) -> Boolean) =
        items.firstOrNull(match) ?: throw ApiError(404, "no such $what")

    private fun findSong(id: String, mustPlay: Boolean, site: String? = null) =
        find(cat.songs, "song") { it.song_id == id && (site == null || it.site_id == site) && (!mustPlay || playable(it)) }

    private fun playable(s: Song) = s.can_play == 1 && s.pay_play == "free"

    private fun img(name: String) = "${baseUrl}img/$name.png"

    private fun song(s: Song, id: String? = s.song_id) = mapOf(
        "can_play" to s.can_play, "id" to id, "link" to "${baseUrl}page/${s.site_id}/${s.song_id}.html",
        "pay_play" to s.pay_play, "pic_url" to img(s.album_id), "singer_name" to s.singer_name,
        "site_id" to s.site_id, "site_name" to find(cat.sites, "site") { it.site_id == s.site_id }.site_name,
        "site_pic_url" to img(s.site_id), "song_id" to s.song_id, "song_name" to s.song_name,
        "stream_url" to if (playable(s)) "${baseUrl}media/${s.song_id}.wav" else "",
        "album_id" to s.album_id, "artist_id" to s.artist_id)

    private fun album(a: Album) = mapOf("id" to a.id, "name" to a.name, "pic_url" to img(a.id), "singer_name" to a.singer_name,
        "song_count" to cat.songs.count { it.site_id == a.site_id && it.album_id == a.id })

    private fun artist(r: Artist) = mapOf("id" to r.id, "name" to r.name, "pic_url" to img(r.id))

    private fun playlist(p: Playlist) = mapOf("id" to p.id, "img_url" to img(p.id), "introduction" to p.introduction,
        "name" to p.name, "song_count" to p.songs.size.toString())

    /** The song's source page ("link"), path "site/songid". */
    private fun page(siteAndId: String): String {
        val s = findSong(siteAndId.substringAfter('/'), false, siteAndId.substringBefore('/'))
        val site = find(cat.sites, "site") { it.site_id == s.site_id }.site_name
        return "<html><body><h3>${s.song_name}</h3><p>${s.singer_name}</p><p>Source: $site</p></body></html>"
    }

    /** 3 s of 16-bit mono 8 kHz PCM, a sine tone whose pitch depends on the song. */
    private fun wav(s: Song): ByteArray {
        val rate = 8000
        val n = rate * 3
        val freq = 220.0 + (s.song_id.hashCode() and 7) * 55
        val b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + n * 2).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(rate).putInt(rate * 2).putShort(2).putShort(16).put("data".toByteArray()).putInt(n * 2)
        for (i in 0 until n) b.putShort((sin(2 * PI * freq * i / rate) * 8000).toInt().toShort())
        return b.array()
    }

    /** A 32x32 PNG in one colour taken from the name. */
    private fun png(name: String): ByteArray {
        val image = BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 32) for (y in 0 until 32) image.setRGB(x, y, name.hashCode() and 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun form(s: String?): Map<String, String> = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun Map<String, String>.need(key: String) = this[key] ?: throw ApiError(400, "missing $key")

    private fun Map<String, String>.int(key: String, default: Int) =
        (this[key]?.toIntOrNull() ?: default).also { if (it < 1) throw ApiError(400, "bad $key") }

    private fun json(ex: HttpExchange, code: Int, body: Map<String, Any?>) =
        send(ex, code, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun send(ex: HttpExchange, code: Int, type: String, body: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.write(body)
    }

    private companion object {
        const val PREVIEW = 3
    }
}
