/*
 * Builds the app's route table, binding string page names to fragment classes through the plugin
 * host's Config. init makes one registerPage call per route. The shorter overloads fill in
 * defaults and pass everything to the five-argument form. That form builds a YlPageInfo holding
 * launch mode, task affinity and flags, and registers it under "plugin." plus the name. When the
 * route carries preset arguments, it also registers a redirector that copies them into the
 * launching Intent. The class keeps no state of its own; everything it produces goes into the
 * Config and PageHelper registries.
 */
package cn.lorlarix.platform.conofig;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Parcel;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.activity.ui.YlActivityCommentFragment;
import cn.lorlarix.platform.activity.ui.YlStudioActivityListFragment;
import cn.lorlarix.platform.channel.ui.YlChannelFeedChannelStudyFragment;
import cn.lorlarix.platform.channel.ui.YlChannelFeedFragment;
import cn.lorlarix.platform.channel.ui.YlChannelRecommendByTagFragment;
import cn.lorlarix.platform.channel.ui.YlChannelsFragment;
import cn.lorlarix.platform.channel.ui.YlSelectChannelTagFragment;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormCategoryFragment;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormFragment;
import cn.lorlarix.platform.commons.ad.AdFragment;
import cn.lorlarix.platform.commons.edit.YlEditEmailFragment;
import cn.lorlarix.platform.commons.edit.YlEditIntroFragment;
import cn.lorlarix.platform.commons.edit.YlEditNameFragment;
import cn.lorlarix.platform.commons.edit.YlEditProfessionFragment;
import cn.lorlarix.platform.commons.photo.CutPictureFragment;
import cn.lorlarix.platform.commons.photo.YlPhotoAlbumListFragment;
import cn.lorlarix.platform.commons.photo.YlPhotoAlbumPreviewFragment;
import cn.lorlarix.platform.commons.photo.YlPhotoViewFragment;
import cn.lorlarix.platform.feed.ui.YlFeedDetailFragment;
import cn.lorlarix.platform.feed.ui.YlFeedHomeStudyFragment;
import cn.lorlarix.platform.feed.ui.YlFeedHotListFragment;
import cn.lorlarix.platform.feed.ui.YlFeedReportFragment;
import cn.lorlarix.platform.feed.ui.YlFeedStoryListFragment;
import cn.lorlarix.platform.feed.ui.YlFeedTagListFragment;
import cn.lorlarix.platform.feed.ui.YlTransferFeedFragment;
import cn.lorlarix.platform.homepage.ui.YlHomePageFragment;
import cn.lorlarix.platform.im.ui.YlChatCustomerServiceFragment;
import cn.lorlarix.platform.im.ui.YlChatFragment;
import cn.lorlarix.platform.im.ui.YlChatSelectUserFragment;
import cn.lorlarix.platform.im.ui.YlChatShareGroupFragment;
import cn.lorlarix.platform.im.ui.YlChatShareUserFragment;
import cn.lorlarix.platform.im.ui.YlSelectCreateGroupFragment;
import cn.lorlarix.platform.im.ui.YlSelectGroupFragment;
import cn.lorlarix.platform.im.ui.group.YlCommunityGroupListFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupChatFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupCreateStep1Fragment;
import cn.lorlarix.platform.im.ui.group.YlGroupCreateStep2Fragment;
import cn.lorlarix.platform.im.ui.group.YlGroupCreateStep3Fragment;
import cn.lorlarix.platform.im.ui.group.YlGroupEditFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupEditTagFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupHomeFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupInviteFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupJoinReasonFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupKickFragmentRefactor;
import cn.lorlarix.platform.im.ui.group.YlGroupListFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupMarkNameFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupMemberFragmentRefactor;
import cn.lorlarix.platform.im.ui.group.YlGroupQRFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupSearchKeysFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupSearchResultListFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupSettingFragment;
import cn.lorlarix.platform.im.ui.group.YlGroupTransferFragmentRefactor;
import cn.lorlarix.platform.im.ui.group.YlNearbyGroupListFragment;
import cn.lorlarix.platform.login.ui.YlApartApplyFragment;
import cn.lorlarix.platform.login.ui.YlApartSelectorListFragment;
import cn.lorlarix.platform.login.ui.YlInvitationVerificationFragment;
import cn.lorlarix.platform.login.ui.YlLocationVerifiFragment;
import cn.lorlarix.platform.login.ui.YlLocationVerifiSuccessFragment;
import cn.lorlarix.platform.login.ui.YlLoginFragment;
import cn.lorlarix.platform.login.ui.YlLoginUserSettings;
import cn.lorlarix.platform.login.ui.YlSearchCommFragment;
import cn.lorlarix.platform.login.ui.YlSelectorCityFragment;
import cn.lorlarix.platform.msg.ui.YlGroupInviteVerifyFragment;
import cn.lorlarix.platform.msg.ui.YlGroupOwnerVerifyFragment;
import cn.lorlarix.platform.msg.ui.YlGroupVerifyStatusFragment;
import cn.lorlarix.platform.msg.ui.YlMsgCenterFragment;
import cn.lorlarix.platform.msg.ui.YlMsgCenterGroupFragment;
import cn.lorlarix.platform.post.ui.YlFeedHelpCreateFragment;
import cn.lorlarix.platform.post.ui.YlFeedRangeSelectFragment;
import cn.lorlarix.platform.post.ui.YlFeedTopicCreateFragment;
import cn.lorlarix.platform.post.ui.YlFeedbackFragment;
import cn.lorlarix.platform.post.ui.YlPostChannelSelectFragment;
import cn.lorlarix.platform.post.ui.YlPostTypeSelectFragment;
import cn.lorlarix.platform.scancode.YlQrCodeParserFragment;
import cn.lorlarix.platform.search.ui.YlSearchCategoryFragment;
import cn.lorlarix.platform.search.ui.YlSearchGlobalFragment;
import cn.lorlarix.platform.seller.income.ui.YlIncomeFragment;
import cn.lorlarix.platform.seller.income.ui.YlIncomeLoanListFragment;
import cn.lorlarix.platform.seller.income.ui.YlIncomeOrderListFragment;
import cn.lorlarix.platform.seller.order.presentation.view.OrderDetailFragment;
import cn.lorlarix.platform.seller.order.presentation.view.YlOrderManageFragment;
import cn.lorlarix.platform.settings.ui.YlAppSettingsFragment;
import cn.lorlarix.platform.settings.ui.YlUserCenterAboutLorlarixFragment;
import cn.lorlarix.platform.share.ui.YlCommentSuccessFragment;
import cn.lorlarix.platform.share.ui.YlShareChannelSelectFragment;
import cn.lorlarix.platform.share.ui.YlShareFragment;
import cn.lorlarix.platform.share.ui.YlShareSquareFragment;
import cn.lorlarix.platform.share.ui.YlShareWeiboFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlCommunityStudioListFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlHomeTabStudioListFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlNearbyStudioListFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioCreateFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioCreateStep1Fragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioCreateStep2Fragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioCreateStep3Fragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioCreateSuccessFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioEditFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioEditTagFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioHomeFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioListAttentionFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioManageFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioPhotoViewFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioPublishFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioSearchKeysFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioSearchResultListFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioTopicDetailFragment;
import cn.lorlarix.platform.studio.presentation.ui.YlStudioTopicListFragment;
import cn.lorlarix.platform.thank.ui.YlThankPostFragment;
import cn.lorlarix.platform.thank.ui.YlThankRecordDetailFragment;
import cn.lorlarix.platform.thank.ui.YlThankRecordListFragment;
import cn.lorlarix.platform.user.ui.YlAppPrivacyFragment;
import cn.lorlarix.platform.user.ui.YlBlacklistFragment;
import cn.lorlarix.platform.user.ui.YlCommunityUserListFragment;
import cn.lorlarix.platform.user.ui.YlReportUserFragment;
import cn.lorlarix.platform.user.ui.YlUserAttentionsFragment;
import cn.lorlarix.platform.user.ui.YlUserBindPayFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterApartHomeFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterBasicInfoFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterEditorAddressFrament;
import cn.lorlarix.platform.user.ui.YlUserCenterEmptyCommentFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterHotApartFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterMySettingFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterOtherReplyFragment;
import cn.lorlarix.platform.user.ui.YlUserCenterShieldListFragment;
import cn.lorlarix.platform.user.ui.YlUserFansFragment;
import cn.lorlarix.platform.user.ui.YlUserProfileFragment;
import cn.lorlarix.platform.user.ui.YlUserQRFragment;
import cn.lorlarix.platform.user.ui.YlUserTagEditFragment;
import cn.lorlarix.platform.user.ui.YlUserTopicFragment;
import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.plugin.app.PageHelper;
import cn.lorlarix.plugin.install.Config;
import cn.lorlarix.plugin.install.Installer;
import cn.lorlarix.plugin.install.YlPageInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.page.PageIntent;

