/*
 * Base fragment for pages stacked inside one activity. It injects its view through the SDK view
 * helper and unbinds it on destroy, and keeps its launch data in a PageIntent whose extras are
 * merged into the arguments and the saved state. Pages are linked by the tag of the fragment that
 * was on top when each one started; finish(step) walks back along those links, hands results down,
 * and then pops the back stack or finishes the activity. onCreateAnimation picks this page's
 * animation from the intent and marks when the enter animation ends, and tasks queued through
 * postOnPageAnimationEnd wait for that moment. A 100 ms fallback posted after each resume releases
 * them if no animation started.
 */
package cn.lorlarix.sdk.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Unbinder;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.config.Anims;

import java.util.Arrays;
import java.util.LinkedList;

public abstract class BaseFragment extends Fragment implements Page {

    /**
     * Tasks queued until the enter animation ends; the list is itself posted as one runnable that
     * re-posts each item.
     */
    private final RunnableList animationEndRunnables = new RunnableList();
    /**
     * Guards animationState and animationEndRunnables together, so a task is either queued before
     * the list is posted or posted directly.
     */
    private final Object animationLock = new Object();

    /**
     * Root view and ButterKnife unbinder from the injection in onCreateView; cleared in
     * onDestroyView.
     */
    Pair<View, Unbinder> viewBinding;
    private Bundle resultData;

    /**
     * A requestCode of -1 means none. finish passes a result to the previous fragment only when
     * the code is above 0, and sets an activity result when it is 0 or more.
     */
    private int requestCode=-1, resultCode=0;
    private boolean finished;
    private boolean viewInjected = false;
    /**
     * 0 means no enter animation has started, 1 means one is running, and 2 means it ended and
     * queued tasks were released. It is read without the lock in the fallback posted from
     * onPostResume.
     */
    private volatile byte animationState = 0;
    private final PageIntent pageIntent = new PageIntent();

