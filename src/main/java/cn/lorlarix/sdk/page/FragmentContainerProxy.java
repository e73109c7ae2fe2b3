package cn.lorlarix.sdk.page;

import android.support.v4.app.Fragment;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.sdk.ex.StartPageException;

import java.util.LinkedList;

/**
 * Stands for one container page (Page.FragmentsPage) by its id. Until that page is created, the
 * fragments to open are queued; the container page is started once and opens them when it is
 * created.
 */
final class FragmentContainerProxy implements FragmentContainer {

    /**
     * 容器页面: the activity whose manifest meta-data "action" lists this name.
     */
    private static final String FRAGMENTS_PAGE_ACTION = "fragments_page";

    /** 容器的任务栈名 */
    private static final String FRAGMENT_CONTAINER_AFFINITY = "$yl__fragment_container_affinity";

    /**
     * Ids start at the creation time of the first proxy, so they stay above 0 and differ from the
     * ids kept in the intents of pages restored after a process restart.
     */
    private static long lastId = System.currentTimeMillis();

    private final long id;
    private final String affinity;
    private FragmentContainerImpl fragmentContainer;
    private final LinkedList<PendingFragment> pendingFragments = new LinkedList<>();
    private boolean fragmentsPageStarting = false;

    private static class PendingFragment {
        final PageIntent intent;
        final int requestCode;
        final boolean gotoFragment;

        PendingFragment(PageIntent intent, int requestCode, boolean gotoFragment) {
            this.intent = intent;
            this.requestCode = requestCode;
            this.gotoFragment = gotoFragment;
        }
    }

    FragmentContainerProxy(String affinity) {
        synchronized (FragmentContainerProxy.class) {
            this.id = ++lastId;
        }
        this.affinity = affinity;
    }

    /**
     * For a container page that no proxy knows yet, e.g. one restored by the system.
     */
    FragmentContainerProxy(PageIntent fromContainerActivity) {
        this.id = fromContainerActivity.getFragmentContainerId();
        this.affinity = fromContainerActivity.getStringExtra(FRAGMENT_CONTAINER_AFFINITY);
    }

    long getId() {
        return id;
    }

    String getAffinity() {
        return affinity;
    }

    FragmentContainer getAliveFragmentContainer() {
        return fragmentContainer == null ? null : fragmentContainer.getAliveFragmentContainer();
    }

    @Override
    public Fragment getTopFragment() {
        FragmentContainer container = getAliveFragmentContainer();
        return container == null ? null : container.getTopFragment();
    }

    @Override
    public boolean contains(PageIntent pageIntent) {
        FragmentContainer container = getAliveFragmentContainer();
        return container != null && container.contains(pageIntent);
    }

    @Override
    public void startFragment(PageIntent pageIntent, int requestCode) throws Exception {
        FragmentContainer container = getAliveFragmentContainer();
        if (container != null) {
            container.startFragment(pageIntent, requestCode);
        } else {
            pendingFragments.add(new PendingFragment(pageIntent, requestCode, false));
            startFragmentsPage(pageIntent);
        }
    }

    @Override
    public void gotoFragment(PageIntent pageIntent) throws Exception {
        FragmentContainer container = getAliveFragmentContainer();
        if (container != null) {
            container.gotoFragment(pageIntent);
        } else {
            pendingFragments.add(new PendingFragment(pageIntent, -1, true));
            startFragmentsPage(pageIntent);
        }
    }

    /**
     * Called each time the container page is created or resumed; opens the queued fragments.
     */
    void onFragmentsPageCreate(Page.FragmentsPage fragmentsPage) {
        if (fragmentContainer == null || fragmentContainer.getFragmentsPage() != fragmentsPage) {
            fragmentContainer = new FragmentContainerImpl(fragmentsPage);
        }
        fragmentsPageStarting = false;
        PendingFragment pending = pendingFragments.poll();
        while (pending != null) {
            try {
                if (pending.gotoFragment) {
                    fragmentContainer.gotoFragment(pending.intent);
                } else {
                    fragmentContainer.startFragment(pending.intent, pending.requestCode);
                }
            } catch (Throwable e) {
                LogUtil.e("open page error: " + pending.intent.getPageName(), e);
            }
            pending = pendingFragments.poll();
        }
    }

    /**
     * Finishes the container page with all its fragments; queued fragments are dropped.
     */
    void finish() {
        pendingFragments.clear();
        Page.FragmentsPage page = fragmentContainer == null ? null : fragmentContainer.getFragmentsPage();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    /**
     * Started once until it is created. The container page opens with the first fragment's
     * animations.
     */
    private void startFragmentsPage(PageIntent fragmentIntent) throws Exception {
        if (fragmentsPageStarting) {
            return;
        }
        Plugin host = Installer.getHost();
        String className = host.getConfig().findClassNameByAction(FRAGMENTS_PAGE_ACTION);
        if (className == null) {
            throw new StartPageException("no activity declares the action " + FRAGMENTS_PAGE_ACTION, null);
        }
        PageIntent intent = new PageIntent(host.getClassLoader().loadClass(className));
        intent.setFragmentContainerId(id);
        intent.putExtra(FRAGMENT_CONTAINER_AFFINITY, affinity);
        intent.setAnimations(fragmentIntent.getAnimations());
        PageStackManager.INSTANCE.startActivity(intent, -1);
        fragmentsPageStarting = true;
    }
}
