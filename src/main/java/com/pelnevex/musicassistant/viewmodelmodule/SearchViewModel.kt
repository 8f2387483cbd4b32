/*
 * Runs the search screen's remote lookups and publishes each result through its own StateLiveData,
 * so views can observe loading, success and error states. Every public method follows one path: it
 * marks its field as loading, builds a GetRequestInterface from MaNetworkManager.init(), picks a
 * typed call with datatype, and enqueues it with a MusicRetrofitCallback. That callback posts the
 * error, the response body or cached data back to the same field. Each method writes to exactly
 * one field, so requests of different kinds never overwrite each other's results. No method
 * returns data; callers must observe the fields, and repeated calls to one method keep posting to
 * the same field.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.baseumodule.beandata.play.AlbumInfodata
import com.pelnevex.musicassistant.baseumodule.beandata.play.ArtistInfodata
import com.pelnevex.musicassistant.baseumodule.beandata.search.SearchPlaylistsdata
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.bean.SearchAlbumsdata
import com.pelnevex.musicassistant.networkmodule.bean.SearchArtistsdata
import com.pelnevex.musicassistant.networkmodule.bean.SearchSongdata
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

/**
 * Holds one observable field per query kind; the fields are created with the ViewModel and live as
 * long as it does, so a view that observes them keeps receiving results across repeated calls.
 */
class SearchViewModel: ViewModel() {

    /**
     * First page of song search results, filled only by getSearchsongs; the separate field below
     * receives further pages, so loading more results leaves this value untouched.
     */
    var searchsongsdata = StateLiveData<SearchSongdata>()
    var searchmoresongsdata = StateLiveData<SearchSongdata>()
    /**
     * Playlist search results paired the same way as the song fields: one field for the first
     * request and one for requests that also pass a siteid.
     */
    var searchplaylistdata = StateLiveData<SearchPlaylistsdata>()
    var searchmoreplaylistdata = StateLiveData<SearchPlaylistsdata>()
    /**
     * Songs of one chosen playlist. singlepalbumdata and singleartistdata share the
     * SongsFromPLdata type, so each listing kind needs its own field to keep playlist, album and
     * artist tracks apart.
     */
    var singleplaylistdata = StateLiveData<SongsFromPLdata>()
    /**
     * Album and artist search results, each paired with a field for the siteid-scoped follow-up
     * request, as with songs and playlists.
     */
    var searchAlbumsdata = StateLiveData<SearchAlbumsdata>()
    var searchmoreAlbumsdata = StateLiveData<SearchAlbumsdata>()
    var singlepalbumdata = StateLiveData<SongsFromPLdata>()
    var searchArtistssdata = StateLiveData<SearchArtistsdata>()
    var searchmoreArtistssdata = StateLiveData<SearchArtistsdata>()
    var singleartistdata = StateLiveData<SongsFromPLdata>()
    /**
     * Album and artist details; unlike the other fields, these hold the content taken out of the
     * response rather than the whole response body.
     */
    var albumInfodata = StateLiveData<Album>()
    var artistInfodata = StateLiveData<Artist>()

