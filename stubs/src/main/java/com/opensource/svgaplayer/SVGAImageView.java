/* Stand-in for SVGAPlayer's SVGAImageView: an ImageView that keeps the animation it is given. The entities are
   empty, so no frame is ever drawn. */
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGAVideoEntity mVideoItem;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAVideoEntity getVideoItem() {
        return mVideoItem;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        mVideoItem = videoItem;
    }

    /* Shows the given frame, and plays on from it when play is true: there is no frame to show. */
    public void stepToFrame(int frame, boolean play) {
    }
}
