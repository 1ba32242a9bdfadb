/*
 * Renderer gathers its options through chained setters, and renderAsync runs render() on a new
 * thread named after TAG, which passes the bitmap or the exception to the Callback. render()
 * checks contents, size and margin, encodes at error-correction level H, and marks which modules
 * are finder, timing or alignment patterns. It then paints the margin, then the light fill or the
 * scaled background, then every module, and last the logo. A Renderer's fields are read on that
 * thread while it renders, and nothing guards them.
 */
package com.github.sumimakito.awesomeqr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for AwesomeQRCode 1.x (com.github.SumiMakito:AwesomeQRCode), which is not served
 * here. Renderer encodes the contents with zxing core (error correction H, UTF-8) and draws the
 * code with android.graphics: data modules as small dots (dotScale of a module) over the light
 * colour or a background picture, the finder, timing and alignment patterns at full size so the
 * code still scans, and an optional logo in the centre. A background that is not binarized is
 * veiled with the light colour at half opacity, so that dark dots stay darker than what
 * surrounds them.
 */
public class AwesomeQRCode {
    private static final String TAG = "AwesomeQRCode";

    /**
     * Both methods are called on the render thread, not the main thread.
     */
    public interface Callback {

        void onRendered(Renderer renderer, Bitmap bitmap);

        void onError(Renderer renderer, Exception e);
    }

    /**
     * 二维码参数；每个 setter 返回自身，最后调用 renderAsync
     */
    public static class Renderer {
        /** logoScale 超出 (0, 0.5] 时使用的比例 */
        private static final float DEFAULT_LOGO_SCALE = 0.2f;
        /** autoColor 取得的深色最亮不超过这个亮度 */
        private static final float MAX_AUTO_DARK_LUMA = 60f;
        /** 未二值化的背景图上浅色罩的不透明度（一半） */
        private static final int BACKGROUND_VEIL_ALPHA = 0x80000000;

        private String contents;
        private int size = 800;
        private int margin = 20;
        private float dotScale = 0.3f;
        private int colorDark = Color.BLACK;
        private int colorLight = Color.WHITE;
        private Bitmap background;
        private boolean whiteMargin = true;
        private boolean autoColor = true;
        private boolean roundedDots;
        private boolean binarize;
        private int binarizeThreshold = 128;
        private Bitmap logo;
        private int logoMargin = 10;
        private int logoRadius = 8;
        private float logoScale = DEFAULT_LOGO_SCALE;

        public Renderer contents(String contents) {
            this.contents = contents;
            return this;
        }

        /** 图片边长，像素 */
        public Renderer size(int size) {
            this.size = size;
            return this;
        }

        /** 四周留白，像素 */
        public Renderer margin(int margin) {
            this.margin = margin;
            return this;
        }

        /** 数据点占一个码元的比例 */
        public Renderer dotScale(float dotScale) {
            this.dotScale = dotScale;
            return this;
        }

        public Renderer colorDark(int colorDark) {
            this.colorDark = colorDark;
            return this;
        }

        public Renderer colorLight(int colorLight) {
            this.colorLight = colorLight;
            return this;
        }

        /** 背景图，可为 null */
        public Renderer background(Bitmap background) {
            this.background = background;
            return this;
        }

        /** 有背景图时留白部分保持白色 */
        public Renderer whiteMargin(boolean whiteMargin) {
            this.whiteMargin = whiteMargin;
            return this;
        }

        /** 有背景图时由背景平均色得出深色 */
        public Renderer autoColor(boolean autoColor) {
            this.autoColor = autoColor;
            return this;
        }

        /** 圆形数据点 */
        public Renderer roundedDots(boolean roundedDots) {
            this.roundedDots = roundedDots;
            return this;
        }

        /** 背景图二值化 */
        public Renderer binarize(boolean binarize) {
            this.binarize = binarize;
            return this;
        }

