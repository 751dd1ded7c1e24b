/*
 * One entry of the media playback history: the played uri, where playback stopped, the clip's
 * length, whether it was playing and when it was last played. The list is stored as JSON in the
 * "pref_media_history" preference (see MediaHelper and PlaybackHistoryTypeToken).
 */
package unnamed;

public class PlaybackItem {
    public String uri;
    public long position;
    public long duration;
    public boolean playing;
    public long lastPlayed;

    public PlaybackItem() {
    }

    public PlaybackItem(long position, long duration, String uri, boolean playing) {
        this.position = position;
        this.duration = duration;
        this.uri = uri;
        this.playing = playing;
        this.lastPlayed = System.currentTimeMillis();
    }

    public String getUrl() {
        return uri;
    }
}
