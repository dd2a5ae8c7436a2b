// Stand-in for bottom-navigation-bar (com.ashokvarma.bottomnavigation), as changed for this app
// (icons given as URL strings): one tab of a BottomNavigationBar. The bar shows the title in the
// active or inactive colour; the icon URLs are not drawn, since the activity lays its own icon
// views over the bar.
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {

    final String title;
    int activeColorResource;
    int inActiveColorResource;

    public BottomNavigationItem(String activeIconUrl, String title) {
        this.title = title;
    }

    public BottomNavigationItem setInactiveIcon(String inactiveIconUrl) {
        return this;
    }

    public BottomNavigationItem setActiveColorResource(int colorResource) {
        this.activeColorResource = colorResource;
        return this;
    }

    public BottomNavigationItem setInActiveColorResource(int colorResource) {
        this.inActiveColorResource = colorResource;
        return this;
    }
}
