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
     * @param type 数据类型，如 type_main_home
     * @param objClass
     * @param listener
     */
    public void registerListener(String type, Class objClass, UpdataListener listener){
        if (TextUtils.isEmpty(type) || objClass == null || listener == null){
            return;
        }
        // The first registration for a name or class only records a false flag. The listener can
        // fire only on a later registration that follows notifyDataUpdate.
        Map flags = dataFlags.get(type);
        if (flags == null){
            flags = new HashMap<Object,Boolean>();
            flags.put(objClass,false);
            dataFlags.put(type,flags);
        }else {
            if (flags.containsKey(objClass)){
                // The flag is reset after firing, so one update triggers at most one callback per
                // class.
                if ((boolean)flags.get(objClass)){
                    //数据更新了就触发
                    if (listener != null){
                        listener.onDataUpdated();
                    }
                    //设置为没更新
                    flags.put(objClass,false);
                }
            }else {
                flags.put(objClass,false);
            }
        }

    }

    public void register(String type, Class objClass, UpdataListener listener){
        registerListener(type, objClass, listener);
    }

    public void notifyDataChanged(String type){
        notifyDataUpdate(type);
    }

    /**
     * 标记数据更新了
     */
    public void notifyDataUpdate(String type){
        // An unknown name does nothing, so updates marked before any registration for that name
        // are dropped.
        Map flags = dataFlags.get(type);
        if (flags == null){
            return;
        }
        boolean isClass = true;
        Set keys = flags.keySet();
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
            Set<Class> classKeys = flags.keySet();
            // Only existing keys are overwritten. The map's structure stays unchanged while its
            // key set is being iterated.
            for (Class classKey : classKeys){
                flags.put(classKey,true);
            }

        }else {
            Set<String> strKeys = flags.keySet();
            for (String strKey : strKeys){
                flags.put(strKey,true);
            }

        }
    }

    public interface UpdataListener{
        void onDataUpdated();
    }
}
