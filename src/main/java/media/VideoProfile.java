/*
 * Value object for a capture profile: equals and hashCode compare all four public int fields, and
 * clone makes an independent copy that VideoTrack relies on to keep its profile apart from the
 * caller's.
 */
package media;

/**
 * Size, frame rate and bit rate that the camera session captures and encodes with. The shared
 * profiles live on VideoStreamer; a session gets a clone, so changing the session's copy never
 * changes a shared one.
 */
public final class VideoProfile implements Cloneable {
    public int width;
    public int height;
    public int frameRate;
    public int bitrate;

    public VideoProfile(int width, int height, int frameRate, int bitrate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
    }

    @Override
    public VideoProfile clone() {
        return new VideoProfile(width, height, frameRate, bitrate);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoProfile)) {
            return false;
        }
        VideoProfile other = (VideoProfile) o;
        return other.width == width && other.height == height && other.frameRate == frameRate && other.bitrate == bitrate;
    }

    @Override
    public int hashCode() {
        // Folds each field in with multiplier 31, and int overflow wraps silently. Example:
        // 640x480, 30 fps, 500000 bps gives ((640*31+480)*31+30)*31+500000 = 20028450.
        return ((width * 31 + height) * 31 + frameRate) * 31 + bitrate;
    }

    @Override
    public String toString() {
        return width + "x" + height + " " + frameRate + "fps " + bitrate + "bps";
    }
}
