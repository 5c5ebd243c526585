/*
 * Parses an SVG document in one pull-parser pass, then resolves fills in a second pass over the
 * queued shapes. During the first pass, a stack of Style objects mirrors the element nesting: each
 * start tag pushes a copy of its parent's style updated by applyStyle, and each end tag pops it,
 * so opacity and transforms build up down the tree. Shapes outside definition containers are built
 * by buildShape, transformed by that matrix and queued with their style and id, while gradient
 * stop colours are collected. In the second pass each shape gets a unique id, a final ARGB colour
 * and a hex string, and adds to the colour list and overall bounds of the returned SvgData.
 */
package fly.coloraxy.art.paint.pixel.framework.svg.parser;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgData;
import fly.coloraxy.art.paint.pixel.framework.svg.parser.model.SvgPathData;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Reads the plain SVG the pictures are shipped as: path, rect, circle, ellipse, polygon and
 * polyline with solid or gradient fills, nested in groups. Every transform, the viewBox one
 * included, is applied to the geometry here, so paths come out in width x height space.
 */
public class SvgParser {

    /**
     * Fill state inherited from the enclosing groups.
     */
    public static class Style {
        /**
         * Black is the initial SVG fill, used when no element sets one.
         */
        public String fill = "#000000";
        public float fillOpacity = 1f;
        /**
         * fillOpacity is replaced by a nearer value, while opacity multiplies down the tree: 0.5
         * on a group and 0.5 on a child give 0.25.
         */
        public float opacity = 1f;
        public boolean evenOdd;
        /**
         * The transform from this element's coordinates to root size; it includes the viewBox
         * mapping once readRoot has run.
         */
        public final Matrix matrix = new Matrix();

        /**
         * The matrix is copied by value, so a child's transform never changes its parent's Style
         * or a sibling's.
         */
        public Style copy() {
            Style copy = new Style();
            copy.fill = fill;
            copy.fillOpacity = fillOpacity;
            copy.opacity = opacity;
            copy.evenOdd = evenOdd;
            copy.matrix.set(matrix);
            return copy;
        }
    }

