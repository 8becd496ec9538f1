/*
 * Static registry of module configuration: string keys for module names, lookup maps from tab keys
 * and board types to string names, and a single current ModuleBean. The maps and moduleBean are
 * public static state. Only tabsMap and nodeTypeMap are filled here, in the static block at class
 * load, and checkCommunity reads moduleBean at call time.
 */
package com.android.jsbcmasterapp.utils;

import com.android.jsbcmasterapp.model.ModuleBean;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfig {
    public static final Map<String, String> tabsMap = new HashMap<>();
    public static final Map<String, String> nodeTypeMap = new HashMap<>();
    public static final Map<String, ModuleBean> modulesMap = new HashMap<>();
    public static final Map<Integer, String> classNames = new HashMap<>();
    public static final Map<Integer, String> modelNames = new HashMap<>();
    /**
     * Mutable and never assigned in this class; checkCommunity sees whatever bean is set when it
     * runs, and null means no modules.
     */
    public static ModuleBean moduleBean;//模块配置bean
    public static final String LIVEHD ="livehd";
    public static final String BONREEAPM ="bonreeapm";//bonree
    public static final String TINGYUN ="tingyunapm";//tingyunapm
    public static final String UNIMPAPP ="unimp";//uniapp
    public static final String DORAEMONKIT ="doraemonkit";
    public static final String ROOT_TAB ="tab";
    public static final String PUBLIC_SERVICE ="pubservices";
    public static final String ROOT_SLIDEMENU ="slidemenu";//侧滑module
    public static final String HOME_DEFAULT = "home";
    public static final String ROOT_DEMO ="demo";
    public static final String HOME_DEMO ="home_demo";
    public static final String POLICY ="policy";
    public static final String POLITICS ="politics";
    public static final String SUBSCRIPTION ="subscription";
    public static final String COLORBG ="colorbg";
    public static final String STYLE_DEFAULT ="default";
    public static final String ROOT_TABLOGOCENTER = "logocenter";
    public static final String USER="user";
    public static final String NAVITEMS="navitems";
    public static final String SECTION_LIST="sectionlist";
    public static final String ARTICLETTS="articletts";//文章朗读

    //检查当前模块配置是否有社区module
    public static final boolean checkCommunity(){
        boolean flag=false;
        // A missing bean, a missing list or an empty list all count as no community module.
        if(moduleBean==null||moduleBean.modules==null||moduleBean.modules.size()==0){
            return flag;
        }
        // Scans every entry without stopping early, so a match anywhere yields true; each
        // moduleName must be non-null for equals to be called on it.
        for(int i=0;i<moduleBean.modules.size();i++){
            if(moduleBean.modules.get(i).moduleName.equals("communityddf5ba")){
                flag=true;
            }
        }
        return flag;
    }

    static {
        tabsMap.put("Home_Red", "homered_activity_main");
        tabsMap.put(LIVEHD, "lives_index_layout");
        tabsMap.put("Live_Red", "livered_activity_main");
        tabsMap.put("User_Green", "usergreen_activity_main");

        // Three board types share one name, so the value alone cannot tell list, flow and grid
        // apart.
        nodeTypeMap.put("JSBCBoardTypeList", "fragment_item");
        nodeTypeMap.put("JSBCBoardTypeFlow", "fragment_item");
        nodeTypeMap.put("JSBCBoardTypeGrid", "fragment_item");
        nodeTypeMap.put("JSBCBoardTypePolicy", "fragment_ask_politics");
    }
}
