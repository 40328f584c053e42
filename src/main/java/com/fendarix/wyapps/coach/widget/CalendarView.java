/*
 * Draws a one-month calendar as a square panel, with weekday labels across the top, a 6-by-7 grid
 * of day cells below them, and a highlight drawable over the selected day. setDate or
 * setTimeInMillis supplies the MonthDisplayHelper, and setCalendarWidth supplies the size.
 * onLayout then derives cellSize, lays out the labels and builds the cells, and onDraw paints
 * them. nextMonth and previousMonth move the helper and rebuild the grid, keeping the selected day
 * number where the new month allows it. Touches are passed to an OnCellTouchListener along with
 * the cell under the finger.
 */
package com.fendarix.wyapps.coach.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fendarix.wyapps.coach.R;

import java.util.Calendar;

import unnamed.CalendarCell;

@SuppressLint("AppCompatCustomView")
public class CalendarView extends ImageView {
    public Context context;
    public int year;
    public int month;
    public int day;

    public MonthDisplayHelper monthHelper; //日历展示帮助
    public Calendar calendar = null;
    public CalendarCell today = null;
    public CalendarCell[][] cells = new CalendarCell[6][7];
    public int calendarWidth; //Calendar的宽度
    public int cellSize; //每一个格子的宽度。
    public OnCellTouchListener listener = null;
    /**
     * Static, so every instance shares it, and each init overwrites it with the cell_text_size
     * dimension.
     */
    public static float textSize;

    /**
     * Drawn last in onDraw, over the selected day's cell; buildCells moves its bounds onto that
     * cell.
     */
    public Drawable decoration = null;
    public  Drawable decorationClick=null;

