/*
 * Connects a game to a channel platform SDK and routes every game call and result through one
 * manager. doInit loads the game and channel config, builds the HTTP client and helper, and wraps
 * the game's callback. It then checks runtime permissions and starts the init request chain with a
 * retry. When the chain succeeds, a delayed message reaches mainHandler, and initAction either
 * initializes the platform directly or shows a picture splash whose end callback does it. Until
 * platform is set, login, switch and pay pass through checkPlatformReady, which restarts the init
 * request instead of running the action. Role-data calls and activity lifecycle events are passed
 * on to the platform, and in debug mode they are first confirmed in a dialog.
 */
package com.zalrinex.sdk.m.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zalrinex.open.http.OpenHttpParams;
import com.zalrinex.open.main.OpenHttpUtils;
import com.zalrinex.permissions.OnPermission;
import com.zalrinex.permissions.Permission;
import com.zalrinex.permissions.PermissionDialog;
import com.zalrinex.permissions.PermissionRequester;
import com.zalrinex.sdk.framework.http.HttpCallBack;
import com.zalrinex.sdk.framework.interfaces.ResultCallback;
import com.zalrinex.sdk.framework.model.config.SdkConfigManager;
import com.zalrinex.sdk.framework.utils.CommonUtil;
import com.zalrinex.sdk.m.MayaMsdk;
import com.zalrinex.sdk.m.MyMsdkCallback;
import com.zalrinex.sdk.m.http.MHttpClient;
import com.zalrinex.sdk.m.http.MHttpHelper;
import com.zalrinex.sdk.m.interfaces.MsdkCallback;
import com.zalrinex.sdk.m.interfaces.MsdkInterface;
import com.zalrinex.sdk.m.model.MAppBeanMgr;
import com.zalrinex.sdk.m.model.MConfigManager;
import com.zalrinex.sdk.m.model.MsdkBeanMgr;
import com.zalrinex.sdk.m.model.bean.MAppBean;
import com.zalrinex.sdk.m.model.bean.MsdkBean;
import com.zalrinex.sdk.m.utils.MLog;
import com.zalrinex.sdk.m.utils.MViewUtil;
import com.zalrinex.sdk.m.views.DownloadDialog;
import com.zalrinex.sdk.m.views.SplashDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Msdk管理类
 */
public class MsdkManager implements MsdkInterface {
    protected static byte[] lock = new byte[0];
    private Context context;
    /**
     * Channel configuration read in initConfig. It is later handed to the platform in initPlatform
     * and decides whether initAction shows the picture splash.
     */
    private MsdkBean msdkBean;
    /**
     * Null until initPlatform runs. The public entry points check it, so calls made before init
     * finishes are dropped or turned into a new init request.
     */
    private PlatformCore platform;
    /**
     * Created at the start of doInit. It receives lifecycle, login, register and pay events
     * alongside the platform.
     */
    private PlatformLogCore platformLog;
    private MAppBean appBean;
    /**
     * Set by login or user-switch success and not reset by any code here. onExitGameSuccess
     * reports a "logout" action only while it is still false.
     */
    private boolean isLoggedIn = false;//是否已经登录成功过

    /**
     * Created lazily by showInitSplash. Its end callback is what starts initPlatform in the
     * picture-splash path.
     */
    private SplashDialog splashDialog;
    private MHttpClient httpClient;
    private MHttpHelper httpHelper;
    /**
     * Time of the latest throttled call. isFastClick reads and overwrites it on every call.
     */
    private long lastClickTime;
    /**
     * The wrapper built in setSdkCallback. It is what the platform receives and what internal
     * failures are sent through, so hiding the splash and reporting errors happen before the
     * game's callback runs.
     */
    private MyMsdkCallback sdkCallback;
    /**
     * Together with retryCount starting at 1, this allows exactly one retry. The first failure
     * sees 1 < 2, raises the count to 2 and asks again; the second failure sees 2 < 2 false and
     * reports the init failure.
     */
    private final int maxRetryCount = 2;
    /**
     * Nothing here resets this count. After the retry has been used, any later failing initRequest
     * goes straight to onInitFail.
     */
    private int retryCount = 1;

