/*
 * Draws a chart marker as a rounded, partly transparent bubble with a pointer triangle and a dot
 * at the highlighted point, and fills it with one row per data series for the highlighted x value.
 * setData must run first: it copies the series, binds the five row views of the inflated layout,
 * hides rows with no series, and loads the dot bitmap that draw needs. refreshContent then writes
 * the title and row texts and sets hasData, which draw checks before placing the bubble above or
 * below the point and shifting it near the chart's left or right edge. The setters for percentage
 * and showPerson switch between a plain "label:value" row and a rate plus head-count row.
 */
package com.fendarix.wyapps.coach.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.fendarix.wyapps.coach.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ChartDataSet;

/**
 * The ViewConstructor lint check is suppressed because the view has only a Context constructor and
 * is built in code rather than from XML.
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    public TextView titleText;
    /**
     * Row captions read by series index, so this list needs at least as many entries as series.
     */
    public List<String> labels;
    public LinearLayout lineOneLayout, lineTwoLayout, lineThreeLayout,
            lineFourLayout, lineFiveLayout;

    /**
     * Filled by initViews in row order and only touched when showPerson is set.
     */
    public List<TextView> personTexts;
    public List<TextView> valueTexts;
    public TextView lineOneText, lineTwoText, lineThreeText, lineFourText,
            lineFiveText;
    public TextView lineOneValueText, lineTwoValueText, lineThreeValueText,
            lineFourValueText, lineFiveValueText;
    public TextView lineOnePersonText, lineTwoPersonText, lineThreePersonText,
            lineFourPersonText, lineFivePersonText;
    /**
     * Five row caption views where index i matches series i, so the series index has to stay below
     * five.
     */
    public List<TextView> lineTexts;
    public List<LinearLayout> lineLayouts;
    /**
     * Drawn centred on the highlighted point; it is only loaded in setData, so draw depends on
     * setData having run.
     */
    public Bitmap dotBitmap;

    public int dotWidth, dotHeight;
    /**
     * Used for the title when the first series has more than four points.
     */
    public static String[] monthNames = {"一月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "十一月", "十二月"};
    /**
     * Used for the title when the first series has four or fewer points.
     */
    public static String[] quarterNames = {"一季度", "二季度", "三季度", "四季度"};
    /**
     * A copy made in setData; its first entry also supplies the x offset and decides between month
     * and quarter labels.
     */
    public List<ChartDataSet> series;
    /**
     * Parallel to series: entry i is read at the same point index as series i, and only when
     * showPerson is true.
     */
    public List<ChartDataSet> personData;
    public final int markerColor = 0xC0868686;// 气泡颜色
    /**
     * These initialisers call dpToPx, which needs getResources(); that works because field
     * initialisers run after the super constructor has attached the context.
     */
    public final int margin = dpToPx(5);
    public final int arrowWidth = dpToPx(10);// 三角形的宽高
    public final float arrowGap = dpToPx(2);
    public final float horizontalPadding = dpToPx(10);// 坐标轴右侧边距
    public final float cornerRadius = dpToPx(2);// 矩形框圆角
    /**
     * Divisor used throughout draw; at 2 it halves the dot and bubble sizes, so both are centred
     * on the point.
     */
    public float scale = 2;
    public boolean percentage = false;// 显示百分比
    public boolean showPerson = false;// 显示实际人数
    /**
     * Used both as the single-series row count in initViews and as the year increment when a month
     * rolls over.
     */
    public int lineCountOne = 1;
    /**
     * Zero, used both as the first series index and as the first point index.
     */
    public int firstIndex = 0;
    public int lineCountTwo = 2;
    public int lineCountThree = 3;
    public int lineCountFour = 4;

    /**
     * x values above this are read as year * yearDivisor + month, so 1503 means year 15, month 3.
     */
    public int monthsPerYear = 12;

    public int yearDivisor = 100;


    /**
     * Set by refreshContent; when false, draw skips the marker unless forceDraw is set.
     */
    public boolean hasData = true;
    public boolean forceDraw = false;

    public MyMarkerView(Context context) {
        super(context, R.layout.line_chart_marker_view);
    }

    /**
     * Replaces the library's placement with one that uses the chart view's width to keep the
     * bubble inside and flips it below the point when there is too little room above.
     */
    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        if (!hasData && !forceDraw) {
            return;
        }
        // Without a chart view there is no width to clamp against, so the library's default
        // placement is used.
        View chartView = this.getChartView();
        if (chartView == null) {
            super.draw(canvas, posX, posY);
            return;
        }
        float chartViewWidth = chartView.getWidth();

        Paint bubblePaint = new Paint();
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setColor(markerColor);

        Paint trianglePaint = new Paint();
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(markerColor);

        // The marker's own measured size, which the library sets when refreshContent measures and
        // lays out the view.
        float bubbleWidth = getWidth();
        float bubbleHeight = getHeight();

        // Saved so every translation below is undone at the end; otherwise later chart drawing
        // would be shifted.
        int saveId = canvas.save();
        canvas.translate(posX, posY);
        // Offsetting by half the bitmap size (scale 2) centres the dot on the point.
        canvas.drawBitmap(dotBitmap, -dotWidth / scale, -dotHeight / scale,
                null);// 绘制气泡指向实际点
        // 根据指定线位置绘制气泡主体、调整气泡位置
        Path pathTriangle = new Path();
        // Room test: with bubbleHeight 120, margin 10, gap 4 and a 20 px dot, any posY below 144
        // puts the bubble under the point with the triangle pointing up.
        if (posY < bubbleHeight + margin + arrowGap + dotHeight / scale) {
            // The origin moves to the bubble's bottom edge, so the bubble spans y from
            // -bubbleHeight to 0 and the triangle tip sits margin above its top.
            canvas.translate(0, bubbleHeight + margin + arrowGap + dotHeight / scale);
            pathTriangle.moveTo(0, -(bubbleHeight + margin));
            pathTriangle.lineTo(arrowWidth / scale,
                    -(bubbleHeight - cornerRadius));
            pathTriangle.lineTo(-arrowWidth / scale,
                    -(bubbleHeight - cornerRadius));
            pathTriangle.lineTo(0, -(bubbleHeight + margin));

            // Left-edge case: with bubbleWidth 200 and posX 60, 60 < 100, so the rectangle spans
            // -30 to 170 around the point instead of -100 to 100.
            if (posX < bubbleWidth / scale) {
                RectF rectF = new RectF(-posX / scale, -bubbleHeight,
                        bubbleWidth - posX / scale, 0);
                canvas.drawPath(pathTriangle, trianglePaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,
                        bubblePaint);
                // Moves the origin to the rectangle's top-left so the layout drawn by draw(canvas)
                // lands inside it.
                canvas.translate(-posX / scale, -bubbleHeight);
            } else if (bubbleWidth / scale + posX > chartViewWidth
                    - horizontalPadding) {
                RectF rectF = new RectF(-bubbleWidth + chartViewWidth - posX
                        - horizontalPadding, -bubbleHeight, chartViewWidth
                        - posX - horizontalPadding, 0);
                canvas.drawPath(pathTriangle, trianglePaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,
                        bubblePaint);
                canvas.translate(-bubbleWidth + chartViewWidth - posX
                        - horizontalPadding, -bubbleHeight);
            } else {
                // Default case: the bubble is centred horizontally on the point.
                RectF rectF = new RectF(-bubbleWidth / scale, -bubbleHeight,
                        bubbleWidth / scale, 0);
                canvas.drawPath(pathTriangle, trianglePaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,
                        bubblePaint);
                canvas.translate(-bubbleWidth / scale, -bubbleHeight);
            }
        } else {
            // Enough room above: the origin moves up so the bubble spans y 0 to bubbleHeight and
            // the triangle points down at the dot.
            canvas.translate(0, -bubbleHeight - margin - arrowGap
                    - dotHeight / scale);
            pathTriangle.moveTo(0, bubbleHeight + margin);
            pathTriangle.lineTo(arrowWidth / scale, bubbleHeight - cornerRadius);
            pathTriangle.lineTo(-arrowWidth / scale,
                    bubbleHeight - cornerRadius);
            pathTriangle.lineTo(0, bubbleHeight + margin);

            if (posX < bubbleWidth / scale) {
                RectF rectF = new RectF(-posX / scale, 0, bubbleWidth
                        - posX / scale, bubbleHeight);
                canvas.drawPath(pathTriangle, trianglePaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,
                        bubblePaint);
                canvas.translate(-posX / scale, 0);
            } else if (bubbleWidth / scale + posX > chartViewWidth) {
                RectF rectF = new RectF(-bubbleWidth + chartViewWidth - posX
                        - horizontalPadding, 0,
                        chartViewWidth - posX - horizontalPadding, bubbleHeight);
                canvas.drawPath(pathTriangle, trianglePaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,
                        bubblePaint);
                canvas.translate(-bubbleWidth + chartViewWidth - posX
                        - horizontalPadding, 0);
            } else {
                RectF rectF = new RectF(-bubbleWidth / scale, 0,
                        bubbleWidth / scale, bubbleHeight);
                canvas.drawPath(pathTriangle, trianglePaint);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius,
                        bubblePaint);
                canvas.translate(-bubbleWidth / scale, 0);
            }
        }
        // Draws the inflated title and row views at the translated origin, on top of the bubble
        // and triangle.
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    /**
     * The chart calls this before draw for each highlight; it fills the title and rows for the
     * entry's x, then lets the library measure and lay out the view.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int dataIndex = (int) e.getX();
        // With no series, a null first series, or a first series without points, the texts stay as
        // they were and draw skips the marker.
        if (series == null || series.get(firstIndex) == null || !(series.get(firstIndex).getPoints().size() > firstIndex)) {
            hasData = false;
            return;
        }
        hasData = true;
        // x of the first point, so the point index for x is x - offset: with a first x of 3 and a
        // highlighted x of 5, point 2 is read. Every series is read at that index, so all series
        // must start at the same x.
        int offset = (int) series.get(firstIndex).getPoints().get(firstIndex).getX();
        List namesList;
        if (series.get(firstIndex).getPoints().size() > 4) {
            namesList = Arrays.asList(monthNames);
        } else {
            namesList = Arrays.asList(quarterNames);
        }

        // 设置气泡显示内容
        if (dataIndex >= firstIndex) {
            // Large x values hold a year and a month: x = 1513 gives year 15, month 13, which
            // rolls over to month 1 of year 16.
            if (dataIndex > monthsPerYear) {
                int year = (int) e.getX() / yearDivisor;
                int moth = (int) (e.getX() - year * yearDivisor);
                if (moth > monthsPerYear) {
                    moth = moth - monthsPerYear;
                    year += lineCountOne;
                }
                titleText.setText(year + "年" + moth + "月");
            } else {
                // Otherwise x indexes the label array directly, so it must be 0 to 11 for months
                // or 0 to 3 for quarters.
                titleText.setText((CharSequence) namesList.get(dataIndex));
            }
            for (int i = firstIndex; i < series.size(); i++) {
                StringBuilder builder = new StringBuilder();
                ChartDataSet dataSet = series.get(i);
                builder.append(labels.get(i)).append(":");
                // Plain mode puts "label:value" into one text view, with a percent sign when
                // percentage is set.
                if (!showPerson) {
                    builder.append(formatNumber(dataSet.getPoints().get(dataIndex - offset).getY()));
                    if (percentage) {
                        builder.append("%");
                    }
                } else {
                    valueTexts.get(i).setVisibility(View.VISIBLE);
                    personTexts.get(i).setVisibility(View.VISIBLE);

                    String rateData = formatNumber(dataSet.getPoints().get(dataIndex - offset).getY()) + "%";
                    valueTexts.get(i).setText(rateData);
                    // Rates under 70 are shown in red and all others in white.
                    if (dataSet.getPoints().get(dataIndex - offset).getY() < 70) {
                        valueTexts.get(i).setTextColor(0xffff0000);
                    } else {
                        valueTexts.get(i).setTextColor(0xffffffff);
                    }
                    int personNum = (int) personData.get(i).getPoints().get(dataIndex - offset).getY();
                    // The count is shown as [round(count / rate * 100)/count], so a count of 40 at
                    // a rate of 80 gives " [50/40]".
                    String personTxt = " [" + Math.round(personNum * 1.0 / dataSet.getPoints().get(dataIndex - offset).getY() * 100) + "/" + personNum + "]" + "人";
                    personTexts.get(i).setText(personTxt);
                }

                // In person mode the row text holds only "label:", because the value and the count
                // go to their own views.
                lineTexts.get(i).setText(builder.toString());
            }
        }

        // This must come last, because the library measures the view with the new texts and draw
        // uses the resulting size. The early return above skips it.
        super.refreshContent(e, highlight);// 更新显示、实现自动跟随气泡
    }

    /**
     * Converts using the display density, and the cast drops any fraction of a pixel.
     */
    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    /**
     * Whole values print with no decimals and all others with one, rounding half-up: 12.0 gives
     * "12" and 12.25 gives "12.3". BigDecimal(double) takes the exact binary value, so a value
     * stored just below a .x5 rounds down.
     */
    public final String formatNumber(double value) {
        if (value % 1 == 0) {
            return new java.math.BigDecimal(value).
                    setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            return new java.math.BigDecimal(value).
                    setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        }

    }

    /**
     * The series are copied before initViews, which reads series.size() to hide rows. The dot
     * bitmap and its size are loaded here, so this must run before the first draw.
     */
    public void setData(List<String> labels, List<ChartDataSet> series) {
        this.labels = labels;
        this.series = new ArrayList<>();
        this.series.addAll(series);
        initViews();
        dotBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.icon_linechart_dot_check);
        dotWidth = dotBitmap.getWidth();
        dotHeight = dotBitmap.getHeight();
    }

    /**
     * Collects the five rows into lists indexed like series, then hides the rows beyond the series
     * count.
     */
    public final void initViews() {
        lineTexts = new ArrayList<TextView>();
        lineLayouts = new ArrayList<>();
        personTexts = new ArrayList<TextView>();
        valueTexts = new ArrayList<TextView>();
        titleText = (TextView) findViewById(R.id.title_text);
        lineOneText = (TextView) findViewById(R.id.line_one_text);
        lineTwoText = (TextView) findViewById(R.id.line_two_text);
        lineThreeText = (TextView) findViewById(R.id.line_three_text);
        lineFourText = (TextView) findViewById(R.id.line_four_text);
        lineFiveText = (TextView) findViewById(R.id.line_five_text);

        lineOneLayout = (LinearLayout) findViewById(R.id.line_one_layout);
        lineTwoLayout = (LinearLayout) findViewById(R.id.line_two_layout);
        lineThreeLayout = (LinearLayout) findViewById(R.id.line_three_layout);
        lineFourLayout = (LinearLayout) findViewById(R.id.line_four_layout);
        lineFiveLayout = (LinearLayout) findViewById(R.id.line_five_layout);

        lineOneValueText = (TextView) findViewById(R.id.line_one_value_text);
        lineTwoValueText = (TextView) findViewById(R.id.line_two_value_text);
        lineThreeValueText = (TextView) findViewById(R.id.line_three_value_text);
        lineFourValueText = (TextView) findViewById(R.id.line_four_value_text);
        lineFiveValueText = (TextView) findViewById(R.id.line_five_value_text);

        lineOnePersonText = (TextView) findViewById(R.id.line_one_person_text);
        lineTwoPersonText = (TextView) findViewById(R.id.line_two_person_text);
        lineThreePersonText = (TextView) findViewById(R.id.line_three_person_text);
        lineFourPersonText = (TextView) findViewById(R.id.line_four_person_text);
        lineFivePersonText = (TextView) findViewById(R.id.line_five_person_text);

        lineTexts.add(lineOneText);
        lineTexts.add(lineTwoText);
        lineTexts.add(lineThreeText);
        lineTexts.add(lineFourText);
        lineTexts.add(lineFiveText);

        personTexts.add(lineOnePersonText);
        personTexts.add(lineTwoPersonText);
        personTexts.add(lineThreePersonText);
        personTexts.add(lineFourPersonText);
        personTexts.add(lineFivePersonText);

        valueTexts.add(lineOneValueText);
        valueTexts.add(lineTwoValueText);
        valueTexts.add(lineThreeValueText);
        valueTexts.add(lineFourValueText);
        valueTexts.add(lineFiveValueText);

        lineLayouts.add(lineOneLayout);
        lineLayouts.add(lineTwoLayout);
        lineLayouts.add(lineThreeLayout);
        lineLayouts.add(lineFourLayout);
        lineLayouts.add(lineFiveLayout);

        // With one to four series the surplus rows are hidden; with zero or five or more series no
        // row is hidden.
        if (lineCountOne == series.size()) {
            lineTwoText.setVisibility(GONE);
            lineTwoLayout.setVisibility(GONE);
            lineThreeText.setVisibility(GONE);
            lineThreeLayout.setVisibility(GONE);
            lineFourText.setVisibility(GONE);
            lineFourLayout.setVisibility(GONE);
            lineFiveText.setVisibility(GONE);
            lineFiveLayout.setVisibility(GONE);
        } else if (lineCountTwo == series.size()) {
            lineThreeText.setVisibility(GONE);
            lineThreeLayout.setVisibility(GONE);
            lineFourText.setVisibility(GONE);
            lineFourLayout.setVisibility(GONE);
            lineFiveText.setVisibility(GONE);
            lineFiveLayout.setVisibility(GONE);
        } else if (lineCountThree == series.size()) {
            lineFourText.setVisibility(GONE);
            lineFourLayout.setVisibility(GONE);
            lineFiveText.setVisibility(GONE);
            lineFiveLayout.setVisibility(GONE);
        } else if (lineCountFour == series.size()) {
            lineFiveText.setVisibility(GONE);
            lineFiveLayout.setVisibility(GONE);
        }
    }

    /**
     * Only the row layouts are changed; the caption views keep whatever visibility initViews gave
     * them.
     */
    public void showAllLines() {
        for (int i = 0; i < lineLayouts.size(); i++) {
            lineLayouts.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * A position outside 0 to 4 hides every row.
     */
    public void showOnlyLine(int position) {
        for (int i = 0; i < lineLayouts.size(); i++) {
            if (i != position) {
                lineLayouts.get(i).setVisibility(View.GONE);
            } else {
                lineLayouts.get(i).setVisibility(View.VISIBLE);
            }
        }
    }

    public void setIsPercentage(boolean isPercentage) {
        this.percentage = isPercentage;
    }

    /**
     * Takes effect at the next refreshContent, which then also needs personData parallel to
     * series.
     */
    public void setIsShowPerson(boolean isShowPerson) {
        this.showPerson = isShowPerson;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setPersonData(List<ChartDataSet> personData) {
        this.personData = personData;
    }
}
