/*
 * Starts the system contact picker for a result under REQUEST_CONTACT and sends no finish callback
 * here. It stores this whole URL as "callback_url" so the result handling can reply later.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import cn.lorlarix.platform.webview.YlWebViewFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class SelectContactHybridAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        YlWebViewFragment fragment = getWebViewFragment();

        Bundle bundle = fragment.getArguments();
        // Requires the fragment to already have an arguments Bundle, because none is created here.
        bundle.putString("callback_url", url.toURL());

        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        Sdk.page().openPageForResult(YlWebViewFragment.REQUEST_CONTACT, new PageIntent(intent), null);
    }
}
