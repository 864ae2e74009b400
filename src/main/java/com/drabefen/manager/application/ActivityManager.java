/*
 * Tracks the app's open activities as a stack of weak references, kept in one lazily created
 * shared instance. addActivity pushes a reference and removeActivity drops that same reference
 * object. The lookup and kill methods walk the stack from the bottom, which is index 0, to the
 * top, which is the last element. They skip or prune entries whose activity has already been
 * collected. killActivity removes an entry before finishing its activity, and finishAllActivity
 * leaves the stack empty.
 */
package com.drabefen.manager.application;

import android.app.Activity;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Stack;

public class ActivityManager {
    private static final String TAG = "ActivityManager";

    // 单例模式
    private static ActivityManager instance = null;
    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }

        return instance;
    }

    // 保存Activity的列表
    private Stack<WeakReference<Activity>> myActivityStack = null;

    /**
     * [获取Activity堆栈大小]
     * @return Activity堆栈的大小
     */
    public int stackSize() {
        return myActivityStack.size();
    }


    /**
     * [向堆栈中添加一个Activity]
     * 1、首先检查堆栈对象是否为空，若为空则重新生成；
     * 2、将Activity压入堆栈。
     * @param activity 未添加前的Activity
     */
    public void addActivity(WeakReference<Activity> activity) {
        if (activity != null) {
            if (myActivityStack == null) {
                myActivityStack = new Stack<WeakReference<Activity>>();
            }
            // There is no duplicate check, so adding the same reference twice creates two entries.
            myActivityStack.add(activity);
            Log.i(TAG, "addActivity() " + activity.toString());
        }
    }

    /**
     * [移除一个Activity]
     * @param activity 未移除前的Activity
     */
    public void removeActivity(WeakReference<Activity> activity) {
        Log.i(TAG, "removeActivity() " + (activity == null ? null : activity.get()));
        if (myActivityStack != null) {
            // Stack.remove matches with equals, which WeakReference does not override, so only the
            // exact reference object given to addActivity is removed; a new WeakReference to the
            // same activity matches nothing.
            myActivityStack.remove(activity);
        }
    }

    /**
     * [拿到当前最顶上的Activity]
     * @return 返回当前堆栈顶部的Activity
     */
    public Activity getTopActivity() {
        Activity currentActivity = null;
        try {
            // On an empty stack lastElement throws NoSuchElementException, which is caught here so
            // the method returns null.
            currentActivity = myActivityStack.lastElement().get();
        } catch (NoSuchElementException e) {
            Logger.error(TAG, e.getMessage());
        }
        return (currentActivity == null) ? null : myActivityStack.lastElement().get();
    }


    public Activity getActivityByClass(Class<?> name){
        Activity returnActivity = null;
        // Returns the lowest live activity whose class equals name exactly; subclasses do not
        // match.
        for (WeakReference<Activity> ac : myActivityStack) {
            Activity current = ac.get();
            if(current != null && current.getClass().equals(name)) {
                returnActivity = current;
                break;
            }
        }
        return returnActivity;
    }

    /**
     * [杀掉当前的Activity,删除堆栈内存储的Activity，最顶层Activity]
     */
    public void killTopActivity() {
        try {
            // 得到当前Activity，然后结束
            Activity activity = myActivityStack.lastElement().get();
            killActivity(activity);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * [杀掉指定的Activity]
     * 在堆栈中去除指定的Activity
     * @param activity :指定要移除的Activity
     */
    public void killActivity(Activity activity) {
        try {
            Iterator <WeakReference<Activity>> iter = myActivityStack.iterator();
            while (iter.hasNext()) {
                // Cleared references met before the target are removed along the way. The match is
                // by identity, and the loop stops at the first hit, so entries above it are not
                // pruned.
                Activity activity_iterator = iter.next().get();
                // 查找堆栈中是存储的这些启动的Activity，并结束它
                if (activity_iterator == null) {
                    iter.remove();
                }
                else if (activity_iterator == activity) {
                    // The entry is removed before finish, so the stack stops listing the activity
                    // as soon as it starts finishing.
                    iter.remove();
                    activity_iterator.finish();
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * [杀掉堆栈内存储的所有Activity]
     * romove all activity in stack
     */
    public void finishAllActivity() {
        try {

            ListIterator <WeakReference<Activity>> iter = myActivityStack.listIterator();
            while (iter.hasNext()) {
                Activity activity = iter.next().get();
                if (activity != null) {
                    activity.finish();
                }
                // Every entry is removed whether or not its activity was still alive.
                iter.remove();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * [清空所有Activity并退出应用]
     * 结束所有的Activity，并退出应用程序
     */
    public void finishAllActivityAndExit() {
        finishAllActivity();
        System.exit(0);
    }


    public void killAllActivityExceptOne(Class cls) {
        try {
            // Walks up from the bottom and stops at the first activity of class cls, so only the
            // entries below it are finished.
            for (int i = 0; i < myActivityStack.size(); i++) {
                Activity activity = myActivityStack.get(i).get();
                if (activity != null && activity.getClass().equals(cls)) {
                    return;
                }
                if (myActivityStack.get(i) != null) {
                    killActivity(activity);
                    // killActivity removed the entry at i and shifted the next one down, so the
                    // index steps back to read it.
                    i--;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public boolean hasActiveActivity() {
        try {
            // Returns true at the first entry UiHelper.isActivityActive accepts; an empty stack or
            // any exception gives false.
            if(myActivityStack.listIterator().hasNext()) {
                ListIterator<WeakReference<Activity>> iter = myActivityStack.listIterator();
                while (iter.hasNext()) {
                    WeakReference<Activity> iAct = iter.next();
                    if(UiHelper.isActivityActive(iAct.get())) return true;
                }
            }
        }catch (Exception e){

        }
        return false;
    }
}
