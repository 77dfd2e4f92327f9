/*
 * Reads one vector-drawable asset into a single Path in viewport units and hands out copies scaled
 * to a requested box. load must succeed before getPath, because until then both viewport sizes are
 * 0 and the scale divides by them. load takes the viewport from the vector element and passes each
 * path element's data to parsePathData. parsePathData appends to the same Path through num and
 * skipSeparators, which share one cursor with it.
 */
package shape.path.xml.loader;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * A crop shape read from an asset in vector-drawable form:
 * {@code <vector android:viewportWidth=".." android:viewportHeight=".."><path android:pathData=".."/></vector>}.
 * Every path element joins one outline; path data takes M L H V C S Q T Z (either case).
 */
public class ShapePath {
    private final Context context;
    private final String assetPath;
    private final Path path = new Path();
    private float viewportWidth;
    private float viewportHeight;

    public ShapePath(Context context, String assetPath) {
        this.context = context;
        this.assetPath = assetPath;
    }

    /** Reads the asset; a missing or malformed file throws IllegalArgumentException. */
    public void load() {
        // The path is cleared first so that loading again replaces the outline instead of
        // appending to it.
        path.reset();
        try (InputStream in = context.getAssets().open(assetPath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
                if (ev != XmlPullParser.START_TAG) continue;
                if ("vector".equals(parser.getName())) {
                    viewportWidth = Float.parseFloat(attr(parser, "viewportWidth"));
                    viewportHeight = Float.parseFloat(attr(parser, "viewportHeight"));
                } else if ("path".equals(parser.getName())) {
                    parsePathData(attr(parser, "pathData"), path);
                }
            }
        } catch (Exception e) {
            // Every failure, including a missing attribute, a bad number or a read error, is
            // wrapped with the asset name.
            throw new IllegalArgumentException("bad shape " + assetPath, e);
        }
        // A file with no vector element, or with a zero viewport, fails here, which keeps getPath
        // from dividing by zero.
        if (viewportWidth <= 0 || viewportHeight <= 0) throw new IllegalArgumentException("no viewport in " + assetPath);
    }

    /** The outline stretched from the viewport onto a width × height box at the origin. */
    public Path getPath(float width, float height) {
        Path out = new Path();
        Matrix m = new Matrix();
        // Each axis stretches on its own: a 24 × 24 viewport in a 240 × 120 box scales by 10 and
        // 5, taking (12, 12) to (120, 60).
        m.setScale(width / viewportWidth, height / viewportHeight);
        // Transforming into a new Path leaves the stored outline unchanged, so each call starts
        // from viewport units.
        path.transform(m, out);
        return out;
    }

