/*
 * Holds what a page tool view renders: image and background resource ids, title, content, button
 * text and listener, and a clickable flag. Each setter returns this so calls can be chained.
 * Setting a value notifies nobody. A caller must invoke notifyDataSetChanged afterwards, which
 * calls onChanged on every registered DataSetObserver through the nested observable.
 */
package cn.lorlarix.sdk.app.widget.tools;

import android.database.Observable;
import android.view.View;

public final class PageToolsParams {

    /**
     * Resource id where 0, the default, means unset; the empty and error views then fall back to
     * their own default image.
     */
    int drawable;
    CharSequence title;
    CharSequence content;
    CharSequence btnText;
    View.OnClickListener btnListener;

    boolean clickable;
    int background;

    public PageToolsParams setImage(int drawable) {
        this.drawable = drawable;
        return this;
    }

    public PageToolsParams setButton(CharSequence text, View.OnClickListener listener) {
        this.btnText = text;
        this.btnListener = listener;
        return this;
    }

    public int getDrawable() {
        return drawable;
    }

    public int getBackground() {
        return background;
    }

    public PageToolsParams setBackground(int background) {
        this.background = background;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }

    public PageToolsParams setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public CharSequence getTitle() {
        return title;
    }

    public PageToolsParams setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public CharSequence getContent() {
        return content;
    }

    public PageToolsParams setContent(CharSequence content) {
        this.content = content;
        return this;
    }

    public CharSequence getBtnText() {
        return btnText;
    }

    public View.OnClickListener getBtnListener() {
        return btnListener;
    }

    /**
     * Registration goes through android.database.Observable, which rejects a null observer or one
     * already registered, and fails when unregistering an observer it does not hold.
     */
    private PageToolsObservable observable = new PageToolsObservable();

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public static class PageToolsObservable extends Observable<DataSetObserver> {

        public void notifyChanged() {

            synchronized(mObservers) {
                // Walking from the end means an observer that unregisters itself inside onChanged
                // removes an index already visited, so no other observer is skipped.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged();
                }
            }
        }

    }

    public interface DataSetObserver {

        void onChanged();

    }

}
