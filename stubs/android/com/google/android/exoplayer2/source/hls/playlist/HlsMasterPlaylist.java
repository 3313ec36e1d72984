package com.google.android.exoplayer2.source.hls.playlist;

/**
 * Stand-in for ExoPlayer 2's HlsMasterPlaylist, which no registry serves.
 */
public class HlsMasterPlaylist {

    public static class HlsUrl {

        public final String url;

        private HlsUrl(String url) {
            this.url = url;
        }

        public static HlsUrl createMediaPlaylistHlsUrl(String baseUri) {
            return new HlsUrl(baseUri);
        }
    }
}
