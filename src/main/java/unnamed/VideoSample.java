package unnamed;

/** A built-in video sample: its size, title, stream url and resolution. */
public final class VideoSample {
    public final long size;
    public final String title;
    public final String url;
    public final String resolution;

    public VideoSample(long size, String title, String url, String resolution) {
        this.size = size;
        this.title = title;
        this.url = url;
        this.resolution = resolution;
    }
}
