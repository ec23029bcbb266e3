/*
 * Shows a draggable floating button on top of an activity's window, with a menu that opens on tap
 * and starts one of three activities. A single shared instance holds the window parameters and
 * touch state. onCreate inflates the layout, adds it to the activity's WindowManager and wires the
 * touch and click listeners, and onDestroy removes it. Drags move the window through
 * updateViewPosition and taps toggle the menu. One Handler runs two delayed tasks: one closes an
 * open menu, the other docks the button at a side edge and swaps its drawable. The touch listener
 * and the docking task share the fields x and y.
 */
package com.weldatra.paysdk.server;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatra.paysdk.activity.MCPacksActivity;
import com.weldatra.paysdk.activity.MCPersonalInfoActivity;
import com.weldatra.paysdk.activity.MCSocialActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.receive.HomeKeyEventBroadCastReceiver;
import com.weldatra.paysdk.utils.DeviceInfo;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.ToastUtil;

public class MCHFloatManager {

    private final String TAG = "MCHFloatService";
    private Activity mActivity;
    WindowManager wm = null;
    WindowManager.LayoutParams wmParams = null;
    View view;
    private boolean floatingIsShow;
    /**
     * Latest raw touch point with the status bar height taken off y; the docking task overwrites
     * them with its edge target, and updateViewPosition may add the bar height back into y.
     */
    private float  x,y;
    /**
     * Touch-down point, compared with x and y to tell a tap from a drag.
     */
    private float StartX,StartY;
    /**
     * A move of more than 5 pixels on either axis is a drag; a release within less than 5 on both
     * axes is a tap, e.g. down at (100,200) and up at (103,204) differ by 3 and 4, so the menu
     * toggles.
     */
    private static final int FLOATING_MOVE_DISTANCE = 5;
    private static final int FLOATING_SHOW_TIME = 3000;
    /**
     * Display size read once in createView; the docking task compares x with half the width.
     */
    private int width;
    private int height;

    /**
     * Compared with KITKAT to decide whether the status bar height is added back before the window
     * moves.
     */
    final int version = Build.VERSION.SDK_INT;
    /**
     * Finger offset inside the view at touch-down, subtracted so the view keeps the same spot
     * under the finger while dragged; cleared on release, so the docking task places the view's
     * top-left corner at x,y.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private int deviceTopBarHeight;

    RelativeLayout llMenuList;
    TextView txtChannel;

    private static MCHFloatManager mchFloatManager;
    /**
     * Creates the shared instance lazily; fields such as x and y keep their values between
     * onDestroy and the next onCreate.
     */
    public static MCHFloatManager getInstance(){
        if(mchFloatManager==null){
            mchFloatManager=new MCHFloatManager();
        }
        return mchFloatManager;
    }

    private MCHFloatManager(){

    }

    /**
     * Order matters: createView needs mActivity and the inflated view, and initView finds the menu
     * and button that the touch and docking code use.
     */
    public void onCreate(Activity act) {
        mActivity=act;
        MCLog.w(TAG, "fun#onCreate--------");
        view = LayoutInflater.from(mActivity).inflate(MCHInflaterUtils.getLayout(mActivity, "floating_mch_menu"), null);
        createView();
        initData();
        initView();
    }
    private void initData() {
        floatingIsShow = false;
    }

    /**
     * The menu starts hidden, and the three entries share choiceListener, which tells them apart
     * by view id.
     */
    private void initView() {

        if(view == null){
            MCLog.w(TAG, "fun#initView view is null");
        }else{
            llMenuList = (RelativeLayout) view.findViewById(MCHInflaterUtils.getControl(mActivity, "ll_mch_menu_list"));
            llMenuList.setVisibility(View.GONE);
            txtChannel = (TextView) view.findViewById(MCHInflaterUtils.getControl(mActivity, "txt_mch_channel_name"));
            txtChannel.setBackgroundResource(MCHInflaterUtils.getDrawable(mActivity,"mch_float_ico"));
            txtChannel.setText("1");
            txtChannel.setTextColor(Color.TRANSPARENT);

            LinearLayout llPacks = (LinearLayout) view.findViewById(MCHInflaterUtils.getControl(mActivity, "ll_mch_floating_pack"));
            llPacks.setOnClickListener(choiceListener);
            LinearLayout llPersonal = (LinearLayout)view.findViewById(MCHInflaterUtils.getControl(mActivity, "ll_mch_floating_personal"));
            llPersonal.setOnClickListener(choiceListener);
            LinearLayout llSocial = (LinearLayout) view.findViewById(MCHInflaterUtils.getControl(mActivity, "ll_mch_floating_social"));
            llSocial.setOnClickListener(choiceListener);
        }
    }

