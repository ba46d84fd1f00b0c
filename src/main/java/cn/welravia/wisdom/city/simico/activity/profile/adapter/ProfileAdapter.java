/*
 * Turns a list of ProfileResource items into rows for a profile screen. An item whose id is "ldx"
 * becomes a wrapper row holding an AiXiuAddView whose contents depend on the login state; any
 * other item becomes a cell with an icon, name, tip, count and arrow. The constructor reads
 * newsTitle once from stored messages. getRealView records the latest "ldx" row and its view in
 * ldxLayout and aiXiuView, so updateLdx can later swap a rebuilt view into that same row. Taps on
 * ordinary cells go to the ProfileDelegate passed to the constructor.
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

public class ProfileAdapter extends ListBaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ProfileDelegate mDelegate;
	/**
	 * Stays empty when neither message lookup finds anything, and is passed into every
	 * AiXiuAddView this adapter builds.
	 */
	private String newsTitle = "";
	/**
	 * The AiXiuAddView built most recently by getRealView or updateLdx; each build creates a new
	 * one instead of reusing it.
	 */
	private AiXiuAddView aiXiuView;
	// The "ldx" row that getView last returned; updateLdx swaps the new aiXiuView into it.
	private LinearLayout ldxLayout;

	/**
	 * Only ordinary cells call this; "ldx" rows get no click listener from the adapter.
	 */
	public interface ProfileDelegate {
		void onProfileItemClick(ProfileResource pr);
	}

	public ProfileAdapter(Context context, ProfileDelegate delegate) {
		super();
		this.mDelegate = delegate;
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		PushMsgBo pushBo = new PushMsgBo(mContext);
		List<NotificationInfo> msgInfos = pushBo.getPersonCenterMsg();
		// Only the first message is parsed; a null or empty list leaves newsTitle unchanged.
		if (msgInfos != null && !msgInfos.isEmpty()) {
			MsgEntity msgEntity = JsonUtil.toObject(msgInfos.get(0)
					.getMsgInfo(), MsgEntity.class);
			newsTitle = msgEntity.getTitle();
		}
		NotificationInfoService service = NotificationInfoService
				.getInstance(mContext);
		List<NotificationInfo> noticeList = service.findSystemNotice(mContext);
		// This runs after the person-center lookup, so when a system notice exists its title
		// overrides the one set above.
		if (noticeList != null && !noticeList.isEmpty()) {
			MsgEntity msgEntity = JsonUtil.toObject(noticeList.get(0)
					.getMsgInfo(), MsgEntity.class);
			newsTitle = msgEntity.getTitle();
		}
	}

	/**
	 * Rebuilds aiXiuView for the current login state, puts it in the shown "ldx" row in place of
	 * the old one and refreshes it. Call it after login or logout so the view matches the account.
	 */
	public void updateLdx() {
		// Login state is read fresh on each call. When logged out, the view gets null for the
		// phone and image arguments.
		boolean bln = AccountMgr.getInstance().isLogin(mContext);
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
			// When logged in, the mobile number and icon come from the stored account. The icon
			// URL goes through patternUrl on a loader whose fail image is info_userphoto.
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
		// ldxLayout is null until getRealView has built an "ldx" row; in that case the new view is
		// only kept in aiXiuView.
		if (ldxLayout != null) {
			// getRealView puts exactly one child in this row, so child 0 is the old AiXiuAddView.
			// Its params must be read before removeAllViews so the replacement keeps the same
			// width and height settings.
			ViewGroup.LayoutParams lp = ldxLayout.getChildAt(0).getLayoutParams();
			ldxLayout.removeAllViews();
			ldxLayout.addView(aiXiuView, lp);
		}
		aiXiuView.updateView();
	}

	/**
	 * An "ldx" position ignores convertView and gets a freshly built view on every call. aiXiuView
	 * and ldxLayout then point at the most recently built one.
	 */
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ProfileResource item = getItem(position);
		// equals is called on the constant, so a null id falls through to the ordinary cell path.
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
			// The wrapper uses AbsListView params because it is the row root inside the list. The
			// child is full width and wraps its height.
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
			// Only the latest "ldx" row is remembered; updateLdx cannot reach rows built earlier.
			ldxLayout = layout;
			return layout;
		}
		ViewHolder vh = null;
		// An "ldx" wrapper never gets a tag, so when it comes back as convertView it is not reused
		// and a fresh cell is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mLayoutInflater.inflate(R.layout.simico_list_cell_profile, null);
			vh = new ViewHolder();
			vh.icon = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvTip = (TextView) convertView.findViewById(R.id.tv_tip);
			vh.tvCount = (TextView) convertView
					.findViewById(R.id.tv_mess_count);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ViewGroup.LayoutParams params = vh.icon.getLayoutParams();
		// "collect" and "active" rows wrap the icon height, hide the tip and show the arrow. Any
		// other row uses the profile_img_size height, shows the tip and hides the arrow.
		params.height = "collect".equals(item.id) || "active".equals(item.id) ? LinearLayout.LayoutParams.WRAP_CONTENT
				: mContext.getResources().getDimensionPixelOffset(
						R.dimen.profile_img_size);
		vh.icon.setLayoutParams(params);
		// item.img must be a resource id written in decimal; a non-numeric string makes
		// Integer.valueOf throw NumberFormatException.
		vh.icon.setImageResource(Integer.valueOf(item.img));
		vh.tvName.setText(item.name);
		vh.tvTip.setText(item.tip);
		vh.tvTip.setVisibility("collect".equals(item.id) || "active".equals(item.id) ? View.GONE
				: View.VISIBLE);
		vh.tvCount.setText(item.count + "");
		// A count of 0 or less uses INVISIBLE, which keeps the badge's space in the layout, unlike
		// GONE.
		vh.tvCount.setVisibility(item.count > 0 ? View.VISIBLE : View.INVISIBLE);
		vh.iv_jiantou.setVisibility("collect".equals(item.id) || "active".equals(item.id) ? View.VISIBLE:View.GONE);
		// The listener is set again on every bind, so a recycled cell reports the item it now
		// shows and not an earlier one.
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
		// Every item held by the base adapter must be a ProfileResource, or this cast throws
		// ClassCastException.
		return (ProfileResource) super.getItem(position);
	}

	/**
	 * Stored as the tag of an inflated cell so that a recycled cell skips the findViewById calls.
	 */
	class ViewHolder {
		ImageView icon;
		TextView tvName;
		TextView tvTip;
		TextView tvCount;
		ImageView iv_jiantou;//小箭头
	}

}
