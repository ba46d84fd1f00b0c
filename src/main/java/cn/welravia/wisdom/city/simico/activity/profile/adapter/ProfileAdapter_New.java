/*
 * Turns ProfileResource items into rows for a profile list. An item with id "ldx" becomes a
 * wrapper row around an AiXiuAddView built for the current login state; every other item becomes a
 * cell showing only an icon and a name, inflated from profile_adpter. The title for the
 * AiXiuAddView is chosen once in the constructor from stored messages. getRealView keeps the
 * latest "ldx" row and view in ldxLayout and aiXiuView, which updateLdx uses to put a rebuilt view
 * into that row. Taps on ordinary cells are passed to the ProfileDelegate.
 */
package cn.welravia.wisdom.city.simico.activity.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.city.R;
import cn.welravia.wisdom.city.aixiu.AixiuActivity;
import cn.welravia.wisdom.city.personcenter.datamgr.AccountMgr;
import cn.welravia.wisdom.city.personcenter.entity.Account;
import cn.welravia.wisdom.city.push.PushMsgBo;
import cn.welravia.wisdom.city.simico.api.model.ProfileResource;
import cn.welravia.wisdom.city.simico.kit.adapter.ListBaseAdapter;
import cn.welravia.wisdom.city.sqlite.model.NotificationInfo;
import cn.welravia.wisdom.city.sqlite.service.NotificationInfoService;
import cn.welravia.wisdom.city.utils.CityImageLoader;
import cn.welravia.wisdom.notify.MsgEntity;
import cn.welravia.wisdom.tools.JsonUtil;

import com.yl.android.sdk.myimp.AiXiuimplement;
import com.yl.android.sdk.utils.AiXiuAddView;

import java.util.List;

