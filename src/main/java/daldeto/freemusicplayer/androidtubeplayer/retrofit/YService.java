/*
 * Declares two Retrofit GET calls, returned as RxJava Observables, that fetch a channel's
 * playlists and a playlist's items. The caller supplies the path segment and every query
 * parameter.
 */
package daldeto.freemusicplayer.androidtubeplayer.retrofit;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import daldeto.freemusicplayer.androidtubeplayer.module.ChannelPlaylistModule;
import daldeto.freemusicplayer.androidtubeplayer.module.PlaylistItemsModule;

/**
 * YouTube Data API v3, relative to YConfig.API_URL.
 */
public interface YService {

    /**
     * The type argument fills the whole relative path, so callers choose the endpoint by passing
     * its name.
     */
    @GET("{type}")
    Observable<ChannelPlaylistModule> listChannelPlaylist(@Path("type") String type, @QueryMap Map<String, String> options);

    @GET("{type}")
    Observable<PlaylistItemsModule> listPlaylistItems(@Path("type") String type, @QueryMap Map<String, String> options);
}
