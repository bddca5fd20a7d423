/*
 * Splits its text into pages that fit the view and draws one page at a time. init splits the text
 * on a delimiter, wraps each piece to the content width with Paint.breakText, and groups a fixed
 * number of wrapped rows into each page string in mLineTotal. init runs again on measure, on a
 * width change and on a text change, and it resets mPage when the page count falls below it.
 * onDraw splits the current page on a delimiter and draws one row per piece. With auto-roll on,
 * each draw of a multi-page text restarts the timer that setAutoPageScroll created; the static
 * helpers let other code read and move mPage.
 */
package com.pririra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import app.text.Strings;
import app.log.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

import app.launch.CarouselTimer;
import app.launch.StringUtils;
import app.launch.TickTimer;

public class PririraTextView extends TextView {
    /**
     * Assigned in init from the view's own paint, which onDraw then uses for every row.
     */
    public Paint mPaint;
    //여백(padding 처리한 사이즈임)
    public int mMargin = 0;
    /**
     * Only the additive part of setLineSpacing is kept here; the multiplier plays no part in
     * onDraw's row spacing.
     */
    public float mLineSpacingExtra = 0.0f;
    //자동 roll 구현을 위해 페이지 단위로 나눈 문자열을 담당할 collection
    public List<String> mLineTotal = new ArrayList<String>();

    public boolean mAutoroll = false;
    /**
     * Index into mLineTotal that onDraw shows; it must stay below the page count, or the get in
     * onDraw throws.
     */
    public int mPage = 0;

    //기기높이에서 padding값
    public int height = 0;
    public CountDownTimer mTimeHandler = null;
    /**
     * Milliseconds used as both the total time and the tick interval of the auto-roll timer.
     */
    public long mTime = 0;

    static {
        ResourceHelper.decode("");
    }

    public PririraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 입력받은 스트링을 명시된 width를 기준으로 페이지 처리해서 담당.
     */
    private int init(String source, int width, int height) {
        // Shares the TextView's own Paint, so setting its color and size also changes the paint
        // the TextView itself uses.
        mPaint = getPaint();
        mPaint.setColor(getTextColors().getDefaultColor());
        mPaint.setTextSize(getTextSize());
        int count = 0;
        //width가 0으로 들어오는 경우가 있음..
        if(width <= 0) {
            // Returns the padded height and leaves mLineTotal and mPage unchanged, so the old
            // pages stay until a pass with a real width.
            return height + getPaddingTop() + getPaddingBottom();
        }

        //구분 문자열을 기초로 리스트를 생성.
        String[] tempSource = source.split(TickTimer.decodeString(""));
        // 데이터 비움
        mLineTotal.clear();
        //기기의 width에서 padding값
        mMargin = width - getPaddingLeft() - getPaddingRight();
        //기기높이에서 padding값
        this.height = height - getPaddingTop() - getPaddingBottom();
        //기기높이/기본lineheight
        int lineheight = this.height / getLineHeight() - 1;
        // 한 페이지에 최소 한 줄
        if (lineheight == 0) {
            // For example, a 200 px content height with 40 px lines gives 200 / 40 - 1 = 4 rows
            // per page; a content height under two lines gives 0, which becomes 1.
            lineheight = 1;
        }
        String rowData = "";
        for(int index=0 ; index<tempSource.length ; index++) {
            String temp = tempSource[index];
            while(true){
                // Counts how many leading chars fit in mMargin pixels; it gives 0 when temp is
                // empty or even its first char is too wide, which ends the loop.
                int cnt = mPaint.breakText(temp, true, mMargin, null);
                if( cnt > 0 ) {
                    //실제 paint에서 보여지는 데이터.
                    count++;
                    rowData = Strings.insertAt(0,rowData).append(temp.substring(0, cnt)).append(ResourceHelper.decode("")).toString();
                    temp = temp.substring(cnt);

                    // Every lineheight-th row closes the current page, and the next rows start a
                    // new one.
                    if(count % lineheight == 0) {
                        mLineTotal.add(rowData);
                        rowData = "";
                    }

                }
                if( cnt <= 0 || temp == null){
                    break;
                }
            }

            // 잘리지 않고 남은 문자열 처리
            if (temp.length() > 0) {
                StringBuilder builder = Strings.insertAt(0, rowData);
                count++;
                // Text is left over only when a single char did not fit; it is added without a row
                // separator, so it joins the next piece's first row.
                rowData = builder.append(temp).toString();

                if(count % lineheight == 0) {
                    mLineTotal.add(rowData);
                    rowData = "";
                }
            }
        }
        // Adds padding to the height argument, not to the content height; onMeasure uses this
        // value only when the height spec is 0, where padding of 8 and 8 gives 16.
        height += getPaddingTop() + getPaddingBottom();
        //collection의 마지막(페이지 단위로 담당되고 남은 데이터를 담당.). 빈문자열이 들어올경우를 처리.
        if(!StringUtils.isBlank(rowData)){
            mLineTotal.add(rowData);
        }
        // 페이지가 줄어든 경우 첫 페이지로
        if (mPage >= mLineTotal.size()) {
            mPage = 0;
        }
        return height;
    }

