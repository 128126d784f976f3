/*
 * Captures the framebuffer as a downscaled JPEG and returns it through callbacks. captureJpegAsync
 * checks its preconditions, then gives the framebuffer to class_318.method_1663. In that callback
 * the pixels are read through a reflectively resolved PixelGetter, scaled down by downscale and
 * encoded by toJpeg. Setup failures reach onError directly, while results and failures from inside
 * the callback are passed to method_63588.
 */
package com.talderio.ask.client;

import com.talderio.ask.AskMod;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import net.minecraft.class_1011;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_318;

/**
 * Captures the current render target and encodes a downscaled JPEG.
 *
 * The pixel accessor on {@link class_1011} is looked up by reflection from an
 * ordered list of candidate method names, each with its channel order.
 *
 * <p>The list can be overridden by the resource
 * {@code /askmod/pixelgetter.properties}, e.g. {@code methods=getPixelRGBA:abgr}.
 * List candidates {@code name:abgr|argb}.
 */
public final class ScreenCapture {
    private ScreenCapture() {}

    public static void captureJpegAsync(int maxWidth, int quality,
                                        Consumer<byte[]> onDone, Consumer<Exception> onError) {
        class_310 client = class_310.method_1551();
        class_276 framebuffer = client == null ? null : client.method_1522();
        if (framebuffer == null) {
            onError.accept(new IllegalStateException("No framebuffer available (are you in game?)"));
            return;
        }
        if (!client.method_18854()) {
            onError.accept(new IllegalStateException("Screenshot must be captured on the render thread"));
            return;
        }
        try {
            // The image holds a native buffer, so it must be closed after use.
            class_318.method_1663(framebuffer, image -> {
                try {
                    BufferedImage img = toBufferedImage(image);
                    // The width has a floor of 320 and the quality is clamped to 10..100. A
                    // configured width of 200 still gives 320, and a quality of 150 is encoded as
                    // 100.
                    BufferedImage scaled = downscale(img, Math.max(320, maxWidth));
                    byte[] bytes = toJpeg(scaled, Math.min(100, Math.max(10, quality)));
                    client.method_63588(() -> onDone.accept(bytes));
                } catch (Exception ex) {
                    client.method_63588(() -> onError.accept(ex));
                } finally {
                    image.close();
                }
            });
        } catch (Exception e) {
            // This only catches exceptions thrown by the method_1663 call itself. Failures inside
            // the callback are handled by the inner catch.
            AskMod.LOGGER.error("Screenshot API mismatch for this Minecraft version", e);
            onError.accept(new IllegalStateException(
                    "Screenshot capture is not compatible with this Minecraft version. "
                            + "See README version matrix.", e));
        }
    }

    /**
     * PixelGetter is resolved again for each capture, and each pixel is written with setRGB.
     * TYPE_INT_RGB discards the alpha byte that argbAt returns.
     */
    static BufferedImage toBufferedImage(class_1011 nativeImage) {
        int w = nativeImage.method_4307();
        int h = nativeImage.method_4323();
        PixelGetter getter = PixelGetter.resolve();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out.setRGB(x, y, getter.argbAt(nativeImage, x, y));
            }
        }
        return out;
    }

    /** Reads pixels through a reflectively resolved accessor on class_1011. */
    static final class PixelGetter {
        private final Method method;
        private final boolean alreadyArgb;

        private PixelGetter(Method method, boolean alreadyArgb) {
            this.method = method;
            this.alreadyArgb = alreadyArgb;
        }

        /**
         * Candidates are tried in spec order, and the first public method with that name and two
         * int parameters wins. Its tag sets whether pixels are converted. If none match, the
         * IllegalStateException ends up in the capture callback's catch and reaches onError.
         */
        static PixelGetter resolve() {
            for (String[] spec : parseSpec(loadSpec())) {
                try {
                    Method m = class_1011.class.getMethod(spec[0], int.class, int.class);
                    return new PixelGetter(m, "argb".equals(spec[1]));
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw new IllegalStateException("No readable pixel accessor on NativeImage");
        }

        static String loadSpec() {
            // A missing resource, a read error, a blank value or an unsubstituted value all fall
            // through to the built-in list.
            try (InputStream in = ScreenCapture.class.getResourceAsStream("/askmod/pixelgetter.properties")) {
                if (in != null) {
                    Properties p = new Properties();
                    p.load(in);
                    String v = p.getProperty("methods", "").trim();
                    // An unsubstituted token (e.g. "${askmod_pixel_methods}") is not a real spec.
                    if (!v.isEmpty() && !v.contains("${")) {
                        return v;
                    }
                }
            } catch (Exception ignored) {
            }
            // Tried in order: getColorArgb is already ARGB, the others return ABGR.
            return "getColorArgb:argb,getPixelRGBA:abgr,getColor:abgr";
        }

        /**
         * Entries lacking a colon, with a blank name or with a tag other than exactly "argb" or
         * "abgr" are dropped. For "getColor:abgr, bad, x:rgba" only getColor survives, and an
         * empty result makes resolve throw.
         */
        static List<String[]> parseSpec(String spec) {
            List<String[]> out = new ArrayList<>();
            for (String entry : spec.split(",")) {
                String[] kv = entry.trim().split(":", 2);
                if (kv.length == 2 && !kv[0].isBlank()
                        && ("argb".equals(kv[1]) || "abgr".equals(kv[1]))) {
                    out.add(new String[]{kv[0], kv[1]});
                }
            }
            return out;
        }

        int argbAt(class_1011 nativeImage, int x, int y) {
            int px;
            try {
                // The result is unboxed from Integer, so a method with another return type fails
                // here and is reported as a pixel read failure.
                px = (Integer) method.invoke(nativeImage, x, y);
                if (alreadyArgb) {
                    return px;
                }
            } catch (Exception e) {
                throw new IllegalStateException("Failed reading screenshot pixels", e);
            }
            // ABGR -> ARGB
            int a = (px >> 24) & 0xFF;
            int b = (px >> 16) & 0xFF;
            int g = (px >> 8) & 0xFF;
            int r = px & 0xFF;
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }

    /**
     * The aspect ratio is kept. A 1920x1080 source with a maximum of 960 scales by 0.5 to 960x540,
     * and the height is never below 1. An image already narrow enough is returned unchanged.
     */
    static BufferedImage downscale(BufferedImage src, int maxWidth) {
        if (src.getWidth() <= maxWidth) {
            return src;
        }
        double scale = maxWidth / (double) src.getWidth();
        int h = Math.max(1, (int) (src.getHeight() * scale));
        BufferedImage dst = new BufferedImage(maxWidth, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = dst.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, maxWidth, h, null);
        } finally {
            g.dispose();
        }
        return dst;
    }

    /**
     * The first registered JPEG writer is used, and the 10..100 quality becomes a 0.1..1.0
     * compression value. ios is flushed before toByteArray so the encoded bytes reach baos before
     * they are copied out.
     */
    static byte[] toJpeg(BufferedImage img, int quality) throws Exception {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IllegalStateException("No JPEG writer available");
        }
        ImageWriter writer = writers.next();
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
             MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(baos)) {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            writer.write(null, new IIOImage(img, null, null), param);
            writer.dispose();
            ios.flush();
            byte[] bytes = baos.toByteArray();
            AskMod.LOGGER.info("Captured screenshot {}x{} -> {} bytes JPEG",
                    img.getWidth(), img.getHeight(), bytes.length);
            return bytes;
        } finally {
            writer.dispose();
        }
    }
}
