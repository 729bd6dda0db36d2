// Stand-in for the chart library, written for this project. The project uses the library under
// its obfuscated names and no registry serves it, so only the members the callers use are here.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.Locale;
import java.util.Map;

/**
 * Chart view. Draws, simply, the dataset and renderer the factory gave it: a pie with one slice
 * per category, a polyline per series, or bars per x value (side by side, or stacked: all series
 * on one bar, the first behind), with axis labels, the y title, a legend and, in ChartActivity,
 * the title.
 */
public class b_2 extends View {
    private static final int TEXT_COLOR = Color.DKGRAY;

    int kind = a_2.LINE;
    org.achartengine.b.a pieDataset;
    org.achartengine.b.c xyDataset;
    org.achartengine.c.b renderer;
    org.achartengine.a.c barType;
    String title;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF plot = new RectF();
    private double minX, maxX, minY, maxY;
    private org.achartengine.c.c[] seriesRenderers;

    public b_2(Context context) {
        super(context);
    }

    /** Repaints the chart, for instance after the renderer's text sizes changed. */
    public void e() {
        invalidate();
    }

    /** The view keeps no selection, so there is nothing to clear. */
    public void clearSelection() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean pie = kind == a_2.PIE;
        if (renderer == null || (pie ? pieDataset == null : xyDataset == null)) {
            return;
        }
        seriesRenderers = renderer.d();
        if (!pie && ((org.achartengine.c.d) renderer).getBackgroundColor() != Color.TRANSPARENT) {
            canvas.drawColor(((org.achartengine.c.d) renderer).getBackgroundColor());
        }
        int[] margins = renderer.getMargins();
        float left = margins[1];
        float top = margins[0];
        float right = getWidth() - margins[3];
        float bottom = getHeight() - margins[2];

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(TEXT_COLOR);
        if (title != null) {
            paint.setTextSize(renderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            top += paint.getTextSize() * 1.5f;
            canvas.drawText(title, getWidth() / 2f, top - paint.getTextSize() * 0.4f, paint);
        }

        int count = pie ? pieDataset.getItemCount() : xyDataset.getSeriesCount();
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = pie ? pieDataset.getCategory(i) : xyDataset.getSeriesAt(i).getTitle();
        }
        float legendHeight = drawLegend(null, names, left, right, 0);
        bottom -= legendHeight;
        drawLegend(canvas, names, left, right, bottom);

