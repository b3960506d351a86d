// Stand-in: DecoView as a plain View; keeps its series and events and draws each visible series as a plain arc.
package com.hookedonplay.decoviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import java.util.ArrayList;
import java.util.List;

public class DecoView extends View {
    public final List<SeriesItem> series = new ArrayList<>();
    public final List<DecoEvent> events = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public DecoView(Context context) {
        super(context);
    }

    public DecoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns the index that events name. */
    public int addSeries(SeriesItem item) {
        series.add(item);
        invalidate();
        return series.size() - 1;
    }

    /** Moves the named series to the event's end position at once (no animation). */
    public void addEvent(DecoEvent event) {
        events.add(event);
        // The delay is ignored here; DecoView starts each event only after its delay.
        series.get(event.index).position = event.endPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        for (SeriesItem item : series) {
            if (!item.visible || item.max <= item.min) {
                continue;
            }
            float half = item.lineWidth / 2;
            bounds.set(half, half, getWidth() - half, getHeight() - half);
            paint.setColor(item.color);
            paint.setStrokeWidth(item.lineWidth);
            canvas.drawArc(bounds, -90, 360 * (item.position - item.min) / (item.max - item.min), false, paint);
        }
    }
}
