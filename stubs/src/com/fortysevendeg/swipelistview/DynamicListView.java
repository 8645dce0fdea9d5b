package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

/**
 * Stand-in for the outside drag-to-reorder ListView (its obfuscated names kept as the callers use
 * them). a() picks up the row under the last touch-down; while the finger moves the row's image
 * follows it, and passing a neighbour's top swaps the two through the adapter's c.a(from, to);
 * lifting the finger drops it and calls a_2.a().
 */
public class DynamicListView extends ListView
{
    /** Drag listener: a(Drawable) may change the dragged row's image; a() runs after the drop. */
    public interface a_2
    {
        Drawable a(Drawable hover);
        
        void a();
    }
    
    /** Swap callback, implemented by the adapter. */
    public interface c
    {
        void a(int from, int to);
    }
    
    private a_2 listener;
    
    private int downX;
    
    private int downY;
    
    private int mobilePosition = INVALID_POSITION;
    
    private Drawable hover;
    
    private final Rect hoverBounds = new Rect();
    
    private int hoverTop;
    
    public DynamicListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void a(a_2 listener)
    {
        this.listener = listener;
    }
    
    /** Starts dragging the row under the last touch-down. */
    public void a()
    {
        int position = pointToPosition(downX, downY);
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        if (row == null)
        {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        hover = new BitmapDrawable(getResources(), bitmap);
        if (listener != null)
        {
            hover = listener.a(hover);
        }
        hoverTop = row.getTop();
        hoverBounds.set(row.getLeft(), row.getTop(), row.getRight(), row.getBottom());
        hover.setBounds(hoverBounds);
        mobilePosition = position;
        row.setVisibility(INVISIBLE);
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                downX = (int)event.getX();
                downY = (int)event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (hover != null)
                {
                    hoverBounds.offsetTo(hoverBounds.left, hoverTop + (int)event.getY() - downY);
                    hover.setBounds(hoverBounds);
                    swapWithNeighbour();
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hover != null)
                {
                    hover = null;
                    mobilePosition = INVALID_POSITION;
                    for (int i = 0; i < getChildCount(); i++)
                    {
                        getChildAt(i).setVisibility(VISIBLE);
                    }
                    invalidate();
                    if (listener != null)
                    {
                        listener.a();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    /** The dragged row trades places with the row above or below once it passes that row's top. */
    private void swapWithNeighbour()
    {
        View above = getChildAt(mobilePosition - 1 - getFirstVisiblePosition());
        View below = getChildAt(mobilePosition + 1 - getFirstVisiblePosition());
        int target = INVALID_POSITION;
        if (below != null && hoverBounds.top > below.getTop())
        {
            target = mobilePosition + 1;
        }
        else if (above != null && mobilePosition > 0 && hoverBounds.top < above.getTop())
        {
            target = mobilePosition - 1;
        }
        if (target != INVALID_POSITION && getAdapter() instanceof c)
        {
            ((c)getAdapter()).a(mobilePosition, target);
            mobilePosition = target;
            ((BaseAdapter)getAdapter()).notifyDataSetChanged();
        }
    }
    
    @Override
    protected void layoutChildren()
    {
        super.layoutChildren();
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == mobilePosition ? INVISIBLE : VISIBLE);
        }
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (hover != null)
        {
            hover.draw(canvas);
        }
    }
}
