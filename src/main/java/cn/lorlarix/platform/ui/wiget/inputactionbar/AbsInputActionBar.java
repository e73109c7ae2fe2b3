/*
 * A chat-style input bar with a text row on top and a bottom panel below it. The text row holds an
 * edit box plus more, emoji and send buttons. The panel shows either a four-column menu grid or an
 * emoji picker, toggled against the soft keyboard. The bar switches the window's soft-input mode
 * and sizes the panel to the keyboard height, which it measures in onKeyboardSizeChanged and
 * stores in Preferences. Subclasses supply sending, the camera hook and result handling.
 * setCurrentFragment must run before any keyboard or toggle method, since those dereference
 * mCurrentFragment. The host must forward activity results and the back key.
 */
package cn.lorlarix.platform.ui.wiget.inputactionbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.util.TackPictureHelper;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.util.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.util.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.util.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.EmojiKeyboardListener;

/**
 * Because this is registered as the views' click listener, the adapter's item listener and the
 * emoji listeners, EmojiKeyboardListener brings in onClick, onItemClick, the emoji callbacks and
 * the keyboard callbacks.
 */
public abstract class AbsInputActionBar extends LinearLayout implements EmojiKeyboardListener {

    /**
     * onActivityResult dispatches on these codes; the camera code is also handed to
     * TackPictureHelper, and the album code goes to the page manager.
     */
    protected static final int REQUEST_CODE_PHOTO_ALBUM = 10000; // 相册返回
    protected static final int REQUEST_CODE_CAMERA      = 10001; // 相机返回

    /**
     * Created on each camera menu click and carried through instance state, so the camera result
     * can still be processed after the view or activity is recreated.
     */
    private TackPictureHelper                  pictureHelper;

    protected View                             yl_input_more_layout;
    protected TextView                         yl_tv_input_notice_count;
    protected View                             yl_btn_input_more;

    protected RelativeLayout                   yl_layout_action_bar_place;

    protected View                             yl_widget_input_action_bar_header;

    protected View                             yl_widget_input_action_bar_place;
    protected EditText                         yl_et_input_text;
    protected Button                           yl_btn_input_send;

    protected OnInputClickListener             mOnInputClickListener;
    protected ArrayList<InputActionItemMenu>   mDataSet  = new ArrayList<InputActionItemMenu>();

    protected View                             yl_btn_input_emoji;
    protected RecyclerView                     recyclerView;
    protected EmojiGroupView                   emojiGroupView;

    /**
     * Keyboard height in pixels; 0 means not yet known, which makes the toggle paths use
     * ADJUST_RESIZE and hide the panel instead of using ADJUST_PAN.
     */
    protected int                              mKeyboardHeight;
    /**
     * Height read from Preferences in init; only used to decide whether a newly measured height
     * needs writing.
     */
    protected int                              mKeyboardHeightOld;

    protected InputActionMenuBarAdapter        mMenuBarAdapter;

    protected PageFragment                     mCurrentFragment;
    private OnBottomLayoutChange               bottomLayoutChangeListener;
    private Activity                           activity;

    /**
     * Largest height ever reported to onKeyboardSizeChanged, taken as the height with no keyboard
     * open.
     */
    private int                                maxKeyboardHeight = 0;

    public AbsInputActionBar(Context context) {
        this(context, null);
    }

