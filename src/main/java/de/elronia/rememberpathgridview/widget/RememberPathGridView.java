package de.elronia.rememberpathgridview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import de.elronia.rememberpathgridview.R;

/**
 * A View to show a grid of cells. Cells can be selected by the user.
 */
public class RememberPathGridView extends View {

  /**
   * Standard grid size.
   */
  private static final int DEFAULT_GRID_SIZE = 8;
  /**
   * The number of columns in the grid.
   */
  private int mColumns = DEFAULT_GRID_SIZE;
  /**
   * The number of rows in the grid.
   */
  private int mRows = DEFAULT_GRID_SIZE;
  /**
   * The position of the starting cell within the grid, e.g. top left;
   */
  private int mStartCellColumn = 0;
  private int mStartCellRow = 0;
  /**
   * The position of the destination cell within the grid.
   */
  private int mDestinationCellColumn = DEFAULT_GRID_SIZE;
  /**
   * With the default 8 by 8 grid this position matches no cell, so no destination is shown until
   * setStartAndDestination is called.
   */
  private int mDestinationCellRow = DEFAULT_GRID_SIZE;
  /**
   * The paint used for the background.
   */
  private Paint mBackgroundPaint;
  /**
   * The paint to draw on a bitmap.
   */
  private Paint mBitmapPaint;
  /**
   * The paint used for the buttons.
   */
  private Paint mCellUnselectedPaint;
  /**
   * The paint used for the buttons that are right.
   */
  private Paint mCellRightPaint;
  /**
   * The paint used for the button frames.
   */
  private Paint mCellBorderPaint;
  /**
   * The text color which is used when the cell background is light.
   */
  private Paint mTextPaintDark;
  /**
   * The text color which is used when the cell background is dark.
   */
  private Paint mTextPaintLight;
  /**
   * The bitmap for the right cell.
   */
  private Bitmap mCellRight;
  /**
   * The bitmap for the wrong cell.
   */
  private Bitmap mCellWrong;
  /**
   * The bitmap for the start cell.
   */
  private Bitmap mCellStart;
  /**
   * The bitmap for the destination cell.
   */
  private Bitmap mCellDestination;
  /**
   * The cellStates of the cells in the grid.
   */
  private int[][] mCellStates;
  /**
   * The corners of every cell in the grid.
   */
  private RectF[][] mCells;
  /**
   * Interface to react when a button in the grid was selected.
   */
  private RememberPathGridView.OnCellSelectedListener mListener;

  /**
   * Cell is unselected
   */
  public final static int CELL_STATE_UNSELECTED = 0;
  /**
   * Cell is selected and right.
   */
  public final static int CELL_STATE_RIGHT = 1;
  /**
   * Cell is selected and wrong.
   */
  public final static int CELL_STATE_WRONG = -1;


  public RememberPathGridView(Context context) {
    this(context, null);
  }

