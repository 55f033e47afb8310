// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview): a ListView whose rows, dragged from
// right to left, slide open the menu built by the current SwipeMenuCreator (none when it is null).
// Each adapter row is wrapped in a SwipeRow holding the row view with the menu beside it; header
// and footer rows are not wrapped and never swipe.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;

    public interface OnMenuItemClickListener {
        /** position: the row in the adapter's data; index: the item in its menu. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mCreator;
    private int mDirection = DIRECTION_LEFT;
    private OnMenuItemClickListener mMenuListener;
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private SwipeRow mTouchRow;   // the row under the current gesture, if it may swipe
    private SwipeRow mOpenRow;    // the row whose menu is open
    private boolean mSwiping;
    private boolean mSwallow;     // the gesture only closed an open menu

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mCreator = creator;
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mSwiping = false;
                mSwallow = false;
                mDownX = x;
                mDownY = y;
                View child = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                if (mOpenRow != null && mOpenRow.getScrollX() == 0) {
                    mOpenRow = null; // closed meanwhile (rebound)
                }
                if (mOpenRow != null && (mOpenRow != mTouchRow
                        || x - mOpenRow.getLeft() < mOpenRow.getWidth() - mOpenRow.getScrollX())) {
                    // a touch anywhere but on the open menu just closes it
                    mOpenRow.close();
                    mOpenRow = null;
                    mSwallow = true;
                    return true;
                }
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mSwallow) {
                    return true;
                }
                float dx = Math.abs(x - mDownX);
                float dy = Math.abs(y - mDownY);
                if (!mSwiping && dy > mTouchSlop && dy >= dx) {
                    mTouchRow = null; // a vertical scroll
                }
                // Only DIRECTION_LEFT lets a row swipe in this stub, while the library also
                // supports DIRECTION_RIGHT; any other direction set here leaves every row fixed.
                if (!mSwiping && mTouchRow != null && mTouchRow.hasMenu() && mDirection == DIRECTION_LEFT
                        && dx > mTouchSlop && dx > dy) {
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mTouchRow.scrollMenu(mStartScroll - (int) (x - mDownX));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallow) {
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    // open once dragged past half the menu width
                    if (mTouchRow.getScrollX() * 2 > mTouchRow.mMenuWidth) {
                        // Menus snap fully open or shut at once in this stub, whereas the library
                        // animates them with a scroller.
                        mTouchRow.scrollMenu(mTouchRow.mMenuWidth);
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.close();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Wraps each row of the app's adapter in a SwipeRow; everything else is the app's adapter. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter mInner;

        MenuAdapter(ListAdapter inner) {
            mInner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
            row.setContent(mInner.getView(position, row.mContent, parent));
            if (row.mMenuCreator != mCreator) {
                row.setMenu(mCreator);
            }
            row.mPosition = position;
            row.close();
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mInner.isEmpty();
        }
    }

    /** A row: the app's row view, with the menu laid out to its right and scrolled into sight. */
    private class SwipeRow extends ViewGroup {
        View mContent;
        LinearLayout mMenuView;
        SwipeMenuCreator mMenuCreator;
        SwipeMenu mMenu;
        int mMenuWidth;
        int mPosition;

        SwipeRow(Context context) {
            super(context);
        }

        void setContent(View content) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
        }

        void setMenu(SwipeMenuCreator creator) {
            mMenuCreator = creator;
            if (mMenuView != null) {
                removeView(mMenuView);
                mMenuView = null;
            }
            mMenu = null;
            mMenuWidth = 0;
            if (creator == null) {
                return;
            }
            // In this stub every row's menu is built the same way, because its SwipeMenu has no
            // view type; the library builds one menu per adapter view type, which the creator
            // reads through getViewType().
            mMenu = new SwipeMenu();
            creator.create(mMenu);
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < mMenu.mItems.size(); i++) {
                SwipeMenuItem item = mMenu.mItems.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setBackground(item.mBackground);
                button.setText(item.mTitle);
                button.setTextColor(item.mTitleColor);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMenuListener != null) {
                            mMenuListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                        // This stub ignores the listener's return value and always closes the menu
                        // after a click; in the library, returning false closes it and returning
                        // true leaves it open.
                        close();
                        if (mOpenRow == SwipeRow.this) {
                            mOpenRow = null;
                        }
                    }
                });
                mMenuView.addView(button, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.mWidth;
            }
            addView(mMenuView);
        }

        boolean hasMenu() {
            return mCreator != null && mMenuCreator == mCreator && mMenuWidth > 0;
        }

        void scrollMenu(int x) {
            scrollTo(Math.max(0, Math.min(x, mMenuWidth)), 0);
        }

        void close() {
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContent.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = mContent.getMeasuredHeight();
            if (mMenuView != null) {
                mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            mContent.layout(0, 0, width, height);
            if (mMenuView != null) {
                mMenuView.layout(width, 0, width + mMenuWidth, height);
            }
        }
    }
}
