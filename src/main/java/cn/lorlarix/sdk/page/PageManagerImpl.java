/*
 * Routes page-open requests to an activity or a fragment through the plugin page proxy, using one
 * shared instance handed to the SDK. registerInstance builds that instance once, which registers
 * the page stack tracker with the application's activity lifecycle. Both open paths first drop a
 * repeat of the same request within 400 ms. They then let PageHelper.openPageProxy resolve the
 * target class and page info, and hand the page to PageStackManager according to that class.
 * Top-page lookups and finishAll pass straight to the stack tracker.
 */
package cn.lorlarix.sdk.page;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.plugin.app.PageHelper;
import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.sdk.PageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.ex.StartPageException;

/**
 * 页面实现管理类
 */
public final class PageManagerImpl implements PageManager {

    private static PageManagerImpl instance;
    private static final Object instanceLock = new Object();


    /**
     * Identity string and time of the last open that passed the duplicate check, shared by both
     * open paths.
     */
    private String lastPageIdentity = null;
    private long lastOpenTime = 0L;


    private PageManagerImpl() {
        // The constructor is only called from registerInstance, so this registration follows that
        // single construction.
        Sdk.app().registerActivityLifecycleCallbacks(PageStackManager.INSTANCE);
    }


    public static void registerInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PageManagerImpl();
                }
            }
        }
        // Runs on every call, so repeated registration hands the same instance to the SDK again.
        Sdk.Ext.setPageManager(instance);
    }




    @Override
    public Activity getTopActivity() {
        return PageStackManager.INSTANCE.getTopActivity();
    }

    @Override
    public Fragment getTopFragment() {
        return PageStackManager.INSTANCE.getTopFragment();
    }

    @Override
    public void finishAll() {
        PageStackManager.INSTANCE.finishAll();
    }





    //打开Page后返回参数
    @Override
    public void openPageForResult(final int requestCode, final PageIntent intent, final MsgCallback openPageListener) {
        //如果requestCode小于0，则不需要返回结果，直接跳转
        if (requestCode < 0) {
            // This comes before the duplicate check because gotoPage runs its own check. Checking
            // here too would record this request, so gotoPage would then see the same identity
            // within 400 ms and drop it.
            gotoPage(intent, openPageListener);
            return;
        }

        if (avoidOpenSamePage(intent)) {
            return;
        }

        PageHelper.openPageProxy(intent, new PageHelper.OpenPageHandler() {
            @Override
            public void openPage(Class<?> pageClz, YlPageInfo pageInfo) {
                intent.setPageClass(pageClz);
                intent.setActivityInfo(pageInfo);

                // When the proxy resolves no class, the class named by the explicit component is
                // used instead. An unknown class name becomes a StartPageException.
                if (pageClz == null && intent.getComponent() != null) {
                    try {
                        pageClz = Class.forName(intent.getComponent().getClassName());
                    } catch (ClassNotFoundException e) {
                        throw new StartPageException("open page error: "+intent.getPageName(), e);
                    }
                }

                // A null class, or one whose direct superclass is BaseActivity or a subtype of it,
                // is started as an activity with the request code.
                if (pageClz == null || BaseActivity.class.isAssignableFrom(pageClz.getSuperclass())) {
                    PageStackManager.INSTANCE.startActivity(intent, requestCode);
                } else if (BaseFragment.class.isAssignableFrom(pageClz)) {
                    try {
                        // launchMode为3时按单实例方式跳转
                        boolean singleInstance = pageInfo != null && pageInfo.launchMode == 3;
                        if (singleInstance) {
                            PageStackManager.INSTANCE.gotoFragment(intent);
                        } else {
                            // Other launch modes start a fragment that carries the request code.
                            PageStackManager.INSTANCE.startFragment(intent, requestCode);
                        }
                    } catch (Exception e) {
                        throw new StartPageException("open page error: "+intent.getPageName(), e);
                    }
                } else {
                    // Classes of any other kind are only logged, so nothing opens and no exception
                    // is raised.
                    LogUtil.e(pageClz.getName() + " must extends BaseActivity or BaseFragment");
                }
            }
        }, openPageListener);
    }

    //直接打开该Page
    @Override
    public void gotoPage(final PageIntent intent, final MsgCallback openPageListener) {

        if (avoidOpenSamePage(intent)) {
            return;
        }

        PageHelper.openPageProxy(intent, new PageHelper.OpenPageHandler() {
            @Override
            public void openPage(Class<?> pageClz, YlPageInfo ylPageInfo) {
                intent.setPageClass(pageClz);
                intent.setActivityInfo(ylPageInfo);

                if (pageClz == null && intent.getComponent() != null) {
                    try {
                        pageClz = Class.forName(intent.getComponent().getClassName());
                    } catch (ClassNotFoundException e) {
                        throw new StartPageException("open page error: "+intent.getPageName(), e);
                    }
                }

                // Unlike openPageForResult, this tests the class itself and passes it, possibly
                // null, to gotoActivity.
                if (pageClz == null || BaseActivity.class.isAssignableFrom(pageClz)) {
                    PageStackManager.INSTANCE.gotoActivity(intent, pageClz);
                } else if (BaseFragment.class.isAssignableFrom(pageClz)) {
                    try {
                        PageStackManager.INSTANCE.gotoFragment(intent);
                    } catch (Exception e) {
                        throw new StartPageException("open page error: "+intent.getPageName(), e);
                    }
                } else {
                    LogUtil.e(pageClz.getName() + " must extends BaseActivity or BaseFragment");
                }
            }
        }, openPageListener);

    }

    @Override
    public void gotoPage(String page, MsgCallback openPageListener) {
        // A null or empty page name opens nothing.
        if (TextUtils.isEmpty(page)) {
            return;
        }

        gotoPage(new PageIntent(page), openPageListener);
    }


    // 400毫秒内重复打开同一Page时忽略
    private boolean avoidOpenSamePage(PageIntent intent) {
        // Two intents count as the same page when action, component, page name and JSON-encoded
        // extras all match.
        StringBuilder sb = new StringBuilder();
        sb.append(intent.getAction()).append(",");
        sb.append(intent.getComponent()).append(",");
        sb.append(intent.getPageName()).append(",");
        sb.append(Sdk.json().encode(intent.getExtras()));
        String newPageIdentity = sb.toString();

        long current = System.currentTimeMillis();

        // Example: a first open at t=1000 passes. A repeat at t=1300 gives 300 < 400 and is
        // dropped. A repeat at t=1450 gives 450 and is allowed.
        if (newPageIdentity.equals(lastPageIdentity)) {
            if ((current - lastOpenTime) < 400) {
                return true;
            }
        } else {
            lastPageIdentity = newPageIdentity;
        }
        // Only reached on accepted opens, so dropped repeats do not move the window. That is why
        // t=1450 is measured from 1000.
        lastOpenTime = current;
        return false;
    }
}
