/*
 * Builds a chat input bar with two parts: a header row holding the text field and the more, emoji
 * and send buttons, and below it a panel that shows either a four-column menu grid or an emoji
 * picker. Clicks on the header buttons move between three panel states (nothing open, emoji open,
 * menu open). At the same time they show or hide the soft keyboard and switch the window's soft
 * input mode. The panel is sized to the last measured keyboard height, which is learned from size
 * changes and stored in Preferences. Subclasses supply sending, camera and album handling, and
 * setCurrentFragment must be called before the keyboard and panel handlers run, since they reach
 * the activity through mCurrentFragment.
 */
package cn.lorlarix.platform.im.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.OnInputClickListener;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiconHandler;
import cn.lorlarix.sdk.app.widget.text.emojicon.emoji.Emojicon;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 输入框 Widget 抽象类。定义抽象方法与定义公共行为及动作。
 */
public abstract class AbsInputActionBar extends LinearLayout implements EmojiInputListener {

    /**
     * Request codes for the album page (10000) and the camera (10001); onActivityResult routes
     * results by these two values.
     */
    protected static final int REQUEST_CODE_PHOTO_ALBUM = 10000, REQUEST_CODE_CAMERA = REQUEST_CODE_PHOTO_ALBUM + 1;

    protected OnInputClickListener mOnInputClickListener;

    /**
     * Source of the activity for every keyboard and soft input mode call; set through
     * setCurrentFragment.
     */
    protected PageFragment mCurrentFragment;

    protected View yl_btn_input_more;

    protected View yl_btn_input_send;

    protected EditText yl_et_input_text;

    protected View yl_layout_input_send;

    protected View yl_btn_input_emoji;

    protected TextView yl_tv_input_notice_count;

    protected View yl_progress_input_send;

    /**
     * Input row holding the text field and the buttons; it is added first, so it sits above the
     * panel.
     */
    protected View yl_widget_input_action_bar_header;

    /**
     * Panel below the header that hosts the grid and the emoji view; its height follows
     * mKeyboardHeight once one is known.
     */
    protected View yl_widget_input_action_bar_place;

    protected View yl_input_more_layout;

    /**
     * Keyboard height in pixels. It stays 0 until a stored value above 105dp is loaded or a resize
     * is measured, and while it is 0 the handlers choose ADJUST_RESIZE instead of ADJUST_PAN.
     */
    protected int mKeyboardHeight;

    /**
     * Height read from Preferences in init; a newly measured height is saved only when it differs
     * from this one.
     */
    protected int mKeyboardHeightOld;

    protected EmojiGroupView emojiGroupView;

    protected RelativeLayout yl_layout_action_bar_place;

    protected RecyclerView recyclerView;

    protected InputActionMenuBarAdapter mMenuBarAdapter;

    /**
     * Menu items shown by the grid; filled by initMenuItem during construction and handed to the
     * adapter.
     */
    protected ArrayList<InputActionItemMenu> mDataSet=new ArrayList<InputActionItemMenu>();

    private Activity activity;

    /**
     * Holds the pending camera capture between openCamera and onActivityResult; it is carried
     * through view state saves and the init bundle.
     */
    private TackPictureHelper pictureHelper;

    /**
     * Number of sends still in progress; the spinner stays up while this is above zero.
     */
    private int sendProgressCount=0;

    /**
     * Overlay made visible only while a send is in progress.
     */
    private View dispatchTouchView;

    public AbsInputActionBar(Context context){
        this(context, null);
    }

    public AbsInputActionBar(Context context, AttributeSet attrs){
        super(context, attrs);
        // initView runs inside this constructor, so an overriding initMenuItem executes before the
        // subclass's own field initializers have run.
        this.initView();
    }

