/*
 * Holds a singleton history of solved results, at most 10 entries with the newest at index 0. The
 * list is loaded once from PhotoMath.getHistory when the instance is first built. After that it is
 * written back as JSON through PhotoMath.setHistory after each change made by addAndSave,
 * bringToFront, editEntry and clearHistory. Entries are matched with HistoryEntry.matches through
 * indexOf, and a result already in the list is moved to the front rather than added twice.
 * Registered listeners receive status messages and view changes. swipeHintFor is a standalone
 * helper that picks a hint text for a ViewPager and may play a short nudge animation on it.
 */
package com.microblink.secured;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.microblink.photomath.R;

import com.microblink.photomath.PhotoMath;
import com.microblink.results.photomath.PhotoMathResult;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the recent history of {@link PhotoMathResult} entries, persists it and notifies listeners.
 */

@UiThread
public class EditorHost {

    /**
     * Lazy creation without synchronization, so it relies on every caller being on the UI thread.
     */
    @UiThread
    public static EditorHost getInstance() {
        if (instance == null) {
            instance = new EditorHost();
        }
        return instance;
    }

    private static EditorHost instance;

    public interface OnEditorHostListener {

        void onMessage(boolean success, @StringRes int messageRes);
        void onViewChanged(View view);
    }

    private List<OnEditorHostListener> listeners = new ArrayList<>();

    private ArrayList<HistoryEntry> items;

    /**
     * After parseHistory, items is never null, because dropOutdated runs in its finally block.
     */
    private EditorHost() {
        parseHistory(PhotoMath.getHistory());
    }

    /**
     * With 0 or 1 entries both sample expressions are added, with exactly 2 only the second is
     * added, and with more nothing happens. Each addition goes to the front, so for an empty
     * history the second expression ends at index 0 and the first at index 1. An addition that
     * matches an existing entry replaces it instead of growing the list.
     */
    public static void seedDefaultHistory() {
        EditorHost hist = EditorHost.getInstance();
        if (hist.getSize() <= 2) {
            if (hist.getSize() <= 1) {
                hist.addAndSave(PhotoMath.getSolver().solveExpression("add(const(1);mul(frac(const(2);const(3));const(9)))"));
            }
            hist.addAndSave(PhotoMath.getSolver().solveExpression("equals(mul(pow(const(3);const(2));bracket(sub(var(x);const(4))));mul(const(4);bracket(sub(const(8);const(6)))))"));
        }
    }

    /**
     * Removes only the first matching entry and reports whether one was found.
     */
    private boolean removeEntry(@NonNull final HistoryEntry entry) {
        boolean done;
        int pos = indexOf(entry);
        if (done = (pos >= 0)) {
            items.remove(pos);
        }
        return done;
    }


    @NonNull
    private static HistoryEntry toEntry(@NonNull PhotoMathResult result) {
        return HistoryEntry.fromResult(result);
    }

    /**
     * The returned flag is true when no matching entry existed beforehand. Any match is taken out
     * first, so the same result never appears twice.
     */
    private boolean addResult(@NonNull final PhotoMathResult result) {
        HistoryEntry entry = toEntry(result);
        boolean duplicate;
        duplicate = !removeEntry(entry);
        items.add(0, entry);
        // Adding at the front can push the list to 11 entries; trimming drops the oldest one.
        trimToLimit();
        return duplicate;
    }

    private void insertEntry(int position, @NonNull final HistoryEntry entry) {
        items.add(position, entry);
    }

    public boolean addAndSave(@NonNull PhotoMathResult result) {
        boolean duplicate = addResult(result);
        save();
        return duplicate;
    }

    @UiThread
    public void clearHistory(Context context) {
        // An empty history only produces a failure message; nothing is saved.
        if (items.isEmpty()) {
            notifyMessage(false, R.string.history_scan_more);
        } else {
            items.clear();
            save();
            notifyMessage(true, R.string.history_cleared);
        }
    }

    public int getSize() {
        return items.size();
    }

