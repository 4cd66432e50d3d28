package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.PlaylistCollection;
import com.syrenix.soundcloud.network.model.TrackCollection;

import d.c.f;
import d.c.t;

import io.b.e_2;

/**
 * Search endpoints sharing one query shape; offset and limit page the results, and the query text
 * is sent as given, not encoded again.
 */
public interface SearchService {
    /**
     * The trailing "?" is kept in the path; the query parameters are appended after it.
     */
    @f(a = "tracks?")
    e_2<TrackCollection> searchTracks(@t(a = "q", b = true) String queryTracks,
                                                 @t(a = "client_id") String clientId,
                                                 @t(a = "offset") int offset,
                                                 @t(a = "limit") int limit);

    @f(a = "playlists?")
    e_2<PlaylistCollection> searchPlaylists(@t(a = "q", b = true) String queryTracks,
                                                       @t(a = "client_id") String clientId,
                                                       @t(a = "offset") int offset,
                                                       @t(a = "limit") int limit);

    /**
     * Albums come back in the same collection shape as playlists.
     */
    @f(a = "albums?")
    e_2<PlaylistCollection> searchAlbums(@t(a = "q", b = true) String queryTracks,
                                                       @t(a = "client_id") String clientId,
                                                       @t(a = "offset") int offset,
                                                       @t(a = "limit") int limit);
}
