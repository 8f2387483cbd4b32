/*
 * Declares the music service's HTTP endpoints for Retrofit. These cover first-page searches, paged
 * follow-up searches, artist and album details, song lists, play data and lyrics, plus form posts
 * for importing, song lookup and feedback. Every method returns RetrofitCall, so Retrofit hands
 * each one to MusicCallAdapterFactory, which wraps the underlying Call. Paged methods send page
 * and pager as plain query parameters. When a caller omits them, Kotlin fills in the declared
 * defaults before the call reaches Retrofit.
 */
package com.pelnevex.musicassistant.networkmodule.retrofit

import com.pelnevex.musicassistant.baseumodule.beandata.account.Declarationdata
import com.pelnevex.musicassistant.baseumodule.beandata.account.Feedbackdata
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Importbysharedata
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Lightensongsdata
import com.pelnevex.musicassistant.baseumodule.beandata.play.AlbumInfodata
import com.pelnevex.musicassistant.baseumodule.beandata.play.ArtistInfodata
import com.pelnevex.musicassistant.baseumodule.beandata.play.Lrcdata
import com.pelnevex.musicassistant.baseumodule.beandata.play.Songnetdata
import com.pelnevex.musicassistant.baseumodule.beandata.playlist.Bannerdata
import com.pelnevex.musicassistant.baseumodule.beandata.search.SearchPlaylistsdata
import com.pelnevex.musicassistant.networkmodule.bean.SearchAlbumsdata
import com.pelnevex.musicassistant.networkmodule.bean.SearchArtistsdata
import com.pelnevex.musicassistant.networkmodule.bean.SearchSongdata
import com.pelnevex.musicassistant.networkmodule.bean.SinglePlaylistdata
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface GetRequestInterface {
    /**
     * The plain search endpoints take only keywords. Their "more-" counterparts add site_id and
     * paging, so a follow-up query goes to one site at a time.
     */
    @GET("/rest/music20/search/artists")
    fun getSearchArtistssData(@Query("keywords")keywords:String):RetrofitCall<SearchArtistsdata>

    /**
     * Example: getMoreartistsData("abc", "2") requests
     * /rest/music20/search/more-artists?keywords=abc&site_id=2&page=1&pager=90.
     */
    @GET("/rest/music20/search/more-artists")
    fun getMoreartistsData(@Query("keywords")keywords:String,
                           @Query("site_id")siteid:String,
                           @Query("page")page:Int=1,
                           @Query("pager")pager:Int=90):
            RetrofitCall<SearchArtistsdata>
    @GET("/rest/music20/search/artist-info")
    fun getArtistinfo(@Query("site_id")siteid:String,
                      @Query("artist_id")artistid:String):
            RetrofitCall<ArtistInfodata>

    @GET("/rest/music20/search/songs")
    fun getSearchsongsData(@Query("keywords")keywords:String):
            RetrofitCall<SearchSongdata>

    @GET("/rest/music20/search/more-songs")
    fun getMoresongsData(@Query("keywords")keywords:String,
                         @Query("site_id")siteid:String,
                         @Query("page")page:Int=1,
                         @Query("pager")pager:Int=90):
            RetrofitCall<SearchSongdata>
    /**
     * Artist songs, search playlist songs, album songs and playlist songs all parse into
     * SongsFromPLdata. A change to that type affects all four endpoints.
     */
    @GET("/rest/music20/search/artist-songs?")
    fun getartistsongsData(
                           @Query("site_id")siteid:String,
                           @Query("artist_id")artistid:String,
                           @Query("page")page:Int=1,
                           @Query("pager")pager:Int=2000):
            RetrofitCall<SongsFromPLdata>

    @GET("/rest/music20/search/playlists")
    fun getSearchPlaylistData(@Query("keywords")keywords:String):
            RetrofitCall<SearchPlaylistsdata>
    @GET("/rest/music20/search/more-playlists")
    fun getMoreplaylistsData(@Query("keywords")keywords:String,
                             @Query("site_id")siteid:String,
                             @Query("page")page:Int=1,
                             @Query("pager")pager:Int=50):
            RetrofitCall<SearchPlaylistsdata>

    /**
     * This endpoint needs site_id. The playlist/playlist-songs endpoint further down takes only
     * playlist_id.
     */
    @GET("/rest/music20/search/playlist-songs")
    fun getSearchPlaylistSongsData(@Query("site_id")siteid:String,
                                   @Query("playlist_id")playlist_id:String,
                                   @Query("page")page:Int=1,
                                   @Query("pager")pager:Int=2000):
            RetrofitCall<SongsFromPLdata>
    /**
     * This path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. This only matters if the base URL itself contains a path.
     */
    @GET("rest/music20/playlist/banner-playlists")
    fun getBannerData(@Query("page")page:Int=1,
                      @Query("pager")pager:Int=2000):
            RetrofitCall<Bannerdata>

    @GET("/rest/music20/playlist/recommend-playlists")
    fun getRecomPlaylistData(@Query("page")page:Int=1,
                             @Query("pager")pager:Int=2000):
            RetrofitCall<SinglePlaylistdata>

    @GET("/rest/music20/search/albums")
    fun getSearchAlbumsData(@Query("keywords")keywords:String):
            RetrofitCall<SearchAlbumsdata>

    @GET("/rest/music20/search/more-albums")
    fun getMorealbumsData(@Query("keywords")keywords:String,
                          @Query("site_id")siteid:String,
                          @Query("page")page:Int=1,
                          @Query("pager")pager:Int=90):
            RetrofitCall<SearchAlbumsdata>

    @GET("/rest/music20/search/album-info")
    fun getAlbuminfo(@Query("site_id")siteid:String,
                     @Query("album_id")albumid:String):
            RetrofitCall<AlbumInfodata>

    @GET("/rest/music20/search/album-songs")
    fun getAlbumsongData(@Query("site_id")siteid:String,
                         @Query("album_id")albumid:String,
                         @Query("page")page:Int=1,
                         @Query("pager")pager:Int=2000):
            RetrofitCall<SongsFromPLdata>

    /**
     * Play data and lyrics are both addressed by a site_id plus song_id pair.
     */
    @GET("/rest/music20/play/song")
    fun getSongData(@Query("site_id")siteid:String,
                    @Query("song_id")songid:String):
            RetrofitCall<Songnetdata>

    @GET("/rest/music20/playlist/playlist-songs")
    fun getSongsFromPlData(@Query("playlist_id")playlistid:String,
                           @Query("page")page:Int=1,
                           @Query("pager")pager:Int=2000):
            RetrofitCall<SongsFromPLdata>

    @GET("/rest/music20/play/lrc")
    fun getLrcData(@Query("site_id")siteid:String,
                   @Query("song_id")songid:String):
            RetrofitCall<Lrcdata>
    @GET("/rest/music20/me/declaration")
    fun getDeclarationData():
            RetrofitCall<Declarationdata>

    /**
     * With encoded = true, Retrofit sends share_str as given without URL-encoding it, so the
     * caller must pass a value that is already form-encoded.
     */
    @FormUrlEncoded
    @POST("/rest/music20/collection/import-by-share")
    fun postImportbyShareData(@Field("share_str", encoded = true)share_str:String):
            RetrofitCall<Importbysharedata>

    /**
     * The songs field is also sent unencoded, so the caller must pass a pre-encoded string.
     */
    @FormUrlEncoded
    @POST("/rest/music20/collection/lighten-songs")
    fun postlightensongsData(@Field("songs", encoded = true)songstr:String):
            RetrofitCall<Lightensongsdata>

    /**
     * Both fields are URL-encoded by Retrofit, so raw user text can be passed directly.
     */
    @FormUrlEncoded
    @POST("/rest/music20/me/feedback")
    fun postFeedbackData(@Field("feedback")feedback:String,
                            @Field("contact")contact:String):
            RetrofitCall<Feedbackdata>
}