    public static SvgData parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        SvgData data = new SvgData();
        // Gradients usually sit in defs before their users; a later one is still found because
        // fills are resolved after the whole document is read.
        HashMap<String, int[]> gradients = new HashMap<>();
        // Each entry is {Path, Style, id}. The Style is the element's own pushed copy, kept after
        // the pop so its fill can be resolved once all gradients are known.
        List<Object[]> pending = new ArrayList<>();
        // The bottom entry holds the defaults; every start tag pushes and every end tag pops, so
        // the stack stays balanced over any document.
        ArrayDeque<Style> styles = new ArrayDeque<>();
        styles.push(new Style());
        String gradientId = null;
        // A non-null list means a gradient element is open; stop elements outside one are ignored.
        List<Integer> gradientStops = null;
        boolean rootSeen = false;
        // Counts open definition containers, nested ones included; shapes are kept only at depth
        // 0.
        int depthInDefs = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                // Every start tag pushes a style, whatever its kind, so the pop on END_TAG always
                // matches it.
                Style style = applyStyle(parser, styles.peek().copy());
                styles.push(style);
                // Only the first svg element is read as the root; a nested svg falls through to
                // buildShape, which returns null for it.
                if ("svg".equals(name) && !rootSeen) {
                    rootSeen = true;
                    // The viewBox mapping is pre-concatenated onto this matrix, so points pass
                    // through it before the root's own transform attribute, and every descendant
                    // inherits both.
                    readRoot(parser, data, style.matrix);
                } else if (isDefinition(name)) {
                    depthInDefs++;
                } else if ("linearGradient".equals(name) || "radialGradient".equals(name)) {
                    gradientId = parser.getAttributeValue(null, "id");
                    gradientStops = new ArrayList<>();
                } else if ("stop".equals(name) && gradientStops != null) {
                    String stopColor = attrOrStyle(parser, "stop-color");
                    // A stop without a colour counts as black, and one that parses to 0 is
                    // dropped, so a gradient's first colour is its first usable stop.
                    int color = parseColor(stopColor == null ? "#000000" : stopColor);
                    if (color != 0) {
                        gradientStops.add(color);
                    }
                } else if (depthInDefs == 0) {
                    // Gradients and stops inside defs are still collected, because their branches
                    // are checked before this depth test.
                    Path path = buildShape(name, parser);
                    if (path != null) {
                        if (style.evenOdd) {
                            path.setFillType(Path.FillType.EVEN_ODD);
                        }
                        // The path is transformed now, so it is stored in root-size coordinates
                        // and the style's matrix is not needed again.
                        path.transform(style.matrix);
                        pending.add(new Object[]{path, style, parser.getAttributeValue(null, "id")});
                    }
                }
            } else if (event == XmlPullParser.END_TAG) {
                String name = parser.getName();
                styles.pop();
                if (isDefinition(name)) {
                    depthInDefs--;
                } else if (("linearGradient".equals(name) || "radialGradient".equals(name)) && gradientStops != null) {
                    // A gradient without an id or without usable stops is discarded; a later
                    // gradient with the same id replaces the earlier one.
                    if (gradientId != null && !gradientStops.isEmpty()) {
                        int[] colors = new int[gradientStops.size()];
                        for (int i = 0; i < colors.length; i++) {
                            colors[i] = gradientStops.get(i);
                        }
                        gradients.put(gradientId, colors);
                    }
                    // Clearing both ends gradient mode, so later stop elements are ignored.
                    gradientId = null;
                    gradientStops = null;
                }
            }
        }
        HashSet<String> usedIds = new HashSet<>();
        RectF pathBounds = new RectF();
        boolean first = true;
        for (int i = 0; i < pending.size(); i++) {
            Path path = (Path) pending.get(i)[0];
            Style style = (Style) pending.get(i)[1];
            String id = (String) pending.get(i)[2];
            // An id from the file is kept when unique; otherwise the drawing index names the
            // region, which is just as stable for an unchanged file.
            if (TextUtils.isEmpty(id) || usedIds.contains(id)) {
                // Example: two shapes both with id leaf, at queue positions 3 and 7, come out as
                // leaf and path_7.
                id = "path_" + i;
            }
            usedIds.add(id);
            int[] gradientColors = null;
            int color;
            // A null fill counts as none, which parseColor turns into 0.
            String fill = style.fill == null ? "none" : style.fill.trim();
            if (fill.startsWith("url(")) {
                // Example: url(#grad1) gives the reference #grad1, looked up as grad1; without a
                // closing parenthesis, the rest of the string is taken.
                String ref = fill.substring(4, fill.indexOf(')') > 4 ? fill.indexOf(')') : fill.length()).trim();
                gradientColors = gradients.get(ref.startsWith("#") ? ref.substring(1) : ref);
                // Only the first stop colour stands for the region, and an unknown gradient id
                // leaves it with colour 0.
                color = gradientColors == null ? 0 : gradientColors[0];
            } else {
                color = parseColor(fill);
            }
            if (color != 0) {
                // Example: alpha 128 with fill-opacity 0.5 and opacity 1 gives 128/255 x 0.5 =
                // 0.251, so a = 64 and the RGB part is kept.
                float alpha = Color.alpha(color) / 255f * style.fillOpacity * style.opacity;
                int a = Math.round(alpha * 255);
                // A fully transparent fill is no region to paint
                color = a == 0 ? 0 : (a << 24) | (color & 0x00FFFFFF);
            }
            String colorHex = color == 0 ? "" : toHex(color);
            SvgPathData pathData = new SvgPathData(id, path, color, colorHex);
            // gradient is set only when a gradient was found and its colour survived the opacity
            // step.
            pathData.gradient = gradientColors != null && color != 0;
            // Every queued shape is added, colourless ones too, so the list keeps document drawing
            // order and the path_ index matches the position.
            data.paths.add(pathData);
            // Each distinct colour is added only once, and colourless regions add none.
            if (color != 0 && !data.colors.contains(colorHex)) {
                data.colors.add(colorHex);
            }
            // The overall bounds are the union of every path's exact bounds, colourless paths
            // included.
            path.computeBounds(pathBounds, true);
            if (first) {
                data.bounds.set(pathBounds);
                first = false;
            } else {
                data.bounds.union(pathBounds);
            }
        }
        if (data.width <= 0 || data.height <= 0) {
            // No size anywhere in the root: the drawing's own extent stands in.
            data.width = Math.max(1f, data.bounds.right);
            data.height = Math.max(1f, data.bounds.bottom);
        }
        if (data.viewBoxWidth <= 0 || data.viewBoxHeight <= 0) {
            // Without a viewBox, the size stands in for it, so all four dimensions are positive on
            // return.
            data.viewBoxWidth = data.width;
            data.viewBoxHeight = data.height;
        }
        return data;
    }

    /**
     * Shapes inside these are drawn only where referenced, which the pictures do not do.
     */
    public static boolean isDefinition(String name) {
        return "defs".equals(name) || "clipPath".equals(name) || "mask".equals(name)
                || "symbol".equals(name) || "pattern".equals(name);
    }

    /**
     * Opaque colours as #RRGGBB, others as #AARRGGBB, both forms Color.parseColor reads.
     */
    public static String toHex(int color) {
        // Example: 0xFF336699 gives #336699 and 0x80336699 gives #80336699.
        if (Color.alpha(color) == 255) {
            return String.format(Locale.US, "#%06X", color & 0x00FFFFFF);
        }
        return String.format(Locale.US, "#%08X", color);
    }

    /**
     * Size from width/height, falling back to the viewBox; the viewBox is fitted into the size
     * centred, as the default preserveAspectRatio does.
     */
    public static void readRoot(XmlPullParser parser, SvgData data, Matrix matrix) {
        float[] viewBox = null;
        String viewBoxAttr = parser.getAttributeValue(null, "viewBox");
        if (!TextUtils.isEmpty(viewBoxAttr)) {
            float[] values = numbers(viewBoxAttr);
            // Anything but four numbers with a positive size is treated as no viewBox.
            if (values.length == 4 && values[2] > 0 && values[3] > 0) {
                viewBox = values;
            }
        }
        // length gives 0 for an absent or percentage size, which the fallbacks below treat as
        // unknown.
        float width = length(parser.getAttributeValue(null, "width"));
        float height = length(parser.getAttributeValue(null, "height"));
        if (viewBox != null) {
            // Example: viewBox 0 0 200 100 with only height 50 gives width 50 x 200 / 100 = 100;
            // with neither size, width 200 and height 100.
            if (width <= 0) width = height > 0 ? height * viewBox[2] / viewBox[3] : viewBox[2];
            if (height <= 0) height = width * viewBox[3] / viewBox[2];
            // Example: size 300x300 with viewBox 0 0 200 100 gives s = min(1.5, 3) = 1.5, so the
            // content is 300x150 and is moved down by 75.
            float s = Math.min(width / viewBox[2], height / viewBox[3]);
            Matrix root = new Matrix();
            // The order matters: first the viewBox origin goes to 0, then the scale, then the
            // centring.
            root.postTranslate(-viewBox[0], -viewBox[1]);
            root.postScale(s, s);
            root.postTranslate((width - viewBox[2] * s) / 2f, (height - viewBox[3] * s) / 2f);
            // preConcat makes points pass through this mapping before any transform already in the
            // matrix.
            matrix.preConcat(root);
            data.viewBoxWidth = viewBox[2];
            data.viewBoxHeight = viewBox[3];
        }
        // Without a viewBox, width and height are stored as read, possibly 0, and parse replaces
        // them afterwards.
        data.width = width;
        data.height = height;
    }

    public static Style applyStyle(XmlPullParser parser, Style style) {
        // fill is kept as a raw string and parsed only in the second pass, so an inherited url()
        // reference still resolves.
        String fill = attrOrStyle(parser, "fill");
        if (fill != null) {
            style.fill = fill;
        }
        String fillOpacity = attrOrStyle(parser, "fill-opacity");
        if (fillOpacity != null) {
            // fill-opacity replaces the inherited value, clamped to 0..1; an unreadable value
            // becomes 1.
            style.fillOpacity = clamp(number(fillOpacity, 1f));
        }
        String opacity = attrOrStyle(parser, "opacity");
        if (opacity != null) {
            // opacity multiplies into the inherited value instead of replacing it.
            style.opacity *= clamp(number(opacity, 1f));
        }
        String fillRule = attrOrStyle(parser, "fill-rule");
        if (fillRule != null) {
            // Any fill-rule other than evenodd, nonzero included, turns even-odd off.
            style.evenOdd = "evenodd".equals(fillRule.trim());
        }
        String transform = parser.getAttributeValue(null, "transform");
        if (!TextUtils.isEmpty(transform)) {
            // preConcat applies this element's transform to points before its parents' transforms;
            // it is read only from the attribute, never from style.
            style.matrix.preConcat(parseTransform(transform));
        }
        return style;
    }

    /**
     * A declaration in style wins over the attribute of the same name, as in CSS.
     */
    public static String attrOrStyle(XmlPullParser parser, String name) {
        String style = parser.getAttributeValue(null, "style");
        if (!TextUtils.isEmpty(style)) {
            // Example: style "fill: red; opacity:.5" with name fill gives red. The name must match
            // exactly after trimming, so fill-opacity is never taken for fill, and the first
            // matching declaration wins.
            for (String declaration : style.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0 && declaration.substring(0, colon).trim().equals(name)) {
                    return declaration.substring(colon + 1).trim();
                }
            }
        }
        return parser.getAttributeValue(null, name);
    }

    public static Path buildShape(String name, XmlPullParser parser) {
        Path path = new Path();
        switch (name) {
            case "path": {
                String d = parser.getAttributeValue(null, "d");
                // Only an empty d is rejected; data parsePathData cannot read still gives a Path,
                // which is queued as it is.
                if (TextUtils.isEmpty(d)) return null;
                parsePathData(d, path);
                return path;
            }
            case "rect": {
                float x = attr(parser, "x"), y = attr(parser, "y");
                float w = attr(parser, "width"), h = attr(parser, "height");
                if (w <= 0 || h <= 0) return null;
                float rx = attr(parser, "rx"), ry = attr(parser, "ry");
                // A missing rx or ry copies the other, and each radius is capped at half its side.
                // Example: w 100, h 40 and only rx 30 give radii 30 and 20.
                if (rx <= 0) rx = ry;
                if (ry <= 0) ry = rx;
                if (rx > 0) {
                    path.addRoundRect(new RectF(x, y, x + w, y + h), Math.min(rx, w / 2), Math.min(ry, h / 2), Path.Direction.CW);
                } else {
                    path.addRect(x, y, x + w, y + h, Path.Direction.CW);
                }
                return path;
            }
            case "circle": {
                float r = attr(parser, "r");
                if (r <= 0) return null;
                // A missing cx or cy reads as 0.
                path.addCircle(attr(parser, "cx"), attr(parser, "cy"), r, Path.Direction.CW);
                return path;
            }
            case "ellipse": {
                float cx = attr(parser, "cx"), cy = attr(parser, "cy");
                float rx = attr(parser, "rx"), ry = attr(parser, "ry");
                if (rx <= 0 || ry <= 0) return null;
                path.addOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), Path.Direction.CW);
                return path;
            }
            case "polygon":
            case "polyline": {
                float[] points = numbers(parser.getAttributeValue(null, "points"));
                // At least two points are needed, and a lone trailing coordinate is skipped by the
                // loop bound.
                if (points.length < 4) return null;
                path.moveTo(points[0], points[1]);
                for (int i = 2; i + 1 < points.length; i += 2) {
                    path.lineTo(points[i], points[i + 1]);
                }
                // A polyline's fill closes the same way, so both end closed.
                path.close();
                return path;
            }
            default:
                return null;
        }
    }

    /**
     * Named colours beyond the ones Color.parseColor knows are not used by the pictures.
     */
    public static int parseColor(String value) {
        if (value == null) return 0;
        String v = value.trim().toLowerCase(Locale.US);
        // Throughout the parser, 0 means no colour.
        if (v.isEmpty() || "none".equals(v) || "transparent".equals(v)) return 0;
        try {
            if (v.startsWith("#") && v.length() == 4) {
                // #rgb doubles each digit
                v = "#" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) + v.charAt(3) + v.charAt(3);
            }
            if (v.startsWith("rgb")) {
                // rgb and rgba both go here, and the numbers are read with the path scanner, so
                // commas or spaces both separate them. Any % marks all three channels as
                // percentages, so 50% gives round(127.5) = 128; alpha, when present, is a 0..1
                // fraction.
                float[] c = numbers(v.substring(v.indexOf('(') + 1, v.lastIndexOf(')')));
                boolean percent = v.contains("%");
                int r = Math.round(percent ? c[0] * 2.55f : c[0]);
                int g = Math.round(percent ? c[1] * 2.55f : c[1]);
                int b = Math.round(percent ? c[2] * 2.55f : c[2]);
                int a = c.length > 3 ? Math.round(clamp(c[3]) * 255) : 255;
                return Color.argb(a, r, g, b);
            }
            // Color.parseColor reads #rrggbb, #aarrggbb and the names it knows, and throws
            // IllegalArgumentException on anything else, which is caught below.
            return Color.parseColor(v);
        } catch (Exception e) {
            return 0;
        }
    }

    public static Matrix parseTransform(String value) {
        Matrix result = new Matrix();
        int i = 0;
        // Each round reads one name(...) group. Example: for translate(10,20) scale(2), the result
        // is T x S, so a point is scaled first and then moved.
        while (i < value.length()) {
            int open = value.indexOf('(', i);
            int close = value.indexOf(')', open + 1);
            if (open < 0 || close < 0) break;
            // Commas between groups are blanked, so a comma-separated list still yields a clean
            // name.
            String name = value.substring(i, open).replace(",", " ").trim();
            float[] a = numbers(value.substring(open + 1, close));
            // m starts as identity; an unknown name or too few arguments leaves it that way, so
            // that group is skipped without stopping the rest.
            Matrix m = new Matrix();
            if ("matrix".equals(name) && a.length == 6) {
                // SVG lists a, b, c, d, e, f column by column, while Android takes rows a c e / b
                // d f / 0 0 1.
                m.setValues(new float[]{a[0], a[2], a[4], a[1], a[3], a[5], 0, 0, 1});
            } else if ("translate".equals(name) && a.length >= 1) {
                m.setTranslate(a[0], a.length > 1 ? a[1] : 0);
            } else if ("scale".equals(name) && a.length >= 1) {
                m.setScale(a[0], a.length > 1 ? a[1] : a[0]);
            } else if ("rotate".equals(name) && a.length >= 1) {
                if (a.length >= 3) {
                    m.setRotate(a[0], a[1], a[2]);
                } else {
                    m.setRotate(a[0]);
                }
            } else if ("skewX".equals(name) && a.length >= 1) {
                // The angle is in degrees and its tangent is the shear factor, so 45 gives 1.
                m.setSkew((float) Math.tan(Math.toRadians(a[0])), 0);
            } else if ("skewY".equals(name) && a.length >= 1) {
                m.setSkew(0, (float) Math.tan(Math.toRadians(a[0])));
            }
            // The list reads left to right as outer to inner.
            result.preConcat(m);
            i = close + 1;
        }
        return result;
    }

    /**
     * Path data commands M, L, H, V, C, S, Q, T, A and Z, absolute and relative, with implicit
     * repeats.
     */
    public static void parsePathData(String d, Path path) {
        PathTokens t = new PathTokens(d);
        char cmd = 0;
        // x, y is the current point; startX, startY is the start of the current subpath, which Z
        // returns to.
        float x = 0, y = 0, startX = 0, startY = 0;
        // Last control point, for the reflections of S and T
        float ctrlX = 0, ctrlY = 0;
        char prev = 0;
        while (t.hasMore()) {
            char c = t.peekCommand();
            // A letter switches the command; without one, the previous command repeats with the
            // next numbers, and numbers before any command end parsing.
            if (c != 0) {
                t.pos++;
                cmd = c;
            } else if (cmd == 0) {
                return;
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands add the current point to each coordinate; absolute ones add 0.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + t.next();
                    y = oy + t.next();
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a moveto are linetos
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + t.next();
                    y = oy + t.next();
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + t.next();
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + t.next();
                    path.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + t.next(), y1 = oy + t.next();
                    float x2 = ox + t.next(), y2 = oy + t.next();
                    x = ox + t.next();
                    y = oy + t.next();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    ctrlX = x2;
                    ctrlY = y2;
                    break;
                }
                case 'S': {
                    // S reflects the previous control point only after C or S; otherwise its first
                    // control point is the current point.
                    boolean smooth = "CS".indexOf(Character.toUpperCase(prev)) >= 0;
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    float x2 = ox + t.next(), y2 = oy + t.next();
                    x = ox + t.next();
                    y = oy + t.next();
                    path.cubicTo(x1, y1, x2, y2, x, y);
                    ctrlX = x2;
                    ctrlY = y2;
                    break;
                }
                case 'Q': {
                    float x1 = ox + t.next(), y1 = oy + t.next();
                    x = ox + t.next();
                    y = oy + t.next();
                    path.quadTo(x1, y1, x, y);
                    ctrlX = x1;
                    ctrlY = y1;
                    break;
                }
                case 'T': {
                    boolean smooth = "QT".indexOf(Character.toUpperCase(prev)) >= 0;
                    float x1 = smooth ? 2 * x - ctrlX : x, y1 = smooth ? 2 * y - ctrlY : y;
                    x = ox + t.next();
                    y = oy + t.next();
                    path.quadTo(x1, y1, x, y);
                    ctrlX = x1;
                    ctrlY = y1;
                    break;
                }
                case 'A': {
                    // Radii, rotation and flags are never offset by the current point, even in
                    // relative form; only the end point is.
                    float rx = t.next(), ry = t.next(), angle = t.next();
                    boolean largeArc = t.nextFlag(), sweep = t.nextFlag();
                    float ex = ox + t.next(), ey = oy + t.next();
                    // arcTo gets the current point as its start, before x and y move to the end
                    // point.
                    arcTo(path, x, y, ex, ey, rx, ry, angle, largeArc, sweep);
                    x = ex;
                    y = ey;
                    break;
                }
                case 'Z':
                    path.close();
                    // After Z the current point goes back to the subpath start, so following
                    // relative commands are measured from there.
                    x = startX;
                    y = startY;
                    break;
                default:
                    // Unknown command: the rest of the data cannot be read reliably
                    return;
            }
            // prev is the command as executed, after M has turned itself into L, so an S or T
            // right after a moveto does not reflect.
            prev = cmd;
        }
    }

    /**
     * Endpoint arc to cubic segments of at most 90 degrees, following the SVG implementation notes.
     */
    public static void arcTo(Path path, float x0, float y0, float x, float y, float rx, float ry,
                             float angle, boolean largeArc, boolean sweep) {
        // A zero-length arc adds nothing, and a zero radius turns the arc into a straight line.
        if (x0 == x && y0 == y) return;
        rx = Math.abs(rx);
        ry = Math.abs(ry);
        if (rx == 0 || ry == 0) {
            path.lineTo(x, y);
            return;
        }
        double phi = Math.toRadians(angle);
        double cos = Math.cos(phi), sin = Math.sin(phi);
        // The half-difference of the endpoints, rotated by minus phi, gives the start point in the
        // ellipse's own axes.
        double dx = (x0 - x) / 2.0, dy = (y0 - y) / 2.0;
        double x1p = cos * dx + sin * dy;
        double y1p = -sin * dx + cos * dy;
        // Radii too small for the endpoints are scaled up just enough
        double lambda = (x1p * x1p) / (rx * rx) + (y1p * y1p) / (ry * ry);
        // Example: rx = ry = 1 between (0,0) and (4,0) gives lambda = 4, so both radii double to 2
        // and the arc is a half circle.
        if (lambda > 1) {
            rx *= Math.sqrt(lambda);
            ry *= Math.sqrt(lambda);
        }
        double num = rx * rx * ry * ry - rx * rx * y1p * y1p - ry * ry * x1p * x1p;
        double den = rx * rx * y1p * y1p + ry * ry * x1p * x1p;
        // The sign picks one of the two possible centres, and the far one when the flags agree;
        // the max with 0 keeps a slightly negative num, left by rounding after the radii were
        // scaled, from becoming NaN.
        double coef = (largeArc == sweep ? -1 : 1) * Math.sqrt(Math.max(0, num / den));
        double cxp = coef * rx * y1p / ry;
        double cyp = -coef * ry * x1p / rx;
        // The centre is rotated back by phi and moved to the midpoint of the endpoints.
        double cx = cos * cxp - sin * cyp + (x0 + x) / 2.0;
        double cy = sin * cxp + cos * cyp + (y0 + y) / 2.0;
        double theta1 = Math.atan2((y1p - cyp) / ry, (x1p - cxp) / rx);
        double theta2 = Math.atan2((-y1p - cyp) / ry, (-x1p - cxp) / rx);
        // delta is forced to the sweep direction, positive when sweep is set and negative
        // otherwise, so it can cover up to a full turn.
        double delta = theta2 - theta1;
        if (sweep && delta < 0) delta += 2 * Math.PI;
        if (!sweep && delta > 0) delta -= 2 * Math.PI;
        // Example: a half circle with delta of magnitude pi gives 2 segments of 90 degrees each.
        int segments = (int) Math.ceil(Math.abs(delta) / (Math.PI / 2));
        double step = delta / segments;
        // The control-point distance for one cubic approximating a circular arc of angle step; for
        // 90 degrees it is about 0.5523.
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        double t = theta1;
        for (int i = 0; i < segments; i++) {
            double cosT1 = Math.cos(t), sinT1 = Math.sin(t);
            double cosT2 = Math.cos(t + step), sinT2 = Math.sin(t + step);
            // Points on the unit circle, then stretched by the radii and rotated by phi
            double[] p = {
                    cosT1 - k * sinT1, sinT1 + k * cosT1,
                    cosT2 + k * sinT2, sinT2 - k * cosT2,
                    cosT2, sinT2};
            float[] out = new float[6];
            for (int j = 0; j < 6; j += 2) {
                double px = p[j] * rx, py = p[j + 1] * ry;
                out[j] = (float) (cos * px - sin * py + cx);
                out[j + 1] = (float) (sin * px + cos * py + cy);
            }
            path.cubicTo(out[0], out[1], out[2], out[3], out[4], out[5]);
            t += step;
        }
    }

    /**
     * Number scanner for path data, where separators are optional: "1.5.5-2" is 1.5, .5 and -2.
     */
    public static class PathTokens {
        public final String s;
        /**
         * The shared cursor; peekCommand leaves it in place, and parsePathData advances it past a
         * command letter.
         */
        public int pos;

        public PathTokens(String s) {
            this.s = s;
        }

        public void skipSeparators() {
            while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
                pos++;
            }
        }

        public boolean hasMore() {
            skipSeparators();
            return pos < s.length();
        }

        /**
         * Any other character, a digit or sign included, gives 0, which tells the caller to repeat
         * the previous command.
         */
        public char peekCommand() {
            skipSeparators();
            if (pos >= s.length()) return 0;
            char c = s.charAt(pos);
            return "MmLlHhVvCcSsQqTtAaZz".indexOf(c) >= 0 ? c : 0;
        }

        /**
         * Example: in a25 25 0 1050 50 the flags are read as 1 and 0 from "10", leaving 50 and 50
         * for the end point.
         */
        public boolean nextFlag() {
            skipSeparators();
            // Arc flags are single digits that may run into the next number
            boolean flag = pos < s.length() && s.charAt(pos) == '1';
            pos++;
            return flag;
        }

        /**
         * Reads an optional sign, digits with at most one dot, and an exponent only when a digit
         * or sign follows the e; a second dot ends the number, which is what splits "1.5.5".
         */
        public float next() {
            skipSeparators();
            int start = pos;
            if (pos < s.length() && (s.charAt(pos) == '-' || s.charAt(pos) == '+')) pos++;
            boolean dot = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (Character.isDigit(c)) {
                    pos++;
                } else if (c == '.' && !dot) {
                    dot = true;
                    pos++;
                } else if ((c == 'e' || c == 'E') && pos + 1 < s.length()
                        && (Character.isDigit(s.charAt(pos + 1)) || s.charAt(pos + 1) == '-' || s.charAt(pos + 1) == '+')) {
                    // Steps over the e and the sign or first digit after it, then the remaining
                    // digits end the number.
                    pos += 2;
                    while (pos < s.length() && Character.isDigit(s.charAt(pos))) pos++;
                    break;
                } else {
                    break;
                }
            }
            if (start == pos) {
                // Not a number: step over it so a malformed string cannot loop forever
                pos++;
                return 0f;
            }
            return Float.parseFloat(s.substring(start, pos));
        }
    }

    /**
     * Collects every number in a string and skips anything that does not start like one. Example:
     * "10px, 20" gives 10 and 20, with p and x stepped over one at a time.
     */
    public static float[] numbers(String value) {
        if (value == null) return new float[0];
        PathTokens t = new PathTokens(value);
        List<Float> list = new ArrayList<>();
        while (t.hasMore()) {
            int before = t.pos;
            float f = t.next();
            // Checking the first character tells a real number apart from the 0 that next()
            // returns after stepping over a stray character.
            if (t.pos - before > 0 && isNumberStart(value.charAt(before))) {
                list.add(f);
            }
        }
        float[] result = new float[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public static boolean isNumberStart(char c) {
        return Character.isDigit(c) || c == '-' || c == '+' || c == '.';
    }

    public static float attr(XmlPullParser parser, String name) {
        return length(parser.getAttributeValue(null, name));
    }

    /**
     * A length with its unit dropped; percentages and missing values read as 0.
     */
    public static float length(String value) {
        // Example: "12.5px" gives 12.5, and "50%" gives 0 whatever it is a percentage of.
        if (TextUtils.isEmpty(value) || value.trim().endsWith("%")) return 0f;
        float[] values = numbers(value);
        return values.length > 0 ? values[0] : 0f;
    }

    /**
     * Unlike length, a missing or unreadable value gives def, and a percentage is read as its
     * plain number.
     */
    public static float number(String value, float def) {
        float[] values = numbers(value);
        return values.length > 0 ? values[0] : def;
    }

    /**
     * Keeps opacities and rgba alpha within 0..1.
     */
    public static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