public class ProfileAdapter_New extends ListBaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ProfileDelegate mDelegate;
	/**
	 * Empty unless a stored message supplies a title; it is handed to each AiXiuAddView built
	 * here.
	 */
	private String newsTitle = "";
	/**
	 * Replaced by a new instance on every "ldx" build and on every updateLdx call.
	 */
	private AiXiuAddView aiXiuView;
	// The "ldx" row that getView last returned; updateLdx swaps the new aiXiuView into it.
	private LinearLayout ldxLayout;

	/**
	 * Callback for ordinary cells only; the "ldx" row does not call it.
	 */
	public interface ProfileDelegate {
		void onProfileItemClick(ProfileResource pr);
	}

	public ProfileAdapter_New(Context context, ProfileDelegate delegate) {
		super();
		this.mDelegate = delegate;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		PushMsgBo pushBo = new PushMsgBo(mContext);
		List<NotificationInfo> msgInfos = pushBo.getPersonCenterMsg();
		// Only the first person-center message is parsed; a null or empty list keeps the current
		// title.
		if (msgInfos != null && !msgInfos.isEmpty()) {
			MsgEntity msgEntity = JsonUtil.toObject(msgInfos.get(0)
					.getMsgInfo(), MsgEntity.class);
			newsTitle = msgEntity.getTitle();
		}
		NotificationInfoService service = NotificationInfoService
				.getInstance(mContext);
		List<NotificationInfo> noticeList = service.findSystemNotice(mContext);
		// Checked second, so the first system notice, if any, wins over the person-center title.
		if (noticeList != null && !noticeList.isEmpty()) {
			MsgEntity msgEntity = JsonUtil.toObject(noticeList.get(0)
					.getMsgInfo(), MsgEntity.class);
			newsTitle = msgEntity.getTitle();
		}
	}

	/**
	 * Rebuilds aiXiuView for the current login state, puts it in the shown "ldx" row in place of
	 * the old one and refreshes it. Call it whenever that state changes.
	 */
	public void updateLdx() {
		boolean bln = AccountMgr.getInstance().isLogin(mContext);
		// Logged-out users get a view with null phone and image.
		if (!bln) {
			aiXiuView = new AiXiuAddView(mContext, null, "6", newsTitle, null,
					new AiXiuimplement() {

						@Override
						public void logoOnclick() {
							Intent intent = new Intent(mContext,
									AixiuActivity.class);
							mContext.startActivity(intent);
						}
					});
		} else {
			// Logged-in users get the stored mobile number and an icon URL formatted by
			// patternUrl, with info_userphoto set as the fail image.
			Account mAccount = AccountMgr.getInstance().getAccount(mContext);
			Account.AccountData data = mAccount.getData();
			String phone = data.getMobile();
			CityImageLoader bitmaploader = new CityImageLoader(mContext);
			bitmaploader.setDefaultFailImage(R.drawable.info_userphoto);
			bitmaploader.setIsRealTimeShowImage(false);
			String imgUser = bitmaploader.patternUrl(data.getIconUrl());
			aiXiuView = new AiXiuAddView(mContext, phone, "6", newsTitle,
					imgUser);
			aiXiuView = new AiXiuAddView(mContext, phone,
					"6", newsTitle, imgUser,
					new AiXiuimplement() {
						@Override
						public void logoOnclick() {
							Intent intent = new Intent(mContext,
									AixiuActivity.class);
							mContext.startActivity(intent);
						}
					});
		}
		aiXiuView.setBackgroundColor(Color.TRANSPARENT);
		// Without a previously built "ldx" row there is nowhere to insert the view, so it is only
		// kept in aiXiuView.
		if (ldxLayout != null) {
			// The row's single child is the previous AiXiuAddView. Its params are taken before
			// removeAllViews so the new view is laid out the same way.
			ViewGroup.LayoutParams lp = ldxLayout.getChildAt(0).getLayoutParams();
			ldxLayout.removeAllViews();
			ldxLayout.addView(aiXiuView, lp);
		}
		aiXiuView.updateView();
	}

	/**
	 * An "ldx" item never reuses convertView. It gets a new AiXiuAddView, which also replaces
	 * aiXiuView, and its row becomes ldxLayout.
	 */
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ProfileResource item = getItem(position);
		// A null id is safe here because equals is called on the literal.
		if ("ldx".equals(item.id)) {
			boolean bln = AccountMgr.getInstance().isLogin(mContext);
			if (!bln) {
				aiXiuView = new AiXiuAddView(mContext, null, "6", newsTitle,
						null, new AiXiuimplement() {

							@Override
							public void logoOnclick() {
								Intent intent = new Intent(mContext,
										AixiuActivity.class);
								mContext.startActivity(intent);
							}
						});
			} else {
				Account mAccount = AccountMgr.getInstance().getAccount(mContext);
				Account.AccountData data = mAccount.getData();
				String phone = data.getMobile();
				CityImageLoader bitmaploader = new CityImageLoader(mContext);
				bitmaploader.setDefaultFailImage(R.drawable.info_userphoto);
				bitmaploader.setIsRealTimeShowImage(false);
				String imgUser = bitmaploader.patternUrl(data.getIconUrl());
				aiXiuView = new AiXiuAddView(mContext, phone,
						"6", newsTitle, imgUser,
						new AiXiuimplement() {
							@Override
							public void logoOnclick() {
								Intent intent = new Intent(mContext,
										AixiuActivity.class);
								mContext.startActivity(intent);
							}
						});
			}
			aiXiuView.setBackgroundColor(Color.TRANSPARENT);
			// The wrapper row uses AbsListView params as the list item root. The view inside is
			// full width and wraps its height.
			LinearLayout layout = new LinearLayout(mContext);
			AbsListView.LayoutParams la_root = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(la_root);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.addView(aiXiuView, lp);
			// Only the most recent "ldx" row is tracked for updateLdx.
			ldxLayout = layout;
			return layout;
		}
		ViewHolder vh = null;
		// The untagged "ldx" wrapper is never recycled as a cell; a new cell is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater
					.inflate(R.layout.profile_adpter, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams params = vh.icon.getLayoutParams();
		// "collect" and "active" rows let the icon wrap its height; all other rows use the
		// profile_img_size dimension.
		params.height = "collect".equals(item.id) || "active".equals(item.id) ? LinearLayout.LayoutParams.WRAP_CONTENT
				: mContext.getResources().getDimensionPixelOffset(
						R.dimen.profile_img_size);
		vh.icon.setLayoutParams(params);
		// item.img is parsed as a decimal resource id, and a non-numeric value throws
		// NumberFormatException.
		vh.icon.setImageResource(Integer.valueOf(item.img));
		vh.tvName.setText(item.name);
		// Rebinding sets a fresh listener capturing the final item, so recycled cells report their
		// current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDelegate != null) {
					mDelegate.onProfileItemClick(item);
				}
			}
		});
		return convertView;
	}

	@Override
	public ProfileResource getItem(int position) {
		// Items in the base adapter must be ProfileResource, or the cast throws.
		return (ProfileResource) super.getItem(position);
	}

	/**
	 * Cached as the inflated cell's tag so that rebinding avoids findViewById.
	 */
	class ViewHolder {
		ImageView icon;
		TextView tvName;
		TextView tvCount;
	}

}
