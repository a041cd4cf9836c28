// Stand-in for ijkplayer's IjkTimedText, renamed to tvgk.danmaku.ijk (not served): one subtitle text.
package tvgk.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
