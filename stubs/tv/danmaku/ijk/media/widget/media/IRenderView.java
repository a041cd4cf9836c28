// Stand-in for ijkplayer's IRenderView (tv.danmaku.ijk.media.widget.media, not served): the aspect-ratio mode asked for.
package tv.danmaku.ijk.media.widget.media;

public interface IRenderView {
    int AR_ASPECT_FIT_PARENT = 0;
}
