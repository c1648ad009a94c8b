/*
 * Switches hardware acceleration for windows and views and queries it. View and Canvas methods are
 * called through reflection behind API-level checks, so on older platforms or failed calls each
 * method does nothing or returns a default. Exceptions are printed and swallowed. The three
 * setLayerTypeAs helpers funnel into setViewLayerType, which passes a null Paint to setLayerType.
 * The methods share no state and can be called in any order.
 */
package com.cytatia.link.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class HardwareAccUtils {
   public static void closeHardwareAcceleratedOnWindow(Activity activity) {
      // Runs only on API level 15 exactly; on every other level the method does nothing.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
         try {
            WindowManager windowManager = activity.getWindow().getWindowManager();
            // Checks the class name first so the private field is written only on that nested
            // window manager type; any other manager is left alone.
            if(windowManager.getClass().getName().equals("android.view.Window$LocalWindowManager")){
               Field field = Class.forName("android.view.Window$LocalWindowManager").getDeclaredField("mHardwareAccelerated");
               field.setAccessible(true);
               // Clears the private mHardwareAccelerated flag on this window manager instance.
               field.setBoolean(windowManager, false);
            }
            return;
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   public static int getViewLayerType(View view){

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
         try{
            // Resolved by reflection at call time; a missing method or failed call falls through
            // to returning LAYER_TYPE_NONE.
            return (Integer)View.class.getMethod("getLayerType").invoke(view);
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }

      // Below HONEYCOMB, or when the reflective call fails, the layer type reads as
      // LAYER_TYPE_NONE.
      return View.LAYER_TYPE_NONE;
   }

   /**
    * Returns false below HONEYCOMB and when the reflective call fails, so false alone does not
    * show the canvas is software-rendered.
    */
   public static boolean isHardwareAccelerated(Canvas canvas){

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
         try{
            return (Boolean)Canvas.class.getMethod("isHardwareAccelerated").invoke(canvas);
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
      else {
         return false;
      }

      return false;
   }

   public static boolean isHardwareAccelerated(View view){

      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
         try{
            return (Boolean)View.class.getMethod("isHardwareAccelerated").invoke(view);
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
      else
         return false;

      return false;
   }

   public static void openHardwareAcceleratedOnWindow(Activity activity){
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
         try{
            // Passing the same value as flags and mask sets this flag and leaves every other
            // window flag unchanged.
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
   }

   public static void setLayerTypeAsHardware(View view){
      // The check is strictly greater than HONEYCOMB, so this does nothing on HONEYCOMB itself.
      if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB){
         try{
            boolean isHWAccelerated =
                    (Boolean)View.class.getMethod("isHardwareAccelerated").invoke(view);
            // A hardware layer is requested only when the view is not already hardware
            // accelerated.
            if(!isHWAccelerated)
               setViewLayerType(view, View.LAYER_TYPE_HARDWARE);
         }
         catch(Exception e){
            e.printStackTrace();
         }
      }
   }

   public static void setLayerTypeAsNone(View view){
      setViewLayerType(view, View.LAYER_TYPE_NONE);
   }

   public static void setLayerTypeAsSoftware(View view){
      setViewLayerType(view, View.LAYER_TYPE_SOFTWARE);
   }

   /**
    * Only the four reflection exceptions are caught; any other runtime exception, such as one from
    * a null view, reaches the caller.
    */
   public static void setViewLayerType(View view, int layerType){
      if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
         try{
            View.class.getMethod("setLayerType", Integer.TYPE, Paint.class).invoke(view, layerType, null);
         }
         catch(NoSuchMethodException e){
            e.printStackTrace();
         }
         catch(IllegalArgumentException e){
            e.printStackTrace();
         }
         catch(IllegalAccessException e){
            e.printStackTrace();
         }
         catch(InvocationTargetException e){
            e.printStackTrace();
         }
      }
   }
}
