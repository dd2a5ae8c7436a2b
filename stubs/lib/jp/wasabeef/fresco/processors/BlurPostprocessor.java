// Stand-in for fresco-processors (jp.wasabeef.fresco.processors): a Fresco postprocessor that
// blurs the decoded picture, with three passes of a box blur of the given radius across and down
// (close to a Gaussian blur).
package jp.wasabeef.fresco.processors;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * There is no postprocessor cache key, so Fresco does not cache the blurred picture;
 * fresco-processors gives a key built from the radius.
 */
public class BlurPostprocessor extends BasePostprocessor {

    private static final int PASSES = 3;

    private final int radius;

    /**
     * The context goes unused here; fresco-processors uses it to blur with RenderScript.
     */
    public BlurPostprocessor(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public void process(Bitmap dest, Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        dest.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Averages each pixel with the radius pixels on both sides along lines of the image; step is
     * the distance between neighbours on a line, lineStep between the starts of lines.
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int r = Math.min(radius, length - 1);
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            // The window starts centred on the first pixel, edge pixels repeated outside the line.
            for (int i = -r; i <= r; i++) {
                int p = in[start + Math.max(0, Math.min(i, length - 1)) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xFF;
                green += (p >> 8) & 0xFF;
                blue += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                int leaving = in[start + Math.max(0, i - r) * step];
                int entering = in[start + Math.min(length - 1, i + r + 1) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                green += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                blue += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }
}
