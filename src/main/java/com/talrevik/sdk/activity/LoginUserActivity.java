/*
 * Account screen for the signed-in user. It shows the current account name, the bind status and
 * the actions allowed for that status. Tapping the name header toggles a popup list of accounts;
 * picking one hides the list and redraws the header from the stored current user. The other
 * buttons open the bind, revise-password or new-user screens, or start QuickLoginTask to enter the
 * game, and each finishes this activity.
 */
package com.talrevik.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevik.common.utils.TalreVikGeneraryUsing;
import com.talrevik.common.utils.ResourceUtil;
import com.talrevik.common.utils.UserDataUtil;
import com.talrevik.sdk.adapter.AccountListAdapter;
import com.talrevik.sdk.api.SDKAPITasks;
import com.talrevik.sdk.api.wrapper.AccountUtils;
import com.talrevik.sdk.widget.AccountPopWindow;

public class LoginUserActivity extends Activity implements View.OnClickListener ,  AccountListAdapter.IOnItemSelectListener{
	private static final String TAG = "LoginUserActivity";

    /**
     * True while the account list is shown; the header click flips it through showAccountList.
     */
    private boolean showList = false;
    private AccountListAdapter accountListAdapter ;
    private AccountPopWindow accountPopWindow;
    private RelativeLayout curAccountNameLayout;
    private ImageView arrowDown ;
    private TextView title ,customerService , bindAccountTip;
    private Button bindButton ,reviseButton , enterGameButton , logoutButton;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(ResourceUtil.layout("talrevik_loginuseractivity"));

        initPlatform();
    }

    private void initPlatform() {
        curAccountNameLayout = (RelativeLayout)this.findViewById(ResourceUtil.id("curAccountNameLayout"));
        curAccountNameLayout.setOnClickListener(this);
        arrowDown = (ImageView)this.findViewById(ResourceUtil.id("cur_account_arrow_down"));
        title = (TextView)this.findViewById(ResourceUtil.id("curaccountname"));
        bindAccountTip = (TextView)this.findViewById(ResourceUtil.id("bindAccountTip"));
        customerService = (TextView)this.findViewById(ResourceUtil.id("customerService"));
    	customerService.setOnClickListener(this);
        bindButton = (Button)this.findViewById(ResourceUtil.id("bindbutton"));
        bindButton.setOnClickListener(this);
        reviseButton = (Button)this.findViewById(ResourceUtil.id("revisepassword"));
        reviseButton.setOnClickListener(this);
        enterGameButton  = (Button)this.findViewById(ResourceUtil.id("entergamebutton"));
        enterGameButton.setOnClickListener(this);
        logoutButton  = (Button)this.findViewById(ResourceUtil.id("logoutbutton"));
        logoutButton.setOnClickListener(this);

        // The popup shows this adapter's rows and reports a selection to onItemClick here.
        accountListAdapter = new AccountListAdapter(this);
        accountPopWindow = new AccountPopWindow(this);
        accountPopWindow.setAccountListAdapter(accountListAdapter);
        accountPopWindow.setItemSelectListener(this);
        accountPopWindow.setWidth(LayoutParams.WRAP_CONTENT);
        accountPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
        accountPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, ResourceUtil.drawable("talrevik_popupwindow_bg")));
        // Applies the size and background set above to the popup.
        accountPopWindow.update();

        setCurAccountName();
    }

    private void setCurAccountName(){
        int bindStatus = UserDataUtil.getInstance().getCurUser().getBindStatus();
        String showName = UserDataUtil.getInstance().getCurUser().getShowName();
        // Status 0 or 1 shows the bind button and the bind tip. Any other status shows the
        // revise-password button and the "already bound" tip, and status 2 adds the email on a
        // second line. For example, status 2 gives tip + "\n" + email, while status 3 gives the
        // tip alone.
        if (bindStatus == 0 || bindStatus == 1) {
            bindButton.setVisibility(View.VISIBLE);
            reviseButton.setVisibility(View.GONE);
            bindAccountTip.setText(ResourceUtil.string("bindtxt"));
        }else{
            String tipStr = ResourceUtil.string("already_bind_talrevik_account");
            if(bindStatus == 2){
                tipStr += "\n"+UserDataUtil.getInstance().getCurUser().getEmail();
            }
            bindAccountTip.setText(tipStr);
            bindButton.setVisibility(View.GONE);
            reviseButton.setVisibility(View.VISIBLE);
        }
        title.setText(showName);
    }

    /**
     * Keeps showList, the arrow icon and the header background in step. Showing opens the popup
     * under the header, raised by 2 pixels.
     */
    private void showAccountList(boolean showOrHide){
        showList = showOrHide;
        if(showList){
            arrowDown.setImageDrawable(ContextCompat.getDrawable(this, ResourceUtil.drawable("com_talrevik_sdk_up")));
            curAccountNameLayout.setBackgroundResource(ResourceUtil.drawable("talrevik_popupwindow_bg"));
            accountPopWindow.showAsDropDown(curAccountNameLayout, 0, -2);
        }else{
            arrowDown.setImageDrawable(ContextCompat.getDrawable(this, ResourceUtil.drawable("com_talrevik_sdk_down")));
            curAccountNameLayout.setBackgroundResource(ResourceUtil.drawable("talrevik_txt_taba"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
	
	    @Override
	    public void onClick(View arg0) {
	      
	    	if (arg0.getId() == customerService.getId()) {
	    			TalreVikGeneraryUsing.sendEmail(this);
	    		}else if (arg0.getId() == bindButton.getId()) {
	    			Intent intent = new Intent(this, BindAccountActivity.class);
	    			startActivity(intent);
	    			overridePendingTransition(ResourceUtil.animLeft(),
	    					ResourceUtil.animRight());
	    			this.finish();
	    		}else if (arg0.getId() == logoutButton.getId()) {
	    			Intent intent = new Intent(this, LoginNewUserActivity.class);
	    			startActivity(intent);
	    			overridePendingTransition(ResourceUtil.animLeft(),
	    					ResourceUtil.animRight());
	    			this.finish();
	    		}
	    		else if (arg0.getId() == enterGameButton.getId()) {
	    			// The screen finishes at once; the login result reaches the AccountUtils
	    			// callback after this activity is gone.
	    			new SDKAPITasks.QuickLoginTask(this,AccountUtils.getInstance().getCallback()).execute();
	    			this.finish();
	    		}else if (arg0.getId() == reviseButton.getId()) {
	    			Intent intent = new Intent(this, RevisePasswordActivity.class);
	    			startActivity(intent);
	    			overridePendingTransition(ResourceUtil.animLeft(),
	    					ResourceUtil.animRight());
	    			this.finish();
	    		}else if (arg0.getId() == curAccountNameLayout.getId()){
	    			showAccountList(!showList);
				}
	       
	    }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back presses are kept from super, so the default back handling does not close this
			// screen.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onItemClick(int position) {
			Log.i(TAG, "列表被点击:"+position);
			// Hides the list first, then reads the current user from UserDataUtil again to refresh
			// the name, tip and buttons.
			showAccountList(false);
			setCurAccountName();
		}
		
}
