/*
 * Adds and reveals BaseFragment pages inside one FragmentsPage's container and support fragment
 * manager, holding that page weakly. startFragment builds the fragment from the intent and links
 * it to the current top fragment's tag. It hides that fragment unless the new one overlays it,
 * then adds the new one under a tag that also names its back-stack entry. gotoFragment pops back
 * to an existing fragment with the same tag and resets its arguments, or starts a new one when
 * none exists. getTag therefore decides when a page is reused.
 */
package cn.lorlarix.sdk.page;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.sdk.Sdk;

import java.lang.ref.WeakReference;
import java.util.List;

final class FragmentContainerImpl implements FragmentContainer {

    /**
     * The last fragment this container added, used as the previous page when the SDK reports no
     * top fragment.
     */
    private WeakReference<Fragment> lastFragmentRef;
    private WeakReference<Page.FragmentsPage> pageRef;

    FragmentContainerImpl(Page.FragmentsPage fragmentsPage){
        this.pageRef = new WeakReference<>(fragmentsPage);
    }

    Page.FragmentsPage getFragmentsPage(){
        return this.pageRef == null? null : this.pageRef.get();
    }

    /**
     * Null when the page is gone or finishing, so callers can skip a dead container.
     */
    public FragmentContainer getAliveFragmentContainer(){
        Page.FragmentsPage page = getFragmentsPage();
        return page == null || page.isFinishing() ? null : this;
    }

    @Override
    public Fragment getTopFragment() {
        Fragment result = null;
        Page.FragmentsPage page = getFragmentsPage();

        if (page != null) {
            FragmentManager fm = page.getSupportFragmentManager();
            if (fm != null) {
                // The top is whatever fragment currently occupies the container's view id.
                result = fm.findFragmentById(page.getContainerId());
            }
        }

        return result;
    }

    @Override
    public boolean contains(PageIntent intent) {
        boolean result = false;

        Page.FragmentsPage page = getFragmentsPage();
        if(page != null) {
            FragmentManager fm = page.getSupportFragmentManager();
            String tag = getTag(intent);

            Fragment tagFragment = fm.findFragmentByTag(tag);

            if (tagFragment != null){
                result = true;
            }
        }

        return result;
    }

    @Override
    public synchronized void startFragment(PageIntent intent, int requestCode) throws Exception {
        Page.FragmentsPage page = getFragmentsPage();

        // The page takes over the start by returning true from onStartFragment, and then nothing
        // is added.
        if (page != null && !page.onStartFragment(intent)) {
            FragmentManager fm = page.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The page class must be a BaseFragment with a public no-argument constructor;
            // otherwise newInstance or the cast throws out of this method.
            BaseFragment newFragment = (BaseFragment)intent.getPageClass().newInstance();

            newFragment.setRequestCode(requestCode);
            newFragment.setArguments(intent.getExtras());

            int[] animations = intent.getAnimations();
            // Two ids set enter and exit only, four also set the pop animations, and any other
            // length keeps the defaults.
            if (animations != null) {
                if (animations.length == 2) {
                    ft.setCustomAnimations(animations[0], animations[1]);
                } else if (animations.length == 4) {
                    ft.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
                }
            }

            Fragment lastFragment = Sdk.page().getTopFragment();

            if (lastFragment == null && lastFragmentRef != null) {
                lastFragment = lastFragmentRef.get();
            }

            if (lastFragment != null) {
                // Set before isOverlayFragment, which uses this tag to find the previous page's
                // animations.
                newFragment.setLastFragmentTag(lastFragment.getTag());

                if (!newFragment.isOverlayFragment()) {
                    ft.hide(lastFragment);
                }
            }

            lastFragmentRef = new WeakReference<Fragment>(newFragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            String tag = getTag(intent);
            ft.add(page.getContainerId(), newFragment, tag);
            // The tag also names the back-stack entry, which gotoFragment and BaseFragment.finish
            // pop back to by name.
            ft.addToBackStack(tag);
            // Commits even after state has been saved, so a start is not refused at that point.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public synchronized void gotoFragment(PageIntent intent) throws Exception {
        Page.FragmentsPage page = getFragmentsPage();

        if (page != null) {
            FragmentManager fm = page.getSupportFragmentManager();
            String tag = getTag(intent);
            Fragment tagFragment = fm.findFragmentByTag(tag);

            if (tagFragment == null) {
                // No fragment has this tag yet, so a fresh one starts with request code -1 and
                // reports nothing back on finish.
                startFragment(intent, -1);
                return;
            }

            if (!page.onGotoFragment(intent)) {
                // Pops the entries above the tagged fragment and keeps it (flag 0); this is
                // skipped when it is already on top.
                if (tagFragment != getTopFragment()) {
                    fm.popBackStack(tag, 0);
                }

                if (tagFragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment)tagFragment;
                    baseFragment.onArgumentsReset(intent.getExtras());
                }
            }
        }
    }

    /**
     * Builds a page's identity. Single-instance launch mode uses the class name alone. Otherwise
     * the tag is the class name plus "(nick)" when a nickname is set, and the webview page uses
     * "(url)" instead. If no fragment holds that tag, an existing fragment of the same class with
     * an equal nickname (two nulls count as equal) lends its tag, so it is reused. Example: class
     * p.Foo with nickname a gives p.Foo(a).
     */
    private String getTag(PageIntent intent) {
        Class<?> pageClass = intent.getPageClass();

        YlPageInfo activityInfo = intent.getActivityInfo();
        if (activityInfo != null && activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            return pageClass.getName();
        }

        String nickName = intent.getNickName();
        String tag = pageClass.getName() + (TextUtils.isEmpty(nickName)? "" : "("+nickName+")");

        if (intent.getPageName().equals("webview") && intent.hasExtra("url")){
            String url = intent.getStringExtra("url");
            tag = pageClass.getName() + "(" + url + ")";
        }

        Page.FragmentsPage page = getFragmentsPage();
        if (page != null) {
            FragmentManager fm = page.getSupportFragmentManager();
            if (fm.findFragmentByTag(tag) == null) {
                List<Fragment> fragments = fm.getFragments();
                if (fragments != null) {
                    for (Fragment f : fragments) {
                        if (f == null) continue;

                        if (f.getClass().equals(pageClass) && f instanceof BaseFragment) {
                            String fNick = ((BaseFragment)f).getNickName();
                            if (TextUtils.equals(nickName, fNick)) {
                                return f.getTag();
                            }
                        }
                    }
                }
            }
        }

        return tag;
    }
}
