/*
 * Edits the SDK settings held by the MCHConstant singleton. Every resume loads the stored promote
 * id, account, game id, name, app id, sign key and server address into the form, and the set
 * button writes the trimmed fields back and closes the screen. The server address field has a
 * drop-down popup that lists the fixed autoStr entries. Picking an entry copies it into the field
 * and, for some entries, fills the other fields with a preset. Rows can be deleted from the popup,
 * and the parallel numbers and indexes lists keep each row's original slot, so presets stay tied
 * to their entries. Layouts, ids and drawables are looked up by name through MCHInflaterUtils.
 */
package com.weldatra.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置SDK参数的测试界面：推广员ID、推广员账号、游戏ID、游戏名称、游戏APPID、签名密钥和服务器地址。
 */
public class TestActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	Context context;
	
	/**
	 * Form fields, one for each MCHConstant value.
	 */
	EditText primoteId ,promoteAccount ,gameId ,gameName, gameAppid, paysdk_signkey; 
	
	AutoCompleteTextView actv;
	Button btn_set;
	
	private EditText etNumber;
	/**
	 * Rows shown in the popup; rebuilt from autoStr each time the popup opens.
	 */
	private List<String> numbers;
	/**
	 * Original autoStr slot of each row in numbers, kept aligned with it by position.
	 */
	private List<Integer> indexes;
	
	private PopupWindow popupWindow;
	
	private final String TAG = "MainActivity";
    
    /**
     * Nineteen address choices; onItemClick picks presets by slot number, so reordering this array
     * changes which preset an entry fills.
     */
    private static final String[] autoStr = {
		"http://a2.paysdk.example/sdk.php", "hk.php", "h.php", "hphp", "h", "h.php",
		"http://a2.paysdk.example/sdk.php", "h0/sdk.php", "hdk.php", "umao/sdk.php", "k.php",
		"wSY/sdk.php", ".php", "k.php", "umao/sdk.php", "wSY/sdk.php",
		"wSY/sdk.php", "wan/sdk.php", ""
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(MCHInflaterUtils.getIdByName(getApplicationContext(), "layout", "activity_set_params"));
		initView();
		
		// Set after initView, which does not use it.
		context = this;
	}
	
	private void initView() {

		etNumber = (EditText) findViewById(getId("et_number"));
		findViewById(getId("ib_down_arrow")).setOnClickListener(this);
		
		// Feeds the auto-complete view; the drop-down popup uses its own NumbersAdapter.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, autoStr);
		
		btn_set = (Button) findViewById(getId("btn_set"));
		btn_set.setOnClickListener(this);
		
		primoteId = (EditText) findViewById(getId("edt_promoteId"));
		primoteId.setText(MCHConstant.getInstance().getPromoteId());
		
		promoteAccount = (EditText) findViewById(getId("edt_promoteAccount"));
		promoteAccount.setText(MCHConstant.getInstance().getPromoteAccount());
		
		gameId = (EditText) findViewById(getId("edt_gameId"));
		gameId.setText(MCHConstant.getInstance().getGameId());
		
		gameName = (EditText) findViewById(getId("edt_gameName"));
		gameName.setText(MCHConstant.getInstance().getGameName());
		
		gameAppid = (EditText) findViewById(getId("edt_gameAppId"));
		gameAppid.setText(MCHConstant.getInstance().getGameAppid());
		
		paysdk_signkey = (EditText) findViewById(getId("edt_paysdk_signkey"));
		paysdk_signkey.setText(MCHConstant.getInstance().getMCHKEY());
		
		// If the lookup or cast fails, the trace is printed and actv may stay null; the next try
		// then swallows any exception from setAdapter.
		try {
			actv = (AutoCompleteTextView) findViewById(getId("act_paysdk_ipaddress"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			actv.setAdapter(adapter);
		} catch (Exception e) {
		}
		
		// The stored address goes into etNumber, which is the field the set button saves.
		etNumber.setText(MCHConstant.getInstance().getIpAddress());
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, so on first start initView runs twice, and unsaved edits are
		// replaced by the stored values when the screen returns.
		initView();
		super.onResume();
	}
	
	private int getId(String name){
		return MCHInflaterUtils.getIdByName(getApplicationContext(), "id", name);
	}

	@Override
	public void onClick(View v) {
		
		if (v.getId() == getId("btn_set")) {
			
			// 保存服务器地址（去掉"http://"之前的内容）
			String ipAddress = etNumber.getText().toString().trim();
			int start = ipAddress.indexOf("http://");
			if (start >= 0) {
				ipAddress = ipAddress.substring(start);
			}
			
			// Address and key are stored before initSDKChannelUrl runs; the other fields are
			// stored after it.
			MCHConstant.getInstance().setIpAddress(ipAddress);
			MCHConstant.getInstance().setMCHKEY(paysdk_signkey.getText().toString().trim());
			MCHConstant.getInstance().initSDKChannelUrl();
			
			MCHConstant.getInstance().setPromoteId(primoteId.getText().toString().trim());
			MCHConstant.getInstance().setPromoteAccount(promoteAccount.getText().toString().trim());
			MCHConstant.getInstance().setGameAppid(gameAppid.getText().toString().trim());
			MCHConstant.getInstance().setGameId(gameId.getText().toString().trim());
			MCHConstant.getInstance().setGameName(gameName.getText().toString().trim());
			
			ToastUtil.show(getApplicationContext(), "点击了设定按钮");
			finish();
		} else if (v.getId() == getId("ib_down_arrow")) {
			showSelectNumberDialog();
		}
	}
	
	/**
	 * 创建下拉的对话框
	 */
	private void showSelectNumberDialog() {
		// A fresh list each time the popup opens, so deleted rows come back next time.
		numbers = getNumbers();

		ListView lv = new ListView(this);
		
		int rId = MCHInflaterUtils.getIdByName(
				getApplicationContext(), "drawable", "icon_spinner_listview_background");
		
		lv.setBackgroundResource(rId);
		lv.setVerticalScrollBarEnabled(false);
		lv.setDividerHeight(0);
		lv.setDivider(null);
		lv.setOnItemClickListener(this);
		adapter = new NumbersAdapter();
		lv.setAdapter(adapter);

		// Width is etNumber's width minus 4 px, height 200 px, shown below etNumber, 2 px right
		// and 5 px up.
		popupWindow = new PopupWindow(lv, etNumber.getWidth() - 4, 200);
		popupWindow.setOutsideTouchable(true);
		// Background, outside-touch and focus are set together so that touching outside the popup
		// can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(etNumber, 2, -5);
	}
	
	private List<String> getNumbers() {
		List<String> numbers = new ArrayList<String>();
		// Row i starts with slot i; deletions later remove entries from both lists together.
		indexes = new ArrayList<Integer>();
		for (String number : autoStr) {
			indexes.add(numbers.size());
			numbers.add(number);
		}
		return numbers;
	}
	
	private NumbersAdapter adapter;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position is the row in the current list, and indexes maps it back to its slot. After row
		// 0 is deleted, tapping row 0 gives slot 1 and fills the game id "50" preset. Slots 0 and
		// 6 hold the same address but fill different presets.
		final String number = numbers.get(position);
		etNumber.setText(number);
		
		// 填充游戏信息
		switch (indexes.get(position)) {
		case 0:
			setText("0", "自然注册", "74", "测试游戏", "YOUR_GAME_APP_ID_1", "YOUR_SIGN_KEY");
			break;
		case 1:
			setText("0", "自然注册", "50", "测试游戏", "YOUR_GAME_APP_ID_2", "YOUR_SIGN_KEY");
			break;
		case 4:
			setText("0", "自然注册", "93", "微信支付控件", "YOUR_GAME_APP_ID_3", "YOUR_SIGN_KEY");
			break;
		case 5:
			setText("0", "自然注册", "2", "测试游戏1", "YOUR_GAME_APP_ID_4", "YOUR_SIGN_KEY_2");
			break;
		case 6:
			setText("0", "自然注册", "96", "样例游戏", "YOUR_GAME_APP_ID_5", "YOUR_SIGN_KEY");
			break;

		// Slots without a case only set the address and leave the other fields unchanged.
		default:
			break;
		}
		
		popupWindow.dismiss();
	}
	
	/**
	 * Parameters shadow the fields, so "this." is needed for all of them except primoteId, whose
	 * field name is spelled differently.
	 */
	private void setText(String promoteId,String promoteAccount,String gameId,String gameName,String gameAppid,String paysdk_signkey){
		 
		primoteId.setText(promoteId);
		this.promoteAccount.setText(promoteAccount);
		this.gameId.setText(gameId);
		this.gameName.setText(gameName);
		this.gameAppid.setText(gameAppid);
		this.paysdk_signkey.setText(paysdk_signkey);
		
	}
	
	/**
	 * Cached in each row's tag so recycled rows skip the findViewById calls.
	 */
	public class NumberViewHolder {
		public TextView tvNumber;
		public ImageButton ibDelete;
	}

	class NumbersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return numbers.size();
		}

		@Override
		public Object getItem(int position) {
			return numbers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NumberViewHolder mHolder;
			if (convertView == null) {
				mHolder = new NumberViewHolder();
				convertView = LayoutInflater.from(TestActivity.this).inflate(
						MCHInflaterUtils.getIdByName(getApplicationContext(), "layout", "item_spinner_numbers"), null);
				mHolder.tvNumber = (TextView) convertView
						.findViewById(getId("tv_number"));
				mHolder.ibDelete = (ImageButton) convertView
						.findViewById(getId("ib_delete"));

				convertView.setTag(mHolder);
			} else {
				mHolder = (NumberViewHolder) convertView.getTag();
			}
			mHolder.tvNumber.setText(numbers.get(position));
			// The position is re-tagged on every bind, because a recycled row still carries the
			// position it had before.
			mHolder.ibDelete.setTag(Integer.valueOf(position));
			mHolder.ibDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// index is a primitive int, so both calls use remove(int) by position rather
					// than remove(Object) by value, which keeps indexes aligned with numbers.
					numbers.remove(index);
					indexes.remove(index);
					// adapter is the field set in showSelectNumberDialog, the same one showing
					// these rows.
					adapter.notifyDataSetChanged();
					// Closes the popup once the last row is deleted.
					if (numbers.size() == 0) {
						popupWindow.dismiss();
					}
				}
			});
			return convertView;
		}

	}

}
