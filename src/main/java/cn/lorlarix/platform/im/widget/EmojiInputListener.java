/*
 * Merges five listener contracts into one type, so a single implementing object can be registered
 * for view clicks, keyboard state changes, adapter item clicks, emoji clicks and emoji backspace
 * clicks.
 */
package cn.lorlarix.platform.im.widget;

import android.view.View;

import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;

public interface EmojiInputListener extends View.OnClickListener,
        KeyboardListenRelativeLayout.OnKeyboardStateChangedListener,
        AbsRecyclerAdapter.OnItemClickListener,
        EmojiGroupView.OnEmojiconBackspaceClickedListener,
        EmojiGroupView.OnEmojiconClickedListener {
}