  public RememberPathGridView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public RememberPathGridView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr);
  }

  public interface OnCellSelectedListener {
    void onCellSelected(int column, int row);
  }

  /**
   * Register a callback to be invoked when the user has selected a cell.
   * @param listener
   *                 The callback that will run.
   */
  public void setOnCellSelectedListener(RememberPathGridView.OnCellSelectedListener listener) {
    this.mListener = listener;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    Log.v("Chart onMeasure w",MeasureSpec.toString(widthMeasureSpec));
    Log.v("Chart onMeasure h",MeasureSpec.toString(heightMeasureSpec));

    int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
    int minh = getPaddingTop() + getPaddingBottom() + getSuggestedMinimumHeight();

    // Both axes use the larger minimum so the square never undercuts either one.
    minw = Math.max(minw, minh);

    int w = measureDimension(minw, widthMeasureSpec);
    int h = measureDimension(minw, heightMeasureSpec);
    // The view is always square with the smaller measured side, e.g. 600 by 800 gives 600 by 600.
    int d = w >= h ? h : w;

    setMeasuredDimension(d, d);

  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    final TypedArray a =
        getContext().obtainStyledAttributes(attrs, R.styleable.RememberPathGridView, defStyle, 0);

    int backgroundColor, cellColor;
    if (a.hasValue(R.styleable.RememberPathGridView_color_background)) {
      backgroundColor = a.getInteger(R.styleable.RememberPathGridView_color_background, ContextCompat.getColor(context, R.color.colorPrimary));
    } else {
      backgroundColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
    }
    if (a.hasValue(R.styleable.RememberPathGridView_color_cell)) {
      cellColor = a.getInteger(R.styleable.RememberPathGridView_color_cell, ContextCompat.getColor(context, R.color.colorPrimaryLight));
    } else {
      cellColor = ContextCompat.getColor(getContext(), R.color.colorPrimaryLight);
    }

    // Columns and rows must be read before the arrays below are sized from them.
    if (a.hasValue(R.styleable.RememberPathGridView_number_columns)) {
      mColumns = a.getInteger(R.styleable.RememberPathGridView_number_columns, mColumns);
    }

    if (a.hasValue(R.styleable.RememberPathGridView_number_rows)) {
      mRows = a.getInteger(R.styleable.RememberPathGridView_number_rows, mRows);
    }

    // All attribute reads happen before the TypedArray is recycled.
    a.recycle();

    final float shadowOffset = getResources().getDimensionPixelOffset(R.dimen.shadow_offset);
    final float shadowRadius = getResources().getDimensionPixelOffset(R.dimen.shadow_radius);

    mBackgroundPaint = new Paint();
    mBackgroundPaint.setColor(backgroundColor);
    mBackgroundPaint.setStyle(Paint.Style.FILL);

    mBitmapPaint = new Paint();
    mBitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    mBitmapPaint.setFilterBitmap(true);

    mCellUnselectedPaint = new Paint();
    mCellUnselectedPaint.setColor(cellColor);
    mCellUnselectedPaint.setStyle(Paint.Style.FILL);
    mCellUnselectedPaint.setShadowLayer(shadowRadius, 0f, shadowOffset, ContextCompat.getColor(getContext(), R.color.color_shadow));
    // Shadow layers on filled shapes are drawn by the software pipeline, so the whole view uses a
    // software layer.
    setLayerType(View.LAYER_TYPE_SOFTWARE, mCellUnselectedPaint);

    mCellRightPaint = new Paint();
    mCellRightPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_ok));
    mCellRightPaint.setStyle(Paint.Style.FILL);

    mCellBorderPaint = new Paint();
    mCellBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    mCellBorderPaint.setStyle(Paint.Style.STROKE);
    mCellBorderPaint.setStrokeWidth(getContext().getResources().getDimensionPixelSize(R.dimen.button_stroke_width));

    mTextPaintDark = new Paint();
    mTextPaintDark.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
    mTextPaintDark.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    mTextPaintDark.setTextAlign(Paint.Align.CENTER);

    mTextPaintLight = new Paint();
    mTextPaintLight.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
    mTextPaintLight.setTextAlign(Paint.Align.CENTER);

    mCells = new RectF[mColumns][mRows];
    mCellStates = new int[mColumns][mRows];

    mCellRight = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cell_right);
    mCellWrong = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cell_wrong);
    mCellStart = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cell_start);
    mCellDestination = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.cell_destination);
  }

  /**
   * If the view is too small with respect to its text size,
   * we might have some glitches, let's try to issue a warning
   */
  private int measureDimension(int suggestedSize, int measureSpec) {
    int result;
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);;
    if (specMode == MeasureSpec.EXACTLY
        || specMode == MeasureSpec.AT_MOST) {//We were told how big to be
      result = specSize;
    } else {
      result = suggestedSize;
    }
    //Check against our minimum height and width
    if (result < suggestedSize) { //Too small
      Log.e("RememberPathView","The view is too small, the content might get cut");
    }
    return result;
  }

  /**
   * Calculates the bounds of every cell.
   */
  private void calculateCells() {
    final float baseX = getPaddingLeft();
    final float baseY = getPaddingTop();
    final float endX = getWidth() - getPaddingRight();
    final float endY = getHeight() - getPaddingBottom();
    final float totalWidth = endX - baseX;
    final float totalHeight = endY - baseY;

    for (int column = 0; column < mColumns; column++) {
      for (int row = 0; row < mRows; row++) {
        // Each cell is inset by 10 px on every side, so 20 is taken off its width and height. With
        // 800 px, no padding and 8 columns, column 1 spans 110 to 190.
        final float left  = baseX + totalWidth  * column / mColumns + 10;
        final float top = baseY + totalHeight * row    / mRows    + 10;
        mCells[column][row] = new RectF(left, top, left + totalWidth / mColumns - 20, top + totalHeight / mRows - 20);
      }
    }

    // Text size follows the cell width only, e.g. 100 - 20 = 80 in the example above.
    mTextPaintDark.setTextSize(totalWidth/mColumns-20);
    mTextPaintLight.setTextSize(totalWidth/mColumns-20);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Cell bounds are rebuilt on every draw and every touch, so size, padding and setGridSize
    // changes take effect here.
    calculateCells();
    for (int x = 0; x < mColumns; x++) {
      for (int y = 0; y < mRows; y++) {
        drawCell(canvas, x, y);
      }
    }
  }

  private void drawCell(Canvas canvas, int column, int row) {
    int cellState = mCellStates[column][row];
    RectF cell = mCells[column][row];

    // The start cell is checked before the destination, so if both share a cell it shows "S".
    // Start and destination cells show only the unselected or right look; a wrong state draws as
    // unselected.
    if (mStartCellRow == row && mStartCellColumn == column) {
      if (cellState == CELL_STATE_RIGHT) {
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellRightPaint);
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
        // Shifts the baseline by half of ascent plus descent so the letter is vertically centred;
        // ascent is negative, e.g. ascent -60 and descent 15 move the baseline 22.5 px below the
        // centre.
        canvas.drawText("S", cell.centerX(),
            cell.centerY() - (mTextPaintLight.descent() + mTextPaintLight.ascent()) / 2, mTextPaintLight);
      } else {
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellUnselectedPaint);
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
        canvas.drawText("S", cell.centerX(),
            cell.centerY() - (mTextPaintDark.descent() + mTextPaintDark.ascent()) / 2, mTextPaintDark);
      }
    } else if (mDestinationCellRow == row && mDestinationCellColumn == column) {
      if (cellState == CELL_STATE_RIGHT) {
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellRightPaint);
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
        canvas.drawText("Z", cell.centerX(),
            cell.centerY() - (mTextPaintLight.descent() + mTextPaintLight.ascent()) / 2, mTextPaintLight);
      } else {
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellUnselectedPaint);
        canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
        canvas.drawText("Z", cell.centerX(),
            cell.centerY() - (mTextPaintDark.descent() + mTextPaintDark.ascent()) / 2, mTextPaintDark);
      }
    } else {
      switch (cellState) {
        case CELL_STATE_WRONG:
          // A null source rectangle scales the whole bitmap into the cell.
          canvas.drawBitmap(mCellWrong, null, cell, mBitmapPaint);
          canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
          break;
        case CELL_STATE_UNSELECTED:
          canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellUnselectedPaint);
          canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
          break;
        case CELL_STATE_RIGHT:
          canvas.drawBitmap(mCellRight, null, cell, mBitmapPaint);
          canvas.drawRoundRect(cell, getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), getContext().getResources().getDimensionPixelSize(R.dimen.button_corner_radius_small), mCellBorderPaint);
          break;
      }
    }
  }

  /**
   * Sets the state of a cell
   * @param column of the cell.
   * @param row of the cell.
   * @param cellState The new state of the cell.
   */
  public void setCellState(int column, int row, int cellState) {
    // An unknown state or a position outside the grid is ignored without notice.
    if (!(cellState != CELL_STATE_WRONG && cellState != CELL_STATE_RIGHT && cellState != CELL_STATE_UNSELECTED) &&
        !(column < 0 || column >= mColumns) &&
        !(row < 0 || row >= mRows)) {
      mCellStates[column][row] = cellState;
      invalidate();
    }
  }

  /**
   * Returns the cellState of a cell.
   * @param x column of the cell.
   * @param y row of the cell.
   * @return The cellState of the cell or CELL_STATE_UNSELECTED if the cell does not exist.
   */
  public int getCellState(int x, int y) {
    if (x < 0 || x >= mColumns) {
      return CELL_STATE_UNSELECTED;
    }
    if (y < 0 || y >= mRows) {
      return CELL_STATE_UNSELECTED;
    }
    return mCellStates[x][y];
  }

  /**
   * Sets the new size of the grid. This regenerates the cells of your configuration.
   * @param columns New number of columns for the grid.
   * @param rows New number of rows for the grid.
   */
  public void setGridSize(int columns, int rows) {
    // All cell states are discarded and reset to unselected; start and destination keep their
    // positions. A negative size makes the array allocation throw.
    mColumns = columns;
    mRows = rows;
    mCells = new RectF[mColumns][mRows];
    mCellStates = new int[mColumns][mRows];
    invalidate();
  }

  /**
   * Sets the position of the starting and the destination cell
   * @param startCellColumn new column position of the starting cell.
   * @param startCellRow new row position of the starting cell.
   * @param destinationCellColumn new column position of the destination cell.
   * @param destinationCellRow new row position of the destination cell.
   */
  public void setStartAndDestination(int startCellColumn, int startCellRow, int destinationCellColumn, int destinationCellRow) {
    // Positions are not checked; one outside the grid matches no cell and is not drawn.
    mStartCellColumn = startCellColumn;
    mDestinationCellColumn = destinationCellColumn;
    mStartCellRow = startCellRow;
    mDestinationCellRow = destinationCellRow;
    invalidate();
  }

  /**
   * Calls this view's OnClickListener, if it is defined.  Performs all normal
   * actions associated with clicking: reporting accessibility event, playing
   * a sound, etc.
   *
   * @return True there was an assigned OnClickListener that was called, false
   * otherwise is returned.
   */
  @Override
  public boolean performClick() {
    return super.performClick();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // The first cell containing the point is reported; touches in the gaps between inset cells
        // report nothing. The listener is only told of the cell; its state changes only through
        // setCellState.
        calculateCells();
        for (int x = 0; x < mColumns; x++) {
          for (int y = 0; y < mRows; y++) {
            if (mCells[x][y].contains(event.getX(), event.getY())) {
              if (mListener != null)
                mListener.onCellSelected(x, y);
              return true;
            }
          }
        }
        break;
    }
    // Always consumes the event so the view keeps receiving the rest of the gesture.
    return true;
  }
}
