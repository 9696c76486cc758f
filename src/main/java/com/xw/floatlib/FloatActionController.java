/*
 * Process-wide singleton that starts and stops FloatMonkService and passes playback commands on to
 * it. Before a start it checks the overlay permission: through reflection on AppOpsManager for API
 * 19 to 22, through Settings.canDrawOverlays from API 23, and with no check below 19. Without
 * permission it shows a toast and, on API 23 and up, opens the overlay settings page. The service
 * registers itself as the FloatCallBack in its onCreate and clears it in onDestroy, so each
 * forwarding method does nothing until the service exists and after it is gone.
 */
package com.xw.floatlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.xw.floatlib.callback.FloatCallBack;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class FloatActionController {

    /**
     * The nested holder class is initialized only on the first getInstance call, and JVM class
     * initialization makes that creation happen once even across threads.
     */
    public static class FloatActionProviderHolder{
        private static final FloatActionController instance = new FloatActionController();
    }

    public static FloatActionController getInstance(){
        return FloatActionProviderHolder.instance;
    }

    /**
     * Tracks only start and stop requests made through this class; it is set when the start intent
     * is sent, before the service has run.
     */
    public boolean isStartService = false;

    /**
     * Any reflection failure, such as a missing field or method, falls into the catch and counts
     * as no permission.
     */
    public boolean openWindowPermission(Context context){
        if (Build.VERSION.SDK_INT>=19) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    Class clazz = Class.forName("android.content.Context");
                    Field declaredField = clazz.getDeclaredField("APP_OPS_SERVICE");
                    declaredField.setAccessible(true);//允许访问
                    // APP_OPS_SERVICE is static, so the object passed to get is ignored and the
                    // value is the service name string.
                    Object object = declaredField.get(clazz);
                    if (!(object instanceof String)) {
                        return false;
                    }
                    String string = (String) object;
                    Object appOps = clazz.getMethod("getSystemService", String.class).invoke(context, string);
                    Class appOpsClass = Class.forName("android.app.AppOpsManager");
                    Field mode_allowed = appOpsClass.getDeclaredField("MODE_ALLOWED");
                    mode_allowed.setAccessible(true);
                    Method checkOp = appOpsClass.getMethod("checkOp", int.class, int.class, String.class);
                    int result = (int) checkOp.invoke(appOps, 24 /*AppOpsManager.OP_SYSTEM_ALERT_WINDOW*/, Binder.getCallingUid(), context.getPackageName());
                    // MODE_ALLOWED is read by reflection too, and the app op result from checkOp
                    // must equal it exactly.
                    int modeAllowed = mode_allowed.getInt(appOpsClass);
                    return (result == modeAllowed);
                } catch (Exception e) {
                    return false;
                }
            } else {
                return Settings.canDrawOverlays(context);
            }
        }
        return true;
    }

    public void requestDrawOverLays(Context context){
        // Below API 23 nothing happens here, so on those versions a failed check ends with only
        // the toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }


    /**
     * The list goes into the intent as a Serializable extra, so the list must be a Serializable
     * implementation such as ArrayList, or the cast throws ClassCastException. The service reads
     * it in onStartCommand along with start_index and plate_id and hands all three to its
     * playItem.
     */
    public void startMonkServer(Context context,List<MusicData> dates,int position,String mPlateId){
        if (openWindowPermission(context)){
            Intent intent = new Intent(context,FloatMonkService.class);
            intent.putExtra("music_dates",(Serializable) dates);
            intent.putExtra("start_index",position);
            intent.putExtra("plate_id",mPlateId);
            context.startService(intent);
            isStartService = true;
        }else {
            Toast.makeText(context,"请开启悬浮窗权限!",Toast.LENGTH_SHORT).show();
            requestDrawOverLays(context);
        }
    }

    /**
     * FloatMonkService.cancle also calls this to stop itself, which resets the flag as well.
     */
    public void stopMonkServer(Context context){
        Intent intent = new Intent(context,FloatMonkService.class);
        context.stopService(intent);
        isStartService = false;
    }

    private FloatCallBack mFloatCallBack;

    /**
     * One slot only: a new registration replaces the old one.
     */
    public void registerCallLittleMonk(FloatCallBack callBack){
        this.mFloatCallBack = callBack;
    }

    public void unRegisterCallbackMonk(){
        this.mFloatCallBack = null;
    }

    public void show(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.show();
    }

    public void hide(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.hide();
    }

    /**
     * Same call as cancle: both end in the service's cancle, which stops playback and the service.
     */
    public void remove(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.cancle();
    }

    /**
     * Progress is in seconds; the service multiplies by 1000 when it seeks.
     */
    public void updataProgress(int progress){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.updataProgress(progress);
    }

    public void lastMusic(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.last();
    }

    public void nextMusic(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.next();
    }

    public void stop2Start(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.stop2Start();
    }

    public void cancle(){
        if (mFloatCallBack == null){
            return;
        }
        mFloatCallBack.cancle();
    }

    public void playItem(int postion,List<MusicData> data,String type){
        // While the service is still starting it plays the list it was started with.
        if (mFloatCallBack == null) {
            return;
        }
        mFloatCallBack.playItem(postion,data,type);
    }

}
