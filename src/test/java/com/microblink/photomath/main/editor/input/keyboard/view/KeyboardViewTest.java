/*
 * Builds a standalone keyboard view in a plain activity on a fixed 360x640dp xhdpi screen, records
 * every key the listener receives, and checks key routing with synthetic touches. Touches are
 * dispatched to a key's parent grid at the key's centre, so the grid's own hit testing, popup
 * handling and filtering are exercised. Keys are found by grid positions that combine row, column
 * and sheet. The recorded list is compared in order at the end of each test. After a sheet switch
 * the view is measured and laid out again, so the newly shown sheet's keys have positions to
 * compute touch points from.
 */
package com.microblink.photomath.main.editor.input.keyboard.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.microblink.secured.GridColumn;
import com.microblink.secured.GridPosition;
import com.microblink.secured.GridRow;
import com.microblink.secured.KeyboardInput;
import com.microblink.secured.KeyboardKey;
import com.microblink.secured.OnKeyClickListener;
import com.microblink.secured.SheetType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KeyboardViewTest {

    private KeyboardView keyboard;
    /**
     * Filled by the listener in click order. JUnit creates a new test instance for each test, so
     * the list starts empty every time.
     */
    private final List<KeyboardKey> pressed = new ArrayList<>();

    @Before
    public void showKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = new KeyboardView(activity);
        activity.setContentView(keyboard, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboard.setOnKeyClickListener(new OnKeyClickListener() {
            @Override
            public void onKeyClick(@NonNull KeyboardKey key) {
                pressed.add(key);
            }
        });
        layout();
    }

    private void layout() {
        // Measures at exactly 720 px wide, which is 360dp at xhdpi, with an unspecified height so
        // the keyboard picks its own. It then lays the view out at that size, so key bounds are
        // set before touch points are computed from them.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
    }

    private View key(GridRow row, GridColumn column, SheetType sheet) {
        return keyboard.findKeyView(GridPosition.of(row, column, sheet));
    }

    private static void touch(View grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state. The event is recycled after
        // dispatch because it came from the pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses a key's cell and releases it where it was pressed. */
    private void tap(View key) {
        // The touch point is in the grid's coordinates, because a key's left and top are relative
        // to its parent, and the parent receives the events.
        View grid = (View) key.getParent();
        float x = key.getLeft() + key.getWidth() / 2f;
        float y = key.getTop() + key.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void tapOnPrimaryKeyReachesTheListener() {
        tap(key(GridRow.FIRST, GridColumn.FIFTH, SheetType.PRIMARY_SHEET));
        tap(key(GridRow.FOURTH, GridColumn.FOURTH, SheetType.PRIMARY_SHEET));
        // The delete key on the control sheet is clicked on its view instead of through a grid,
        // and the listener is expected to receive it as well.
        keyboard.findKeyView(GridPosition.of(GridRow.FOURTH, GridColumn.FOURTH, SheetType.CONTROL_SHEET)).performClick();
        assertEquals(Arrays.asList(KeyboardKey.NUMBER_7, KeyboardKey.BASIC_INFIX_OPERATOR_PLUS, KeyboardKey.CONTROL_DELETE),
                pressed);
    }

    @Test
    public void popupCellGivesTheAlternativeReleasedOn() {
        View divide = key(GridRow.FIRST, GridColumn.FOURTH, SheetType.PRIMARY_SHEET);
        ViewGroup grid = (ViewGroup) divide.getParent();
        touch(grid, MotionEvent.ACTION_DOWN, divide.getLeft() + divide.getWidth() / 2f, divide.getTop() + divide.getHeight() / 2f);
        // Holding down on the divide key is expected to show a popup of two cells, with the
        // fraction alternative second.
        KeyboardHoverLayout popup = (KeyboardHoverLayout) ((KeyboardGridView) grid).getHoverableView();
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(2, popup.getChildCount());
        View fraction = popup.getChildAt(1);
        // The popup's offset within the grid is added to the cell's offset within the popup. This
        // gives the cell's centre in grid coordinates for the move and the release.
        float x = popup.getLeft() + fraction.getLeft() + fraction.getWidth() / 2f;
        float y = popup.getTop() + fraction.getTop() + fraction.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_MOVE, x, y);
        touch(grid, MotionEvent.ACTION_UP, x, y);
        // Only the alternative under the release point is reported, not the pressed divide key,
        // and the popup is hidden afterwards.
        assertEquals(Arrays.asList(KeyboardKey.OPERATOR_FRACTION), pressed);
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void sheetKeysSwitchSheetsAndBack() {
        View secondary = key(GridRow.FIRST, GridColumn.FIRST, SheetType.SECONDARY_SHEET);
        View alphabet = key(GridRow.FIRST, GridColumn.FIRST, SheetType.ALPHABET_SHEET);
        // Each sheet's keys sit in their own grid, so a sheet's visibility is read from a key's
        // parent.
        assertFalse(((View) secondary.getParent()).isShown());

        // Tapping the sheet key shows the secondary sheet, and tapping a key there hides that
        // sheet again. The final list shows that only the keys typed on the other sheets are
        // reported, not the sheet-switching keys.
        tap(key(GridRow.SECOND, GridColumn.THIRD, SheetType.PRIMARY_SHEET));
        assertTrue(((View) secondary.getParent()).isShown());
        layout();
        tap(secondary);
        assertFalse(((View) secondary.getParent()).isShown());

        tap(key(GridRow.FOURTH, GridColumn.FIRST, SheetType.PRIMARY_SHEET));
        assertTrue(((View) alphabet.getParent()).isShown());
        layout();
        tap(alphabet);
        assertFalse(((View) alphabet.getParent()).isShown());
        assertEquals(Arrays.asList(KeyboardKey.OPERATOR_SIN, KeyboardKey.LETTER_A), pressed);
    }

    @Test
    public void filterGreysOutAndBlocksTheKeysItDoesNotAllow() {
        // With the filter allowing only 1 and 2, the key 7 is expected to be disabled. The key at
        // fourth row, seventh column is still expected to stay enabled.
        keyboard.applyFilter(new KeyboardInput(Arrays.asList(KeyboardKey.NUMBER_1, KeyboardKey.NUMBER_2)));
        View one = key(GridRow.THIRD, GridColumn.FIFTH, SheetType.PRIMARY_SHEET);
        View seven = key(GridRow.FIRST, GridColumn.FIFTH, SheetType.PRIMARY_SHEET);
        assertTrue(one.isEnabled());
        assertFalse(seven.isEnabled());
        assertTrue(key(GridRow.FOURTH, GridColumn.SEVENTH, SheetType.PRIMARY_SHEET).isEnabled());
        // The disabled 7 is tapped first to show that a blocked key reaches no listener, which
        // leaves only 1 in the list.
        tap(seven);
        tap(one);
        assertEquals(Arrays.asList(KeyboardKey.NUMBER_1), pressed);
    }

    @Test
    public void keyLabelIsDrawnFilled() {
        // The label is drawn into a 400 by 400 ARGB bitmap that starts fully transparent, so any
        // non-zero alpha at the centre pixel comes from the glyph.
        TextDrawable label = new TextDrawable(keyboard.getContext(), "I", 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        label.setBounds(0, 0, 400, 400);
        label.draw(new Canvas(bitmap));
        // the middle of the letter's stem is ink, not the inside of an outline
        assertTrue(Color.alpha(bitmap.getPixel(200, 200)) > 0);
    }
}