    private static String attr(XmlPullParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String n = parser.getAttributeName(i);
            // Matches a bare name or a prefixed one such as android:pathData, and the first match
            // wins.
            if (n.equals(name) || n.endsWith(":" + name)) return parser.getAttributeValue(i);
        }
        throw new IllegalArgumentException("missing " + name);
    }

    /** Appends SVG path data (commands M L H V C S Q T Z, upper case absolute, lower relative). */
    public static void parsePathData(String d, Path p) {
        // The cursor is a one-element array so that num and skipSeparators can move it for this
        // loop too.
        int[] pos = {0};
        char cmd = 0;
        float x = 0, y = 0, sx = 0, sy = 0, cx = 0, cy = 0; // pen, subpath start, last control point
        char last = 0;
        while (true) {
            skipSeparators(d, pos);
            if (pos[0] >= d.length()) break;
            char c = d.charAt(pos[0]);
            if (Character.isLetter(c)) {
                cmd = c;
                pos[0]++;
            } else if (cmd == 0 || cmd == 'Z' || cmd == 'z') {
                throw new IllegalArgumentException("command expected at " + pos[0] + " in " + d);
            } else if (cmd == 'M') {
                cmd = 'L'; // further pairs after a moveto are linetos
            } else if (cmd == 'm') {
                cmd = 'l';
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands add the pen position from before the segment: pen (10, 5) with "l
            // 2 3" draws to (12, 8). Every point of one c segment uses that same origin.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            // The command stays set after each case, so extra number groups repeat it: "L 1 2 3 4"
            // draws two lines.
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + num(d, pos);
                    y = oy + num(d, pos);
                    p.moveTo(x, y);
                    sx = x;
                    sy = y;
                    break;
                case 'L':
                    x = ox + num(d, pos);
                    y = oy + num(d, pos);
                    p.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + num(d, pos);
                    p.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + num(d, pos);
                    p.lineTo(x, y);
                    break;
                case 'C': {
                    float x1 = ox + num(d, pos), y1 = oy + num(d, pos);
                    cx = ox + num(d, pos);
                    cy = oy + num(d, pos);
                    x = ox + num(d, pos);
                    y = oy + num(d, pos);
                    p.cubicTo(x1, y1, cx, cy, x, y);
                    break;
                }
                case 'S': {
                    // After a C or S, the first control point mirrors the last one through the
                    // pen: pen (10, 10) and control (8, 6) give (12, 14). Otherwise it is the pen
                    // itself.
                    boolean smooth = "CcSs".indexOf(last) >= 0;
                    float x1 = smooth ? 2 * x - cx : x, y1 = smooth ? 2 * y - cy : y;
                    cx = ox + num(d, pos);
                    cy = oy + num(d, pos);
                    x = ox + num(d, pos);
                    y = oy + num(d, pos);
                    p.cubicTo(x1, y1, cx, cy, x, y);
                    break;
                }
                case 'Q':
                    cx = ox + num(d, pos);
                    cy = oy + num(d, pos);
                    x = ox + num(d, pos);
                    y = oy + num(d, pos);
                    p.quadTo(cx, cy, x, y);
                    break;
                case 'T': {
                    boolean smooth = "QqTt".indexOf(last) >= 0;
                    // Works as S does, but for quadratics. The computed control point is stored,
                    // so a run of T segments keeps reflecting.
                    cx = smooth ? 2 * x - cx : x;
                    cy = smooth ? 2 * y - cy : y;
                    x = ox + num(d, pos);
                    y = oy + num(d, pos);
                    p.quadTo(cx, cy, x, y);
                    break;
                }
                case 'Z':
                    p.close();
                    // The pen returns to the subpath start, so relative commands after Z measure
                    // from it.
                    x = sx;
                    y = sy;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported path command " + cmd);
            }
            // The command is kept with its case, because the S and T checks look it up in letter
            // lists.
            last = cmd;
        }
    }

    private static void skipSeparators(String d, int[] pos) {
        while (pos[0] < d.length() && (Character.isWhitespace(d.charAt(pos[0])) || d.charAt(pos[0]) == ',')) pos[0]++;
    }

    /** Reads one number; "1.5.5" is 1.5 then .5, "1-2" is 1 then -2, exponents allowed. */
    private static float num(String d, int[] pos) {
        skipSeparators(d, pos);
        int start = pos[0], i = start;
        boolean dot = false;
        // A sign is read only at the start, so a later minus ends this number and begins the next
        // one.
        if (i < d.length() && (d.charAt(i) == '-' || d.charAt(i) == '+')) i++;
        for (; i < d.length(); i++) {
            char c = d.charAt(i);
            if (Character.isDigit(c)) continue;
            if (c == '.' && !dot) {
                dot = true;
                continue;
            }
            // An exponent needs a character before it and may take its own sign. Setting dot here
            // stops a decimal point inside the exponent.
            if ((c == 'e' || c == 'E') && i > start) {
                if (i + 1 < d.length() && (d.charAt(i + 1) == '-' || d.charAt(i + 1) == '+')) i++;
                dot = true; // no dot in the exponent
                continue;
            }
            break;
        }
        // Nothing readable here, such as "L 1" at the end of the data, throws instead of returning
        // 0.
        if (i == start) throw new IllegalArgumentException("number expected at " + start + " in " + d);
        pos[0] = i;
        return Float.parseFloat(d.substring(start, i));
    }
}
