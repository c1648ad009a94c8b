package com.cytatia.link.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 * Wraps hardware-acceleration calls behind API-level checks; every failure is printed and
 * swallowed, so callers never see an exception.
 */
public class HardwareAccUtils {
   public static void closeHardwareAcceleratedOnWindow(Activity paramActivity) {
      // Acts only on API 15, and only when the window manager is Window$LocalWindowManager, by
      // clearing its private mHardwareAccelerated field; other levels do nothing.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
         try {
            WindowManager localWindowManager = paramActivity.getWindow().getWindowManager();
            if(localWindowManager.getClass().getName().equals("android.view.Window$LocalWindowManager")){
               Field localField = Class.forName("android.view.Window$LocalWindowManager").getDeclaredField("mHardwareAccelerated");
               localField.setAccessible(true);
               localField.setBoolean(localWindowManager, false);
            }
            return;
         }
         catch (Exception localException) {
            localException.printStackTrace();
         }
      }
   }

   public static int getViewLayerType(View paramView){

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
         try{
            // Resolved by reflection at call time; a missing method or failed call falls through
            // to returning LAYER_TYPE_NONE.
            return (Integer)View.class.getMethod("getLayerType").invoke(paramView);
         }
         catch(Exception localException){
            localException.printStackTrace();
         }
      }

      return View.LAYER_TYPE_NONE;
   }

   public static boolean isHardwareAccelerated(Canvas paramCanvas){

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
         try{
            // Any reflection failure yields false, the same as below API 11.
            return (Boolean)Canvas.class.getMethod("isHardwareAccelerated").invoke(paramCanvas);
         }
         catch(Exception localException){
            localException.printStackTrace();
         }
      }
      else {
         return false;
      }

      return false;
   }

   public static boolean isHardwareAccelerated(View paramView){

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
         try{
            return (Boolean)View.class.getMethod("isHardwareAccelerated").invoke(paramView);
         }
         catch(Exception localException){
            localException.printStackTrace();
         }
      }
      else
         return false;

      return false;
   }

   public static void openHardwareAcceleratedOnWindow(Activity paramActivity){
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
         try{
            // Passing the same value as flags and mask sets this flag and leaves every other
            // window flag unchanged.
            paramActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
         }
         catch(Exception localException){
            localException.printStackTrace();
         }
      }
   }

   public static void setLayerTypeAsHardware(View paramView){
      // Requires an API level above 11; if the view already reports hardware acceleration, no
      // layer is set.
      if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
         try{
            boolean isHWAccelerated =
                    ((Boolean)View.class.getMethod("isHardwareAccelerated").invoke(paramView)).booleanValue();
            if(!isHWAccelerated)
               setViewLayerType(paramView, View.LAYER_TYPE_HARDWARE);
         }
         catch(Exception localException){
            localException.printStackTrace();
         }
      }
   }

   public static void setLayerTypeAsNone(View paramView){
      setViewLayerType(paramView, View.LAYER_TYPE_NONE);
   }

   public static void setLayerTypeAsSoftware(View paramView){
      setViewLayerType(paramView, View.LAYER_TYPE_SOFTWARE);
   }

   public static void setViewLayerType(View paramView, int paramInt){
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
         try{
            // The Paint argument is passed as null; errors from the reflective call are only
            // printed.
            View.class.getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class}).invoke(paramView, paramInt, null);
         }
         catch(NoSuchMethodException localNoSuchMethodException){
            localNoSuchMethodException.printStackTrace();
         }
         catch(IllegalArgumentException localIllegalArgumentException){
            localIllegalArgumentException.printStackTrace();
         }
         catch(IllegalAccessException localIllegalAccessException){
            localIllegalAccessException.printStackTrace();
         }
         catch(InvocationTargetException localInvocationTargetException){
            localInvocationTargetException.printStackTrace();
         }
      }
   }
}