    /**
     * 현재 페이지를 반환하고 1 증가.
     */
    public static int incrementPage(PririraTextView view) {
        // Post-increment returns the old page; there is no wrap, so the caller must reset it
        // before it reaches the page count.
        return view.mPage++;
    }

    public static int getPage(PririraTextView view) {
        return view.mPage;
    }

    @Override 
    public void onDraw(Canvas canvas) {
        // drawText takes the baseline, so the first row sits one line height below the top
        // padding.
        int cnt = getPaddingTop();
        float spacing = 0.0f;
        //text시작 height
        float y  = getLineHeight() +cnt;
        //text x시작위치
        float x = getPaddingLeft();
        //한줄씩 높이스팩, 간격.
        spacing = getLineHeight() + mLineSpacingExtra;
        // Nothing paginated yet: draws an empty string and returns, so mPage is not read.
        if(mLineTotal.size() <= 0){
            String t = "";
            canvas.drawText(t, x, y, mPaint);
            return;
        }
        String show = mLineTotal.get(mPage);

        String[] temp = show.split(TickTimer.decodeString(""));
        for (int i = 0; i < temp.length ; i++) {
            canvas.drawText(temp[i], x, y, mPaint);
            y += spacing;
        }
        //페이지가 하나인경우
        if(mLineTotal.size() == 1) {
            return;
        }

        // setAutoPageScroll assigns mTimeHandler whenever it leaves mAutoroll true; cancelling and
        // starting again on each draw runs the countdown from the latest draw.
        if(mAutoroll){
            mTimeHandler.cancel();
            mTimeHandler.start();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int myWidthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int myHeightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Paginates with the spec sizes; a height spec of 0 takes the padded height that init
        // returns.
        int rc = init(getText().toString(), myWidthSpecSize, myHeightSpecSize);
        setMeasuredDimension(myWidthSpecSize, myHeightSpecSize == 0 ? rc : myHeightSpecSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        //onmesure 이후 호출됨.
        if(w != oldw) {
            // A change in height alone does not re-paginate, although rows per page depend on it.
            init(getText().toString(), w, h);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after) {
        // Before layout, getWidth() is 0, so init returns early and the pages are built in a later
        // measure pass.
        init(text.toString(), getWidth(), getHeight());
    }

    public void setAutoPageScroll(boolean bAutoScroll, int nTime) {
        mAutoroll = bAutoScroll;
        if(!mAutoroll)
            return;
        if(nTime <=0 ) {
            mAutoroll = false;
            return;
        }

        // Seconds become milliseconds: nTime 5 gives 5000 ms for both the total and the interval.
        mTime = nTime * 1000;
        mTimeHandler = new CarouselTimer(this, mTime, mTime, this);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for onDraw, which spaces rows by line height plus this value.
        mLineSpacingExtra = add;
    }




    /**
     * Overloads TextView.setText with a String parameter, so only calls with a String argument
     * reset the page and stop the timer; onDraw restarts the timer when auto-roll is on and there
     * are several pages.
     */
    public void setText(String text) {
        super.setText(text);

        mPage = 0;

        if(mTimeHandler!=null) {
            mTimeHandler.cancel();
        }
    }

    public static int setPage(PririraTextView view, int page) {
        // Not bounds-checked: a negative page, or one at or past the page count, makes onDraw
        // throw until init resets it.
        view.mPage = page;
        return page;
    }

    public static List getLineTotal(PririraTextView view) {
        // Returns the live list, so changes through it show in the next draw and are lost at the
        // next init.
        return view.mLineTotal;
    }

    public PririraTextView(Context context) {
        super(context);
    }
}