    @Override
    public PageIntent getPageIntent() {
        return pageIntent;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records that injection happened here, so onViewCreated does not inject a second time.
        this.viewInjected = true;

        LogUtil.showLifeCycle("onCreateView", this);

        viewBinding = Sdk.view().inject(this, inflater, container);
        return this.viewBinding.first;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (viewBinding != null && viewBinding.second != null) {
            viewBinding.second.unbind();
            viewBinding = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reached with viewInjected false when this class's onCreateView did not run, for example
        // when a subclass built its own view; injection is then applied to that view.
        if (!viewInjected && view!=null) {
            Sdk.view().inject(this, view);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies the request code into the page intent before its extras are saved, so
        // onViewStateRestored can read it back from there.
        if (this.requestCode != -1) {
            this.pageIntent.setRequestCode(this.requestCode);
        }

        Bundle extras = this.pageIntent.getExtras();
        if (extras != null) {
            outState.putAll(extras);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restored extras are merged back; the request code is taken from them only when this
        // instance has none, as after re-creation.
        this.pageIntent.putExtras(savedInstanceState);
        if (this.requestCode == -1) {
            this.requestCode = this.pageIntent.getRequestCode();
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // Args are merged into the page intent first, and the fragment's arguments become the
        // intent's combined extras.
        super.setArguments(this.pageIntent.putExtras(args).getExtras());
    }

    /**
     * Same merge as setArguments, used when an existing page is reused with new extras. An added
     * fragment cannot take a new arguments bundle, so its bundle is refilled in place.
     */
    public void onArgumentsReset(Bundle args){
        Bundle extras = this.pageIntent.putExtras(args).getExtras();
        Bundle arguments = getArguments();
        if (arguments == null) {
            super.setArguments(extras);
        } else {
            arguments.clear();
            arguments.putAll(extras);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.showLifeCycle("onResume", this);

        // Posted rather than called, so onPostResume runs after the resume pass, on the view's
        // queue when there is a view.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                onPostResume();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.showLifeCycle("onStop", this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LogUtil.showLifeCycle("onAttach", this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.showLifeCycle("onDetach", this);
    }

    /**
     * Runs after each resume; schedules the animation fallback and any pending URL fragment
     * action.
     */
    protected void onPostResume(){
        // fall back in case no page animation has started
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If no enter animation has started after 100 ms (state 0), queued tasks are
                // released anyway; in state 1 the running animation releases them itself.
                if (animationState < 1) resolvePageAnimationEnd();
            }
        }, 100L);

        postRunnable(new Runnable() {
            @Override
            public void run() {
                triggerUrlFragment();
            }
        });
    }

    /**
     * True when this page is drawn over the previous one, and startFragment then leaves the
     * previous fragment visible instead of hiding it. It is true when the intent says so, when
     * there is no previous fragment, or when the previous page used different animations or the
     * no-animation set. A previous fragment that is not a BaseFragment leaves it false. Example:
     * both pages opened with the same four animation ids gives false, and the previous page is
     * hidden.
     */
    public boolean isOverlayFragment(){
        boolean result = pageIntent.isOverlayFragment();

        if (!result) {
            Fragment lastFragment = getLastFragment(true);

            if (lastFragment == null) {
                result = true;
            } else {
                if (lastFragment instanceof BaseFragment) {
                    PageIntent lastPageIntent = ((BaseFragment)lastFragment).getPageIntent();

                    int[] lastAnimations = lastPageIntent.getAnimations();

                    result = !Arrays.equals(pageIntent.getAnimations(), lastAnimations) ||
                            Arrays.equals(Anims.NONE.getAnimations(), lastAnimations);
                }
            }
        }

        return result;
    }

    @Override
    public String getPageName() {
        String result = pageIntent.getPageName();
        // Falls back to the class's full name when the intent has no page name.
        if (TextUtils.isEmpty(result)) result = getClass().getName();
        return result;
    }

    @Override
    public String getNickName() {
        return pageIntent.getNickName();
    }

    /**
     * Set by FragmentContainerImpl.startFragment to the tag of the fragment that was on top,
     * forming the chain that finish walks back along.
     */
    void setLastFragmentTag(String tag) {
        pageIntent.setLastFragmentTag(tag);
    }

    /**
     * Finds the previous page by its stored tag, in this fragment's manager or, when it has none,
     * in the top activity's support manager. With onlySelfContainer false and no match, it falls
     * back to PageStackManager.INSTANCE.getTopFragment(1). It returns null when no tag is stored.
     */
    public Fragment getLastFragment(boolean onlySelfContainer){
        String tag = this.pageIntent.getLastFragmentTag();
        Fragment result = null;

        if (!TextUtils.isEmpty(tag)) {
            FragmentManager fm = getFragmentManager();
            if (fm == null) {
                Activity ac = Sdk.page().getTopActivity();

                if (ac instanceof FragmentActivity) {
                    fm = ((FragmentActivity) ac).getSupportFragmentManager();
                }
            }

            if (fm != null) {
                result = fm.findFragmentByTag(tag);

                if (result == null && !onlySelfContainer) {
                    result = PageStackManager.INSTANCE.getTopFragment(1);
                }
            }
        }

        return result;
    }

    /**
     * Called by the page above when it finishes with a positive request code; does nothing by
     * default.
     */
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

    }

    public final void setResult(int resultCode, Bundle data){
        this.resultCode = resultCode;
        this.resultData = data;
    }

    public final int getRequestCode(){
        return this.requestCode;
    }

    /**
     * Kept in both the field and the intent so it is saved with the extras.
     */
    public final void setRequestCode(int requestCode){
        this.requestCode = requestCode;
        this.pageIntent.setRequestCode(requestCode);
    }

    public final Bundle getResult(){
        return this.resultData;
    }

    public final void setResult(int resultCode){
        setResult(resultCode, null);
    }

    protected final int getResultCode(){
        return this.resultCode;
    }

    public final String getAffinity(){
        YlPageInfo acInfo = pageIntent.getActivityInfo();
        return acInfo == null? null : acInfo.taskAffinity;
    }

    /**
     * Asks PageStackManager to finish the pages sharing this page's affinity; the affinity is null
     * when the intent has no activity info.
     */
    public final void finishAffinity(){
        PageStackManager.INSTANCE.finishAffinity(getAffinity());
    }

    @Override
    public void finish(){
        finish(1);
    }

    /**
     * Closes step pages. Each loop pass hands the previous BaseFragment the carried result, then
     * carries that fragment's own request code and result onward. If a link is missing, the
     * activity receives the carried result and is finished, which returns. Otherwise the back
     * stack is popped: one entry for step 1, back to a named entry for larger steps, or the whole
     * activity is finished when step reaches the entry count.
     */
    public void finish(int step) {
        this.finished = true;

        int lastRequestCode = this.requestCode;
        int lastResultCode = this.resultCode;
        Bundle lastData = this.resultData;
        BaseFragment fragment = this;

        {
            // Example: with A, then B, then C, C.finish(2) calls B.onFragmentResult with C's code
            // and result, then A.onFragmentResult with B's.
            for (int i = 0; i < step; i++) {
                Fragment lastFragment = fragment.getLastFragment(true);
                if (lastFragment != null && lastFragment instanceof BaseFragment) {
                    BaseFragment lastBase = (BaseFragment)lastFragment;

                    // Only positive request codes deliver a result; -1, as used by gotoFragment,
                    // and 0 do not.
                    if (lastRequestCode > 0)
                        lastBase.onFragmentResult(lastRequestCode, lastResultCode, lastData);

                    lastRequestCode = lastBase.getRequestCode();
                    lastResultCode = lastBase.getResultCode();
                    lastData = lastBase.getResult();
                    fragment = lastBase;
                    continue;
                }

                Activity activity = getActivity();
                if (activity != null) {
                    // Here a request code of 0 still sets an activity result; only -1 skips it.
                    if (lastRequestCode >= 0) {
                        Intent data = new Intent();
                        if (lastData != null) data.putExtras(lastData);
                        activity.setResult(lastResultCode, data);
                    }

                    try {
                        activity.finish();
                        return;
                    } catch (Throwable ex) {
                        LogUtil.e(ex.getMessage(), ex);
                    }
                }
            }
        }

        FragmentManager fm = getFragmentManager();

        // When step is at least the number of back-stack entries, popping cannot stay inside the
        // activity, so the activity is finished.
        if (step >= fm.getBackStackEntryCount()) {
            Activity activity = getActivity();
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Throwable ex) {
                    LogUtil.e(ex.getMessage(), ex);
                }
            }
        } else if (step < 2) {
            fm.popBackStack();
        } else {
            int stackCount = fm.getBackStackEntryCount();
            // Example: with 5 entries and step 3, the index is 5-3-1 = 1. Popping back to that
            // entry's name removes entries 2 to 4.
            int backStep = step > stackCount? stackCount : step;
            FragmentManager.BackStackEntry stackRecord = fm.getBackStackEntryAt(stackCount - backStep - 1);

            // 保险处理
            if (stackRecord != null) {
                String tag = stackRecord.getName();
                BaseFragment tagFragment = (BaseFragment)fm.findFragmentByTag(tag);

                if (tagFragment != null) {
                    // Flag 0 pops the entries above the named one and keeps it.
                    fm.popBackStack(tag, 0);
                }
            }
        }
    }

    public void onBackPressed() {
        finish();
    }

    /**
     * Returns true for the back key so the caller stops handling it; all other keys return false.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Set before super so isFinishing reports true during teardown.
        finished = true;
        super.onDestroy();

        LogUtil.showLifeCycle("onDestroy", this);
    }


    @Override
    public boolean isFront() {
        // Identity check against the SDK's current top fragment.
        return Sdk.page().getTopFragment() == this;
    }

    @Override
    public boolean isFinishing() {
        return this.finished;
    }

    /**
     * Picks this page's animation from the intent's four ids, in the order open-enter, open-exit,
     * close-enter, close-exit; any other length or transit gets a zero-duration placeholder.
     * startFragment sets TRANSIT_FRAGMENT_OPEN. On open-enter, the first page (no previous
     * fragment) gets the placeholder. A zero-duration enter releases queued tasks at once;
     * otherwise the listener sets state 1 on start and releases them at the end.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;

        int[] animations = this.pageIntent.getAnimations();

        if (animations != null && animations.length == 4) {
            switch (transit) {
                case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                {
                    if (enter) {
                        if (this.getLastFragment(true) == null) {
                            animation = this.getAnimation(0);
                        }
                        else {
                            animation = this.getAnimation(animations[0]);
                        }

                        if (animation != null && animation.getDuration() > 0) {
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    animationState = 1;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    resolvePageAnimationEnd();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        else {
                            resolvePageAnimationEnd();
                        }
                    }
                    else {
                        animation = this.getAnimation(animations[1]);
                    }
                }
                break;
                case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                {
                    if (enter) {
                        animation = this.getAnimation(animations[2]);
                    }
                    else {
                        animation = this.getAnimation(animations[3]);
                    }
                }
                break;
                default:
                    animation = this.getAnimation(0);
                    break;
            }
        }
        else {
            animation = this.getAnimation(0);
        }

        return animation;
    }

    /**
     * 在页面的动画执行完成后触发此函数
     */
    private void resolvePageAnimationEnd() {
        // Posts the whole queue and sets state 2 under one lock, so later postOnPageAnimationEnd
        // calls post directly. A repeat call only posts the same list again, and whichever run
        // comes first drains it.
        synchronized (this.animationLock) {
            this.postRunnable(this.animationEndRunnables);

            this.animationState = 2;
        }
    }

    /**
     * 在页面的动画执行完成后，post任务
     *
     * @param runnable 待执行的任务
     */
    public final void postOnPageAnimationEnd(Runnable runnable) {
        synchronized (this.animationLock) {
            if (this.animationState < 2) {
                this.animationEndRunnables.add(runnable);
            } else {
                this.postRunnable(runnable);
            }
        }
    }

    public void onUrlFragmentAction(String fragment){}

    /**
     * The URL fragment is cleared before the callback, so each value is acted on once even across
     * later resumes.
     */
    private void triggerUrlFragment(){
        String fragment = pageIntent.getUrlFragment();

        if (!TextUtils.isEmpty(fragment)) {
            pageIntent.setUrlFragment(null);
            onUrlFragmentAction(fragment);
        }
    }

    /**
     * Uses the view's message queue while a view exists, otherwise the SDK task queue; a null
     * runnable is ignored.
     */
    private void postRunnable(Runnable runnable){
        if (runnable != null) {
            View view = getView();
            if (view != null) {
                view.post(runnable);
            } else {
                Sdk.task().post(runnable);
            }
        }
    }

    /**
     * Ids of 0 or less give a placeholder whose duration reads 0, which onCreateAnimation treats
     * as no animation; other ids are loaded with the application context.
     */
    protected Animation getAnimation(int rId){
        return rId <= 0 ?
                // placeholder animation with zero duration
                new Animation() {
                    @Override
                    public long getDuration() {
                        return 0L;
                    }
                } :
                AnimationUtils.loadAnimation(Sdk.app(), rId);
    }

    // ---------------------------------------------------------------------------------------------

    class RunnableList implements Runnable {

        private final LinkedList<Runnable> items = new LinkedList<>();

        private RunnableList() {}

        public void add(Runnable item) {
            this.items.addLast(item);
        }

        @Override
        public void run() {
            // Items are polled, so the list empties as it goes; each one is re-posted instead of
            // run here.
            Runnable item = this.items.pollFirst();
            while (item != null) {
                postRunnable(item);

                item = this.items.pollFirst();
            }
        }
    }
}
