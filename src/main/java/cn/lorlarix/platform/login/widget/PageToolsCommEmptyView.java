/*
 * Builds the "no results" view used by the page tools: onCreateView inflates the layout, wires
 * both buttons to onClick and fills in the customer-service phone line, and showView then writes
 * the searched keyword into the result text, shortened to fit and colored. onCreateView must run
 * before showView and onClick, because they use the context and text view it stores. The apply
 * button sends the city and search content stored by setSearchCommunityInfo, so that setter has to
 * be called before the click or both bundle values are null.
 */
package cn.lorlarix.platform.login.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.app.widget.tools.views.PageToolView;
import cn.lorlarix.sdk.util.DensityUtil;

public class PageToolsCommEmptyView implements View.OnClickListener, PageToolView {
	Context context;
	View rootView;

	private TextView noResultView;
	private TextView callView;

	private String keyword;
	private String cityName;
	private String searchContent;

	@Override
	public View onCreateView(Context context, ViewGroup parentView) {
		this.context = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.yl_widget_search_comm_no_result, parentView, false);
		noResultView = (TextView) rootView.findViewById(R.id.yl_tv_search_no_result);
		callView = (TextView) rootView.findViewById(R.id.yl_tv_call);
		rootView.findViewById(R.id.yl_btn_apply).setOnClickListener(this);
		rootView.findViewById(R.id.yl_btn_customer_service).setOnClickListener(this);
		// The phone number is passed as the format argument of the yl_customer_service_phone
		// string resource.
		final String phone = context.getResources().getString(R.string.customer_service_phone);
		String text = context.getResources().getString(R.string.yl_customer_service_phone, phone);
		callView.setText(text);
		return rootView;
	}

	@Override
	public void showView(PageToolsParams params) {
		// A missing or empty title returns early, so the text from the previous call stays on
		// screen.
		if (params == null || TextUtils.isEmpty(params.getTitle())) {
			return;
		}
		keyword = params.getTitle().toString();
		TextView yl_tv_search_no_result = getYl_tv_search_no_result();
		TextPaint paint = yl_tv_search_no_result.getPaint();
		// The room left for the keyword is the screen width minus 106dp, minus the fixed template
		// text, minus one more "中" character's width.
		int maxTextWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(106.0F);
		float noResult = paint.measureText("没有『』的相关结果");
		float keywordMaxTextWidth = maxTextWidth - noResult - paint.measureText("中");
		if (paint.measureText(keyword) > keywordMaxTextWidth) {
			// breakText gives the count of leading characters that fit in keywordMaxTextWidth; the
			// keyword is cut to that many and "..." is appended.
			keyword = keyword.substring(0, paint.breakText(keyword, 0, keyword.length(), false, keywordMaxTextWidth, null)) + "...";
		}
		String content = String.format("没有『%1$s』的相关结果", keyword);
		int keywordLen = keyword.length();
		// Offset 3 skips the three template characters "没有『", so the color starts at the keyword's
		// first character; keywordLen is the length after any cut, dots included.
		CharSequence cs = SpanBuilder.getInstance(content)
				.color(context.getResources().getColor(R.color.text_link_color), 3, keywordLen).build();
		yl_tv_search_no_result.setText(cs);
	}

	public TextView getYl_tv_search_no_result() {
		return noResultView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yl_btn_apply: // 申请开通
				// Keys "cityName" and "content" carry the values from setSearchCommunityInfo.
				Bundle bundle = new Bundle();
				bundle.putString("cityName", cityName);
				bundle.putString("content", searchContent);
				YlPageManager.INSTANCE.openPage("person/communityOpen", bundle);
				break;
			case R.id.yl_btn_customer_service: // 联系客服
				// Customer service opens "chat/qa" with no extras.
				YlPageManager.INSTANCE.openPage("chat/qa", null);
				break;
		}
	}


	/**
	 * 设置搜索小区信息
	 * @param cityName       城市名
	 * @param content 搜索的内容
	 */
	public void setSearchCommunityInfo(String cityName, String content){
		// Only stores the values; they are read on the next apply click.
		this.cityName = cityName;
		this.searchContent = content;
	}
}
