package unnamed;

/**
 * A built-in audio sample offered in the media library when the device has no audio of its own:
 * its duration and size, title, stream url and album. The artist is the sample's publisher.
 */
public final class AudioSample {
    public final long duration;
    public final long size;
    public final String title;
    public final String url;
    public final String album;
    public final String artist = "SoundHelix";
    public final String mimeType = "audio/mpeg";

    public AudioSample(long duration, long size, String title, String url, String album) {
        this.duration = duration;
        this.size = size;
        this.title = title;
        this.url = url;
        this.album = album;
    }
}