    public WeekdayLabel[] weekdayLabels = new WeekdayLabel[7];
    public String[] weekdayNames = new String[]{
            "日", "一", "二", "三", "四", "五", "六"
    };

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // The white background set by init replaces this straight away.
        setBackgroundColor(getResources()
                .getColor(android.R.color.transparent));
        decoration = context.getResources().getDrawable(R.drawable.typeb_calendar_today);
        decorationClick = context.getResources().getDrawable(R.drawable.typeb_calendar_today);
        init();
    }

    /**
     * 初始化
     */
    public final void init() {
        setBackgroundColor(Color.WHITE);
        calendar = Calendar.getInstance();
        textSize = getResources().getDimension(
                R.dimen.cell_text_size);
    }

    //构建每一cell，day
    public final void buildCells() {
        // kind tells which month a grid slot belongs to: 0 for the shown month, -1 for
        // previous-month days at the start of row 0, and 1 for next-month days at the end of the
        // grid.
        class CellInfo {
            CellInfo(int day, int kind, int column, int row) {
                this.day = day;
                this.kind = kind;
                this.column = column;
                this.row = row;
            }

            int day;
            int kind; //0 当前月，-1 上月，1 下月
            int column;
            int row;
        }

        CellInfo[][] digits = new CellInfo[6][7];

        //将日历每一天的信息 按一个月的行"日 一 二 三 四 五 六" 将它缓存起来
        for (int row = 0; row < digits.length; row++) {
            // Needs monthHelper, so setDate or setTimeInMillis must run before layout, or this
            // dereferences null.
            int[] daysRow = monthHelper.getDigitsForRow(row);
            for (int col = 0; col < daysRow.length; col++) {
                if (monthHelper.isWithinCurrentMonth(row, col)) {
                    digits[row][col] = new CellInfo(daysRow[col], 0, monthHelper.getYear(), monthHelper.getMonth());
                } else if (row == 0) {
                    digits[row][col] = new CellInfo(daysRow[col], -1, monthHelper.getYear(), monthHelper.getMonth()); //month - 1
                } else {
                    digits[row][col] = new CellInfo(daysRow[col], 1, monthHelper.getYear(), monthHelper.getMonth()); //month + 1
                }
            }
        }

        // Building cells
        today = null;
        // The grid starts one cellSize down, below the weekday label row that layoutWeekdays puts
        // at top 0. With cellSize 100, the first cell is (0,100)-(100,200), the next is
        // (100,100)-(200,200), and row 1 starts at (0,200)-(100,300).
        Rect r = new Rect(0, cellSize, cellSize, cellSize * 2);
        for (int row = 0; row < cells.length; row++) {

            for (int col = 0; col < cells[row].length; col++) {
                int day = digits[row][col].day;
                if (digits[row][col].kind == 0) {
                    // Columns 0 and 6 are Sunday and Saturday, matching weekdayNames, which starts
                    // with 日.
                    if (col == 0 || col == 6) {
                        // Each cell gets its own copy of r, because r keeps moving as the loop
                        // advances.
                        cells[row][col] = new WeekendCell(digits[row][col].day, new Rect(r), textSize);
                    } else {
                        cells[row][col] = new CalendarCell(digits[row][col].day, new Rect(r), textSize);
                    }


                } else if (digits[row][col].kind == -1) {
                    cells[row][col] = new PrevMonthCell(digits[row][col].day, new Rect(r), textSize);
                } else {
                    cells[row][col] = new NextMonthCell(digits[row][col].day, new Rect(r), textSize);
                }

                r.offset(cellSize/*左偏移*/, 0);
                // Only a current-month cell can match the selected day, so a matching number among
                // previous- or next-month days is ignored; if no cell matches, today stays null
                // and no highlight is drawn.
                if (day == this.day && digits[row][col].kind == 0) {
                    today = cells[row][col];
                    decoration.setBounds(today.getBounds());
                }
            }

            //是一行，所以left回到0Dp,具体矩形坐标参考Rect
            r.offset(0, cellSize/*上偏移*/);
            // After seven offsets, left is 7*cellSize; resetting left and right returns to column
            // 0 while keeping the new row's top and bottom.
            r.left = 0;
            r.right = cellSize;
        }
    }

    //布置表头的日、一、二、三、四、五、六
    public final void layoutWeekdays() {
        // Integer division: a width of 705 gives 100-pixel cells and leaves 5 pixels unused on the
        // right. calendarWidth must be set first, or every cell is zero-sized.
        cellSize = calendarWidth / 7;
        Rect r = new Rect(0, 0, cellSize, cellSize);
        for (int i = 0; i < weekdayLabels.length; i++) {
            weekdayLabels[i] = new WeekdayLabel(new Rect(r), textSize, weekdayNames[i]);
            r.offset(cellSize, 0);
        }
    }

    //当前一月份的天数和传入的是否一致
    public boolean isMonthLength(int monthLength) {
        return monthHelper.getNumberOfDaysInMonth() == monthLength;
    }

    //是否是下一月份
    public boolean isNextMonth(int kind) {
        return kind == 1;
    }

    //下个月
    public void nextMonth() {
        monthHelper.nextMonth();
        year = monthHelper.getYear();
        month = monthHelper.getMonth();
        // Clamps the day to the new month's length, so day 31 moving into a 30-day month becomes
        // 30.
        if (day > monthHelper.getNumberOfDaysInMonth()) {
            day = monthHelper.getNumberOfDaysInMonth();
        }
        int column = monthHelper.getColumnOf(day);
        int row = monthHelper.getRowOf(day);
        today = cells[row][column];
        // buildCells clears today and finds it again in the rebuilt grid for the new month.
        buildCells();
        invalidate();
    }

    //上个月
    public void previousMonth() {
        monthHelper.previousMonth();
        year = monthHelper.getYear();
        month = monthHelper.getMonth();
        if (day > monthHelper.getNumberOfDaysInMonth()) {
            day = monthHelper.getNumberOfDaysInMonth();
        }
        int column = monthHelper.getColumnOf(day);
        int row = monthHelper.getRowOf(day);
        today = cells[row][column];
        buildCells();
        invalidate();
    }

    public int getCalendarWidth() {
        return calendarWidth;
    }

    /**
     * Only setTimeInMillis updates this; setDate and month navigation leave it unchanged.
     */
    public Calendar getDate() {
        return calendar;
    }

    public int getDay() {
        return day;
    }

    //某个月第一天
    public int getFirstDay() {
        return monthHelper.getFirstDayOfMonth();
    }

    public int getLastDay() {
        return monthHelper.getNumberOfDaysInMonth();
    }

    public int getMonth() {
        // Read from the helper, so it is 0-based like Calendar.MONTH and follows nextMonth and
        // previousMonth.
        return monthHelper.getMonth();
    }

    public int getYear() {
        return monthHelper.getYear();
    }

    public Drawable getmDecoraClick() {
        return decorationClick;
    }


    public Drawable getmDecoration() {
        return decoration;
    }


    public CalendarCell getmToday() {
        return today;
    }


    public void setDate(int year,int month,int day){
        this.year=year;
        this.month=month;
        this.day=day;
        // Only replaces the helper; the grid stays as it was until buildCells runs, through layout
        // or setTimeInMillis.
        monthHelper = new MonthDisplayHelper(this.year,this.month);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline is a calendarWidth square whose top edge sits at y 8, with a notch 20 pixels
        // wide and 8 pixels high rising to y 0 at the horizontal center.
        Path path = new Path();
        path.moveTo(0,8);
        path.lineTo(calendarWidth/2-10, 8);
        path.lineTo(calendarWidth/2, 0);
        path.lineTo(calendarWidth/2 + 10, 8);
        path.lineTo(calendarWidth, 8);
        path.lineTo(calendarWidth, calendarWidth);
        path.lineTo(0, calendarWidth);
        path.close();
        // The same path is painted twice: first filled in white, then outlined in black.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(path, mPaint);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(1);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaint);

        // onLayout fills the labels and cells, so it must have run before drawing.
        for (WeekdayLabel weekdayLabel : weekdayLabels) {
            weekdayLabel.draw(canvas);
        }

        for (CalendarCell[] cell : cells) {
            for (CalendarCell cell1 : cell) {
                cell1.draw(canvas);
            }
        }

        /**
         * show what day is today of year
         */
        if (decoration != null && today != null) {
            // Drawn after the cells so the highlight lies on top of the selected day.
            decoration.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Order matters: layoutWeekdays computes cellSize, which buildCells uses for every cell
        // rectangle.
        layoutWeekdays();
        buildCells();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //点击事件
        if (listener != null) {
            // Runs for every touch action, not only on release, and reports each cell that
            // contains the point.
            for (CalendarCell[] cell : cells) {
                for (CalendarCell cell1 : cell) {
                    if (cell1.containsPoint((int) event.getX(), (int) event.getY())) {
                        listener.onTouch(cell1);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCalendarWidth(int calendarWidth) {
        this.calendarWidth = calendarWidth;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setOnCellTouchListener(OnCellTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Updates both calendar and the helper, then rebuilds and redraws at once, unlike setDate.
     */
    public void setTimeInMillis(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
        setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        buildCells();
        invalidate();
    }

    public void setmDecoraClick(Drawable mDecoraClick) {
        this.decorationClick = mDecoraClick;
    }


    public void setmDecoration(Drawable mDecoration) {
        this.decoration = mDecoration;
    }

    public void setmToday(CalendarCell mToday) {
        this.today = mToday;
    }



    /**
     * 当前月的周末
     */
    public class WeekendCell extends CalendarCell {

        public WeekendCell(int num,Rect bounds, float textSize) {
            super(num,bounds, textSize);
            // ARGB colour: alpha 0xDD over pure red, so current-month weekend days stand out.
            paint.setColor(0xDDDD0000);
        }

    }

    public class WeekdayLabel extends CalendarCell {
        public String text;

        public WeekdayLabel(Rect bounds, float textSize, String text) {
            super(bounds, textSize);
            this.text = text;
            // -ascent + descent is the full text height because ascent is negative: an ascent of
            // -30 and a descent of 8 give 38, so the half height is 19. draw subtracts the half
            // width from the cell center and adds the half height to it.
            halfTextWidth = (int) paint.measureText(text) / 2;
            halfTextHeight = (int) (-paint.ascent() + paint.descent()) / 2;
        }

        /**
         * The baseline sits half the text height below the cell center, so with a center at y 150
         * and a half height of 19 the text is drawn at baseline 169.
         */
        @Override
        public void draw(Canvas canvas) {

            /**
             * 画星期日、一、二等
             */
            canvas.drawText(text, bounds.centerX() - halfTextWidth,
                    bounds.centerY() + halfTextHeight, paint);

        }
    }

    /**
     * Called once per touch event for each cell under the touch point.
     */
    public interface OnCellTouchListener {
        void onTouch(CalendarCell cell);
    }

    public class PrevMonthCell extends CalendarCell {
        public PrevMonthCell(int num,Rect bounds, float textSize) {
            super(num,bounds, textSize);
            // Previous-month days are grey and next-month days light grey, so both read as outside
            // the shown month.
            paint.setColor(Color.GRAY);
        }
    }

    public class NextMonthCell extends CalendarCell {
        public NextMonthCell(int num,Rect bounds, float textSize) {
            super(num,bounds, textSize);
            paint.setColor(Color.LTGRAY);
        }
    }

}
