package com.company.common.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Only the title comes from the constructor. getTabSelectedIcon() returns selectedIcon and
 * getTabUnselectedIcon() returns unselectedIcon.
 */
public class TabEntity implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unselectedIcon;

    public TabEntity(String title){
        this.title = title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIcon;
    }
}