    /**
     * Position must be in 0..getSize()-1; List.get throws otherwise.
     */
    public HistoryEntry getEntry(int position) {
        return items.get(position);
    }

    protected String serialize() {
        return PhotoMath.getSerializer().toJson(items);
    }

    @CallSuper
    protected void save() {
        writeToStorage(serialize());
    }

    private void writeToStorage(final String set) {
        PhotoMath.setHistory(set);
        Logger.d(this, "History saved, contains {} elements", items.size());
    }

    /**
     * Gson returns null for a null string, and a parse error leaves items unchanged (null during
     * construction). In both cases dropOutdated then installs an empty list.
     */
    protected void parseHistory(@Nullable final String set) {
        try {
            items = PhotoMath.getSerializer().fromJson(set, new TypeToken<List<HistoryEntry>>(){}.getType());
        } catch (JsonParseException e) {
            if (set != null) {
                Logger.e(this, e, "Unable to parse history string {}", set);
            }
        } finally {
            // drop outdated entries, or start with an empty list when nothing was parsed
            dropOutdated();
        }
    }

    /**
     * Entries whose version is below 1 are removed in place; a null list becomes a new empty one.
     */
    private void dropOutdated() {
        if (items != null) {
            for (Iterator<HistoryEntry> i = items.iterator(); i.hasNext(); ) {
                // entries below version 1 are removed
                if (i.next().getVersion() < 1) {
                    i.remove();
                }
            }
        } else {
            items = new ArrayList<>();
        }
    }

    @IntRange(from = -1)
    public int indexOf(@NonNull final HistoryEntry target) {
        // Linear scan that returns the first entry matching target, or -1 when none does.
        int index = -1;
        for (int i = 0, l = items.size(); i < l; i++) {
            if (target.matches(items.get(i))) {
                index = i;
                break;
            }
        }
        return index;
    }

    public int indexOfResult(@NonNull final PhotoMathResult result) {
        final HistoryEntry target = toEntry(result);
        return indexOf(target);
    }

    private void moveToFront(final int index) {
        HistoryEntry item = items.remove(index);
        items.add(0, item);
    }

    /**
     * Expects the result to match an existing entry, because the found index goes straight into
     * moveToFront.
     */
    public void bringToFront(PhotoMathResult result) {
        // check for exact possible match
        int index = indexOfResult(result);

        moveToFront(index);
        save();
    }

    /**
     * Applies an edit of a history item.
     *
     * @param old - old item to be modified
     * @param result - new result based on edit
     */
    public void editEntry(@NonNull final HistoryEntry old, @NonNull final PhotoMathResult result) {
        // newIndex is the position of an entry matching the edited result, or -1. oldIndex is
        // looked up only when old has a result and is present in the list.
        final int newIndex = indexOf(toEntry(result));
        int oldIndex;
        PhotoMathResult target = old.getResult();

        // An entry that has a result but is no longer in the list, for example after trimming,
        // falls through to the new-entry branch below.
        if (target != null && indexOf(old) == -1) {
            // editing an item that does not exist, e.g. one trimmed from the history: it is added
            // as a new one
            Logger.warn(this, "History item that is being edited must exist");
            target = null;
        }

        if (target != null) { // old item already has a result
            oldIndex = indexOf(old);

            // edit hasn't changed the expression
            if (target.getExtractorTreeString().equals(result.getExtractorTreeString())) {
                // Only logs; the move below still uses oldIndex.
                if (newIndex != oldIndex || newIndex == -1) {
                    Logger.warn(this, "These conditions must be satisfied");
                }

                moveToFront(oldIndex);
                Logger.v(this, "same as the last");

            } else if (newIndex == -1) { // edit matches nothing
                // The old entry keeps its identity and moves to the front with the new result.
                items.remove(oldIndex);
                items.add(0, old);
                old.setResult(result);
                Logger.v(this, "update existing");

            } else {
                // remove the higher index first so the lower one stays valid
                HistoryEntry first, second;
                // Example: oldIndex 2, newIndex 5. Removing index 5 first leaves index 2
                // unchanged, while removing 2 first would shift the entry at 5 down to 4.
                if (newIndex > oldIndex) {
                    first = items.remove(newIndex);
                    second = items.remove(oldIndex);
                } else {
                    second = items.remove(oldIndex);
                    first = items.remove(newIndex);
                }

                insertEntry(0, first);
                // second (the edited entry) ends at index 0 and first (the one matching the new
                // result) at index 1. The results are then swapped, so the front entry holds the
                // result that matches the edit.
                insertEntry(0, second);

                PhotoMathResult tmp = first.getResult();
                first.setResult(second.getResult());
                second.setResult(tmp);

                first.touch();
                Logger.v(this, "swap");
            }
        } else { // new one
            // If an entry already matches the new result, it is removed so that old takes its
            // place at the front. Example: old has no result and newIndex is 3, so entry 3 is
            // dropped and old is inserted at 0 holding the result.
            old.setResult(result);
            if (newIndex >= 0) { // an existing entry matches the new result
                HistoryEntry matched = items.remove(newIndex);
                matched.touch();
                Logger.v(this, "new one matching the old");
            } else { // new one does not match
                Logger.v(this, "new one");
            }

            items.add(0, old);
        }

        trimToLimit();

        save();
    }

