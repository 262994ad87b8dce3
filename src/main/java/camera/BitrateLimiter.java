/*
 * Gates frames per receiver by two lag measures: lastSentTime minus windowStart, and lastSentCount
 * minus sentCount. allowFrame checks the time lag first and the frame lag second. Crossing either
 * limit sets a flag (throttled or waitingForKeyFrame), and that flag keeps refusing frames until a
 * stricter recovery condition holds. reset copies the current sentCount and windowStart into the
 * last-sent fields, which makes both lags zero and clears both flags. setSentCount updates the
 * count that the frame lag is measured against.
 */
package camera;

public final class BitrateLimiter {
    public int lastSentCount;
    public int lastSentTime;

    /**
     * Static, so every instance shares both limits; each constructor call resets them to 12 and
     * 16, and DelaySender rewrites them before each check.
     */
    public static int frameLagLimit;

    public static int timeLagLimit;
    public int sentCount;
    public int windowStart;

    public boolean throttled = false;

    public boolean waitingForKeyFrame = false;

    public BitrateLimiter() {
        frameLagLimit = 12;
        timeLagLimit = 16;
    }

    /**
     * Decides whether the frame may be sent. Once too far behind, frames are held back
     * until the lag drops and a frame with NAL unit type 5 to 8 arrives.
     */
    public final synchronized boolean allowFrame(byte[] frame) {
        boolean withinTimeLimit;
        boolean withinFrameLimit;
        boolean isKeyNal;
        if (this.throttled) {
            synchronized (this) {
                // Recovery needs the time lag to fall to 5 or less, well below the limit that set
                // throttled; e.g. with timeLagLimit 16, a lag of 10 keeps refusing frames.
                if (this.lastSentTime - this.windowStart <= 5) {
                    this.throttled = false;
                    withinTimeLimit = true;
                } else {
                    withinTimeLimit = false;
                }
            }
        } else {
            synchronized (this) {
                if (this.lastSentTime - this.windowStart <= timeLagLimit) {
                    withinTimeLimit = true;
                } else {
                    this.throttled = true;
                    withinTimeLimit = false;
                }
            }
        }
        if (!withinTimeLimit) {
            return false;
        }
        if (this.waitingForKeyFrame) {
            synchronized (this) {
                withinFrameLimit = false;
                // Resuming needs the frame lag down to 1 or less and a frame whose NAL type is 5
                // to 8 (IDR slice, SEI, SPS or PPS in H.264).
                if (this.lastSentCount - this.sentCount <= 1) {
                    // Reads the NAL header after a 4-byte prefix, where the low 5 bits hold the
                    // type, so the frame must be at least 5 bytes long.
                    int nalType = frame[4] & 31;
                    if (nalType == 5 || nalType == 6 || nalType == 7 || nalType == 8) {
                        isKeyNal = true;
                    } else {
                        isKeyNal = false;
                    }
                    if (isKeyNal) {
                        this.waitingForKeyFrame = false;
                        withinFrameLimit = true;
                    }
                }
            }
        } else {
            synchronized (this) {
                if (this.lastSentCount - this.sentCount <= frameLagLimit) {
                    withinFrameLimit = true;
                } else {
                    this.waitingForKeyFrame = true;
                    withinFrameLimit = false;
                }
            }
        }
        if (!withinFrameLimit) {
            return false;
        }
        return true;
    }

    /**
     * Zeroes both lags by aligning the last-sent fields with the current values, and lifts both
     * flags.
     */
    public final synchronized void reset() {
        this.lastSentCount = this.sentCount;
        this.lastSentTime = this.windowStart;
        this.waitingForKeyFrame = false;
        this.throttled = false;
    }

    public final synchronized void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }
}