/**
 * Static-only holder with no fields, so calling init again repeats every registerAction and
 * registerIntentRedirector call against the same host registries.
 */
public class PageDefine {

    /**
     * Registers routes in source order. Several fragment classes appear under more than one name:
     * YlHomePageFragment four times, YlEditNameFragment and YlEditIntroFragment three times each,
     * and YlWebViewFragment twice. Those routes differ only in their name and in the arguments,
     * affinity and flags given here.
     */
    public static void init() {
        // The four home routes share YlHomePageFragment and differ only by the "_open_page_index"
        // extra, with values 0 to 3. For example, "feed/home" gets args {_open_page_index: 0}, a
        // null affinity and singleTask true. It is therefore registered as "plugin.feed/home" with
        // LAUNCH_SINGLE_INSTANCE and a redirector that adds the index.
        PageIntent pageIntent = new PageIntent();
        pageIntent.putExtra("_open_page_index", 0);
        registerPage("feed/home", YlHomePageFragment.class, pageIntent.getExtras(), null, true);

        // Each home route gets its own PageIntent, so no later putExtra can change a Bundle
        // already captured by an earlier route's redirector.
        PageIntent pageIntent1 = new PageIntent();
        pageIntent1.putExtra("_open_page_index", 1);
        registerPage("around/home", YlHomePageFragment.class, pageIntent1.getExtras(), null, true);

        // The two-argument form gives no args, no affinity, LAUNCH_MULTIPLE and flags 0. This is
        // the default most routes below use.
        registerPage("feed/post/select/item", YlPostTypeSelectFragment.class);
        registerPage("feed/tag/list", YlFeedTagListFragment.class);

        PageIntent pageIntent2 = new PageIntent();
        pageIntent2.putExtra("_open_page_index", 2);
        registerPage("neighbor/home", YlHomePageFragment.class, pageIntent2.getExtras(), null, true);

        PageIntent pageIntent3 = new PageIntent();
        pageIntent3.putExtra("_open_page_index", 3);
        registerPage("person/home", YlHomePageFragment.class, pageIntent3.getExtras(), null, true);

        // Names are used exactly as written, whatever their style; the only change is the
        // "plugin." prefix added in the core overload.
        registerPage("yl_cut_picture_page", CutPictureFragment.class);
        registerPage("image/browser", YlPhotoViewFragment.class);
        registerPage("image/library", YlPhotoAlbumListFragment.class);
        registerPage("image/skim", YlPhotoAlbumPreviewFragment.class);
        registerPage("common/ad", AdFragment.class);
        registerPage("community/persons", YlCommunityUserListFragment.class);

        // IM相关
        registerPage("chat/private", YlChatFragment.class, "chat");
        // A String third argument picks the affinity overload and becomes pageInfo.taskAffinity.
        // Routes passing the same string, here "chat/private" and "chat/qa" under "chat", end up
        // with equal taskAffinity values.
        registerPage("chat/group", YlGroupChatFragment.class, "group_chat");
        registerPage("chat/qa", YlChatCustomerServiceFragment.class, "chat");
        registerPage("chat/selectConversation", YlSelectGroupFragment.class);

        registerPage("share/person/select", YlChatSelectUserFragment.class);
        registerPage("chat/share/profile", YlChatShareUserFragment.class);
        registerPage("chat/share/profile/group", YlChatShareGroupFragment.class);

        // group
        registerPage("group/stepFirst", YlGroupCreateStep1Fragment.class, "chat_group_create");
        // All three group-creation steps carry the same "chat_group_create" affinity, so their
        // descriptors match on that field.
        registerPage("group/stepSecond", YlGroupCreateStep2Fragment.class, "chat_group_create");
        registerPage("group/stepThird", YlGroupCreateStep3Fragment.class, "chat_group_create");
        registerPage("group/invite", YlGroupInviteFragment.class);
        registerPage("group/kick", YlGroupKickFragmentRefactor.class);
        registerPage("group/members", YlGroupMemberFragmentRefactor.class);
        registerPage("person/groupList", YlGroupListFragment.class);
        registerPage("group/edit", YlGroupEditFragment.class);
        registerPage("group/edit/tag", YlGroupEditTagFragment.class);
        registerPage("group/ownerVerify", YlGroupOwnerVerifyFragment.class);
        registerPage("group/verifyStatus", YlGroupVerifyStatusFragment.class);
        registerPage("group/inviteVerify", YlGroupInviteVerifyFragment.class);
        // The group home uses "group_chat", the same affinity as "chat/group" above and the
        // settings pages below.
        registerPage("group/home", YlGroupHomeFragment.class, "group_chat");

        // 独立群设置相关页面设置为group_chat
        registerPage("group/setting", YlGroupSettingFragment.class, "group_chat");
        registerPage("group/setNickName", YlGroupMarkNameFragment.class, "group_chat");
        registerPage("group/exchange/owner", YlGroupTransferFragmentRefactor.class, "group_chat");
        registerPage("group/applyJoin", YlGroupJoinReasonFragment.class, "group_chat");

        registerPage("around/group", YlNearbyGroupListFragment.class);
        registerPage("group/search", YlGroupSearchKeysFragment.class);
        // Only these two list routes carry "group_list"; the nearby and search-keys routes next to
        // them keep a null affinity.
        registerPage("group/search/list", YlGroupSearchResultListFragment.class, "group_list");
        registerPage("around/group/more", YlCommunityGroupListFragment.class, "group_list");
        // "qrcode" maps to the group QR fragment; the user QR page is registered separately as
        // "person/qr".
        registerPage("qrcode", YlGroupQRFragment.class);
        registerPage("qrcode/parser", YlQrCodeParserFragment.class);

        // feed post
        registerPage("feed/post", YlFeedTopicCreateFragment.class);
        registerPage("feed/post/help", YlFeedHelpCreateFragment.class);
        registerPage("feed/post/select/channel", YlPostChannelSelectFragment.class);
        registerPage("feed/detail", YlFeedDetailFragment.class);
        registerPage("report/post", YlFeedReportFragment.class);
        registerPage("feed/postRangeSelect", YlFeedRangeSelectFragment.class);
        registerPage("community/feed/hot", YlFeedHotListFragment.class);
        registerPage("community/feed/story", YlFeedStoryListFragment.class);
        registerPage("feedback/post", YlFeedbackFragment.class);
        registerPage("transfer/feed", YlTransferFeedFragment.class);

        // 注册登录等用户信息相关页面
        registerPage("login", YlLoginFragment.class, "login");
        // The login flow uses two different affinities, "login" and "login_complete", while the
        // community and location pages after it have none.
        registerPage("person/complete", YlLoginUserSettings.class, "login_complete");
        registerPage("person/communitySelect", YlApartSelectorListFragment.class);
        registerPage("person/citySelect", YlSelectorCityFragment.class);
        registerPage("person/communitySearch", YlSearchCommFragment.class);
        registerPage("person/communityOpen", YlApartApplyFragment.class);
        registerPage("person/location", YlLocationVerifiFragment.class);
        registerPage("person/locationSuccess", YlLocationVerifiSuccessFragment.class);
        registerPage("person/invateAuth", YlInvitationVerificationFragment.class);

        //工作室相关页面
        registerPage("studio/introduction", YlStudioCreateFragment.class, "studio_create");
        // All five studio-creation routes share "studio_create", including the introduction before
        // step 1 and the guide after step 3.
        registerPage("studio/stepFirst", YlStudioCreateStep1Fragment.class, "studio_create");
        registerPage("studio/stepSecond", YlStudioCreateStep2Fragment.class, "studio_create");
        registerPage("studio/stepThird", YlStudioCreateStep3Fragment.class, "studio_create");
        registerPage("studio/guide", YlStudioCreateSuccessFragment.class, "studio_create");

        // "studio/cheat" reuses the web view fragment with a preset "url". That URL is read from
        // the string resource once, while init runs, and the Bundle keeps that value for every
        // later launch.
        PageIntent pageIntent4 = new PageIntent();
        pageIntent4.putExtra("url", Sdk.app().getString(R.string.studio_guid_url));
        // The Bundle overload gives LAUNCH_MULTIPLE and a null affinity. Flags stay 0 because the
        // name is not exactly "webview".
        registerPage("studio/cheat", YlWebViewFragment.class, pageIntent4.getExtras());

        // Only this studio route has the "studio" affinity; the studio list and feed routes that
        // follow have none.
        registerPage("studio/home", YlStudioHomeFragment.class, "studio");
        // The boolean overload with true gives LAUNCH_SINGLE_INSTANCE with no affinity and no
        // args.
        registerPage("studio/manager", YlStudioManageFragment.class, true);
        registerPage("studio/home/feed", YlStudioTopicListFragment.class);
        registerPage("studio/feed/post", YlStudioPublishFragment.class);
        registerPage("studio/feed/detail", YlStudioTopicDetailFragment.class);
        registerPage("studio/topic/gallery", YlStudioPhotoViewFragment.class);

        registerPage("around/studio", YlNearbyStudioListFragment.class);
        registerPage("studio/search/list", YlStudioSearchResultListFragment.class);
        registerPage("person/followStudio", YlStudioListAttentionFragment.class);
        registerPage("studio/edit", YlStudioEditFragment.class);
        registerPage("studio/edit/tag", YlStudioEditTagFragment.class);
        registerPage("studio/search", YlStudioSearchKeysFragment.class);
        registerPage("studio/more", YlCommunityStudioListFragment.class);

        //我的收入
        registerPage("myshop/income", YlIncomeFragment.class);
        // The income routes share a "myshop/income" prefix, but each is a separate action with
        // default settings; the prefix links them only by name.
        registerPage("myshop/income/orderList", YlIncomeOrderListFragment.class);
        registerPage("myshop/income/loanList", YlIncomeLoanListFragment.class);

        //订单管理
        registerPage("myshop/order/manage", YlOrderManageFragment.class);
        registerPage("myshop/order/detail", OrderDetailFragment.class);

        //我的页面
        registerPage("person/profile", YlUserProfileFragment.class, "user_center");
        registerPage("person/tag/edit", YlUserTagEditFragment.class);
        registerPage("feed/person/reply", YlUserCenterOtherReplyFragment.class, "topic_list");
        registerPage("community/hotList", YlUserCenterHotApartFragment.class);

        //用户消息相关
        registerPage("yl_uc_group_confirm", YlMsgCenterGroupFragment.class);
        registerPage("person/messageCenter", YlMsgCenterFragment.class);

        //设置中心
        registerPage("person/settings", YlAppSettingsFragment.class);
        registerPage("person/privacy", YlAppPrivacyFragment.class);
        registerPage("person/blacklist", YlBlacklistFragment.class);
        registerPage("person/empty/comment", YlUserCenterEmptyCommentFragment.class);
        registerPage("person/edit", YlUserCenterMySettingFragment.class);
        registerPage("person/basicInfo", YlUserCenterBasicInfoFragment.class);
        registerPage("person/editAddress", YlUserCenterEditorAddressFrament.class);
        registerPage("person/about", YlUserCenterAboutLorlarixFragment.class);

        registerPage("person/topic", YlUserTopicFragment.class);
        registerPage("community/home", YlUserCenterApartHomeFragment.class);
        registerPage("person/shield", YlUserCenterShieldListFragment.class);
        registerPage("person/fanList", YlUserFansFragment.class);
        registerPage("person/followList", YlUserAttentionsFragment.class);
        registerPage("person/qr", YlUserQRFragment.class);
        registerPage("report/person", YlReportUserFragment.class);
        // The same edit fragments are registered under person, studio and group names. Because no
        // args are passed, no redirector is added, and these routes differ only in their action
        // name.
        registerPage("person/name/edit", YlEditNameFragment.class);
        registerPage("studio/name/edit", YlEditNameFragment.class);
        registerPage("group/name/edit", YlEditNameFragment.class);
        registerPage("person/sign/edit", YlEditIntroFragment.class);
        registerPage("studio/sign/edit", YlEditIntroFragment.class);
        registerPage("group/sign/edit", YlEditIntroFragment.class);
        registerPage("person/profession/edit", YlEditProfessionFragment.class);
        registerPage("person/mail/edit", YlEditEmailFragment.class);

        registerPage("studio/activityList", YlStudioActivityListFragment.class);
        // Both commodity publishing steps share the "commodity_create" affinity.
        registerPage("commodity/publish/stepFirst", CommodityFormCategoryFragment.class, "commodity_create");
        registerPage("commodity/publish/stepSecond", CommodityFormFragment.class, "commodity_create");
        registerPage("activity/commentList", YlActivityCommentFragment.class);
        // Null args and a null affinity with singleTask true give the same result as the boolean
        // overload. Writing null directly as a third argument would not compile, because it would
        // match both the String and the Bundle overloads.
        registerPage("activity/commentSuccess", YlCommentSuccessFragment.class, null, null, true);

        registerPage("activity/group/select", YlSelectCreateGroupFragment.class);
        registerPage("person/pay/bind", YlUserBindPayFragment.class);
        // This is the only registration whose name equals "webview", so it is the only one that
        // gets FLAG_ACTIVITY_NEW_TASK. "studio/cheat" uses the same class with flags 0.
        registerPage("webview", YlWebViewFragment.class);

        registerPage("share", YlShareFragment.class);
        registerPage("share/weibo", YlShareWeiboFragment.class);
        registerPage("share/square", YlShareSquareFragment.class);

        registerPage("thank/post", YlThankPostFragment.class);
        registerPage("thank/record/list", YlThankRecordListFragment.class);
        registerPage("thank/record/detail", YlThankRecordDetailFragment.class);
        registerPage("search/global", YlSearchGlobalFragment.class);
        registerPage("search/category", YlSearchCategoryFragment.class);
        registerPage("channel/find", YlChannelsFragment.class);
        registerPage("channel/feed", YlChannelFeedFragment.class);
        registerPage("channel/studio/feed", YlHomeTabStudioListFragment.class);
        // "channel/tags" is the last route given an affinity, "channelRecommend"; the remaining
        // channel and study routes use defaults.
        registerPage("channel/tags", YlSelectChannelTagFragment.class, "channelRecommend");
        registerPage("channel/recommend/by/tag", YlChannelRecommendByTagFragment.class);
        registerPage("share/channels/select", YlShareChannelSelectFragment.class);
        registerPage("study/home", YlFeedHomeStudyFragment.class);
        registerPage("study/channel/channel", YlChannelFeedChannelStudyFragment.class);
    }

