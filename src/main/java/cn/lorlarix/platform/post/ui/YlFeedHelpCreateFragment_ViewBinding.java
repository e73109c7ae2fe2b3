/*
 * Binds the tag container on top of the superclass bindings, and on unbind clears that field after
 * the superclass has released its own.
 */
package cn.lorlarix.platform.post.ui;

import android.view.View;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.FlowLayout;

public class YlFeedHelpCreateFragment_ViewBinding<T extends YlFeedHelpCreateFragment> extends YlFeedTopicCreateFragment_ViewBinding<T> {

    public YlFeedHelpCreateFragment_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_tag_container = Utils.findRequiredViewAsType(source, R.id.yl_tag_container, "field 'yl_tag_container'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        // Read into a local first, so clearing the field does not depend on this.target after
        // super.unbind() has run.
        T target = this.target;
        super.unbind();

        target.yl_tag_container = null;
    }
}
