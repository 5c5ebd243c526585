/*
 * A mutable wrapper around one parsed SvgData; the constructor stores whatever reference it is
 * given.
 */
package fly.coloraxy.art.paint.pixel.framework.svg.parser;

import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;

/**
 * What CachePathResolver hands back for one picture.
 */
public class SvgParseResult {
    public SvgData svgData;

    public SvgParseResult(SvgData svgData) {
        this.svgData = svgData;
    }
}