    /**
     * Shortest form: no preset arguments, no affinity, and a new page instance for each launch
     * (LAUNCH_MULTIPLE).
     */
    private static void registerPage(String pageName, Class<? extends YlBaseFragment> fragmentClass) {
        registerPage(pageName, fragmentClass, null, null, false);
    }

    /**
     * Sets only the launch-mode choice; args and affinity stay null.
     */
    private static void registerPage(String pageName, Class<? extends YlBaseFragment> fragmentClass, boolean singleTask) {
        registerPage(pageName, fragmentClass, null, null, singleTask);
    }

    /**
     * Sets only the affinity. A null String here has the same effect as the two-argument form.
     */
    private static void registerPage(String pageName, Class<? extends YlBaseFragment> fragmentClass, String taskAffinity) {
        registerPage(pageName, fragmentClass, null, taskAffinity, false);
    }

    /**
     * Sets only preset args. A non-null Bundle causes a redirector to be registered for the route.
     */
    private static void registerPage(String pageName, Class<? extends YlBaseFragment> fragmentClass, final Bundle args) {
        registerPage(pageName, fragmentClass, args, null, false);
    }

    /**
     * Each call builds a new YlPageInfo, registers it with the host Config under "plugin." plus
     * pageName, and, if args is non-null, hooks an Intent redirector under that same key. The
     * other overloads all end here.
     */
    private static void registerPage(String pageName, Class<? extends YlBaseFragment> fragmentClass,
                                     final Bundle args,
                                     String taskAffinity, boolean singleTask) {
        // The host's Config is fetched on every call rather than cached, so each registration uses
        // whatever Installer.getHost() returns at that moment.
        Config config = Installer.getHost().getConfig();
        // The anonymous subclass exists only to wrap the inherited parcel write, so writing a
        // descriptor never throws to its caller.
        YlPageInfo pageInfo = new YlPageInfo() {
            @Override
            public void writeToParcel(Parcel dest, int parcelableFlags) {
                try {
                    super.writeToParcel(dest, parcelableFlags);
                } catch (Throwable e) {
                    // parcel write failures are ignored
                }
            }
        };
        // The descriptor gets a newly created ApplicationInfo with default field values, rather
        // than one taken from a package.
        pageInfo.applicationInfo = new ApplicationInfo();
        // true maps to LAUNCH_SINGLE_INSTANCE and false to LAUNCH_MULTIPLE; no other launch mode
        // can come from here. For example, "studio/manager" gets single instance and "studio/edit"
        // gets multiple.
        pageInfo.launchMode = singleTask ? ActivityInfo.LAUNCH_SINGLE_INSTANCE : ActivityInfo.LAUNCH_MULTIPLE;
        // Stored as given. Most routes pass null here, and only the routes given an explicit
        // string carry an affinity.
        pageInfo.taskAffinity = taskAffinity;
        // This is an exact, case-sensitive match. It puts the string literal first, so a null
        // pageName gives 0 instead of a NullPointerException.
        pageInfo.flags = "webview".equals(pageName) ? Intent.FLAG_ACTIVITY_NEW_TASK : 0;

        // The action key is "plugin." plus pageName, so "feed/detail" becomes
        // "plugin.feed/detail". The fragment class and descriptor are registered together under
        // that key.
        config.registerAction("plugin." + pageName, fragmentClass, pageInfo);
        // Only the five routes given a Bundle reach the redirector step: the four home routes and
        // "studio/cheat". A null args registers the action alone.
        if (args != null) {

            // The redirector uses the same "plugin." plus pageName key as registerAction, which
            // ties it to this route's action. The anonymous handler keeps a reference to args for
            // as long as it is registered.
            PageHelper.registerIntentRedirector("plugin." + pageName, new PageHelper.IntentRedirectHandler() {
                @Override
                public void redirect(Intent intent) {
                    // putExtras copies every key in args into the Intent, replacing any key of the
                    // same name already there when redirect runs. For example, an Intent for
                    // "plugin.around/home" that already holds _open_page_index 3 ends up holding
                    // 1.
                    intent.putExtras(args);
                }
            });
        }
    }
}