    /**
     * Queries songs by keyword into searchsongsdata. postLoading runs before the coroutine starts,
     * so observers see loading as soon as the call is made; most other methods post it from inside
     * the coroutine instead.
     */
    fun getSearchsongs(keyword:String){
        searchsongsdata.postLoading()
        // The coroutine only builds and enqueues the call and then ends; results arrive later
        // through the callback methods, not as a value the coroutine waits for.
        viewModelScope.launch {
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getSearchsongsData(keyword)
                .datatype(SearchSongdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchSongdata>(){
                    // Failures that the call reports, such as a request that never completes, post
                    // the Throwable as this field's error state.
                    override fun onFailure(call: Call<SearchSongdata>, t: Throwable) {
                        searchsongsdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchSongdata>,
                        response: Response<SearchSongdata>
                    ) {
                        // Retrofit's Response.body() is null for unsuccessful HTTP responses, so
                        // such responses post nothing here and only a non-null body becomes a
                        // success value.
                        response.body()?.let { searchsongsdata.postValueAndSuccess(it) }
                    }

                    // Receives data that the base callback offers from its cache. super.onCache
                    // runs first so the base class keeps its own handling, and a null cache entry
                    // is skipped rather than posted as success.
                    override fun onCache(data: SearchSongdata?) {
                        super.onCache(data)
                        if(data!=null) searchsongsdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Fetches further song results for a keyword from the site named by siteid into
     * searchmoresongsdata. For example, calling getSearchsongs("rock") and then
     * getSearchmoresongs("rock", id) fills two different fields, so the first list is not
     * overwritten.
     */
    fun getSearchmoresongs(keyword: String,siteid:String){
        searchmoresongsdata.postLoading()
        // From here on, the body matches getSearchsongs except for the endpoint and the target
        // field; the failure, response and cache rules are the same.
        viewModelScope.launch {
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getMoresongsData(keyword,siteid)
                .datatype(SearchSongdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchSongdata>(){
                    override fun onFailure(call: Call<SearchSongdata>, t: Throwable) {
                        searchmoresongsdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchSongdata>,
                        response: Response<SearchSongdata>
                    ) {
                        response.body()?.let { searchmoresongsdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchSongdata?) {
                        super.onCache(data)
                        if(data!=null) searchmoresongsdata.postValueAndSuccess(data)
                    }
                })
        }
    }

    /**
     * Searches playlists by keyword into searchplaylistdata, using the same callback rules as the
     * song search.
     */
    fun getSearchplaylists(keyword: String){
        viewModelScope.launch {
            searchplaylistdata.postLoading()
            // Right after loading and before the request is enqueued, null is posted through
            // postValueAndSuccess, which only this method does. Observers of searchplaylistdata
            // must therefore accept a null success value before the real result arrives.
            searchplaylistdata.postValueAndSuccess(null)
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getSearchPlaylistData(keyword)
                .datatype(SearchPlaylistsdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchPlaylistsdata>(){
                    override fun onFailure(call: Call<SearchPlaylistsdata>, t: Throwable) {
                        searchplaylistdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchPlaylistsdata>,
                        response: Response<SearchPlaylistsdata>
                    ) {
                        response.body()?.let { searchplaylistdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchPlaylistsdata?) {
                        super.onCache(data)
                        if(data!=null) searchplaylistdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Fetches further playlist results for a keyword from one site, marking only
     * searchmoreplaylistdata as loading; unlike getSearchplaylists, it posts no null value first.
     */
    fun getSearchmoreplaylists(keyword: String,siteid: String){
        viewModelScope.launch {
            searchmoreplaylistdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getMoreplaylistsData(keyword,siteid)
                .datatype(SearchPlaylistsdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchPlaylistsdata>(){
                    override fun onFailure(call: Call<SearchPlaylistsdata>, t: Throwable) {
                        searchmoreplaylistdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchPlaylistsdata>,
                        response: Response<SearchPlaylistsdata>
                    ) {
                        response.body()?.let { searchmoreplaylistdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchPlaylistsdata?) {
                        super.onCache(data)
                        if(data!=null) searchmoreplaylistdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Loads the tracks of one playlist, identified by siteid and playlistid, into
     * singleplaylistdata. Both ids are passed to the endpoint unchanged.
     */
    fun getPlaylistSongs(siteid: String,playlistid: String){
        viewModelScope.launch {
            singleplaylistdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getSearchPlaylistSongsData(siteid, playlistid)
                .datatype(SongsFromPLdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SongsFromPLdata>(){
                    override fun onFailure(call: Call<SongsFromPLdata>, t: Throwable) {
                        singleplaylistdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SongsFromPLdata>,
                        response: Response<SongsFromPLdata>
                    ) {
                        response.body()?.let { singleplaylistdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SongsFromPLdata?) {
                        super.onCache(data)
                        if(data!=null) singleplaylistdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Searches albums by keyword into searchAlbumsdata; a null body from an unsuccessful response
     * is skipped, as in the other searches.
     */
    fun getSearchalbums(keyword: String){
        viewModelScope.launch {
            searchAlbumsdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getSearchAlbumsData(keyword)
                .datatype(SearchAlbumsdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchAlbumsdata>(){
                    override fun onFailure(call: Call<SearchAlbumsdata>, t: Throwable) {
                        searchAlbumsdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchAlbumsdata>,
                        response: Response<SearchAlbumsdata>
                    ) {
                        response.body()?.let { searchAlbumsdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchAlbumsdata?) {
                        super.onCache(data)
                        if(data!=null) searchAlbumsdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Fetches further album results for a keyword from the site given by siteid, keeping them
     * apart from the first album list in searchAlbumsdata.
     */
    fun getmoreSearchalbums(keyword: String,siteid: String){
        viewModelScope.launch {
            searchmoreAlbumsdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getMorealbumsData(keyword,siteid)
                .datatype(SearchAlbumsdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchAlbumsdata>(){
                    override fun onFailure(call: Call<SearchAlbumsdata>, t: Throwable) {
                        searchmoreAlbumsdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchAlbumsdata>,
                        response: Response<SearchAlbumsdata>
                    ) {
                        response.body()?.let { searchmoreAlbumsdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchAlbumsdata?) {
                        super.onCache(data)
                        if(data!=null) searchmoreAlbumsdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Loads the tracks of one album into singlepalbumdata, using the same SongsFromPLdata result
     * type as the playlist and artist track requests.
     */
    fun getAlbumsongs(siteid: String, albumid: String){
        viewModelScope.launch {
            singlepalbumdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getAlbumsongData(siteid, albumid)
                .datatype(SongsFromPLdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SongsFromPLdata>(){
                    override fun onFailure(call: Call<SongsFromPLdata>, t: Throwable) {
                        singlepalbumdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SongsFromPLdata>,
                        response: Response<SongsFromPLdata>
                    ) {
                        response.body()?.let { singlepalbumdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SongsFromPLdata?) {
                        super.onCache(data)
                        if(data!=null) singlepalbumdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Searches artists by keyword into searchArtistssdata, following the same loading, error, body
     * and cache steps as the other searches.
     */
    fun getSearchartists(keyword: String){
        viewModelScope.launch {
            searchArtistssdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getSearchArtistssData(keyword)
                .datatype(SearchArtistsdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchArtistsdata>(){
                    override fun onFailure(call: Call<SearchArtistsdata>, t: Throwable) {
                        searchArtistssdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchArtistsdata>,
                        response: Response<SearchArtistsdata>
                    ) {
                        response.body()?.let { searchArtistssdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchArtistsdata?) {
                        super.onCache(data)
                        if(data!=null) searchArtistssdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Fetches further artist results for a keyword from one site into searchmoreArtistssdata,
     * leaving the first artist list untouched.
     */
    fun getSearchmoreartists(keyword: String,siteid: String){
        viewModelScope.launch {
            searchmoreArtistssdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getMoreartistsData(keyword,siteid)
                .datatype(SearchArtistsdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SearchArtistsdata>(){
                    override fun onFailure(call: Call<SearchArtistsdata>, t: Throwable) {
                        searchmoreArtistssdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SearchArtistsdata>,
                        response: Response<SearchArtistsdata>
                    ) {
                        response.body()?.let { searchmoreArtistssdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SearchArtistsdata?) {
                        super.onCache(data)
                        if(data!=null) searchmoreArtistssdata.postValueAndSuccess(data)
                    }
                })
        }
    }
    /**
     * Loads the tracks of one artist, identified by siteid and artistid, into singleartistdata.
     */
    fun getartistsongs(siteid: String, artistid: String){
        viewModelScope.launch {
            singleartistdata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getartistsongsData(siteid, artistid)
                .datatype(SongsFromPLdata::class.java)
                .enqueue(object : MusicRetrofitCallback<SongsFromPLdata>(){
                    override fun onFailure(call: Call<SongsFromPLdata>, t: Throwable) {
                        singleartistdata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<SongsFromPLdata>,
                        response: Response<SongsFromPLdata>
                    ) {
                        response.body()?.let { singleartistdata.postValueAndSuccess(it) }
                    }

                    override fun onCache(data: SongsFromPLdata?) {
                        super.onCache(data)
                        if(data!=null) singleartistdata.postValueAndSuccess(data)
                    }
                })
        }
    }

    /**
     * Loads the details of one album, identified by siteid and albumid. The callback is typed on
     * AlbumInfodata, and only that body's content is published to albumInfodata.
     */
    fun getAlbumInfo(siteid: String, albumid: String){
        viewModelScope.launch {
            albumInfodata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getAlbuminfo(siteid, albumid)
                .datatype(SongsFromPLdata::class.java).enqueue(object : MusicRetrofitCallback<AlbumInfodata>(){
                    override fun onFailure(call: Call<AlbumInfodata>, t: Throwable) {
                        albumInfodata.postError(t)
                    }

                    // No onCache override exists in this callback, so cached data is not posted to
                    // albumInfodata by this class.
                    override fun onResponse(
                        call: Call<AlbumInfodata>,
                        response: Response<AlbumInfodata>
                    ) {
                        // The content is posted even when the body is null, so an unsuccessful
                        // HTTP response posts null through postValueAndSuccess here, unlike the
                        // search methods, which skip null bodies.
                        albumInfodata.postValueAndSuccess(response.body()?.content)
                    }
                })
        }
    }
    /**
     * Loads the details of one artist, identified by siteid and artistid, and publishes only the
     * body's content to artistInfodata.
     */
    fun getArtistInfo(siteid: String, artistid: String){
        viewModelScope.launch {
            artistInfodata.postLoading()
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                .getArtistinfo(siteid, artistid)
                .datatype(SongsFromPLdata::class.java).enqueue(object : MusicRetrofitCallback<ArtistInfodata>(){
                    // Failures post the Throwable as artistInfodata's error state; this callback
                    // has no cache override, as with the album details.
                    override fun onFailure(call: Call<ArtistInfodata>, t: Throwable) {
                        artistInfodata.postError(t)
                    }

                    override fun onResponse(
                        call: Call<ArtistInfodata>,
                        response: Response<ArtistInfodata>
                    ) {
                        // As with album details, a null body yields a null content that is still
                        // posted as success rather than skipped.
                        artistInfodata.postValueAndSuccess(response.body()?.content)
                    }
                })
        }
    }

}