    public MsdkManager() {
    }

    /**
     * Receives the message posted 200 ms after the init chain succeeds, with msg.obj carrying the
     * showSplash flag of that request. The Handler is bound to the looper of the thread that
     * constructs this manager.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            httpClient.reportAction("init_success");//初始化成功结束

            // The flag was autoboxed by obtainMessage, so this cast unboxes it back into the
            // splash flag passed to initAction.
            boolean show = (boolean) msg.obj;
            initAction(show);
        }
    };
    /**
     * Built once in doInit with the dialog theme style. It is shown again whenever permissions are
     * permanently denied.
     */
    private PermissionDialog permissionDialog = null;

    /**
     * 获取资源Id
     *
     * @param name 资源名称
     * @param type 资源类型
     */
    public static int getResourceId(Context context,String name, String type){
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(name,type,context.getPackageName());
        }catch (Exception e){
            e.printStackTrace();
            System.out.println("资源未找到：name="+name+"_type="+type);
        }
        return resId;
    }

    @Override
    public void doInit(Context context, String gameKey, final MyMsdkCallback callback) {
        Log.w("maya_m", "<--MsdkManager--> doInit");
        this.context = context;
        this.platformLog = new PlatformLogCore(context);
        //从本地读取游戏配置
        initConfig(context, gameKey);

        httpClient = new MHttpClient(context);
        httpHelper = new MHttpHelper(context);

        setSdkCallback(callback);
        //动态申请权限
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(context, getResourceId(context,"maya_dialog_theme", "style"));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The non-short-circuit | evaluates both permission checks, and missing either group
            // sends init down the denial branch.
            if (!PermissionRequester.hasPermission(context, Permission.Group.REQUIRED_PRIMARY) | !PermissionRequester.hasPermission(context, Permission.Group.REQUIRED_SECONDARY)) {
                String tips = this.context.getResources().getString(getResourceId(this.context,"maya_tips_permissions", "string"));
                // Uses the game's raw callback rather than the wrapper, so no error_init event is
                // reported and no splash is hidden. Nothing in the grant callbacks below resumes
                // initialization.
                callback.onInitFail(tips);
                Toast.makeText(context, tips, Toast.LENGTH_LONG).show();
                // Requires context to be an Activity. constantRequest asks repeatedly until all
                // permissions are granted or the request is refused.
                PermissionRequester.with((Activity) context).constantRequest().permission(Permission.Group.REQUIRED_PRIMARY, Permission.Group.REQUIRED_SECONDARY).request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (!all) {
                            String tips = MsdkManager.this.context.getResources().getString(getResourceId(MsdkManager.this.context,"maya_tips_permissions", "string"));
                            Toast.makeText(MsdkManager.this.context, tips, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        // never means the user chose not to be asked again. The dialog is
                        // dismissed before being shown again so that only one instance is visible.
                        if (never) {
                            Log.d("maya", "被永久拒绝授权，请手动授予权限");
                            //被永久拒绝时显示权限提示框
                            if (permissionDialog.isShowing()) {
                                permissionDialog.dismiss();
                            }
                            permissionDialog.show();
                        } else {
                            Log.d("maya", "获取权限失败");
                        }
                    }
                });
            } else {
                // A fresh run id is generated and the "init" action is reported before the init
                // request, with the splash shown and no count reset.
                initRunId(context);

                initRequest(true, false);
            }
        } else {
            initRunId(context);
            initRequest(true, false);
        }
    }

    /**
     * Each method of the wrapper does this manager's own bookkeeping first and then passes the
     * result to the game's callback. Cancel messages such as "login_cancel", "switch_cancel" and
     * "pay_cancel" are passed on without being reported as errors.
     */
    private void setSdkCallback(final MyMsdkCallback callback) {
        sdkCallback = new MyMsdkCallback() {
            @Override
            public void onInitSuccess() {
                // The splash is hidden before the game is told, so the game's own UI is not
                // covered by it.
                hideInitSplash();
                callback.onInitSuccess();
                if(platformLog != null){
                    platformLog.onInit(context);
                }
            }

            @Override
            public void onInitFail(String msg) {
                hideInitSplash();
                reportEvent("error_init", msg);
                callback.onInitFail(msg);
            }

            @Override
            public void onLoginSuccess(Bundle b) {
                isLoggedIn = true;
                callback.onLoginSuccess(b);

                //统计登录
                handleLoginResult(b);
            }

            @Override
            public void onLoginFail(String msg) {
                if (!"login_cancel".equals(msg)) {
                    reportEvent("error_login", msg);
                }
                callback.onLoginFail(msg);
            }

            @Override
            public void onUserSwitchSuccess(Bundle b) {
                isLoggedIn = true;
                callback.onUserSwitchSuccess(b);

                //统计登录
                handleLoginResult(b);
            }

            @Override
            public void onUserSwitchFail(String msg) {
                if (!"switch_cancel".equals(msg)) {
                    reportEvent("error_switch", msg);
                }
                callback.onUserSwitchFail(msg);
            }

            @Override
            public void onPaySuccess(Bundle b) {
                callback.onPaySuccess(b);

                // Not null-checked here. platformLog is assigned at the start of doInit, before
                // the platform can be created.
                platformLog.onPayFinish(b);
            }

            @Override
            public void onPayFail(String msg) {
                if (!"pay_cancel".equals(msg)) {
                    reportEvent("error_pay", msg);
                }
                callback.onPayFail(msg);
            }

            @Override
            public void onLogoutSuccess() {
                callback.onLogoutSuccess();


            }

            @Override
            public void onLogoutFail(String msg) {
                callback.onLogoutFail(msg);
            }

            @Override
            public void onExitGameSuccess() {

                //清除下载框
                try {
                    // If an update download was started and its state is still recorded under the
                    // notification id, its notification is cancelled so that it does not outlive
                    // the game.
                    int notifyId = DownloadDialog.NOTIFY_ID;
                    logInfo("清除下载框");
                    if (MConfigManager.getUpdateStartState(context, "" + notifyId)) {
                        logInfo("开始下载，同时没有下载完成，需要取消通知栏");
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancel(notifyId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //提交退出信息
                if (!isLoggedIn) {
                    System.out.println("提交退出信息");
                    httpClient.reportAction("logout", new HttpCallBack() {
                        @Override
                        public void onSuccess(String info) {
                            callback.onExitGameSuccess();
                        }

                        @Override
                        public void onFail(int errorCode, String info) {
                            callback.onExitGameSuccess();
                        }
                    });
                } else {
                    callback.onExitGameSuccess();
                }
            }

            @Override
            public void onExitGameFail() {
                callback.onExitGameFail();
            }
        };
    }

    /**
     * 处理登录逻辑，统计登录数据
     */
    private void handleLoginResult(Bundle b) {
        boolean isRegister = false;
        String regType = "normal";
        if (b.containsKey("is_reg")) {
            isRegister = b.getBoolean("is_reg");
        }
        if (b.containsKey("reg_type")) {
            regType = b.getString("reg_type");
        }

        if (isRegister) {
            if(this.platformLog != null){
                Bundle bundle = new Bundle();
                bundle.putString("logiType",regType);

                bundle.putString("state","success");
                this.platformLog.onRegister(bundle);
            }
        } else {
            if(this.platformLog != null){
                Bundle bundle = new Bundle();
                bundle.putString("logiType",regType);
                bundle.putString("state","success");
                this.platformLog.onLogin(bundle);
            }
        }
    }

    /**
     * When the platform is missing, the caller's action is dropped rather than queued. A network
     * toast is shown and init restarts with no splash and with resetCount true.
     */
    private boolean checkPlatformReady() {
        if (platform == null) {
            logInfo("sdk还未初始化成功");
            showToast(CommonUtil.getStringByName("maya_tips_error_network", context));
            initRequest(false, true);
            return false;
        }
        return true;
    }

    @Override
    public void userLogin(final Context context) {
        logInfo("userLogin");
        // Throttling is checked before readiness, so rejected rapid calls do not trigger extra
        // init requests.
        if (isFastClick()) {
            return;
        }

        if (checkPlatformReady()) {
            // The login action is reported on the caller's thread before the platform call is
            // posted to the main thread.
            httpClient.reportAction("login");//登录接口统计
            runOnMainThread(new Runnable() {
                @Override
                public void run() {


                    platform.userLogin(context);
                }
            });
        }
    }

    @Override
    public void userSwitch(final Context context) {
        logInfo("userSwitch");
        if (isFastClick()) {
            return;
        }
        if (checkPlatformReady()) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    platform.userSwitch(context);
                }
            });
        }
    }

    @Override
    public void userLogout(final Context context) {
        logInfo("userLogout");
        // Does nothing before the platform is ready, and unlike login it is called directly on the
        // caller's thread.
        if (platform != null) {
            platform.userLogout(context);
        }
    }

    @Override
    public void doExitGame(final Context context) {
        logDebug("doExitGame");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When the platform is not ready, the system exit dialog is used instead. Its
                // result goes through sdkCallback, so the notification cleanup and logout report
                // still run.
                if (platform != null) {
                    platform.doExitGame(context);
                } else {
                    MViewUtil.showAndoridExit(context, new ResultCallback() {
                        @Override
                        public void onSuccess() {
                            sdkCallback.onExitGameSuccess();
                        }

                        @Override
                        public void onFail(String msg) {
                            sdkCallback.onExitGameFail();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void userPay(final Context context, final HashMap<String, String> map) {
        // map must be non-null, because toString is called before anything else.
        logInfo("userPay\n" + map.toString());
        if (isFastClick()) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The trim runs on the main thread just before payment. doPay then receives
                // this.context, the context from doInit, instead of the one passed in.
                CommonUtil.mapToMapTrim(map);


                doPay(MsdkManager.this.context, map);
            }
        });
    }

    /**
     * 开始支付流程
     *
     * @param context
     * @param map
     */
    public void doPay(final Context context, final HashMap<String, String> map) {
        if (checkPlatformReady()) {
            String money = map.get("money");
            String orderNo = map.get("order_no");
            String orderName = map.get("order_name");
            String orderExt = map.get("order_ext");
            String roleId = map.get("role_id");
            String roleName = map.get("role_name");
            String roleLevel = map.get("role_level");
            String serverId = map.get("server_id");
            String serverName = map.get("server_name");


            if (appBean.isDebug()) {
                String tips = "充值金额:" + money + "元\n"
                        + "订单单号:" + orderNo + "\n"
                        + "商品名称:" + orderName + "\n"
                        + "拓展数据:" + orderExt + "\n"
                        + "角色 ID:" + roleId + "\n"
                        + "角色名称:" + roleName + "\n"
                        + "角色等级:" + roleLevel + "\n"
                        + "服务器ID:" + serverId + "\n"
                        + "服务器名:" + serverName + "\n";
                showDebugDialog(tips, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        startPay(context, map);
                    }

                    @Override
                    public void onFail(String msg) {
                        sdkCallback.onPayFail("pay_cancel");
                    }
                });
            } else {
                startPay(context, map);
            }
        }
    }


    /**
     * Requires eight non-empty fields; order_ext is not checked. If any is missing, the failure
     * message goes through the wrapper and is reported as error_pay. If the fields are present but
     * the platform is null, no callback fires.
     */
    private void startPay(final Context context, final HashMap<String, String> map) {
        String money = map.get("money");
        String orderNo = map.get("order_no");
        String orderName = map.get("order_name");
        String roleId = map.get("role_id");
        String roleName = map.get("role_name");
        String roleLevel = map.get("role_level");
        String serverId = map.get("server_id");
        String serverName = map.get("server_name");

        if (!TextUtils.isEmpty(money) && !TextUtils.isEmpty(orderNo)
                && !TextUtils.isEmpty(orderName)
                && !TextUtils.isEmpty(roleId)
                && !TextUtils.isEmpty(roleName)
                && !TextUtils.isEmpty(roleLevel)
                && !TextUtils.isEmpty(serverId)
                && !TextUtils.isEmpty(serverName)) {
            if (platform != null) {
                httpClient.reportAction("pay");//支付接口统计

                platform.userPay(context, map);
            }
        } else {
            sdkCallback.onPayFail("支付参数为空");
        }
    }


    @Override
    public void serverSelect(HashMap<String, String> map) {
        logInfo("serverSelect\n" + map.toString());

        if (platform != null) {
            CommonUtil.mapToMapTrim(map);
            final HashMap<String, String> data = new HashMap<>(map);
            if (appBean.isDebug()) {
                showRoleDataConfirm("serverSelect", data, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        platform.serverSelect(data);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } else {
                platform.serverSelect(data);
            }
        }
    }

    @Override
    public void roleCreate(HashMap<String, String> map) {
        logInfo("roleCreate\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);
            final HashMap<String, String> data = new HashMap<>(map);
            if (appBean.isDebug()) {
                showRoleDataConfirm("roleCreate", data, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        platform.roleCreate(data);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } else {
                platform.roleCreate(data);
            }
        }
    }

    @Override
    public void roleEnterGame(HashMap<String, String> map) {
        logInfo("roleEnterGame\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);
            final HashMap<String, String> data = new HashMap<>(map);
            if (appBean.isDebug()) {
                showRoleDataConfirm("roleEnterGame", data, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        platform.roleEnterGame(data);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } else {
                platform.roleEnterGame(data);
            }
        }
    }

    @Override
    public void roleLevelUp(HashMap<String, String> map) {
        // The log text and the debug dialog label use "roleUpgrade", not the method name.
        logInfo("roleUpgrade\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);
            final HashMap<String, String> data = new HashMap<>(map);
            if (appBean.isDebug()) {
                showRoleDataConfirm("roleUpgrade", data, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        platform.roleLevelUp(data);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } else {
                platform.roleLevelUp(data);
            }
        }
    }

    @Override
    public void roleChangeName(HashMap<String, String> map) {
        // The log text and the debug dialog label use "roleUpdate", not the method name.
        logInfo("roleUpdate\n" + map.toString());
        if (platform != null) {
            CommonUtil.mapToMapTrim(map);
            final HashMap<String, String> data = new HashMap<>(map);
            if (appBean.isDebug()) {
                showRoleDataConfirm("roleUpdate", data, new MsdkCallback() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        platform.roleChangeName(data);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
            } else {
                platform.roleChangeName(data);
            }
        }
    }


    /**
     * Also shows the optional role fields. Java string concatenation prints any missing key as
     * "null", which helps spot fields that were not supplied.
     */
    private void showRoleDataConfirm(String type, HashMap<String, String> map, final MsdkCallback callback) {
        String roleId = map.get("role_id");
        String roleName = map.get("role_name");
        String roleLevel = map.get("role_level");
        String serverId = map.get("server_id");
        String serverName = map.get("server_name");
        String roleBalance = map.get("role_balance");
        String roleVip = map.get("role_vip");
        String rolePartyName = map.get("role_partyname");
        String roleExtra = map.get("role_extra");

        String tips = "提交接口:" + type + "\n"
                + "角色 ID:" + roleId + "\n"
                + "角色 名:" + roleName + "\n"
                + "角色等级:" + roleLevel + "\n"
                + "服务器ID:" + serverId + "\n"
                + "服务器名:" + serverName + "\n"
                + "角色余额:" + roleBalance + "\n"
                + "角色VIP:" + roleVip + "\n"
                + "角色帮派:" + rolePartyName + "\n"
                + "拓展参数:" + roleExtra + "\n";

        showDebugDialog("请检查以下数据是否正确:\n" + tips, new MsdkCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                callback.onSuccess(bundle);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        });
    }

    /**
     * 从本地读取配置
     */
    private void initConfig(Context context, String gameKey) {
        // Requires an Activity context, because OpenHttpUtils is initialized with its Application.
        // Both bean managers are read here, before any request is built.
        logInfo("initConfig");
        //保存游戏key
        SdkConfigManager.setGameKey(this.context, gameKey);


        //读取游戏配置--必须
        appBean = MAppBeanMgr.getMAppBean(context);

        //读取渠道配置--必须
        msdkBean = MsdkBeanMgr.getMsdkBean(context);

        // A channel sdkId of 1 turns on MLog debug output, and that flag is then copied into the
        // OpenHttpUtils parameters.
        if (msdkBean.getSdkId()==1){
            MLog.setDebug(true);
        }else{
            MLog.setDebug(false);
        }

        OpenHttpUtils.getInstance().init(((Activity) context).getApplication());
        OpenHttpParams params = new OpenHttpParams();
        params.setDebug(MLog.isDebug);
        OpenHttpUtils.getInstance().reset(params);
    }

    /**
     * preInitRequest is sent alongside the real request, and its result is only logged. The init
     * response is parsed first and the follow-up response second. Only when both parses succeed is
     * the delayed message posted, carrying showSplash. Any failure goes to retryInit, and only a
     * transport failure also shows a toast.
     */
    private void initRequest(final boolean showSplash, boolean resetCount) {
        logDebug("initReqeust:" + retryCount);
        showInitSplash(showSplash);

        httpClient.preInitRequest(new HttpCallBack() {
            @Override
            public void onSuccess(String info) {
                logInfo(info);
            }

            @Override
            public void onFail(int errorCode, String info) {
                logInfo(info);
            }
        },false);
        httpClient.initRequest(new HttpCallBack() {
            @Override
            public void onSuccess(String info) {
                httpHelper.parseInitResponse(info, new HttpCallBack() {
                    @Override
                    public void onSuccess(String info1) {
                        httpHelper.parseFollowUpResponse(info1, new HttpCallBack() {
                            @Override
                            public void onSuccess(String info2) {
                                mainHandler.sendMessageDelayed(mainHandler.obtainMessage(0, showSplash), 200);
                            }

                            @Override
                            public void onFail(int errorCode, String info2) {
                                retryInit(info2);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String info1) {
                        retryInit(info1);
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String info) {
                showToast(info);
                retryInit(info);
            }
        },resetCount);
    }

    /**
     * After a retry, the new initRequest always asks for the splash, whatever the caller
     * originally passed.
     */
    private void retryInit(String msg) {
        if (retryCount < maxRetryCount) {
            retryCount++;
            logInfo("初始化失败，请求重试:" + retryCount);
            initRequest(true, false);
        } else {
            sdkCallback.onInitFail(msg);
        }
        logDebug(msg);
    }

    /**
     * 初始化之后进入的动作
     *
     * @param fromInit
     */
    private void initAction(boolean fromInit) {
        logDebug("initAction");
        if (MConfigManager.getIsNewLogin(context)) {
            //初始化平台产品SDK
            initPlatform();
        } else {
            if (msdkBean != null && msdkBean.getShowSplash() == 1) {
                showInitSplashWithPicture(fromInit);
            } else {
                //初始化平台产品sdk
                initPlatform();
            }
        }

    }

    /**
     * Reached both from mainHandler and from the splash end callback, hence synchronized. Each
     * call fetches the platform, gives it the channel config and starts its init with the wrapper
     * callback.
     */
    private synchronized void initPlatform() {
        logDebug("initPaltform");
        platform = MayaMsdk.getPlatform();
        platform.setPlatformConfig(msdkBean);
        platform.doInit(context, "", sdkCallback);

    }

    /**
     * 显示初始化 闪屏
     *
     * @param show
     */
    private void showInitSplash(boolean show) {
        logInfo("showInitSplash:" + show);
        if (splashDialog == null && context != null) {
            splashDialog = new SplashDialog(context);
            splashDialog.setSplashCallback(new SplashDialog.SplashCallback() {
                @Override
                public void onEnd() {
                    //初始化产品sdk
                    initPlatform();
                }
            });
        }
        if (show && !splashDialog.isShowing()) {
            splashDialog.show();
        }
    }

    /**
     * 隐藏初始化 闪屏
     */
    private void hideInitSplash() {
        logInfo("hideInitSplash");
        if (splashDialog != null && splashDialog.isShowing()) {
            splashDialog.dismiss();
        }
    }

    /**
     * 显示带图片的闪屏
     *
     * @param fromInit 是否从 初始化流程进来的
     */
    private void showInitSplashWithPicture(boolean fromInit) {

        logInfo("showInitSplashWithPicture");
        if (fromInit) {
            if (splashDialog != null && splashDialog.isShowing()) {
                splashDialog.showSplashPicture();
            }
        } else {
            //初始化产品SDK
            if (splashDialog != null && splashDialog.getSplashCallback() != null) {
                splashDialog.getSplashCallback().onEnd();
            }
        }
    }

    @Override
    public void openUserNameAuth(Context context, boolean needAuth) {
        if (platform != null) {
            platform.openUserNameAuth(context, needAuth);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new main-looper Handler is made for each call, and the runnable is always posted. Even a
     * call from the main thread therefore runs later, not inline.
     */
    public void runOnMainThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Uses a 500 ms window shared by login, switch and pay, and every call resets the window,
     * including rejected ones. For example, calls at 1000, 1300, 1700 and 2300 ms give accepted,
     * rejected (300 ms), rejected (400 ms since 1300) and accepted (600 ms).
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        if (diff > 500) {
            lastClickTime = currentTime;
            return false;
        } else {
            logDebug("玩家快速点击了，或者CP调用接口太过频繁");
            lastClickTime = currentTime;
            return true;
        }
    }

    private void logInfo(String info) {
        MLog.info("MsdkManager", info);
    }

    /**
     * Writes the message at both info and debug level.
     */
    private void logDebug(String info) {
        MLog.info("MsdkManager", info);
        MLog.debug("MsdkManager", info);
    }

    /**
     * 显示 Debug模式 确认框
     *
     * @param tips
     * @param callback
     */
    private void showDebugDialog(String tips, final MsdkCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle("Debug模式")
                .setMessage("正式出包时，请关闭debug模式\n在assets/mayaGame.ini,设置debug=0! \n" + tips)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onSuccess(new Bundle());
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFail("取消");
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * 用户行为统计
     *
     * @param label
     * @param msg
     */
    protected void reportEvent(String label, String msg) {
        httpClient.reportEvent(label, msg);
    }

    /**
     * 统计渠道 用户运行总次数
     *
     * @param context
     */
    private void initRunId(Context context) {
        SdkConfigManager.setSdkRunID(context, CommonUtil.Md5(CommonUtil.getMobileDevId(context) + System.currentTimeMillis()));
        httpClient.reportAction("init");//记录用户运行
    }

    /**
     * Each lifecycle method passes the event to the platform and then to platformLog, skipping
     * whichever is still null.
     */
    @Override
    public void onStart() {
        logInfo("onStart");
        if (platform != null) {
            platform.onStart();
        }
        if(platformLog != null){
            platformLog.onStart();
        }
    }

    /**
     * platformLog receives onStart for a restart, while the platform receives onRestart.
     */
    @Override
    public void onRestart() {
        logInfo("onRestart");
        if (platform != null) {
            platform.onRestart();
        }
        if(platformLog != null){
            platformLog.onStart();
        }
    }

    @Override
    public void onResume() {
        logInfo("onResume");
        if (platform != null) {
            platform.onResume();
        }
        if(platformLog != null){
            platformLog.onResume();
        }
    }

    @Override
    public void onPause() {
        logInfo("onPause");
        if (platform != null) {
            platform.onPause();
        }
        if(platformLog != null){
            platformLog.onPause();
        }
    }

    @Override
    public void onStop() {
        logInfo("onStop");
        if (platform != null) {
            platform.onStop();
        }
        if(platformLog != null){
            platformLog.onStop();
        }
    }

    @Override
    public void onDestroy() {
        logInfo("onDestroy");
        if (platform != null) {
            platform.onDestroy();
        }
        if(platformLog != null){
            platformLog.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logInfo("onActivityResult");
        if (this.platform != null) {
            this.platform.onActivityResult(requestCode, resultCode, data);
        }
        if (this.platformLog != null) {
            this.platformLog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        logInfo("onNewIntent");
        if (this.platform != null) {
            this.platform.onNewIntent(intent);
        }
        if(platformLog != null){
            platformLog.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logInfo("onConfigurationChanged");
        if (platform != null) {
            platform.onConfigurationChanged(newConfig);
        }
        if(platformLog != null){
            platformLog.onConfigurationChanged(newConfig);
        }
    }
}