        if (pie) {
            drawPie(canvas, left, top, right, bottom);
        } else {
            drawXY(canvas, (org.achartengine.c.d) renderer, left, top, right,
                    bottom - renderer.getLabelsTextSize() * 1.6f);
        }
    }

    private int colorAt(int index) {
        return index < seriesRenderers.length ? seriesRenderers[index].getColor() : Color.GRAY;
    }

    /**
     * Lays the legend out in rows from the given top; draws it only when canvas is not null.
     * Returns the height the rows take.
     */
    private float drawLegend(Canvas canvas, String[] names, float left, float right, float top) {
        if (names.length == 0) {
            return 0;
        }
        float size = renderer.getLegendTextSize();
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.LEFT);
        float x = left;
        float y = top + size * 1.2f;
        for (int i = 0; i < names.length; i++) {
            String name = names[i] == null ? "" : names[i];
            float width = size * 2 + paint.measureText(name);
            if (x > left && x + width > right) {
                x = left;
                y += size * 1.4f;
            }
            if (canvas != null) {
                paint.setColor(colorAt(i));
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
                paint.setColor(TEXT_COLOR);
                canvas.drawText(name, x + size, y, paint);
            }
            x += width;
        }
        return y - top + size * 0.5f;
    }

    private void drawPie(Canvas canvas, float left, float top, float right, float bottom) {
        double total = 0;
        for (int i = 0; i < pieDataset.getItemCount(); i++) {
            total += Math.max(0, pieDataset.getValue(i));
        }
        float radius = Math.min(right - left, bottom - top) * 0.45f;
        if (total <= 0 || radius <= 0) {
            return;
        }
        float centerX = (left + right) / 2;
        float centerY = (top + bottom) / 2;
        plot.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float start = -90;
        for (int i = 0; i < pieDataset.getItemCount(); i++) {
            float sweep = (float) (360 * Math.max(0, pieDataset.getValue(i)) / total);
            paint.setColor(colorAt(i));
            canvas.drawArc(plot, start, sweep, true, paint);
            start += sweep;
        }
    }

    private float px(double x) {
        return (float) (plot.left + (x - minX) / (maxX - minX) * plot.width());
    }

    private float py(double y) {
        return (float) (plot.bottom - (y - minY) / (maxY - minY) * plot.height());
    }

    private void drawXY(Canvas canvas, org.achartengine.c.d r, float left, float top,
                        float right, float bottom) {
        if (right - left < 2 || bottom - top < 2) {
            return;
        }
        float size = r.getLabelsTextSize();
        top += size / 2;
        boolean stacked = kind == a_2.BAR && barType == org.achartengine.a.c.b;
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double dataMaxY = 0;
        for (int i = 0; i < xyDataset.getSeriesCount(); i++) {
            org.achartengine.b.d s = xyDataset.getSeriesAt(i);
            for (int k = 0; k < s.getItemCount(); k++) {
                double x = s.getX(k);
                double y = s.getY(k);
                dataMinX = Math.min(dataMinX, x);
                dataMaxX = Math.max(dataMaxX, x);
                dataMaxY = Math.max(dataMaxY, y);
            }
        }
        minX = Double.isNaN(r.getXAxisMin()) ? dataMinX - 0.5 : r.getXAxisMin();
        maxX = Double.isNaN(r.getXAxisMax()) ? dataMaxX + 0.5 : r.getXAxisMax();
        minY = Double.isNaN(r.getYAxisMin()) ? 0 : r.getYAxisMin();
        maxY = Double.isNaN(r.getYAxisMax()) || r.getYAxisMax() <= minY ? dataMaxY
                : r.getYAxisMax();
        if (!(maxX > minX)) {
            minX = 0;
            maxX = 1;
        }
        if (!(maxY > minY)) {
            maxY = minY + 1;
        }
        plot.set(left, top, right, bottom);

        // axes and labels
        paint.setColor(TEXT_COLOR);
        paint.setStrokeWidth(1);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextSize(size);
        paint.setTextAlign(r.getYLabelsAlign());
        float labelX = r.getYLabelsAlign() == Paint.Align.LEFT ? left + 4 : left - 4;
        for (int k = 0; k <= 4; k++) {
            double y = minY + (maxY - minY) * k / 4;
            String text = maxY - minY >= 5 ? String.valueOf(Math.round(y))
                    : String.format(Locale.US, "%.1f", y);
            canvas.drawText(text, labelX, py(y) + size / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        float labelY = bottom + size * 1.2f;
        if (r.getXTextLabels().isEmpty()) {
            // This stub puts a numeric x label at every whole number between the axis bounds,
            // whereas the library's chart spaces its numeric x labels by the renderer's label
            // count, which is five by default.
            for (long x = (long) Math.ceil(minX); x <= maxX; x++) {
                canvas.drawText(String.valueOf(x), px(x), labelY, paint);
            }
        } else {
            for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
                if (label.getKey() >= minX && label.getKey() <= maxX) {
                    canvas.drawText(label.getValue(), px(label.getKey()), labelY, paint);
                }
            }
        }
        if (r.getYTitle() != null && r.getYTitle().length() > 0) {
            paint.setTextSize(r.getAxisTitleTextSize());
            float titleX = paint.getTextSize();
            float titleY = (top + bottom) / 2;
            canvas.save();
            canvas.rotate(-90, titleX, titleY);
            canvas.drawText(r.getYTitle(), titleX, titleY, paint);
            canvas.restore();
        }

        // series, clipped to the plot area
        canvas.save();
        float marker = getResources().getDisplayMetrics().density * 3;
        canvas.clipRect(left, top - marker, right, bottom + marker);
        float unit = (float) (plot.width() / (maxX - minX));
        int count = xyDataset.getSeriesCount();
        for (int i = 0; i < count; i++) {
            org.achartengine.b.d s = xyDataset.getSeriesAt(i);
            paint.setColor(colorAt(i));
            paint.setStyle(Paint.Style.FILL);
            if (kind == a_2.BAR) {
                for (int k = 0; k < s.getItemCount(); k++) {
                    double x = s.getX(k);
                    float width = stacked ? unit * 0.6f : unit * 0.6f / count;
                    float barLeft = stacked ? px(x) - width / 2 : px(x) - unit * 0.3f + i * width;
                    canvas.drawRect(barLeft, py(s.getY(k)), barLeft + width, py(0), paint);
                }
                continue;
            }
            path.reset();
            for (int k = 0; k < s.getItemCount(); k++) {
                if (k == 0) {
                    path.moveTo(px(s.getX(k)), py(s.getY(k)));
                } else {
                    path.lineTo(px(s.getX(k)), py(s.getY(k)));
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(marker * 0.7f);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            org.achartengine.a.j style = i < seriesRenderers.length
                    && seriesRenderers[i] instanceof org.achartengine.c.f
                    ? ((org.achartengine.c.f) seriesRenderers[i]).getPointStyle() : null;
            for (int k = 0; k < s.getItemCount() && style != null; k++) {
                drawMarker(canvas, style, px(s.getX(k)), py(s.getY(k)), marker);
            }
        }
        canvas.restore();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    private void drawMarker(Canvas canvas, org.achartengine.a.j style, float x, float y,
                            float radius) {
        switch (style) {
            case CIRCLE:
                canvas.drawCircle(x, y, radius, paint);
                return;
            case SQUARE:
                canvas.drawRect(x - radius, y - radius, x + radius, y + radius, paint);
                return;
            case DIAMOND:
                path.reset();
                path.moveTo(x, y - radius);
                path.lineTo(x + radius, y);
                path.lineTo(x, y + radius);
                path.lineTo(x - radius, y);
                break;
            default:
                path.reset();
                path.moveTo(x, y - radius);
                path.lineTo(x + radius, y + radius);
                path.lineTo(x - radius, y + radius);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