    /**
     * Removes the view that createView added, cancels the pending hide and docking runs and lets
     * go of the activity. onCreate must have run with an inflated view.
     */
    public void onDestroy() {

        wm.removeView(view);
        floatHandler.removeCallbacksAndMessages(null);
        mActivity = null;
        wm = null;
        view = null;
        llMenuList = null;
        txtChannel = null;
    }

    private void createView() {
        if(view == null){
            MCLog.w(TAG, "fun#createView view is null");
        }else {
           //获取WindowManager
            wm = mActivity.getWindowManager();

            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
            deviceTopBarHeight = DeviceInfo.getStatusBarHeight(mActivity);

            wmParams = new WindowManager.LayoutParams();
            // A sub-window over the activity's own window, not focusable so key input stays with
            // the activity.
            wmParams.type = WindowManager.LayoutParams.LAST_SUB_WINDOW;
            wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Left-top gravity makes wmParams.x and y plain offsets from the top-left corner,
            // which updateViewPosition writes directly.
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
            wmParams.x = 0;
            wmParams.y = 0;
            // 设置悬浮窗口长宽数据
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.format = PixelFormat.RGBA_8888;
            // 显示myFloatView图像
            wm.addView(view, wmParams);

            deviceTopBarHeight= DeviceInfo.getStatusBarHeight(mActivity);

            //触摸监听全屏幕浮动窗口时，如果触摸位置不在上半部而是下半部，就会出现窗口跳
            //到上方而触发ACTION_DOWN问题，关键是获得如下mTouchStartX、mTouchStartY
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    x = event.getRawX();
                    y = event.getRawY() - deviceTopBarHeight;// 更新View 宽度改为包裹内容需要修改减去机顶高度
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Undoes the half-width shift the docking task gave the button, so it
                            // is fully visible while touched.
                            txtChannel.setX(0);
                            txtChannel.setY(0);
                            StartX = x;
                            StartY = y;
                            // 获取相对View的坐标，即以此View左上角为原点
                            mTouchStartX = event.getX();
                            mTouchStartY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Past the threshold the drag hides an open menu and restarts the
                            // docking timer; since each such move restarts it, the button docks 3
                            // seconds after the last move.
                            if (Math.abs(x - StartX) > FLOATING_MOVE_DISTANCE
                                    || Math.abs(y - StartY) > FLOATING_MOVE_DISTANCE) {
                                // 更新浮动窗口位置参数 直接得到左上角坐标，所以不用虚拟项的高度
                                hideFloating();
                                txtChannel.setBackgroundResource(MCHInflaterUtils.getDrawable(mActivity,"mch_float_ico"));
                                setChannelBackground();
                            }

                            // Runs on every move, so even a wobble under the threshold shifts the
                            // window.
                            updateViewPosition();
                            break;
                        case MotionEvent.ACTION_UP:
                            if (Math.abs(x - StartX) < FLOATING_MOVE_DISTANCE
                                    && Math.abs(y - StartY) < FLOATING_MOVE_DISTANCE) {
                                // 触发控制浮动窗口显隐状态
                                contralFloating();
                            }

                            updateViewPosition();
                            mTouchStartX = mTouchStartY = 0;
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling still sees it.
                    return false;
                }
            });
        }

    }

    /**
     * 隐藏列表
     */
    private void hideFloating() {
        // Acts only while the menu is visible: hides it, schedules docking and cancels the pending
        // auto-hide.
        if (llMenuList.isShown()) {
            floatingIsShow = false;

            llMenuList.setVisibility(View.GONE);

            floatHandler.removeCallbacks(backgroundRunnable);
            floatHandler.postDelayed(backgroundRunnable,FLOATING_SHOW_TIME);

            if (floatHandler != null && floatRunable != null)
                floatHandler.removeCallbacks(floatRunable);
        }
    }

    /**
     * 显示列表
     */
    private void showFloating() {
        // Tap example: at 0 s the menu opens and both tasks are posted for 3 s; docking was posted
        // first so runs first, then the auto-hide closes the menu and schedules docking again for
        // 6 s.
        if (!llMenuList.isShown()) {
            floatingIsShow = true;
            llMenuList.setVisibility(View.VISIBLE);
            txtChannel.setBackgroundResource(MCHInflaterUtils.getDrawable(mActivity,"mch_float_ico"));
            setChannelBackground();

            if (floatHandler != null && floatRunable != null)
                floatHandler.postDelayed(floatRunable, FLOATING_SHOW_TIME);
        }
    }

    private void contralFloating() {
        if (floatingIsShow) {
            hideFloating();
        } else {
            showFloating();
        }
    }

    private void updateViewPosition() {
        // Below KITKAT the bar height is added to the field y itself; e.g. raw y 500, bar 50,
        // offset 20 gives y 450 and window y 430 on newer releases, but y 500 and window y 480
        // below KITKAT.
        if(version<Build.VERSION_CODES.KITKAT){
            y+=deviceTopBarHeight;
        }

        try{
            wmParams.x = (int) (x - mTouchStartX);
            wmParams.y = (int) (y - mTouchStartY);
            wm.updateViewLayout(view, wmParams); // 刷新显示
        }catch (Exception e){
            Log.e(TAG, "fun # updateViewPosition " + e);
        }
    }

    private void setChannelBackground(){

        // Removing before posting keeps a single pending docking task, counted from the latest
        // call.
        floatHandler.removeCallbacks(backgroundRunnable);
        floatHandler.postDelayed(backgroundRunnable,FLOATING_SHOW_TIME);
    }
    /**
     * Built with the looper of the thread that first calls getInstance, so both tasks run on that
     * thread.
     */
    Handler floatHandler = new Handler();
    Runnable floatRunable = new Runnable() {
        @Override
        public void run() {
            if (llMenuList.isShown()) {
                hideFloating();
            }
        }
    };

    Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Docks left when x is left of mid-screen: with width 1080, x 400 is under 540, so x
            // becomes 0 and the button shifts left by half its width, partly past the edge.
            if(Math.abs(x)<width/2){
                x=0;
                if(version<Build.VERSION_CODES.KITKAT){
                    y =y-deviceTopBarHeight;
                }
                txtChannel.setX(0 - (txtChannel.getWidth()/2));

            }else{

                // Otherwise x becomes the larger display dimension, never less than the width, and
                // the button shifts right by half its width.
                if(width>height){
                    x=width;
                }else{
                    x=height;
                }

                // The bar height is taken off here because updateViewPosition adds it back below
                // API 19; from API 19 on, y is already in window space.
                if(version<Build.VERSION_CODES.KITKAT){
                    y=y-deviceTopBarHeight;
                }
                txtChannel.setX(txtChannel.getWidth()/2);
            }
            updateViewPosition();
            // This drawable stays until a drag or a menu opening sets mch_float_ico again.
            txtChannel.setBackgroundResource(MCHInflaterUtils.getDrawable(mActivity, "mch_float_ico_h"));
        }
    };

    View.OnClickListener choiceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            Intent intent=null;
            // Navigation needs an account in PersonalCenterModel; without one a login prompt is
            // shown as a toast.
            if(PersonalCenterModel.getInstance().channelAndGame != null
                    && !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())){
                if(id == MCHInflaterUtils.getControl(mActivity, "ll_mch_floating_pack")){
                    intent=new Intent(mActivity,MCPacksActivity.class);

                }else if(id == MCHInflaterUtils.getControl(mActivity, "ll_mch_floating_personal")){
                    intent=new Intent(mActivity,MCPersonalInfoActivity.class);

                }else if(id == MCHInflaterUtils.getControl(mActivity, "ll_mch_floating_social")){
                    intent=new Intent(mActivity,MCSocialActivity.class);

                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }else{
                ToastUtil.show(mActivity, MCHInflaterUtils.getStringRes(mActivity, "login_please"));
            }
        }
    };


    HomeKeyEventBroadCastReceiver homeReceiver;


}