    /**
     * Keeps indices 0 through 9; anything beyond is the oldest and is discarded.
     */
    private void trimToLimit() {
        while (items.size() > 10) {
            items.remove(10);
        }
    }

    /**
     * Forces construction, which loads and cleans the stored history.
     */
    public static void load() {
        getInstance();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void addListener(OnEditorHostListener listener) {
        listeners.add(listener);
    }

    public void removeListener(OnEditorHostListener listener) {
        listeners.remove(listener);
    }

    public void notifyMessage(boolean success, @StringRes int messageRes) {
        for (OnEditorHostListener listener : listeners) {
            listener.onMessage(success, messageRes);
        }
    }

    public void notifyViewChanged(View view) {
        for (OnEditorHostListener listener : listeners) {
            listener.onViewChanged(view);
        }
    }

    /**
     * When the pager is past page 0, it slides right by a quarter of its measured width with an
     * overshoot after 600 ms. It is disabled while this plays, and swipe-left text is returned.
     * Otherwise the scan-more text is returned; both branches of the page-count check give the
     * same string.
     */
    public static String swipeHintFor(final ViewPager target) {
        String message;
        if (target.getCurrentItem() > 0) {
            // Clipping is turned off so content shifted outside the pager's bounds stays visible
            // during the nudge.
            target.setClipChildren(false);
            target.setClipToPadding(false);
            target.requestLayout();
            // Disabling blocks input while the pager is displaced; the inner listener re-enables
            // it.
            target.setEnabled(false);
            target.animate().translationX(target.getMeasuredWidth()/4)
                    .setInterpolator(new OvershootInterpolator())
                    .setStartDelay(600)
                    .setDuration(300)
                    .setListener(new AnimatorEndListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationFinished(Animator animation) {
                    // After a 1000 ms pause the pager slides back to its resting position, and
                    // only then are input and clipping restored.
                    target.animate().translationX(0).setInterpolator(new AccelerateDecelerateInterpolator())
                            .setStartDelay(1000)
                            .setDuration(300)
                            .setListener(new AnimatorEndListener() {
                                @Override
                                public void onAnimationFinished(Animator animation) {
                                    target.setEnabled(true);
                                    target.setClipChildren(true);
                                    target.setClipToPadding(true);
                                }
                            })
                            .start();
                }
            }).start();
            message = target.getContext().getString(R.string.history_swipe_left);
        } else {
            if(target.getChildCount() == 1) { // one page only
                message = target.getContext().getString(R.string.history_scan_more);
            } else {    // default
                message = target.getContext().getString(R.string.history_scan_more);
            }
        }
        return message;
    }
}
