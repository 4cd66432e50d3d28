/*
 * Retrofit interface for paged searches of tracks, playlists and albums, each taking the same
 * query, client id, offset and limit parameters. Playlist and album results share
 * PlaylistCollection, so both parse into Playlist objects.
 */
package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.PlaylistCollection;
import com.syrenix.soundcloud.network.model.TrackCollection;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface SearchService {
    /**
     * The query is marked encoded, so Retrofit sends it as given and the caller must escape
     * characters such as spaces or ampersands first. Offset and limit page the results: offset 20
     * with limit 10 asks for the third page of ten.
     */
    @GET("tracks?")
    Observable<TrackCollection> searchTracks(@Query(value = "q", encoded = true) String query,
                                                 @Query("client_id") String clientId,
                                                 @Query("offset") int offset,
                                                 @Query("limit") int limit);

    @GET("playlists?")
    Observable<PlaylistCollection> searchPlaylists(@Query(value = "q", encoded = true) String query,
                                                       @Query("client_id") String clientId,
                                                       @Query("offset") int offset,
                                                       @Query("limit") int limit);

    @GET("albums?")
    Observable<PlaylistCollection> searchAlbums(@Query(value = "q", encoded = true) String query,
                                                       @Query("client_id") String clientId,
                                                       @Query("offset") int offset,
                                                       @Query("limit") int limit);
}
