/*
 * Builds a dialog from the dcn_float_menu layout whose five entries either open SdkActivity at a
 * given position or show a toast. onCreate inflates the layout and then initViews finds each view,
 * makes this dialog its click handler and fills the unread badge. refreshUnreadCount can be called
 * again later to update the badge from the database's unread messages. onClick first requires a
 * logged-in user, then builds an Intent with KEY_POSITION and extras for the clicked entry, starts
 * it from the stored context and dismisses the menu. The forum and prefecture entries only
 * navigate when the user's link is non-empty.
 */
package com.dorrevik.widget.floatmenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.UserInfo;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

/**
 * 悬浮菜单
 * 
 * @category 悬浮菜单
 */
public final class FloatMenu extends PayDialog implements View.OnClickListener{

	/**
	 * Clickable container around the badge; clicking it opens SdkActivity with the message-list
	 * flag.
	 */
	private ViewGroup messageLayout;
    private TextView messageCount;
    /**
     * Last count read from the database by refreshUnreadCount; it stays 0 until that method first
     * runs.
     */
    private int unreadCount = 0;
    
    private TextView chargeView;
    private TextView ucenterView;
    private TextView forumView;
    private TextView prefectureView;
    /**
     * Context given to the constructor, used for the database, strings, toasts and starting
     * activities.
     */
    protected Context context;

	public FloatMenu(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	  /**
	   * Must run after setContentView, because every lookup searches the inflated layout; a lookup
	   * that returns null would throw at the next call on it.
	   */
	  private void initViews() {
        messageLayout = (ViewGroup) findViewById(R.id.dcn_message_layout);
        messageLayout.setOnClickListener(this);
        messageCount = (TextView) findViewById(R.id.dcn_message_count);
        RelativeLayout.LayoutParams messageCountLayoutParams = (RelativeLayout.LayoutParams) messageCount
                .getLayoutParams();
        // Negative left margin of half the badge drawable's intrinsic width, e.g. -15 for a
        // 30-pixel drawable; integer division truncates, so a 31-pixel drawable also gives -15.
        messageCountLayoutParams.leftMargin = -(getContext().getResources()
                .getDrawable(R.drawable.dcn_badge_number_bg).getIntrinsicWidth() / 2);
        messageCount.setLayoutParams(messageCountLayoutParams);
        // The badge is filled only after messageCount is assigned, so the null check in
        // refreshUnreadCount passes here.
        refreshUnreadCount();
        
        chargeView = (TextView) findViewById(R.id.dcn_charge);
        chargeView.setOnClickListener(this);
        ucenterView = (TextView) findViewById(R.id.dcn_ucenter);
        ucenterView.setOnClickListener(this);
        forumView = (TextView) findViewById(R.id.dcn_forum);
        forumView.setOnClickListener(this);
        prefectureView = (TextView) findViewById(R.id.dcn_prefeture);
        prefectureView.setOnClickListener(this);
        
    }
	
	/**
     * 刷新未读消息数
     */
    public final void refreshUnreadCount() {
        // The count is re-read on every call; before onCreate, messageCount is still null, so only
        // the field is updated.
        unreadCount = DatabaseUtil.getInstance(context).getUnreadMsgs().size();
        if (messageCount != null) {
            if (unreadCount > 0) {
                // Counts above 99 show the dcn_max_msg_num string instead of a number, e.g. for
                // 150 unread; 99 still shows "99".
                if (unreadCount > 99) {
                    messageCount.setText(context.getString(R.string.dcn_max_msg_num));
                } else {
                    messageCount.setText(String.valueOf(unreadCount));
                }
                messageCount.setVisibility(View.VISIBLE);
            } else {
                // A count of zero hides the badge entirely instead of showing "0".
                messageCount.setVisibility(View.GONE);
            }
        }
    }

	@Override
	public final void onClick(View v) {
        // The login check guards every entry, including ones that need no user data; the menu
        // stays open when it fails.
        if (!Util.isLogined(context)) {
            Util.showToast(context, "您还没有登录...");
            return;
        }
        // Only the forum and prefecture branches read userInfo.
        UserInfo userInfo = Util.getUserTO(context);
        int viewId = v.getId();
        if (viewId == R.id.dcn_message_layout) {
            Intent intent = new Intent();
            // The message entry adds KEY_IS_GO_TO_MSG_LIST on top of its position value.
            intent.putExtra("KEY_POSITION", 8);
            intent.putExtra("KEY_IS_GO_TO_MSG_LIST", true);
            intent.setClass(context, SdkActivity.class);
            context.startActivity(intent);
            this.dismiss();
        } else if (viewId == R.id.dcn_charge) {
        	Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 3);
            intent.setClass(context, SdkActivity.class);
            context.startActivity(intent);
            this.dismiss();
        } else if (viewId == R.id.dcn_ucenter) {
        	// The static entry mode is set before the activity is started, so the value is already
        	// in place when it opens.
        	SdkActivity.entryMode = SdkActivity.userCenterEntryMode;
        	Intent intent = new Intent();
            intent.putExtra("KEY_POSITION", 1);
            intent.setClass(context, SdkActivity.class);
            context.startActivity(intent);
            this.dismiss();
        } else if (viewId == R.id.dcn_forum) {
        	// Forum and prefecture share position 4 and KEY_LINK, and IS_FORUM tells them apart; a
        	// null or empty link keeps the menu open and shows the coming-soon toast.
        	String forumLink = userInfo.forumUrl;
            if(!TextUtils.isEmpty(forumLink)){
            	Intent intent= new Intent();  
            	intent.putExtra("KEY_POSITION", 4);
            	intent.putExtra("KEY_LINK", forumLink);
            	intent.putExtra("IS_FORUM", true);
            	intent.setClass(context, SdkActivity.class);
            	context.startActivity(intent);
            	this.dismiss();
            }else{
            	Util.showToast(context, context.getString(R.string.dcn_tip_coming_soon));
            }
        } else if (viewId == R.id.dcn_prefeture) {
        	String prefectureLink = userInfo.prefectureUrl;
            if(!TextUtils.isEmpty(prefectureLink)){
            	Intent intent= new Intent();  
            	intent.putExtra("KEY_POSITION", 4);
            	intent.putExtra("KEY_LINK", prefectureLink);
            	intent.putExtra("IS_FORUM", false);
            	intent.setClass(context, SdkActivity.class);
            	context.startActivity(intent);
            	this.dismiss();
            }else{
            	Util.showToast(context, context.getString(R.string.dcn_tip_coming_soon));
            }
        } 

    }
	
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, because the view lookups search this layout.
        setContentView(R.layout.dcn_float_menu);
        initViews();
    }

}
