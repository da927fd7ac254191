/*
 * setAdapter attaches the adapter before calling its init, which adds the holder views as
 * children. onMeasure computes the shared cellWidth and cellHeight, and onLayout, holderAt and
 * showHover all derive cell rectangles from them, so touches map correctly only after a measure
 * pass. A touch gesture runs DOWN (find the cell, keep it in pressed, show the hover view), then
 * MOVE (forward to the hover view), then UP (report the cell, hide the hover view); CANCEL only
 * hides it. Every holder must be a GridSupport.PositionedViewHolder, because layout and hit
 * testing cast to it.
 */
package com.microblink.secured;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of columnSpan × rowSpan cells, at most cellMaxHeight high, spaced by the decorator. Pressing a cell shows
 * the hover view over it; moving the finger selects among the hover view's entries, and releasing reports the
 * cell to the item click listener. Empty and disabled cells take no presses.
 */
public class HoverGridLayout extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(@NonNull FlexibleGrid.ViewHolder holder);
    }

    private FlexibleGrid.Adapter adapter;
    private GridSupport.Decorator decorator;
    private Hoverable.HoverView hoverView;
    private OnItemClickListener itemClickListener;
    private int cellMaxHeight;
    private int cellWidth;
    private int cellHeight;
    private GridSupport.PositionedViewHolder pressed;

    public HoverGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The adapter must be attached before init, because addViewHolder calls addView on the grid it
     * holds.
     */
    public void setAdapter(FlexibleGrid.Adapter adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        adapter.init();
        requestLayout();
    }

    public FlexibleGrid.Adapter getAdapter() {
        return adapter;
    }

    public void setDecorator(GridSupport.Decorator decorator) {
        this.decorator = decorator;
        requestLayout();
    }

    public void setCellMaxHeight(int cellMaxHeight) {
        this.cellMaxHeight = cellMaxHeight;
        requestLayout();
    }

    public int getColumnSpan() {
        return adapter.getColumnSpan();
    }

    public int getRowSpan() {
        return adapter.getRowSpan();
    }

    /**
     * The hover view is added as a child but stays GONE until a cell is pressed.
     */
    public void setHoverableView(Hoverable.HoverView hoverView) {
        if (this.hoverView != null) {
            removeView(this.hoverView.getView());
        }
        this.hoverView = hoverView;
        hoverView.getView().setVisibility(GONE);
        addView(hoverView.getView());
    }

    public Hoverable.HoverView getHoverableView() {
        return hoverView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private int horizontalSpacing() {
        return decorator == null ? 0 : decorator.getHorizontalSpacing();
    }

    private int verticalSpacing() {
        return decorator == null ? 0 : decorator.getVerticalSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int columns = getColumnSpan();
        int rows = getRowSpan();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 700, 7 columns and a spacing of 10 give (700 - 60) / 7 = 91;
        // integer division drops the remainder. The max stops the width going negative when the
        // spacing exceeds the available width.
        cellWidth = Math.max(0, (width - (columns - 1) * horizontalSpacing()) / columns);
        // Cells are square unless a positive maximum height is set.
        cellHeight = cellMaxHeight > 0 ? cellMaxHeight : cellWidth;
        // Only an exact height can shrink the cells. For example, 300 px, 4 rows and a spacing of
        // 10 give (300 - 30) / 4 = 67, so cellHeight is min(91, 67) = 67.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            int available = (MeasureSpec.getSize(heightMeasureSpec) - (rows - 1) * verticalSpacing()) / rows;
            cellHeight = Math.min(cellHeight, Math.max(0, available));
        }
        for (FlexibleGrid.ViewHolder holder : adapter.getViewHolders()) {
            holder.getView().measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // The width is the spec size whatever its mode, and the height is derived from the cells,
        // so it may differ from the height given.
        setMeasuredDimension(width, rows * cellHeight + (rows - 1) * verticalSpacing());
    }

    private int cellLeft(int column) {
        // For example, column 3 with cellWidth 91 and spacing 10 starts at 303.
        return column * (cellWidth + horizontalSpacing());
    }

    private int cellTop(int row) {
        return row * (cellHeight + verticalSpacing());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (FlexibleGrid.ViewHolder holder : adapter.getViewHolders()) {
            GridSupport.PositionedViewHolder cell = (GridSupport.PositionedViewHolder) holder;
            int left = cellLeft(cell.getColumn());
            int top = cellTop(cell.getRow());
            holder.getView().layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /**
     * Ranges are half-open, so a shared edge belongs to one cell only, and a point in the spacing
     * between cells matches no cell.
     */
    private GridSupport.PositionedViewHolder holderAt(float x, float y) {
        for (FlexibleGrid.ViewHolder holder : adapter.getViewHolders()) {
            GridSupport.PositionedViewHolder cell = (GridSupport.PositionedViewHolder) holder;
            int left = cellLeft(cell.getColumn());
            int top = cellTop(cell.getRow());
            if (x >= left && x < left + cellWidth && y >= top && y < top + cellHeight) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every handled action returns true so the grid keeps receiving the rest of the
                // gesture.
                pressed = holderAt(event.getX(), event.getY());
                // An empty or disabled cell is cleared here, so it shows no hover view and reports
                // no click.
                if (pressed != null && (pressed.isEmpty() || !pressed.getView().isEnabled())) {
                    pressed = null;
                }
                if (pressed != null) {
                    showHover(pressed);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The point is passed in grid coordinates, as the hover view's selectAt expects.
                if (pressed != null && hoverView != null && hoverView.isSelectable()) {
                    hoverView.selectAt(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Reports the cell pressed at DOWN, wherever the finger is lifted. The listener
                // runs before hideHover, while the hover view is still visible.
                if (pressed != null && itemClickListener != null) {
                    itemClickListener.onItemClick(pressed);
                }
                hideHover();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the hover view without reporting a click.
                hideHover();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void showHover(GridSupport.PositionedViewHolder cell) {
        if (hoverView == null) {
            return;
        }
        View view = hoverView.getView();
        // The element size and the cell are given to the hover view before it is measured.
        hoverView.setElementSize(cellWidth, cellHeight);
        hoverView.setRelevantViewHolder(cell);
        view.setVisibility(VISIBLE);
        // UNSPECIFIED specs let the hover view take its own natural size.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The left padding is subtracted so the hover view's content, not its padded edge, lines
        // up with the cell.
        int left = cellLeft(cell.getColumn()) - view.getPaddingLeft();
        boolean alignRight = left + view.getMeasuredWidth() > getWidth();
        hoverView.setOrientation(alignRight ? Hoverable.Alignment.ALIGN_RIGHT : Hoverable.Alignment.ALIGN_LEFT);
        // For example, cellLeft 606, cellWidth 91, padding 8 and a measured width of 250 give 606
        // + 91 + 8 - 250 = 455.
        int x = alignRight ? cellLeft(cell.getColumn()) + cellWidth + view.getPaddingLeft() - view.getMeasuredWidth() : left;
        hoverView.setPosition(x, cellTop(cell.getRow()));
    }

    private void hideHover() {
        // Clearing pressed makes any later MOVE or UP in the gesture do nothing.
        pressed = null;
        if (hoverView != null) {
            hoverView.getView().setVisibility(GONE);
        }
    }
}