    /**
     * initView runs inside this constructor, so a subclass's initMenuItem override executes before
     * that subclass's own field initializers have run and must not depend on them.
     */
    public AbsInputActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The header is added first and the panel second, so the panel sits below the text row. The
     * grid and the emoji view are stacked in the same RelativeLayout, and visibility alone decides
     * which one shows.
     */
    protected void initView() {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        yl_widget_input_action_bar_header = inflater.inflate(R.layout.yl_widget_input_action_bar_header, this, false);
        yl_input_more_layout = yl_widget_input_action_bar_header.findViewById(R.id.yl_input_more_layout);
        yl_btn_input_more = yl_widget_input_action_bar_header.findViewById(R.id.yl_btn_input_more);
        yl_btn_input_emoji = yl_widget_input_action_bar_header.findViewById(R.id.yl_btn_input_emoji);
        yl_tv_input_notice_count = (TextView) yl_widget_input_action_bar_header.findViewById(R.id.yl_tv_input_notice_count);
        yl_et_input_text = (EditText) yl_widget_input_action_bar_header.findViewById(R.id.yl_et_input_text);
        yl_btn_input_send = (Button) yl_widget_input_action_bar_header.findViewById(R.id.yl_btn_input_send);
        yl_btn_input_send.setOnClickListener(this);
        // Returning false lets the touch go on to click handling, so a tap also reaches onClick
        // and then onShowKeyboard.
        yl_et_input_text.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toggleKeyboard();
                return false;
            }
        });

        // Enlarges the touch targets of the two small icon buttons beyond their drawn bounds.
        ViewTools.increaseClickRegion(yl_btn_input_more, 10, 10, 5, 10);
        ViewTools.increaseClickRegion(yl_btn_input_emoji, 5, 10, 10, 10);
        yl_btn_input_more.setOnClickListener(this);
        yl_btn_input_emoji.setOnClickListener(this);
        yl_et_input_text.setOnClickListener(this);

        yl_widget_input_action_bar_place = inflater.inflate(R.layout.yl_widget_input_action_bar_place, this, false);
        yl_layout_action_bar_place = (RelativeLayout) yl_widget_input_action_bar_place.findViewById(R.id.yl_layout_action_bar_place);

        addView(yl_widget_input_action_bar_header);
        addView(yl_widget_input_action_bar_place);

        /* 添加输入面板 */
        recyclerView = new RecyclerView(getContext());
        emojiGroupView = new EmojiGroupView(getContext());
        emojiGroupView.setOnEmojiconClickedListener(this);
        emojiGroupView.setOnEmojiconBackspaceClickedListener(this);

        yl_layout_action_bar_place.addView(recyclerView);
        yl_layout_action_bar_place.addView(emojiGroupView);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4,
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Fills mDataSet before the adapter exists, so subclass items added here are in the list
        // when the adapter is built.
        initMenuItem();

        mMenuBarAdapter = new InputActionMenuBarAdapter(getContext(), mDataSet);

        mMenuBarAdapter.setOnItemClickListener(this);

        recyclerView.setAdapter(mMenuBarAdapter);

        // Starts with the panel GONE and both children INVISIBLE, so getStatusMoreView reports 0
        // (keyboard mode).
        hideBottomBar();
    }

    /**
     * The stored keyboard height sizes the panel up front, so the first panel opening matches the
     * keyboard before any new measurement exists.
     */
    public void init(final Activity activity, Bundle saveInstanceState) {
        this.activity = activity;
        mKeyboardHeightOld = Preferences.getInstance(getContext()).getKeyboardHeight();
        // Stored values at or below 105dp are ignored and leave mKeyboardHeight at 0; e.g. a
        // stored 0 from a first run keeps the layout's own panel height.
        if (mKeyboardHeightOld > DensityUtil.dip2px(105)) {
            mKeyboardHeight = mKeyboardHeightOld;
            setBottomBarHeight(mKeyboardHeight);
        }

        // For the first 100 ms the window does not resize for the IME; afterwards it switches to
        // ADJUST_RESIZE.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        yl_widget_input_action_bar_header.postDelayed(new Runnable() {

            @Override
            public void run() {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            }
        }, 100);

        // Restores the camera helper saved before recreation, so a pending camera result can still
        // be handled.
        if(saveInstanceState != null){
            pictureHelper = TackPictureHelper.onRestoreInstanceState(saveInstanceState);
        }
    }

    /**
     * Appends without checking for duplicates. The adapter is only null when this is called from
     * initMenuItem during construction.
     */
    public void addMenuItem(InputActionItemMenu... menu) {
        mDataSet.addAll(Arrays.asList(menu));
        if (mMenuBarAdapter != null) {
            mMenuBarAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconHandler.backspace(yl_et_input_text);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconHandler.input(yl_et_input_text, emojicon);
    }

    public void setOnInputClickListener(OnInputClickListener listener) {
        this.mOnInputClickListener = listener;
    }

    /**
     * Type 0 opens the camera and type 1 the album; every other type goes to onMenuItemClick. For
     * 0 and 1, a listener whose onSendPre(1) returns true cancels the action, and a null listener
     * lets it proceed.
     */
    @Override
    public void onItemClick(View view, int position) {
        boolean canSend = false;
        InputActionItemMenu item = mMenuBarAdapter.getItem(position);
        if (item != null) {
            switch (item.getType()) {
                // 拍照
                case 0:
                    if (mOnInputClickListener == null || !mOnInputClickListener.onSendPre(1)) {
                        canSend = true;
                    }
                    if (canSend) {
                        // A fresh helper per shot is stored in the field so onActivityResult and
                        // onSaveInstanceState can reach it later.
                        pictureHelper = new TackPictureHelper(REQUEST_CODE_CAMERA);
                        pictureHelper.openCamera(activity);
                        onOpenCamera();
                    }
                    break;

                // 相册
                case 1:
                    if (mOnInputClickListener == null || !mOnInputClickListener.onSendPre(1)) {
                        canSend = true;
                    }
                    if (canSend) {
                        onOpenPagePhotoAlbum();
                    }
                    break;

                default:
                    onMenuItemClick(item);
                    break;
            }
        }
    }

    /**
     * Hook for menu types other than 0 and 1; does nothing here.
     */
    protected void onMenuItemClick(InputActionItemMenu item) {
    }

    public void setMoreLayoutVisibility(int visibility) {
        yl_input_more_layout.setVisibility(visibility);
    }

    public void setBtnMoreVisibility(int visibility) {
        yl_btn_input_more.setVisibility(visibility);
    }

    public void setTvNoticeVisility(int visibility) {
        yl_tv_input_notice_count.setVisibility(visibility);
    }

    /**
     * Only called when the bar is inflated from XML, not when it is built in code.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        yl_et_input_text.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The more and emoji buttons share toggleLayout, which tells them apart by view id.
        switch (v.getId()) {
            /* 更多 */
            case R.id.yl_btn_input_more:
                toggleLayout(v);
                break;

            // 表情
            case R.id.yl_btn_input_emoji:
                toggleLayout(v);
                break;

            // 发送
            case R.id.yl_btn_input_send:
                sendText();
                break;

            // 输入框
            case R.id.yl_et_input_text:
                onShowKeyboard();
                break;
        }

    }

    /**
     * @return 0 打开键盘 1 显示表情 2 显示功能
     */
    private int getStatusMoreView() {
        // The grid is checked before the emoji view. A panel that is GONE returns 0 whatever its
        // children show. E.g. after showBottomBarEmoji with the grid INVISIBLE the result is 1.
        if (yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE
                && recyclerView.getVisibility() == View.VISIBLE)
            return 2;
        else if (yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE
                && emojiGroupView.getVisibility() == View.VISIBLE)
            return 1;
        return 0;
    }

    /** 发送文本 */
    private void sendText() {
        // Whitespace-only input trims to empty and shows the toast. The toast also appears when no
        // listener is set, even with text present. Clearing the box is left to onSend.
        String content = yl_et_input_text.getText().toString().trim();
        if (content.length() > 0 && mOnInputClickListener != null) {
            onSend(content);
        } else {
            ToastUtil.show("不能发送空内容");
        }
    }

    public void setEditTextValue(CharSequence text) {
        yl_et_input_text.setText(text);
    }

    public String getEditTextValue() {
        return yl_et_input_text.getText().toString();
    }

    public void setEditTextHint(CharSequence text) {
        // A null or empty hint falls back to the default hint text.
        if (TextUtils.isEmpty(text)) {
            yl_et_input_text.setHint(" 我来说两句...");
        } else {
            yl_et_input_text.setHint(text);
        }
    }

    public void setInputEnable(boolean isAble) {
        yl_et_input_text.setEnabled(isAble);
        yl_btn_input_more.setEnabled(isAble);
        yl_btn_input_send.setEnabled(isAble);
    }

    public EditText getEditTextView() {
        return yl_et_input_text;
    }

    @Override
    public void onKeyboardInit() {

    }

    @Override
    public void onKeyboardShow() {
        // If the height is still unknown, the panel is hidden 50 ms later so the keyboard and the
        // panel do not both take space.
        if (KeyboardUtil.isShowing(mCurrentFragment.getAttachedActivity())) {
            if (mKeyboardHeight == 0) {
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideBottomBar();
                    }
                }, 50);
            }
            mCurrentFragment.getAttachedActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    @Override
    public void onKeyboardHide() {
        if (KeyboardUtil.isShowing(mCurrentFragment.getAttachedActivity())) {
        }
    }

    @Override
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
        // Tracks the tallest height seen from either the new or the old value, treating it as the
        // keyboard-closed height.
        if (maxKeyboardHeight < h) {
            maxKeyboardHeight = h;
        }
        if (maxKeyboardHeight < oldh) {
            maxKeyboardHeight = oldh;
        }
        YLLog.e("InputActionBar", "text::onSizeChanged  " + oldh + "-> " + h + "    max:" + maxKeyboardHeight);
        // A zero old size is the first layout pass, which carries no keyboard change to measure.
        if (oldw != 0 && oldh != 0) {
            // Only a shrink starting from the full height counts as the keyboard opening. E.g. max
            // 1800, oldh 1800, h 1100 gives mKeyboardHeight 700; a later 1100 to 1000 change is
            // ignored because oldh is not the max.
            if (oldh == maxKeyboardHeight && h < oldh) {
                mKeyboardHeight = oldh - h;

                // Deferred to a later message-loop turn rather than changing layout params inside
                // the size-change callback.
                post(new Runnable() {

                    @Override
                    public void run() {
                        // 对比并保存键盘高度
                        if (mKeyboardHeight != mKeyboardHeightOld) {
                            // Compares against the value read in init, not the last one written,
                            // so a height that differs from the startup value is rewritten on each
                            // qualifying measurement.
                            Preferences.getInstance(mCurrentFragment.getAttachedActivity()).setKeyboardHeight(
                                    mKeyboardHeight);
                        }
                        setBottomBarHeight(mKeyboardHeight);
                    }
                });
            }
        }
    }

    /** 目前是设计为与键盘一样高 */
    private void setBottomBarHeight(int mKeyboardHeight) {
        // Reuses the layout params from addView and sets the height in pixels; the change takes
        // effect on the next layout pass.
        ViewGroup.LayoutParams params = yl_widget_input_action_bar_place.getLayoutParams();
        params.height = mKeyboardHeight;
        yl_widget_input_action_bar_place.setLayoutParams(params);
    }

    public boolean isVisibleBottomBar() {
        return yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE;
    }

    /**
     * Does not hide the emoji view; callers such as toggleLayout hide the other child.
     */
    public void showBottomBarMore() {
        recyclerView.setVisibility(View.VISIBLE);
        yl_widget_input_action_bar_place.setVisibility(View.VISIBLE);
        yl_widget_input_action_bar_place.setSelected(true);
    }
    public void showBottomBarEmoji() {
        emojiGroupView.setVisibility(View.VISIBLE);
        yl_widget_input_action_bar_place.setVisibility(View.VISIBLE);
        yl_widget_input_action_bar_place.setSelected(true);
    }


    /**
     * Only the child is hidden; the panel's own visibility is left alone.
     */
    public void hideBottomBarMore(){
        recyclerView.setVisibility(View.INVISIBLE);
    }
    public void hideBottomBarEmoji(){
        emojiGroupView.setVisibility(View.INVISIBLE);
    }

    /**
     * A full reset that makes getStatusMoreView return 0 and clears the selected state set by the
     * show methods.
     */
    public void hideBottomBar() {
        hideBottomBarMore();
        hideBottomBarEmoji();
        yl_widget_input_action_bar_place.setVisibility(View.GONE);
        yl_widget_input_action_bar_place.setSelected(false);
    }

    /**
     * Requires mCurrentFragment to be set.
     */
    public void hideBottomBarAndKeyboad() {
        hideBottomBar();
        KeyboardUtil.hideKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
    }

    /**
     * The base menu has just the album entry (type 1); there is no camera entry (type 0) unless a
     * subclass or addMenuItem adds one.
     */
    public void initMenuItem() {
        mDataSet.add(new InputActionItemMenu("相册", R.drawable.btn_detail_camera, 1));
    }


    /* 以下为对图片处理 */
    protected abstract void onOpenCamera();
    protected abstract void returnByCamera(String cameraUris);
    protected abstract void returnByPhotoAlbum(Bundle bundle);
    protected abstract void onSend(String content);

    /***
     * 打开相册逻辑处理
     **/
    protected void onOpenPagePhotoAlbum() {
        // Allows up to 4 images. The result arrives through the host calling onActivityResult with
        // REQUEST_CODE_PHOTO_ALBUM.
        Bundle args = new Bundle();
        args.putInt("maxCount", 4);
        // 打开相册
        YlPageManager.INSTANCE.openPageForResult("image/library", args, Anims.DEFAULT, REQUEST_CODE_PHOTO_ALBUM);
    }

    public PageFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Setting a non-null fragment runs init with its activity and the given saved state; passing
     * null only clears the reference.
     */
    public void setCurrentFragment(PageFragment currentFragment, Bundle bundle) {
        this.mCurrentFragment = currentFragment;
        if (currentFragment != null) {
            init(currentFragment.getAttachedActivity(), bundle);
        }
    }

     /**
      * Must be called by the host with its results; anything other than RESULT_OK is dropped.
      */
     public void onActivityResult(int requestCode, int resultCode, Bundle bundle){
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_PHOTO_ALBUM:
                        returnByPhotoAlbum(bundle);
                        break;
                    case REQUEST_CODE_CAMERA:
                        if (requestCode == REQUEST_CODE_CAMERA) {
                            // The helper takes an Intent, so the result bundle is wrapped in one
                            // first.
                            Intent data = new Intent();
                            if(bundle != null){
                                data.putExtras(bundle);
                            }
                            pictureHelper.onActivityResult(activity, requestCode,
                                    resultCode , data);
                        }
                        // Requires pictureHelper to be non-null, either set by a camera menu click
                        // or restored from saved state.
                        String uri = pictureHelper.getUri().toString();
                        returnByCamera(uri);
                        break;
                }
            }

    }


    /**
     * true focuses the edit box; false moves focus to the send button.
     */
    public void cfgFocuse(boolean isEditText) {
        if (isEditText) {
            yl_et_input_text.requestFocus();
        } else {
            yl_btn_input_send.requestFocus();
        }
    }

    /**
     * Focus comes first so the keyboard opens for the edit box.
     */
    public void openKeyboard() {
        yl_et_input_text.requestFocus();
        toggleKeyboard();
    }

    private void toggleKeyboard() {
        // With the panel open, the keyboard is shown over it. With no known height, the window
        // resizes and the panel is hidden on the next frame. With a known height, ADJUST_PAN
        // leaves the layout unchanged, so the panel stays until onShowKeyboard hides it.
        int status = yl_widget_input_action_bar_place.getVisibility();
        if (status == View.VISIBLE) {
            KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
            if (mKeyboardHeight == 0) {
                mCurrentFragment.getAttachedActivity().getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                post(new Runnable() {

                    @Override
                    public void run() {
                        hideBottomBar();
                    }
                });
            } else {
                mCurrentFragment.getAttachedActivity().getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }

        } else {
            // With the panel closed, only the keyboard opens and the window resizes around it.
            KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
            mCurrentFragment.getAttachedActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /***
     * 此方法用于在当输入法弹起时， 隐藏掉下面的功能区
     **/
    public  void onShowKeyboard(){
        // After 100 ms the panel is hidden and the window returns to ADJUST_RESIZE, so the
        // keyboard takes the panel's place.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                hideBottomBar();
                mCurrentFragment.getAttachedActivity().getWindow()
                        .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 100);
    }


    /**
     * Returns true when it consumed the back press by closing the panel; false lets the caller
     * handle back normally.
     */
    public boolean onBackPressedPre() {
        if (yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE) {
            hideBottomBar();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the panel first and only falls through to the default handling when the
        // panel was already closed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackPressedPre()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    protected abstract void hideOtherLayout();

    private void toggleLayout(View v){
        // The more button opens the grid from keyboard or emoji mode and, from grid mode, returns
        // to the keyboard. The emoji branch below mirrors this with states 1 and 2 swapped.
        if (v.getId() == R.id.yl_btn_input_more) {
            switch (getStatusMoreView()) {
                case 0:// 显示键盘
                case 1:// 显示表情
                    showBottomBarMore();
                    hideBottomBarEmoji();

                    // The keyboard is closed while the panel opens. With a known height,
                    // ADJUST_PAN keeps the layout from jumping, since the panel has the keyboard's
                    // height.
                    KeyboardUtil.hideKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    if (mKeyboardHeight == 0) {
                        mCurrentFragment.getAttachedActivity().getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    } else {
                        mCurrentFragment.getAttachedActivity().getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                    // The status is read again after the show calls, so the listener hears 2 only
                    // if the grid really became visible.
                    if (bottomLayoutChangeListener != null && getStatusMoreView() == 2) {
                        bottomLayoutChangeListener.onBottomShow(2);
                    }
                    break;

                case 2:// 显示功能
                    // Switches back to typing: the keyboard opens now and onShowKeyboard hides the
                    // panel 100 ms later.
                    KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    onShowKeyboard();
                    if (bottomLayoutChangeListener != null) {
                        bottomLayoutChangeListener.onBottomHide(2);
                    }
                    break;
            }

        } else if (v.getId() == R.id.yl_btn_input_emoji) {
            switch (getStatusMoreView()) {
                case 0:// 显示键盘
                case 2:// 显示功能
                    hideBottomBarMore();
                    showBottomBarEmoji();

                    KeyboardUtil.hideKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    if (mKeyboardHeight == 0) {
                        mCurrentFragment.getAttachedActivity().getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    } else {
                        mCurrentFragment.getAttachedActivity().getWindow()
                                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                    // Same recheck as the more branch, reporting 1 for the emoji view.
                    if (bottomLayoutChangeListener != null && getStatusMoreView() == 1) {
                        bottomLayoutChangeListener.onBottomShow(1);
                    }
                    break;

                case 1:// 显示表情
                    KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    onShowKeyboard();
                    if (bottomLayoutChangeListener != null) {
                        bottomLayoutChangeListener.onBottomHide(1);
                    }
                    break;
            }
        }
    }


    /**
     * A SavedState is written only when a camera helper exists; otherwise the plain superclass
     * state is returned.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state;
        if(pictureHelper != null){
            Parcelable superState = super.onSaveInstanceState();
            SavedState savedState = new SavedState(superState);
            state = savedState;
            savedState.pictureHelper = this.pictureHelper;
        } else {
            state = super.onSaveInstanceState();
        }
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Anything other than a SavedState came from the no-helper path and goes straight to the
        // superclass.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;
            super.onRestoreInstanceState(ss.getSuperState());
            this.pictureHelper = ss.pictureHelper;
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The Parcel constructor must read the fields in the order writeToParcel writes them: the
     * helper first, then the string list.
     */
    public static class SavedState extends BaseSavedState {
        ArrayList<String> uris;
        TackPictureHelper pictureHelper;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            pictureHelper = in.readParcelable(TackPictureHelper.class.getClassLoader());
            uris = in.readArrayList(String.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(pictureHelper, flags);
            out.writeList(uris);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Receives 2 for the menu grid and 1 for the emoji view when toggleLayout opens or closes one
     * of them.
     */
    public interface OnBottomLayoutChange {
        public void onBottomShow(final int chooseLayoutType);

        public void onBottomHide(final int chooseLayoutType);
    }

    public OnBottomLayoutChange getmOnBottomLayoutChange() {
        return this.bottomLayoutChangeListener;
    }

    public void setmOnBottomLayoutChange(OnBottomLayoutChange mOnBottomLayoutChange) {
        this.bottomLayoutChangeListener = mOnBottomLayoutChange;
    }
}
