/* Stand-in for SVGAPlayer's SVGAVideoEntity: a decoded animation, here always empty. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
