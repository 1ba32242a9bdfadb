/*
 * Turns text into stylised QR bitmaps. Each public style method hands render a ModulePainter that
 * draws one dark module. render encodes the text, builds a grid of dark modules with the finder
 * and alignment areas blanked out, calls the painter for every remaining dark module on a white
 * square bitmap, and then draws those pattern areas itself. cellSize and left place modules inside
 * a four-module quiet zone, and drawIcon puts a centred icon on a white pad.
 */
package com.example.project2.personalqr.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 个性二维码绘制：圆点、随机圆点、圆滑、多边形、星形、图片二维码，以及中间加图标。
 * Every style encodes with error correction H and keeps the three finder patterns and the
 * alignment patterns as solid squares, so the result still scans.
 */
public class CreateDCode {

    private static final String TAG = "CreateDCode";

    /** 静区宽度（模块数） */
    private static final int QUIET_ZONE = 4;
    /** 定位图形边长（模块数） */
    private static final int FINDER_SIZE = 7;
    /** 最小版本（37x37 模块） */
    private static final int MIN_VERSION = 5;

    /**
     * 圆点二维码
     */
    public static Bitmap CreateQRCodeDot(String content, int size) {
        return render(content, size, new ModulePainter() {
            @Override
            public void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell) {
                // A radius of 0.45 cell leaves a thin gap between neighbours: with a 10 px cell
                // each dot is 9 px wide.
                canvas.drawCircle(l + cell / 2, t + cell / 2, cell * 0.45f, paint);
            }
        });
    }

    /**
     * 随机大小圆点二维码，圆点直径为模块的 60%-100%
     */
    public static Bitmap CreateQRCodeSDot(String content, int size) {
        final Random random = new Random();
        return render(content, size, new ModulePainter() {
            @Override
            public void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell) {
                // nextFloat in [0, 1) gives a radius from 0.3 up to 0.5 cell; a draw of 0.5 yields
                // 0.8 × cell/2 = 0.4 cell.
                float radius = cell / 2 * (0.6f + 0.4f * random.nextFloat());
                canvas.drawCircle(l + cell / 2, t + cell / 2, radius, paint);
            }
        });
    }

    /**
     * 圆滑二维码：相邻的黑色模块连在一起，外角按 factor（0.1-1，半个模块的比例）倒圆
     */
    public static Bitmap CreateQRCodeSmooth(String content, int size, final float factor) {
        return render(content, size, new ModulePainter() {
            @Override
            public void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell) {
                // factor 1 makes the radius half a cell, so a lone module becomes a circle; 0.1
                // leaves it almost square.
                float radius = cell / 2 * factor;
                canvas.drawRoundRect(new RectF(l, t, l + cell, t + cell), radius, radius, paint);
                // 填补与右边、下边黑色模块之间的圆角
                if (x + 1 < dark.length && dark[y][x + 1]) {
                    // The strip runs from this cell's centre to the right neighbour's centre,
                    // covering the rounded corners on both facing sides; every adjacent pair is
                    // joined once, by its left or upper member.
                    canvas.drawRect(l + cell / 2, t, l + cell * 1.5f, t + cell, paint);
                }
                if (y + 1 < dark.length && dark[y + 1][x]) {
                    canvas.drawRect(l, t + cell / 2, l + cell, t + cell * 1.5f, paint);
                }
            }
        });
    }

    /**
     * 多边形二维码：每个黑色模块画成正 n 边形
     */
    public static Bitmap CreateQRCodePolygon(String content, int size, final int n) {
        return render(content, size, new ModulePainter() {
            @Override
            public void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell) {
                // 边数少时外接圆放大一些，使多边形占满格子的大部分
                float radius = cell / 2 / (float) Math.sqrt(Math.cos(Math.PI / n));
                // For n = 4 the radius is cell/2 / √cos 45° ≈ 0.595 cell, and with the first
                // vertex at the top the square stands as a diamond; n = 3 gives ≈ 0.707 cell. n
                // must be at least 3, since at n = 2 the cosine is about zero.
                canvas.drawPath(starPath(l + cell / 2, t + cell / 2, n, radius, 0), paint);
            }
        });
    }

    /**
     * 星形二维码：每个黑色模块画成 n 角星
     */
    public static Bitmap CreateQRCodeStar(String content, int size, final int n) {
        return render(content, size, new ModulePainter() {
            @Override
            public void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell) {
                // The 2n vertices alternate between 0.6 cell and 0.3 cell, so the tips reach 0.1
                // cell past the cell edge.
                canvas.drawPath(starPath(l + cell / 2, t + cell / 2, n, cell * 0.6f, cell * 0.3f), paint);
            }
        });
    }

    /**
     * 图片二维码：黑色模块随机用 tiles 中的图片填充，中间画 icon（约五分之一宽）
     */
    public static Bitmap CreateQRCodeBitmap(String content, int size, final Bitmap[] tiles, Bitmap icon) {
        final Random random = new Random();
        Bitmap bitmap = render(content, size, new ModulePainter() {
            @Override
            public void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell) {
                // tiles must not be empty, since nextInt(0) throws; the chosen tile is scaled into
                // the cell and smoothed by the paint's filter flag.
                canvas.drawBitmap(tiles[random.nextInt(tiles.length)], null, new RectF(l, t, l + cell, t + cell), paint);
            }
        });
        if (bitmap != null && icon != null) {
            // The icon is a fifth of the width: size 500 gives a 100 px icon.
            drawIcon(new Canvas(bitmap), size, icon, 0.2f);
        }
        return bitmap;
    }

    /**
     * 二维码中间加图标：返回一张新图，图标居中，宽为原图宽度的 ratio，背后垫一块白色方块
     */
    public static Bitmap withIcon(Bitmap bitmap, Bitmap icon, float ratio) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (icon != null) {
            // The width serves as the size on both axes, so the icon is centred only on square
            // input.
            drawIcon(new Canvas(result), result.getWidth(), icon, ratio);
        }
        return result;
    }

    /** 画一个黑色模块：(l, t) 为格子左上角，cell 为格子边长 */
    private interface ModulePainter {
        void paint(Canvas canvas, Paint paint, boolean[][] dark, int x, int y, float l, float t, float cell);
    }

    /**
     * 编码后在白底上逐个画黑色模块，最后画实心的定位和校正图形；编码失败返回 null
     */
    private static Bitmap render(String content, int size, ModulePainter painter) {
        ByteMatrix matrix = encode(content);
        if (matrix == null) {
            return null;
        }
        // Pattern areas are false here, so painters never draw them; drawPatterns fills them after
        // the loop.
        boolean[][] dark = darkModules(matrix);
        Bitmap bitmap = newWhiteBitmap(size);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = newPaint();
        // For size 450 and a 37-module matrix the cell is 450 / (37 + 8) = 10 px.
        float cell = cellSize(matrix, size);
        int n = matrix.getWidth();
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                if (dark[y][x]) {
                    painter.paint(canvas, paint, dark, x, y, left(x, cell), left(y, cell), cell);
                }
            }
        }
        // Drawing the patterns last puts them above any shape that reached past its own cell, such
        // as star tips.
        drawPatterns(canvas, n, cell);
        return bitmap;
    }

    /**
     * 编码内容，得到模块矩阵；失败返回 null。
     * 版本至少为 MIN_VERSION，这样中间的图标只盖住纠错能力以内的模块
     */
    private static ByteMatrix encode(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            QRCode qrCode = Encoder.encode(content, ErrorCorrectionLevel.H, hints);
            if (qrCode.getVersion().getVersionNumber() < MIN_VERSION) {
                // The content is re-encoded at version 5 only when the first pass came out
                // smaller, so it is known to fit.
                hints.put(EncodeHintType.QR_VERSION, MIN_VERSION);
                qrCode = Encoder.encode(content, ErrorCorrectionLevel.H, hints);
            }
            return qrCode.getMatrix();
        } catch (WriterException e) {
            Log.e(TAG, "encode: " + e.getMessage());
            return null;
        }
    }

    private static Bitmap newWhiteBitmap(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private static Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /** 每个模块的边长（含静区） */
    private static float cellSize(ByteMatrix matrix, int size) {
        // Float division, so cells need not be whole pixels when size is not a multiple of width +
        // 8.
        return (float) size / (matrix.getWidth() + QUIET_ZONE * 2);
    }

    /** 第 i 个模块的左（上）边坐标 */
    private static float left(int i, float cell) {
        // The quiet zone shifts every module four cells in: i = 0 with a 10 px cell starts at 40
        // px.
        return (i + QUIET_ZONE) * cell;
    }

    /** 定位图形以外的模块是否画成黑色（校正图形也按定位图形处理） */
    private static boolean[][] darkModules(ByteMatrix matrix) {
        int n = matrix.getWidth();
        boolean[][] dark = new boolean[n][n];
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                // ByteMatrix is indexed (x, y) while the array is [y][x]; a value of 1 marks a
                // dark module.
                dark[y][x] = matrix.get(x, y) == 1;
            }
        }
        for (int[] pattern : patterns(n)) {
            for (int y = pattern[1]; y < pattern[1] + pattern[2]; y++) {
                for (int x = pattern[0]; x < pattern[0] + pattern[2]; x++) {
                    dark[y][x] = false;
                }
            }
        }
        return dark;
    }

    /**
     * 三个定位图形 (7x7) 和校正图形 (5x5) 的位置：{左, 上, 边长}
     */
    private static List<int[]> patterns(int n) {
        List<int[]> list = new ArrayList<>();
        list.add(new int[]{0, 0, FINDER_SIZE});
        list.add(new int[]{n - FINDER_SIZE, 0, FINDER_SIZE});
        list.add(new int[]{0, n - FINDER_SIZE, FINDER_SIZE});
        // The version is recovered from the width: (37 - 17) / 4 = 5.
        int[] centers = Version.getVersionForNumber((n - 17) / 4).getAlignmentPatternCenters();
        for (int cy : centers) {
            for (int cx : centers) {
                // 与定位图形重叠的位置没有校正图形
                boolean nearFinder = (cx < 8 && cy < 8) || (cx > n - 9 && cy < 8) || (cx < 8 && cy > n - 9);
                if (!nearFinder) {
                    // Alignment patterns are 5 modules wide, so the corner sits 2 before the
                    // centre: (30, 30) becomes {28, 28, 5}.
                    list.add(new int[]{cx - 2, cy - 2, 5});
                }
            }
        }
        return list;
    }

    /** 定位图形和校正图形画成实心方块：黑、白、黑三层 */
    private static void drawPatterns(Canvas canvas, int n, float cell) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        for (int[] pattern : patterns(n)) {
            // Each ring insets by one module: a finder draws black 7, white 5, black 3, and an
            // alignment pattern draws black 5, white 3, black 1.
            for (int ring = 0; ring < 3; ring++) {
                paint.setColor(ring == 1 ? Color.WHITE : Color.BLACK);
                float l = left(pattern[0] + ring, cell);
                float t = left(pattern[1] + ring, cell);
                float side = (pattern[2] - ring * 2) * cell;
                canvas.drawRect(l, t, l + side, t + side, paint);
            }
        }
    }

    /**
     * 以 (cx, cy) 为中心的 n 角星；inner 为 0 时是外接圆半径为 outer 的正 n 边形
     */
    private static Path starPath(float cx, float cy, int n, float outer, float inner) {
        Path path = new Path();
        int points = inner > 0 ? n * 2 : n;
        for (int i = 0; i < points; i++) {
            double angle = -Math.PI / 2 + 2 * Math.PI * i / points;
            float r = (inner > 0 && i % 2 == 1) ? inner : outer;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                path.moveTo(px, py);
            } else {
                path.lineTo(px, py);
            }
        }
        path.close();
        return path;
    }

    /** 居中画图标，背后垫白色方块 */
    private static void drawIcon(Canvas canvas, int size, Bitmap icon, float ratio) {
        float iconSize = size * ratio;
        // With size 500 and ratio 0.2 the icon is 100 px, the pad 8 px and l = 200, so the white
        // pad spans 192 to 308.
        float pad = iconSize * 0.08f;
        float l = (size - iconSize) / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(l - pad, l - pad, l + iconSize + pad, l + iconSize + pad, paint);
        canvas.drawBitmap(icon, null, new RectF(l, l, l + iconSize, l + iconSize), paint);
    }
}
