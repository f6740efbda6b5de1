package com.company.common.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Per-name dirty flags. Under each name, every registered class holds a boolean that
 * notifyDataUpdate sets and registerListener consumes.
 */
public class DataUpdateManager {
    private Map<String,Map> dataFlags = new HashMap<>();

    private static class DataUpdataManagerHolder {
        private static final DataUpdateManager instance = new DataUpdateManager();
    }

    public static DataUpdateManager getInstance() {
        return DataUpdataManagerHolder.instance;
    }

    private DataUpdateManager(){}

    /**
     * 注册监听器
     * @param sp spName
     * @param objClass
     * @param listener
     */
    public void registerListener(String sp, Class objClass, UpdataListener listener){
        if (TextUtils.isEmpty(sp) || objClass == null || listener == null){
            return;
        }
        // The first registration for a name or class only records a false flag. The listener can
        // fire only on a later registration that follows notifyDataUpdate.
        Map fd = dataFlags.get(sp);
        if (fd == null){
            fd = new HashMap<Object,Boolean>();
            fd.put(objClass,false);
            dataFlags.put(sp,fd);
        }else {
            if (fd.containsKey(objClass)){
                // The flag is reset after firing, so one update triggers at most one callback per
                // class.
                if ((boolean)fd.get(objClass)){
                    //数据更新了就触发
                    if (listener != null){
                        listener.onDataUpdated();
                    }
                    //设置为没更新
                    fd.put(objClass,false);
                }
            }else {
                fd.put(objClass,false);
            }
        }

    }

    public void register(String sp, Class objClass, UpdataListener listener){
        registerListener(sp, objClass, listener);
    }

    public void notifyDataChanged(String sp){
        notifyDataUpdate(sp);
    }

    /**
     * 标记数据更新了
     */
    public void notifyDataUpdate(String sp){
        // An unknown name does nothing, so updates marked before any registration for that name
        // are dropped.
        Map fd = dataFlags.get(sp);
        if (fd == null){
            return;
        }
        boolean isClass = true;
        Set keys = fd.keySet();
        for (Object key : keys){
            if (key instanceof String){
                isClass = false;
                break;
            }else if (key instanceof Class){
                isClass = true;
                break;
            }
        }
        if (isClass){
            Set<Class> classKeys = fd.keySet();
            // Only existing keys are overwritten. The map's structure stays unchanged while its
            // key set is being iterated.
            for (Class classKey : classKeys){
                fd.put(classKey,true);
            }

        }else {
            Set<String> strKeys = fd.keySet();
            for (String strKey : strKeys){
                fd.put(strKey,true);
            }

        }
    }

    public interface UpdataListener{
        void onDataUpdated();
    }
}