    protected void initView(){

        this.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        // Inflated with attachToRoot false and then added in order, so the header sits above the
        // panel in this vertical layout.
        yl_widget_input_action_bar_header = inflater.inflate(R.layout.yl_widget_input_action_bar_header, this, false);

        dispatchTouchView = yl_widget_input_action_bar_header.findViewById(R.id.yl_view_dispatch_touch);

        yl_input_more_layout = yl_widget_input_action_bar_header.findViewById(R.id.yl_input_more_layout);
        yl_btn_input_more = yl_widget_input_action_bar_header.findViewById(R.id.yl_btn_input_more);
        yl_btn_input_emoji = yl_widget_input_action_bar_header.findViewById(R.id.yl_btn_input_emoji);
        yl_tv_input_notice_count = (TextView) yl_widget_input_action_bar_header.findViewById(R.id.yl_tv_input_notice_count);

        yl_et_input_text = (EditText) yl_widget_input_action_bar_header.findViewById(R.id.yl_et_input_text);

        yl_layout_input_send = yl_widget_input_action_bar_header.findViewById(R.id.yl_layout_input_send);
        yl_progress_input_send = yl_layout_input_send.findViewById(R.id.yl_progress_input_send);
        yl_btn_input_send = yl_layout_input_send.findViewById(R.id.yl_btn_input_send);

        yl_btn_input_send.setOnClickListener(this);

        yl_et_input_text.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                // 隐藏/显示表情 或者 切换输入法
                AbsInputActionBar.this.toggleKeyboard();
                // Returning false lets the EditText still handle the touch itself (focus, cursor)
                // after the keyboard toggle.
                return false;
            }
        });

        ViewTools.increaseClickRegion(yl_btn_input_more, 10, 10, 5, 10);
        ViewTools.increaseClickRegion(yl_btn_input_emoji, 5, 10, 10, 10);
        yl_btn_input_more.setOnClickListener(this);
        yl_btn_input_emoji.setOnClickListener(this);
        yl_et_input_text.setOnClickListener(this);

        yl_widget_input_action_bar_place = inflater.inflate(R.layout.yl_widget_input_action_bar_place, this, false);
        yl_layout_action_bar_place = (RelativeLayout) yl_widget_input_action_bar_place.findViewById(R.id.yl_layout_action_bar_place);

        this.addView(yl_widget_input_action_bar_header);
        this.addView(yl_widget_input_action_bar_place);

        // The grid and the emoji view share one RelativeLayout; the visibility of each decides
        // which one the panel shows.
        recyclerView = new RecyclerView(this.getContext());
        emojiGroupView = new EmojiGroupView(this.getContext());
        emojiGroupView.setOnEmojiconClickedListener(this);
        emojiGroupView.setOnEmojiconBackspaceClickedListener(this);
        yl_layout_action_bar_place.addView(recyclerView);
        yl_layout_action_bar_place.addView(emojiGroupView);

        // Four columns per row in the menu grid.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 4, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Items must exist before the adapter is built. Later additions go through addMenuItem,
        // which notifies the adapter.
        initMenuItem();
        mMenuBarAdapter = new InputActionMenuBarAdapter(this.getContext(), mDataSet);
        mMenuBarAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mMenuBarAdapter);

        // 默认隐藏
        this.hideBottomBar();

    }

    /**
     * Calls can nest, and only the first one swaps the send button for the spinner. For example,
     * show, show, hide leaves the count at 1 and the spinner still visible.
     */
    public void showSendProgress(){
        if (sendProgressCount == 0){
            dispatchTouchView.setVisibility(View.VISIBLE);
            yl_progress_input_send.setVisibility(View.VISIBLE);
            yl_btn_input_send.setVisibility(View.GONE);
        }
        sendProgressCount++;
    }

    public void hideSendProgress(){
        sendProgressCount--;
        // The count is clamped at zero so an extra hide cannot leave it negative, which would make
        // the next show skip the swap.
        if (sendProgressCount <= 0){
            sendProgressCount = 0;
            dispatchTouchView.setVisibility(View.GONE);
            yl_progress_input_send.setVisibility(View.GONE);
            yl_btn_input_send.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the stored keyboard height, holds the soft input mode at ADJUST_NOTHING for 100 ms
     * before switching to ADJUST_RESIZE, and rebuilds the camera helper from a saved bundle when
     * there is one.
     */
    public void init(final Activity activity, Bundle savedInstanceState){
        this.activity = activity;
        mKeyboardHeightOld = Preferences.getInstance().getKeyboardHeight();
        // Stored heights of 105dp or less, converted to pixels, are ignored and leave
        // mKeyboardHeight and the panel height unchanged.
        if (mKeyboardHeightOld > DensityUtil.dip2px(105)){
            mKeyboardHeight = mKeyboardHeightOld;
            setBottomBarHeight(mKeyboardHeight);
        }

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        yl_widget_input_action_bar_header.postDelayed(new Runnable() {
            @Override
            public void run(){
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 100);

        if (savedInstanceState != null){
            pictureHelper = TackPictureHelper.onRestoreInstanceState(savedInstanceState);
        }

    }

    /**
     * Appends after the items from initMenuItem. The adapter is still null if this is called
     * during construction, so the notify is skipped then.
     */
    public void addMenuItem(InputActionItemMenu... menu){
        mDataSet.addAll(Arrays.asList(menu));
        if (mMenuBarAdapter != null){
            mMenuBarAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(){
        EmojiconHandler.backspace(yl_et_input_text);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon){
        EmojiconHandler.input(yl_et_input_text, emojicon);
    }

    public void setOnInputClickListener(OnInputClickListener listener){
        mOnInputClickListener = listener;
    }

    /**
     * Type 0 opens the camera and type 1 the album page. Each runs only when no listener is set or
     * the listener's onSendPre(1) returns false; any other type goes to onMenuItemClick.
     */
    @Override
    public void onItemClick(View view, int position){
        InputActionItemMenu item = mMenuBarAdapter.getItem(position);
        if (item != null){
            switch(item.getType()){
                case 0:
                    boolean send = false;
                    if (mOnInputClickListener != null){
                        if (!mOnInputClickListener.onSendPre(1)){
                            send = true;
                        } else{
                            send = false;
                        }
                    } else{
                        send = true;
                    }
                    if (send){
                        // A new helper is made for each capture, carrying code 10001 so
                        // onActivityResult can match the result.
                        this.pictureHelper = new TackPictureHelper(REQUEST_CODE_CAMERA);
                        this.pictureHelper.openCamera(this.activity);
                        onOpenCamera();
                    }
                    break;
                case 1:
                    boolean send1 = false;
                    if (mOnInputClickListener != null){
                        if (!mOnInputClickListener.onSendPre(1)){
                            send1 = true;
                        } else{
                            send1 = false;
                        }
                    } else{
                        send1 = true;
                    }

                    if (send1){
                        this.onOpenPagePhotoAlbum();
                    }
                    break;
                default:
                    onMenuItemClick(item);
                    break;
            }

        }
    }

    /**
     * Hook for item types other than 0 and 1; does nothing by default.
     */
    protected void onMenuItemClick(InputActionItemMenu item){

    }

    protected abstract void hideOtherLayout();

    protected abstract void onSend(String content);

    protected abstract void onOpenCamera();

    protected abstract void returnByPhotoAlbum(Bundle data);

    public void setMoreLayoutVisibility(int visibility){
        this.yl_input_more_layout.setVisibility(visibility);
    }

    public void setBtnMoreVisibility(int visibility){
        this.yl_btn_input_more.setVisibility(visibility);
    }

    public void setTvNoticeVisibility(int visibility){
        this.yl_tv_input_notice_count.setVisibility(visibility);
    }

    /**
     * 切换
     */
    private void toggleKeyboard(){
        // When the panel is open, the keyboard is shown in its place. With an unknown height (0),
        // the window resizes and the panel is hidden on the next frame; otherwise ADJUST_PAN stops
        // the window from resizing, since the panel is already as tall as the keyboard.
        int visibility = yl_widget_input_action_bar_place.getVisibility();
        if (visibility == View.VISIBLE){
            // pic //emoji
            KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
            if (mKeyboardHeight == 0){
                mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                this.post(new Runnable() {
                    @Override
                    public void run(){
                        AbsInputActionBar.this.hideBottomBar();
                    }
                });
            } else{
                mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        } else{
            // 打开键盘
            KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
            // With the panel closed, the window simply resizes around the keyboard.
            mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    /**
     * initialize after inflate()
     */
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // Puts the cursor in the text field as soon as XML inflation finishes.
        yl_et_input_text.requestFocus();
    }

    @Override
    public void onClick(View v){
        final int id = v.getId();
        // From state 0 or 1, the more button opens the grid in place of the emoji view or the
        // keyboard; from state 2 it goes back to the keyboard. Listeners hear type 2 either way.
        if (id == R.id.yl_btn_input_more){
            switch(getStatusMoreView()){
                case 1:
                case 0:
                    showBottomBarMore();
                    hideBottomBarEmoji();
                    KeyboardUtil.hideKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    // With no measured keyboard height, the panel keeps its layout height and the
                    // window is allowed to resize; otherwise the window is panned.
                    if (mKeyboardHeight == 0){
                        mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    } else{
                        mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                    if (onBottomLayoutChange != null){
                        onBottomLayoutChange.onBottomShow(2);
                    }
                    break;
                case 2:
                    KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    // onShowKeyboard hides the panel after a 100 ms delay rather than at once.
                    onShowKeyboard();
                    if (onBottomLayoutChange != null){
                        onBottomLayoutChange.onBottomHide(2);
                    }
                    break;
            }
        } else if (id == R.id.yl_btn_input_emoji){
            // Mirrors the more button, using state 1 and listener type 1 for the emoji picker.
            switch(getStatusMoreView()){
                case 0:
                case 2:
                    hideBottomBarMore();
                    showBottomBarEmoji();
                    KeyboardUtil.hideKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    if (mKeyboardHeight == 0){
                        mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    } else{
                        mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                    if (onBottomLayoutChange != null){
                        onBottomLayoutChange.onBottomShow(1);
                    }
                    break;
                case 1:
                    KeyboardUtil.showKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
                    onShowKeyboard();
                    if (onBottomLayoutChange != null){
                        onBottomLayoutChange.onBottomHide(1);
                    }
                    break;
            }

        } else if (id == R.id.yl_btn_input_send){
            // onSend runs only when the trimmed text is non-empty and a listener is set; otherwise
            // the empty-content toast is shown.
            String text = yl_et_input_text.getText().toString().trim();
            // 实现控件内部send 动作
            if (text.length() > 0 && mOnInputClickListener != null){
                onSend(text);
            } else{
                ToastUtil.show("不能发送空内容");
            }
        } else if (id == R.id.yl_et_input_text){
            onShowKeyboard();
        }
    }

    /**
     * 状态 是否切换到其他布局
     */
    private int getStatusMoreView(){
        // Returns 2 when the panel shows the grid, 1 when it shows emoji and 0 otherwise. The grid
        // is tested first, so if both children were visible the result would be 2.
        if (yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE
                && recyclerView.getVisibility() == View.VISIBLE){
            return 2;
        } else if (yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE
                && emojiGroupView.getVisibility() == View.VISIBLE){
            return 1;
        }
        return 0;
    }

    public String getEditTextValue(){
        return this.yl_et_input_text.getText().toString();
    }

    public void setEditTextValue(CharSequence content){
        this.yl_et_input_text.setText(content);
    }

    public void setEditTextHint(CharSequence hint){
        // A null or empty hint falls back to the default hint text.
        if (TextUtils.isEmpty(hint)){
            this.yl_et_input_text.setHint(" 我来说两句...");
        } else{
            this.yl_et_input_text.setHint(hint);
        }
    }

    public void setInputEnable(boolean enable){
        this.yl_et_input_text.setEnabled(enable);
        this.yl_btn_input_more.setEnabled(enable);
        this.yl_btn_input_send.setEnabled(enable);
    }

    public EditText getEditTextView(){
        return this.yl_et_input_text;
    }

    /**
     * Tallest height seen across size changes, which counts as the height with no keyboard.
     */
    private int maxKeyboardHeight = 0;

    @Override
    public void onKeyboardInit(){

    }

    @Override
    public void onKeyboardShow(){
        if (onBottomLayoutChange != null){
            onBottomLayoutChange.onKeyboardShow();
        }
    }

    @Override
    public void onKeyboardHide(){
        if (onBottomLayoutChange != null){
            onBottomLayoutChange.onKeyboardHide();
        }
    }

    @Override
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh){
        // Both the new and the old height feed the maximum, so the tallest size seen in either
        // argument is kept.
        if (maxKeyboardHeight < h){
            maxKeyboardHeight = h;
        }
        if (maxKeyboardHeight < oldh){
            maxKeyboardHeight = oldh;
        }
        YLLog.e("InputActionBar", "text::onSizeChanged  " + oldh + "-> " + h + "    max:" + maxKeyboardHeight);
        // The keyboard height is learned only from a shrink that starts at the tallest size. For
        // example, max 1800, oldh 1800 and h 1000 give 800. First layouts (oldw or oldh 0), growth
        // and shrinks from smaller heights are ignored.
        if (oldw != 0 && oldh != 0){
            if (oldh == maxKeyboardHeight && h < oldh){
                mKeyboardHeight = oldh - h;
                post(new Runnable() {
                    @Override
                    public void run(){

                        // Writes to Preferences only when the height differs from the value loaded
                        // in init; the panel is resized either way.
                        if (mKeyboardHeight != AbsInputActionBar.this.mKeyboardHeightOld){
                            Preferences.getInstance().setKeyboardHeight(mKeyboardHeight);
                        }

                        setBottomBarHeight(mKeyboardHeight);

                    }
                });

            }
        }
    }

    /**
     * Makes the panel exactly this many pixels tall, so it takes the space the keyboard did.
     */
    private void setBottomBarHeight(int mKeyboardHeight){
        ViewGroup.LayoutParams lp = yl_widget_input_action_bar_place.getLayoutParams();
        lp.height = mKeyboardHeight;
        yl_widget_input_action_bar_place.setLayoutParams(lp);
    }

    public boolean isVisibleBottomBar(){
        return yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE;
    }

    /**
     * Marks the panel as selected along with making it visible; hideBottomBar clears that state.
     */
    public void showBottomBarMore(){
        this.recyclerView.setVisibility(View.VISIBLE);
        this.yl_widget_input_action_bar_place.setVisibility(View.VISIBLE);
        this.yl_widget_input_action_bar_place.setSelected(true);
    }

    public void showBottomBarEmoji(){
        this.emojiGroupView.setVisibility(View.VISIBLE);
        this.yl_widget_input_action_bar_place.setVisibility(View.VISIBLE);
        this.yl_widget_input_action_bar_place.setSelected(true);
    }

    /**
     * INVISIBLE keeps the child in the layout; only hideBottomBar removes the whole panel with
     * GONE.
     */
    public void hideBottomBarMore(){
        this.recyclerView.setVisibility(View.INVISIBLE);
    }

    public void hideBottomBarEmoji(){
        this.emojiGroupView.setVisibility(View.INVISIBLE);
    }

    public void hideBottomBar(){
        hideBottomBarMore();
        hideBottomBarEmoji();
        this.yl_widget_input_action_bar_place.setVisibility(View.GONE);
        this.yl_widget_input_action_bar_place.setSelected(false);
    }

    public void hideBottomBarAndKeyboad(){
        hideBottomBar();
        // Needs mCurrentFragment to be set before it is called.
        KeyboardUtil.hideKeyboard(yl_et_input_text, mCurrentFragment.getAttachedActivity());
    }

    public PageFragment getCurrentFragment(){
        return mCurrentFragment;
    }

    /**
     * A null fragment is stored but init is skipped, so the activity and keyboard height stay as
     * they were.
     */
    public void setCurrentFragment(PageFragment currentFragment, Bundle savedInstanceState){
        this.mCurrentFragment = currentFragment;
        if (currentFragment != null){
            init(currentFragment.getAttachedActivity(), savedInstanceState);
        }
    }

    /**
     * Results other than RESULT_OK are dropped. Album results go straight to the subclass. Camera
     * results are first passed to the helper as an Intent wrapping the extras, then the helper's
     * URI string goes to returnByCamera; this needs pictureHelper from openCamera or from a
     * restore.
     */
    public void onActivityResult(int requestCode, int resultCode, Bundle data){

        if (resultCode != Activity.RESULT_OK){
            return;
        }

        switch(requestCode){
            case REQUEST_CODE_PHOTO_ALBUM:
                returnByPhotoAlbum(data);
                break;
            case REQUEST_CODE_CAMERA:
                if (requestCode == REQUEST_CODE_CAMERA){
                    Intent intent = new Intent();
                    if (data != null){
                        intent.putExtras(data);
                    }
                    pictureHelper.onActivityResult(activity, requestCode, resultCode, intent);
                }
                String cameraUri = pictureHelper.getUri().toString();
                returnByCamera(cameraUri);
                break;
        }

    }

    /**
     * Focuses the text field, or moves focus onto the send button when the field should not hold
     * it.
     */
    public void cfgFocuse(boolean enableEditText){
        if (enableEditText){
            yl_et_input_text.requestFocus();
        } else{
            yl_btn_input_send.requestFocus();
        }
    }

    protected abstract void returnByCamera(String uri);

    /**
     * Requests focus on the field before toggleKeyboard shows the keyboard for it.
     */
    public void openKeyboard(){
        yl_et_input_text.requestFocus();
        toggleKeyboard();
    }

    /**
     * Also restores ADJUST_RESIZE once the panel is hidden, undoing any ADJUST_PAN set while the
     * panel was open.
     */
    public void onShowKeyboard(){
        // 并且延时执行隐藏表情栏
        postDelayed(new Runnable() {
            @Override
            public void run(){
                hideBottomBar();
                mCurrentFragment.getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }, 100);
    }

    /**
     * Returns true when the back press closed the open panel; false leaves the press for the
     * caller to handle.
     */
    public boolean onBackPressedPre(){
        boolean isConsumed = false;
        if (yl_widget_input_action_bar_place.getVisibility() == View.VISIBLE){
            // 处于聊天输入栏区间 则向下隐藏
            this.hideBottomBar();
            isConsumed = true;
        }
        return isConsumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean isConsumed = false;

        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                isConsumed = onBackPressedPre();
                break;
        }

        // Back is consumed only when it closed the panel; other keys and unconsumed back presses
        // go to the superclass.
        return isConsumed || super.onKeyUp(keyCode, event);
    }

    /**
     * Parcelable state that carries the pending camera helper through a view state save. Fields
     * are written and read in the same order (helper, then list), so keep both methods in step if
     * fields change.
     */
    public static class SavedState extends BaseSavedState{
        TackPictureHelper pictureHelper;

        ArrayList<String> uriList;

        public SavedState(Parcelable superState){
            super(superState);
        }

        public SavedState(Parcel in){
            super(in);
            pictureHelper = in.readParcelable(TackPictureHelper.class.getClassLoader());
            uriList = in.readArrayList(String.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags){
            super.writeToParcel(dest, flags);
            dest.writeParcelable(pictureHelper, flags);
            dest.writeList(uriList);

        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in){
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size){
                return new SavedState[size];
            }
        };
    }

    /**
     * Wraps the state in SavedState only while a camera capture is pending; otherwise the plain
     * superclass state is returned.
     */
    @Override
    protected Parcelable onSaveInstanceState(){
        Parcelable superState;
        if (this.pictureHelper != null){
            Parcelable parcelable = super.onSaveInstanceState();
            superState = new SavedState(parcelable);
            ((SavedState) superState).pictureHelper = this.pictureHelper;
        } else{
            superState = super.onSaveInstanceState();
        }
        return superState;

    }

    @Override
    protected void onRestoreInstanceState(Parcelable state){
        // States saved with no pending capture pass straight through.
        if (!(state instanceof SavedState)){
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.pictureHelper = ss.pictureHelper;
    }

    /**
     * Callbacks for panel and keyboard changes; the type is 1 for the emoji panel and 2 for the
     * menu grid.
     */
    public interface OnBottomLayoutChange{

        void onBottomShow(int type);

        void onBottomHide(int type);

        void onKeyboardShow();

        void onKeyboardHide();

    }

    private OnBottomLayoutChange onBottomLayoutChange;

    public OnBottomLayoutChange getmOnBottomLayoutChange(){
        return onBottomLayoutChange;
    }

    public void setmOnBottomLayoutChange(OnBottomLayoutChange mOnBottomLayoutChange){
        this.onBottomLayoutChange = mOnBottomLayoutChange;
    }

    /**
     * The base menu holds just the album item (type 1). It runs inside the constructor, before the
     * adapter exists.
     */
    public void  initMenuItem(){
        mDataSet.add(new InputActionItemMenu("相册", R.drawable.btn_detail_camera, 1));
    }

    /**
     * Asks for up to four pictures and uses the album request code, so a result delivered to
     * onActivityResult reaches returnByPhotoAlbum.
     */
    protected void onOpenPagePhotoAlbum(){
        Bundle extras = new Bundle();
        extras.putInt("maxCount", 4);
        YlPageManager.INSTANCE.openPageForResult("image/library", extras, Anims.DEFAULT, REQUEST_CODE_PHOTO_ALBUM);
    }
}
