/* Stand-in for ijkplayer's demo widget TextureRenderView (not published): the surface a video is drawn on. */
package tv.danmaku.ijk.media.exo.demo.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureRenderView extends TextureView {
    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
