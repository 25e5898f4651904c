// Stand-in for SVGAPlayer's SVGAVideoEntity: the parsed animation; it carries no frames here.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    SVGAVideoEntity() {
    }
}