        /** 二值化阈值，0-255 的亮度 */
        public Renderer binarizeThreshold(int binarizeThreshold) {
            this.binarizeThreshold = binarizeThreshold;
            return this;
        }

        /** 中间的 logo，可为 null */
        public Renderer logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Renderer logoMargin(int logoMargin) {
            this.logoMargin = logoMargin;
            return this;
        }

        public Renderer logoRadius(int logoRadius) {
            this.logoRadius = logoRadius;
            return this;
        }

        /** logo 宽度占二维码宽度的比例，(0, 0.5]，否则用 0.2 */
        public Renderer logoScale(float logoScale) {
            this.logoScale = logoScale;
            return this;
        }

        /**
         * Renders on a new thread and answers there: onRendered with a size x size ARGB_8888
         * bitmap, or onError for empty contents, a bad size or margin, or a zxing failure.
         */
        public void renderAsync(final Callback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    try {
                        bitmap = render();
                    } catch (Exception e) {
                        callback.onError(Renderer.this, e);
                        return;
                    }
                    callback.onRendered(Renderer.this, bitmap);
                }
            }, TAG).start();
        }

        private Bitmap render() throws WriterException {
            if (TextUtils.isEmpty(contents)) {
                throw new IllegalArgumentException("contents is empty");
            }
            int codeSize = size - 2 * margin;
            if (size <= 0 || margin < 0 || codeSize <= 0) {
                throw new IllegalArgumentException("bad size " + size + " or margin " + margin);
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            QRCode qrCode = Encoder.encode(contents, ErrorCorrectionLevel.H, hints);
            ByteMatrix matrix = qrCode.getMatrix();
            int n = matrix.getWidth();
            if (codeSize < n) {
                throw new IllegalArgumentException("size " + size + " is too small for " + n + " modules");
            }
            boolean[][] fullSize = patternModules(n, qrCode.getVersion());

            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint squarePaint = new Paint();
            Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            Rect codeRect = new Rect(margin, margin, margin + codeSize, margin + codeSize);

            // 留白，然后是码区底色或背景图
            canvas.drawColor(whiteMargin ? Color.WHITE : colorLight);
            int dark = colorDark;
            boolean hasBackground = background != null;
            if (hasBackground) {
                Rect bgRect = whiteMargin ? codeRect : new Rect(0, 0, size, size);
                Bitmap bg = Bitmap.createScaledBitmap(background, bgRect.width(), bgRect.height(), true);
                if (autoColor) {
                    dark = darken(averageColor(bg), dark);
                }
                if (binarize) {
                    bg = binarize(bg, binarizeThreshold, dark, colorLight);
                }
                canvas.drawBitmap(bg, null, bgRect, new Paint(Paint.FILTER_BITMAP_FLAG));
                if (!binarize) {
                    // 半透明浅色罩住背景，使深色点在暗背景上仍比周围暗，才能扫出
                    squarePaint.setColor((colorLight & 0x00FFFFFF) | BACKGROUND_VEIL_ALPHA);
                    canvas.drawRect(bgRect, squarePaint);
                }
            } else {
                squarePaint.setColor(colorLight);
                canvas.drawRect(codeRect, squarePaint);
            }

            // 码元：图案部分画满格方块，数据部分画居中的小点；有背景图时浅色码元也要画
            float cell = codeSize / (float) n;
            float half = cell * dotScale / 2f;
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    boolean isDark = matrix.get(x, y) == 1;
                    if (!isDark && !hasBackground) {
                        continue;
                    }
                    int color = isDark ? dark : colorLight;
                    if (fullSize[y][x]) {
                        squarePaint.setColor(color);
                        canvas.drawRect(margin + x * codeSize / n, margin + y * codeSize / n,
                                margin + (x + 1) * codeSize / n, margin + (y + 1) * codeSize / n, squarePaint);
                    } else {
                        float cx = margin + (x + 0.5f) * cell;
                        float cy = margin + (y + 0.5f) * cell;
                        dotPaint.setColor(color);
                        if (roundedDots) {
                            canvas.drawCircle(cx, cy, half, dotPaint);
                        } else {
                            canvas.drawRect(cx - half, cy - half, cx + half, cy + half, dotPaint);
                        }
                    }
                }
            }

            if (logo != null) {
                drawLogo(canvas, codeSize);
            }
            return bitmap;
        }

        /**
         * The logo keeps its aspect ratio inside a square of logoScale of the code's width, centred,
         * on a light rounded rectangle logoMargin wider on each side.
         */
        private void drawLogo(Canvas canvas, int codeSize) {
            float scale = logoScale > 0 && logoScale <= 0.5f ? logoScale : DEFAULT_LOGO_SCALE;
            float side = codeSize * scale;
            float w = side;
            float h = side;
            if (logo.getWidth() > logo.getHeight()) {
                h = side * logo.getHeight() / logo.getWidth();
            } else {
                w = side * logo.getWidth() / logo.getHeight();
            }
            RectF logoRect = new RectF((size - w) / 2f, (size - h) / 2f, (size + w) / 2f, (size + h) / 2f);
            RectF frame = new RectF(logoRect.left - logoMargin, logoRect.top - logoMargin,
                    logoRect.right + logoMargin, logoRect.bottom + logoMargin);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(colorLight);
            canvas.drawRoundRect(frame, logoRadius, logoRadius, paint);
            canvas.drawBitmap(logo, null, logoRect, paint);
        }

        /**
         * Marks the modules drawn at full size: the three finder patterns with their separators,
         * the timing row and column, and the alignment patterns.
         */
        private static boolean[][] patternModules(int n, Version version) {
            boolean[][] marks = new boolean[n][n];
            mark(marks, 0, 0, 8);
            mark(marks, n - 8, 0, 8);
            mark(marks, 0, n - 8, 8);
            int[] centers = version.getAlignmentPatternCenters();
            for (int cy : centers) {
                for (int cx : centers) {
                    // 与定位图案重叠的位置没有校正图案
                    if (!marks[cy][cx]) {
                        mark(marks, cx - 2, cy - 2, 5);
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                marks[6][i] = true;
                marks[i][6] = true;
            }
            return marks;
        }

        private static void mark(boolean[][] marks, int left, int top, int side) {
            for (int y = top; y < top + side; y++) {
                for (int x = left; x < left + side; x++) {
                    marks[y][x] = true;
                }
            }
        }

        /** 按不透明度加权的平均色；全透明时返回 0 */
        private static int averageColor(Bitmap bitmap) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            long r = 0;
            long g = 0;
            long b = 0;
            long weight = 0;
            for (int p : pixels) {
                int a = Color.alpha(p);
                r += (long) Color.red(p) * a;
                g += (long) Color.green(p) * a;
                b += (long) Color.blue(p) * a;
                weight += a;
            }
            if (weight == 0) {
                return 0;
            }
            return Color.rgb((int) (r / weight), (int) (g / weight), (int) (b / weight));
        }

        /**
         * Scales the colour down until its luminance is at most MAX_AUTO_DARK_LUMA; a fully
         * transparent background (average 0) keeps the given dark colour.
         */
        private static int darken(int average, int fallback) {
            if (average == 0) {
                return fallback;
            }
            float luma = luminance(average);
            if (luma <= MAX_AUTO_DARK_LUMA) {
                return average;
            }
            float k = MAX_AUTO_DARK_LUMA / luma;
            return Color.rgb((int) (Color.red(average) * k), (int) (Color.green(average) * k), (int) (Color.blue(average) * k));
        }

        /** 亮度不低于阈值的像素变为浅色，其余为深色 */
        private static Bitmap binarize(Bitmap bitmap, int threshold, int dark, int light) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = luminance(pixels[i]) >= threshold ? light : dark;
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }

        private static float luminance(int color) {
            return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
        }
    }
}
