/*
 * Shows a decoded SVGA frame on the anchor's head view and starts playing it from frame 0. If the
 * view is not found, nothing happens. Decode errors are ignored and leave the view as it was.
 */
package com.elvevan.yyml.feature.home.room

import com.elvevan.yyml.R
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class RoomActivityOnSeatListChangeParseCompletion internal constructor(private val owner: RoomActivityOnSeatListChange) :
    SVGAParser.ParseCompletion {

    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
        if (owner.activity.findViewById<SVGAImageView>(R.id.iv_svga_image_head)!=null){
            owner.activity.findViewById<SVGAImageView>(R.id.iv_svga_image_head).setVideoItem(svgaVideoEntity)
            owner.activity.findViewById<SVGAImageView>(R.id.iv_svga_image_head).stepToFrame(0, true)
        }
    }

    override fun onError() {

    }

}
